package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.Unigram.UnigramIterator;
import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;
import de.galridor.asv.poser.datastructures.Unigram.UnigramWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Writes one formatted line per putCount. PrintWriter does not throw on IO errors, so failures
 * show only through checkError().
 */
public class UnigramWriter_TextFile implements UnigramWriter {
	protected File file;
	protected PrintWriter writer;
	
	
	/**
	 * Locale.ENGLISH und Charset UTF-8 Standard<br>
	 * @param file Datei in welche die Ausgabe gespeichert wird
	 * @throws IOException IOException - wird geworfen bein Fehler des Writers
	 */
	public UnigramWriter_TextFile(File file) throws IOException{
		// The defaults are Locale.ENGLISH, UTF-8, the pattern "%d\t%d\n" and a 16384-char buffer.
		this(file,DefaultLocale(),DefaultCharset(), DefaultOutputString(),DefaultBuffferSize());
	}
	/**
	 * equals as DefaultOutputString.
	 * @return OUTPUTSTRING_NumberCount
	 */
	public static String DefaultOutputString(){
		return OUTPUTSTRING_NumberCount;
	}
	/**
	 * Enthält vordefinierte Werte für den Constructor ohne Angabe von OutputString und Co.
	 * @return Locale.ENGLISCH
	 */
	public static Locale DefaultLocale(){
		return Locale.ENGLISH;
	}
	/**
	 * <p>Enthält vordefinierte Werte für den Constructor ohne Angabe von OutputString und Co.
	 * @return UTF-8
	 */
	public static Charset DefaultCharset(){
		return Charset.forName("UTF-8");
	}
	/**
	 * Enthält vordefinierte Werte für den Constructor ohne Angabe von OutputString und Co.
	 * @return 16384
	 */
	public static int DefaultBuffferSize(){
		return 16384;
	}	
	/**
	 * @throws IOException  IOException - wird geworfen bein Fehler des Writers.
	 */
	public UnigramWriter_TextFile(File file, Locale locale,Charset charset,String outputString,int buffersize) throws IOException{
		// outputString is not checked; it must take number and count as two int arguments, in that
		// order.
		if (file == null || locale == null|| charset == null)throw new IllegalArgumentException();
		
		this.file = file;
		this.locale = locale;
		this.outputString = outputString;
		
		FileOutputStream fos  = new FileOutputStream(file);
		OutputStreamWriter osw = new OutputStreamWriter(fos, charset);
		BufferedWriter bwr = new BufferedWriter(osw,buffersize);
		// With auto-flush off, lines reach the file only when the buffer fills or on close().
		writer = new PrintWriter(bwr, false);
	}

	@Override
	public void close() throws Exception {
		if(writer != null){
			writer.close();
			if(writer.checkError()) throw new IOException("Fehler beim Schreiben der Datei " + file);
		}
	}

	@Override
	public void putCount(int number, int count) throws Exception {
		// With the default pattern, number 7 and count 12 write "7\t12\n".
		writer.printf(locale,outputString,number,count);
	}

	@Override
	public void putAll(UnigramReader bw) throws Exception {
		if(bw == null)throw new IllegalArgumentException();
		UnigramIterator it = bw.iterator();
		int ucount = 0;
		int number = 0;
		while(it.hasNext()){
			it.advance();
			number = it.getNumber();
			ucount = it.getCount();
			this.putCount(number, ucount);
		}
	}
	
	
	public static final String OUTPUTSTRING_NumberCount = "%d\t%d\n";

	protected Locale locale;
	protected String outputString = null;

	/**
	 * Liefert aktuelles Locale.
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Setzt Locale.
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Liefer den momentanten Outputformat-String.
	 * 
	 * @return outputFormat
	 */
	public String getOutputString() {
		return outputString;
	}

	/**
	 * @param outputFormat
	 *            the outputFormat to set
	 */
	public void setOutputString(String outputFormat) {
		// The pattern needs two conversions that accept int, number first, e.g. "%d;%d%n".
		this.outputString = outputFormat;
	}


}
