package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;

import gnu.trove.TIntDoubleHashMap;

/**
 * Class to calculate exact LogLikelihood measure. This implementation uses a
 * buffer for efficiency.
 * 
 */
@Deprecated
public class LogLikelyhoodMeasure_exact_deprecated implements SignificanceMeasure {

	protected UnigramMap unigramCounts;
	protected long units;
	float factor = (float) 0.6;
	/**
	 * Static: the table and map are shared by every instance, and the first constructor sizes the
	 * table.
	 */
	static int sumBufferSize = 100;
	int maxMapEntries;
	static double[] sumLogFacultyBuffer;
	/**
	 * Buffer for the summed logarithms of cooccurrence counts beyond
	 * sumBufferSize.
	 */
	static TIntDoubleHashMap bufferMap = new TIntDoubleHashMap();

	/**
	 * Constructor.
	 * 
	 * @param points  statistic providing the unigram counts and units
	 * @param bufferSize  total number of buffered summed logarithms
	 * @param additionalArgs  not used
	 */
	public LogLikelyhoodMeasure_exact_deprecated(
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> points,
			int bufferSize, Object... additionalArgs) {
		super();
		maxMapEntries = bufferSize;
		unigramCounts = points.getUnigram_counts();
		units = (long) points.getUnits();

		// Only the first instance builds the table; e.g. bufferSize 100 gives entries 0..60 and
		// leaves 40 map entries.
		if (sumLogFacultyBuffer == null) {
			this.sumBufferSize = (int) ((float) maxMapEntries * factor);
			sumLogFacultyBuffer = new double[sumBufferSize + 1];
			double sumLogFaculty = 0;
			sumLogFacultyBuffer[0] = sumLogFaculty;
			for (int i = 1; i <= sumBufferSize; i++) {
				sumLogFaculty += Math.log(i);
				sumLogFacultyBuffer[i] = sumLogFaculty;
			}
			// Later instances skip this block, so their map cap stays the full bufferSize.
			maxMapEntries -= sumBufferSize;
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
		int n1, n2;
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
		if (n <= this.sumBufferSize) {
			summedLogs = sumLogFacultyBuffer[n];
		} else {
			summedLogs = bufferMap.get(n);
			// Trove returns 0 for an absent key, and ln(n!) is positive for every n above 1, so 0
			// marks a miss.
			if (summedLogs == 0) {
				summedLogs = sumLogFacultyBuffer[this.sumBufferSize];
				for (int i = this.sumBufferSize + 1; i <= n; i++) {
					summedLogs += Math.log(i);
				}
				if (bufferMap.size() < maxMapEntries) {
					bufferMap.put(n, summedLogs);
				}
			}
		}
		
		// Minus the natural log of the Poisson probability of n given mean n_a1, scaled by 1 /
		// ln(units).
		return ((n_a1 - n * Math.log(n_a1) + summedLogs) / Math
				.log(n_a));
	}
}
