package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.statistic.CooccurenceFilter;
import de.galridor.asv.poser.statistic.SignificanceMeasure;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Wie {@link BigramWriter_TextFile_withSignificance2 BigramWriter_TextFile_withSignificance2}
 * mit der Ausnahme, dass beim 
 * schreiben eines Wertes oder einer ganzen Map automatisch
 * eine Inverse erzeugt wird.
 */
public class BigramWriter_TextFile_withSignificance_separateAutoInverse extends BigramWriter_TextFile_withSignificance2 {

	/**
	 * Every accepted pair is written to f as src, dst and to inversef as dst, src, with the same
	 * count and significance.
	 */
	protected File file2;
	protected StringBuilder sb2 = new StringBuilder("");
	protected BufferedWriter writer2;
	
	
	/**
	 * &Uml;bergeben Sie zwei Dateien und der Code schreibt die daten inversed
	 * 
	 * @param f
	 *            Datei die gef&uuml;llt wird WICHTIG: wenn diese Datei
	 *            existiert wird diese ersetzt! (kein append)
	 * @param inversef
	 *            wird ebenso ersetzt (kein append) bei existenz
	 * @param charset
	 * @throws IOException
	 */
	public BigramWriter_TextFile_withSignificance_separateAutoInverse(File f,File inversef,Charset charset,Locale locale,SignificanceMeasure mesure, CooccurenceFilter filter)throws IOException {
		super(f,charset,locale,mesure,filter);
		// By the time this check runs, super has already opened and truncated f.
		try {
		if(inversef == null)throw new IllegalArgumentException();
		file2=inversef;
		FileOutputStream fos =new FileOutputStream(inversef);
		OutputStreamWriter osw = new OutputStreamWriter(fos,charset);
		writer2 = new BufferedWriter(osw,BigramWriter_TextFile_withSignificance2.DefaultBuffferSize());
		} catch (IOException | RuntimeException e) {
			try { writer.close(); } catch (IOException e2) { e.addSuppressed(e2); }
			throw e;
		}
}
	
	/**
	 * &Uml;bergeben Sie zwei Dateien und der Code schreibt die daten inversed
	 * 
	 * @param f
	 *            Datei die gef&uuml;llt wird WICHTIG: wenn diese Datei
	 *            existiert wird diese ersetzt! (kein append)
	 * @param inversef
	 *            wird ebenso ersetzt (kein append) bei existenz. charset UTF8 und Locale.ENGLISH
	 * @throws IOException
	 */
	public BigramWriter_TextFile_withSignificance_separateAutoInverse(File f,File inversef,SignificanceMeasure mesure, CooccurenceFilter filter)throws IOException {
		this(f,inversef, DefaultCharset(), DefaultLocale(), mesure, filter);
	}
	
	@Override
		public void close() throws Exception {
			// The inverse file is closed first; super.close() runs even if that throws.
			try {
				writer2.close();
			} finally {
				super.close();
			}
		}
	
	@Override
	public void putCount(int src, int dst, int count) throws Exception{
		double sig = measure.calculate(src, dst, count);
		// The filter decides once per pair, so both files get the line or neither does.
		if(!filter.check(src, dst, count, sig)) return;
			
			sb.setLength(0);
			sb.append(src);
			sb.append('\t');
			sb.append(dst);
			sb.append('\t');
			sb.append(count);
			
			sb2.setLength(0);
			sb2.append(dst);
			sb2.append('\t');
			sb2.append(src);
			sb2.append('\t');
			sb2.append(count);
			if (sigFormat != null) {
				sb.append('\t');
				sb2.append('\t');
				if (sigFormat == "#") {
					sb.append((long) sig);
					sb2.append((long) sig);
				} else {
					// The significance is formatted once and shared by both lines.
					String sigstring = decform.format(sig);
					sb.append(sigstring);
					sb2.append(sigstring);
				}
			}
			sb.append('\n');
			sb2.append('\n');
			writer.append(sb);
			writer2.append(sb2);
	}

}
