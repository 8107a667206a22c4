package de.galridor.asv.paralleltext.gui;

import junit.framework.TestCase;

/**
 * Sentence numbers are stored at one width, so that their term order is the numeric order.
 */
public class LuceneSentenceIndexUtilTest extends TestCase {

	public void testDigitsCoverTheLastSentenceNumber() {
		assertEquals(1, LuceneSentenceIndexUtil.getNumberOfNeededDigits(9));
		assertEquals(2, LuceneSentenceIndexUtil.getNumberOfNeededDigits(10));
		assertEquals(3, LuceneSentenceIndexUtil.getNumberOfNeededDigits(100));
		assertEquals(3, LuceneSentenceIndexUtil.getNumberOfNeededDigits(250));
		assertEquals("010", LuceneSentenceIndexUtil.getSentenceNumberAsString(10, 3));
	}
}
