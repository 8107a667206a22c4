/*
 * Passes a cooccurrence only when its significance score reaches the threshold, inclusive; the ids
 * and the raw count are ignored.
 */
package de.galridor.asv.poser.statistic;

public class CooccurenceFilter_SigThereshold implements CooccurenceFilter {
	/**
	 * The default 1 is always replaced by the constructor argument.
	 */
	double sigThereshold = 1;
	
	public CooccurenceFilter_SigThereshold(double sigThereshold) {
		this.sigThereshold = sigThereshold;
	}
	
	public boolean check(int unigramId1,int unigramId2, int absolutCooccurrence, double significance){
		return significance >= sigThereshold;
	}
	public double getSigThereshold() {
		return sigThereshold;
	}
	public void setSigThereshold(double sigThereshold) {
		this.sigThereshold = sigThereshold;
	}
	
}
