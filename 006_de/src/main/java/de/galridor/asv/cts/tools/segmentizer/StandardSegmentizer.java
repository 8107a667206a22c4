package de.galridor.asv.cts.tools.segmentizer;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into sentences at sentence boundaries; the sentences are trimmed and empty ones
 * are dropped.
 */
public class StandardSegmentizer {

	public List<String> segemntize(String text) {
		List<String> sentences = new ArrayList<String>();
		BreakIterator it = BreakIterator.getSentenceInstance();
		it.setText(text);
		int start = it.first();
		for (int end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
			String sentence = text.substring(start, end).trim();
			if (sentence.length() > 0)
				sentences.add(sentence);
		}
		return sentences;
	}
}
