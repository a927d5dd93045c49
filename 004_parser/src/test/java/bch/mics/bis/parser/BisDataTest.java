package bch.mics.bis.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BisDataTest {

  static final String BIS = "$Bis,1,20101001,100000,MICS,1#$Production,Z102134,01253,,,BCH,20101001#"
      + "$Name,BZH060'70F01_C465/54-25670#$Job,1.0,0ULBOS#"
      + "$Magnet,1.1,BZH,60,700,14.1,52.4,100.5,-10,54,0,PR-NMR,F,13,0,1#"
      + "$Cryostat,1.1,C465,2757,19.4,0,LN2,LHE#$HeData,1.0,70,500,50,600,31.1,36.5,50#$EndBis,25,d3#";

  @Test
  void parsesChecksAndGeneratesBack() throws Exception {
    BisData bis = new BisData(BIS);
    assertEquals(8, bis.getAllGroups().size());
    assertTrue(bis.isCheckSumCorrect());
    assertEquals(60, bis.grpmagnet.serial.val().intValue());
    assertEquals("C465", bis.grpcryostat.type.val());
    assertEquals("BZH 60'700'54F", bis.getBZHString());
    assertFalse(bis.isDummy());

    String text = bis.generateBisText();
    assertTrue(bis.isCheckSumCorrect());
    BisData again = new BisData(text);
    assertTrue(again.isCheckSumCorrect());
    assertEquals(text, again.generateBisText());
    assertEquals(bis.grpmagnet.toString(), again.grpmagnet.toString());
  }

  @Test
  void wrongChecksumIsReported() throws Exception {
    String changed = BIS.replace("BCH", "BCX");
    assertFalse(BisUtils.isCheckSumCorrect(changed));
    assertFalse(new BisData(changed).isCheckSumCorrect());
  }
}
