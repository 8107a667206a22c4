/*
 * Adds to the unigram statistic a neighbour co-occurrence type count and a settable BigramMap of
 * counts.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap;

public interface NeighbourCooccurenceStatistic extends UnigramStatistic  {
	double getNeighbourCooccurence_Types();

	void setNeighbourCooccurence_Types(double sentencetypes);

	BigramMap getNeighbourCooccurence_Counts();

	void setNeighbourCooccurence_Counts(BigramMap bigram);
}
