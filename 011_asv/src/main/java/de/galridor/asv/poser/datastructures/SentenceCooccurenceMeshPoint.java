/*
 * A unigram point extended with a sentence co-occurrence type count and a BigramMap of counts. The
 * constructor chosen by the argument's static type decides what gets copied: a basic statistic
 * gives only the four counts, a unigram statistic adds unigram types and counts, and a sentence
 * co-occurrence statistic also adds the sentence fields.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap;

public class SentenceCooccurenceMeshPoint extends UnigramMeshPoint implements
		SentenceCooccurenceStatistic {

	BigramMap sentenceCooccurence_count;

	double sentenceCooccurence_types;

	@Override
	public BigramMap getSentenceCooccurence_Counts() {
		return sentenceCooccurence_count;
	}

	@Override
	public double getSentenceCooccurence_Types() {
		return sentenceCooccurence_types;
	}

	@Override
	public void setSentenceCooccurence_Counts(BigramMap bigrams) {
		sentenceCooccurence_count = bigrams;
	}

	@Override
	public void setSentenceCooccurence_Types(double types) {
		sentenceCooccurence_types = types;
	}

	public SentenceCooccurenceMeshPoint() {
		super();
	}

	public String toString() {
		return "units: " + units + ", tokens: " + tokens + ", types: "
				+ unigram_types + ", SentenceCooccurenceTokens: "
				+ secooc_tokens + ", SentenceCooccurenceTypes: "
				+ sentenceCooccurence_types;
	}

	/**
	 * Copies only the basic counts; the unigram and sentence fields stay at their defaults.
	 */
	public SentenceCooccurenceMeshPoint(BasicTextStatistic obj) {
		super(obj);
	}

	public SentenceCooccurenceMeshPoint(UnigramStatistic obj) {
		super(obj);
	}

	/**
	 * Stores the map reference that obj returns instead of building a new map here.
	 */
	public SentenceCooccurenceMeshPoint(SentenceCooccurenceStatistic obj) {
		super(obj);
		this.sentenceCooccurence_types = obj
				.getSentenceCooccurence_Types();
		this.sentenceCooccurence_count = obj
				.getSentenceCooccurence_Counts();
	}

}
