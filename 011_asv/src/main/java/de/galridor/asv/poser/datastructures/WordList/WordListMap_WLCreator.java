package de.galridor.asv.poser.datastructures.WordList;

/**
 * Word list that assigns numbers itself: add returns the number of a word and reserves a new one
 * if the word is absent.
 */
public interface WordListMap_WLCreator extends WordListMap_Char2Number {
    
    public boolean isWriteable();
    public void setWriteable(boolean d)throws IllegalArgumentException;
    public int add(CharSequence word)throws Exception;
    /**
     * A reserved number lies above getMaxWordNumber.
     */
    public int reserveNextFreeWordNumber()throws Exception;
    public int getMaxWordNumber();

    
	/**
	 * SET methode sollte nur vor Ausführung der API verwendet werden
	 * Ansonsten könnten auch inkonstistenzen (bei overlapping Namespaces) entstehen
	 */
    public void setMaxWordNumber(int maxWordNumber);
}
