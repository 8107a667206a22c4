package de.galridor.asv.paralleltext;

import de.galridor.asv.paralleltext.Sentence.Lemma;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Stellt die Lemma <-> Lemma Verbindungen in zwei Sätzen dar
 *
 */
public class SentenceAlignment {
	Sentence sentence1, sentence2;

	List<LemmaAlignment> alignment;

	/**
	 * Hack um leichteren Zugriff zu benötigen.
	 */
	public List<LemmaAlignment> getLemmaAlignments() {
		return this.alignment;
	}
	
	/**
	 * Liefert die Lemma ausrichtungen zurück und sortiert sie
	 * @param minMatchval Wird hier ein minMatch-Wert gesetzt wird nur mehr eigegeigt was darüber liegt.
	 * @return
	 */
	public SortedSet<LemmaAlignment> getLemmaAlignmentsSorted(double minMatchval) {

		// The TreeSet orders by compareTo, with ascending match, so last() is the best alignment.
		SortedSet<LemmaAlignment> sort = new TreeSet<LemmaAlignment> ();
		// TODO: Könnte man alternativ ein Treemap nutzen ... dann sind die Einträge auch sortiert?
		// Zumindest nach den Keys. Das könnte die Performance auch verbessern.
		
		for(LemmaAlignment al: alignment) {
			if(al.getMatch() >= minMatchval)
				sort.add(al);
		}
		

		return sort;
	}
	
	
	/**
	 * Nur die besten Lemmaalignements nutzen (rank 1).
	 * @param minMatchval minimaler Match-Wert
	 * @param side 1= lang1, 2=lang2, sonst alle
	 * @return
	 */
	public SortedSet<LemmaAlignment> getBestLemmaAlignmentsSorted(double minMatchval , int side) {

		// Any side other than 1 or 2 returns every alignment at or above the minimum, not only the
		// best one per lemma.
		if(side != 1 && side != 2)
			return this.getLemmaAlignmentsSorted(minMatchval);
		
		SortedSet<LemmaAlignment> sort = new TreeSet<LemmaAlignment> ();
		
		if(side == 1) {
			for(Lemma l : sentence1.getLemmas()) {
				SortedSet<LemmaAlignment> sortal = getAlignmentsForLemma(l, minMatchval);
				if(sortal.size() > 0) {
					// The set is ascending by match, so last() is the best alignment for this
					// lemma.
					LemmaAlignment la = sortal.last();
					if(la.getMatch() >= minMatchval)
						sort.add(la);
				}
			}
		} else if (side ==2) {
			for(Lemma l : sentence2.getLemmas()) {
				SortedSet<LemmaAlignment> sortal = getAlignmentsForLemma(l, minMatchval);
				if(sortal.size() > 0) {
					LemmaAlignment la = sortal.last();
					if(la.getMatch() >= minMatchval)
						sort.add(la);
				}
			}
		}
		

		return sort;
		
	}

	public SentenceAlignment(Sentence sentence1, Sentence sentence2) {
		this.sentence1 = sentence1;
		this.sentence2 = sentence2;
		this.alignment = new ArrayList<LemmaAlignment>();
	}

	/**
	 * The lists are stored by reference. compareTo reads element 0 of each, so neither may be
	 * empty.
	 */
	public void addLemmaAlignment(List<Lemma> sentence1Lemmas,
			List<Lemma> sentence2Lemmas, double match) {
		alignment.add(new LemmaAlignment(sentence1Lemmas, sentence2Lemmas,
				match));
	}

	/**
	 * Links a group of lemmas from sentence1 to a group from sentence2 with a match score and an
	 * evaluation status held in eval.
	 */
	public class LemmaAlignment implements Comparable{
		// TODO: Achtung hier muesste eigentlich mal genauer dokumentiert
		// werden was es heißt wenn mehr als ein Lemma auf der einen Seite ist.
		// im Moment ist die Idee dies so interpretiert dass die zwei Lemmate der
		// ersten Liste zusammengehören und die korrespodieren mit den Lemmate der
		// zweiten Liste.
		private List<Lemma> sentence1Lemmas;
		private List<Lemma> sentence2Lemmas;
		private double match;
		// TODO: Text zeichnet diese AlignmentsSpeziell nach der Evaluation aus.
		// Stellt sich nur die Frage ob diese funktion hier der richtige Ort der Veraualgnung ist.
		// wäre ein ein objekt mit dem intern nur die Evaluation gemacht wird nicht schöner ...
		private double eval = 0; 
		
		
		// Achtung der Wert -1 sollte zunächst mal freigehalten werden das steht für 
		// STAT_WRONG_STRONG
		public static final double STAT_NOT_EVALUATED = 0d;
		/**
		 * Status codes stored in eval: 0 means not evaluated and -1 means wrong Strong.
		 */
		public static final double STAT_NO_STRONG_AT_L2 = 1d;
		public static final double STAT_NO_STRONG_AT_L1 = 2d;		
		public static final double STAT_RIGHT_STRONG = 4;
		public static final double STAT_WRONG_STRONG = -1; 

		LemmaAlignment(List<Lemma> sentence1Lemmas,
				List<Lemma> sentence2Lemmas, double match) {
			this.sentence1Lemmas = sentence1Lemmas;
			this.sentence2Lemmas = sentence2Lemmas;
			this.match = match;
		}

		/**
		 * Returns 0 only for the same object, so a TreeSet never drops a distinct alignment as a
		 * duplicate. Ties in match fall back to position and then to the hash code.
		 */
		public int compareTo(Object o) {
			// Vergleich macht nur wenn der übergeben Wert durch getmatch definiert wird.

			LemmaAlignment b = (LemmaAlignment) o;
			if(this.match < b.match)  return -1;
			if(this.match > b.match)  return 1;
			if(this != o) {
				int myPos = 0;
				int bPos = 0;
				// The position key is the first sentence1 start times 1000 plus the first
				// sentence2 start. Starts 12 and 5 give 12005.
				myPos = this.getSentence1Lemmas().get(0).start() * 1000;
					// Annahme nie mehr als 1000 Zeichen im Satz!!!
				myPos += this.getSentence2Lemmas().get(0).start();
				bPos = ((LemmaAlignment) o).getSentence1Lemmas().get(0).start() * 1000;
					// Annahme nie mehr als 1000 Zeichen im Satz!
				bPos += ((LemmaAlignment) o).getSentence2Lemmas().get(0).start();
				if(bPos < myPos) return 1;
				if(bPos > myPos) return -1;
				// If match, position and hash code all tie, the comparison throws instead of
				// reporting equality.
				if(this.hashCode() < o.hashCode()) return -1;
				if(this.hashCode() > o.hashCode()) return 1;
				
				throw new RuntimeException("can't compare two LemmaAlignments");
			}
			return 0;
		}
		
		public double getMatch() {
			return match;
		}
		
		/**
		 * Ändert den Match Wert des Alignments
		 * @param match
		 */
		public void setMatch(double match) {
			this.match = match;
		}

		public List<Lemma> getSentence1Lemmas() {
			return sentence1Lemmas;
		}

		public List<Lemma> getSentence2Lemmas() {
			return sentence2Lemmas;
		}
		
		public double getEval() {
			return this.eval;
		}
		
		public void setEval(double val) {
			this.eval = val;
		}
}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("S1:" + sentence1.getOriginalSentence() + "\n" + "S2:"
				+ sentence2.getOriginalSentence() + "\n" + "Alignment:" + "\n");
		for (LemmaAlignment a : alignment) {
			sb.append("\tL1's:" + "{");
			for (Lemma l : a.sentence1Lemmas) {
				sb.append(l.getAsCharSequence());
			}
			// The match is printed with three decimals. Lemma texts within a group are joined
			// without a separator.
			sb.append("} <- " + String.format("%5.3f", a.match) + " -> L2's:{");
			for (Lemma l : a.sentence2Lemmas) {
				sb.append(l.getAsCharSequence());
			}
			sb.append("}" + "\n");
		}
		return sb.toString();
	}

	/**
	 * Gibt alle Alignments für den übergebenen lemma zurück. In der sortierung kommt die Beste
	 * Übereinstimmung immer an letzter stelle.
	 * @param our
	 * @param minMatchval
	 * @return
	 */
	public SortedSet<LemmaAlignment> getAlignmentsForLemma(Lemma our,
			double minMatchval) {
		// find out which translation is askd
		boolean one2twoaskd = true;

		// check which senitence our own comes from. Yes this is slow
		if (our.getSentence() == sentence1)
			one2twoaskd = true;
		else
			one2twoaskd = false;

		// collect all valid
		SortedSet<LemmaAlignment> collect = new TreeSet<LemmaAlignment>();
		// A lemma not from sentence1 by identity is looked up on the sentence2 side.
		for (LemmaAlignment a : alignment) {
			if (one2twoaskd) { // Frage von 1 nach 2
				// contains matches by identity, since Lemma does not override equals.
				if (a.sentence1Lemmas.contains(our) && a.getMatch() >= minMatchval)
					collect.add(a);
			} else {
				// frage 2 nach 1
				if (a.sentence2Lemmas.contains(our) && a.getMatch() >= minMatchval)
					collect.add(a);

			}
		}
		return collect;
	}
}
