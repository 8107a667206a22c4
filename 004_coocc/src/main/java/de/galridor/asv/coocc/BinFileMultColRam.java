/*
 * Loads the .idx and .bin ints of a dump written by BinFileMultColPreparer into two arrays and
 * serves each word's rows from them. The rows of word n run from fromPos(n) up to, but not
 * including, index[n - 1], and row i starts at data[i * (columns - 1)]. The shorter getData and
 * getDataAsMap overloads fill in columns, Integer.MAX_VALUE and null bounds, then pass to the
 * five-argument forms; getSingleColumn builds on getData. The .meta file supplies the first word
 * that has rows.
 */
package de.galridor.asv.coocc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the whole dump (.idx and .bin) in RAM and answers like BinFileMultColFile.
 */
public class BinFileMultColRam implements BinFileMultCol {
	// index[n - 1] is the end row of word n, as in the .idx file
	protected int[] index = null;
	// columns - 1 values per row, as in the .bin file
	protected int[] data = null;
	/**
	 * Counts the columns of the source file, including the word number, which is not stored; every
	 * row in data is therefore columns - 1 ints wide.
	 */
	protected int columns = 2;
	private MetaData metaData = null;

	public BinFileMultColRam(String tablename, int columns) {
		if (columns < 2) {
			throw new IllegalArgumentException("A datafile with only one column can be stored more effectively as a simple list...");
		}
		this.columns = columns;
		// The dump must exist before anything is read, so a missing table fails with a clear
		// message rather than an I/O error.
		if (!BinFileMultColFile.existsFileDump(tablename)) {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
		index = readInts(tablename + ".idx");
		data = readInts(tablename + ".bin");
		metaData = new MetaData(tablename + ".meta");
	}

	private static int[] readInts(String fileName) {
		byte[] bytes = new byte[0];
		try {
			bytes = Files.readAllBytes(new File(fileName).toPath());
		} catch (IOException ex) {
			throw new IllegalArgumentException("Prepared binary file " + fileName + " can not be read.", ex);
		}
		// Integer division drops a trailing partial group: 10 bytes give 2 ints, and the last 2
		// bytes are ignored.
		int[] ints = new int[bytes.length / 4];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = Converter.bytesToInt(bytes, i * 4);
		}
		return ints;
	}

	// first row of the word; its rows end before index[number - 1]
	private int fromPos(Integer number) {
		// Word 1 starts at row 0, and every later word starts where the word before it ends. With
		// index {3, 3, 5}, word 2 spans 3 .. 3 and is empty, while word 3 spans rows 3 and 4.
		return number.intValue() > 1 ? index[number.intValue() - 2] : 0;
	}

	private boolean outOfRange(Integer number) {
		// Valid word numbers are 1 .. index.length; getData and getDataAsMap answer others with an
		// empty result, and getSingleColumn throws.
		return number.intValue() > index.length || number.intValue() < 1;
	}

	public List getData(Integer number) {
		return getData(number, Integer.MAX_VALUE);
	}

	public List getData(Integer number, int maxEntries) {
		return getData(number, columns, maxEntries);
	}

	public List getData(Integer number, int myColumns, int maxEntries) {
		return getData(number, myColumns, maxEntries, null, null);
	}

	// without min/max arrays every entry is kept
	public List getData(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) {
		List retVec = new ArrayList();
		if (outOfRange(number)) {
			return retVec;
		}
		int toPos = index[number.intValue() - 1];
		// maxEntries limits the rows that are kept, so rows rejected by the bounds do not count
		// against it.
		for (int i = fromPos(number); i < toPos && retVec.size() < maxEntries; i++) {
			// If myColumns exceeds columns, the extra slots stay null; if it is smaller, only the
			// first myColumns - 1 stored values are copied.
			Integer[] values = new Integer[myColumns - 1];
			boolean add = true;
			for (int j = 0; j < columns - 1 && j < myColumns - 1; j++) {
				int curVal = data[i * (columns - 1) + j];
				values[j] = new Integer(curVal);
				// value j is bounded by index j + 1, as in BinFileMultColFile
				if (minColumns != null && (curVal < minColumns[j + 1] || curVal > maxColumns[j + 1])) {
					add = false;
				}
			}
			if (add) {
				retVec.add(values);
			}
		}
		return retVec;
	}

	public List getData(Integer number, int maxEntries, int[] minColumns, int[] maxColumns) {
		return getData(number, columns, maxEntries, minColumns, maxColumns);
	}

	public Map getDataAsMap(Integer wordNr) {
		return getDataAsMap(wordNr, Integer.MAX_VALUE);
	}

	public Map getDataAsMap(Integer number, int maxEntries) {
		return getDataAsMap(number, columns, maxEntries);
	}

	public Map getDataAsMap(Integer number, int myColumns, int maxEntries) {
		return getDataAsMap(number, myColumns, maxEntries, null, null);
	}

	// the key, value 0, is bounded by index 1 and the value at file position j by index j + 1
	public Map getDataAsMap(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) {
		Map retMap = new HashMap();
		if (outOfRange(number)) {
			return retMap;
		}
		int toPos = index[number.intValue() - 1];
		int realCount = 0;
		for (int i = fromPos(number); i < toPos && realCount < maxEntries; i++) {
			// Offset of the row's first stored value: with columns 3, row 4 starts at data[8] and
			// its second value is data[9].
			int row = i * (columns - 1);
			Integer key = new Integer(data[row]);
			boolean add = minColumns == null || (key.intValue() >= minColumns[1] && key.intValue() <= maxColumns[1]);
			// The key, which is stored value 0, is left out, so the array holds one entry fewer
			// than the values in a getData row.
			Integer[] values = new Integer[myColumns - 2];
			for (int j = 1; j < columns - 1 && j < myColumns - 1; j++) {
				values[j - 1] = new Integer(data[row + j]);
				if (minColumns != null && (data[row + j] < minColumns[j + 1] || data[row + j] > maxColumns[j + 1])) {
					add = false;
				}
			}
			if (add) {
				// a repeated key replaces the earlier entry but is still counted
				retMap.put(key, values);
				realCount++;
			}
		}
		return retMap;
	}

	public Map getDataAsMap(Integer number, int maxEntries, int[] minColumns, int[] maxColumns) {
		return getDataAsMap(number, columns, maxEntries, minColumns, maxColumns);
	}

	public List getSingleColumn(Integer number, int specifiedColumn) {
		return getSingleColumn(number, Integer.MAX_VALUE, specifiedColumn);
	}

	// 'specifiedColumn' counts from 1, column 1 being the word itself
	public List getSingleColumn(Integer number, int maxEntries, int specifiedColumn) {
		if (outOfRange(number)) {
			throw new IllegalArgumentException("Number used to get data was too small or too large: " + number +
					" against index length of " + index.length);
		}
		// Only columns 2 .. columns exist in data; column 1 is the word number itself.
		if (specifiedColumn > columns || specifiedColumn <= 1) {
			throw new IllegalArgumentException("Selected column " + specifiedColumn + " can not be retrieved: file has " + columns + " columns.");
		}
		List retVec = new ArrayList();
		List rows = getData(number, maxEntries);
		try {
			for (int i = 0; i < rows.size(); i++) {
				// File column c is array slot c - 2: column 2 is values[0].
				retVec.add(((Integer[]) rows.get(i))[specifiedColumn - 2]);
			}
		} catch (Exception ex) {
			// column 1 is not stored, as in BinFileMultColFile
			ex.printStackTrace();
		}
		return retVec;
	}

	public Integer getMaxIndexPosition() {
		// The highest word number with an index entry, including words that have no rows.
		return new Integer(index.length);
	}

	public Integer getFirstNonNullPosition() {
		return metaData.getFirstNode();
	}
}
