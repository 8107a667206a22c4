package de.galridor.asv.poser.datastructures.WordList;

/**
 * Word-to-number direction; also readable as an entry list and writable through put and putAll.
 */
public abstract interface WordListMap_Char2Number extends WordListReader, WordListWriter {
	
	/**
	 * get(CharSequence word) [1,*]
	 * 
	 * @param charSeq
	 *            Das Wort
	 * @return Integer die Wortnummer
	 */
	public int get(CharSequence charSeq);

	public int size();

	
}
