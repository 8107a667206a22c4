package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * Index for int [1..n] keys
 */
public class PositiveIndex_Memory implements Index_1PK_intKeys {
	/** Bytes to use for file header */
	static final int headerSize = 12;									//0-3:maxIndexNumber 4-7:size 8-11: offsetSize 
	
	/**
	 * reservedIndexNumber is kept only in memory and is not part of the header.
	 */
	private int reservedIndexNumber = -1;
	private int maxIndexNumber = -1;
	/**
	 * minIndexNumber is not stored in the header, so it is recomputed from the entries after
	 * opening an existing file.
	 */
	private int minIndexNumber = -1;
	private int size = 0;
	private MinimalRandomAccessFile index;
	/**
	 * Starts at 4: a new file stores int entries until an offset above Integer.MAX_VALUE arrives.
	 */
	private int offsetSize = 4;
	private File filename;
	
	/**
	 * writes the Header, closes the index-filehandle
	 */
	public void close()
	{
		// Header first: maxIndexNumber and size live only in memory between calls and would be
		// lost if the handle closed first.
		writeHeader();
		index.close();
	}

	/**
	 * Creates a new Index or opens an existing index
	 * @param indexFile : the File which contains the Index or has to be created
	 * @throws RuntimeException if an existing indexFile could not be opened or is corrupt
	 */
	public PositiveIndex_Memory(File indexFile)
	{
		this.filename = indexFile;
		this.index = new RandomAccessFile_unbufferedIO(filename);
		this.maxIndexNumber = -1;
		this.minIndexNumber = -1;
		this.reservedIndexNumber = -1;
		this.size = 0;
		
		// An empty file gets the header -1, 0, 4. A file shorter than 12 bytes cannot hold a
		// header and is rejected.
		if (index.size() == 0) {											//new File?
			writeHeader();													//write the Header with default values
		}
		else {																//existing indexfile
			if (index.size() < headerSize) throw new MyIOException("existing Indexfile \"" + filename + "\" is corrupt");
			else {
				readHeader();												//read the Header
				if (size > 0) minIndexNumber = p_getNext(0);
			}
		}
	}
	
	/**
	 * Header is three big-endian ints at bytes 0, 4 and 8: maxIndexNumber, size, offsetSize. Entry
	 * ID follows at headerSize + ID*offsetSize, so slot 0 is present although keys start at 1.
	 */
	private void writeHeader()
	{
		this.index.seek(0);
		this.index.writeInt(this.maxIndexNumber);
		this.index.writeInt(this.size);
		this.index.writeInt(this.offsetSize);
	}
	private void readHeader()
	{
		this.index.seek(0);
		this.maxIndexNumber = this.index.readInt();
		this.size = this.index.readInt();
		this.offsetSize = this.index.readInt();
	}

	/**
	 * @return true if key is used, false if it is free
	 */
	public boolean containsKey(int ID)
	{
		// The range check keeps p_get from seeking past the last written entry, where readInt
		// would hit end of file. Entries below 0 mark free slots.
		if ((maxIndexNumber < ID) || (ID < 1)) return false; //not known
		if (p_get(ID)<0) return false;
		return true;
	}
	
	/**
	 * only 4 and 8 are valid values
	 * @return the size (in bytes) of positions/offsets in the index
	 */
	public int getOffsetSize() {
		return offsetSize;
	}
	
	/**
	 * changes the index if size does not equal the current offsetSize
	 * @param size -> 8=long, 4=int
	 */
	public void setOffsetSize(int size)
	{
		if (  (getOffsetSize() != 4) && (getOffsetSize() != 8) ) throw new IllegalArgumentException(); 
		if (getOffsetSize() == size) return; //nothing to do
		
		//size != offsetSize: we have to change the indexFile!!!
		
		try
		{
			// Entries are copied to a ".tmp" file next to the index. The index is then truncated
			// and refilled from it.
			File tempfile = new File(this.filename.getPath() + ".tmp");
			if (tempfile.exists()) tempfile.delete();
			tempfile.createNewFile();
			FileChannel temp = (new java.io.RandomAccessFile(tempfile, "rw")).getChannel();
			
			this.index.seek(headerSize);
			
			// One 64kB block holds 8192 long entries or 16384 int entries.
			int bufsize = 64*1024;												//use a 64kB internal buffer
			java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(bufsize);
			buf.clear();
			
			if (size == 8) {
				// Views keep their own position, so buf stays at position 0 with limit 65536 and
				// temp.write(buf) writes the whole full block.
				java.nio.LongBuffer lbuf = buf.asLongBuffer();					//long view on the byte buffer
				lbuf.clear();
				for(int i = 0; i <= this.maxIndexNumber; i++) {
					lbuf.put(this.index.readInt());								//widen each int entry to long
					if (!lbuf.hasRemaining()) {									//lbuf is full - save temporarily
						temp.write(buf);
						buf.clear();
						lbuf.clear();
					}
				}
				//last block, maybe not full
				int last = lbuf.position();										//write last block to file (lesser capacity)
				// Only the filled part of the last block is written: 3 pending longs give a limit
				// of 24 bytes.
				buf.limit(last*8);
			}
			else {																//do reverse conversion 
				java.nio.IntBuffer Ibuf = buf.asIntBuffer();					//int view on the byte buffer
				Ibuf.clear();
				for(int i = 0; i <= this.maxIndexNumber; i++) {
					Ibuf.put((int)this.index.readLong());
					if (!Ibuf.hasRemaining()) {									//Ibuf is full - save temporarily
						temp.write(buf);
						buf.clear();
						Ibuf.clear();
					}
				}
				//last block, maybe not full
				int last = Ibuf.position();										//write last block to file (lesser capacity)
				buf.limit(last*4);
			}
			buf.position(0);
			temp.write(buf);

			//now we have to write it back to this.index
			this.index.truncate(0);
			writeHeader();
			this.index.seek(headerSize);
			temp.position(0);
			int bytesread = 0;
			buf.clear();
			while((bytesread = temp.read(buf)) > 0) {
				// buf.array() works because allocate returns a heap buffer. bytesread bounds the
				// copy, since the last read may be short.
				this.index.write(buf.array(), 0, bytesread);
				buf.clear();
			}
			//close and delete tempfile
			temp.close();
			tempfile.delete();
			offsetSize = size;
		}
		catch (Exception ex) {
			throw new MyIOException(ex);
		}
	}
	
	/**
	 * looks for key in the Index and returns the associated offset in the indexFile
	 * @param key
	 * @return the associated Offset
	 */
	public long get(int key) {
		// The range check comes first so no read goes beyond the entries. A stored -1 means the
		// key was removed or never set.
		if ((maxIndexNumber < key) || (key < 1)) throw new KeyNotFoundException();
		long r=p_get(key);
		if (r < 0) throw new KeyNotFoundException();
		return r;
	}

	/**
	 * checks if the Key is used and returns the associated offset in Index
	 * @param ID - key to search for
	 * @return specified indexentry or -1 if the indexentry does not exist
	 */
	private long p_get(int ID) {
		if (getOffsetSize() == 4) //Offset is Integer
		{
			// Cast to long before multiplying: an int ID times 8 overflows above 268435455.
			// Example: key 5 is at byte 12+5*4=32, or at 12+5*8=52 with 8-byte entries.
			this.index.seek(headerSize + ((long)ID)*4); 	
			return this.index.readInt();
		}
		else  //Offset is long
		{
			this.index.seek(headerSize + ((long)ID)*8);
			return this.index.readLong();
		}
	}

	/**
	 * flush to disk
	 */
	public void flush() {
		// Each put writes its entry straight to the file, so only the in-memory header fields need
		// writing here.
		writeHeader();
	}

	/**
	 * puts offset in the Index as associated with key 
	 * @param key
	 * @param offset
	 * @throws IllegalArgumentException if offset &lt; 0
	 */
	public void put(int key, long offset) {
		// Negative offsets are refused because -1 in a slot means "free".
		if (offset < 0) throw new IllegalArgumentException("values must be >= 0");
		// Checked before p_put writes the entry, so overwriting an existing key leaves size
		// unchanged.
		if (!this.containsKey(key))	this.size++;	
		p_put(key, offset);
	}
	
	/**
	 * puts Entry as indexentry[ID]
	 */
	private void p_put(int ID, long offset) {
		// An offset above Integer.MAX_VALUE does not fit in 4 bytes, so the file is widened before
		// writing.
		if ((getOffsetSize() == 4) && (offset > Integer.MAX_VALUE)) {			//Offset is int but doesn't fit...
			setOffsetSize(8); 
		}
		
		if (minIndexNumber < 0) minIndexNumber = ID;
		else
		if (ID < minIndexNumber) minIndexNumber = ID;
		
		if (ID<=maxIndexNumber) {									//overwrite existing entry
			if (getOffsetSize() == 8) {
				this.index.seek(headerSize + ((long)ID)*8);			//use offset($IndexHeader) + 8*ID
				this.index.writeLong(offset);
			}
			else {													//use offset($IndexHeader) + 4*ID
				this.index.seek(headerSize + ((long)ID)*4);
				if (offset>Integer.MAX_VALUE) 
					throw new IllegalArgumentException("Offset is not an Integer value although we should use them in OFFSETSIZE_INT - mode");
				this.index.writeInt((int)offset);
			}
		}
		else {													//larger than file
			// Slots between the old end and ID are filled with -1 so they read as free. Example:
			// with maxIndexNumber 3, a put at 7 writes -1 to slots 4, 5 and 6 and the offset to 7.
			// On a new file maxIndexNumber is -1, so slot 0 gets -1 too.
			int start = maxIndexNumber + 1;
			int max = ID-1;
			if (getOffsetSize() == 8) {
				this.index.seek(headerSize + ((long)start)*8);
				for(int i=start; i<=max; i++) 
					this.index.writeLong(-1);
				this.index.writeLong(offset);
			}
			else {
				this.index.seek(headerSize + ((long)start)*4);
				for(int i=start; i<=max; i++) 
					this.index.writeInt(-1);
				if (offset>Integer.MAX_VALUE) throw new IllegalArgumentException("Offset is not an Integer value(OFFSETSIZE_INT)");
				this.index.writeInt((int)offset);
			}
			maxIndexNumber = ID;
		}
	}
	
	/**
	 * marks the position in the index as "free" and reduces the indexsize
	 */
	public void remove(int key) {
		if (this.containsKey(key)) {
			// Writing -1 frees the slot without shrinking the file.
			p_put(key, (long)-1);
			size--;
			if (key == minIndexNumber) {
				if (size == 0) {
					minIndexNumber = -1;
					maxIndexNumber = -1;
				}
				else minIndexNumber = p_getNext(key);
			}
			else
			if (key == maxIndexNumber) maxIndexNumber = p_getPrevious(maxIndexNumber);
		}
		return;
	}

	/**
	 * @return:	the IndexNumber that can be used as the "ID" 
	 * 			for one of the put-methods. This number is "1" if the 
	 * 			Index is still empty and no key was reserved.  
	 * 			
	 */
	public int reserveNewKey() {
		// Nothing is written here; only the counter moves, so repeated calls give increasing
		// numbers even without a put. Example: reserved -1 and maxIndexNumber 9 give 10, then 11.
		// An empty new index gives 1.
		reservedIndexNumber = Math.max(Math.max(reservedIndexNumber, maxIndexNumber), 0) + 1;
		return reservedIndexNumber;
	}

	/**
	 * @return first used key or throws KeyNotFoundException if Index is empty
	 */
	public int getFirst() {
		if (minIndexNumber < 0) throw new KeyNotFoundException("indexfile is empty");
		return minIndexNumber;
	}

	/**
	 * @return last used key or throws KeyNotFoundException if Index is empty
	 */
	public int getLast() {
		if (maxIndexNumber < 0) throw new KeyNotFoundException("indexfile is empty");
		return maxIndexNumber;
	}

	/**
	 * Scans upward from key+1 over free slots, starting no lower than minIndexNumber. Returns -1
	 * when the start lies beyond maxIndexNumber.
	 */
	private int p_getNext(int key) {
		int result;
		key = key+1;
		if (key<this.minIndexNumber) key = this.minIndexNumber;
		if ((key<0) || (key>this.maxIndexNumber)) return -1; 	//no valid key
		
		result = key;
		while(   !(this.containsKey(result))
				&&(result <= this.maxIndexNumber) ) result++;
		return result;
	}

	/** 
	 * @param key
	 * @return a used key larger than param ID or throws a KeyNotFoundException if ID is not found or there is no larger key
	 */
	public int getNext(int key) {
		if (!this.containsKey(key)) throw new KeyNotFoundException();		//there must be an entry at the specified position
		int result = p_getNext(key);
		if (result < 0) throw new KeyNotFoundException();
		return result;
	}

	/**
	 * Scans downward from key over free slots, starting no higher than maxIndexNumber. Returns -1
	 * for a negative start.
	 */
	private int p_getPrevious(int key1) {
		int result;
		if (key1>this.maxIndexNumber) key1 = this.maxIndexNumber;
		if ((key1<0) || (key1>this.maxIndexNumber)) return -1; 	//no valid key
		
		result = key1;
		while(   !(this.containsKey(result))
				&&(result >= this.minIndexNumber) ) result--;
		return result;
	}
	
	/**
	 * @param key
	 * @return the nearest used key starting at key and searching downwards, or throws a KeyNotFoundException if key is not found
	 */
	public int getPrevious(int key) {
		if (!this.containsKey(key)) throw new KeyNotFoundException();		//there must be an entry at the specified position
		int result = p_getPrevious(key);
		if (result < 0) throw new KeyNotFoundException();
		return result;
	}

	/**
	 * @param key
	 * @return true if there is another used key larger than key
	 */
	public boolean hasNext(int key) {
		if (!this.containsKey(key)) throw new KeyNotFoundException();		//there must be an entry at the specified position
		if (p_getNext(key) < 0) return false; else return true;
	}

	/**
	 * @return number of used keys
	 */
	public int size() {
		return this.size;
	}
}
