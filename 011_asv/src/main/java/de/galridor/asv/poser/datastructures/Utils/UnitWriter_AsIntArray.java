package de.galridor.asv.poser.datastructures.Utils;

import gnu.trove.TIntArrayList;

/**
 * Sink for int sequences; close is needed so that buffered output gets written.
 */
public interface UnitWriter_AsIntArray {
	/**
	 * Schreibt die Liste nub in die assoziierte Ausgabe
	 * @param nub das zu schreibende Element
	 * @throws Exception
	 */
	public void put(TIntArrayList nub) throws Exception;
	
	public void close()throws Exception;
}
