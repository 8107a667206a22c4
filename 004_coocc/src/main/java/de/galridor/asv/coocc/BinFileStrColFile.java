package de.galridor.asv.coocc;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * A BinFileStrCol dump on disk: the index is held in RAM, the .bin file is kept open for seeks.
 */
public class BinFileStrColFile implements BinFileStrCol {
	protected byte[] indexFile = null;
	protected RandomAccessFile dataFileReader = null;
	private MetaData metaData = null;

	public BinFileStrColFile(String tablename) {
		if (!BinFileMultColFile.existsFileDump(tablename)) {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
		indexFile = new byte[(int) new File(tablename + ".idx").length()];
		try {
			RandomAccessFile reader = new RandomAccessFile(tablename + ".idx", "r");
			reader.readFully(indexFile);
			reader.close();
			dataFileReader = new RandomAccessFile(tablename + ".bin", "r");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		metaData = new MetaData(tablename + ".meta");
	}
}
