package de.galridor.asv.coocc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Writes the dump of a tab separated file of ints whose first column (the word number, from 1)
 * ascends, as BinFileConstructor sorts it:
 * <ul>
 * <li><i>.idx</i> one int per word number 1 .. highest word: the row count up to and including
 * that word (its end row). A word without rows repeats the end of the word before.
 * <li><i>.bin</i> columns 2 .. cols of each row as ints, in file order.
 * <li><i>.meta</i> the first word number that has rows (see MetaData).
 * </ul>
 * Ints are written high byte first (see Converter).
 */
public class BinFileMultColPreparer {

	public BinFileMultColPreparer(String file, int cols) {
		if (cols < 2) {
			throw new IllegalArgumentException("A datafile with only one column can be stored more effectively as a simple list...");
		}
		DataOutputStream idx = null;
		DataOutputStream bin = null;
		BufferedReader in = null;
		boolean done = false;
		try {
			in = new BufferedReader(new FileReader(file));
			idx = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file + ".idx")));
			bin = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file + ".bin")));
			int word = 0; // the word whose rows are being written, 0 before the first row
			int firstNode = 0;
			int rows = 0;
			String line;
			int[] values = new int[cols];
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t");
				for (int j = 0; j < cols; j++) {
					values[j] = Integer.parseInt(fields[j].trim());
				}
				// close the index entries of the current word and of the words without rows
				for (; word < values[0]; word++) {
					if (word > 0) {
						idx.writeInt(rows);
					}
				}
				if (firstNode == 0) {
					firstNode = word;
				}
				for (int j = 1; j < cols; j++) {
					bin.writeInt(values[j]);
				}
				rows++;
			}
			in.close();
			if (word > 0) {
				idx.writeInt(rows);
			}
			idx.close();
			bin.close();
			MetaData.write(file + ".meta", firstNode);
			System.out.println("Prepared " + file + ": " + rows + " rows of words " + firstNode + " .. " + word);
			done = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			closeQuietly(in);
			closeQuietly(idx);
			closeQuietly(bin);
			if (!done && idx != null) {
				new File(file + ".idx").delete();
				new File(file + ".bin").delete();
			}
		}
	}

	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ex) {
				// nothing more can be done here
			}
		}
	}
}
