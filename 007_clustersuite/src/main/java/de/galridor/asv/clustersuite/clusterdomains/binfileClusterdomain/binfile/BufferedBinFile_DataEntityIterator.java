package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This uses all local values in BufferedBinFile for performance; the BufferedBinFile will only be altering the necessary
 * local values for you
 */
public class BufferedBinFile_DataEntityIterator implements DataEntityIterator{

	// all we need to access the actual bbf instance
	protected BufferedBinFile bbf;
	// !runfirst means: return nextEntities
	protected boolean runfirst=false;
	// constraints for one step
	protected int maxElements;
	// constraints for one step
	protected int maxSize;
	// startID and actual ID
	protected int actID1;
	// endID of the range
	protected int endID1;
	// iterator for id1 level
	protected Iterator actDataEntityIterator;
	// read position within the actual id1 level
	protected long actID1_localPointer;
	// specifies TRUE if hasNext() has some data, else false
	protected boolean hasmore;
	// copy of bbf.hasMoreData; the bbf-object is only one instance per file, so its read state
	// is saved here after each read and restored before the next one
	protected boolean bbf_hasmoreData;
	
	
	/**
	 * The range is cut to [1, maxIndexNumber]: with maxIndexNumber 6, (0, MAX_VALUE) becomes
	 * (1, 6), and (7, 7) stays empty, as does any range on an empty file. maxElements
	 * and maxSize limit each next() call, not the whole range.
	 */
	public BufferedBinFile_DataEntityIterator(BufferedBinFile bbf, int fid1, int lid1, int maxElements, int maxSize){
		this.bbf = bbf;
		// set maximal allowed range
		this.maxElements = maxElements;
		this.maxSize = maxSize;
		// cut the range to [1,maxIndexNumber]
		fid1 = Math.max(1, fid1);
		lid1 = Math.min(lid1, bbf.getMaxIndexNumber().intValue());
		
		// check for hasNext()
		hasmore = false;
		if (fid1 > lid1)
			hasmore = false;
		else
			// check all the EntityTreeSets from fid1 to lid1 if at least one contains data?
			for (int i=fid1; !hasmore && i<=lid1; i++)
					hasmore |= bbf.existID(i);					
		// set local values
		actID1 = fid1;
		endID1 = lid1;		
		// Nothing is read yet; the first next() performs the range read.
		runfirst = true;
		// that's all we need to run bbf.p_getNextEntities() or bbf.p_getMultipleDataEntities()
	}
	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// Before the first next() the answer comes from the constructor's existence scan; after
		// it, from the shared BufferedBinFile's state.
		if (!runfirst)
			restoreReadEnvironment();
		if (
				(runfirst && hasmore) || 	// if runfirst (st is the first elem) AND  hasnext (in first elem)
				(!runfirst && bbf.p_hasNext())	// if !runfirst (st is not the first elem) AND  hasnext (in bbf)
		)
			return true;
		return false;                
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Map next() {
		Map result = null;
		// if first elements
		if (runfirst){
			runfirst = false;
			// The cursor fields are copied out of bbf right after the read. Another iterator on
			// the same file then cannot move this one's position.
			result = bbf.p_getMultipleDataEntities(actID1, endID1, maxElements, maxSize);
			saveReadEnvironment();
		}else{
			// This must come before p_hasNext() and p_getNextEntities(). Another iterator may have
			// moved the shared cursor since this one last read.
			restoreReadEnvironment();
			if(!bbf.p_hasNext())
				throw new NoSuchElementException("No more DataEntities in Iterator");
			// else: there IS more, so lets read more
			result = bbf.p_getNextEntities(maxElements, maxSize);
			saveReadEnvironment();
			// these are the temporary parameters, that wont influence other dataEntityIterators
		}
		// Callers get either a non-null map or an exception, never null.
		if (result == null)
			throw new NoSuchElementException("BufferedBinFileIterator.next() result is null although hasnext() was true hasmore == "+hasmore);
		return result;
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("remove is not supported by BufferedBinFilev2_DataEntityIterator; you can do this by yourself ;)");
	}

	/**
	 * restore and save must copy the same five fields. A new cursor field in BufferedBinFile needs
	 * a copy in both, or interleaved iterators share it.
	 */
	private final void restoreReadEnvironment(){
		// resets the old values:
		// the store our local values in the iterator again
		bbf.hasMoreData = bbf_hasmoreData;
		// only one BufferedBinFile object  the DataEntityIterator will work as if other DataEntityIterator  objects are read and changed the object
		// store set before in p_getNextEntities();
		bbf.actID1 = actID1;
		bbf.endID1 = endID1;
		bbf.actDataEntityIterator = actDataEntityIterator;
		bbf.actID1_localPointer = actID1_localPointer;
	}
	
	private final void saveReadEnvironment(){
		// save these modifications because we modified the bbf and only one BBF class is the DataEntityIterator allowed to read data from DataFile
		// statet before by p_getNextEntities()
		bbf_hasmoreData = bbf.hasMoreData;
		// store our local values in the iterator again
		actID1 = bbf.actID1;
		endID1 = bbf.endID1;
		actDataEntityIterator = bbf.actDataEntityIterator;
		actID1_localPointer = bbf.actID1_localPointer;
	}
}
