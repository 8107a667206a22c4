/*
 * Checks CTSStore's URN handling against the Bible edition that StoreFixture.importTexts imports
 * anew before every test: chapter 8 with verses 20 to 22, and chapter 9 with verses 1 to 7. Every
 * URN is built by appending a reference to the edition prefix ED, so ED + "9.7" is the edition's
 * last verse. The tests cover edition lookup, the outer ends of ranges, passage text, child lists
 * by level, and neighbours. They also check which exception getPassage throws for each kind of bad
 * URN.
 */
package de.galridor.asv.cts.store;

import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;

import junit.framework.TestCase;

/**
 * The URN rules of the store on the imported test editions: ranges, subtrees, levels, neighbours
 * and the errors of getPassage.
 */
public class CTSStoreTest extends TestCase {

	static final String ED = StoreFixture.BIBLE;
	CTSStore cts;

	protected void setUp() throws Exception {
		StoreFixture.importTexts();
		cts = new CTSStore();
	}

	public void testRangesAndSubtrees() throws Exception {
		assertEquals(ED, cts.edition(ED + "8.20"));
		// A range ending in the bare chapter "9" resolves to that chapter's last verse, 9.7. For
		// the whole edition the left end stays the edition URN itself, while the right end is 9.7.
		assertEquals(ED + "8.22|" + ED + "9.7", String.join("|", cts.leftest_rightest_URN(ED + "8.22-9")));
		assertEquals(ED + "|" + ED + "9.7", String.join("|", cts.leftest_rightest_URN(ED)));
		assertEquals(ED + "8.21|" + ED + "8.21", String.join("|", cts.leftest_rightest_URN(ED + "8.21")));
		assertTrue(cts.getPassage(ED + "8.22-9.1").endsWith("und Tag und Nacht . Und Gott segnete Noah und seine Söhne und sprach zu ihnen : Seid fruchtbar und mehret euch und füllet die Erde ;"));
		// A chapter URN yields the same text as the explicit range over all its verses, 9.1 to
		// 9.7.
		assertEquals(cts.getPassage(ED + "9"), cts.getPassage(ED + "9.1-9.7"));
	}

	public void testPassageErrors() throws Exception {
		// Index order matters for the catch checks. Entries 0 and 1 are malformed syntax, and
		// entry 2 is well-formed but names an unknown work. Entries 3 to 5 each refer to chapter
		// 7, which the edition does not have.
		String[] wrong = { "foo", "urn:cts:pbc", "urn:cts:pbc:nothing:1", ED + "7", ED + "8.20-7.1", ED + "7.1-8.20" };
		for (int i = 0; i < wrong.length; i++) {
			try {
				cts.getPassage(wrong[i]);
				// Reached only if getPassage accepts a bad URN; the failure message names that
				// URN.
				fail(wrong[i]);
			} catch (WrongURNSyntaxException e) {
				assertTrue(wrong[i], i < 2);
			} catch (UnknownURNException e) {
				assertEquals(2, i);
			} catch (UnknownSubsectionException e) {
				assertTrue(wrong[i], i > 2);
			}
		}
	}

	public void testLevels() throws Exception {
		assertEquals(ED + "8\n" + ED + "9", cts.childList(ED, 1, true));
		assertEquals(ED + "9.6\n" + ED + "9.7", cts.childList(ED + "9.6-9.7", 0, true));
		// With the flag false, three levels give the same list as two levels, which is the depth
		// of chapter.verse. With the flag true, three levels throw TooManyLevelsException.
		assertEquals(cts.childList(ED, 2, true), cts.childList(ED, 3, false));
		try {
			cts.childList(ED, 3, true);
			fail();
		} catch (TooManyLevelsException e) {
		}
		assertEquals(ED + "8.22\n" + ED + "9.1", cts.fromTo(new String[] { ED + "8.22", ED + "9.1" }, 0, true));
		assertEquals(ED + "9.1", cts.getFirstChild(ED + "9"));
		assertEquals(ED + "9.7", cts.getLastChild(ED + "9"));
		// A verse has no children, so its first child comes back as the empty string.
		assertEquals("", cts.getFirstChild(ED + "9.7"));
	}

	public void testNeighbours() {
		// Neighbours are taken from a range's outer end: right of 8.20-8.22 is 9.1, and left of
		// 8.22-9.1 is 8.21. At either edge of the edition, and right of the last chapter, the
		// result is empty.
		assertEquals(ED + "9.1", cts.right(ED + "8.20-8.22", 1));
		assertEquals(ED + "8.21", cts.left(ED + "8.22-9.1", 1));
		assertEquals("", cts.left(ED + "8.20", 1));
		assertEquals("", cts.right(ED + "9.7", 1));
		assertEquals("", cts.right(ED + "9", 1));
		// right_text lists the next two units in document order, one per line as urn_#_text.
		// Chapter node 9 comes first and carries no text, which prints as null.
		assertEquals(ED + "9_#_null\n" + ED + "9.1_#_Und Gott segnete Noah und seine Söhne und sprach zu ihnen : Seid fruchtbar und mehret euch und füllet die Erde ;\n",
				cts.right_text(ED + "8.22", 2));
		assertEquals("", cts.right_text(ED + "7.1", 2));
	}
}
