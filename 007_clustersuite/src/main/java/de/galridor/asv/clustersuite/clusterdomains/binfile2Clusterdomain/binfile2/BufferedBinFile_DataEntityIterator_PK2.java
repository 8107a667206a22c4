/*
 * Reads all entries stored under one first ID of a two-key store, batch by batch, through a read
 * environment shared with the store. The constructor locates the ID's master block and seeds the
 * remaining-element counts, filter and per-fetch limits in that environment. Each nextAs call
 * hands the environment to the store's getMultipleDataEntities and copies out what it returned. A
 * flush of the store after construction makes later fetches throw.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * This Class implements an Iterator to read out of BufferedBinFile_PK2.
 * 
 * @see BufferedBinFile_PK2
 *
 */
public class BufferedBinFile_DataEntityIterator_PK2 implements DataEntityIterator_PK2 {
	public static final int standardElements = 30;
	public static final int standardSize = 2048;
		
	private int CountOfLastNextResult;
	private int SizeOfLastNextResult;
	protected BufferedBinFile_PK2 bbf;
	protected BufferedBinFile_PK2.TempVariables env;

	public BufferedBinFile_DataEntityIterator_PK2(BufferedBinFile_PK2 bbf, int fid1,
			int filter_minvalue, boolean filter_invert, int maxElements, int maxSize) {
		this.bbf = bbf;
		this.env = bbf.newReadEnv();		
		this.CountOfLastNextResult = 0;
		this.SizeOfLastNextResult = 0;
		this.env.FlushCounter = bbf.getFlushCounter();
		this.env.read_nextID1 = fid1;

		// For an absent ID only the master block counts are zeroed. Offsets, remaining counts,
		// filter and limits stay as newReadEnv set them.
		if (!bbf.existID(fid1)) {
			this.env.act_MasterBlock_NumElement = 0;
			this.env.act_MasterBlock_NumPositiveElement = 0;
		} else {
			// initialise first returnset
			this.env.act_MasterBlock_Offset = bbf.getOffsetOfID(fid1);
			bbf.readMasterBlock(this.env);
			this.env.returned_left = this.env.act_MasterBlock_NumElement;
			this.env.returned_leftPositive = this.env.act_MasterBlock_NumPositiveElement;
			this.setFilterSettings(filter_minvalue,filter_invert);
			this.env.act_offset = 0L;
			this.env.act_readLastID2 = 0;
			this.setReturnOption(maxElements, maxSize);
		}
	}
	
	public boolean hasNext() {
		// This class writes returned_left only in the constructor, and hasNext reads it as the
		// number of entries still to fetch.
		if (this.env.returned_left > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setFilterSettings(int filterID2_minValue, boolean filter_invert) {
		this.env.read_filterID2_invert = filter_invert;
		this.env.read_filterID2_minValue = filterID2_minValue;
	} 
	/**
	 * Stores both limits in the shared environment that is passed to every fetch.
	 */
	public void setReturnOption(int maxElements, int maxSize) {
		this.env.read_maxElements = maxElements;
		this.env.read_maxSize = maxSize;
	}
	public int getReturnMaxElements() {
		return this.env.read_maxElements;
	}
	public int getReturnMaxSize() {
		return this.env.read_maxSize;
	}
	public int getFilterMinValue() {
		return this.env.read_filterID2_minValue;
	}
	public boolean getFilterInvert() {
		return this.env.read_filterID2_invert;
	}

	public LinkedHashMap<Integer, DataEntity> nextAsMap(
			LinkedHashMap<Integer, DataEntity> result) {
		if (this.env.FlushCounter!=bbf.getFlushCounter()) {
			throw new java.lang.IllegalArgumentException("File has been flushed during reading / this will be improoved in later releases");
		}
		if (!bbf.getMultipleDataEntities(this.env)) {
			throw new NoSuchElementException("BufferedBinFilev2Iterator.next() result is null maybe you have not checked hasnext() ?");			
		}
		if (result == null) {
			result = new LinkedHashMap<Integer, DataEntity>(env.returned_elements);
		}
		// Entries are keyed by ID2 and added to the given map without clearing it. Unlike
		// nextAsArray, this does not update the counts read by getNextElements and getNextSize.
		for (int i = 0; i < env.returned_elements; i++) {
			result.put(new Integer(env.dataEntitiesToReadOrWrite[i].getID2Key()), env.dataEntitiesToReadOrWrite[i]);
		}
		return result;
	}

	public DataEntity[] nextAsArray(
			DataEntity[] result) {
		if (this.env.FlushCounter!=bbf.getFlushCounter()) {
			throw new java.lang.IllegalArgumentException("File has been flushed during reading / this will be improoved in later releases");
		}
		if (!bbf.getMultipleDataEntities(this.env)) {
			throw new NoSuchElementException("BufferedBinFilev2Iterator.next() result is null maybe you have not checked hasnext() ?");			
		}
		CountOfLastNextResult = env.returned_elements;
		SizeOfLastNextResult = env.returned_size;
		// A long-enough array is reused, and a null after the last entry marks the end. For
		// example, 4 entries in a 10-slot array leave slot 4 null.
		if (result == null || result.length<env.returned_elements) {
			result = new DataEntity[env.returned_elements];
		}
		System.arraycopy(env.dataEntitiesToReadOrWrite, 0, result, 0, env.returned_elements);
		if (env.returned_elements<result.length) {
			result[env.returned_elements] = null;
		}
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException(
		       "remove is not supported by BufferedBinFilev2_DataEntityIterator; you have to do this by yourself ;)");
	}
	
	public int Left() {
		return this.env.returned_left;
	}
	
	public int Left_GreaterThanZero() {
		return this.env.returned_leftPositive;
	}
	
	public int getNextElements() {
		return this.CountOfLastNextResult;
	}
	
	/**
	 * Counts the remaining entries outside the positive count. For example, 10 left with 7
	 * positive gives 3.
	 */
	public int Left_LowerThanZero() {
		return this.Left() - this.Left_GreaterThanZero();
	}

	public int getNextSize() {
		return this.SizeOfLastNextResult;
	}
}
