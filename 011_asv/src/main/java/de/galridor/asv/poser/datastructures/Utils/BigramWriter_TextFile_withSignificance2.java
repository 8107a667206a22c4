package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.Bigram.BigramIterator;
import de.galridor.asv.poser.datastructures.Bigram.BigramReader;
import de.galridor.asv.poser.statistic.CooccurenceFilter;
import de.galridor.asv.poser.statistic.SignificanceMeasure;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writer welche m√∂glichkeiten zum verwenden von Signifikanz Funktionen bereitstellt.
 */
public class BigramWriter_TextFile_withSignificance2 extends BigramWriter_SignificanceFilter {

	protected File file;
	protected StringBuilder sb = new StringBuilder("");
	protected BufferedWriter writer;

	/**
	 * SignificanceMeasure wird auf Float sig.
	 * 
	 * @param file 
	 * @throws IOException 
	 */
	public BigramWriter_TextFile_withSignificance2(File file, SignificanceMeasure mesure, CooccurenceFilter filter) throws IOException {
		// The defaults are UTF-8 and Locale.ENGLISH, so significances use '.' as the decimal
		// separator.
		this(file, DefaultCharset(), DefaultLocale(), mesure, filter);
	}
	/**
	 * Enth√§lt vordefinierte Werte f√ºr die vesrchiedenen Objekte.
	 * @return Locale.ENGLISCH
	 */
	public static final Locale DefaultLocale(){
		return Locale.ENGLISH;
	}
	/**
	 * Enth√§lt vordefinierte Werte f√ºr die vesrchiedenen Objekte.
	 * @return UTF-8
	 */
	public static final Charset DefaultCharset(){
		return Charset.forName("UTF-8");
	}
	/**
	 * Enth√§lt vordefinierte Werte f√ºr die vesrchiedenen Objekte.
	 * @return 32768
	 */
	public static final int DefaultBuffferSize(){
		return 32768;
	}	
	/**
	 * Standard Float sig auf 2 Nachkommastellen
	 * 
	 * @param file 
	 * @param charset UTF-8
	 * @param locale default
	 * @throws IOException 
	 */
	public BigramWriter_TextFile_withSignificance2(File file, Charset charset, Locale locale, SignificanceMeasure mesure, CooccurenceFilter filter)  throws IOException {
		
		
		// measure and filter are stored without a check, but putCount calls both.
		if (file == null || charset == null)throw new IllegalArgumentException();
		
		this.file = file;
		this.locale = locale;
		this.sigFormat = BigramWriter_TextFile_withSignificance2.OUTPUTSTRING_FloatSig;
		this.measure = mesure;
		this.filter = filter;
		
		// FileOutputStream replaces an existing file instead of appending to it.
		FileOutputStream fos = new FileOutputStream(file);
		
		
		OutputStreamWriter osw = new OutputStreamWriter(fos, charset);
		
		writer = new BufferedWriter(osw,BigramWriter_TextFile_withSignificance2.DefaultBuffferSize());
		
		// decform depends on both locale and sigFormat, so it is built after both are set.
		setUpDecFormat();
	}

	@Override
	public void close() throws Exception {
		if (writer != null) writer.close();
	}
	@Override
	public void putCount(int src, int dst, int count) throws Exception {
		double sig = measure.calculate(src, dst, count);
		// Rejected pairs write nothing. Each line holds src, dst, count and optionally the
		// significance, separated by tabs.
		if (!filter.check(src, dst, count, sig))return;
			sb.setLength(0);
			sb.append(src);
			sb.append('\t');
			sb.append(dst);
			sb.append('\t');
			sb.append(count);
			if (sigFormat != null) {
				sb.append('\t');
				// The long cast truncates toward zero, e.g. 2.9 prints 2 and -2.9 prints -2.
				if (sigFormat == OUTPUTSTRING_IntegerSig) {
					sb.append((long) sig);
				} else {
					// With "0.##" and English symbols, 3.14159 prints 3.14 and 2.0 prints 2.
					sb.append(decform.format(sig));
				}
			}
			sb.append('\n');
			// Lines stay in the 32768-char buffer until it fills or close() runs.
			writer.append(sb);
	}

	@Override
	public void putAll(BigramReader bordered) throws Exception {
		if (bordered == null)
			throw new IllegalArgumentException();
		BigramIterator it = bordered.iterator();
		int src = 0;
		int dst = 0;
		int count = 0;
		while (it.hasNext()) {
			it.advance();
			src = it.getSrc();
			dst = it.getDst();
			count = it.getCount();
			putCount(src, dst, count);
		}
	}

	/**
	 * Each pair is written twice, once in each direction, and each direction is filtered
	 * separately.
	 */
	@Override
	public void putAllSymmetric(BigramReader bw) throws Exception {
		if (bw == null)throw new IllegalArgumentException();
		BigramIterator it = bw.iterator();
		int src = 0;
		int dst = 0;
		int count = 0;
		while (it.hasNext()) {
			it.advance();
			src = it.getSrc();
			dst = it.getDst();
			count = it.getCount();
			putCount(src, dst, count);
			putCount(dst, src, count);
		}
	}

	@Override
	public void putAllInverse(BigramReader bw) throws Exception {
		if (bw == null)throw new IllegalArgumentException();
		BigramIterator it = bw.iterator();
		int src = 0;
		int dst = 0;
		int count = 0;
		while (it.hasNext()) {
			it.advance();
			// Source and destination are swapped before writing.
			dst = it.getSrc();
			src = it.getDst();
			count = it.getCount();
			putCount(src, dst, count);
		}
	}

	protected static final String OUTPUTSTRING_IntegerSig = "#";
	protected static final String OUTPUTSTRING_FloatSig = "0.##";
	protected static final String OUTPUTSTRING_noSigs = null;

	protected Locale locale;
	protected DecimalFormat decform;
	protected String sigFormat = OUTPUTSTRING_FloatSig;

	/**
	 * Liefert aktuelles Locale.
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		return locale;
	}

	private void setUpDecFormat() {
		decform = new DecimalFormat(sigFormat, new DecimalFormatSymbols(locale));
	}
	/**
	 * Setzt Locale.
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		// decform holds the locale's symbols, so it is rebuilt here while there is a pattern.
		if (sigFormat != null) setUpDecFormat();
	}

	/**
	 * Liefert das OutputSting
	 */
	public String getSignificanceFormat() {
		return sigFormat;
	}

	/**
	 * Setzt OutputString der Signifikanz auf eine beschrenkte Anzahl an Nachkommastellen.
	 * 
	 * @param countsFractionalDigits
	 *            anzahl der Nachkommastellen
	 */
	public void setSignificanceFloat(int countsFractionalDigits) {
		// Zero or negative digits fall back to integer output; e.g. 3 gives the mask "0.###".
		if (countsFractionalDigits <= 0) {
			setSignificanceInteger();
		} else {
			StringBuffer mask = new StringBuffer("0.");
			for (int i = 0; i < countsFractionalDigits; i++) {
				mask.append('#');
			}
			sigFormat = mask.toString();
			setUpDecFormat();
		}
	}

	/** Setzt OutputString der Signifikanz auf NULL!. */
	public void setSignificanceNone() {
		// decform is not rebuilt, because putCount skips the significance column while sigFormat
		// is null.
		sigFormat = OUTPUTSTRING_noSigs;
	}

	/** Setzt OutputString der Signifikanz auf Integer. */
	public void setSignificanceInteger() {
		sigFormat = OUTPUTSTRING_IntegerSig;
		setUpDecFormat();
	}
	/**
	 * Setzt den String der Signifikanzfunktion.
	 * @param sigFormat DecimalFormat-Muster; # steht f√ºr Integer
	 */
	public void setSignificanceString(String sigFormat) {
		// An equal string is mapped to the constant itself, because putCount picks the integer
		// path by reference comparison.
		if (OUTPUTSTRING_IntegerSig.equals(sigFormat)) {
			this.sigFormat = OUTPUTSTRING_IntegerSig;
		} else {
			this.sigFormat = sigFormat;
		}
		setUpDecFormat();
	}

	

}
