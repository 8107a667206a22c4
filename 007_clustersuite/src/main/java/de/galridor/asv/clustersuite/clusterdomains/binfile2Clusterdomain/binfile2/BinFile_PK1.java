/*
 * Declares the operations of a file-backed store of DataEntity records keyed by int. It covers
 * reading and writing single records or batches, key lookup and ordered key stepping, ID
 * reservation, flushing, closing and deleting the files, and memory and working-mode settings. The
 * constants give the file name extensions, the flush modes taken by closeFiles and flushFiles, and
 * the working-mode codes. The tests in this package expect getFirstID, getLastID and getNextID to
 * throw when no matching key exists.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.util.Map;

public interface BinFile_PK1 {

	public static final String DataExt = ".bin";
	public static final String IndexExt = ".idx";
	public static final String TempExt = ".tmp";
	/**
	 * Flush modes passed to closeFiles and flushFiles; the tests use only FLUSH_ONLYSTORETODISK.
	 */
	public static final int FLUSH_ONLYSTORETODISK=0;
	public static final int FLUSH_AUTOMATICOPTIMIZE=1;
	public static final int FLUSH_FORCECOPTIMIZE=2;
	
	
	/**
	 * Working-mode codes for setWorkingMode and getWorkingMode, running from -2 to 2.
	 */
	public static final int WORKINGMODE_ONLYREAD=-2;
	public static final int WORKINGMODE_MOSTLYREAD=-1;
	public static final int WORKINGMODE_READANDWRITE=0;
	public static final int WORKINGMODE_MOSTLYWRITE=1;
	public static final int WORKINGMODE_ONLYAPPEND=2;
	
	public abstract boolean changeMemoryLevel(int level);
	public abstract boolean clear();
	public abstract void closeFiles(int flush);
	public abstract int size();
	public abstract boolean containsKey(int key);
	public abstract void flushFiles(int flush);
	public abstract int getLastID();
	public abstract int getMemoryLevel();
	public abstract int getFirstID();
	public abstract int getNextID(int lastID);
	public abstract DataEntityIterator_PK1 getMultipleDataEntities(int startKey);
	public abstract DataEntity getSingleDataEntity(int theKey);
	public abstract boolean isEmpty();
	public abstract int reserveNewID();
	public abstract boolean writeMultipleDataEntities(DataEntity[] entities, boolean assumeAscendingOrder);
	public abstract boolean writeMultipleDataEntities(Map<Integer,DataEntity> m,boolean assumeAscendingOrder);
	public abstract boolean writeSingleDataEntity(DataEntity entity);
	public abstract int getWorkingMode();
	public abstract void setWorkingMode(int mode);
	public abstract void deleteFiles();
}
