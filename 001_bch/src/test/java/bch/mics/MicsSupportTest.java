/*
 * Checks that MicsSupport fingerprints files by their content alone and finds the MICS home folder
 * from the environment.
 */
package bch.mics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bch.utility.common.FlagHolder;

class MicsSupportTest {

  @TempDir
  File dir;

  @Test
  void fingerprintFollowsTheContent() throws Exception {
    File bis = new File(dir, "bisdata.dat");
    Files.writeString(bis.toPath(), "abc");
    // The content "abc" must give exactly this value, which pins both the fingerprint method and
    // its text form.
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MicsSupport.fingerprintFile(bis));
    File copy = new File(dir, "copy.dat");
    Files.copy(bis.toPath(), copy.toPath());
    // A copy under another name gives the same value, so the file name plays no part.
    assertEquals(MicsSupport.fingerprintFile(bis), MicsSupport.fingerprintFile(copy));
    Files.writeString(copy.toPath(), "abd");
    assertNotEquals(MicsSupport.fingerprintFile(bis), MicsSupport.fingerprintFile(copy));
  }

  @Test
  void micsHomeComesFromTheEnvironmentFirst() {
    FlagHolder fromEnv = new FlagHolder(false);
    File home = MicsSupport.findMicsHome(fromEnv);
    // Needs MICS_HOME set when the test runs; the flag passed in must then report that the folder
    // came from the environment.
    assertEquals(new File(System.getenv("MICS_HOME")), home);
    assertTrue(fromEnv.isEnabled());
    // findMicsHome keeps its result, since getMicsHome returns the same folder afterwards.
    assertEquals(home, MicsSupport.getMicsHome());
  }
}
