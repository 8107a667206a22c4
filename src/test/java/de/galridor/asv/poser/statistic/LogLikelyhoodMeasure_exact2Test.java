/*
 * Checks the exact measure for one pair against (expected - n ln expected + ln n!) / ln 100, for
 * counts given in rising, falling and repeated order.
 */
package de.galridor.asv.poser.statistic;

import junit.framework.TestCase;

import de.galridor.asv.poser.datastructures.Unigram.UnigramMap_MemoryList;

public class LogLikelyhoodMeasure_exact2Test extends TestCase {

	private static double lnFactorial(int n) {
		double s = 0;
		for (int i = 2; i <= n; i++) s += Math.log(i);
		return s;
	}

	public void testBufferedSumsOfLogsGiveThePoissonMeasure() throws Exception {
		UnigramMap_MemoryList counts = new UnigramMap_MemoryList();
		counts.putCount(1, 10);
		counts.putCount(2, 20);
		LogLikelyhoodMeasure_exact2 m = new LogLikelyhoodMeasure_exact2(counts, counts, 100, 1000);
		// expected count 10 * 20 / 100 = 2; 7 continues from the buffered 5, 6 from 5 again
		for (int n : new int[] { 5, 7, 6, 5, 12 }) {
			// For n = 5: (2 - 3.466 + 4.787) / 4.605 = 0.721.
			double expected = (2 - n * Math.log(2) + lnFactorial(n)) / Math.log(100);
			assertEquals("n=" + n, expected, m.calculate(1, 2, n), 1e-9);
		}
	}
}
