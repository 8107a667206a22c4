/*
 * Checks TextSearch against the Bible edition imported before each test. textSearch and
 * tokenSearch return the matching passage URNs, one per line. When the last flag is true, each
 * line also gets _#_ and the passage's words, lowercased and without punctuation. The initial
 * token size and the stop words are set on the TextSearch object and change what its later calls
 * find.
 */
package de.galridor.asv.cts.textsearch;

import de.galridor.asv.cts.store.StoreFixture;

import junit.framework.TestCase;

/**
 * TextSearch on the imported test editions: where a text stands, over several passages.
 */
public class TextSearchMainTest extends TestCase {

	static final String ED = StoreFixture.BIBLE;

	protected void setUp() throws Exception {
		StoreFixture.importTexts();
	}

	public void testMainFindsTheVersesOfItsText() {
		String out = StoreFixture.out(() -> TextSearchMain.main(new String[0]));
		// With no arguments, the output starts with a match spanning the whole imported Bible
		// text, from 8.20 to 9.7.
		assertTrue(out, out.startsWith(ED + "8.20-9.7_#_und noah baute jehova einen altar "));
	}

	public void testTextWithinAndAcrossPassages() {
		TextSearch ts = new TextSearch();
		// A phrase that lies inside one verse yields just that verse.
		assertEquals(ED + "9.1\n", ts.textSearch("Söhne und sprach", ED, false));
		ts.setInitialTokensize(2);
		// A phrase crossing a verse boundary yields the range 8.22-9.1; the period between the two
		// verses does not stop the match.
		assertEquals(ED + "8.22-9.1_#_und tag und nacht und gott segnete\n", ts.textSearch("und Tag und Nacht . Und Gott segnete", ED, true));
		// Changing a single word, keinen for einen, leaves no match. A known phrase searched in
		// the Kafka edition also finds nothing, and so does a query made only of blanks.
		assertEquals("", ts.textSearch("Noah baute Jehova keinen Altar", ED, false));
		assertEquals("", ts.textSearch("Söhne und sprach", StoreFixture.KAFKA, false));
		assertEquals("", ts.textSearch("  ", ED, false));
	}

	public void testTokenSearchAndStopWords() {
		TextSearch ts = new TextSearch();
		// tokenSearch needs all tokens in one passage: Erde and Söhne both occur in 9.1, while
		// Altar occurs only in 8.20, which has no Erde.
		assertEquals(ED + "9.1\n", ts.tokenSearch("Erde Söhne", ED, false));
		assertEquals("", ts.tokenSearch("Erde Altar", ED, false));
		ts.setInitialTokensize(1);
		// "Söhne sprach" is not found, because und stands between the two words in 9.1. Once und
		// and zu are stop words, the same query finds 9.1.
		assertEquals("", ts.textSearch("Söhne sprach", ED, false));
		ts.setStopWords("und, zu");
		assertEquals(ED + "9.1\n", ts.textSearch("Söhne sprach", ED, false));
		// The returned text leaves out the stop words and spells umlauts out, so Söhne becomes
		// soehne and füllet becomes fuellet.
		assertEquals(ED + "9.1_#_gott segnete noah seine soehne sprach ihnen seid fruchtbar mehret euch fuellet die erde\n", ts.tokenSearch("Söhne und Noah", ED, true));
	}
}
