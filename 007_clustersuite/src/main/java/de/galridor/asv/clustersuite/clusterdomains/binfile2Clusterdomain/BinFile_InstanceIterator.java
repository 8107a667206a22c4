/*
 * Walks the instances of one instance file in both directions over a clamped range of local IDs,
 * skipping IDs the data file does not contain. The cursor sits between previouslocalID and
 * nextlocalID. The two retrieve methods scan for the nearest present key and cache it with a flag
 * until next or previous moves the cursor and clears both flags.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceIterator;

import java.util.NoSuchElementException;

public class BinFile_InstanceIterator implements InstanceIterator{

	private int previouslocalID;
	
	private int nextlocalID;
	
	private boolean nextlocalID_retrieved;
	
	private boolean previouslocalID_retrieved;
	
	private int startlocalID;
	
	private int endlocalID;
	
	private BinFile_InstanceFile instFile;

	/**
	 * Counts the ID range, not the present instances: start 1 and end 10 give 10 even if some IDs
	 * are absent.
	 */
	public int size() {
        return this.endlocalID - this.startlocalID + 1;}

	/**
	 * Start is clamped to at least 1 and end to at least start, so (0, -5) gives the range 1..1.
	 */
	BinFile_InstanceIterator(BinFile_InstanceFile bf_if, int loc_startID, int loc_endID) {
		this.instFile=bf_if;
		this.startlocalID=Math.max(loc_startID, 1);
		this.endlocalID=Math.max(startlocalID,loc_endID);
		this.previouslocalID=startlocalID-1;
		this.nextlocalID=startlocalID;
		this.nextlocalID_retrieved=false;
		this.previouslocalID_retrieved=false;
	}

	/**
	 * Scans upward from previouslocalID+1 to the smaller of endlocalID and the file's last ID,
	 * returning -1 if no key is found.
	 */
	private int retrievenextID() {
		if (nextlocalID_retrieved) {
			return nextlocalID;
		}
		int maxID=Math.min(endlocalID, instFile.dataFile.getLastID());
		for(int i=previouslocalID+1;i<=maxID;i++){
				if (instFile.dataFile.containsKey(i)) {
					nextlocalID=i;
					nextlocalID_retrieved=true;
					return i;
				}
		}
		return -1;
	}
		
	/**
	 * Scans downward from nextlocalID-1 to startlocalID, returning -1 if no key is found.
	 */
	private int retrievepreviousID() {
		if (previouslocalID_retrieved) {
			return previouslocalID;
		}
		int minID=Math.max(startlocalID, 1);
		for(int i=nextlocalID-1;i>=minID;i--){
			if (instFile.dataFile.containsKey(i)) {
				previouslocalID=i;
				previouslocalID_retrieved=true;
				return i;
			}
			
		}
		return -1;
	}

	public boolean hasNext() {
		if (retrievenextID()==-1) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean hasPrevious() {
		if (retrievepreviousID()==-1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * With keys 3 and 5 present from start 1, the first call returns 3 and sets previouslocalID to
	 * 3, so the next scan starts at 4 and finds 5.
	 */
	public Instance next() {
		if (retrievenextID()==-1) {
			throw new NoSuchElementException();
		}
		Instance result = instFile.getInstance(retrievenextID());
		previouslocalID=retrievenextID();
		nextlocalID++;
		nextlocalID_retrieved=false;
		previouslocalID_retrieved=false;
		return result;
	}
	
	/**
	 * nextlocalID becomes the returned ID, so a following next() returns the same instance again,
	 * as with ListIterator.
	 */
	public Instance previous() {
		if (retrievepreviousID()==-1) {
			throw new NoSuchElementException();
		}
		Instance result = instFile.getInstance(retrievepreviousID());
		nextlocalID=retrievepreviousID();
		previouslocalID--;
		nextlocalID_retrieved=false;
		previouslocalID_retrieved=false;
		return result;
	}
	
}
