package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceIterator;

import java.util.NoSuchElementException;

/**
 * class for iterating over all Instances within a BinFile_InstanceType
 *
 */
public class BinFile_InstanceIterator implements InstanceIterator {
	
	/** the ID of the last object returned by previous() or
	 * the next stored ID -1 (depends on nextlocalID_retrieved)
	 */
	private int previouslocalID;
	/** the next localID which will be returned by next() */
	private int nextlocalID;
	/** a flag showing if the next localID in <code>nextlocalID</code> was successfully retrieved */
	private boolean nextlocalID_retrieved;
	/** a flag showing if the previous localID in <code>previouslocalID</code> was successfully retrieved */
	private boolean previouslocalID_retrieved;
	/** starting localID for iterator */
	private int startlocalID;
	/** ending localID for iterator (stores last given valid localID) */
	private int endlocalID;
	/** internal reference to the associated Instancefile of the InstanceType*/
	private BinFile_InstanceFile instFile;

	/**
	 * @return number of Instances covered by this Iterator
	 */
	public int size() {return endlocalID-startlocalID+1;}
	/**
	 * create InstanceIterator for the current InstanceType
	 * @param loc_startID first accessible localID from the InstanceType; minimum 1
	 * @param loc_endID last accessible localID from the InstanceType; maximum InstanceCount
	 */
	BinFile_InstanceIterator(BinFile_InstanceFile bf_if, int loc_startID, int loc_endID){
		this.instFile = bf_if;
		// The start is clamped to at least 1 and the end to at least start. For example, (0,0)
		// becomes 1..1, giving size() 1. size() counts the ID range, not the IDs that exist.
		this.startlocalID = Math.max(loc_startID,1);
		this.endlocalID = Math.max(startlocalID, loc_endID);
		previouslocalID = startlocalID-1;
		nextlocalID = startlocalID;	//referencing the next cursor position in the cluster
		nextlocalID_retrieved = false;
		previouslocalID_retrieved = false;
	}
	
	
	/**
	 * Help-Method, Step to the (perhaps existing) next localID
	 * @return localID that should be returned by next, or -1 if there is no object left
	 */
	private int retrievenextID(){
		// A found ID is cached until next() or previous() moves the cursor.
		if (nextlocalID_retrieved) return nextlocalID;
		int i;
		// The scan stops at the range end or the highest stored index, whichever is lower. IDs
		// without a record are skipped.
		int maxID = Math.min(endlocalID,instFile.dataFile.getMaxIndexNumber().intValue());
		for (i = previouslocalID+1; i <= maxID; i++){
			if (instFile.dataFile.existID(i)){
				nextlocalID=i;
				nextlocalID_retrieved = true;
				return nextlocalID;
			}
		}
		return -1;
	}
	
	/**
	 * Help-Method, Step to the (perhaps existing) previous localID
	 * @return localID that should be returned by previous, or -1 if there is no object left
	 */
	private int retrievepreviousID(){
		if (previouslocalID_retrieved) return previouslocalID;
		int i;
		int minID = Math.max(startlocalID, 1);
		// The scan goes down from just below the next cursor position.
		for (i = nextlocalID-1; i >= minID; i--){
			if (instFile.dataFile.existID(i)){
				previouslocalID=i;
				previouslocalID_retrieved = true;
				return previouslocalID;
			}
		}
		return -1;
	}
	
	/**
	 * @return boolean if there is another object to return in the iterator's collection
	 */
	public boolean hasNext(){
		if (retrievenextID() != -1) return true;
		else return false;
	}

	/**
	 * 
	 * @return  boolean if there is a previous object in the iterator's collection
	 */
	public boolean hasPrevious(){
		if (retrievepreviousID() != -1) return true;
		else return false;
	}
	
	/**
	 * @return the next Instance in the iterator's collection
	 */
	public Instance next(){
		if (retrievenextID() == -1) throw new NoSuchElementException();
		Instance result;
		result = instFile.getInstance(retrievenextID());
		// After next() returns an ID, previous() returns that same ID, as with ListIterator.
		previouslocalID = retrievenextID();
		nextlocalID++;
		nextlocalID_retrieved = false;
		previouslocalID_retrieved = false;
		return result;
	}
	
	
	/**
	 * @return the previous Instance in the iterator's collection
	 */
	public Instance previous(){
		if (retrievepreviousID() == -1) throw new NoSuchElementException();
		Instance result;
		result = instFile.getInstance(retrievepreviousID());
		// After previous() returns an ID, next() returns that same ID, because the scan restarts
		// at previouslocalID + 1.
		nextlocalID = retrievepreviousID();
		previouslocalID--;
		nextlocalID_retrieved = false;
		previouslocalID_retrieved = false;
		return result;
	}
}
