/*
 * Scores a cooccurrence by its raw count, ignoring both unigram ids.
 */
package de.galridor.asv.poser.statistic;

public class AbsolutMeasure implements SignificanceMeasure {

	public  double calculate(int unigramId1, int unigramId2, int cooccurrences){
		return cooccurrences;
	}
}
