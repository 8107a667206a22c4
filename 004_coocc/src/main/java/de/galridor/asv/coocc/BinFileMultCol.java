package de.galridor.asv.coocc;

import java.util.List;
import java.util.Map;

/**
 * Interface for retrieving adjacent elements to an element in a binary
 * representation of a simple ASCII file with several columns (the first column
 * is given by the index file, the remaining ones are stored in the data file
 * when regarding a file dump of this table).
 */
public interface BinFileMultCol {
	/**
	 * Word numbers count from 1. The file-backed implementation returns an empty result for
	 * numbers outside 1 .. getMaxIndexPosition().
	 */
	public List getData(Integer wordNr);

	public List getData(Integer wordNr, int max);

	public List getData(Integer wordNr, int maxColumns, int max);

	public List getData(Integer wordNr, int maxColumns, int max, int[] wnrmin, int[] wnrmax);
	
	public List getData(Integer wordNr, int max, int[] wnrmin, int[] wnrmax);

	/**
	 * The map variants key each entry by its first data value, so entries that share that value
	 * keep only one of them.
	 */
	public Map getDataAsMap(Integer wordNr);

	public Map getDataAsMap(Integer wordNr, int maxColumns, int maxEntries);

	public Map getDataAsMap(Integer wordNr, int maxEntries);

	public Map getDataAsMap(Integer wordNr, int maxColumns, int max, int[] wnrmin, int[] wnrmax);

	public Map getDataAsMap(Integer wordNr, int max, int[] wnrmin, int[] wnrmax);
	
	public List getSingleColumn(Integer wordNr, int number);
	
	public List getSingleColumn(Integer wordNr, int max, int number);
	
	public Integer getMaxIndexPosition();

	public Integer getFirstNonNullPosition();
}
