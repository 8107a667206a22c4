/*
 * Runs StoreMain.main on freshly imported editions and checks its printed output for three things.
 * It looks for the Thucydides edition's entry with its label, and for a tab-separated listing that
 * starts with the section line, then the edition's empty, chapter and verse rows. It also looks
 * for the second Greek edition's verse 1.1 given as urn_#_text.
 */
package de.galridor.asv.cts.store;

import junit.framework.TestCase;

/**
 * StoreMain on the imported test editions: GetCapabilities, an alignment and a text search.
 */
public class StoreMainTest extends TestCase {

	public void testMain() throws Exception {
		StoreFixture.importTexts();
		String out = StoreFixture.out(() -> StoreMain.main(new String[0]));
		String ed = StoreFixture.GREEK;
		assertTrue(out, out.contains("<edition urn=\"" + ed + "\"><label>Thucydides Historiae</label>"));
		assertTrue(out, out.contains("section\t" + ed + "\t" + ed + "\t" + ed + "\n:\t\t\t\n:1\t \t \t \n:1.1\tΘουκυδίδης Ἀθηναῖος ξυνέγραψε τὸν πόλεμον . \tΘουκυδίδης"));
		assertTrue(out, out.contains(StoreFixture.GREEK2 + "1.1_#_\u03ba\u03b1\u1f76 \u1f26\u03bd"));
	}
}
