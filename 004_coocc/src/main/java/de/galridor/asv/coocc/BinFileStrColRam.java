package de.galridor.asv.coocc;

/**
 * A BinFileStrCol dump to be held in RAM. Nothing reads its strings yet, so it only checks that the dump exists.
 */
public class BinFileStrColRam implements BinFileStrCol {

	public BinFileStrColRam(String tablename) {
		if (!BinFileMultColFile.existsFileDump(tablename)) {
			throw new IllegalArgumentException("Prepared binary files for " + tablename + " do not exist.");
		}
	}
}
