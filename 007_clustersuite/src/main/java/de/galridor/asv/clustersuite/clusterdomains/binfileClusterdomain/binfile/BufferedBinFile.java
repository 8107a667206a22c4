/*
 * Stores byte records under one integer key (ID1) or a key pair (ID1, ID2) in two files:
 * fileName.idx holds one 8-byte start offset per ID1, counted from 1, and fileName.bin holds the
 * records, each a 4-byte size, with two keys a 4-byte ID2, then the data. The records of an ID1
 * run from its offset to the next ID1's offset, and the last ID1 runs to the end of the data file.
 * Writes past the last ID1 are appended, same-sized records are overwritten in place, and other
 * writes wait in an in-memory insert map that reads merge in. Index entries for new IDs collect in
 * a heap buffer until flushIndexFile appends them to the index file and remaps it. When the insert
 * map fills, flushFiles rewrites everything into a .tmp file pair, swaps it in by renaming, and
 * reloads.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cursor fields (actID1, actID1_localPointer, endID1, actDataEntityIterator, hasMoreData) are
 * shared by all read methods, so starting a read through p_getMultipleDataEntities or
 * getSingleDataEntity discards any read in progress, including the one flushBinFile uses.
 */
public class BufferedBinFile implements
                             		BinFile{

	

	
	/**
	 * Walks the insert-map entries of the current ID1 in two-key mode; it is kept between calls so
	 * a read that ran out of budget resumes inside that ID1's map-only entries without repeating
	 * them.
	 */
	Iterator actDataEntityIterator = null;

	
	/**
	 * Set while flushFiles runs; flushBinFile calls closeFiles, which calls flushFiles again, and
	 * this flag turns that inner call into a no-op.
	 */
	private boolean during_flushing = false;
	
	/**
	 * actID1 is the next ID1 getMultipleByteData reads, actID1_localPointer the absolute data-file
	 * offset reached within its records, and endID1 the last ID1 of the current read.
	 */
	int actID1 = 0;
	
	long actID1_localPointer = 0;
	
	/**
	 * Heap buffer for index entries of IDs beyond the mapped index file: entry k holds the offset
	 * of ID indexFileLongBuffer.limit() + k + 1. Its bytes reach the file only in flushIndexFile.
	 */
	private ByteBuffer addIndexFileByteBuffer = null;
	
	private LongBuffer addIndexFileLongBuffer = null;	
	
	/**
	 * resetAllValues sets this to 262144 bytes, so the add buffer holds 32768 offsets of 8 bytes.
	 */
	private int addIndexFileMaxSize;
	
	/**
	 * Batch limits, in entities and in budget bytes, that flushBinFile uses when copying records
	 * into the temporary file.
	 */
	private int BufferedElementsCount = 65536;
	
	
	private int BufferedElementsSize = 65536 * 2;
	
	private FileChannel dataChannelRW = null;
	
	/**
	 * All reads and writes of records go through its buffers, and its getBufferedFileSize serves
	 * as the end of the data file.
	 */
	private BufferFile dataFileBufferAccess = null;
	
	private RandomAccessFile dataFileRAF = null;
	
	int endID1 = 0;
	
	private String fileName = null;
	
	/**
	 * True when the last getMultipleByteData call stopped on its element or byte budget before
	 * endID1 was finished; p_hasNext returns it.
	 */
	protected boolean hasMoreData;
	
	private FileChannel indexChannelRW = null;
	
	/**
	 * Read-write mapping of the whole index file; flushIndexFile replaces it after the file grows.
	 */
	private ByteBuffer indexFileByteBuffer = null;

	private LongBuffer indexFileLongBuffer = null;		
	
	private RandomAccessFile indexFileRAF = null;
	
	
	/**
	 * Pending writes: with one key ID1 maps to a DataEntity, with two keys ID1 maps to a
	 * LinkedHashMap from ID2 to DataEntity. Reads put these in place of file records with the same
	 * keys, and add those with sizeInFile 0, which have no such record, after the file records of
	 * their ID1.
	 */
	private HashMap insertedData;
	
	/**
	 * Count and estimated byte size of pending entities; addToMap flushes once either reaches
	 * maxInsertMapElements or maxInsertMapSize.
	 */
	private int InsertMapElements;		
	
	private int InsertMapSize;			
	
	/**
	 * Highest ID1 with an index entry, counting both the mapped file and the add buffer; IDs above
	 * it have no offset.
	 */
	private int maxIndexNumber;	
	
	private int maxInsertMapElements;
	private int maxInsertMapSize;
	
	private int NumOfPK = 0;
	
	/**
	 * Per-entity byte estimate added to the plainData length in the insert-map size count and in
	 * read budgets: 36 with one key, 40 with two, as summed in resetAllValues.
	 */
	private int OverHeadInMap;
	
	/**
	 * Highest ID handed out by reserveNewIndexNumber; resetAllValues leaves it alone and loadFiles
	 * only raises it.
	 */
	private int reservedIndexNumber;

	
	
	
	/**
	 * Opens or creates the file pair and rebuilds all derived state from it. If only one of the
	 * two files exists it is deleted, so both start empty and a half pair is never used.
	 * maxIndexNumber comes from the index file length, e.g. a 24-byte .idx gives IDs 1 to 3. Any
	 * exception is printed and turns into false.
	 */
	private boolean loadFiles(){
		resetAllValues();
		try{
			File indexFile = new File(fileName + ".idx");
			File dataFile = new File(fileName + ".bin");
			if (!indexFile.exists() || !dataFile.exists()){
				if (indexFile.exists()) indexFile.delete();
				if (dataFile.exists()) dataFile.delete();
				indexFile.createNewFile();
				dataFile.createNewFile();
			}
			indexFileRAF = new RandomAccessFile(indexFile, "rw");
			dataFileRAF = new RandomAccessFile(dataFile, "rw");
			indexChannelRW = indexFileRAF.getChannel();
			dataChannelRW = dataFileRAF.getChannel();
			
			addIndexFileByteBuffer = ByteBuffer.allocate(addIndexFileMaxSize);
			addIndexFileByteBuffer.clear();
			addIndexFileLongBuffer = addIndexFileByteBuffer.asLongBuffer();
			indexFileByteBuffer = indexChannelRW.map(FileChannel.MapMode.READ_WRITE, 0, indexChannelRW.size());

			indexFileByteBuffer.clear();
			// memoryLevel is already 1 here when called from the constructor, since field
			// initializers run before the constructor body.
			if (memoryLevel>0) ((MappedByteBuffer)indexFileByteBuffer).load();
			maxIndexNumber = (int) (indexChannelRW.size() / 8);
			reservedIndexNumber = Math.max(maxIndexNumber, reservedIndexNumber);
			indexFileLongBuffer = indexFileByteBuffer.asLongBuffer();
			dataFileBufferAccess = new SingleBufferFile(dataChannelRW);
			
			return true;
		}catch (Exception ex){
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Restores cursor, flush flag, limits and an empty insert map; anything still pending in
	 * insertedData is dropped, so this runs only inside loadFiles.
	 */
	private void resetAllValues(){
		during_flushing = false;
		actDataEntityIterator = null;
		actID1 = 0;
		actID1_localPointer = 0;
		addIndexFileMaxSize = 262144;
		endID1 = 0;
		hasMoreData = false;
		maxInsertMapElements = 32768;
		maxInsertMapSize = 131072;
		InsertMapElements = 0;
		InsertMapSize = 0;
		insertedData = new HashMap(maxInsertMapElements);
		maxIndexNumber = 0;
		// The constructor has already checked NumOfPK to be 1 or 2, so one of the two cases always
		// sets OverHeadInMap.
		switch (NumOfPK){
		case 1:
				OverHeadInMap = 3 * 4;
				
				OverHeadInMap += 8;
				OverHeadInMap += 4;

				OverHeadInMap += 8;
				OverHeadInMap += 4;
				break;
		case 2:

				OverHeadInMap = 3 * 4;
				
				OverHeadInMap += 12;
				OverHeadInMap += 4;

				OverHeadInMap += 8;
				OverHeadInMap += 4;
				break;
		}
	}




	public BufferedBinFile(String fileName, int numberOfPrimaryKeys){
		this.fileName = fileName;
		NumOfPK = numberOfPrimaryKeys;
		// The key count is checked before any file is opened. A failing loadFiles aborts construction.
		if (NumOfPK >= 1 &&  NumOfPK <= 2){
			if (!loadFiles()) throw new IllegalStateException("Could not load files " + fileName);
		}else{
			throw new IllegalArgumentException("Only 1 or 2 PrimaryKeys allowed");
		}
	}
	
	
	/**
	 * Queues the clone of the entity. The limit check comes before the insert, so a full map is
	 * written out before this entity is added. Replacing an entity with the same keys still adds
	 * to both counters. Always returns true.
	 */
	protected boolean addToMap(DataEntity data2){
		DataEntity data = (DataEntity)data2.clone(); 
		int size = OverHeadInMap + data.plainData.length;
		if (InsertMapElements >= maxInsertMapElements || InsertMapSize >= maxInsertMapSize){
			flushFiles();
		}
		
		switch (NumOfPK){
		case 1:
			
				InsertMapSize += size;
				InsertMapElements++;
				insertedData.put(new Integer(data.IDKeys[0]), data);			
				break;
		case 2:
		{
				// With two keys each ID1 gets its own LinkedHashMap, created on first use, so its
				// ID2 entries keep insertion order.
				Map insertMap = (Map)insertedData.get(new Integer(data.IDKeys[0]));			
				if (insertMap == null){
					insertMap = new LinkedHashMap();
					insertedData.put(new Integer(data.IDKeys[0]), insertMap);
				}
				InsertMapSize += size;
				InsertMapElements++;
				insertMap.put(new Integer(data.IDKeys[1]), data);
				break;
		}
		}
		return true;
	}

	/**
	 * Appends in ascending ID1 order, which appendSingleDataEntity_unsecure needs because it
	 * refuses any ID1 below maxIndexNumber. Inner two-key maps are taken in their own iteration
	 * order. A failed entity makes the result false but the rest are still tried.
	 */
	public boolean appendMultipleDataEntities_unsecure(Map values){
		boolean result = true;
		Object[] keys = values.keySet().toArray();
		Arrays.sort(keys);
		for (int i=0; i<keys.length; i++){
			switch (NumOfPK){
			case 1: 
				result = appendSingleDataEntity_unsecure((DataEntity)values.get(keys[i])) && result;
				break;
			case 2:
				Map SecndMap = (Map)values.get(keys[i]);
				Iterator it2 = SecndMap.values().iterator();
				while (it2.hasNext()){
					result = appendSingleDataEntity_unsecure((DataEntity)it2.next()) && result;
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Appends a record at the buffered end of the data file without looking for an existing one.
	 * ID1 must be at least maxIndexNumber: an ID1 equal to it lengthens the last ID1's range, a
	 * larger one gets new index entries in writeToFile. After success any pending map version with
	 * the same keys is removed.
	 */
	public boolean appendSingleDataEntity_unsecure(DataEntity data){
		long startWritingOffset = 0;
		long endWritingOffset = 0;
		boolean append = false;
		if (data.IDKeys.length < NumOfPK) return false;
		int ID1 = data.IDKeys[0];
		if (ID1 < maxIndexNumber) return false;
		
		
		startWritingOffset = dataFileBufferAccess.getBufferedFileSize();
		data.sizeInFile = 0;
		if (writeToFile(data, startWritingOffset, true)){
			if (insertedData.size() > 0){
				switch (NumOfPK){
				case 1: 
					insertedData.remove(new Integer(ID1));
					break;
				case 2:
					int ID2 = data.IDKeys[1];
					Object dummyMap = insertedData.get(new Integer(ID1));
					if (dummyMap != null) ((Map)dummyMap).remove(new Integer(ID2));
					break;
				}
			}
			return true;
		}
		return false;
	}
	

	
	/**
	 * Writes out pending index entries and insert-map entries only while all four handles are
	 * open, then closes the buffers and each handle, nulling it so a second call skips it. Close
	 * errors are printed, not thrown.
	 */
	public void closeFiles(){
		if (dataChannelRW != null && indexChannelRW != null && dataFileRAF != null && indexFileRAF != null){
			flushFiles();
		}
		dataFileBufferAccess.closeBufferList();
		try{
			if (dataChannelRW != null){
				dataChannelRW.close();
				dataChannelRW = null;
			}
			if (indexChannelRW != null){
				indexChannelRW.close();
				indexChannelRW = null;
			}
			if (dataFileRAF != null){
				dataFileRAF.close();
				dataFileRAF = null;
			}
			if (indexFileRAF != null){
				indexFileRAF.close();
				indexFileRAF = null;
			}
			
		}catch(Exception ex){
			System.out.println("MinorProblem while Closing Files");
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Pending map entries count as existing even when the file has no record for the ID.
	 */
	public boolean existID(int ID){
		if (existIDInMap(ID)) return true;
		return existIDInFile(ID);
	}

	/**
	 * Returns false whenever the store was opened with one key.
	 */
	public boolean existID(int ID1, int ID2){
		if (NumOfPK != 2) return false;
		if (existIDInMap(ID1, ID2)) return true;
		return existIDInFile(ID1, ID2);
	}
	
	/**
	 * An ID1 has records when its offset differs from the next ID1's offset; for the last ID1 the
	 * next lookup is -1, so it always counts as present. Example: offsets 0, 0, 50 for IDs 1 to 3
	 * mean ID 1 has no records, ID 2 owns bytes 0 to 49, and ID 3 is present.
	 */
	protected boolean existIDInFile(int ID){
		long startoffset = getOffsetOfID(ID);
		if (startoffset < 0) return false;
		if (startoffset == getOffsetOfID(ID + 1)) return false;
		return true;
	}
	
	/**
	 * Delegates to the header scan in getOffsetOfID(ID1, ID2), which gives -1 with one key.
	 */
	protected boolean existIDInFile(int ID1, int ID2){
		if (getOffsetOfID(ID1, ID2) < 0) return false;
		return true;	
	}
	
	protected boolean existIDInMap(int ID){
		Object ID1Entity = insertedData.get(new Integer(ID));
		if (ID1Entity != null) return true;
		return false;
	}
	
	protected boolean existIDInMap(int ID1, int ID2){
		Map ID1Entities = (Map)insertedData.get(new Integer(ID1));
		if (ID1Entities != null){
			Object found = ID1Entities.get(new Integer(ID2));
			if (found != null) return true;
		}
		return false;
	}
	
	
	
	
	/**
	 * Commits buffered data writes and, if writes are pending, rebuilds the store: every entity of
	 * IDs 1 to maxIndexNumber, merged with the insert map, is read in batches and appended to a
	 * new BufferedBinFile named fileName.tmp. This pair is then closed, deleted and replaced by
	 * the renamed temporary pair, and loadFiles starts over with an empty map. Rename failures are
	 * only printed.
	 */
	protected void flushBinFile(){
		dataFileBufferAccess.commitAllBuffers();
		if (insertedData.size() != 0){
			System.out.println("FLUSH");
			BinFile bf = new BufferedBinFile(fileName + ".tmp", NumOfPK);		
			
			// Starting at ID1 1 resets the shared read cursor; p_hasNext then drives the remaining
			// batches.
			Map data = p_getMultipleDataEntities(1, maxIndexNumber, BufferedElementsCount, BufferedElementsSize);		
			if (data != null){
				if (!bf.appendMultipleDataEntities_unsecure(data)) System.out.println("HUHU1");
				while (p_hasNext()){					
					data = p_getNextEntities(BufferedElementsCount, BufferedElementsSize); 
					if (data != null){
						if (!bf.appendMultipleDataEntities_unsecure(data)) System.out.println("HUHU");
					}
				}
			}		
			bf.closeFiles();
			bf = null;
		
			try{
				System.gc();
				// closeFiles would call flushFiles here, but during_flushing is still set, so it
				// only closes.
				closeFiles();
				File indexFile = new File(fileName + ".idx");
				File dataFile = new File(fileName + ".bin");
				File tempIndexFile = new File(fileName +".tmp" + ".idx");
				File tempDataFile = new File(fileName +".tmp" + ".bin");
				if (indexFile.exists()) indexFile.delete();
				if (dataFile.exists()) dataFile.delete();
				if (!tempDataFile.renameTo(dataFile)) System.out.println("Could not rename TempDataFile to DataFile");
				if (!tempIndexFile.renameTo(indexFile)) System.out.println("Could not rename DataIndexFile to IndexFile");
				loadFiles();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Above 0, the index mapping is loaded into memory each time loadFiles maps it and when
	 * changeMemoryLevel sets a positive level.
	 */
	private int memoryLevel = 1;
	

	
	/**
	 * Runs flushIndexFile, then flushBinFile; the flag makes a nested call, such as the closeFiles
	 * inside flushBinFile, return at once.
	 */
	public void flushFiles(){
		if (!during_flushing){
			during_flushing = true;
			flushIndexFile();
			flushBinFile();
			during_flushing = false;
		}
	}
	
	/**
	 * Appends the used part of the add buffer to the index file and remaps the whole file. The
	 * byte count is 8 times the IDs not yet mapped, e.g. maxIndexNumber 40 with 32 mapped entries
	 * writes 64 bytes at the file end. The old mapping is forced to disk and dropped first; an I/O
	 * error ends the process. Afterwards every ID up to maxIndexNumber is served from the mapping
	 * and the add buffer is empty.
	 */
	protected void flushIndexFile(){
		if (indexFileByteBuffer.capacity() > 0){
			((MappedByteBuffer)indexFileByteBuffer).force();
			indexFileByteBuffer = null;
			System.gc();
		}	
		try {
			addIndexFileByteBuffer.position(0);
			addIndexFileByteBuffer.limit(8 * (maxIndexNumber - indexFileLongBuffer.capacity()));
			indexChannelRW.position(indexChannelRW.size());
			indexChannelRW.write(addIndexFileByteBuffer);
			indexChannelRW.force(true);
			indexFileByteBuffer = indexChannelRW.map(FileChannel.MapMode.READ_WRITE, 0, indexChannelRW.size());
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		indexFileLongBuffer = indexFileByteBuffer.asLongBuffer();	
		addIndexFileByteBuffer.clear();
		addIndexFileLongBuffer = addIndexFileByteBuffer.asLongBuffer();
		addIndexFileLongBuffer.clear();
	}
	
	public int getKeySize(){
		return 4;
	}
	
	public Integer getMaxIndexNumber(){
		return new Integer(maxIndexNumber);
	}

	/**
	 * Linear scan from 1 using existID, so file records and pending map entries both count; null
	 * when no ID up to maxIndexNumber exists.
	 */
	public Integer getMinIndexNumber(){
		if (maxIndexNumber < 1) return null;
		for (int numb = 1; numb <= maxIndexNumber; numb++){
			if (this.existID(numb)) return new Integer(numb);
		}
		return null;
	}
	
	/*
	 * Reads entities from actID1 / actID1_localPointer up to endID1, merging in the
	 * entries still held in the insert map. Stops when maxElements or maxsize is used
	 * up and sets hasMoreData so that reading can be resumed.
	 */
	protected Map getMultipleByteData(int maxElements, int maxsize){
		// Cleared first, so it is true on return only when this call stopped on its budget.
		hasMoreData = false;
		// A range past the last ID1 is cut off there.
		endID1 = Math.min(endID1, maxIndexNumber);
		if (endID1 < actID1) return null;
		if (actID1 > maxIndexNumber || actID1 < 1) return null;
		if (maxElements < 1 || maxsize < 1) return null;
		
		Map result = new LinkedHashMap();
		Map insertMap = null;
		FileBuffer rB = null;
		ByteBuffer bb = null;
		
		byte headerSize;
		if (NumOfPK < 2) headerSize = 4;
		else headerSize = 8;
		
		Object insertedID1Data = null;
		long actID1_startOffset = 0;
		long actID1_endOffset = 0;
		// The budget is checked only at loop tops and shrinks only after a whole entity, so a
		// pause always falls on a record boundary and the next call resumes from
		// actID1_localPointer. The test is for below 1, so the last entity may overshoot: with
		// maxsize 100, one key and a 200-byte entity, maxsize ends at -136 and the call stops.
		while (actID1 <= endID1 && !hasMoreData){
			if (maxElements < 1 || maxsize < 1){
				hasMoreData = true;
				break;
			}
			insertedID1Data = insertedData.get(new Integer(actID1));
			actID1_startOffset = getOffsetOfID(actID1);
			actID1_endOffset = getOffsetOfID(actID1 + 1);
			// The last ID1 has no following index entry, so its records run to the buffered end of
			// the data file.
			if (actID1_endOffset < 0) actID1_endOffset = dataFileBufferAccess.getBufferedFileSize();
			DataEntity newDataEntity = null;
			// Equal offsets mean this ID1 has no records in the file; only map entries can then be
			// returned.
			if (actID1_endOffset != actID1_startOffset){
				// The pointer must lie inside this ID1's range; moving on to the next ID1 keeps it
				// valid because each range ends where the next begins.
				if (actID1_localPointer < actID1_startOffset || actID1_localPointer > actID1_endOffset){
					System.out.println("Error in Buffered_BinFile_getMultipleByteData: last offset (actID_localPointer) does not belong to the given actID1 => returned null (" + actID1 + " / " + actID1_localPointer);
					return null;
				}
				int actID2 = 0;
				byte[] header = new byte[headerSize];
				byte headerBytesLeft = headerSize;
				int sizeInFile = 0;
				int size = 0;
				byte[] plainData = (byte[])null;
				int dataBytesLeft = 0;
				int ByteRemaining = 0;
				
				// 0/1: read header, 2: evaluate header, 3/4: read data, 6: entity complete, 7: done with this ID1
				int action = 0;
				boolean readFromFile = true;
				while (actID1_localPointer < actID1_endOffset && !hasMoreData){
					if (maxElements < 1 || maxsize < 1){
						hasMoreData = true;
						break;
					}
					// A new buffer is fetched from the current pointer whenever the old one is
					// used up; a header or body can span two buffers, which is why headerBytesLeft
					// and dataBytesLeft carry partial counts.
					if (rB == null || bb == null || !bb.hasRemaining()){
						rB = dataFileBufferAccess.getBuffer(actID1_localPointer, actID1_endOffset, rB);
						if (rB == null) return result;
						bb = rB.getBb();
						if (!bb.hasRemaining()){
							dataFileBufferAccess.dismissBuffer(rB);
							return result;
						}
					}
					
					switch (action){
					case 0:
						headerBytesLeft = headerSize;
						action = 1;
					case 1:
						ByteRemaining = bb.remaining();
						if (ByteRemaining < headerBytesLeft){
							bb.get(header, headerSize - headerBytesLeft, ByteRemaining);
							actID1_localPointer += ByteRemaining;
							headerBytesLeft -= ByteRemaining;
							action = 1;
							continue;
						}
						bb.get(header, headerSize - headerBytesLeft, headerBytesLeft);
						actID1_localPointer += headerBytesLeft;
						action = 2;
					case 2:
					{
						ByteBuffer helpBB = ByteBuffer.wrap(header);
						size = helpBB.getInt();
						sizeInFile = size;
						if (NumOfPK <= 1){
							// a newer version in the insert map replaces the file content
							if (insertedID1Data != null){
								plainData = (byte[])((DataEntity)insertedID1Data).plainData.clone();
								actID1_localPointer += size;
								// When the skipped body ends beyond this buffer, the buffer is
								// marked used up so the next pass fetches one at the updated
								// pointer.
								if (actID1_localPointer < rB.getGlobal_EndOffset()) bb.position(bb.position() + size);
								else bb.position(bb.limit());
								action = 6;
								readFromFile = false;
							}else{
								readFromFile = true;
								action = 3;
							}
						}else{
							actID2 = helpBB.getInt();
							// With two keys only the matching ID2 is replaced; other records of
							// this ID1 are still read from the file.
							if (insertedID1Data != null && ((Map)insertedID1Data).containsKey(new Integer(actID2))){
								plainData = (byte[])((DataEntity)((Map)insertedID1Data).get(new Integer(actID2))).plainData.clone();
								actID1_localPointer += size;
								if (actID1_localPointer < rB.getGlobal_EndOffset()) bb.position(bb.position() + size);
								else bb.position(bb.limit());
								action = 6;
								readFromFile = false;
							}else{
								readFromFile = true;
								action = 3;
							}
						}
					}
					case 3:
						if (readFromFile){
							plainData = new byte[size];
							dataBytesLeft = size;
							action = 4;
						}
					case 4:
						if (readFromFile){
							ByteRemaining = bb.remaining();
							if (bb.remaining() < dataBytesLeft){
								bb.get(plainData, size - dataBytesLeft, ByteRemaining);
								actID1_localPointer += ByteRemaining;
								dataBytesLeft -= ByteRemaining;
								continue;
							}
							bb.get(plainData, size - dataBytesLeft, dataBytesLeft);
							actID1_localPointer += dataBytesLeft;
							action = 6;
						}
						break;
					case 6:
						break;
					default:
						continue;
					}
					
					// With one key action 7 is set after the entity; with two keys action returns
					// to 0 for the next header, or to 7 once the range end is reached.
					switch (NumOfPK){
					case 1:
						if (result == null) result = new LinkedHashMap();
						newDataEntity = new DataEntity();
						newDataEntity.plainData = plainData;
						newDataEntity.IDKeys = new int[1];
						newDataEntity.IDKeys[0] = actID1;
						newDataEntity.sizeInFile = sizeInFile;
						result.put(new Integer(actID1), newDataEntity);
						maxElements--;
						// The budget counts plainData length plus OverHeadInMap, the same estimate
						// addToMap uses.
						maxsize -= newDataEntity.plainData.length + OverHeadInMap;
						action = 7;
						break;
					case 2:
						if (result == null) result = new LinkedHashMap();
						if (insertMap == null) insertMap = (Map)result.get(new Integer(actID1));
						if (insertMap == null){
							insertMap = new LinkedHashMap();
							result.put(new Integer(actID1), insertMap);
						}
						newDataEntity = new DataEntity();
						newDataEntity.plainData = plainData;
						newDataEntity.IDKeys = new int[2];
						newDataEntity.IDKeys[0] = actID1;
						newDataEntity.IDKeys[1] = actID2;
						newDataEntity.sizeInFile = sizeInFile;
						insertMap.put(new Integer(actID2), newDataEntity);
						maxElements--;
						maxsize -= newDataEntity.plainData.length + OverHeadInMap;
						action = 0;
						if (actID1_endOffset <= actID1_localPointer) action = 7;
						break;
					}
				}
			}
			
			// add the entries that exist only in the insert map
			if (insertedID1Data != null && !hasMoreData){
				switch (NumOfPK){
				case 1:
					// Only an entity with sizeInFile 0 is added here; one with a file record was
					// already put in place of that record above.
					if (((DataEntity)insertedID1Data).sizeInFile == 0){
						newDataEntity = (DataEntity)((DataEntity)insertedID1Data).clone();
						result.put(new Integer(actID1), newDataEntity);
					}
					break;
				case 2:
					// The iterator survives a paused call, so map-only ID2 entries are not
					// repeated when reading resumes.
					if (actDataEntityIterator == null){
						actDataEntityIterator = ((Map)insertedData.get(new Integer(actID1))).values().iterator();
					}
					insertMap = (Map)result.get(new Integer(actID1));
					if (insertMap == null){
						insertMap = new LinkedHashMap();
						result.put(new Integer(actID1), insertMap);
					}
					while (actDataEntityIterator.hasNext()){
						if (maxElements < 1 || maxsize < 1){
							hasMoreData = true;
							break;
						}
						newDataEntity = (DataEntity)actDataEntityIterator.next();
						if (newDataEntity.sizeInFile == 0){
							newDataEntity = (DataEntity)newDataEntity.clone();
							insertMap.put(new Integer(newDataEntity.IDKeys[1]), newDataEntity);
							maxElements--;
							maxsize -= newDataEntity.plainData.length + OverHeadInMap;
						}
					}
					if (!hasMoreData) actDataEntityIterator = null;
					break;
				}
			}
			// actID1 advances only when it is complete; a paused call stays on it.
			if (!hasMoreData){
				actID1++;
				insertMap = null;
			}
		}
		if (rB != null) dataFileBufferAccess.dismissBuffer(rB);
		if (result.size() == 0) return null;
		return result;
	}
	
	public int getNumberOfPrimaryKeys(){
		return NumOfPK;
	}
	
	/**
	 * Index lookup for ID1, counted from 1: IDs covered by the mapping come from the index file,
	 * higher ones from the add buffer. Example: with 100 mapped entries, ID1 103 is entry 2 of the
	 * add buffer. Returns -1 outside 1 to maxIndexNumber.
	 */
	protected long getOffsetOfID(int ID1){
		if (maxIndexNumber < ID1 || ID1 < 1) return -1;
		int ilbSize = indexFileLongBuffer.limit();
		if (ID1 <= ilbSize){
			return indexFileLongBuffer.get(ID1 - 1);
		}else{
			return addIndexFileLongBuffer.get(ID1 - ilbSize - 1);
		}
	}

	/**
	 * Scans the headers of ID1's records, skipping each body, until ID2 matches, and returns the
	 * offset of that record's header, or -1. Equal start and end offsets, including two -1 values
	 * for an ID1 above maxIndexNumber, mean no records.
	 */
	protected long getOffsetOfID(int ID1, int ID2){
		if (NumOfPK < 2) return -1;
		long localPointer = getOffsetOfID(ID1);
		long localEndOffset = getOffsetOfID(ID1 + 1);
		if (localPointer == localEndOffset) return -1;
		long result = -1;
		int locID2 = -1;

		long lastOffset = localPointer;

		if (localEndOffset < 0) localEndOffset = dataFileBufferAccess.getBufferedFileSize();
		FileBuffer rB = dataFileBufferAccess.getBuffer(localPointer, localEndOffset, null);
		ByteBuffer bb = rB.getBb();

		byte headerSize = 8;
		if (NumOfPK < 2) headerSize = 4;
		else headerSize = 8;

		byte[] header = new byte[headerSize];
		byte headerBytesLeft = headerSize;
		
		int size = 0;
		int ByteRemaining = 0;

		
		int action = 0;
		boolean search = true;
		while (localPointer < localEndOffset && search){
			if (!bb.hasRemaining()){
				rB = dataFileBufferAccess.getBuffer(localPointer, localEndOffset, rB);
				if (rB==null) {
					search = false;
					break;
				}
				bb = rB.getBb();
				if (!bb.hasRemaining()){
					dataFileBufferAccess.dismissBuffer(rB);
					search = false;
					break;
				}
			}

			switch (action){
			case 0:
				headerBytesLeft = headerSize;
				lastOffset = localPointer;
				action = 1;
			case 1:
				ByteRemaining = bb.remaining(); 
				if (ByteRemaining < headerBytesLeft){
					bb.get(header, headerSize - headerBytesLeft, ByteRemaining); 
					localPointer += ByteRemaining;
					headerBytesLeft -= ByteRemaining;
					action = 1;
					continue;
				}else{
					bb.get(header, headerSize - headerBytesLeft, headerBytesLeft);
					localPointer += headerBytesLeft;
					action = 2;
				}
			case 2:
				ByteBuffer helpBB = ByteBuffer.wrap(header);
				size = helpBB.getInt();
				locID2 = helpBB.getInt();
				if (locID2 == ID2) search = false; 
				localPointer += size;
				// Past this buffer's end the buffer is marked used up, so the next pass fetches
				// one at the header after the skipped body.
				if (localPointer < rB.getGlobal_EndOffset()){
					bb.position(bb.position() + size);
					action = 0;
				}else {
					bb.position(bb.limit());
					action = 0;
				}
				break;
			}
		}
		if (rB != null) dataFileBufferAccess.dismissBuffer(rB);
		
		if (locID2 == ID2) result = lastOffset;
		
		return result;
	}
	
	
	/**
	 * Points the shared cursor at one ID1 and reads one entity through getNextEntity. With two
	 * keys a pending map version wins and is returned as a clone; otherwise the record is found by
	 * ID2 and read from its offset. Both IDs must be at least 1, even with one key, where ID2 is
	 * otherwise unused.
	 */
	public DataEntity getSingleDataEntity(int ID1, int ID2){
		if (ID1<1 || ID2<1) return null;
		actID1 = ID1;
		endID1 = ID1;
		actDataEntityIterator = null;
		switch (NumOfPK){
		case 1: actID1_localPointer = getOffsetOfID(ID1); break;
		case 2:
			if (existIDInMap(ID1, ID2)){
				actID1_localPointer = getOffsetOfID(ID1);
				return (DataEntity)((DataEntity)((Map)insertedData.get(new Integer(ID1))).get(new Integer(ID2))).clone();
			}
			actID1_localPointer = getOffsetOfID(ID1, ID2);
			if (actID1_localPointer < 0) return null;
			break;
		}
		return getNextEntity();
	}
	
	
	
	public DataEntityIterator  getMultipleDataEntities(int FID1, int LID1, int maxElements, int maxsize){
		DataEntityIterator result = new BufferedBinFile_DataEntityIterator(this, FID1, LID1, maxElements, maxsize);
		return result;
	}
	
	
	/**
	 * Continues the current cursor with a budget of one entity and unlimited bytes, then unwraps
	 * the first entity, going through the inner ID2 map with two keys. Returns null when the
	 * cursor has nothing left.
	 */
	public DataEntity getNextEntity(){
		Map result = p_getNextEntities(1, Integer.MAX_VALUE);
		if (result == null) return null;
		Iterator it = null;		
		Map resmap2 = null;		
		DataEntity res = null;
		switch (NumOfPK){
		case 1:
				it = result.values().iterator();
				res = null;
				if (it.hasNext()) res = (DataEntity)it.next();
				return res;
		case 2:
			it = result.values().iterator();
			resmap2 = null;
			if (it.hasNext()) resmap2 = (Map)it.next();
			if (resmap2 == null) return null;
			it = resmap2.values().iterator();
			res = null;
			if (it.hasNext()) res = (DataEntity)it.next();
			return res;
		}
		return null;
	}
	
	
	/**
	 * Starts a fresh read: raises LID1 to FID1 if smaller, clears the map-entry iterator and sets
	 * the pointer to FID1's first record before reading the first batch.
	 */
	protected Map p_getMultipleDataEntities(int FID1, int LID1, int maxElements, int maxsize){
		if (FID1<1 || LID1<1) return null;
		if (LID1<FID1) LID1 = FID1;
		actID1 = FID1;
		endID1 = LID1;
		actDataEntityIterator = null;
		actID1_localPointer = getOffsetOfID(FID1);
		return getMultipleByteData(maxElements, maxsize);
	}
	
	
	/**
	 * Continues the read started by p_getMultipleDataEntities or getSingleDataEntity and depends
	 * on the cursor fields they set.
	 */
	protected Map p_getNextEntities(int maxElements, int maxSize){ 
		return getMultipleByteData(maxElements, maxSize);
	}
	
	
	protected boolean p_hasNext(){
		return hasMoreData;
	}
	
	/**
	 * Drops a pending entity and subtracts the same size estimate addToMap added. With two keys
	 * only the inner ID2 entry goes; the ID1 map stays even when empty. Returns false when nothing
	 * was pending.
	 */
	protected boolean removeFromMap(int[] keys){
		Integer ID1 = new Integer(keys[0]);		
		Object data = insertedData.get(ID1);
		switch (NumOfPK){
		case 1:
			if (data != null){
				InsertMapSize -= ((DataEntity)data).plainData.length + OverHeadInMap;
				InsertMapElements--;
				insertedData.remove(ID1);
				return true;
			}
			return false;
		case 2:
			if (data != null){
				data = ((Map)data).get(new Integer(keys[1]));
				if (data != null){
					InsertMapSize -= ((DataEntity)data).plainData.length + OverHeadInMap;
					InsertMapElements--;
					((Map)insertedData.get(ID1)).remove(new Integer(keys[1]));
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Hands out the next ID above both maxIndexNumber and earlier reservations without touching
	 * the files. Example: maxIndexNumber 10 and no reservation yield 11, then 12 on the next call.
	 */
	public int reserveNewIndexNumber(){
		reservedIndexNumber = Math.max(reservedIndexNumber, maxIndexNumber);
		return ++reservedIndexNumber;
	}
	
	/**
	 * Sorting ID1 keys ascending lets new IDs be appended one after another. Example: writing 12
	 * before 11 appends 12, and 11, now below maxIndexNumber with an empty range, goes to the
	 * insert map.
	 */
	public boolean writeMultipleDataEntities(Map values){
		boolean result = true;
		Object[] keys = values.keySet().toArray();
		Arrays.sort(keys);
		for (int i=0; i<keys.length; i++){
			switch (NumOfPK){
			case 1: 
				result = writeSingleDataEntity((DataEntity)values.get(keys[i])) && result;
				break;
			case 2:
				Map SecndMap = (Map)values.get(keys[i]);
				Object[] SecndKeys = SecndMap.keySet().toArray();
				Arrays.sort(SecndKeys);
				for (int j=0; j<SecndKeys.length; j++){
					result = writeSingleDataEntity((DataEntity)SecndMap.get((Integer)SecndKeys[j])) && result;
				} 
				break;
			}
		}
		return result;
	}
	
	/**
	 * Chooses one of three paths: append when ID1 is at least maxIndexNumber and no record with
	 * these keys exists, overwrite in place through writeToFile, or queue in the insert map. With
	 * one key, ID1 equal to maxIndexNumber has an offset and takes the overwrite path; with two
	 * keys an unknown ID2 under the last ID1 is appended to that ID1's range.
	 */
	public boolean writeSingleDataEntity(DataEntity data){
		long startWritingOffset = 0;
		long endWritingOffset = 0;
		boolean append = false;
		if (data.IDKeys.length < NumOfPK) return false; 
		int ID1 = data.IDKeys[0];
		if (ID1 < 1) return false;
		switch (NumOfPK){
		case 1: 
				startWritingOffset = getOffsetOfID(ID1);
				break;
		case 2: {
				int ID2 = data.IDKeys[1];
				startWritingOffset = getOffsetOfID(ID1, ID2);
				break;
		}
		}
		if (ID1 >= maxIndexNumber && startWritingOffset < 0){
			append = true;
			startWritingOffset = dataFileBufferAccess.getBufferedFileSize();
			data.sizeInFile = 0;
		}
		// An ID1 below maxIndexNumber without records has an empty range, so nothing can be
		// written in place and the entity waits in the map.
		if (!existIDInFile(ID1) && !append){
			data.sizeInFile = 0;
			return addToMap(data);
		}else if(writeToFile(data, startWritingOffset, append)){
			switch (NumOfPK){
			case 1: 
					insertedData.remove(new Integer(ID1));
					break;
			case 2:
					int ID2 = data.IDKeys[1];
					Object dummyMap = insertedData.get(new Integer(ID1));
					if (dummyMap != null) ((Map)dummyMap).remove(new Integer(ID2));
					break;
			}
			return true;
		}
		else{
			// Where writeToFile found the record, it has copied the stored size into sizeInFile, and
			// the map entry is read back in place of that record. A pair without a record in the
			// file waits with sizeInFile 0, as an ID1 without records does.
			if (startWritingOffset < 0) data.sizeInFile = 0;
			return addToMap(data);
		}
	}
	
	/**
	 * In append mode the record is built as header plus data and written at offset, extending the
	 * index first when ID1 is new. Otherwise the header at offset is read, its size copied into
	 * data.sizeInFile, and the body overwritten only when that size equals the plainData length
	 * and, with two keys, ID2 matches. Returns false for a negative offset, a mismatch or a
	 * missing buffer.
	 */
	protected boolean writeToFile(DataEntity data, long offset, boolean append){
		byte[] insertArray = (byte[])null;
		if (offset < 0)  return false;
		
		long localPointer = offset;
		
		boolean exitWithoutWriting = false;

		long result = -1;
		int locID2 = -1;

		byte headerSize;
		if (NumOfPK < 2) headerSize = 4;
		else headerSize = 8;

		byte[] header = new byte[headerSize];
		byte headerBytesLeft = headerSize; 
		
		int size = 0;
		int DataBytesLeft = 0;
		int ByteRemaining = 0;

		
		int action = 0;
		long localEndOffset;
		if (append){
			insertArray = new byte[data.plainData.length + headerSize];
			ByteBuffer dummybb = ByteBuffer.wrap(insertArray);
			dummybb.putInt(data.plainData.length);
			if (NumOfPK == 2) dummybb.putInt(data.IDKeys[1]);
			dummybb.put(data.plainData);
			localEndOffset = offset + dummybb.capacity();
			size = insertArray.length;
			DataBytesLeft = size;
			
			// Every ID from maxIndexNumber + 1 to ID1 gets this offset, so skipped IDs get empty
			// ranges. Example: maxIndexNumber 3 and ID1 6 at offset 500 set IDs 4, 5 and 6 to 500,
			// leaving 4 and 5 without records. When the add buffer fills, maxIndexNumber is raised
			// to the last filled ID and flushIndexFile moves the entries into the mapping before
			// filling goes on.
			if (data.IDKeys[0] > maxIndexNumber){
				int ID1 = data.IDKeys[0];
				
				int ilbSize = indexFileLongBuffer.limit();
				int ailbSize = addIndexFileLongBuffer.capacity();
				int IDcounter = maxIndexNumber + 1;
				int addIndexMaxID = ilbSize + ailbSize;
				int max, MaxID;
				MaxID = ID1;
				// addIndexMaxID is the highest ID the add buffer can hold above the mapping; a
				// buffer already full is flushed before the first put.
				if (addIndexMaxID < IDcounter){
					flushIndexFile();
					ilbSize = indexFileLongBuffer.capacity();
					addIndexMaxID = ilbSize + ailbSize;
				}
				addIndexFileLongBuffer.position(IDcounter - 1 - ilbSize);
				while (IDcounter <= MaxID){
					max = Math.min(addIndexMaxID, MaxID);
					for ( ;IDcounter <= max; IDcounter++){
						addIndexFileLongBuffer.put(offset);
					}
					if (IDcounter > addIndexMaxID){
						maxIndexNumber = IDcounter - 1;
						flushIndexFile();
						ilbSize = indexFileLongBuffer.capacity();
						addIndexMaxID = ilbSize + ailbSize;
					}
				}
				maxIndexNumber = ID1;
			}
			// Append skips header parsing and copies the whole insertArray, header included.
			action = 3;
		}else{
			insertArray = data.plainData;
			localEndOffset = offset + insertArray.length + headerSize;
			action = 0;
		}
		FileBuffer rB = dataFileBufferAccess.getBuffer(localPointer, localEndOffset, null);
		ByteBuffer bb = rB.getBb();
		
		while (localPointer < localEndOffset && !exitWithoutWriting){
			if (!bb.hasRemaining()){
				rB = dataFileBufferAccess.getBuffer(localPointer, localEndOffset, rB);
				if (rB==null) {
					exitWithoutWriting = true;
					break;
				}
				bb = rB.getBb();
				if (!bb.hasRemaining()){
					dataFileBufferAccess.dismissBuffer(rB);
					exitWithoutWriting = true;
					break;
				}
			}
			
			switch (action){
			case 0:
				headerBytesLeft = headerSize;
				action = 1;
			case 1:
				ByteRemaining = bb.remaining(); 
				if (ByteRemaining < headerBytesLeft){
					bb.get(header, headerSize - headerBytesLeft, ByteRemaining); 
					localPointer += ByteRemaining;
					headerBytesLeft -= ByteRemaining;
					action = 1;
					continue;
				}else{
					bb.get(header, headerSize - headerBytesLeft, headerBytesLeft);
					localPointer += headerBytesLeft;
					action = 2;
				}
			case 2:
				ByteBuffer helpBB = ByteBuffer.wrap(header);
				size = helpBB.getInt();
				// The stored size fixes the record end, so the write covers exactly the old body.
				localEndOffset = localPointer + size;
				data.sizeInFile = size;
				if (NumOfPK >= 2) locID2 = helpBB.getInt();
				// insertArray here is plainData alone, so stored body length is compared with new
				// body length.
				if (size != insertArray.length){
					exitWithoutWriting = true;
					break;
				}
				if (NumOfPK == 2){
					if (locID2 != data.IDKeys[1]){
						exitWithoutWriting = true;
						break;
					}
				}
				action = 3;
				DataBytesLeft = size;
			case 3:
				ByteRemaining = bb.remaining();
				if (ByteRemaining < size){
					bb.put(insertArray, size - DataBytesLeft, ByteRemaining);
					rB.WrittenAt_global(localPointer, localPointer + ByteRemaining, (byte)1);
					localPointer += ByteRemaining;
					DataBytesLeft -= ByteRemaining ;
				}else{
					bb.put(insertArray, size - DataBytesLeft, DataBytesLeft);
					localPointer += DataBytesLeft;
					DataBytesLeft -= DataBytesLeft;
					rB.WrittenAt_global(offset, localEndOffset, (byte)1);
					exitWithoutWriting = false;
					// Moving the pointer past localEndOffset ends the loop after the last chunk.
					localPointer = localEndOffset + 1;
				}
				break;
			}
		}
		if (rB != null) dataFileBufferAccess.dismissBuffer(rB);
		return !exitWithoutWriting;
	}

	/**
	 * A positive level loads the current index mapping into memory now; a level of 0 or below only
	 * makes later loadFiles calls skip the load.
	 */
	public boolean changeMemoryLevel(int memorylevel) {
		memoryLevel = memorylevel;
		if (memorylevel > 0) ((MappedByteBuffer)indexFileByteBuffer).load();
		return true;
	}


	
	/**
	 * closeFiles writes out pending data, both files are deleted, and loadFiles then creates an
	 * empty pair; returns false when a delete failed.
	 */
	public boolean clear(){
		closeFiles();
		boolean deleted = true;
		File indexFile = new File(fileName + ".idx");
		File dataFile = new File(fileName + ".bin");
		if (indexFile.exists() || dataFile.exists()){
			if (indexFile.exists()) deleted = indexFile.delete() && deleted;
			if (dataFile.exists()) deleted = dataFile.delete() && deleted;
		}
		loadFiles();
		return deleted;
	}

	public int getMemoryLevel() {
		return memoryLevel;
	}

	/**
	 * Judged by the index alone; entities pending in the insert map do not count.
	 */
	public boolean isEmpty() {
		if (maxIndexNumber<=0) return true;
		return false;
	}

}
