package bch.utility.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The commands that DesktopUtil runs with input lines, as when it grants access to a folder.
 */
class ProcessUtilTest {

	@Test
	void aCommandThatReadsItsInputToTheEndFinishes() {
		assertEquals("line 1\nline 2\n", assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> ProcessUtil.execWithInput(List.of("cat"), new File("."), List.of("line 1\n", "line 2\n"), true)));
	}
}
