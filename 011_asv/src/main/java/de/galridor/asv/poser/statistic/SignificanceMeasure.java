package de.galridor.asv.poser.statistic;

/**	
 * Interface for measuring the significance of a cooccurence
 *
 */
public interface SignificanceMeasure {

	/**
	 * Calculate the weight of a cooccurrence between uni1 and uni2.
	 * 
	 * @param unigramId1	id of the first unigram
	 * @param unigramId2	id of the second unigram
	 * @param cooccurrenceCount	number of cooccurrences
	 * @return significance between uni1 and uni2
	 */
	public  double calculate(int unigramId1, int unigramId2, int cooccurrenceCount);
}
