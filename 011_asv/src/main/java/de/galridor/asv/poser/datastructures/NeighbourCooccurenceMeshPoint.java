/*
 * A unigram point extended with a neighbour co-occurrence type count and a BigramMap of counts.
 * Which constructor runs depends on the static type of its argument, and that decides which fields
 * get copied: a BasicTextStatistic copies only the basic counts, a UnigramStatistic also copies
 * the unigram fields, and a SentenceCooccurenceStatistic also fills the neighbour fields.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap;

public class NeighbourCooccurenceMeshPoint extends UnigramMeshPoint implements
		NeighbourCooccurenceStatistic {

	BigramMap neighbourCooccurence_count;

	double neighbourCooccurence_types;

	@Override
	public BigramMap getNeighbourCooccurence_Counts() {
		return neighbourCooccurence_count;
	}

	@Override
	public double getNeighbourCooccurence_Types() {
		return neighbourCooccurence_types;
	}

	@Override
	public void setNeighbourCooccurence_Counts(BigramMap bigrams) {
		neighbourCooccurence_count = bigrams;
	}

	@Override
	public void setNeighbourCooccurence_Types(double types) {
		neighbourCooccurence_types = types;
	}

	public NeighbourCooccurenceMeshPoint() {
		super();
	}

	public String toString() {
		return "units: " + units + ", tokens: " + tokens + ", types: "
				+ unigram_types + ", NeighbourCooccurenceTokens: "
				+ secooc_tokens + ", NeighbourCooccurenceTypes: "
				+ neighbourCooccurence_types;
	}

	public NeighbourCooccurenceMeshPoint(BasicTextStatistic obj) {
		super(obj);
	}

	public NeighbourCooccurenceMeshPoint(UnigramStatistic obj) {
		super(obj);
	}

	/**
	 * Fills the neighbour type count and map from obj's sentence co-occurrence values, and stores
	 * the returned map reference without copying it here.
	 */
	public NeighbourCooccurenceMeshPoint(SentenceCooccurenceStatistic obj) {
		super(obj);
		this.neighbourCooccurence_types = obj
				.getSentenceCooccurence_Types();
		this.neighbourCooccurence_count = obj
				.getSentenceCooccurence_Counts();
	}
}
