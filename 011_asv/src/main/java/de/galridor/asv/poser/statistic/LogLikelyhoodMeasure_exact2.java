package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.ExtendedTreeMap;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;

public class LogLikelyhoodMeasure_exact2 implements SignificanceMeasure {

	protected UnigramMap unigramCounts1;
	protected UnigramMap unigramCounts2;
	protected long units;
	float fac = (float) 0.6;
	int arrayBuffersize = 0;
	double[] arrayBuffer;
	int sumBufferSize = 100;
	ExtendedTreeMap<Integer, Double> bufferMap;

	/**
	 * Create a new LogLikelihoodMeasure.
	 * 
	 * @param uni1
	 *            - first unigram
	 * @param uni2
	 *            - second unigram
	 * @param allUnits
	 *            - number of units in corpus
	 * @param sumLogFacultyBufferSize
	 *            - size of the buffer for the summed logarithms
	 */
	public LogLikelyhoodMeasure_exact2(UnigramMap uni1, UnigramMap uni2,
			int allUnits,int sumLogFacultyBufferSize) {
		this.sumBufferSize = sumLogFacultyBufferSize;
		this.arrayBuffersize = (int) fac  * sumBufferSize;
		// Entry i holds ln(i!), built by adding ln(i) to the previous entry; entry 0 is 0 since 0!
		// = 1.
		this.arrayBuffer = new double[arrayBuffersize + 1];
		double sumLogFaculty = 0;
		arrayBuffer[0] = sumLogFaculty;
		for (int i = 1; i <= arrayBuffersize; i++) {
			sumLogFaculty += Math.log(i);
			arrayBuffer[i] = sumLogFaculty;
		}
		this.bufferMap = new ExtendedTreeMap<Integer, Double>();
		// Seeding the map with the table's last sum lets any larger n continue from it.
		bufferMap.put(arrayBuffersize, sumLogFaculty);
		// From here on sumBufferSize is the cap on map entries, not the total buffer size.
		this.sumBufferSize = sumBufferSize -arrayBuffersize;
		
		unigramCounts1 = uni1;
		unigramCounts2 = uni2;
		units = allUnits;
	}
	
	public void setNumberOfAllUnits(int units) {
		this.units = units;
	}

	public void setUnigramCount2(UnigramMap uc) {
		unigramCounts2 = uc;
	}
	public void setUnigramCount1(UnigramMap uc) {
		unigramCounts1 = uc;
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
		// The interface declares no checked exceptions, so lookup failures are rethrown unchecked.
		try {
			n1 = this.unigramCounts1.getCount(unigramId1);
			n2 = this.unigramCounts2.getCount(unigramId2);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		int n = cooccurrences;
		int bufferEntry=0;
		// The product below is formed in double so n1 * n2 cannot overflow int; e.g. 10 * 20 /
		// 1000 gives 0.2.
		long n_a = this.units;
		// expected value for entry (1,1)
		double n_a1 = ((double) n1 * n2) / n_a;
		double xlog1ExpectedValue=0, summedLogs = 0;
		boolean found = false;
		Object pre = null;
		if(n<=arrayBuffersize){
			bufferEntry=n;
			summedLogs=arrayBuffer[n];
			found=true;
		}else{
			// Continues from the stored sum nearest below n, adding ln(i) only for i above its
			// key.
			pre = this.bufferMap.getPrecedingEntry(n, true);
			if(pre!=null){
				bufferEntry=(Integer) ((de.galridor.asv.poser.datastructures.ExtendedTreeMap.Entry) pre).getKey();
				summedLogs= (Double) ((de.galridor.asv.poser.datastructures.ExtendedTreeMap.Entry) pre).getValue();
				found = bufferEntry==n;
			}
			for (int i = bufferEntry + 1; i <= n; i++) {
				summedLogs += Math.log(i);
			}
		}
		// New sums are kept only while the map is under its cap; nothing is ever evicted.
		if(!found && this.bufferMap.size()<sumBufferSize){
			this.bufferMap.put(n, summedLogs);	
		}
		// Minus the natural log of the Poisson probability of n with mean n_a1, divided by
		// ln(units); a zero unigram count with n above 0 gives positive infinity.
		return  ((n_a1 -n * Math.log(n_a1) + summedLogs) / Math.log(n_a));
	}
}
