/*
 * Writes each bigram that passes the filter as one tab-separated line, with the numeric source and
 * target replaced by words from two separate number-to-word lists. The constructors hand file,
 * charset, locale, measure and filter to the parent, which opens the buffered writer. putCount
 * reuses the parent's StringBuilder, decimal format and writer. Depending on sigFormat, the
 * significance is written as a truncated long, as a formatted decimal, or left out.
 */
package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.WordList.WordListMap_Number2Char;
import de.galridor.asv.poser.statistic.CooccurenceFilter;
import de.galridor.asv.poser.statistic.SignificanceMeasure;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

public class BigramWriter_TextFile_withSignificance_Words extends BigramWriter_TextFile_withSignificance2 {
	protected WordListMap_Number2Char sourcewordlist;
	protected WordListMap_Number2Char destinationwordlist;
	
	public BigramWriter_TextFile_withSignificance_Words(File file, Charset charset, Locale locale, SignificanceMeasure mesure, CooccurenceFilter filter, 
			WordListMap_Number2Char sourcewordlist, WordListMap_Number2Char destinationwordlist) throws IOException {
		super(file, charset, locale,mesure,filter);
		this.sourcewordlist = sourcewordlist;
		this.destinationwordlist = destinationwordlist;
	}
	
	/**
	 * Standartausgabe  sigFormat wird zu Float, benutze {@link #setSignificanceFloat(int) setOutputSignificanceFloat}
	 * @param file f√ºr ausgabe
	 * @param sourcewordlist Zuordnung von Zahlen zu den Quellw√∂rtern
	 * @param destinationwordlist Zuordnung von Zahlen zu den Zielw√∂rtern
	 */
	public BigramWriter_TextFile_withSignificance_Words(File file,SignificanceMeasure mesure, CooccurenceFilter filter, 
			WordListMap_Number2Char sourcewordlist, WordListMap_Number2Char destinationwordlist) throws IOException{
		super(file,mesure, filter);
		this.sourcewordlist = sourcewordlist;
		this.destinationwordlist = destinationwordlist;
	}
	
	@Override
	public void putCount(int src, int dst, int count) throws Exception{
		// The significance is computed first because the filter's check takes it as input.
		// Rejected pairs write nothing and skip the word lookups.
		double sig = measure.calculate(src, dst, count);
		if(!filter.check(src, dst, count, sig)) return;
		
		sb.setLength(0);
		
		CharSequence srcWord =sourcewordlist.get(src);
		CharSequence dstWord = destinationwordlist.get(dst);
		sb.append(srcWord);
		sb.append('\t');
		sb.append(dstWord);
		sb.append('\t');
		sb.append(count);
		if (sigFormat != null) {
			sb.append('\t');
			// The identity test holds because the setters store the constant itself. For example,
			// sig 3.7 writes 3 here, while the pattern "0.##" writes 3.7.
			if (sigFormat == OUTPUTSTRING_IntegerSig) {
				sb.append((long) sig);
			} else {
				sb.append(decform.format(sig));
			}
		}
		sb.append('\n');
		// Lines stay buffered until the parent's close flushes them to the file.
		writer.append(sb);
	}
}
