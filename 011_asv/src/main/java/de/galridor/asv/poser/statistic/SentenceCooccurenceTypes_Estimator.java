package de.galridor.asv.poser.statistic;

import de.galridor.asv.poser.datastructures.Unigram.UnigramIterator;
import de.galridor.asv.poser.datastructures.UnigramMeshPoint;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;

/**
 * Estimates the Sentencecooccurence types of a UnnigramStatisticWithMeshPoints.
 * 
 * It is also possible to change the given UnigramStatistic with setUnistat().
 * Note that this will cause the re-estimation of the cooccurrences, which
 * can be costly.
 * 
 * Not thread safe
 * 
 */
public class SentenceCooccurenceTypes_Estimator{
	/**
	 * Contains all the unigramstatistics resp. neccesary for
	 * methods of this class
	 */	
	protected UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat = null;
	
	/**
	 * Represents the UnigramStatistic with the smallest_possible statistics
	 */	
	protected UnigramStatistic min = null;

	/**
	 * Reestimate flag
	 */	
	protected boolean reestimate = true;
	
	// estimations
	/**
	 * Estimated number of types saved in an long
	 */
	protected long maxBitypes;

	/**
	 * Estimated probable number of types, kept between the minimum
	 * and the maximum
	 */
	protected long probBitypes;

	/**
	 * Estimated number of types saved in an long
	 */
	protected long minBitypes;
	
	
	
	@Override
	public String toString() {
		checkEstimate();
		return "SentenceCooccurenceTypes: min/prob/max: "+minBitypes+"/"+probBitypes+"/"+maxBitypes;
	}	
	
	/**
	 * Getters estimate lazily on first use and after setUnistat; values beyond int range are
	 * capped at Integer.MAX_VALUE.
	 */
	public int getProbBiTypes(){
		checkEstimate();
		return (int) Math.min(Integer.MAX_VALUE, probBitypes);
	}
	
	public int getMaxBiTypes(){
		checkEstimate();
			return (int) Math.min(Integer.MAX_VALUE, maxBitypes);
	}
	

	/**
	 * A failing estimate is printed and the flag stays set, so the next call tries again.
	 */
	protected void checkEstimate() {
		if(reestimate){
			try {
				estimate();
				reestimate=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public int getMinBiTypes(){
		checkEstimate();
			return (int) Math.min(Integer.MAX_VALUE, minBitypes);
	}
	
	/**
	 * Direct constructor
	 * 
	 * @param unistat	the used UnigramStatisticWithMeshPoints
	 * 
	 * @throws IllegalArgumentException
	 * 			when unistat has less than 2 MeshPoints
	 */
	public SentenceCooccurenceTypes_Estimator (UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat){
		setUnistat(unistat);
		// At least two mesh points are required; a null unistat fails here with
		// NullPointerException.
		if ( unistat.getMeshPointSet() == null
			 || unistat.getMeshPointSet().size() <= 1){
			throw new IllegalArgumentException("  there are no Meshponits or only one");
		}else{
			// min is the interpolation anchor below the first mesh point: 1 token and 1 type.
			this.min = new UnigramMeshPoint();
			min.setSentenceCooccurences_tokens( 0 );
			min.setTokens( 1 ); // any positive value will do here
			min.setUnigram_types( 1 );
			min.setUnits( 1 );
		}
	}
	
	public UnigramStatisticWithMeshPoints<? extends UnigramStatistic> getUnistat() {
		return unistat;
	}

	public void setUnistat(
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat) {
		this.unistat = unistat;
		reestimate = true;
	}

	/**
	 * Estimate number of sentence cooccurence types (# distinct
	 * cooccurence types). Results are in fields minBitypes, probBitypes
	 * and maxBitypes.
	 * biTypes are basically calculated by
	 * words1 = #types(L1)
	 * bt = #tokens(L1(,L2))/#units
	 * biTypes	= sum over types of L1: ( min(words1, min( #units, bt) )
	 *	tokens = 	#tokens(L1) * (1/bt)
	 * min( words1, 2*min( tokens, units * tokens * p(x_i) ) )
	 * 
	 * We know for any word x_i in L1, that appears $count( x_i )$ 
	 * times in L1 that x_i is neigbour to between 0 and all occurrences
	 * of $count( x_i )$. $bt$ gives as average how many neigbours x_i has.
	 * 
	 * If x_i appears all-time beside y_j, then all bigrams must be y_j(,x_i) and
	 * then in L2(,x_i) there must be appear at least one bi(,x_i). However if
	 * $bt < 1$, it may happen, that for some words there is no occurence of x_i
	 * and then no entry of y_j(,x_i) in L2(,x_i) is exists. Last but not least, the
	 * assumption of one entry in L2(,x_i) is wrong, because that is the minimim,
	 * as there maybe several entries of the form y_j(,x_i)...
	 * 
	 * Furthermore we know, that the number of types in the bigrams, where x_i
	 * is involved, can't be higher than the number of distinct words in L1.
	 * 
	 */
	protected void estimate() throws Exception{
		// estimate values		
		double factor = Math.max(0, unistat.getTokens()/unistat.getUnits()-1);
		// The factor above is tokens per unit minus one, floored at 0; e.g. 20000 tokens in 1000
		// units give 19.
		double sumMaxTypes = 0.;
		double sumMinTypes = 0.;
		double sumProbTypes = 0.;
		double probBiTypes		= 0.;
		double max2 = 0, prob2= 0;
		
		UnigramIterator itMax = unistat.getUnigram_counts().iterator();
		while(itMax.hasNext()){
			itMax.advance();
			// Each type adds factor to the minimum.
			sumMinTypes+=factor;
			int countleft = itMax.getCount();
			
			// A type seen 5 times with factor 19 has at most 95 partner tokens, capped at the
			// corpus token count.
			double term = Math.min(unistat.getTokens(), factor*countleft);

			// Partners are types, so no more than the corpus unigram types count toward the
			// maximum.
			max2 = Math.min(unistat.getUnigram_types(), term);
			sumMaxTypes += max2;

			// The probable count maps those partner tokens to types through the mesh-point curve.
			double term1 = calculateTypesFromTokens(term, unistat);
			prob2 = Math.min(unistat.getUnigram_types(), term1);//min(distinct_words(L1)[parent], #types(L2))				
			sumProbTypes+=prob2;
		}
		
		probBiTypes = 2*sumProbTypes;

		// A type count cannot exceed its number of cooccurrence tokens, so all three are capped by
		// it.
		minBitypes = (long) Math.min(sumMinTypes, unistat
				.getSentenceCooccurences_tokens());

		probBitypes =(long) Math.min(probBiTypes, unistat
				.getSentenceCooccurences_tokens());

		maxBitypes =(long) Math.min(sumMaxTypes, unistat
				.getSentenceCooccurences_tokens());		

		// Keeps prob inside [min, max]; when min exceeds max, max wins.
		probBitypes = Math.max(probBitypes, minBitypes);
		probBitypes = Math.min( probBitypes, maxBitypes );
	}

	/**
	 * Return type count for tokens. The returned value can be a double value as
	 * an interpolation is used.
	 * 
	 * @param tokens	the number of tokens
	 * @param unistat	the statistic whose mesh points are used
	 * @return the interpolated number of types
	 */
	protected double calculateTypesFromTokens (
			double tokens, UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unistat) {
		// Zero or negative tokens give 0 types without consulting any mesh point.
		if ( tokens <= 0 ){
			return 0;
		}
		double t1, y1;//upper factors
		double t0, y0;// lower factors
		UnigramStatistic suc = (UnigramStatistic) unistat.getMeshPointSet()
				.getSmallerEqualMeshPoint(tokens, true);
		UnigramStatistic pre = (UnigramStatistic) unistat.getMeshPointSet()
				.getGreaterEqualMeshPoint(tokens, false);
		if(suc == null && pre == null){
			throw new IllegalArgumentException("Invalid state, suc == null && pre == null. It seems that there are no MeshPoints. #Meshpoints:"+ unistat.getMeshPointSet().size());
		}
		// An exact hit returns the stored type count directly instead of interpolating.
		if (suc != null && suc.getTokens() == tokens) {
			// was mesh point
			return suc.getUnigram_types();
		}
		// Below the first mesh point, interpolation runs from min (1 token, 1 type) to the first
		// mesh point.
		if (suc == null) {
			// use the empty statistic and the first mesh-point
			suc = min;
			pre = (UnigramStatistic) unistat.getMeshPointSet().getFirstMeshPoint();
		}
		// Above the last mesh point the line through it and a smaller one is extended, so results
		// can exceed its type count.
		if (pre == null) {
			// extrapolate by last mesh-point
			pre = (UnigramStatistic) unistat.getMeshPointSet().getLastMeshPoint();
			suc = (UnigramStatistic) unistat.getMeshPointSet()
					.getSmallerEqualMeshPoint(
							pre.getTokens(), false);
		}
		assert suc != null && pre != null;

		t0 = suc.getTokens();
		y0 = suc.getUnigram_types();

		t1 = pre.getTokens();
		y1 = pre.getUnigram_types();
		// Linear interpolation: t0 1000 with y0 300 and t1 2000 with y1 500 at 1500 tokens give a
		// = 0.5 and 400 types.
		double a = (tokens - t1) / (t0 - t1);

		return a * y0 + (1 - a) * y1;

	}

}
