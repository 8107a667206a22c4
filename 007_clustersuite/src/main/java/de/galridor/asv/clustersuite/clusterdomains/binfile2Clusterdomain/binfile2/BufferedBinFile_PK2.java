/*
 * Stores records under an integer key ID1 and a sub-key ID2 in a data file, with a separate index
 * file that holds each ID1's offset in a slot numbered by the ID1 itself. The index is a
 * memory-mapped buffer plus an in-memory add buffer for new highest IDs. addIndex fills that add
 * buffer, getOffsetOfID and existID read both buffers, and flushIndexFile appends the add buffer
 * to the index file and maps it again. Records in the data file are framed by headers of four
 * kinds: chunk start, chunk entity, chunk end and isolated entity. writeHeader and readHeader
 * encode and decode these headers, and the size-header routines encode the available and used data
 * lengths according to mode_fixedSize. The public write and append methods split their input into
 * runs of equal ID1. Each run goes through a TempVariables environment, which carries the decoded
 * header, size and result fields from one step to the next.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The mode fields set in the constructor (fixed size, offset width, hashing) select the byte
 * layout that every header and size-header routine writes and decodes.
 */
public class BufferedBinFile_PK2 implements BinFile_PK2 {

    private static final int BufferedElementsCount = 256 * 256;
    private static final int BufferedElementsSize = 256 * 2048;

    // /////////////////////////// constant fields
    // type for 1 element in a Chunk of elements with the same ID1
    private static final int DataEntityHeaderType_ChunkEntity = 3;
    private static final int DataEntityHeaderType_EndBlock = 4; // last element
    // of a chunk
    private static final int DataEntityHeaderType_IsolatedDataEntity = 1; // data
    // entity
    // where
    // no
    // other
    // data
    // entities
    // exists
    private static final int DataEntityHeaderType_StartBlock = 2; // first
    // element
    // of a
    // chunk
    private static final int DataEntityHeaderType_Unknown = 0;

    /**
     * Largest offset addIndex will store in an int slot. A larger offset makes addIndex call
     * flushIndexFile(2) and then call itself again with the same arguments.
     */
    private static final int max_BinFileSizeForSmallOffsets = 2136997887;
    /**
     * needsOptimization returns true when the share of out-of-order elements goes above this
     * fraction. The check applies only once there are more than 1000 distinct elements.
     */
    private static final float max_outOfOrderPercentage = 0.5f;
    private static final int stat_StatisticBufferSize = 26; // size of statistic
    // buffer in bytes

    // /////////////////////////// temp. variables for given modes
    protected class TempVariables { // workingenvironment, grouping, of
	// sometimes needed temporary variables

	ByteBuffer act_bb;
	/**
	 * Entities queued for appending under one ID1. Only the first act_dataEntitiesToAppendLength
	 * slots belong to the current run; the array can be longer because the shared
	 * standardWriteArray is reused across runs.
	 */
	DataEntity[] act_dataEntitiesToAppend;
	int act_dataEntitiesToAppendLength;
	/**
	 * Bytes handled by writePlainData and readPlainData. preparePlainDataForWrite points it either
	 * at the entity's own array or at the zero-padded act_emptyData.
	 */
	byte[] act_dataEntity_plainDataBackingArray;
	/**
	 * Read and written only when mode_useHashing is set. Its width is 4 or 8 bytes, following
	 * mode_offsetSize.
	 */
	long act_dataEntityHeader_HashSynonymOffset;
	/**
	 * Wraps act_dataEntityHeader_headerBackingArray. readData fills the array at increasing
	 * offsets, and getInt/getLong read it from the buffer position, so readHeader and writeHeader
	 * clear the buffer first to start at byte 0.
	 */
	ByteBuffer act_dataEntityHeader_header;
	byte[] act_dataEntityHeader_headerBackingArray;
	/**
	 * In readHeader, an ID2 of 0 marks a chunk start or end. insertEntityToResults counts entities
	 * with ID2 above 0 separately as positive.
	 */
	int act_dataEntityHeader_ID2;
	/**
	 * Holds the offset with its highest bit removed; that bit serves as the flag in the encoded
	 * field.
	 */
	long act_dataEntityHeader_NextOffset;
	long act_dataEntityHeader_OffsetOfPrimaryEntity;
	boolean act_dataEntityHeader_overWrittenData;
	/**
	 * readHeader sets this on a start block and clears it on an end block or an isolated entity.
	 * Headers must therefore be read in file order for chunk entities to be recognised.
	 */
	boolean act_dataEntityHeader_ReadingInChunk; // true == next read will read a
	// entity of a chunk
	int[] act_dataEntityHeader_SizeHeaderBackingArray;
	/**
	 * Total header length in bytes, including the size header when one is present.
	 */
	int act_dataEntityHeader_SizeOfHeader;
	int[] act_dataEntityHeader_SizeOfPlainData; // 0 = available size,
	// 1 = used size
	int act_dataEntityHeader_SizeOfSizeHeader;
	/**
	 * Element count taken from a chunk start header.
	 */
	int act_dataEntityHeader_StartBlockElements;
	/**
	 * Holds one of the DataEntityHeaderType_ constants; writeHeader rejects
	 * DataEntityHeaderType_Unknown.
	 */
	byte act_dataEntityHeader_Type;

	/**
	 * Shared scratch array that serves as padding for writes and as raw size-header bytes for
	 * reads. ensureEmptyDataCapacity replaces it together with act_emptyDataByteBuffer, so both
	 * always refer to the same array.
	 */
	byte[] act_emptyData;
	ByteBuffer act_emptyDataByteBuffer;
	FileBuffer act_fb;
	ByteBuffer act_MasterBlock;
	byte[] act_MasterBlock_BackingArray;
	int act_MasterBlock_BackingArrayLength;
	boolean act_MasterBlock_hasChanged;
	/**
	 * resetValuesBeforeMultipleRead sizes a new result array as the smaller of this count and
	 * read_maxElements.
	 */
	int act_MasterBlock_NumElement;
	int act_MasterBlock_NumPositiveElement;
	long act_MasterBlock_Offset;
	long act_MasterBlock_OffsetFirstElement;
	long act_MasterBlock_OffsetHashTable;
	long act_MasterBlock_OffsetLastElement;
	long act_offset;

	int act_readLastID2;

	// all elements that are read or written in Masterblock,
	// null if no values are to process
	protected DataEntity[] dataEntitiesToReadOrWrite;

	/**
	 * A copy of the outer FlushCounter, taken through getFlushCounter when the environment is
	 * created.
	 */
	protected int FlushCounter;

	protected boolean read_filterID2_invert;
	protected int read_filterID2_minValue;
	/**
	 * Caps how far insertEntityToResults grows the result array in one step.
	 */
	protected int read_maxElements;
	protected int read_maxSize;
	/**
	 * The ID1 the current run targets. The write methods set it before calling existID on it.
	 */
	protected int read_nextID1;
	protected int returned_elements;
	protected int returned_elementsPositive;
	/**
	 * insertEntityToResults decrements this once per stored entity and uses it as a bound when
	 * growing the array.
	 */
	protected int returned_left;
	protected int returned_leftPositive;
	protected int returned_size;

	private TempVariables() {
	}
    }

    /**
     * addIndexFileByteBuffer has int and long views, and only the one matching mode_offsetSize is
     * used. flushIndexFile recreates both views after clearing the byte buffer, so they span the
     * whole buffer again.
     */
    private ByteBuffer addIndexFileByteBuffer = null;
    private IntBuffer addIndexFileIntBuffer = null;
    private LongBuffer addIndexFileLongBuffer = null;
    /**
     * resetAllValues sets this to 256 * 1024.
     */
    private int addIndexFileMaxSize;
    private FileChannel dataChannelRW = null;
    private RandomAccessFile dataFileBufferAccess = null;
    private RandomAccessFile dataFileRAF = null;

    /**
     * Base path: clear() deletes fileName + ".idx" and fileName + ".bin".
     */
    private String fileName = null;
    /**
     * Copied into each new environment by newReadEnv and newWriteEnv.
     */
    private int FlushCounter = 0;

    private FileChannel indexChannelRW = null;

    // fuer indexfile
    private ByteBuffer indexFileByteBuffer = null;

    /**
     * Views of the mapped index. Slot n holds the offset for ID1 n, as an int with small offsets
     * or as a long otherwise; getOffsetOfID uses the view's limit as the boundary with the add
     * buffer.
     */
    private IntBuffer indexFileIntBuffer = null;

    private LongBuffer indexFileLongBuffer = null;

    private RandomAccessFile indexFileRAF = null;

    // Statistic
    private int max_wastedSizeInFile;
    /**
     * Highest ID1 that has an index slot. resetAllValues sets it to -1, which makes isEmpty true
     * and makes getOffsetOfID return -1 for every ID.
     */
    private int maxIndexNumber;

    // /////////////////////////// standard modes
    private int memoryLevel = 1; // if memorylevel > 0, index file will be
    // loaded into memory
    private int mode_fixedSize = -1; // Groesse der values, 0 = keine begrenzung,
    // -1 == needs sizeheader -2 with
    // overwrite-feature -> sizeheader is 8 bytes
    // -3 wie -2 aber sizeheader wird so klein wie
    // moeglich gehalten, erst wenn Groesse wirklich
    // ueberschritten wird, wird auf 8Byte Groesse
    // gewechselt
    private int mode_offsetSize;
    private boolean mode_useHashing = false; // is this file working in hash
    // mode or not
    private boolean mode_useSmallOffsets = true; // if true use only small
    // offsets
    private int reservedIndexNumber; // highest granted indexNumber
    private LinkedHashMap<Integer, DataEntity> standardAppendDuplicateRemovalMap;

    /**
     * Holds one ID1 run at a time. It only ever grows, and a null follows the run whenever the
     * array is longer than the run.
     */
    private DataEntity[] standardWriteArray;
    // vorinitialisierte Variablen,zur Performancesteigerung
    private TempVariables standardWriteEnvironment;
    /**
     * Reused sort buffer, refilled by SortDataEntitiesToStandardWriteArraySort.
     */
    private ArrayList<DataEntity> standardWriteSortArray;

    /**
     * needsOptimization compares this against stat_GlobalNumberOfDistinctElements.
     */
    private int stat_ElementsOutOfOrder = 0;
    private int stat_GlobalNumberOfDistinctElements = 0;

    private int stat_wastedSizeInFile = 0;

    /**
     * Uses 8-byte offsets and no hashing.
     */
    public BufferedBinFile_PK2(String fileName, int fixedSize,
	    int maxWastedDiskSpace) {
	this(fileName, fixedSize, maxWastedDiskSpace, false, false);
    }

    /**
     * smallOffsetsForIndexing selects 4-byte offsets when true and 8-byte offsets otherwise;
     * maxWastedDiskSpace is the byte limit that needsOptimization checks stat_wastedSizeInFile
     * against.
     */
    public BufferedBinFile_PK2(String fileName, int fixedSize,
	    int maxWastedDiskSpace, boolean smallOffsetsForIndexing,
	    boolean use_Hashing) {
	max_wastedSizeInFile = maxWastedDiskSpace;
	this.fileName = fileName;

	// mode_fixedSize must be set before newWriteEnv runs, because newWriteEnv copies it into the
	// new environment's plain-data sizes.
	mode_fixedSize = fixedSize;

	mode_useSmallOffsets = smallOffsetsForIndexing;
	if (mode_useSmallOffsets) {
	    mode_offsetSize = 4;
	} else {
	    mode_offsetSize = 8;
	}
	mode_useHashing = use_Hashing;

	// workingenvironment to prevent dynamic allocation and
	// garbagecollection
	standardWriteEnvironment = newWriteEnv();
	standardAppendDuplicateRemovalMap = new LinkedHashMap<Integer, DataEntity>();
	standardWriteArray = new DataEntity[1];
	standardWriteSortArray = new ArrayList<DataEntity>();

	loadFiles();
    }

    /**
     * adds or overwrites the index entry of ID, new highest IDs are appended to
     * the add buffer
     */
    private boolean addIndex(int ID, long offset) {
	int i, k;
	int start, max;

	// Slot ID is in the mapped index when ID is below that buffer's capacity; otherwise it is in
	// the add buffer at ID minus that capacity. For example, with a capacity of 100, ID 130 goes
	// to add slot 30.
	if (!mode_useSmallOffsets) { // use long
	    // Before a new highest ID is stored, the gap maxIndexNumber+1 to ID-1 is filled with -1,
	    // so getOffsetOfID returns -1 for those IDs and existID reports them as absent.
	    if (ID > maxIndexNumber) { // new highest entry
		// add to buffer
		for (i = maxIndexNumber + 1; i < ID;) {
		    // start is the add-buffer slot of i, and max is ID's slot clipped to the add buffer's
		    // capacity. Example: index capacity 100, add capacity 50, maxIndexNumber 109, ID 120
		    // gives start 10 and max 20, so slots 10 to 19 (IDs 110 to 119) are set to -1.
		    start = i - indexFileLongBuffer.capacity();
		    max = Math.min(addIndexFileLongBuffer.capacity(), ID
			    - indexFileLongBuffer.capacity());

		    for (k = max - 1; k >= start; k--) {
			addIndexFileLongBuffer.put(k, -1l);
		    }
		    // Moves i past the slots just filled. In the example i becomes 120, which ends the
		    // loop.
		    i += max - start;

		    // When the gap reaches the end of the add buffer, maxIndexNumber must be raised first,
		    // because flushIndexFile derives the number of entries to write from it. The flush
		    // moves those entries into the index file, and the add buffer then starts after them.
		    if (i - indexFileLongBuffer.capacity() >= addIndexFileLongBuffer
			    .capacity()) {
			maxIndexNumber = addIndexFileLongBuffer.capacity()
				+ indexFileLongBuffer.capacity() - 1;
			flushIndexFile(0);
		    }
		}
		// The same flush applies when ID itself falls past the end of the add buffer.
		if (ID - indexFileLongBuffer.capacity() >= addIndexFileLongBuffer
			.capacity()) {
		    maxIndexNumber = addIndexFileLongBuffer.capacity()
			    + indexFileLongBuffer.capacity() - 1;
		    flushIndexFile(0);
		}
		addIndexFileLongBuffer.put(ID - indexFileLongBuffer.capacity(),
			offset);
		// Raised only after the slot has been written, since getOffsetOfID reads every ID up to
		// maxIndexNumber.
		maxIndexNumber = ID;
		return true;
	    } else {
		// An ID at or below maxIndexNumber is overwritten in place, with no gap filling.
		if (ID < indexFileLongBuffer.capacity()) {
		    indexFileLongBuffer.put(ID, offset);
		} else {
		    addIndexFileLongBuffer.put((ID - indexFileLongBuffer
			    .capacity()), offset);
		}
	    }
	} else {
	    // An offset above max_BinFileSizeForSmallOffsets does not go into an int slot.
	    // flushIndexFile(2) runs and then addIndex is called again with the same arguments.
	    if (offset > max_BinFileSizeForSmallOffsets) {
		flushIndexFile(2);
		addIndex(ID, offset);
	    } else {
		// The int path mirrors the long path above, with 4-byte slots.
		if (ID > maxIndexNumber) { // new highest entry
		    // add to buffer
		    for (i = maxIndexNumber + 1; i < ID;) {
			start = i - indexFileIntBuffer.capacity();
			max = Math.min(addIndexFileIntBuffer.capacity(), ID
				- indexFileIntBuffer.capacity());

			for (k = max - 1; k >= start; k--) {
			    addIndexFileIntBuffer.put(k, -1);
			}
			i += max - start;

			if (i - indexFileIntBuffer.capacity() >= addIndexFileIntBuffer
				.capacity()) {
			    maxIndexNumber = addIndexFileIntBuffer.capacity()
				    + indexFileIntBuffer.capacity() - 1;
			    flushIndexFile(0);
			}
		    }
		    if (ID - indexFileIntBuffer.capacity() >= addIndexFileIntBuffer
			    .capacity()) {
			maxIndexNumber = addIndexFileIntBuffer.capacity()
				+ indexFileIntBuffer.capacity() - 1;
			flushIndexFile(0);
		    }

		    // The cast to int follows the limit check above, so the stored offset is at most
		    // max_BinFileSizeForSmallOffsets.
		    addIndexFileIntBuffer.put(
			    ID - indexFileIntBuffer.capacity(), (int) offset);
		    maxIndexNumber = ID;
		    return true;
		} else {
		    if (ID < indexFileIntBuffer.capacity()) {
			indexFileIntBuffer.put(ID, (int) offset);
		    } else {
			addIndexFileIntBuffer.put(
				ID - indexFileIntBuffer.capacity(), (int) offset);
		    }
		}
	    }
	}
	return true;
    }

    /**
     * Splits values into runs of equal ID1 and hands each run to the private overload in one new
     * write environment. Input ends at the first null. Without sort, runs follow the given order,
     * so a repeated ID1 that is not adjacent produces separate runs. The result is always true.
     */
    public boolean appendMultipleDataEntities(DataEntity[] values, boolean sort) {
	// Empty input, or input whose first element is null, writes nothing.
	if (values == null || values.length == 0 || values[0] == null) {
	    return true;
	}
	int actualIndex;
	DataEntity actdataentitiy;
	int actID1;
	int firstindex;
	TempVariables env;
	env = newWriteEnv();
	DataEntity[] sortArrayBackingArray = (DataEntity[]) null;
	int max = 0;

	if (sort) {
	    SortDataEntitiesToStandardWriteArraySort(values);
	    sortArrayBackingArray = (DataEntity[]) standardWriteSortArray
		    .toArray(new DataEntity[standardWriteSortArray.size()]);
	    max = standardWriteSortArray.size();
	} else {
	    sortArrayBackingArray = values;

	    // Counts the non-null prefix, which is all that gets processed.
	    for (max = 0; (max < values.length) && (values[max] != null); max++)
		;
	}
	firstindex = 0;
	actID1 = sortArrayBackingArray[0].getID1Key();

	actdataentitiy = null;

	// The loop runs one step past the end (actualIndex == max) so that the last run is flushed
	// without a sentinel. With ID1 keys 5, 5, 7 the runs are [0,2) at index 2 and [2,3) at index
	// 3.
	for (actualIndex = 0; actualIndex <= max; actualIndex++) {
	    if (actualIndex != max) {
		actdataentitiy = sortArrayBackingArray[actualIndex];
	    }
	    if ((actualIndex == max) || (actdataentitiy.getID1Key() != actID1)) {
		// standardWriteArray only grows and is shared across calls and runs.
		if (standardWriteArray.length < actualIndex - firstindex) {
		    standardWriteArray = new DataEntity[actualIndex
			    - firstindex];
		}

		System.arraycopy(sortArrayBackingArray, firstindex,
			standardWriteArray, 0, actualIndex - firstindex);
		// Marks the slot after the run with null, so an entry left over from an earlier, longer
		// run does not follow it.
		if (actualIndex - firstindex < standardWriteArray.length) {
		    standardWriteArray[actualIndex - firstindex] = null;
		}

		// analog zu appendSingle vars setzen
		env.read_nextID1 = actID1;

		env.act_dataEntitiesToAppend = standardWriteArray;
		// The run length travels separately from the array, because the array can be longer than
		// the run.
		env.act_dataEntitiesToAppendLength = actualIndex - firstindex;

		// The sort flag is passed as the removeduplicates argument.
		appendMultipleDataEntities(env, sort);

		// The next run starts here. On the final pass actID1 stays unchanged, because
		// actdataentitiy is still the last element.
		firstindex = actualIndex;
		if (actualIndex != max) {
		    actID1 = actdataentitiy.getID1Key();
		}
	    }
	}

	return true;
    }

    /*
     * Appends the dataentities of the environment to the file
     */
    private boolean appendMultipleDataEntities(TempVariables env,
	    boolean removeduplicates) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Appends one entity without checking whether the ID1 already exists, unlike
     * writeSingleDataEntity.
     */
    public boolean appendSingleDataEntity(DataEntity data) {
	int ID1 = data.getID1Key();
	// IDs below 1 are refused, matching getOffsetOfID, which treats them as absent.
	if (ID1 < 1) {
	    return false;
	}

	// Reuses the shared environment's one-slot array rather than allocating a new one.
	standardWriteEnvironment.act_dataEntitiesToAppend[0] = data;
	standardWriteEnvironment.act_dataEntitiesToAppendLength = 1;

	return appendMultipleDataEntities(standardWriteEnvironment, false);

    }

    /**
     * Stores the level and always returns true.
     */
    public boolean changeMemoryLevel(int memorylevel) {
	memoryLevel = memorylevel;
	// A positive level asks MappedByteBuffer.load to bring the mapped index into memory. Zero or
	// below only records the level.
	if (memorylevel > 0) {
	    ((MappedByteBuffer) indexFileByteBuffer).load();
	}
	return true;
    }

    public boolean clear() {
	// The files are closed before deletion, and loadFiles then opens them again; false means a
	// file could not be deleted.
	closeFiles(0);
	// Stays true when neither file existed.
	boolean deleted = true;
	File indexFile = new File(fileName + ".idx");
	File dataFile = new File(fileName + ".bin");
	if (indexFile.exists() || dataFile.exists()) {
	    if (indexFile.exists()) {
		// delete() is evaluated before the && operand, so the data file is still deleted even if
		// deleting the index file failed.
		deleted = indexFile.delete() && deleted;
	    }
	    if (dataFile.exists()) {
		deleted = dataFile.delete() && deleted;
	    }
	}
	loadFiles();
	return deleted;
    }

    public void closeFiles(int flushmode) {
	throw new Error(
		"Unresolved compilation problem: \n\tThe method closeBufferFile() is undefined for the type RandomAccessFile\n");
    }

    /**
     * Only a positive stored offset counts as present. The -1 gap fill, the -1 out-of-range result
     * and 0 all read as absent.
     */
    public boolean existID(int ID) {
	if (getOffsetOfID(ID) <= 0l) {
	    return false;
	} else {
	    return true;
	}
    }

    public boolean existID(int ID1, int ID2) {
	return false;
    }

    protected void flushBinFile(int flushmode) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method commitAllBuffers() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method closeBufferFile() is undefined for the type RandomAccessFile\n");
    }

    /*
     * flushes the index file and the bin file
     */
    public void flushFiles(int flushmode) {
	System.out.println("Flushing files");

	flushIndexFile(flushmode);
	flushBinFile(flushmode);
    }

    /**
     * writes the buffered index entries to the index file and maps the index
     * file again
     */
    protected void flushIndexFile(int flushmode) {
	// Entry count already held in the index file, read before the mapping is dropped below.
	int indexes_in_file = 0;
	if (mode_useSmallOffsets) {
	    indexes_in_file = indexFileIntBuffer.capacity();
	} else {
	    indexes_in_file = indexFileLongBuffer.capacity();
	}

	// Changes to the mapping are forced to disk first. A mapping is released only when it is
	// collected, so the reference is cleared and a collection is requested before the file is
	// appended to.
	if (indexFileByteBuffer.capacity() > 0) {
	    ((MappedByteBuffer) indexFileByteBuffer).force();
	    indexFileByteBuffer = null;
	    System.gc();
	}

	try {
	    addIndexFileByteBuffer.position(0);

	    // number of entries to write is the part of maxIndexNumber
	    // beyond the entries already in the file
	    if (mode_useSmallOffsets) {
		// The limit is the entry width times the entries beyond the file. For example, with small
		// offsets, 100 entries in the file and maxIndexNumber 129, the limit is 4 × 30 = 120
		// bytes.
		addIndexFileByteBuffer
			.limit(4 * (maxIndexNumber - indexes_in_file + 1));
	    } else {
		addIndexFileByteBuffer
			.limit(8 * (maxIndexNumber - indexes_in_file + 1));
	    }

	    // Positioning at the current size appends after the existing entries. force(true) also
	    // writes file metadata, and the whole file is then mapped again so the new entries become
	    // part of the mapped views.
	    indexChannelRW.position(indexChannelRW.size());
	    indexChannelRW.write(addIndexFileByteBuffer);
	    indexChannelRW.force(true);
	    indexFileByteBuffer = indexChannelRW.map(
		    FileChannel.MapMode.READ_WRITE, 0, indexChannelRW.size());
	} catch (IOException e) {
	    // Any IO failure here ends the process with status -1.
	    e.printStackTrace();
	    System.exit(-1);
	}
	// The new views start at slot 0 with the full mapped length, and getOffsetOfID relies on their
	// limit.
	indexFileByteBuffer.clear();
	indexFileIntBuffer = indexFileByteBuffer.asIntBuffer();
	indexFileLongBuffer = indexFileByteBuffer.asLongBuffer();
	indexFileByteBuffer.clear();
	indexFileIntBuffer.clear();
	indexFileLongBuffer.clear();

	// The old add-buffer contents are not erased. addIndex overwrites slots as it uses them,
	// writing -1 for gaps.
	addIndexFileByteBuffer.clear();
	addIndexFileIntBuffer = addIndexFileByteBuffer.asIntBuffer();
	addIndexFileLongBuffer = addIndexFileByteBuffer.asLongBuffer();
	addIndexFileIntBuffer.clear();
	addIndexFileLongBuffer.clear();
    }

    protected int getFlushCounter() {
	return this.FlushCounter;
    }

    public int getMaxIndexNumber() {
	return maxIndexNumber;
    }

    public int getMemoryLevel() {
	return memoryLevel;
    }

    /**
     * Scans from 1 and returns -1 when no ID exists.
     */
    public int getMinIndexNumber() {
	return getNextIndexNumber(1);
    }

    /**
     * Method wrapper for iterator for multiple read
     */
    public DataEntityIterator_PK2 getMultipleDataEntities(int ID1) {
	// The standard filter values set no ID2 filter.
	return new BufferedBinFile_DataEntityIterator_PK2(this, ID1,
		BinFile_PK2.GETMULTIPLE_STANDARDVALUES_FILTERMINVAlUE,
		BinFile_PK2.GETMULTIPLE_STANDARDVALUES_FILTERINVERT,
		BinFile_PK2.GETMULTIPLE_STANDARDVALUES_MAXELEMENTS,
		BinFile_PK2.GETMULTIPLE_STANDARDVALUES_MAXSIZE);
    }

    public DataEntityIterator_PK2 getMultipleDataEntities(int ID1,
	    int filter_minValue, boolean filter_invert, int maxElements,
	    int maxSize) {
	return new BufferedBinFile_DataEntityIterator_PK2(this, ID1,
		filter_minValue, filter_invert, maxElements, maxSize);
    }

    protected boolean getMultipleDataEntities(TempVariables env) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe constructor DataEntity() is undefined\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe constructor DataEntity() is undefined\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Scans linearly upward from max(1, start) to maxIndexNumber and returns -1 when nothing
     * exists. The cost grows with the distance scanned.
     */
    public int getNextIndexNumber(int start) {
	start = Math.max(1, start);
	for (int numb = start; numb <= maxIndexNumber; numb++) {
	    if (existID(numb)) {
		return numb;
	    }
	}
	return -1;
    }

    /*
     * returns the offset of the indexentity that belongs to the given ID1 returns
     * -1 if no offset available
     */
    protected long getOffsetOfID(int ID1) {
	// IDs above maxIndexNumber or below 1 return -1 without touching the buffers, so slot 0 is
	// never returned.
	if ((maxIndexNumber < ID1) || (ID1 < 1)) {
	    return -1;
	}

	if (mode_useSmallOffsets) {
	    // The mapped view's limit is the split point. With limit 100, ID 99 comes from mapped slot
	    // 99 and ID 100 from add slot 0; the int value is widened to long, so a gap slot reads as
	    // -1.
	    final int iIbSize = indexFileIntBuffer.limit();
	    if (ID1 < iIbSize) {
		return indexFileIntBuffer.get(ID1);
	    }
	    return addIndexFileIntBuffer.get(ID1 - iIbSize);
	} else {
	    final int ilbSize = indexFileLongBuffer.limit();
	    if (ID1 < ilbSize) {
		return indexFileLongBuffer.get(ID1);
	    }
	    return addIndexFileLongBuffer.get(ID1 - ilbSize);
	}
    }

    /**
     * Scans downward from min(maxIndexNumber, start) to 1 and returns -1 when nothing exists.
     */
    public int getPreviosIndexNumber(int start) {
	start = Math.min(maxIndexNumber, start);
	for (int numb = start; numb > 0; numb--) {
	    if (existID(numb)) {
		return numb;
	    }
	}
	return -1;
    }

    private long getPrimaryOffsetOfID2(TempVariables env, int ID2) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    public DataEntity getSingleDataEntity(int ID1, int ID2) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe constructor DataEntity() is undefined\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    public int getWorkingMode() {
	return 0;
    }

    private void insertEntityToResults(DataEntity actEntity,
	    TempVariables env) {
	// Updates the counters before storing. returned_left and returned_leftPositive count down.
	env.returned_left--;
	env.returned_elements++;

	// The positive count uses the environment's last decoded header ID2, so the header must have
	// been read for this entity before the call.
	if (env.act_dataEntityHeader_ID2 > 0) {
	    env.returned_leftPositive--;
	    env.returned_elementsPositive++;
	}
	env.returned_size += actEntity.getUsedMemory();

	// The check runs after the increment, so an array of length 1 is already grown on the first
	// insert, before the entity is stored at index 0.
	if (env.returned_elements >= env.dataEntitiesToReadOrWrite.length) {
	    // The new length is the smaller of read_maxElements and returned_left, or double the
	    // current length if that is not larger. Length 4 with limits 30 and 10 becomes 10; length
	    // 10 with a bound of 9 becomes 20.
	    int calcsize = Math.min(env.read_maxElements, env.returned_left);
	    DataEntity[] grownArray;
	    if (env.dataEntitiesToReadOrWrite.length >= calcsize) {
		grownArray = new DataEntity[2
			* env.dataEntitiesToReadOrWrite.length];
	    } else {
		grownArray = new DataEntity[calcsize];
	    }
	    System.arraycopy(env.dataEntitiesToReadOrWrite, 0, grownArray, 0,
		    env.dataEntitiesToReadOrWrite.length);
	    env.dataEntitiesToReadOrWrite = null;
	    env.dataEntitiesToReadOrWrite = grownArray;
	}

	// The index is one less than returned_elements because the count was incremented above.
	env.dataEntitiesToReadOrWrite[env.returned_elements - 1] = actEntity;
    }

    public boolean isEmpty() {
	// Covers both -1 after resetAllValues and 0.
	if (maxIndexNumber <= 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private boolean loadFiles() {
	throw new Error(
		"Unresolved compilation problems: \n\tType mismatch: cannot convert from SingleBufferFile_3 to RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n");
    }

    private boolean switchToBigOffsets() {
	throw new Error(
		"Unresolved compilation problem: \n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n");
    }

    /**
     * pruefe ob bin file optimiert werden muss
     */
    private boolean needsOptimization() {
	// Checked first, before the waste and order statistics.
	if (switchToBigOffsets()) {
	    return true;
	}
	if (stat_wastedSizeInFile > max_wastedSizeInFile) {
	    return true;
	}
	// The +1 keeps the divisor above zero. For example, 2000 distinct elements with 1100 out of
	// order gives 1100/2001 ≈ 0.55, which is above 0.5.
	if ((stat_GlobalNumberOfDistinctElements > 1000)
		&& (((float) stat_ElementsOutOfOrder
		/ ((float) (stat_GlobalNumberOfDistinctElements + 1))) > max_outOfOrderPercentage)) {
	    return true;
	}
	return false;
    }

    /**
     * Create new environment for read operations
     */
    protected TempVariables newReadEnv() {
	TempVariables result = new TempVariables();

	result.act_dataEntity_plainDataBackingArray = new byte[1];
	result.act_dataEntitiesToAppend = new DataEntity[1];
	result.act_dataEntitiesToAppendLength = 1;
	// 32 bytes cover the longest header writeHeader produces: ID2 4, next offset 8, hash 8 and
	// size header 8 come to 28 bytes.
	result.act_dataEntityHeader_headerBackingArray = new byte[32];

	result.act_dataEntityHeader_header = ByteBuffer
		.wrap(result.act_dataEntityHeader_headerBackingArray);
	result.act_dataEntityHeader_SizeHeaderBackingArray = new int[2];
	result.act_dataEntityHeader_SizeOfSizeHeader = 16;
	result.act_dataEntityHeader_SizeOfPlainData = new int[2];
	// For fixed or unlimited sizes the available and used sizes are known in advance. In
	// size-header modes they stay 0 until readSizeHeaderFromFile sets them.
	if (mode_fixedSize >= 0) {
	    result.act_dataEntityHeader_SizeOfPlainData[0] = mode_fixedSize;
	    result.act_dataEntityHeader_SizeOfPlainData[1] = mode_fixedSize;
	}
	result.act_dataEntityHeader_HashSynonymOffset = 0;
	result.act_dataEntityHeader_ID2 = 0;
	result.act_dataEntityHeader_NextOffset = 0;
	result.act_dataEntityHeader_OffsetOfPrimaryEntity = 0;
	result.act_dataEntityHeader_overWrittenData = false;
	result.act_dataEntityHeader_ReadingInChunk = false;
	result.act_dataEntityHeader_StartBlockElements = 0;
	result.act_dataEntityHeader_Type = 0;
	result.act_emptyData = new byte[32];
	result.act_emptyDataByteBuffer = ByteBuffer
		.wrap(result.act_emptyData);

	result.act_MasterBlock_BackingArray = new byte[32];
	result.act_MasterBlock = ByteBuffer
		.wrap(result.act_MasterBlock_BackingArray);
	result.act_MasterBlock_BackingArrayLength = 32;
	result.act_MasterBlock_hasChanged = false;
	result.act_MasterBlock_NumElement = 0;
	result.act_MasterBlock_NumPositiveElement = 0;
	result.act_MasterBlock_Offset = 0;
	result.act_MasterBlock_OffsetFirstElement = 0;
	result.act_MasterBlock_OffsetHashTable = 0;
	result.act_MasterBlock_OffsetLastElement = 0;
	result.act_offset = 0;
	result.act_readLastID2 = 0;
	result.dataEntitiesToReadOrWrite = new DataEntity[1];
	// A snapshot taken at creation, not updated afterwards.
	result.FlushCounter = getFlushCounter();
	result.read_filterID2_invert = false;
	result.read_filterID2_minValue = Integer.MIN_VALUE;
	// Default read limits: 30 elements and 1 << 11 = 2048 bytes.
	result.read_maxElements = 30;
	result.read_maxSize = 1 << 11;
	result.read_nextID1 = 0;
	result.returned_elements = 0;
	result.returned_elementsPositive = 0;
	result.returned_left = 0;
	result.returned_leftPositive = 0;
	result.returned_size = 0;

	return result;
    }

    /**
     * Create new environment for write operations
     */
    protected TempVariables newWriteEnv() {
	// Starts in the same state as newReadEnv. The constructor uses it for
	// standardWriteEnvironment, and each multi-entity write or append creates a fresh one.
	TempVariables result = new TempVariables();

	result.act_dataEntity_plainDataBackingArray = new byte[1];
	result.act_dataEntitiesToAppend = new DataEntity[1];
	result.act_dataEntitiesToAppendLength = 1;
	result.act_dataEntityHeader_headerBackingArray = new byte[32];

	result.act_dataEntityHeader_header = ByteBuffer
		.wrap(result.act_dataEntityHeader_headerBackingArray);
	result.act_dataEntityHeader_SizeHeaderBackingArray = new int[2];
	result.act_dataEntityHeader_SizeOfSizeHeader = 16;
	result.act_dataEntityHeader_SizeOfPlainData = new int[2];

	if (mode_fixedSize >= 0) {
	    result.act_dataEntityHeader_SizeOfPlainData[0] = mode_fixedSize;
	    result.act_dataEntityHeader_SizeOfPlainData[1] = mode_fixedSize;
	}
	result.act_dataEntityHeader_HashSynonymOffset = 0;
	result.act_dataEntityHeader_ID2 = 0;
	result.act_dataEntityHeader_NextOffset = 0;
	result.act_dataEntityHeader_OffsetOfPrimaryEntity = 0;
	result.act_dataEntityHeader_overWrittenData = false;
	result.act_dataEntityHeader_ReadingInChunk = false;
	result.act_dataEntityHeader_StartBlockElements = 0;
	result.act_dataEntityHeader_Type = 0;
	result.act_emptyData = new byte[32];
	result.act_emptyDataByteBuffer = ByteBuffer
		.wrap(result.act_emptyData);

	result.act_MasterBlock_BackingArray = new byte[32];
	result.act_MasterBlock = ByteBuffer
		.wrap(result.act_MasterBlock_BackingArray);
	result.act_MasterBlock_BackingArrayLength = 32;
	result.act_MasterBlock_hasChanged = false;
	result.act_MasterBlock_NumElement = 0;
	result.act_MasterBlock_NumPositiveElement = 0;
	result.act_MasterBlock_Offset = 0;
	result.act_MasterBlock_OffsetFirstElement = 0;
	result.act_MasterBlock_OffsetHashTable = 0;
	result.act_MasterBlock_OffsetLastElement = 0;
	result.act_offset = 0;
	result.act_readLastID2 = 0;
	result.dataEntitiesToReadOrWrite = new DataEntity[1];
	result.FlushCounter = getFlushCounter();
	result.read_filterID2_invert = false;
	result.read_filterID2_minValue = Integer.MIN_VALUE;
	result.read_maxElements = 30;
	result.read_maxSize = 1 << 11;
	result.read_nextID1 = 0;
	result.returned_elements = 0;
	result.returned_elementsPositive = 0;
	result.returned_left = 0;
	result.returned_leftPositive = 0;
	result.returned_size = 0;

	return result;
    }

    // /////////// private low level technical io functions
    /**
     * Schreibe zu schreibendes dataentity rein (auf fixes length padden bei
     * mode_fixedSize > 0), kopiere valuearray von dataentity wenn nicht gleiche
     * laenge (neues array), wenn anderes backingarray innerhalb eines dataentities
     * vorliegt oder noetig ist.
     */
    private boolean preparePlainDataForWrite(TempVariables env,
	    DataEntity actDataEntity, boolean append) {
	// Unlimited size leaves act_dataEntity_plainDataBackingArray untouched and returns true.
	if (mode_fixedSize == 0) {	// no fixed size
	    return true;
	}
	// For example, with a fixed size of 8 and a used length of 5, the 5 bytes are copied into a
	// zeroed act_emptyData and followed by 3 zero bytes. Data that is not shorter is passed on in
	// the entity's own array.
	if (mode_fixedSize > 0) {	// no sizeheader needed, padding if necessary
	    if (actDataEntity.getPlainData_usedLength() < mode_fixedSize) {
		ensureEmptyDataCapacity(env, mode_fixedSize);
		Arrays.fill(env.act_emptyData, (byte) 0);
		System.arraycopy(actDataEntity.getPlainData(), 0, env.act_emptyData, 0, actDataEntity.getPlainData_usedLength());
		env.act_dataEntity_plainDataBackingArray = env.act_emptyData;
		return true;	// padded
	    } else {
		env.act_dataEntity_plainDataBackingArray = actDataEntity.getPlainData();
		return true;
	    }
	}
	// mode_fixedSize < 0: sizeheader needed
	env.act_dataEntity_plainDataBackingArray = actDataEntity.getPlainData();
	// Size-header modes: used comes from the entity. On append, available becomes max(used,
	// mode_offsetSize), so 2 used bytes with 4-byte offsets reserve 4.
	env.act_dataEntityHeader_SizeOfPlainData[1] = actDataEntity.getPlainData_usedLength();
	// When not appending, available keeps the value already in the environment and is compared
	// against the new used length.
	if (append) {
	    env.act_dataEntityHeader_SizeOfPlainData[0] = env.act_dataEntityHeader_SizeOfPlainData[1];
	    env.act_dataEntityHeader_SizeOfPlainData[0] = Math.max(env.act_dataEntityHeader_SizeOfPlainData[0], mode_offsetSize);
	}
	// If the data does not fit, used is set to mode_offsetSize and false is returned.
	// readSizeHeaderFromFile in mode -1 likewise turns the 0xFFFF overwritten marker into
	// mode_offsetSize.
	if (env.act_dataEntityHeader_SizeOfPlainData[0] < env.act_dataEntityHeader_SizeOfPlainData[1]) {
	    env.act_dataEntityHeader_SizeOfPlainData[1] = mode_offsetSize;
	    return false;
	}
	// writePlainData writes available bytes, so a shorter array is copied whole into zeroed
	// act_emptyData. For example, available 4 and an array of length 2 gives 2 data bytes followed
	// by 2 zeros.
	if (env.act_dataEntity_plainDataBackingArray.length < env.act_dataEntityHeader_SizeOfPlainData[0]) { // padding
	    ensureEmptyDataCapacity(env, env.act_dataEntityHeader_SizeOfPlainData[0]);
	    Arrays.fill(env.act_emptyData, (byte) 0);
	    if (env.act_dataEntity_plainDataBackingArray != null) {
		System.arraycopy(env.act_dataEntity_plainDataBackingArray, 0, env.act_emptyData, 0, env.act_dataEntity_plainDataBackingArray.length);
	    }
	    env.act_dataEntity_plainDataBackingArray = env.act_emptyData;
	    return true;	// padded
	}
	return true;	// no padding needed
    }

    private void ensureEmptyDataCapacity(TempVariables env, int size) {
	// Grows only, and does not keep the old contents. Callers fill the array with zeros after
	// this.
	if (env.act_emptyData.length < size) {
	    env.act_emptyData = new byte[size];
	    env.act_emptyDataByteBuffer = ByteBuffer.wrap(env.act_emptyData);
	}
    }

    private void readData(TempVariables env, byte[] data, int startOffset, int dataBytesLeft) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Reads Header for environment, the size values are read by
     * readSizeHeaderFromFile
     */
    private void readHeader(TempVariables env) {
	env.act_bb.remaining();

	int headerBackingArrayOffset = 0;
	// Clearing resets the read position to byte 0, keeping getInt/getLong in step with readData,
	// which fills the backing array at headerBackingArrayOffset.
	env.act_dataEntityHeader_header.clear();

	env.act_dataEntityHeader_Type = DataEntityHeaderType_Unknown;
	readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, 4);
	headerBackingArrayOffset += 4;
	// Every header starts with a 4-byte ID2.
	env.act_dataEntityHeader_ID2 = env.act_dataEntityHeader_header.getInt();

	// ID2 0 is used only by start blocks and end blocks, so entities must have a non-zero ID2.
	if (env.act_dataEntityHeader_ID2 == 0) { // start or end of a chunk
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, 4);
	    headerBackingArrayOffset += 4;
	    // ByteBuffer.wrap is big-endian, so the second word's first byte carries its highest bit.
	    // A non-negative byte means a start block, whose word is the element count.
	    if (env.act_dataEntityHeader_headerBackingArray[headerBackingArrayOffset - 4] >= 0) { // chunk begin
		env.act_dataEntityHeader_Type = DataEntityHeaderType_StartBlock;
		env.act_dataEntityHeader_ReadingInChunk = true;
		env.act_dataEntityHeader_StartBlockElements = env.act_dataEntityHeader_header.getInt(); // Anzahl der Elemente in diesem Block
		env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset;
		return;
	    }
	    // highest bit set: end of chunk with next offset
	    env.act_dataEntityHeader_Type = DataEntityHeaderType_EndBlock;
	    env.act_dataEntityHeader_ReadingInChunk = false;
	    // With small offsets the next offset is the 4 bytes already read. With long offsets 4 more
	    // are read and getLong covers bytes 4 to 11, because no getInt was used on this path.
	    if (mode_useSmallOffsets) {
		env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header.getInt() & 0x7FFFFFFF;
	    } else {
		readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, 4);
		headerBackingArrayOffset += 4;
		env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header.getLong() & 0x7FFFFFFFFFFFFFFFl;
	    }
	    env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset;
	    return; // end of chunk, jump to next element
	}

	// With hashing, the field after ID2 tells the two kinds apart. A negative value is an isolated
	// entity's flagged next offset, followed by its hash field; a non-negative value is a chunk
	// entity's hash synonym offset.
	if (mode_useHashing) {
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
	    headerBackingArrayOffset += mode_offsetSize;
	    if (mode_useSmallOffsets) {
		env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getInt();
	    } else {
		env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getLong();
	    }
	    // Matches writeHeader, which puts ID2, then the next offset with its highest bit set, then
	    // the hash field for an isolated entity, and ID2 then the hash field for a chunk entity.
	    if (env.act_dataEntityHeader_HashSynonymOffset < 0) { // negative value is the next offset of an isolated entity
		env.act_dataEntityHeader_Type = DataEntityHeaderType_IsolatedDataEntity;
		env.act_dataEntityHeader_ReadingInChunk = false;
		if (mode_useSmallOffsets) {
		    // The int is sign-extended into the long, so masking with 0x7FFFFFFFl strips both the
		    // extension and the flag. For example, 0x80000010 yields 16.
		    env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_HashSynonymOffset & 0x7FFFFFFFl;
		} else {
		    env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_HashSynonymOffset & 0x7FFFFFFFFFFFFFFFl;
		}
		readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
		headerBackingArrayOffset += mode_offsetSize;
		if (mode_useSmallOffsets) {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getInt();
		} else {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getLong();
		}
	    } else {
		env.act_dataEntityHeader_Type = DataEntityHeaderType_ChunkEntity;
	    }
	} else if (env.act_dataEntityHeader_ReadingInChunk) { // reading entity in chunk
	    env.act_dataEntityHeader_Type = DataEntityHeaderType_ChunkEntity;
	} else {
	    // Without hashing, an isolated entity carries its flagged next offset directly after ID2.
	    env.act_dataEntityHeader_Type = DataEntityHeaderType_IsolatedDataEntity;
	    env.act_dataEntityHeader_ReadingInChunk = false;
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
	    headerBackingArrayOffset += mode_offsetSize;
	    if (mode_useSmallOffsets) {
		env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header.getInt() & 0x7FFFFFFFl;
	    } else {
		env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header.getLong() & 0x7FFFFFFFFFFFFFFFl;
	    }
	}
	// The size header comes last; its length is added to the bytes consumed so far.
	readSizeHeaderFromFile(env);
	env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset + env.act_dataEntityHeader_SizeOfSizeHeader;
    }

    /**
     * Reads Header for environment (exact current offset for next read set into
     * env.act_offset) except the
     * dataEntityHeader_plainData_usedlength/maxlength (size) values
     *
     */
    private void readHeader_old(TempVariables env) {
	env.act_bb.remaining();
	boolean readHashOffset = true;
	int headerBackingArrayOffset = 0;
	env.act_dataEntityHeader_header.clear();

	env.act_dataEntityHeader_Type = DataEntityHeaderType_Unknown;
	if (env.act_dataEntityHeader_ReadingInChunk) {
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, 4);
	    headerBackingArrayOffset += 4;
	    env.act_dataEntityHeader_ID2 = env.act_dataEntityHeader_header.getInt();
	    if (env.act_dataEntityHeader_ID2 == 0) { // end of chunk
		env.act_dataEntityHeader_Type = DataEntityHeaderType_EndBlock;
		env.act_dataEntityHeader_ReadingInChunk = false;
		readData(env, env.act_dataEntityHeader_headerBackingArray,
			headerBackingArrayOffset, mode_offsetSize);
		headerBackingArrayOffset += mode_offsetSize;
		if (mode_useSmallOffsets) {
		    env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header.getInt();
		} else {
		    env.act_dataEntityHeader_NextOffset = env.act_dataEntityHeader_header
			    .getLong();
		}
		env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset;
		return; // end of chunk, jump to next element
	    }
	    env.act_dataEntityHeader_Type = DataEntityHeaderType_ChunkEntity;
	    if (mode_useHashing) { // reads the hashoffset
		readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
		headerBackingArrayOffset += mode_offsetSize;
		if (mode_useSmallOffsets) {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getInt();
		} else {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header
			    .getLong();
		}
	    }
	    env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset;
	} else { // ID of First Element can be > 0
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, 4);
	    headerBackingArrayOffset += 4;
	    env.act_dataEntityHeader_ID2 = env.act_dataEntityHeader_header.getInt();
	    if (env.act_dataEntityHeader_ID2 == 0) { // start block is detected
		env.act_dataEntityHeader_Type = DataEntityHeaderType_StartBlock;
		env.act_dataEntityHeader_ReadingInChunk = true;

		readData(env, env.act_dataEntityHeader_headerBackingArray,
			headerBackingArrayOffset, 4);
		headerBackingArrayOffset += 4;
		env.act_dataEntityHeader_StartBlockElements = env.act_dataEntityHeader_header.getInt();
		env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset;
		return;
	    } // not a startBlock coded header

	    env.act_dataEntityHeader_Type = DataEntityHeaderType_IsolatedDataEntity;
	    env.act_dataEntityHeader_ReadingInChunk = false;
	    readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
	    headerBackingArrayOffset += mode_offsetSize;
	    if (mode_useSmallOffsets) {
		int smallOffsetValue = env.act_dataEntityHeader_header.getInt();
		if (smallOffsetValue >= 0) { // New First Element of bucket/chunk
		    // entity
		    env.act_dataEntityHeader_Type = DataEntityHeaderType_ChunkEntity;
		    env.act_dataEntityHeader_ReadingInChunk = true;
		    env.act_dataEntityHeader_HashSynonymOffset = smallOffsetValue;
		    readHashOffset = false;
		} else {
		    env.act_dataEntityHeader_NextOffset = (smallOffsetValue & 0xFFFFFFFF);
		}
	    } else {
		long longOffsetValue = env.act_dataEntityHeader_header.getLong();
		if (longOffsetValue >= 0) { // New First Element of bucket/chunk
		    // entity
		    env.act_dataEntityHeader_Type = DataEntityHeaderType_ChunkEntity;
		    env.act_dataEntityHeader_ReadingInChunk = true;
		    env.act_dataEntityHeader_HashSynonymOffset = longOffsetValue;
		    readHashOffset = false;
		} else {
		    env.act_dataEntityHeader_HashSynonymOffset = (longOffsetValue & 0x7fffffffffffffffl);
		}
	    }
	    if (mode_useHashing && (readHashOffset)) {
		readData(env, env.act_dataEntityHeader_headerBackingArray, headerBackingArrayOffset, mode_offsetSize);
		headerBackingArrayOffset += mode_offsetSize;
		if (mode_useSmallOffsets) {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header.getInt();
		} else {
		    env.act_dataEntityHeader_HashSynonymOffset = env.act_dataEntityHeader_header
			    .getLong();
		}
	    }
	}
	readSizeHeaderFromFile(env);
	env.act_dataEntityHeader_SizeOfHeader = headerBackingArrayOffset + env.act_dataEntityHeader_SizeOfSizeHeader;
    }

    /**
     * Zum Einlesen des MasterBlocks (act_MasterBlock_Offset muss vorher
     * gesetzt sein)
     *
     */
    protected void readMasterBlock(TempVariables env) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Reads in plain Data for given environment (available size of
     * env.act_dataEntityHeader_SizeOfPlainData[0]) into a new array
     *
     */
    private void readPlainData(TempVariables env) {
	// Allocates a new array each call and reads available bytes, not used bytes. The used length
	// stays in act_dataEntityHeader_SizeOfPlainData[1].
	env.act_dataEntity_plainDataBackingArray = new byte[env.act_dataEntityHeader_SizeOfPlainData[0]];
	readData(env, env.act_dataEntity_plainDataBackingArray, 0, env.act_dataEntityHeader_SizeOfPlainData[0]);
    }

    /**
     * Reads in SizeHeader where encoded ints of the headerfile are automatically
     * converted to the right sizes
     */
    private final void readSizeHeaderFromFile(TempVariables env) {
	int code = 0;

	switch (mode_fixedSize) {
	    // One int carries available in its high 16 bits and used in its low 16 bits. For example,
	    // 0x00100008 gives available 16 and used 8.
	    case -1: // small sizeheader
		// code = (available size << 16 | used size)
		readData(env, env.act_emptyData, 0, 4);
		// The raw bytes land at act_emptyData[0], and clearing the wrapping buffer lets getInt
		// read them from byte 0.
		env.act_emptyDataByteBuffer.clear();
		code = env.act_emptyDataByteBuffer.getInt();
		env.act_dataEntityHeader_SizeOfSizeHeader = 4;
		env.act_dataEntityHeader_SizeHeaderBackingArray[0] = ((code >> 16) & 0x0000ffff);
		env.act_dataEntityHeader_SizeHeaderBackingArray[1] = (code & 0x0000ffff);
		// A used value of 0xFFFF is the overwritten marker; the used size then becomes
		// mode_offsetSize.
		if (env.act_dataEntityHeader_SizeHeaderBackingArray[1] == 0x0000ffff) {
		    env.act_dataEntityHeader_overWrittenData = true;
		    env.act_dataEntityHeader_SizeHeaderBackingArray[1] = mode_offsetSize;
		} else {
		    env.act_dataEntityHeader_overWrittenData = false;
		}
		env.act_dataEntityHeader_SizeOfPlainData[0] = env.act_dataEntityHeader_SizeHeaderBackingArray[0];
		env.act_dataEntityHeader_SizeOfPlainData[1] = env.act_dataEntityHeader_SizeHeaderBackingArray[1];
		return;
	    // Two full ints hold available and used.
	    case -2: // big size header
		readData(env, env.act_emptyData, 0, 8);
		env.act_emptyDataByteBuffer.clear();
		env.act_dataEntityHeader_SizeOfSizeHeader = 8;
		env.act_dataEntityHeader_SizeHeaderBackingArray[0] = env.act_emptyDataByteBuffer.getInt();
		env.act_dataEntityHeader_SizeHeaderBackingArray[1] = env.act_emptyDataByteBuffer.getInt();
		// The highest bit of used flags overwritten data and is masked off for the size.
		env.act_dataEntityHeader_overWrittenData = ((env.act_dataEntityHeader_SizeHeaderBackingArray[1] & 0x80000000) != 0);
		env.act_dataEntityHeader_SizeOfPlainData[0] = env.act_dataEntityHeader_SizeHeaderBackingArray[0];
		env.act_dataEntityHeader_SizeOfPlainData[1] = (env.act_dataEntityHeader_SizeHeaderBackingArray[1] & 0x7FFFFFFF);
		return;
	    // The first int's highest bit chooses between two forms. Clear means the 8-byte form of
	    // mode -2; set means a 4-byte form with a 15-bit available size, an overwritten flag and a
	    // 15-bit used size.
	    case -3: // optimized size header / min. needed only 4bytes instead of 8
		readData(env, env.act_emptyData, 0, 4);
		env.act_emptyDataByteBuffer.clear();
		code = env.act_emptyDataByteBuffer.getInt();
		// A non-negative first int is the available size itself.
		if (code >= 0) { // highest bit not set: big sizeheader
		    env.act_dataEntityHeader_SizeOfSizeHeader = 8;
		    env.act_dataEntityHeader_SizeHeaderBackingArray[0] = code;

		    // The second int goes to bytes 4 to 7, where the buffer position already is after the
		    // first getInt.
		    readData(env, env.act_emptyData, 4, 4);
		    env.act_dataEntityHeader_SizeHeaderBackingArray[1] = env.act_emptyDataByteBuffer.getInt();

		    env.act_dataEntityHeader_overWrittenData = ((env.act_dataEntityHeader_SizeHeaderBackingArray[1] & 0x80000000) != 0);

		    env.act_dataEntityHeader_SizeOfPlainData[0] = env.act_dataEntityHeader_SizeHeaderBackingArray[0];
		    env.act_dataEntityHeader_SizeOfPlainData[1] = (env.act_dataEntityHeader_SizeHeaderBackingArray[1] & 0x7FFFFFFF);
		} else { // highest bit set: small sizeheader
		    env.act_dataEntityHeader_SizeOfSizeHeader = 4;
		    env.act_dataEntityHeader_SizeOfPlainData[0] = ((code >> 16) & 0x00007fff);
		    env.act_dataEntityHeader_SizeOfPlainData[1] = (code & 0x00007fff);
		    env.act_dataEntityHeader_overWrittenData = ((code & 0x00008000) != 0);

		}
		return;
	    // Fixed sizes take both values from mode_fixedSize and read no bytes.
	    default:
		env.act_dataEntityHeader_SizeOfPlainData[0] = env.act_dataEntityHeader_SizeHeaderBackingArray[0] = mode_fixedSize;
		env.act_dataEntityHeader_SizeOfPlainData[1] = env.act_dataEntityHeader_SizeHeaderBackingArray[1] = mode_fixedSize;
		env.act_dataEntityHeader_SizeOfSizeHeader = 0;
		env.act_dataEntityHeader_overWrittenData = false;
		return;
	}

    }

    /**
     * read statistic informating for index from indexfile (existing file needed)
     */
    private void readStatisticBufferFromFile() {
	throw new Error(
		"Unresolved compilation problem: \n\tThe method getBuffer(int, int, null) is undefined for the type RandomAccessFile\n");
    }

    /**
     * reserviere und return neue Indexnumber die groesser ist als alle in der
     * selben Datei vorhandenen
     */
    public int reserveNewIndexNumber() {
	// The number is one above the larger of the last reservation and maxIndexNumber, so with
	// maxIndexNumber 10, two calls return 11 and 12. Nothing is written to the index.
	reservedIndexNumber = Math.max(reservedIndexNumber, maxIndexNumber) + 1;
	return reservedIndexNumber;
    }

    /**
     * setting all values to the default standard modes
     */
    private void resetAllValues() {
	addIndexFileMaxSize = 256 * 1024;
	// -1 rather than 0 so that getOffsetOfID rejects every ID until one is added.
	maxIndexNumber = -1;

	stat_wastedSizeInFile = 0;
	stat_ElementsOutOfOrder = 0;
	stat_GlobalNumberOfDistinctElements = 0;
	reservedIndexNumber = 0;
	FlushCounter = 0;

    }

    /**
     * setting all masterblock standard values to 0
     */
    private void resetMasterBlockValues(TempVariables env) {
	env.act_MasterBlock_hasChanged = true;
	env.act_MasterBlock_NumElement = 0;
	env.act_MasterBlock_NumPositiveElement = 0;
	env.act_MasterBlock_OffsetHashTable = 0;
	env.act_MasterBlock_OffsetFirstElement = 0;
	env.act_MasterBlock_OffsetLastElement = 0;

    }

    /**
     * setting all values to the default standard modes which are before multiple
     * read needed
     */
    private void resetValuesBeforeMultipleRead(TempVariables env) {
	env.returned_elements = 0;
	env.returned_size = 0;
	// A new array is allocated only when none exists; an existing array keeps its length.
	if (env.dataEntitiesToReadOrWrite == null) {
	    env.dataEntitiesToReadOrWrite = new DataEntity[Math.min(
		    env.read_maxElements, env.act_MasterBlock_NumElement)];
	}
    }

    public void setWorkingMode(int mode) {
	// TODO einbauen
    }

    /**
     * sort given values in standardWriteSortArray
     */
    private void SortDataEntitiesToStandardWriteArraySort(DataEntity[] values) {
	int number;
	// Only the non-null prefix of values is copied into the cleared list.
	standardWriteSortArray.clear();
	standardWriteSortArray.ensureCapacity(values.length);
	for (number = 0; (number < values.length) && (values[number] != null); number++) {
	    standardWriteSortArray.add(values[number]);
	}

	// Relies on DataEntity's natural ordering. Grouping into ID1 runs then works only if that
	// ordering keeps equal ID1 values adjacent.
	Collections.sort(standardWriteSortArray);
    }

    /**
     * write bytesToWrite from data at startOffset into file, act_offset gets
     * changed and var. act_bb synchronized
     *
     */
    private void writeData(TempVariables env, byte[] data, int startOffset,
	    int bytesToWrite) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method WrittenAt_global(long, int) in the type FileBuffer is not applicable for the arguments (long, long, int)\n\tThe method WrittenAt_global(long, int) in the type FileBuffer is not applicable for the arguments (long, long, int)\n");
    }

    /**
     * writes header for given environment and set values for
     * SizeofPlainData/Available Space iff mode_fixedSize < 0
     *
     */
    private void writeHeader(TempVariables env) {
	// Clearing makes the put calls start at byte 0. SizeOfHeader counts the bytes put, and
	// writeData writes exactly that many from the backing array.
	env.act_dataEntityHeader_header.clear();
	env.act_dataEntityHeader_SizeOfHeader = 0;
	switch (env.act_dataEntityHeader_Type) {
	    // DataEntityHeaderType_Unknown is rejected before anything is written.
	    case DataEntityHeaderType_Unknown:
		throw new IllegalArgumentException(
			"writeHeader: can not write Header with Unknown Type");
	    // Layout: ID2, then the hash field when hashing, then the size header when mode_fixedSize
	    // < 0. There is no next offset, so readHeader recognises this type only through hashing or
	    // the ReadingInChunk state.
	    case DataEntityHeaderType_ChunkEntity: // Chunk writing except plain
		// Data
		env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_ID2);
		env.act_dataEntityHeader_SizeOfHeader += 4;
		if (mode_useHashing) {	// Output HashSynonymOffset
		    if (mode_offsetSize == 4) {
			env.act_dataEntityHeader_header.putInt((int) env.act_dataEntityHeader_HashSynonymOffset);
			env.act_dataEntityHeader_SizeOfHeader += 4;
		    } else {
			env.act_dataEntityHeader_header.putLong(env.act_dataEntityHeader_HashSynonymOffset);
			env.act_dataEntityHeader_SizeOfHeader += 8;
		    }
		}
		if (mode_fixedSize < 0) {	// Output SizeHeader
		    writeSizeHeaderToHeader(env);
		    env.act_dataEntityHeader_SizeOfHeader += env.act_dataEntityHeader_SizeOfSizeHeader;
		}
		break;
	    // ID2 0 followed by the next offset with its highest bit set, which readHeader's sign test
	    // reads as an end block rather than a start block.
	    case DataEntityHeaderType_EndBlock: // end of chunk with next offset,
		// highest bit set
		env.act_dataEntityHeader_header.putInt(0);
		env.act_dataEntityHeader_SizeOfHeader += 4;
		// The next offset takes 4 or 8 bytes, following mode_offsetSize.
		if (mode_offsetSize == 4) {
		    env.act_dataEntityHeader_header.putInt((int) env.act_dataEntityHeader_NextOffset | 0x80000000);
		    env.act_dataEntityHeader_SizeOfHeader += 4;
		} else {
		    env.act_dataEntityHeader_header.putLong(env.act_dataEntityHeader_NextOffset | 0x8000000000000000l);
		    env.act_dataEntityHeader_SizeOfHeader += 8;
		}
		break;
	    // For example, with small offsets, hashing and mode -1 the header is ID2 4 + next offset 4
	    // + hash 4 + size 4 = 16 bytes.
	    case DataEntityHeaderType_IsolatedDataEntity: // DataEntity is handled
		// as Chunk with 1
		// element
		env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_ID2);
		env.act_dataEntityHeader_SizeOfHeader += 4;
		if (mode_offsetSize == 4) {
		    env.act_dataEntityHeader_header.putInt((int) env.act_dataEntityHeader_NextOffset | 0x80000000);
		    env.act_dataEntityHeader_SizeOfHeader += 4;
		} else {
		    env.act_dataEntityHeader_header.putLong(env.act_dataEntityHeader_NextOffset | 0x8000000000000000l);
		    env.act_dataEntityHeader_SizeOfHeader += 8;
		}
		if (mode_useHashing) {	// Output HashSynonymOffset
		    if (mode_offsetSize == 4) {
			env.act_dataEntityHeader_header.putInt((int) env.act_dataEntityHeader_HashSynonymOffset);
			env.act_dataEntityHeader_SizeOfHeader += 4;
		    } else {
			env.act_dataEntityHeader_header.putLong(env.act_dataEntityHeader_HashSynonymOffset);
			env.act_dataEntityHeader_SizeOfHeader += 8;
		    }
		}
		if (mode_fixedSize < 0) {	// Output SizeHeader
		    writeSizeHeaderToHeader(env);
		    env.act_dataEntityHeader_SizeOfHeader += env.act_dataEntityHeader_SizeOfSizeHeader;
		}
		break;
	    // The element count must be non-negative, or readHeader would read it as an end block.
	    // Start blocks carry no size header.
	    case DataEntityHeaderType_StartBlock: // start of chunk with
		// number of elements
		env.act_dataEntityHeader_header.putInt(0);
		env.act_dataEntityHeader_SizeOfHeader += 4;
		env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_StartBlockElements);
		env.act_dataEntityHeader_SizeOfHeader += 4;
		break;
	}
	writeData(env, env.act_dataEntityHeader_headerBackingArray, 0,
		env.act_dataEntityHeader_SizeOfHeader);

    }

    /**
     * Masterblock nach act_offset schreiben
     *
     */
    private void writeMasterBlock(TempVariables env) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Splits values into ID1 runs as appendMultipleDataEntities does. A run whose ID1 is already
     * indexed goes to writeMultipleExistingDataEntities, and whatever that leaves in
     * act_dataEntitiesToAppend is appended afterwards; a new ID1 is appended whole. The result is
     * always true.
     */
    public boolean writeMultipleDataEntities(DataEntity[] values, boolean sort) {
	if ((values == null) || (values.length == 0) || (values[0] == null)) {
	    return true;
	}

	DataEntity[] sortArrayBackingArray = (DataEntity[]) null;
	int actID1;
	int firstindex;
	int max = 0;
	int actualIndex;
	DataEntity actdataentitiy = null;
	TempVariables env;
	env = newWriteEnv();

	if (sort) {
	    SortDataEntitiesToStandardWriteArraySort(values);
	    sortArrayBackingArray = (DataEntity[]) standardWriteSortArray
		    .toArray(new DataEntity[standardWriteSortArray.size()]);
	    max = standardWriteSortArray.size();
	} else {
	    // Counts the non-null prefix, which is all that gets processed.
	    for (max = 0; (max < values.length) && (values[max] != null); max++)
		; // length of given values Array
	    sortArrayBackingArray = values;
	}

	firstindex = 0;
	actID1 = sortArrayBackingArray[0].getID1Key();

	for (actualIndex = 0; actualIndex <= max; actualIndex++) {
	    if (actualIndex != max) {
		actdataentitiy = sortArrayBackingArray[actualIndex];
	    }

	    // Runs one step past the end so the last run is processed.
	    if ((actualIndex == max) || (actdataentitiy.getID1Key() != actID1)) {
		if (standardWriteArray.length < actualIndex - firstindex) {
		    standardWriteArray = new DataEntity[actualIndex - firstindex];
		}

		System.arraycopy(sortArrayBackingArray, firstindex, standardWriteArray, 0, actualIndex - firstindex);
		if (actualIndex - firstindex < standardWriteArray.length) {
		    standardWriteArray[actualIndex - firstindex] = null;
		}

		// analog zu appendSingle dataentities setzen
		env.read_nextID1 = actID1;

		// This path receives the shared array without a length, so the null written after a
		// shorter run marks where the run ends in that array.
		if (existID(env.read_nextID1)) {
		    env.dataEntitiesToReadOrWrite = standardWriteArray;
		    writeMultipleExistingDataEntities(env);
		    // Appends only when entries remain queued in act_dataEntitiesToAppend.
		    if (env.act_dataEntitiesToAppendLength > 0) {
			appendMultipleDataEntities(env, true);
		    }
		} else {
		    // A new ID1 has no stored entries, so the whole run is queued for appending.
		    env.act_dataEntitiesToAppend = standardWriteArray;
		    env.act_dataEntitiesToAppendLength = actualIndex
			    - firstindex;

		    appendMultipleDataEntities(env, true);
		}

		firstindex = actualIndex;
		if (actualIndex != max) {
		    actID1 = actdataentitiy.getID1Key();
		}
	    }
	}

	return true;
    }

    private boolean writeMultipleExistingDataEntities(TempVariables env) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    /**
     * Method for writing existing Entities
     */
    private boolean writeMultipleExistingDataEntities_old(
	    TempVariables env) {
	throw new Error(
		"Unresolved compilation problems: \n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method getBufferedFileSize() is undefined for the type RandomAccessFile\n\tThe method getBuffer(long, long, FileBuffer) is undefined for the type RandomAccessFile\n\tThe method dismissBuffer(FileBuffer) is undefined for the type RandomAccessFile\n");
    }

    private void writePlainData(TempVariables env) {
	// Writes the available length, so the array must be at least that long;
	// preparePlainDataForWrite pads it when it is shorter.
	writeData(env, env.act_dataEntity_plainDataBackingArray, 0, env.act_dataEntityHeader_SizeOfPlainData[0]);
    }

    public boolean writeSingleDataEntity(DataEntity data) {
	// Sets up the shared single-entity environment: read_nextID1 and slot 0 of
	// dataEntitiesToReadOrWrite.
	standardWriteEnvironment.read_nextID1 = data.getID1Key();
	standardWriteEnvironment.dataEntitiesToReadOrWrite[0] = data;

	// An indexed ID1 goes through the existing-entity path; otherwise the entity is queued for
	// appending.
	if (existID(standardWriteEnvironment.read_nextID1)) {
	    writeMultipleExistingDataEntities(standardWriteEnvironment);
	} else {
	    standardWriteEnvironment.act_dataEntitiesToAppend[0] = data;
	    standardWriteEnvironment.act_dataEntitiesToAppendLength = 1;
	}

	// Appends whatever is queued in the shared environment.
	if (standardWriteEnvironment.act_dataEntitiesToAppendLength > 0) {
	    appendMultipleDataEntities(standardWriteEnvironment, false);
	}

	return true;
    }

    /**
     * writes the SizeHeader according to the 'write env. .' act_dataentityheader_*
     * values and the workingmode mode_fixedSize
     */
    private final void writeSizeHeaderToHeader(TempVariables env) {
	// A used size larger than available is rejected before anything is put.
	if (env.act_dataEntityHeader_SizeOfPlainData[0] < env.act_dataEntityHeader_SizeOfPlainData[1]) {
	    throw new IllegalArgumentException(
		    "usedSize muss kleiner sein als available size");
	}

	env.act_dataEntityHeader_SizeHeaderBackingArray[0] = env.act_dataEntityHeader_SizeOfPlainData[0]; // available
	// size
	env.act_dataEntityHeader_SizeHeaderBackingArray[1] = env.act_dataEntityHeader_SizeOfPlainData[1]; // used
	// size
	switch (mode_fixedSize) {
	    // The size header is put into the header buffer at its current position, after the fields
	    // writeHeader has already placed there.
	    case -1:
		// Both values must stay below 0xFFFF, because 0xFFFF in the used half is the overwritten
		// marker.
		if ((env.act_dataEntityHeader_SizeHeaderBackingArray[0] >= 0xffff)
			| (env.act_dataEntityHeader_SizeHeaderBackingArray[1] >= 0xffff)) {
		    throw new IllegalArgumentException(
			    "maximalgroesse fuer kleine Sizeheader ueberschritten maximal 0xFFFE");
		}
		// The used half is replaced by the marker 0xFFFF, which readSizeHeaderFromFile turns back
		// into mode_offsetSize.
		if (env.act_dataEntityHeader_overWrittenData) {
		    env.act_dataEntityHeader_SizeHeaderBackingArray[1] = 0x0000ffff;
		}
		env.act_dataEntityHeader_header.putInt((env.act_dataEntityHeader_SizeHeaderBackingArray[0] << 16)
			| ((env.act_dataEntityHeader_SizeHeaderBackingArray[1]) & 0x0000ffff));
		env.act_dataEntityHeader_SizeOfSizeHeader = 4;
		return;
	    // The highest bit of used flags overwritten data, matching readSizeHeaderFromFile's mask.
	    case -2:
		if (env.act_dataEntityHeader_overWrittenData) {
		    env.act_dataEntityHeader_SizeHeaderBackingArray[1] |= 0x80000000;
		}
		env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_SizeHeaderBackingArray[0]);
		env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_SizeHeaderBackingArray[1]);
		env.act_dataEntityHeader_SizeOfSizeHeader = 8;
		return;

	    case -3:
		// Because used is at most available, used also fits in 15 bits here. Example: available
		// 16, used 8, overwritten gives 0x80108008.
		if (env.act_dataEntityHeader_SizeHeaderBackingArray[0] < 0x8000) { // small sizeheader, marked by highest bit
		    if (env.act_dataEntityHeader_overWrittenData) {
			env.act_dataEntityHeader_SizeHeaderBackingArray[1] |= 0x00008000;
		    } else {
			// Bit 15 is the overwritten flag, so it is cleared when the data is not overwritten.
			env.act_dataEntityHeader_SizeHeaderBackingArray[1] &= 0x00007fff;
		    }
		    env.act_dataEntityHeader_header.putInt(((0x00008000 | env.act_dataEntityHeader_SizeHeaderBackingArray[0]) << 16)
			    | (env.act_dataEntityHeader_SizeHeaderBackingArray[1]));
		    env.act_dataEntityHeader_SizeOfSizeHeader = 4;
		} else {
		    if (env.act_dataEntityHeader_overWrittenData) {
			env.act_dataEntityHeader_SizeHeaderBackingArray[1] |= 0x80000000;
		    } else {
			env.act_dataEntityHeader_SizeHeaderBackingArray[1] &= 0xffffffff;
		    }
		    env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_SizeHeaderBackingArray[0]);
		    env.act_dataEntityHeader_header.putInt(env.act_dataEntityHeader_SizeHeaderBackingArray[1]);
		    env.act_dataEntityHeader_SizeOfSizeHeader = 8;
		}
		return;
	    // Fixed sizes have no size header, so none is put into the header.
	    default:
		env.act_dataEntityHeader_SizeOfSizeHeader = 0;
		return;
	}
    }

    /**
     * write statistic informating of index to indexfile (existing file needed)
     */
    private void writeStatisticBufferToFile() {
	throw new Error(
		"Unresolved compilation problem: \n\tThe method getBuffer(int, int, null) is undefined for the type RandomAccessFile\n");
    }

}
