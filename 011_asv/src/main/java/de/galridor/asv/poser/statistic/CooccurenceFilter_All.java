/*
 * Filter that lets every cooccurrence pass, whatever its count or significance.
 */
package de.galridor.asv.poser.statistic;

public class CooccurenceFilter_All implements CooccurenceFilter{
	
	public boolean check(int unigramId1,int unigramId2, int absolutCooccurrence, double significance){
		return true;
	}
}
