/*
 * Adds to the unigram statistic a sentence co-occurrence type count and a settable BigramMap of
 * counts.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap;

public interface SentenceCooccurenceStatistic extends UnigramStatistic  {
	double getSentenceCooccurence_Types();

	void setSentenceCooccurence_Types(double sentencetypes);

	BigramMap getSentenceCooccurence_Counts();

	void setSentenceCooccurence_Counts(BigramMap bigram);
}
