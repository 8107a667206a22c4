package de.galridor.asv.paralleltext;

/**
 * Abstrakte Klasse, referenziert Satzaligner,
 * sodass von einem "besonderen Spezial-Satzaligner" auf die Basisklasse zugegriffen
 * werden kann.
 */
public abstract class SentenceAligner {
		/**
		 * maximal gedachte zu verwendende CoOccs zwischen zwei (L1,L2)-Woertern pro Rank
		 */
		int maxUsedCooccs=20000;
	
		/**
		 * Simple_SentenceAlignerWithDistRank passes this value plus one to the relation query and
		 * uses it as the list capacity.
		 */
		public int getMaxUsedCooccs() {
			return maxUsedCooccs;
		}

		public void setMaxUsedCooccs(int maxUsedCooccs) {
			this.maxUsedCooccs = maxUsedCooccs;
		}
	
		public abstract SentenceAlignment alignSentences(Sentence sentence1,
				Sentence sentence2);
	
		public abstract SentenceAlignment alignSentences(Sentence sentence1,Sentence sentence2,double minlemmMatch);

		public String toString() {return "SentenceAligner";}
}
