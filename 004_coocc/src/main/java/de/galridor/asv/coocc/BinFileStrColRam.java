package de.galridor.asv.coocc;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * A BinFileStrCol dump held wholly in RAM.
 */
public class BinFileStrColRam implements BinFileStrCol {
	protected byte[] indexFile = null;
	protected byte[] dataFile = null;
	private MetaData metaData = null;

	public BinFileStrColRam(String tablename) {
		if (!BinFileMultColFile.existsFileDump(tablename)) {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
		indexFile = new byte[(int) new File(tablename + ".idx").length()];
		dataFile = new byte[(int) new File(tablename + ".bin").length()];
		try {
			RandomAccessFile reader = new RandomAccessFile(tablename + ".idx", "r");
			reader.readFully(indexFile);
			reader.close();
			reader = new RandomAccessFile(tablename + ".bin", "r");
			reader.readFully(dataFile);
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		metaData = new MetaData(tablename + ".meta");
	}
}
