/*
 * Number-to-word lookup that can also be iterated and filled.
 */
package de.galridor.asv.poser.datastructures.WordList;

public abstract interface WordListMap_Number2Char extends WordListReader, WordListWriter {
	public CharSequence get(int number)throws Exception;
	public int size()throws Exception;

	
}
