package de.galridor.asv.coocc;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is capable of handling a file residing on disk. It shall not perform
 * entirely in RAM.
 */
public class BinFileMultColFile implements BinFileMultCol {
	/**
	 * Holds the whole .idx file as one 4-byte int per word number. Word n ends at the int at byte
	 * (n - 1) * 4 and starts where word n - 1 ends.
	 */
	protected byte[] indexFile = null;
	/**
	 * Each .bin entry is columns - 1 ints of 4 bytes. The first column is stored only through the
	 * index.
	 */
	protected RandomAccessFile dataFileReader = null;
	protected int columns = 2;
	private MetaData metaData = null;

	/**
	 * Loads the index into RAM and keeps the .bin file open for seeks. The dump must already
	 * exist, otherwise an IllegalArgumentException is thrown.
	 */
	public BinFileMultColFile(String tablename, int columns) {
		if (columns < 2) {
			throw new IllegalArgumentException("A datafile with only one column can be stored more effectively as a simple list...");
		} else {
			this.columns = columns;
		}

		if (existsFileDump(tablename)) {
			// the whole index file is kept in memory, the data file is read on demand
			indexFile = new byte[(int)new File(tablename + ".idx").length()];
			try {
				RandomAccessFile reader1 = null;
				if (tablename != null) {
					reader1 = new RandomAccessFile(tablename + ".idx", "r");
					dataFileReader = new RandomAccessFile(tablename + ".bin",
							"r");
				}
				reader1.read(indexFile);
				reader1.close();
			} catch (Exception ex) {
				// Read errors are printed and end construction.
				ex.printStackTrace();
				throw new IllegalArgumentException("Prepared binary files for " + tablename + " could not be read.", ex);
			}
			// store meta Data in special object
			metaData = new MetaData(tablename + ".meta");
		} else {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
	}
	
	/*
	 * does the filedump (bin and idx file) exist for a file that is called fileName?
	 */
	public static boolean existsFileDump(String fileName)  {
		// Both .bin and .idx must exist and be non-empty. The .meta file is not checked here.
		if (new File(fileName+".bin").exists() && new File(fileName+".bin").length()>0L &&
		    new File(fileName+".idx").exists() && new File(fileName+".idx").length()>0L) {
			return true;
		} else {
			return false;
		}		
	}

	// returns all the data for a given word
	public List getData(Integer number) {
		return getData(number,Integer.MAX_VALUE);
	}


	// same as getData before, but only returns up to max elements. If called with parameter
	// Integer.MAX_VALUE, it will return all elements (which is the same as getData above)
	public List getData(Integer number, int maxEntries) {
		// simply call the other getData, with the full column value
		return getData(number,columns,maxEntries);
	}
	
	// same as getData before, but only the first 'myColumns' - 1 data values of each entry are
	// returned; the remaining columns of the file are skipped.
	public List getData(Integer number, int myColumns, int maxEntries) {
		// Word numbers start at 1. With a 40-byte index (10 words), number 10 is accepted, while
		// 11 gives 44 > 40 and an empty list.
		if ((4 * number.intValue()) > indexFile.length || number.intValue()<1) {
			return new ArrayList();
		}
		List retVec = new ArrayList();
		try {
			int fromPos = 0;
			// Word 1 has no predecessor in the index, so its run starts at entry 0.
			if (number.intValue() > 1) {
				fromPos = Converter.bytesToInt(indexFile, (number.intValue() - 2) * 4);
			}
			int toPos = Converter.bytesToInt(indexFile, (number.intValue() - 1) * 4);
			// The byte offset is entry * 4 * (columns - 1), computed in long so it cannot overflow
			// int. For example, columns 3 and fromPos 100 give byte 800.
			dataFileReader.seek((long) fromPos * 4 * ((long) columns - 1));

			retVec = new ArrayList(Math.min(maxEntries, toPos - fromPos));
			byte[] byteBuf = new byte[4];
			int realCount = 0;
			Integer[] values = null;
			for (int i = fromPos; i < toPos && realCount<maxEntries; i++, realCount++) {
				// myColumns counts the index column too, so each array holds myColumns - 1 values.
				values = new Integer[myColumns-1];
				// All columns - 1 values are consumed per entry to stay aligned with the next
				// entry. Values past myColumns - 1 are skipped, not stored.
				for (int j = 0; j < columns - 1; j++) {
					if (j<myColumns-1) {
						dataFileReader.read(byteBuf);
						values[j] = new Integer(Converter.bytesToInt(byteBuf));					
					} else {
						dataFileReader.skipBytes(4);
					}
				}
				retVec.add(values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any read error is passed on to the caller.
			throw new RuntimeException(ex);
		}
		if (retVec == null) {
			return new ArrayList();
		} else {
			return retVec;
		}
	}

	// same as getData(Integer number, int myColumns, int maxEntries) before. In addition, one can
	// specify arrays with min/max values. An entry is kept only if each read value at position j
	// lies within minColumns[j + 1] .. maxColumns[j + 1] (inclusive, so be careful with the array index).
	// the result array will have size at most as maxEntries. 
	public List getData(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) {
		if ((4 * number.intValue()) > indexFile.length || number.intValue()<1) {
			return new ArrayList();
		}
		List retVec = new ArrayList();
		try {
			int fromPos = 0;
			if (number.intValue() > 1) {
				fromPos = Converter.bytesToInt(indexFile, (number.intValue() - 2) * 4);
			}
			int toPos = Converter.bytesToInt(indexFile, (number.intValue() - 1) * 4);
			dataFileReader.seek((long) fromPos * 4 * ((long) columns - 1));

			retVec = new ArrayList(Math.min(maxEntries, (toPos - fromPos)));
			byte[] byteBuf = new byte[4];
			int realCount = 0;
			Integer[] values = null;
			Integer curVal = null;
			for (int i = fromPos; i < toPos && realCount<maxEntries; i++) {
				values = new Integer[myColumns-1];
				boolean add = true;
				for (int j = 0; j < columns - 1; j++) {
					if (j<myColumns-1) {
						dataFileReader.read(byteBuf);
						curVal = new Integer(Converter.bytesToInt(byteBuf));
						values[j] = curVal;					
						// Value j is checked against index j + 1, because index 0 stands for the
						// column held only in the index. The arrays need at least myColumns
						// entries.
						if ((curVal.intValue() < minColumns[j + 1]) || (curVal
								.intValue() > maxColumns[j + 1]) ) {
							add = false;
						}
					} else {
						dataFileReader.skipBytes(4);						
					}				
				}
				if (add) {
					retVec.add(values);
					// Only kept entries count toward maxEntries, so more than maxEntries entries
					// may be scanned.
					realCount++;
				} 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		if (retVec == null) {
			return new ArrayList();
		} else {
			return retVec;
		}
	}

	// same as getData(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) before. 
	// But in this case, all columns of the file are read
	public List getData(Integer number, int maxEntries, int[] minColumns, int[] maxColumns) {
		return getData(number, columns, maxEntries, minColumns, maxColumns);
	}
		
	// the same as getData(Integer number) before.
	public Map getDataAsMap(Integer wordNr) {
		return getDataAsMap(wordNr,Integer.MAX_VALUE);		
	}

	// the same as getData(Integer number, int maxEntries) before.
	public Map getDataAsMap(Integer number, int maxEntries) {
		return getDataAsMap(number,columns,maxEntries);
	}
	
	// the same as getData(Integer number, int myColumns, int maxEntries) before.
	public Map getDataAsMap(Integer number, int myColumns, int maxEntries) {
		if ((4 * number.intValue()) > indexFile.length || number.intValue()<1) {
			return new HashMap();
		}
		Map retMap = new HashMap();
		try {
			int fromPos = 0;
			if (number.intValue() > 1) {
				fromPos = Converter.bytesToInt(indexFile, (number.intValue() - 2) * 4);
			}
			int toPos = Converter.bytesToInt(indexFile, (number.intValue() - 1) * 4);
			// A negative product means fromPos came out negative. That word then yields an empty
			// map instead of a failed seek.
			if (((long) fromPos * 4L * ((long) columns - 1L))<0L) { 
				System.out.println("Word " + number + " resulted in negative file seek."); 
				return new HashMap();
			}
			dataFileReader.seek((long) fromPos * 4 * ((long) columns - 1));

			retMap = new HashMap(Math.min(maxEntries,(toPos - fromPos)));
			byte[] byteBuf = new byte[4];
			int realCount = 0;
			for (int i = fromPos; i < toPos && realCount<maxEntries; i++, realCount++) {
				dataFileReader.read(byteBuf);
				Integer key = new Integer(Converter.bytesToInt(byteBuf));
				// The first data value becomes the key, so values holds only myColumns - 2
				// entries.
				Integer[] values = new Integer[myColumns-2];
				for (int j = 1; j < columns - 1; j++) {
					if (j<myColumns-1) {
						dataFileReader.read(byteBuf);
						values[j-1] = new Integer(Converter.bytesToInt(byteBuf));					
					} else {
						dataFileReader.skipBytes(4);
					}
				}
				// A repeated key overwrites the earlier entry, so the map can hold fewer entries
				// than realCount.
				retMap.put(key,values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		if (retMap == null) {
			return new HashMap();
		} else {
			return retMap;
		}
	}

	// the same as getData(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) before.
	public Map getDataAsMap(Integer number, int myColumns, int maxEntries, int[] minColumns, int[] maxColumns) {
		if ((4 * number.intValue()) > indexFile.length || number.intValue()<1) {
			return new HashMap();
		}
		Map retMap = new HashMap();
		try {
			int fromPos = 0;
			if (number.intValue() > 1) {
				fromPos = Converter.bytesToInt(indexFile, (number.intValue() - 2) * 4);
			}
			int toPos = Converter.bytesToInt(indexFile, (number.intValue() - 1) * 4);
			dataFileReader.seek((long) fromPos * 4 * ((long) columns - 1));

			retMap = new HashMap(Math.min(maxEntries,(toPos - fromPos)));

			byte[] byteBuf = new byte[4];
			int realCount = 0;			
			for (int i = fromPos; i < toPos && realCount<maxEntries; i++) {
				dataFileReader.read(byteBuf);
				boolean add = true;
				Integer key = new Integer(Converter.bytesToInt(byteBuf));
				// The key, value 0, is bounded by index 1 and the value at file position j by
				// index j + 1, as in getData.
				if ((key.intValue() < minColumns[1]) || (key
						.intValue() > maxColumns[1])) {
					add = false;
				}
				Integer[] values = new Integer[myColumns-2];
				for (int j = 1; j < columns - 1; j++) {
					if (j<myColumns-1) {
						dataFileReader.read(byteBuf);
						Integer curVal = new Integer(Converter.bytesToInt(byteBuf));
						values[j-1] = curVal;					
						if ((curVal.intValue() < minColumns[j + 1]) || (curVal
								.intValue() > maxColumns[j + 1]) ) {
							add = false;
						}
					} else {
						dataFileReader.skipBytes(4);
					}
				}
				if (add) {
					retMap.put(key,values);
					realCount++;
				} 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		if (retMap == null) {
			return new HashMap();
		} else {
			return retMap;
		}
	}
	
	// the same as getData(Integer number, int maxEntries, int[] minColumns, int[] maxColumns) before.
	public Map getDataAsMap(Integer number, int maxEntries, int[] minColumns, int[] maxColumns) {
		return getDataAsMap(number,columns,maxEntries,minColumns,maxColumns);
	}
	
	
	
	// returns one column for the given word on position number. 'number' starts from 1, the very first column has number 1.
	public List getSingleColumn(Integer number, int specifiedColumn) {
		return getSingleColumn(number,Integer.MAX_VALUE,specifiedColumn);
	}

	// returns one column for the given word on position number. 'number' starts from 1, the very first column has number 1.
	public List getSingleColumn(Integer number, int maxEntries, int specifiedColumn) {
		// Here, out-of-range word numbers throw instead of returning an empty list.
		if ((4 * number.intValue()) > indexFile.length || number.intValue()<1) {
			throw new IllegalArgumentException("Number used to get data was too small or too large: " + number + 
					" against index length of " + (indexFile.length/4));
		}
		if (specifiedColumn>columns || specifiedColumn<=1) {
			throw new IllegalArgumentException("Selected column " + specifiedColumn + " can not be retrieved: file has " + columns + " columns.");
		}
		// Column 1 is the word itself and is not stored in .bin, so column 2 maps to value index
		// 0.
		int neededColumn = specifiedColumn-2;
		List retVec = new ArrayList();
		try {
			int fromPos = 0;
			if (number.intValue() > 1) {
				fromPos = Converter.bytesToInt(indexFile, (number.intValue() - 2) * 4);
			}
			int toPos = Converter.bytesToInt(indexFile, (number.intValue() - 1) * 4);
			dataFileReader.seek((long) fromPos * 4 * ((long) columns - 1));

			retVec = new ArrayList(Math.min(maxEntries,(toPos - fromPos)));
			byte[] byteBuf = new byte[4];
			int realCount = 0;
			for (int i = fromPos; i < toPos && realCount<maxEntries; i++,realCount++) {
				Integer[] values = new Integer[columns-1];
				// Every value of the entry is read to keep the file position aligned, even though
				// only one value is kept.
				for (int j = 0; j < columns - 1; j++) {
					dataFileReader.read(byteBuf);
					values[j] = new Integer(Converter.bytesToInt(byteBuf));					
				}
				retVec.add(values[neededColumn]);
			}
		} catch (Exception ex) {
			// Errors here are only printed. The entries collected so far are returned and the
			// process keeps running.
			ex.printStackTrace();
		}
		if (retVec == null) {
			return new ArrayList();
		} else {
			return retVec;
		}
	}
	
	// returns the maximal index position to which this data is filled
	public Integer getMaxIndexPosition() {
		// This is the number of 4-byte index entries, which is also the largest word number
		// accepted.
		return new Integer(indexFile.length/4);
	}

	// returns the first non-empty position of this files index
	public Integer getFirstNonNullPosition() {
		// The value comes from the .meta file loaded in the constructor.
		return metaData.getFirstNode();	
	}


	/**
	 * First argument is the prepared matrix file to be tested, the second argument is the number of columns the
	 * file has, the third one the number of columns to read.
	 * @param args args[0] is the filename of the matrix to be tested, args[1] are the columns, args[2] the columns to read
	 */
	public static void main(String[] args) {
		if (args == null || args.length < 3) {
			System.out.println("Please give file to test as well as how many columns the file had and how many it has to read.");
		} else {
			Integer columns = null;
			Integer myColumns = null; 
			try { 
				columns = new Integer(args[1]); 
				myColumns = new Integer(args[2]); 
			} catch (Exception ex) {
				System.out.println("The second and third argument must be a number!");
				ex.printStackTrace();
				return;
			}
			BinFileMultCol prep = new BinFileMultColFile(args[0],columns.intValue());
			List list;
			System.out.print("Testing getData() : ");
			// The loop starts at -1 so that the empty results for numbers below 1 are shown as
			// well.
			for (int i = -1; i < 10; i++) {
				System.out.print("Testing " + i + " : ");
				list = prep.getData(new Integer(i),myColumns.intValue(),new Integer(40));
				for (int j = 0; j < list.size(); j++) {
					// Prints myColumns - 1 values per entry for myColumns up to 5. Larger values
					// print no entries.
					if (myColumns.intValue()<3) {
						System.out.print(" " + ((Integer[])list.get(j))[0]);
					} else if (myColumns.intValue()<4) {
						System.out.print(" " + ((Integer[])list.get(j))[0] + ":"
								+ ((Integer[])list.get(j))[1]);						
					} else if (myColumns.intValue()<5) {
						System.out.print(" " + ((Integer[])list.get(j))[0] + ":"
								+ ((Integer[])list.get(j))[1] + ":" + ((Integer[])list.get(j))[2]);
					} else if (myColumns.intValue()<6) {
						System.out.print(" " + ((Integer[])list.get(j))[0] + ":"
								+ ((Integer[])list.get(j))[1] + ":" + ((Integer[])list.get(j))[2] + ":"
								+ ((Integer[])list.get(j))[3]);												
					}
				}
				System.out.println();
			}
			Map map;
			System.out.print("Testing getDataAsMap() : ");
			Iterator it;
			// In getDataAsMap, index 1 bounds the key and index 2 the next value, so keys must be
			// at most 10 and that value at least 4.
			int[] minCols = {0,0,4};
			int[] maxCols = {Integer.MAX_VALUE,10, Integer.MAX_VALUE};
			Integer[] values;
			Integer curKey;
			for (int i = -1; i < 10; i++) {
				System.out.print("Testing " + i + " : <");
				map = prep.getDataAsMap(new Integer(i),myColumns.intValue(),new Integer(40),minCols,maxCols);
				it = map.keySet().iterator();
				while (it.hasNext()) {
					curKey = (Integer) it.next();
					values =  (Integer[]) map.get(curKey);
					System.out.print(curKey + ":");
					for (int j = 0; j < values.length; j++) {
						System.out.print(values[j] + " ");
					}
				}
				System.out.println(">");
			}
		}
	}
}
