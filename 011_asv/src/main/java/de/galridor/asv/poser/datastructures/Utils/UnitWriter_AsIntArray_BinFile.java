/*
 * Writes each int list as its length followed by its values, all as big-endian ints. For example,
 * [5, 7] becomes the three ints 2, 5, 7, which is 12 bytes. Output goes through a 128 KiB buffer,
 * so data reaches the file only when the buffer fills or on close.
 */
package de.galridor.asv.poser.datastructures.Utils;

import gnu.trove.TIntArrayList;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnitWriter_AsIntArray_BinFile implements UnitWriter_AsIntArray {
	File file;
	DataOutputStream output;
	public UnitWriter_AsIntArray_BinFile(File file) throws IOException {
		if (file == null)throw new IllegalArgumentException();
		this.file=file;
		output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file),128*1024));
	}
	@Override
	public void close() throws IOException {
		if (output!=null)output.close();
	}

	@Override
	public void put(TIntArrayList nub) throws IOException {
		int len=nub.size();
		output.writeInt(len);
		for (int i=0;i<len;i++)output.writeInt(nub.get(i));
	}

}
