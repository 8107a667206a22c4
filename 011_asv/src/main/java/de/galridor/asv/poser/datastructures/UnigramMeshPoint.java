/*
 * Adds a unigram type count and a UnigramMap of counts to the basic text point. The basic
 * constructor copies only the four counts. The UnigramStatistic constructor also copies the types
 * and keeps the map reference that the source returns.
 */
package de.galridor.asv.poser.datastructures;

import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;

public class UnigramMeshPoint extends BasicTextMeshPoint implements
		UnigramStatistic {

	UnigramMap unicounts;

	double unigram_types;

	public UnigramMap getUnigram_counts() {
		return unicounts;
	}

	public double getUnigram_types() {
		return unigram_types;
	}

	public void setUnigram_counts(UnigramMap unicounts) {
		this.unicounts = unicounts;
	}

	public void setUnigram_types(double types) {
		this.unigram_types = types;
	}

	public String toString() {
		return "units: " + units + ", tokens: " + tokens + ", types: "
				+ unigram_types + ", BigramTokens: " + secooc_tokens;
	}

	public UnigramMeshPoint(){
		super();
	}

	public UnigramMeshPoint(BasicTextStatistic uc) {
		super(uc);
	}

	/**
	 * Java picks this overload whenever the argument's static type is UnigramStatistic or a
	 * subtype, so the unigram fields are copied.
	 */
	public UnigramMeshPoint(UnigramStatistic uc) {
		super(uc);
		this.unigram_types = uc.getUnigram_types();
		this.unicounts =uc.getUnigram_counts();
	}

}
