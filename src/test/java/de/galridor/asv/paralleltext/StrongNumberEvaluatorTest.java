/*
 * Checks lemma extraction and alignment scoring on hand-built sentences: lemmas drop the
 * angle-bracketed Strong numbers but keep other text with '<', and StrongNumberEvaluator marks
 * each lemma alignment of a SentenceAlignment and fills a StrongStatistic.
 */
package de.galridor.asv.paralleltext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Lemmas leave the Strong numbers in the text between them, where the evaluator finds them.
 */
public class StrongNumberEvaluatorTest extends TestCase {

	/**
	 * Turns each lemma into a String so whole lemma lists compare with List.equals.
	 */
	static List<String> lemmas(Sentence s) {
		List<String> result = new ArrayList<String>();
		for (Sentence.Lemma l : s.getLemmas())
			result.add(l.getAsCharSequence().toString());
		return result;
	}

	public void testLemmasLeaveStrongNumbersOut() {
		// The lone '<77>' and the stacked '<1254><12>' add no lemma, so four lemmas remain.
		assertEquals(Arrays.asList("the", "god", "created", "."), lemmas(new Sentence("the god<430> <77> created<1254><12> .")));
		// A '<' without a closed number group, inside a word or alone, stays as text.
		assertEquals(Arrays.asList("a<b", "<"), lemmas(new Sentence("a<b <")));
	}

	public void testEvaluationOfAlignments() {
		Sentence en = new Sentence("god<430> night<3915> light<216> the");
		Sentence de = new Sentence("gott<430> tag<3117> licht licht<216>");
		List<Sentence.Lemma> l1 = en.getLemmas(), l2 = de.getLemmas();
		SentenceAlignment sa = new SentenceAlignment(en, de);
		// god/gott share 430, night/tag carry different numbers, and light goes to the first
		// licht, which has none; "the" and the second licht, holding 216, stay unaligned.
		sa.addLemmaAlignment(l1.subList(0, 1), l2.subList(0, 1), 1.0);
		sa.addLemmaAlignment(l1.subList(1, 2), l2.subList(1, 2), 0.5);
		sa.addLemmaAlignment(l1.subList(2, 3), l2.subList(2, 3), 0.7);
		StrongNumberEvaluator ev = new StrongNumberEvaluator();
		StrongNumberEvaluator.StrongStatistic st = ev.newStatistic();
		ev.evaluateAlignmentViaStrong(sa, st, 0.0);
		// The three alignments get 4.0 (same number), -1.0 (different numbers) and 1.0 (no number
		// on the German side).
		assertEquals(4.0, sa.getLemmaAlignments().get(0).getEval());
		assertEquals(-1.0, sa.getLemmaAlignments().get(1).getEval());
		assertEquals(1.0, sa.getLemmaAlignments().get(2).getEval());
		assertEquals(3, st.wordsWithStrongL1);
		assertEquals(1, st.wordsWithStrongL1andRightAlign);
		assertEquals(1, st.wordsWithStrongL1andWrongAlignWrongNumber);
		assertEquals(1, st.wordsWithStrongL1andWrongAlignNoNumber);
		// gott, tag and the second licht carry numbers; only that licht is unaligned.
		assertEquals(3, st.wordsWithStrongL2);
		assertEquals(1, st.wordsWithStrongL2NotAligned);
		assertFalse(st.toTabString().contains("NaN"));
	}
}
