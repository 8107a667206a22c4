package de.galridor.asv.poser.statistic;

/**
 * An interface to filter cooccurrences by theire significance scores. 
 *
 */
public interface CooccurenceFilter {


	/**
	 * Checks whether this cooccurrence passes the filter. 
	 * @param  absolutCooccurrence  abolute cooccurrences
	 * @param  significance  significance score
	 * @return  true: passed this cooccurrences the filter, false else
	 */
	public boolean check(int unigramId1,int unigramId2, int absolutCooccurrence, double significance);

}
