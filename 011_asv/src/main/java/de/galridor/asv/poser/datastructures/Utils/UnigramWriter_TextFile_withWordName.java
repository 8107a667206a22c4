package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.WordList.WordListMap_Number2Char;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Schreibt die Wortnummer gefolgt von dem dazugehörigen Wort und der Worthäufigkeit in die neue Datei (Default)
 * Man kann die Formatelemente ändern (muß dann aber auch die ordnung ändern!)
 *
 */
public class UnigramWriter_TextFile_withWordName extends UnigramWriter_TextFile {
	/**
	 * Decoder from word numbers to words. Both constructors reject null, so it is never null after
	 * construction.
	 */
	WordListMap_Number2Char wordlist;
	/**
	 * Printed in place of the word when the decoder has no entry for a number.
	 */
	String unknownWordSign="???";
	/**
	 * %d(wordnumber) TAB %s(Word) TAB %d (wordcount) LF
	 */
	public static final  String OUTPUTSTRING_NumberNameCount ="%d\t%s\t%d\n";
	/**
	 * Erzeugt einen Schreiber, der die Wortnummern in die engegebene Datei schreibt
	 * @param result Datei des Aufzunehmenden Unigrammes
	 * @param decoder Wortliste, über die die Wortnummern in Wörter umgesetzt werden
	 * @param locale <code>Locale</code> angabe des Dezimaltrennzeichens, normal i.d.Rg. Locale.ENGLISH
	 * @param charset auszugebedenes Charset, wir zugrunde gelegt wenn char2number ungültige Zeichen enthält
	 * @param outputformat Outputstring für die Oberklasse, wird anschließend durch DefaultOutputString() ersetzt
	 *  @throws IOException
	 * @param bufsize  Größe des Zwischenspeichers
	 */
	public UnigramWriter_TextFile_withWordName(File result,WordListMap_Number2Char decoder,Locale locale,Charset charset,String outputformat, int bufsize) throws IOException  {
		super(result,locale,charset,outputformat,bufsize);
		if (decoder == null)throw new IllegalArgumentException();
	    wordlist= decoder;
	    // Replaces the format given to the superclass, so every line has the three fields; the
	    // argument order in putCount must match it.
	    outputString =DefaultOutputString();
	}
	/**
	 * Erzeugt einen Schreiber, der die Wortnummern in die engegebene Datei schreibt
	 * Es wird die Ausgabe "%d\t%s\t%d\n" erzeugt.
	 * @throws IOException
	 * @param result Datei des Aufzunehmenden Unigrammes
	 * @param decoder Wortliste, über die die Wortnummern in Wörter umgesetzt werden
	 */
	public UnigramWriter_TextFile_withWordName(File result,WordListMap_Number2Char decoder) throws IOException  {
		super(result);
		if (decoder == null)throw new IllegalArgumentException();
		wordlist = decoder;
	    outputString =DefaultOutputString();
	}
	public static String  DefaultOutputString(){return OUTPUTSTRING_NumberNameCount;}
	public void putCount(int wordnumber, int wordcount) throws Exception  {
		CharSequence str = wordlist.get(wordnumber);
		// Unknown numbers still yield a line, e.g. number 7 with count 3 gives "7\t???\t3".
		if (str==null)str=unknownWordSign;
		writer.printf(locale, outputString,wordnumber, str,wordcount);
	}

}
