/*
 * Wraps a java.io.RandomAccessFile opened in "rw" mode, which creates the file if it is absent,
 * and passes each call straight to it. Every IOException is rethrown as MyIOException, so callers
 * such as the index need no throws clause. Reads and writes share a single file pointer, so
 * callers must seek before each access.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFile_unbufferedIO implements MinimalRandomAccessFile {

	/**
	 * All reads and writes share this object's file pointer, so a seek by one caller moves the
	 * position for every later call.
	 */
	RandomAccessFile raf;
	File file;
	
	/**
	 * If size is smaller than the current length, the file is cut; if it is larger, the file grows
	 * with unspecified contents. A file pointer past the new length is moved to the new end.
	 */
	public void truncate(long size) {
		try { 
			raf.setLength(size); 
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	/**
	 * May read fewer than len bytes, and returns -1 at end of file rather than throwing.
	 */
	public int read(byte[] b, int off, int len) {
		int result = -1;
		try {
			result = raf.read(b, off, len);
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	/**
	 * Reads four big-endian bytes. Hitting end of file raises EOFException, which is an
	 * IOException and so comes out as MyIOException. The initial -1 is never returned, because a
	 * failure throws instead.
	 */
	public int readInt() {
		int result = -1;
		try {
			result=raf.readInt();
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	public long readLong() {
		long result = -1;
		try {
			result=raf.readLong();
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	public void writeInt(int val) {
		try {
			raf.writeInt(val);
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	public void writeLong(long val) {
		try {
			raf.writeLong(val);
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	/**
	 * The file is stored before the null check, but a null file still throws before any stream is
	 * opened.
	 */
	public RandomAccessFile_unbufferedIO(File file) {
		this.file = file;
		if (this.file == null) throw new IllegalArgumentException("No File given");
		try {
			raf = new RandomAccessFile(this.file, "rw");
		} 
		catch (FileNotFoundException e) {
			throw new MyIOException(e);
		}
	}

	public void close() {
		try {
			raf.close();
		} 
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	public long size() {
		long result=-1;
		try {
			result = raf.length();
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	public int read(byte[] b) {
		int result = -1;
		try {
			result=raf.read(b);
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	public void seek(long pos) {
		try {
			raf.seek(pos);
		} 
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	/**
	 * May skip fewer than n bytes, for example at end of file; the return value is the number
	 * actually skipped.
	 */
	public int skipBytes(int n) {
		int result = -1;
		try {
			result=raf.skipBytes(n);
		}
		catch (IOException e) {
			throw new MyIOException(e);
		}
		return result;
	}

	public void write(byte[] b, int off, int len) {
		try {
			raf.write(b, off, len);
		} 
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

	public void write(byte[] b) {
		try {
			raf.write(b);
		} 
		catch (IOException e) {
			throw new MyIOException(e);
		}
	}

}
