/*
 * Keeps byte payloads keyed by int IDs in a ".bin" data file, with an index in ".idx" that maps
 * each ID to the offset of its record. The data file opens with a 21-byte statistics block, and
 * records follow it: just fixedSize bytes in fixed mode, or a header with reserved and used length
 * before the payload in the variable modes. Writes reuse an ID's slot where the payload fits and
 * append otherwise, while counters of wasted bytes and out-of-order keys decide when flushBinFile
 * copies every record into a ".tmp" instance and renames its files over the originals. Reads walk
 * the index from a start key through getNext and fill the result array of a TempVariables
 * environment, which also holds the header buffer and offset cursor for one operation. loadFiles
 * opens both files and must have run before any access; closeFiles sets both handles to null.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public class BufferedBinFile_PK1 implements BinFile_PK1 {

	/**
	 * Once smallOffsets is set and the data file reaches this size, switchToBigOffsets forces a
	 * rewrite, and the rewrite picks big offsets.
	 */
	private static final int max_BinFileSizeForSmallOffsets = 2146435071; // =2^31-(1024*1024)-1
	/**
	 * Only applies once more than 1000 distinct elements exist; for example, 601 out of order
	 * among 1200 distinct gives 601/1201 ≈ 0.5004, which is above 0.5 and triggers optimization.
	 */
	private static final float max_outOfOrderPercentage = 0.5f;
	/**
	 * 4 + 1 + 4 + 4 + 4 bytes: the fixedSize int, the smallOffsets byte and three int counters, so
	 * data records start at byte 21.
	 */
	private static final int stat_StatisticBufferSize = 21;

	/**
	 * Scratch state for one read or write pass: the current header, the payload and its length,
	 * the file offset cursor and the entity array. The constructor reads the outer fixedSize, so
	 * instances made before fixedSize changes keep the old header layout.
	 */
	protected class TempVariables {
		int act_headerSize;
		ByteBuffer act_header;
		byte[] act_headerBackingArray;
		byte[] act_plainDataBackingArray;
		int act_plainDataBackingArrayLength;
		byte[] act_emptyData;
		int[] act_dataEntitySize;
		long act_offset;
		boolean act_write_lookIfExists;
		boolean act_SmallHeaderFixedSize;
		protected DataEntity[] dataEntitiesToReadOrwrite;

		protected int read_nextID1;
		protected int read_maxElements;
		protected int returned_elements;
		protected int FlushCounter;

		/**
		 * In fixed mode only write environments get a zero buffer of fixedSize bytes, used to pad
		 * short payloads. For -3 the header size is left at 0 here because readHeader and
		 * setSizesInHeader set it for each record.
		 */
		TempVariables(boolean usedAsRead) {
			if (fixedSize >= 0) {
				if (!usedAsRead) {
					act_headerSize = fixedSize;
					act_emptyData = new byte[act_headerSize];
				}
			} else {
				switch (fixedSize) {
				case -2:
					act_headerSize = 8;
					break;
				case -1:
					act_headerSize = 4;
					break;
				default:
				}
				act_headerBackingArray = new byte[8]; // enough for 2ints
				act_header = ByteBuffer.wrap(act_headerBackingArray);
				// Slot 0 is the reserved capacity of a record and slot 1 the used payload length;
				// the two differ only after a shorter payload reuses a slot.
				act_dataEntitySize = new int[2];
				// A zero-length empty payload means a null payload in variable mode writes a
				// header only.
				if (!usedAsRead)
					act_emptyData = new byte[0];
			}
		}

	}

	/**
	 * Used as the batch size when flushBinFile copies all records into the temporary file.
	 */
	private int BufferedElementsCount = 65536;
	private int BufferedElementsSize = 524288;
	private MinimalRandomAccessFile dataFileBufferAccess = null;
	private File dataFile = null;
	private String fileName = null;
	private int fixedSize = -1; // fixed PlainDataSize if fS>0; -1 if
	// classicalDataStream; -2 if
	// big_2int_DataStream; -3 if
	// combined_2int_DataStream
	private int FlushCounter = 0;
	private File indexFile = null;
	/**
	 * Starts at 0, so without setMaxWastedSize even one wasted byte makes needsOptimization true.
	 */
	private int max_wastedSizeInFile;
	private int memoryLevel = 1;
	private boolean smallOffsets = true;
	/**
	 * Shared by every writeSingleDataEntity call; its one-slot array is overwritten on each call.
	 */
	private TempVariables standardWriteEnvironment;
	/**
	 * This counter and the two below are persisted in the statistics block and read back by
	 * loadFiles.
	 */
	private int stat_ElementsOutOfOrder = 0;

	private int stat_GlobalNumberOfDistinctElements = 0;
	private int stat_wastedSizeInFile = 0;
	private Index_1PK_intKeys index = null;

	public BufferedBinFile_PK1(String fileName, int fixedSize) {
		this(fileName, fixedSize, true);
	}

	public int getMaxWastedSize() {
		return max_wastedSizeInFile;
	}

	public void setMaxWastedSize(int Size) {
		max_wastedSizeInFile = Size;
	}

	public BufferedBinFile_PK1(String fileName, int fixedSize,
			boolean smallOffsetsForIndexing) {
		this.fileName = fileName;
		this.fixedSize = fixedSize;
		this.smallOffsets = smallOffsetsForIndexing;
		// Must follow the fixedSize assignment, since TempVariables sizes its buffers from it.
		standardWriteEnvironment = new TempVariables(false);
		standardWriteEnvironment.dataEntitiesToReadOrwrite = new DataEntity[1];
		loadFiles();
	}

	/**
	 * Returns the number of entries in the index.
	 * 
	 * @return the number of entries in the index.
	 */
	@Override
	public int size() {
		return index.size();
	}

	public boolean changeMemoryLevel(int memorylevel) {
		return true;
	}

	/**
	 * Both files are deleted and then recreated empty by loadFiles, even when a delete fails; the
	 * return value is false if any delete failed.
	 */
	public boolean clear() {
		this.closeFiles(BinFile_PK1.FLUSH_ONLYSTORETODISK);
		boolean deleted = true;
		File indexFile = new File(this.fileName + ".idx");
		File dataFile = new File(this.fileName + ".bin");
		if (indexFile.exists() || dataFile.exists()) {
			if (indexFile.exists())
				deleted = indexFile.delete() && deleted;
			if (dataFile.exists())
				deleted = dataFile.delete() && deleted;
		}
		loadFiles();
		return deleted;
	}

	/**
	 * flushmode is not used here, and the statistics block is not written; after this call index
	 * and dataFileBufferAccess are null, so most methods need loadFiles to run again first.
	 */
	public void closeFiles(int flushmode) {
		index.close();
		index = null;
		dataFileBufferAccess.close();
		dataFileBufferAccess = null;
	}

	public boolean containsKey(int ID) {
		return index.containsKey(ID);
	}

	/**
	 * Requires closeFiles first, which is what sets both handles to null.
	 */
	public void deleteFiles() {
		if (index != null || dataFileBufferAccess != null) {
			throw new RuntimeException(
					"BufferdBinfile.close() must be called before deletefiles ");
		}
		indexFile.delete();
		dataFile.delete();
	}

	/**
	 * FLUSH_FORCECOPTIMIZE always rewrites, FLUSH_AUTOMATICOPTIMIZE rewrites only if
	 * needsOptimization, and any other value only stores the counters.
	 */
	protected void flushBinFile(int flushmode) {
		// The counters are stored at offset 0 in every mode before any rewrite is decided.
		writeStatisticBufferToFile();
		if (flushmode == BinFile_PK1.FLUSH_FORCECOPTIMIZE
				|| (flushmode == BinFile_PK1.FLUSH_AUTOMATICOPTIMIZE && needsOptimization())) {
			boolean Newmode_useSmallOffsets = false;
			System.out.println("FLUSH wasted space=" + stat_wastedSizeInFile
					+ " / " + dataFileBufferAccess.size() + "\t "
					+ stat_ElementsOutOfOrder + "/"
					+ stat_GlobalNumberOfDistinctElements
					+ " Elements out of order");
			// Offset mode for the copy comes from the current file size: small offsets stay while
			// the file is below the limit.
			Newmode_useSmallOffsets = dataFileBufferAccess.size() < max_BinFileSizeForSmallOffsets;
			if (Newmode_useSmallOffsets != smallOffsets) {
				System.out.print("Switching OffsetMode to:");
				if (Newmode_useSmallOffsets)
					System.out.print("SmallOffsets");
				else
					System.out.print("BigOffsets");
				System.out.println(" (Filesize / MaxFileSize):"
						+ dataFileBufferAccess.size() + " / "
						+ max_BinFileSizeForSmallOffsets);
			}
			// The copy is a separate instance on fileName + ".tmp"; raising its wasted limit keeps
			// the wasted-space check from triggering a nested rewrite while it fills.
			BufferedBinFile_PK1 bf = new BufferedBinFile_PK1(fileName + ".tmp",
					fixedSize, Newmode_useSmallOffsets);
			bf.setMaxWastedSize(Integer.MAX_VALUE);
			// Walks the whole index from its first key in batches of BufferedElementsCount
			// entities.
			DataEntityIterator_PK1 datatIt = getMultipleDataEntities(index
					.getFirst());
			datatIt.setResultSize(BufferedElementsCount);
			DataEntity[] entitybuffer = null;
			while (datatIt.hasNext()) {
				entitybuffer = datatIt.nextAsArray(entitybuffer);
				// Each ID is new in the copy and is appended, with a capacity equal to its used
				// length, so abandoned slots and reserved padding are not carried over.
				if (!bf.writeMultipleDataEntities(entitybuffer, false)) {
					System.out
							.println("Fehler beim Schreiben in der flushBinFile-Methode");
				}
			}
			// The copy's statistics are stored and its handles closed before its files are
			// renamed.
			bf.flushBinFile(BinFile_PK1.FLUSH_ONLYSTORETODISK);
			bf.closeFiles(BinFile_PK1.FLUSH_ONLYSTORETODISK);
			bf = null;
			// The own data handle is closed so the original ".bin" can be deleted and replaced.
			if (dataFileBufferAccess != null) {
				dataFileBufferAccess.close();
				dataFileBufferAccess = null;
			}
			File indexFile = new File(fileName + ".idx");
			File dataFile = new File(fileName + ".bin");
			File tempIndexFile = new File(fileName + ".tmp" + ".idx");
			File tempDataFile = new File(fileName + ".tmp" + ".bin");

			// Originals are deleted before the temp files are renamed; if a rename fails, only a
			// message is printed, and loadFiles then finds a file missing and recreates both files
			// empty.
			if (indexFile.exists())
				indexFile.delete();
			if (dataFile.exists())
				dataFile.delete();
			if (!tempDataFile.renameTo(dataFile))
				System.out.println("Could not rename TempDataFile to DataFile");
			if (!tempIndexFile.renameTo(indexFile))
				System.out
						.println("Could\t not rename DataIndexFile to IndexFile");
			// Resets the counters, then reads the copy's statistics block, including its offset
			// mode and counts.
			loadFiles();
		}
	}

	public void flushFiles(int flushmode) {
		flushIndexFile(flushmode);
		flushBinFile(flushmode);
	}

	protected void flushIndexFile(int flushmode) {
		index.flush();
	}

	protected int getFlushCounter() {
		return FlushCounter;
	}

	public int getLastID() {
		return index.getLast();
	}

	public int getMemoryLevel() {
		return memoryLevel;
	}

	@Override
	public int getFirstID() {
		return index.getFirst();
	}

	/**
	 * The returned iterator reads from this instance, starting at key FID1.
	 */
	public DataEntityIterator_PK1 getMultipleDataEntities(int FID1) {
		return new BufferedBinFile_DataEntityIterator_PK1(this, FID1);
	}

	protected boolean getMultipleDataEntities(TempVariables env) {

		if (fixedSize >= 0)
			return this.getMultipleDataEntitiesFixedSize(env);
		return this.getMultipleDataEntitiesVariableSize(env);

	}

	/**
	 * Reads up to env.read_maxElements entities, starting at
	 * env.read_nextID1, into env.dataEntitiesToReadOrwrite.
	 */
	private boolean getMultipleDataEntitiesFixedSize(TempVariables env) {
		// The start key in env.read_nextID1 must be in the index. When fixedSize is 0 the entities
		// carry only their key.
		resetValuesBeforeMultipleRead(env);
		DataEntity actEntity = null;
		int i = env.read_nextID1;
		env.act_plainDataBackingArrayLength = fixedSize;
		while (true) {
			env.act_offset = index.get(i);
			dataFileBufferAccess.seek(env.act_offset);
			actEntity = new DataEntity(1);
			actEntity.setID1Key(i);
			if (fixedSize != 0) {
				if (fixedSize < 0) {
					if (env.act_dataEntitySize[1] > 0) {
						env.act_plainDataBackingArrayLength = env.act_dataEntitySize[1];
						readPlainData(env);
						actEntity.setPlainData(env.act_plainDataBackingArray,
								env.act_plainDataBackingArrayLength);
					}
				} else {
					readPlainData(env);
					actEntity.setPlainData(env.act_plainDataBackingArray,
							env.act_plainDataBackingArrayLength);
				}
			}
			insertEntityToResults(actEntity, env);
			// With read_maxElements 3, the third inserted entity ends the batch, and read_nextID1
			// is left at the key just read.
			if (env.returned_elements >= env.read_maxElements) {
				env.read_nextID1 = i;
				return true;
			}
			try {
				// getNext throwing is taken as the end of the index, which ends the batch with
				// whatever was collected.
				i = index.getNext(i);

			} catch (RuntimeException e) {
				// no further key in the index
				env.read_nextID1 = i;
				return true;
			}

		}
	}

	/**
	 * Reads up to env.read_maxElements entities, starting at
	 * env.read_nextID1, into env.dataEntitiesToReadOrwrite.
	 */
	private boolean getMultipleDataEntitiesVariableSize(TempVariables env) {
		// Each record is read as header then payload; a used length of 0 leaves the entity without
		// plain data.
		resetValuesBeforeMultipleRead(env);
		DataEntity actEntity = null;
		int i = env.read_nextID1;
		while (true) {
			env.act_offset = index.get(i);
			dataFileBufferAccess.seek(env.act_offset);
			actEntity = new DataEntity(1);
			actEntity.setID1Key(i);
			readHeader(env);
			if (env.act_dataEntitySize[1] > 0) {
				env.act_plainDataBackingArrayLength = env.act_dataEntitySize[1];
				readPlainData(env);
				actEntity.setPlainData(env.act_plainDataBackingArray,
						env.act_plainDataBackingArrayLength);
			}
			if (fixedSize > 0) {
				readPlainData(env);
				actEntity.setPlainData(env.act_plainDataBackingArray,
						env.act_plainDataBackingArrayLength);
			}
			insertEntityToResults(actEntity, env);
			if (env.returned_elements >= env.read_maxElements) {
				env.read_nextID1 = i;
				return true;
			}
			try {
				i = index.getNext(i);
			} catch (RuntimeException e) {
				// no further key in the index
				env.read_nextID1 = i;
				return true;
			}
		}
	}

	public int getNextID(int start) {
		return index.getNext(start);
	}

	/**
	 * Unknown IDs give null; otherwise a fresh read environment with a one-element limit returns
	 * its first slot.
	 */
	public DataEntity getSingleDataEntity(int ID1) {
		if (!this.containsKey(ID1))
			return null;
		TempVariables env = newReadEnv();
		env.read_nextID1 = ID1;
		env.read_maxElements = 1;
		if (fixedSize >= 0) {
			if (!getMultipleDataEntitiesFixedSize(env))
				throw new RuntimeException(
						"Failure during getSingleDataEntity/fixedSize: no result in BinFile althoug reported in IndexFile");
		}

		else {
			if (!getMultipleDataEntitiesVariableSize(env))
				throw new RuntimeException(
						"Failure during getSingleDataEntity/fixedSize: no result in BinFile althoug reported in IndexFile");
		}
		return env.dataEntitiesToReadOrwrite[0];
	}

	/**
	 * Decodes the header bytes into act_dataEntitySize and returns false when more header bytes
	 * are needed. For -1, capacity 18 and length 16 are stored as 0x00120010 and decoded back as
	 * 18 and 16. For -3 the 4-byte form has its sign bit set: capacity 100 and length 40 give
	 * 0x80640028, and (code>>16)&0x7fff gives 100. A clear sign bit means the 8-byte form, so the
	 * size is set to 8 and false is returned.
	 */
	private final boolean getSizesFromHeader(TempVariables env) {
		env.act_header.position(0);
		switch (fixedSize) {
		case -3:
			switch (env.act_headerSize) {
			case 4:
				int code = env.act_header.getInt();
				if (code < 0) {
					env.act_headerSize = 4;
					env.act_dataEntitySize[0] = (code >> 16) & 0x00007fff;
					env.act_dataEntitySize[1] = code & 0x0000ffff;
					return true;
				} else {
					env.act_headerSize = 8;
					return false;
				}
			case 8:
				env.act_dataEntitySize[0] = env.act_header.getInt();
				env.act_dataEntitySize[1] = env.act_header.getInt();
				return true;
			}
			break;
		case -2:
			env.act_dataEntitySize[0] = env.act_header.getInt();
			env.act_dataEntitySize[1] = env.act_header.getInt();
			return true;
		case -1:
			int code = env.act_header.getInt();
			env.act_dataEntitySize[0] = (code >> 16) & 0x0000ffff;
			env.act_dataEntitySize[1] = code & 0x0000ffff;
			return true;
		default:
			break;
		}
		return false;
	}

	public int getWorkingMode() {
		return 0;
	}

	/**
	 * The array grows when the element just counted fills its last slot: if it is shorter than
	 * read_maxElements it grows to that size, otherwise it doubles. For example, a length-1 array
	 * with a limit of 1 becomes length 2.
	 */
	private void insertEntityToResults(DataEntity actEntity, TempVariables env) {
		env.returned_elements++;
		if (env.returned_elements >= env.dataEntitiesToReadOrwrite.length) {
			int calcsize = env.read_maxElements;
			if (env.dataEntitiesToReadOrwrite.length >= calcsize) { // getAll
				calcsize = 2 * env.dataEntitiesToReadOrwrite.length;
			}
			DataEntity[] dummy = new DataEntity[calcsize];
			System.arraycopy(env.dataEntitiesToReadOrwrite, 0, dummy, 0,
					env.dataEntitiesToReadOrwrite.length);
			env.dataEntitiesToReadOrwrite = null;
			env.dataEntitiesToReadOrwrite = dummy;
		}
		env.dataEntitiesToReadOrwrite[env.returned_elements - 1] = actEntity;
	}

	public boolean isEmpty() {
		if (index.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * If either file is missing, both are recreated empty. A new empty data file gets a statistics
	 * block built from the constructor's fixedSize and smallOffsets; an existing file overrides
	 * both with its stored values.
	 */
	private boolean loadFiles() {
		resetAllValues();
		indexFile = new File(fileName + ".idx");
		dataFile = new File(fileName + ".bin");
		if (!indexFile.exists() || !dataFile.exists()) {
			if (indexFile.exists())
				indexFile.delete();
			if (dataFile.exists())
				dataFile.delete();
			try {
				indexFile.createNewFile();
				dataFile.createNewFile();
			} catch (IOException e) {
				throw new MyIOException("could not load file", e);
			}
		}
		index = new PositiveIndex_Memory(indexFile);
		dataFileBufferAccess = new RandomAccessFile_unbufferedIO(dataFile);
		if (dataFileBufferAccess.size() >= stat_StatisticBufferSize) {
			readStatisticBufferFromFile();
		} else {
			// Between 1 and 20 bytes cannot hold the statistics block, so the file is rejected.
			if (dataFileBufferAccess.size() != 0) {
				throw new RuntimeException(
						"BufferedBinfile: your Binfile is corrupted, because it doesn't hav enough space for the StatisticBuffer");
			}
			writeStatisticBufferToFile();
		}

		return true;
	}

	/**
	 * The +1 in the denominator keeps the ratio defined when there are no elements.
	 */
	private boolean needsOptimization() {
		if (stat_wastedSizeInFile > max_wastedSizeInFile
				|| (stat_GlobalNumberOfDistinctElements > 1000 && ((float) stat_ElementsOutOfOrder
						/ (stat_GlobalNumberOfDistinctElements + 1) > max_outOfOrderPercentage))) {
			return true;
		}
		return false;
	}

	protected TempVariables newReadEnv() {
		return new TempVariables(true);
	}

	protected TempVariables newWriteEnv() {
		return new TempVariables(false);
	}

	// for -3 a 4-byte header is tried first and extended to 8 bytes if needed
	private void readHeader(TempVariables env) {
		if (fixedSize == -3) {
			env.act_headerSize = 4;
		}

		int headerBytesLeft = env.act_headerSize;
		int pos = 0;
		while (headerBytesLeft > 0) {
			dataFileBufferAccess.read(env.act_headerBackingArray, pos,
					headerBytesLeft);
			env.act_offset += headerBytesLeft;
			if (!getSizesFromHeader(env)) {
				headerBytesLeft = 4;
				pos += 4;
			} else {
				headerBytesLeft = 0;
			}
		}
	}

	/**
	 * Allocates a fresh array for each payload, so returned entities never share a buffer; a
	 * length of 0 reads nothing and leaves the previous array in place.
	 */
	private void readPlainData(TempVariables env) {
		if (env.act_plainDataBackingArrayLength > 0) {
			env.act_plainDataBackingArray = new byte[env.act_plainDataBackingArrayLength];
			dataFileBufferAccess.read(env.act_plainDataBackingArray);
			env.act_offset += env.act_plainDataBackingArrayLength;
		}
	}

	/**
	 * Reads the 21 bytes at offset 0 in the order writeStatisticBufferToFile stores them.
	 */
	private void readStatisticBufferFromFile() {
		TempVariables env = newReadEnv();
		env.act_offset = 0;
		dataFileBufferAccess.seek(env.act_offset);
		env.act_plainDataBackingArrayLength = stat_StatisticBufferSize;
		readPlainData(env);
		ByteBuffer dummyBuffer = ByteBuffer.wrap(env.act_plainDataBackingArray);
		dummyBuffer.clear();
		fixedSize = dummyBuffer.getInt();
		smallOffsets = dummyBuffer.get() != 0; // 0=>false; otherwise true
		stat_GlobalNumberOfDistinctElements = dummyBuffer.getInt();
		stat_ElementsOutOfOrder = dummyBuffer.getInt();
		stat_wastedSizeInFile = dummyBuffer.getInt();

	}

	public int reserveNewID() {
		return index.reserveNewKey();
	}

	private void resetAllValues() {
		stat_wastedSizeInFile = 0;
		stat_ElementsOutOfOrder = 0;
		stat_GlobalNumberOfDistinctElements = 0;
		FlushCounter = 0;
	}

	/**
	 * An existing result array is reused and filled again from slot 0; a new one is only made when
	 * none exists.
	 */
	private void resetValuesBeforeMultipleRead(TempVariables env) {
		env.returned_elements = 0;
		if (env.dataEntitiesToReadOrwrite == null) {
			env.dataEntitiesToReadOrwrite = new DataEntity[env.read_maxElements];
		}
	}

	/**
	 * For -3, capacities below 32768 use the 4-byte form with bit 0x8000 set in the high half, and
	 * larger ones use two plain ints. The 16-bit fields of -1 hold lengths only up to 65535.
	 */
	private final void setSizesInHeader(TempVariables env) {
		env.act_header.position(0);
		switch (fixedSize) {
		case -3:
			if (env.act_dataEntitySize[0] < 32768) {
				env.act_header.putInt((((0x8000 | env.act_dataEntitySize[0]) << 16) | (env.act_dataEntitySize[1] & 0x0000ffff)));
				env.act_headerSize = 4;
			} else {
				env.act_header.putInt(env.act_dataEntitySize[0]);
				env.act_header.putInt(env.act_dataEntitySize[1]);
				env.act_headerSize = 8;
			}
			break;
		case -2:
			env.act_header.putInt(env.act_dataEntitySize[0]);
			env.act_header.putInt(env.act_dataEntitySize[1]);
			break;
		case -1:
			env.act_header.putInt((env.act_dataEntitySize[0] << 16)
					| (env.act_dataEntitySize[1] & 0x0000ffff));
			break;
		default:
			break;
		}
	}

	public void setWorkingMode(int mode) {
	}

	/**
	 * act_headerSize is written after setSizesInHeader, because for -3 that call picks 4 or 8
	 * bytes.
	 */
	private void writeHeader(TempVariables env) {
		setSizesInHeader(env);
		dataFileBufferAccess.write(env.act_headerBackingArray, 0,
				env.act_headerSize);
		env.act_offset += env.act_headerSize;
	}

	/**
	 * True only while in small-offset mode; the forced rewrite then picks big offsets, so the
	 * check does not fire again.
	 */
	private boolean switchToBigOffsets() {
		long size = 0;
		size = dataFileBufferAccess.size();
		if (smallOffsets && size >= max_BinFileSizeForSmallOffsets) {
			return true;
		}
		return false;
	}

	@Override
	public boolean writeMultipleDataEntities(DataEntity[] values, boolean sort) {
		// A fresh environment is used for each call; the array is processed up to its first null
		// element.
		TempVariables env = new TempVariables(false);
		env.dataEntitiesToReadOrwrite = values;
		env.act_write_lookIfExists = true;
		if (fixedSize >= 0) {
			return this.writeMultipleDataEntitiesFixedSize(env);
		} else {
			return this.writeMultipleDataEntitiesVariableSize(env);
		}
	}

	@Override
	public boolean writeMultipleDataEntities(Map<Integer, DataEntity> values,
			boolean sort) {
		TempVariables env = new TempVariables(false);
		// Entities are written in the iteration order of the map's values.
		env.dataEntitiesToReadOrwrite = values.values().toArray(
				new DataEntity[values.size()]);
		env.act_write_lookIfExists = true;
		if (fixedSize >= 0) {
			return this.writeMultipleDataEntitiesFixedSize(env);
		} else {
			return this.writeMultipleDataEntitiesVariableSize(env);
		}
	}

	/**
	 * Payloads shorter than fixedSize are copied into a zeroed buffer, and only the first
	 * fixedSize bytes of longer ones are written. An existing ID is overwritten at its offset; a
	 * new ID is appended at the end of the file and counted.
	 */
	private boolean writeMultipleDataEntitiesFixedSize(TempVariables env) {

		boolean result = true;

		env.act_plainDataBackingArrayLength = fixedSize;
		for (int i = 0; i < env.dataEntitiesToReadOrwrite.length
				&& env.dataEntitiesToReadOrwrite[i] != null; i++) {

			if (switchToBigOffsets()) {
				flushBinFile(BinFile_PK1.FLUSH_FORCECOPTIMIZE);
			}

			DataEntity actdata = env.dataEntitiesToReadOrwrite[i];
			int ID = actdata.getID1Key();
			env.act_plainDataBackingArray = actdata.getPlainData();
			if (env.act_plainDataBackingArray == null) {
				Arrays.fill(env.act_emptyData, (byte) 0);
				env.act_plainDataBackingArray = env.act_emptyData;
			} else if (env.act_plainDataBackingArray.length < fixedSize) {
				Arrays.fill(env.act_emptyData, (byte) 0);
				System.arraycopy(env.act_plainDataBackingArray, 0,
						env.act_emptyData, 0,
						env.act_plainDataBackingArray.length);
				env.act_plainDataBackingArray = env.act_emptyData;
			}
			if (index.containsKey(ID)) {
				env.act_offset = index.get(ID);
			} else {
				env.act_offset = dataFileBufferAccess.size();
				index.put(ID, env.act_offset);
				stat_GlobalNumberOfDistinctElements++;
				// The comparison with getLast happens after the new key has been put into the
				// index.
				if (ID < index.getLast()) {
					stat_ElementsOutOfOrder++;
				}
			}
			// TODO macht fixedSize>0 hier Sinn?
			if (fixedSize > 0 && env.act_plainDataBackingArray != null) {
				dataFileBufferAccess.seek(env.act_offset);
				writePlainData(env);
			}

		}
		// After the whole batch, an automatic rewrite runs if the wasted-space or out-of-order
		// limits are crossed.
		if (needsOptimization()) {
			flushBinFile(BinFile_PK1.FLUSH_AUTOMATICOPTIMIZE);
		}
		return result;

	}

	/**
	 * An existing record keeps its slot if its capacity holds the new length. With capacity 20, a
	 * 12-byte payload rewrites the header as capacity 20, length 12, and the tail bytes stay. A
	 * 30-byte payload abandons the slot instead: wasted grows by 20 plus the header size, and the
	 * record is appended.
	 */
	private boolean writeMultipleDataEntitiesVariableSize(TempVariables env) {
		boolean result = true;

		env.returned_elements = 0;
		for (int i = 0; i < env.dataEntitiesToReadOrwrite.length
				&& env.dataEntitiesToReadOrwrite[i] != null; i++) {

			if (switchToBigOffsets()) {
				flushBinFile(BinFile_PK1.FLUSH_FORCECOPTIMIZE);
			}

			DataEntity actdata = env.dataEntitiesToReadOrwrite[i];
			int ID = actdata.getID1Key();
			env.act_plainDataBackingArray = actdata.getPlainData();
			env.act_plainDataBackingArrayLength = actdata
					.getPlainData_usedLength();
			if (env.act_plainDataBackingArray == null) {
				env.act_plainDataBackingArray = env.act_emptyData;
				env.act_plainDataBackingArrayLength = env.act_plainDataBackingArray.length;
			}
			long startoffset;
			if (env.act_write_lookIfExists && index.containsKey(ID)) {
				env.act_offset = index.get(ID);
				startoffset = env.act_offset;
			} else {
				env.act_offset = -1;
				startoffset = -1;
			}
			// readHeader moves act_offset past the header, so it is set back to the slot start
			// before the rewrite.
			if (startoffset >= 0) {
				dataFileBufferAccess.seek(env.act_offset);
				readHeader(env);
				if (env.act_dataEntitySize[0] < env.act_plainDataBackingArrayLength) {
					// leeren Platz vor diesem Element nutzlos machen
					stat_wastedSizeInFile += env.act_dataEntitySize[0]
							+ env.act_headerSize;
					stat_ElementsOutOfOrder++;
					startoffset = -1;
					// Offsets the increment in the append branch below, so the relocated ID is
					// still counted once.
					stat_GlobalNumberOfDistinctElements--;
				} else {
					env.act_dataEntitySize[1] = env.act_plainDataBackingArrayLength;
					env.act_offset = startoffset;
				}
			}
			if (startoffset < 0) {
				stat_GlobalNumberOfDistinctElements++;
				// Unlike the fixed-size path, this check runs before the ID is put into the index.
				if (ID <= index.getLast()) {
					stat_ElementsOutOfOrder++;
				}
				env.act_offset = dataFileBufferAccess.size();
				startoffset = env.act_offset;
				index.put(ID, startoffset);
				env.act_dataEntitySize[0] = env.act_dataEntitySize[1] = env.act_plainDataBackingArrayLength;
			}
			dataFileBufferAccess.seek(env.act_offset);
			writeHeader(env);
			writePlainData(env);
			// Counts the entities written in this batch; it is not read back in this class.
			env.returned_elements++;

		}
		if (needsOptimization()) {
			flushBinFile(BinFile_PK1.FLUSH_AUTOMATICOPTIMIZE);
		}
		return result;
	}

	private void writePlainData(TempVariables env) {
		if (env.act_plainDataBackingArrayLength > 0) {
			dataFileBufferAccess.write(env.act_plainDataBackingArray, 0,
					env.act_plainDataBackingArrayLength);
			env.act_offset += env.act_plainDataBackingArrayLength;
		}
	}

	/**
	 * IDs below 1 are rejected with false. The multi-entity write methods do not check this.
	 */
	public boolean writeSingleDataEntity(DataEntity data) {

		int ID1 = data.getID1Key();
		if (ID1 < 1) {
			return false;
		}

		standardWriteEnvironment.dataEntitiesToReadOrwrite[0] = data;
		this.standardWriteEnvironment.act_write_lookIfExists = true;
		if (fixedSize >= 0) {
			return this.writeMultipleDataEntitiesFixedSize(this.standardWriteEnvironment);
		} else {
			return this
					.writeMultipleDataEntitiesVariableSize(this.standardWriteEnvironment);
		}
	}

	// layout: fixedSize (int), smallOffsets (byte), distinct elements,
	// elements out of order, wasted size (ints)
	private void writeStatisticBufferToFile() {
		TempVariables env = newWriteEnv();
		env.act_offset = 0;
		dataFileBufferAccess.seek(env.act_offset);
		env.act_plainDataBackingArray = new byte[stat_StatisticBufferSize];
		env.act_plainDataBackingArrayLength = stat_StatisticBufferSize;
		ByteBuffer dummyBuffer = ByteBuffer.wrap(env.act_plainDataBackingArray);
		dummyBuffer.clear();

		dummyBuffer.putInt(this.fixedSize);
		dummyBuffer.put((byte) (this.smallOffsets ? 1 : 0));
		dummyBuffer.putInt(this.stat_GlobalNumberOfDistinctElements);
		dummyBuffer.putInt(this.stat_ElementsOutOfOrder);
		dummyBuffer.putInt(this.stat_wastedSizeInFile);
		writePlainData(env);
	}
}
