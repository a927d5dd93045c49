/*
 * Tests BisData on one BIS text: the parsed groups and values, the checksum, a generate-then-parse
 * round trip, a changed text that fails the checksum, and output that does not depend on the
 * default locale.
 */
package bch.mics.bis.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class BisDataTest {

  /**
   * Eight groups, each opened by $ and closed by #, from $Bis to $EndBis; getAllGroups counts
   * them.
   */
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
    // Parsing the generated text and generating again must give the same text, so generation is
    // stable after one pass.
    BisData again = new BisData(text);
    assertTrue(again.isCheckSumCorrect());
    assertEquals(text, again.generateBisText());
    assertEquals(bis.grpmagnet.toString(), again.grpmagnet.toString());
  }

  @Test
  void wrongChecksumIsReported() throws Exception {
    // BCH appears only in the Production group, so this changes one character while $EndBis stays
    // as it was.
    String changed = BIS.replace("BCH", "BCX");
    assertFalse(BisUtils.isCheckSumCorrect(changed));
    assertFalse(new BisData(changed).isCheckSumCorrect());
  }

  /** Under a locale with a decimal comma the decimals are still written with a dot. */
  @Test
  void generatesTheSameTextUnderADecimalCommaLocale() throws Exception {
    String text = new BisData(BIS).generateBisText();
    String[] underGerman = new String[1];
    Locale before = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      // the formatters are per thread, so a new thread makes them under that locale
      Thread thread = new Thread(() -> {
        try {
          underGerman[0] = new BisData(BIS).generateBisText();
        } catch (Exception e) {
          underGerman[0] = e.toString();
        }
      });
      thread.start();
      // Joined before the locale is restored, so the thread generates under GERMANY. An exception
      // is kept as text so the assertion shows it.
      thread.join();
    } finally {
      Locale.setDefault(before);
    }
    assertEquals(text, underGerman[0]);
  }
}
