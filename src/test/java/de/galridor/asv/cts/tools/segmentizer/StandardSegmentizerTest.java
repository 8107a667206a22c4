/*
 * Checks that segemntize splits at sentence ends but not at the dot inside 3.30, trims each piece,
 * and drops the blank ones.
 */
package de.galridor.asv.cts.tools.segmentizer;

import junit.framework.TestCase;

public class StandardSegmentizerTest extends TestCase {

	public void testSplitsAtSentenceEndsAndDropsBlanks() {
		assertEquals("[Er kam um 3.30 Uhr., Sah er es?, Ja!]",
				new StandardSegmentizer().segemntize("  Er kam um 3.30 Uhr. Sah er es?  Ja! ").toString());
	}
}
