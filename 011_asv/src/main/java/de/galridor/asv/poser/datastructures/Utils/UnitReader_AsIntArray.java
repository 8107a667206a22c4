package de.galridor.asv.poser.datastructures.Utils;

import gnu.trove.TIntArrayList;

/**
 * Cursor over int sequences: advance loads the next unit, getUnit copies it out.
 */
public interface UnitReader_AsIntArray {
   public boolean hasNext() throws Exception;
	/**
	 * @param result um das Ergebnis aufzunehmen (für Effizienz, wird ein neues arraylist angelegt, ist das aufrufende system schuld
	 */
	public TIntArrayList getUnit(TIntArrayList result) throws Exception;
	public void advance()throws Exception;
	public void close()throws Exception;
	public void reset()throws Exception;


}
