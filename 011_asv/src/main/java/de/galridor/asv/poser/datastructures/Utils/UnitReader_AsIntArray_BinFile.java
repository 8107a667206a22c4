/*
 * Reads records of ints from a binary file. Each record is its length followed by that many
 * big-endian ints, the layout UnitWriter_AsIntArray_BinFile writes. advance reads one record into
 * an internal buffer and getUnit copies it out, so getUnit returns the same record until the next
 * advance.
 */
package de.galridor.asv.poser.datastructures.Utils;

import gnu.trove.TIntArrayList;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UnitReader_AsIntArray_BinFile implements UnitReader_AsIntArray {

	File file;
	DataInputStream input;
	TIntArrayList next=new TIntArrayList(32);
	int len=0;

	public UnitReader_AsIntArray_BinFile(File file) throws IOException {
		if (file == null)throw new IllegalArgumentException();
		this.file=file;
		input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	}
	@Override
	public void close() throws IOException {
		if (input!=null)input.close();
	}

	@Override
	public boolean hasNext() throws IOException {
		return input.available()>0;
	}

	@Override
	public TIntArrayList getUnit(TIntArrayList result) throws IOException {
		// A null result gets a fresh list; otherwise the caller's list is cleared and reused.
		if ( result == null) result=new TIntArrayList(Math.max(len, 32));
		result.clear();
		for (int i=0;i<len;i++){result.add(next.getQuick(i));}
		return result;
	}

	@Override
	public void advance() throws IOException {
		len=input.readInt();
		next.clear();
		for (int i=0;i<len;i++)next.add(input.readInt());
	}
	@Override
	public void reset() throws IOException {
		input.close();
		input = null;
		input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		len=0;
		next.clear();
	}

}
