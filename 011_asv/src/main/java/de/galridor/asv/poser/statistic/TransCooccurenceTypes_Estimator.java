package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.Unigram.UnigramIterator;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;

/**
 * Estimates the Transcooccurence types of a UnnigramStatisticWithMeshPoints.
 * 
 * It is also possible to change the given UnigramStatistic with setUnistat().
 * Note that this will cause the re-estimation of the cooccurrences, which
 * can be costly.
 * 
 * Not thread safe
 * 
 */
public class TransCooccurenceTypes_Estimator extends SentenceCooccurenceTypes_Estimator{
	/**
	 * Contains all the unigramstatistics resp. neccesary for
	 * methods of this class
	 */	
	protected UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat2 = null;

	
	/**
	 * Prints the fields without triggering an estimate.
	 */
	@Override
	public String toString() {
		return "TransCoocurencesTypes(L1->L2): min/prob/max: "+minBitypes+"/"+probBitypes+"/"+maxBitypes;
	}

	/**
	 * Direct constructor
	 * 
	 * @param unistat1	the used UnigramStatisticWithMeshPoints of L1
	 * @param unitstat2	the used UnigramStatisticWithMeshPoints of L2
	 * 
	 * @throws IllegalArgumentException
	 * 			when unistat1 has less than 2 MeshPoints
	 */
	public TransCooccurenceTypes_Estimator (
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat1, UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unitstat2)
			{
		// The base constructor checks only unistat1's mesh points; unistat2 needs them too, since
		// estimate interpolates on its curve.
		super(unistat1);
		setUnistat2(unitstat2);		
	}
	
	public UnigramStatisticWithMeshPoints<? extends UnigramStatistic> getUnistat2() {
		return unistat2;
	}

	public void setUnistat2(
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat2) {
		// Changing L2 also forces re-estimation on the next getter call.
		this.unistat2 = unistat2;
		reestimate = true;
	}

	/**
	 * Estimate number of transposed sentence cooccurence types based on the
	 * unigram counts of L1 and the tokens per unit of L2.
	 * 
	 * @throws Exception
	 */
	@Override
	protected void estimate() throws Exception {
		// estimate values		
		double factor = unistat2.getTokens()/unistat2.getUnits();
		// The factor above is L2 tokens per unit, with no one subtracted and no floor; e.g. 30000
		// tokens in 1000 units give 30.
		double sumMinTypes = 0.;
		double sumMaxTypes = 0.;
		double sumProbTypes = 0.;
		double probBiTypes		= 0.;
		double max2 = 0, prob2= 0;
		
		// L1 supplies the types and their counts; L2 supplies all bounds and the mesh-point curve.
		UnigramIterator itL1 = unistat.getUnigram_counts().iterator();
		while(itL1.hasNext()){
			itL1.advance();
			sumMinTypes+=factor;
			int countleft = itL1.getCount();
			
				// An L1 word seen 5 times with factor 30 has at most 150 L2 partner tokens.
				double term = Math.min(unistat2.getTokens(), factor*countleft);

				max2 = Math.min(unistat2.getUnigram_types(), term);
				sumMaxTypes += max2;

				double term1 = calculateTypesFromTokens(term, unistat2);
				prob2 = Math.min(unistat2.getUnigram_types(), term1);//min(distinct_words(L1)[parent], #types(L2))				
				sumProbTypes+=prob2;
		}
		
		probBiTypes = 2*sumProbTypes;
		
		// All three are capped by L2's sentence cooccurrence tokens, and prob is then kept within
		// [min, max].
		minBitypes = (long) Math.min(sumMinTypes, unistat2
				.getSentenceCooccurences_tokens());

		probBitypes =(long) Math.min(probBiTypes, unistat2
				.getSentenceCooccurences_tokens());

		maxBitypes =(long) Math.min(sumMaxTypes, unistat2
				.getSentenceCooccurences_tokens());		
		
		probBitypes = Math.max(probBitypes, minBitypes);
		probBitypes = Math.min( probBitypes, maxBitypes );
	}

	

}
