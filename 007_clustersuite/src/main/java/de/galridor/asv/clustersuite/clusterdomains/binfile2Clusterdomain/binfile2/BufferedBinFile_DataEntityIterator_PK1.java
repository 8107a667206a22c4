/*
 * Reads the entries of a one-key store in batches, starting at a given ID, through a read
 * environment shared with the store. hasNext and the nextAs methods must alternate: each fetch
 * sets a flag, and the following hasNext advances the next ID with getNextID before reporting
 * true. A flush of the store after construction makes later fetches throw.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * This Class implements an Iterator to read out of BufferedBinFile_PK1.
 * 
 * @see BufferedBinFile_PK1
 *
 */
public class BufferedBinFile_DataEntityIterator_PK1 implements DataEntityIterator_PK1 {
	public static final int standardElements = BinFile_PK2.GETMULTIPLE_STANDARDVALUES_MAXELEMENTS;
		
	private int CountOfLastNextResult;
	protected BufferedBinFile_PK1 bbf;
	protected BufferedBinFile_PK1.TempVariables env;
	protected boolean noMoreResults = false;
	protected int resultSize = standardElements;
	/**
	 * Set after each fetch so that the next hasNext call moves read_nextID1 on to the following ID
	 * instead of only testing it.
	 */
	protected boolean hasNextSetsNextKey = false;
	
	/**
	 * Not supported in this version of Iterator; always throws.
	 * @see Iterator
	 */ 	
	public DataEntity next() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	/**
	 * Not supported in this version of Iterator. 
	 * @see Iterator
	 */
	
	public void remove() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public BufferedBinFile_DataEntityIterator_PK1(BufferedBinFile_PK1 bbf, int fid1) {
		this.bbf = bbf;
		this.env = bbf.newReadEnv();
		this.CountOfLastNextResult = 0;
		this.env.FlushCounter = bbf.getFlushCounter();
		// An absent start ID ends the iteration at once, and hasNext then stays false.
		if (!bbf.containsKey(fid1)) {
			this.noMoreResults = true;
		}
		this.env.read_nextID1 = fid1;
	}
	
	public int getResultSize() {
		return resultSize;
	}
	
	public void setResultSize(int size) {
		this.resultSize = size;
	}

	public boolean hasNext() {
		if (noMoreResults) {
			return false;
		}
		if (!hasNextSetsNextKey) {
			return bbf.containsKey(this.env.read_nextID1); 
		} else {
			// Any RuntimeException from getNextID counts as the end of the IDs, and every later
			// hasNext returns false.
			try {
				hasNextSetsNextKey = false;
				this.env.read_nextID1 = bbf.getNextID(this.env.read_nextID1);
				return true;
			} catch (java.lang.RuntimeException e) {
				noMoreResults = true;
				return false;
			}
		}
	}

	public LinkedHashMap<Integer, DataEntity> nextAsMap(
			LinkedHashMap<Integer, DataEntity> result) {
		if (this.env.FlushCounter!=bbf.getFlushCounter()) {
			throw new java.lang.IllegalArgumentException("File has been flushed during reading / this will be improoved in later releases");
		}
		// The batch limit is copied into the environment on each fetch, so setResultSize takes
		// effect from the next fetch on.
		env.read_maxElements = this.getResultSize();
		if (!bbf.getMultipleDataEntities(this.env)) {
			throw new NoSuchElementException("BufferedBinFilev2Iterator.next() result is null maybe you have not checked hasnext() ?");			
		}
		CountOfLastNextResult = env.returned_elements;
		if (result == null) {
			result = new LinkedHashMap<Integer, DataEntity>(env.returned_elements);
		}
		// Entries are keyed by ID1 and put into the given map without clearing it. Reusing a map
		// therefore accumulates batches, and a repeated ID1 keeps the later entity.
		for (int i = 0; i < env.returned_elements; i++) {
			result.put(new Integer(env.dataEntitiesToReadOrwrite[i].getID1Key()), env.dataEntitiesToReadOrwrite[i]);
		}
		hasNextSetsNextKey = true;
		return result;
	}

	public DataEntity[] nextAsArray(
			DataEntity[] result) {
		if (this.env.FlushCounter!=bbf.getFlushCounter()) {
			throw new java.lang.IllegalArgumentException("File has been flushed during reading / this will be improoved in later releases");
		}
		env.read_maxElements = this.getResultSize();
		if (!bbf.getMultipleDataEntities(this.env)) {
			throw new NoSuchElementException("BufferedBinFilev2Iterator.next() result is null maybe you have not checked hasnext() ?");			
		}
		CountOfLastNextResult = env.returned_elements;
		// A caller's array is reused when it is long enough, and a null after the last copied
		// entry marks the end. For example, 3 entries in a 30-slot array fill slots 0 to 2 and
		// null slot 3, while later slots keep older entries.
		if (result == null || result.length<env.returned_elements) {
			result = new DataEntity[env.returned_elements];
		}
		System.arraycopy(env.dataEntitiesToReadOrwrite, 0, result, 0, env.returned_elements);
		if (env.returned_elements<result.length) {
			result[env.returned_elements] = null;
		}
		hasNextSetsNextKey = true;
		return result;
	}

	public int sizeOfLastResult() {
		return CountOfLastNextResult;
	}
}
