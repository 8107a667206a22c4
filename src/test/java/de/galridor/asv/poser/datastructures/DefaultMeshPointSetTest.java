/*
 * Checks the sorted mesh point set in two ways. One captures what its main prints for fixed
 * lookups. The other adds three unigram points out of order and walks them with getFirstMeshPoint
 * and getNextMeshPoint, which follow ascending token counts.
 */
package de.galridor.asv.poser.datastructures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class DefaultMeshPointSetTest extends TestCase {

	public void testMainPrintsTheLookups() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main writes to System.out, so output goes into a buffer, and the old stream is restored
		// in finally even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			DefaultMeshPointSet.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String s = out.toString();
		assertTrue(s.contains("First\tunits: 0.0, tokens: 1.0,"));
		assertTrue(s.contains("Last\tunits: 0.0, tokens: 111.0,"));
		assertTrue(s.contains("SmallerEqual10\tunits: 0.0, tokens: 10.0,"));
		assertTrue(s.contains("SmallerNotEqual10\tunits: 0.0, tokens: 7.0,"));
		assertTrue(s.contains("GreaterNotEqual10\tunits: 0.0, tokens: 11.0,"));
		assertTrue(s.contains("GreaterNotEqual15\tunits: 0.0, tokens: 64.0,"));
		assertTrue(s.contains("SmallerNotEqual1\tnull"));
	}

	public void testNextPointFollowsTheKeyOrder() {
		DefaultMeshPointSet<UnigramStatistic> set = new DefaultMeshPointSet<UnigramStatistic>();
		assertNull(set.getFirstMeshPoint());
		UnigramStatistic[] points = new UnigramStatistic[3];
		double[] tokens = { 5, 1, 3 };
		for (int i = 0; i < 3; i++) {
			points[i] = new UnigramMeshPoint();
			points[i].setTokens(tokens[i]);
			set.addMeshPoint(points[i]);
		}
		// Tokens 5, 1 and 3 are added in that order; the walk must go 1, 3, 5, that is points[1],
		// points[2], points[0].
		assertSame(points[1], set.getFirstMeshPoint());
		assertSame(points[2], set.getNextMeshPoint(points[1]));
		assertSame(points[0], set.getNextMeshPoint(points[2]));
		assertNull(set.getNextMeshPoint(points[0]));
		assertNull(set.getGreaterEqualMeshPoint(5, false));
	}
}
