/*
 * Estimates the minimum, probable and maximum number of distinct neighbour cooccurrence pairs from
 * the unigram counts. It reuses the base class's lazy estimate flag and its mesh-point
 * interpolation. Unlike the sentence estimator, each type contributes its own count rather than a
 * tokens-per-unit factor, and the probable sum is not doubled.
 */
package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.Unigram.UnigramIterator;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;

public class NeighbourCooccurenceTypes_Estimator extends SentenceCooccurenceTypes_Estimator {

		
	@Override
	public String toString() {
		// Prints the fields as they stand without running the estimate, so they read 0 until a
		// getter has triggered it.
		return "RightNeighbourCooccurenceTypes: min/prob/max: "+minBitypes+"/"+probBitypes+"/"+maxBitypes;
	}

	/**
	 * @param unistat	the used UnigramStatisticWithMeshPoints
	 */
	public NeighbourCooccurenceTypes_Estimator(
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat) {
		super(unistat);
	}

	@Override
	protected void estimate() throws Exception {
		// sums over all types, each bounded by the tokens and the unigram types
		double sumMaxTypes = 0.;
		double sumMinTypes = 0.;
		double sumProbTypes = 0.;
		double biTypes		= 0.;
		double max2 = 0, prob2 = 0;
		
		UnigramIterator it = unistat.getUnigram_counts().iterator();
		while(it.hasNext()){
			it.advance();
			// Each unigram type adds one pair, so the minimum equals the type count.
			sumMinTypes+=1.;
			int countleft = it.getCount();
			
			// Caps the type's count at the corpus tokens; the interpolated type count for that
			// many tokens gives its probable share.
			double term = Math.min(unistat.getTokens(), countleft);

			max2 = Math.min(unistat.getUnigram_types(), term);
			sumMaxTypes += max2;

			double term1 = calculateTypesFromTokens(term, unistat);
			prob2 = Math.min(unistat.getUnigram_types(), term1);//min(distinct_words(L1)[parent], #types(L2))				
			sumProbTypes+=prob2;
		}

		// All three sums are capped by the sentence cooccurrence token total before the cast to
		// long.
		minBitypes = (long) Math.min(sumMinTypes, unistat
				.getSentenceCooccurences_tokens());

		probBitypes =(long) Math.min(sumProbTypes, unistat
				.getSentenceCooccurences_tokens());

		maxBitypes =(long) Math.min(sumMaxTypes, unistat
				.getSentenceCooccurences_tokens());

		// Clamps the probable value between the two bounds; for example min 10, max 50 and prob 60
		// gives 50.
		probBitypes = Math.max(probBitypes, minBitypes);
		probBitypes = Math.min( probBitypes, maxBitypes );
	}

}
