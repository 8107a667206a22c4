package de.galridor.asv.paralleltext;

import java.util.ArrayList;
import java.util.List;

/**
 * Symbolisiert einen Satz
 * bietet zugleich Zugriff auf einzelne Woerter über Lemma-Objekte
 * da diese aber nicht einfach wortintern sind, muessen deren Grenzen 
 * festgelegt werden.
 * Dies geschieht ueber die interne SentenceLemmatizer - Klasse, bereitgestellt
 * wird hier allerdings nur die Notwendigkeit, diese aufzurufen.
 */
public class Sentence {
	private String originalSentence;
	/**
	 * Lemma.getSentence returns this reference, and SentenceAlignment compares it by identity to
	 * tell which side a lemma belongs to.
	 */
	Sentence LemmaFather;
	final String wordSeparator=" ";
	
	private List<Lemma> lemmas;
	public Sentence(String originalSentence) {
		this.originalSentence = originalSentence;
		this.LemmaFather=this;
		lemmas=new ArrayList<Lemma>();
		// Lemmas are built once here. setOriginalSentence does not rebuild them, so their offsets
		// then refer to the new text.
		lemmatizeSentence();
	}
	
	/**
	 * fuegt ein Lemma nach seiner Startposition sortiert ein
	 */
	public void addLemma(int startoffset,int endoffset) {
	//Auswahl der Position
	int i;
	// Walks back past every lemma starting at or after the new start, so a lemma with an equal
	// start goes before the existing ones. Appending in order costs one comparison.
	for (i=lemmas.size()-1;(i>=0)&&(lemmas.get(i).startoffset>=startoffset);i--);
	//einfuegen
	lemmas.add(i+1,new Lemma(startoffset,endoffset));
	}
	
	/**
	 * Grenzen eines Wortes im Satz
	 */
	public class Lemma {
		private int startoffset;
		private int endoffset;
		
		public Lemma(int startoffset,int endoffset) {
			this.startoffset=startoffset;
			this.endoffset=endoffset;
		}
		
		/**
		 * Anfangs pos des Wortes im Satz
		 * @return
		 */
		public int start() {
			return startoffset;
		}
		
		public Sentence getSentence() {
			return Sentence.this.LemmaFather;
		}
		
		public int end() {
			return endoffset;
		}
		
		public CharSequence getAsCharSequence() {
			return Sentence.this.originalSentence.subSequence(startoffset, endoffset);
		}
		
		public void setLemma(int startoffset,int endoffset) {
			// Offsets are half-open. In "in the", "the" is 3 to 6; start must lie inside the text,
			// and end may equal its length.
			if ((startoffset<0)||(endoffset<0)||(startoffset>endoffset)||(startoffset>=Sentence.this.originalSentence.length())||(endoffset>Sentence.this.originalSentence.length())) throw new IllegalArgumentException("Sentence.Lemma.setLemma: start & end out of bounds");
			this.startoffset=startoffset;
			this.endoffset=endoffset;
		}
		
		/**
		 * Laenge des Lemmas in Zeichen
		 * @return
		 */
		public int size() {
			return endoffset-startoffset;
		}
	}
	/**
	 * stellt das Interface dar, um zu einem Satz passende Lemmabildungen
	 * zu vollziehen
	 */
	public void lemmatizeSentence() {
		Standard_Lemmatizer.lemmatizeSentence(this);
	}
	
	public List<Lemma> getLemmas() {
		return lemmas;
	}

	public String getOriginalSentence() {
		return originalSentence;
	}
	public void setOriginalSentence(String originalSentence) {
		this.originalSentence=originalSentence;
	}

}
