package de.galridor.asv.coocc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Writes the dump described in BinFileStrCol from a file of lines "word number TAB string"
 * whose word numbers (from 1) ascend.
 */
public class BinFileStrColPreparer {

	public BinFileStrColPreparer(String file) {
		BufferedReader in = null;
		DataOutputStream idx = null;
		DataOutputStream bin = null;
		boolean done = false;
		try {
			in = new BufferedReader(new FileReader(file));
			idx = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file + ".idx")));
			bin = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file + ".bin")));
			int word = 0; // the word whose rows are being written, 0 before the first row
			int firstNode = 0;
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t");
				int wordNr = Integer.parseInt(fields[0].trim());
				// close the index entries of the current word and of the words without rows
				for (; word < wordNr; word++) {
					if (word > 0) {
						idx.writeInt(bin.size());
					}
				}
				if (firstNode == 0) {
					firstNode = word;
				}
				bin.writeUTF(fields[1]);
			}
			in.close();
			if (word > 0) {
				idx.writeInt(bin.size());
			}
			idx.close();
			bin.close();
			MetaData.write(file + ".meta", firstNode);
			done = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			BinFileMultColPreparer.closeQuietly(in);
			BinFileMultColPreparer.closeQuietly(idx);
			BinFileMultColPreparer.closeQuietly(bin);
			if (!done && idx != null) {
				new File(file + ".idx").delete();
				new File(file + ".bin").delete();
				new File(file + ".meta").delete();
			}
		}
	}
}
