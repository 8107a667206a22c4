/*
 * Passes a cooccurrence only when its raw count reaches the threshold, inclusive; the ids and the
 * significance are ignored.
 */
package de.galridor.asv.poser.statistic;

public class CooccureenceFilter_CountThereshold implements CooccurenceFilter {
	
	int theresehold;
	
	public CooccureenceFilter_CountThereshold (int theresehold) {
		this.theresehold = theresehold;
	}
	public boolean check(int unigramId1,int unigramId2, int absolutCooccurrence, double significance){
		// With threshold 3, a count of 3 passes and 2 fails.
		return absolutCooccurrence >= theresehold;
	}
	public int getTheresehold() {
		return theresehold;
	}
	public void setTheresehold(int theresehold) {
		this.theresehold = theresehold;
	}
	
}
