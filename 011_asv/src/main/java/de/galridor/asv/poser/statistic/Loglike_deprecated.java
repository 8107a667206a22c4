package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;

import gnu.trove.TIntDoubleHashMap;

@Deprecated
public class Loglike_deprecated implements SignificanceMeasure {

	protected UnigramMap unigramCounts;
	protected long units;
	final static int sumBufferSize = 100;
	/**
	 * Shared by all instances and filled once by the first constructor; entry i holds ln(i!).
	 */
	static double[] sumLogFacultyBuffer;
	/**
	 * Buffer for calculating the cooccurences.
	 */
	static TIntDoubleHashMap bufferMap = new TIntDoubleHashMap();

	public Loglike_deprecated(
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> points,
			Object... additionalArgs) {
		super();
		unigramCounts = points.getUnigram_counts();
		units = (long) points.getUnits();

		if (sumLogFacultyBuffer == null) {
			sumLogFacultyBuffer = new double[sumBufferSize + 1];
			double sumLogFaculty = 0;
			sumLogFacultyBuffer[0] = sumLogFaculty;
			for (int i = 1; i <= sumBufferSize; i++) {
				sumLogFaculty += Math.log(i);
				sumLogFacultyBuffer[i] = sumLogFaculty;
			}
		}
	}

	/**
	 * Calculate unbound log-likelihood measure between two units. This assumes
	 * that these units only appear in sentences, say, not in words like in
	 * syntactic approaches. n = cooccurrence count; n1 = count of unigram1; n2 =
	 * count of unigram2; n is also:
	 * <ul>
	 * <li>p1(=p(s1)+p(s1,s2))*p2(=p(s2)+p(s1,s2))</li>
	 * <li>p11(=p(s1,s2))*p22(=p(s1)+p(s2))</li>
	 * <li>p1n(=p(s1))*p2n(=p(s2))</li>
	 * </ul>
	 */
	@Override
	public double calculate(int unigramId1, int unigramId2, int cooccurrences) {
		int n1=0, n2=0;
		try {
			n1 = unigramCounts.getCount(unigramId1);
			n2 = unigramCounts.getCount(unigramId2);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		int n = cooccurrences;
		long n_a = this.units;
		// expected value for entry (1,1)
		double n_a1 = ((double) n1 * n2) / n_a;
		double xlog1ExpectedValue=0, summedLogs = 0;

		// Recomputes ln(n!) on every call at a cost of n logarithms; n = 0 leaves it 0 since 0! =
		// 1.
		for (int i = 1; i <= n; i++) {
			summedLogs += Math.log(i);
		}

		// Minus the natural log of the Poisson probability of n with mean n_a1, divided by
		// ln(units); a zero unigram count with n above 0 gives positive infinity.
		return ((n_a1 - n * Math.log(n_a1) + summedLogs) / Math.log(n_a));
	}
}
