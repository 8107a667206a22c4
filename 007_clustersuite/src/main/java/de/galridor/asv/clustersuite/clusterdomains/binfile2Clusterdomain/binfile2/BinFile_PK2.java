/*
 * Declares the contract of a store keyed by a pair of int IDs. It covers file-name extensions,
 * flush and working-mode codes, default limits for batched reads, and operations to step through,
 * test, read, write and append entries. Reads of many entries for one first ID come back through a
 * DataEntityIterator_PK2 rather than as a single array.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

public interface BinFile_PK2 {
	public final static String DataExt = ".bin";
	public final static String IndexExt = ".idx";
	public final static String HashExt = "2.hst";
	public final static String TempExt = ".tmp";
	
	public final static int FLUSH_ONLYSTORETODISK = 0;
	public final static int FLUSH_AUTOMATICOPTIMIZE = 1;
	public final static int FLUSH_FORCECOPTIMIZE = 2;

	/**
	 * Working modes run from -2 to 2, and getWorkingMode and setWorkingMode exchange these codes.
	 */
	public final static int WORKINGMODE_ONLYREAD = -2;
    public final static int WORKINGMODE_MOSTLYREAD = -1;
    public final static int WORKINGMODE_READANDWRITE = 0;
    public final static int WORKINGMODE_MOSTLYWRITE = 1;
    public final static int WORKINGMODE_ONLYAPPEND = 2;
    
    /**
     * These are the defaults for a batched read. BufferedBinFile_DataEntityIterator_PK1 takes its
     * default batch of 30 elements from the first of them. A minimum filter value of
     * Integer.MIN_VALUE leaves no int below it.
     */
    public final static int GETMULTIPLE_STANDARDVALUES_MAXELEMENTS = 30;
    public final static int GETMULTIPLE_STANDARDVALUES_MAXSIZE = 1048576;
    public final static int GETMULTIPLE_STANDARDVALUES_FILTERMINVAlUE = Integer.MIN_VALUE;
    public final static boolean GETMULTIPLE_STANDARDVALUES_FILTERINVERT = false;
    
    public int getPreviosIndexNumber(int startIndex);
    public boolean changeMemoryLevel(int MemoryLevel);
	public int getNextIndexNumber(int startIndex);
	public int reserveNewIndexNumber();
    public boolean clear();
	public void closeFiles(int flushMode);
	public boolean existID(int fid1);
	public boolean existID(int fid1, int fid2);
	public void flushFiles(int flushMode);
	public int getMaxIndexNumber();
	public int getMemoryLevel();
	public int getMinIndexNumber();
	public DataEntityIterator_PK2 getMultipleDataEntities(int fid1);
	public DataEntityIterator_PK2 getMultipleDataEntities(int fid1, int filterID2minValue,
			boolean filterID2invert, int maxResultsSize, int maxResultsValue);
	public DataEntity getSingleDataEntity(int fid1, int fid2);
	public boolean isEmpty();
	public boolean writeMultipleDataEntities(DataEntity[] file2, boolean optimize);
	public boolean writeSingleDataEntity(DataEntity file2);
	public boolean appendMultipleDataEntities(DataEntity[] file2, boolean optimize);
	public boolean appendSingleDataEntity(DataEntity file2);

    public int getWorkingMode();
    public void setWorkingMode(int newMode);
}
