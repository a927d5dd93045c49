/*
 * Exercises the parser's trimming, prefix removal, ignored codes and failure on malformed entries.
 */
package bch.mics.email.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The JAC error lists "age#code#severity#text;...", as JacConnection.parseErrorList reads them. */
class ErrorListTest {

	@Test
	void entriesWithTheirAgeCodeSeverityAndTextIgnorableCodesLeftOut() throws Exception {
		long before = System.currentTimeMillis();
		// Three entries: code 12 keeps its text with the "CF: " prefix removed and spaces trimmed,
		// code 18 is in the ignore list and dropped, and code 7 has no text field, so two messages
		// remain.
		List errors = JacConnection.parseErrorList(" 60000 # 12 # ERROR # CF: Compressor flow too low ;120000#18#WARNING#MICS connection missing;5#7#INFO;",
				"CF: ", new String[] {"0", "18"});
		assertEquals(2, errors.size());
		ErrorMessage first = (ErrorMessage) errors.get(0);
		// The timestamp is the parse time minus the age of 60000 ms, so it lies between these two
		// bounds.
		assertTrue(first.timestamp >= before - 60000 && first.timestamp <= System.currentTimeMillis() - 60000);
		assertEquals("12", first.code);
		assertEquals("ERROR", first.title);
		assertEquals("Compressor flow too low", first.text);
		// no text
		assertEquals("", ((ErrorMessage) errors.get(1)).text);
		assertEquals(0, JacConnection.parseErrorList("", null, null).size());
	}

	@Test
	void oneMalformedEntryFailsTheList() {
		// An age that is not a number, or an entry with too few fields, fails the whole list, not
		// only that entry.
		assertThrows(ParseException.class, () -> JacConnection.parseErrorList("60000#12#ERROR#ok;soon#13#ERROR#bad age", null, null));
		assertThrows(ParseException.class, () -> JacConnection.parseErrorList("60000#12", null, null));
	}
}
