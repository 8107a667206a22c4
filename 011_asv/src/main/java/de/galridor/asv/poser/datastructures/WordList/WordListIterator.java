/*
 * Cursor over word entries: check hasNext, then advance, then read the number and word.
 */
package de.galridor.asv.poser.datastructures.WordList;

public interface WordListIterator {
	public boolean hasNext() throws Exception;
	public int getNumber() throws Exception;
	public CharSequence getCharSequence() throws Exception;
	public void advance()throws Exception;
}
