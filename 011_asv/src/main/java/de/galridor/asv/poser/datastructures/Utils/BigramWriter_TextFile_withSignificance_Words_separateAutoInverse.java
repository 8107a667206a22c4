package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.WordList.WordListMap_Number2Char;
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
 * Wordbased BigramWriter_TextFile_withSignificance2 welche die Ausgaben inversed direkt speichert.
 */
public class BigramWriter_TextFile_withSignificance_Words_separateAutoInverse extends
		BigramWriter_TextFile_withSignificance_Words {
	
	
	/**
	 * Every accepted pair goes to the main file as src, dst and to this second file as dst, src,
	 * with the same count and significance.
	 */
	protected File file2;
	protected StringBuilder sb2 = new StringBuilder("");
	protected BufferedWriter writer2;
	
	/**
	 * Schreibt die Bigramme in eine Datei. Sigformat wenn nicht explizit gesetzt Float. <br>
	 * Automatische Inverse Datei.
	 * 
	 * @param file
	 *            in welche Datei die Daten gespeichert werden sollen
	 * @param invfile 
	 * 			  Datei welche f√ºr die man die Inversen der Daten speichern m√∂chte
	 * @param charset
	 *            Charset
	 * @param locale
	 *            Locale
	 * @param sourceWordList Zuordnung von Zahlen zu den Quellw√∂rtern
	 * @param destinationWordList Zuordnung von Zahlen zu den Zielw√∂rtern
	 * @throws IOException
	 *             wenn eine Datei nicht ge√∂ffnet werden kann
	 */
	public BigramWriter_TextFile_withSignificance_Words_separateAutoInverse(File file,File invfile,Charset charset,Locale locale,SignificanceMeasure mesure, CooccurenceFilter filter, 
			WordListMap_Number2Char sourceWordList, WordListMap_Number2Char destinationWordList) throws IOException{
		super(file,charset, locale,mesure,filter,sourceWordList, destinationWordList);
		this.file2 = invfile;
		// An existing invfile is replaced, not appended to.
		try {
			FileOutputStream fos = new FileOutputStream(invfile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, charset);
			writer2 = new BufferedWriter(osw,BigramWriter_TextFile_withSignificance2.DefaultBuffferSize());
		} catch (IOException e) {
			try {
				writer.close();
			} catch (IOException e2) {
				e.addSuppressed(e2);
			}
			throw e;
		}
	}
	
	/**
	 * Schreibt die Bigramme in eine Datei. Sigformat wenn nicht explizit gesetzt Float. <br>
	 * Automatische Inverse Datei.
	 * 
	 * @param file
	 *            in welche Datei die Daten gespeichert werden sollen
	 * @param invfile 
	 * 			  Datei welche f√ºr die man die Inversen der Daten speichern m√∂chte
	 * @param sourceWordList Zuordnung von Zahlen zu den Quellw√∂rtern
	 * @param destinationWordList Zuordnung von Zahlen zu den Zielw√∂rtern
	 * @throws IOException
	 *             wenn eine Datei nicht ge√∂ffnet werden kann
	 */
	public BigramWriter_TextFile_withSignificance_Words_separateAutoInverse(File file,File invfile,SignificanceMeasure mesure, CooccurenceFilter filter, 
			WordListMap_Number2Char sourceWordList, WordListMap_Number2Char destinationWordList) throws IOException{
		this(file, invfile, DefaultCharset(), DefaultLocale(), mesure, filter, sourceWordList, destinationWordList);
	}
	
	@Override
	public void putCount(int src, int dst, int count) throws Exception{
		double sig = measure.calculate(src, dst, count);
		// The measure and filter run once, in the original direction, so both files get the line
		// or neither does.
		if(!filter.check(src, dst, count, sig)) return;
			CharSequence srcword = sourcewordlist.get(src);
			CharSequence dstword = destinationwordlist.get(dst);
			sb.setLength(0);
			sb.append(srcword);
			sb.append('\t');
			sb.append(dstword);
			sb.append('\t');
			sb.append(count);
			
			sb2.setLength(0);
			sb2.append(dstword);
			sb2.append('\t');
			sb2.append(srcword);
			sb2.append('\t');
			sb2.append(count);
			if (sigFormat != null) {
				sb.append('\t');
				sb2.append('\t');
				// The literal and OUTPUTSTRING_IntegerSig are the same interned string, so this
				// matches the integer format set by the setters.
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
	@Override
	public void close() throws Exception{
		// The inverse file is closed first; the main writer is closed even if that throws.
		try {
			writer2.close();
		} finally {
			super.close();
		}
	}
}
