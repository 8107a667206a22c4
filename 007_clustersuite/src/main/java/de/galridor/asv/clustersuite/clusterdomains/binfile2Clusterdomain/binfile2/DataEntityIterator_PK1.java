package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * This class represents an interface to read DataEntities out of a BinFile_PK1
 * via the BinFile_PK1.getMultipleDataEntities(int) function.
 * 
 * @see BinFile_PK1
 * @see Iterator
 */
public interface DataEntityIterator_PK1 extends Iterator<DataEntity>{

	/**
	 * Returns <tt>true</tt> if the iteration has more elements.
	 * @see Iterator
	 * @return <code>true</code> if the iterator has more elements.
	 */
	boolean hasNext();	

	/**
	 * Returns result as a Map.	
	 * 
	 * @param result the result as reference.
	 * @return the map holding the fetched DataEntities.
	 */
	LinkedHashMap<Integer, DataEntity> nextAsMap(
			LinkedHashMap<Integer, DataEntity> result);	

	/**
	 * Returns result as a Array which must be at least big enough to store last result.	
	 * 
	 * @param result the result as reference.
	 * @return the array holding the fetched DataEntities.
	 */
	DataEntity[] nextAsArray(
			DataEntity[] result);	

	/**
	 * Sets the NumberOfElements which the iterator should return maximal. Standard size is 30.
	 * 
	 * @param size Size of ResultElements
	 */
	void setResultSize(int size);	

	/**
	 * Returns the NumberOfElements which the iterator should return on the next call to next().
	 * 
	 * @return Size of ResultElements
	 */
	int getResultSize();

	/**
	 * The number of entities returned by the last nextAsArray or nextAsMap call. Only that many
	 * leading slots of a returned array belong to the batch.
	 */
	int sizeOfLastResult();

}
