package de.galridor.asv.poser.datastructures.Unigram;

/**
 * Callers check hasNext(), then call advance(), and only then read getNumber() and getCount().
 */
public interface UnigramIterator 
{
	/**
	 * Ermittelt ob es ein n‰chstes Objekt gibt...
	 * @return ja oder nein
	 * @throws Exception 
	 */
	public boolean hasNext() throws Exception;
	
	/**
	 * <p>ermittelt den Wert des aktuellen Objekts<br>
	 * <p>Wenn <code>hasNext()</code> noch true liefert
	 * muss ein Wert existieren. Wenn nicht dann kann
	 * ein Standard Wert (z.B. -1) geliefert werden.
	 * @return einen Integer Wert
	 * @throws Exception 
	 */
	public int getNumber() throws Exception;

	public void advance() throws Exception;

	public int getCount() throws Exception;
}
