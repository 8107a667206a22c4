/*
 * Reads a tab-separated unigram text file as a word list. Its single LineIterator reads lines from
 * the shared reader and splits each line on runs of tabs. The first column is parsed as the word
 * number and the second is taken as the word. Lines with fewer than two columns, or with a
 * non-numeric number, are skipped. The iterator reads one entry ahead: hasNext says whether a
 * parsed entry is waiting, and advance moves it into the current fields.
 */
package de.galridor.asv.poser.datastructures.WordList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

public class UnigramFileReader implements WordListReader {

	BufferedReader reader;
	Pattern pat= Pattern.compile("\\t+");
	LineIterator iter=null;
	
	public void close() throws Exception {
		reader.close();
	}

	/**
	 * Only one iterator is allowed, because a second one would consume the same underlying stream.
	 */
	public WordListIterator iterator() throws Exception {
		if (iter==null){
			iter = new LineIterator();
			return iter;
		}
		else throw new IllegalArgumentException("You can only get one Iterator from this Reader");	
	}

	public class LineIterator implements WordListIterator {
		String nextWord;  // Naechstes Wort
		int nextWordNumber;
		int nextCount;
		String nextLine;
		String[] columns;
		
		boolean foundsomething;
		String actWord;  //Derzeitiges Wort
		int actCount;
		int actWordnumber;
		public void advance() throws Exception {
			actWord=nextWord;
			actWordnumber=nextWordNumber;
			actCount=nextCount;
			foundsomething=false;
			while ( !foundsomething && null != (nextLine=reader.readLine())) {
				columns = pat.split(nextLine);
				if (columns.length >= 2) {
					try {
						nextWordNumber= Integer.parseInt(columns[0]);
						nextWord=columns[1];
						if (columns.length>=3) {
							// The optional third column is parsed into nextCount; if it is not
							// numeric, the whole line is skipped because foundsomething stays
							// false.
							nextCount=Integer.parseInt(columns[2]);
						}
						foundsomething=true;
					} catch (NumberFormatException e) {
						/* NOP ZUM NAECHSTEN WORT!!! */
					}
				}
			}
		}

		public CharSequence getCharSequence() throws Exception {
			return actWord;
		}

		public int getNumber() throws Exception {
			return actWordnumber;
		}

		public boolean hasNext() throws Exception {
			return foundsomething;
		}
		public LineIterator() throws Exception {
			 advance();
		}
	}
	public UnigramFileReader(File unigramfile,Charset charset, Locale locale) throws FileNotFoundException {
		if (! unigramfile.canRead())throw new IllegalArgumentException("Can't read from given file\""+unigramfile+"\"");
		if (charset == null) charset=Charset.forName("UTF-8");
		if (locale == null) locale=Locale.ENGLISH;
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(unigramfile),charset));
	}
}
