package de.galridor.asv.coocc;

/**
 * A BinFileStrCol dump read from disk. Nothing reads its strings yet, so it only checks that the dump exists.
 */
public class BinFileStrColFile implements BinFileStrCol {

	public BinFileStrColFile(String tablename) {
		if (!BinFileMultColFile.existsFileDump(tablename)) {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
	}
}
