/*
 * Source of word entries, read through a WordListIterator.
 */
package de.galridor.asv.poser.datastructures.WordList;

public interface WordListReader {
	public WordListIterator iterator() throws Exception;
	public void close() throws Exception;
	
}
