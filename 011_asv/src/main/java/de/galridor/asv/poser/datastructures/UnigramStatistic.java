/*
 * Adds to the basic statistic a unigram type count and a settable UnigramMap of counts.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;

public interface UnigramStatistic extends BasicTextStatistic {
	public double getUnigram_types();

	public void setUnigram_types(double types);

	public void setUnigram_counts(UnigramMap bigram);

	public UnigramMap getUnigram_counts();
}
