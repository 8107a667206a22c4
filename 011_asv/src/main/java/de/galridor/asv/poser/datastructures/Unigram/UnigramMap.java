package de.galridor.asv.poser.datastructures.Unigram;

/**
 * <h4>Interface zur Indizierung von Cooccurence Frequenzen der ersten Ordnung.</h4>
 * Diese Klasse ist f³r die Zuordnung von Wort?Zahlen
 * zur anzahl deren Auftretens zust√§ndig.
 * <ul>
 * 	<li>extends {@link UnigramWriter}</li>
 * 	<li>extends {@link UnigramReader}</li>
 * </ul>
 * 
 * <p>F³r die meisten Aufgaben ist {@link UnigramReader} und {@link UnigramWriter} voll-
 * kommen ausreichend. Das hier extended Interface UnigramMap bietet dar√ºber
 * hinaus aber noch Schreibmethoden und Gr√∂√üenabfragen und ist somit besser
 * f√ºr die Erstellung und sonstige Bearbeitung der Daten Verwendbar.  
 * @see UnigramWriter
 * @see UnigramReader
 */
public interface UnigramMap extends UnigramReader, UnigramWriter {

	/**
	 * Ehl√∂ht den Z√§hler f√ºr eine bestimmte Zahl um 1!
	 * @param number
	 * @throws Exception 
	 */
	public void incCount(int number) throws Exception;

	/**
	 * Erfragt einen Z√§hler f√ºr eine bestimmte Zahl
	 * @param number
	 * @return Z√§hler f√ºr eine bestimmte Zahl
	 * @throws Exception 
	 */
	public int getCount(int number) throws Exception;

	/**
	 * Liefert die Anzahl der zur verf√ºgungstehenden W√∂rter.
	 * @return Anzahl der W√∂rter
	 * @throws Exception 
	 */
	public int size() throws Exception;
	
	/**
	 * L√∂scht alle Eintr√§ge.
	 * @throws Exception 
	 */
	public void clear() throws Exception;
	
	/**
	 * Liefert die Maximale m√∂glichkeit an einzul√∂senter Anzahl an Zahlen.
	 * @return maximale m√∂glichkeit an einzul√∂senter Anzahl
	 */
	public int getMaxCapacity();
	
	/**
	 * Liefert die geringstm√∂gliche Gr√∂√üe, die nicht dazu f√ºhrt das die Leistung einbricht.
	 * @return geringstm√∂gliche Gr√∂√üe, die nicht dazu f√ºhrt das die Leistung einbricht
	 */
	public int getPreferedSize();
}
