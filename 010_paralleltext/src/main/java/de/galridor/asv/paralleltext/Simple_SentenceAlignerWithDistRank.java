package de.galridor.asv.paralleltext;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.Sentence.Lemma;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implementitt eine simple Art des 
 * Axiom-Rang-Alignments von gleichem Keyword=Strong-Zahl nach
 * Rangangleich vergleichbarer Assoziationen
 * (einfache Methode => nur von links nach rechts)
 * dist=1-(sig(naechster Rang)/sig)^2
 */
public class Simple_SentenceAlignerWithDistRank extends SentenceAligner {
	ClusterDomain cd;
	BinaryRelationType cooccs;
	Attribute cooccs_ssig;

	InstanceType words_lang1;
	Attribute words_lang1_name;
	
	InstanceType words_lang2;
	Attribute words_lang2_name;
	
	WordList wordlist_lang1;
	WordList wordlist_lang2;
	
	public String toString() {return "Simple_DistRank"; }
	
	public Simple_SentenceAlignerWithDistRank(ClusterDomain cd,   BinaryRelationType cooccs, Attribute cooccs_ssig, 
										InstanceType words_lang1, Attribute words_lang1_name,
										InstanceType words_lang2, Attribute words_lang2_name,
										WordList wordlist_lang1, WordList wordlist_lang2) {
		this.cd=cd;
		
		this.cooccs=cooccs;
		this.cooccs_ssig=cooccs_ssig;
		
		this.words_lang1=words_lang1;
		this.words_lang1_name=words_lang1_name;
		
		this.words_lang2=words_lang2;
		this.words_lang2_name=words_lang2_name;
		
		this.wordlist_lang1=wordlist_lang1;
		this.wordlist_lang2=wordlist_lang2;
		
	}
		
		public SentenceAlignment alignSentences(Sentence sentence1,
				Sentence sentence2) {
			
			return alignSentences(sentence1,sentence2,0.0);
		}

		/**
		 * Each L1 lemma gets at most one L2 lemma, the one with the highest score. The same L2
		 * lemma can be chosen for several L1 lemmas.
		 */
		public SentenceAlignment alignSentences(Sentence sentence1,
				Sentence sentence2,double minlemMatch) {
			if (sentence1 == null || sentence2 == null)
				throw new IllegalArgumentException("sentences must be not null");

			// The result of the Alignmentprocess to be returned later
			SentenceAlignment sentenceAlignment = new SentenceAlignment(sentence1,
					sentence2);

			List<Lemma> lemmaS1 = sentence1.getLemmas();
			List<Lemma> lemmaS2 = sentence2.getLemmas();

			if (lemmaS1 == null || lemmaS2 == null)
				throw new IllegalArgumentException(
						"at least one sentence was not lemmatized");
			// loop over lemma in sentence1
			
			Set<Lemma> alreadyused = new HashSet<Lemma>();

			for (Lemma w1 : lemmaS1) { // loop over all words form L1
				// get a set of cooccs
				long id_words_lang1 = wordlist_lang1.getGlobalID(w1.getAsCharSequence().toString());
								
				BinaryRelationIterator iterator = null;
				// Only IDs above 0 count as known. Otherwise the iterator stays null, and the
				// check below avoids it only through short-circuit evaluation.
				if(id_words_lang1 > 0) {
					// Vorselektieren ggf. nur relationen zu berücksichtigen sind 
					// deren boolsigniflevel nicht zu groß ist!?!?!???
					iterator = cd.getBinaryRelationsFromSource(
							id_words_lang1, cooccs, words_lang2, getMaxUsedCooccs()+1, Integer.MAX_VALUE);
				}
				
				// Nun bekommt jedes Lemma wiederum eine SortedMap zugewiesen.
				SortedMap<Double, Lemma> distHash = new TreeMap<Double, Lemma>();
				// look how L1 word is used in L2
				
				if(id_words_lang1 > 0 && iterator.hasNext()) { // lemma is known and has cooccs, try to find matches.
					// Only the first map of the iterator is read. The order of its values is taken
					// as the rank order.
					Map<Long, BinaryRelation> rels = iterator.next();
					// select all words and order them by their correlation
					List<BinaryRelation> orderbyrank = new ArrayList<BinaryRelation>(getMaxUsedCooccs()+1);
					
					int count = 0;
					for (BinaryRelation r : rels.values()) {
						// TODO Hier sollte evtl. ein Filter eingebaut werden
						// Dieser könnte über rank 1 / rank ersteller rank oder ähnliches funktionieren.
						orderbyrank.add(r);
						count++;
					}
				
					
					// go through other sentence and select the Words found there
					for (Lemma w2 : lemmaS2) {
						long id_words_lang2 =  wordlist_lang2.getGlobalID(w2.getAsCharSequence().toString());
						if(id_words_lang2 > 0) {
							BinaryRelation r = rels.get(new Long(id_words_lang2));
							if(r != null) {
								Integer sc1 = (Integer) r.getAttributeValue(cooccs_ssig);
								
								int rankat1 = 0;
								// Finds the rank of r by identity with a linear search. The
								// last-ranked word has no successor and gets no score.
								while(rankat1 < orderbyrank.size() && (r != orderbyrank.get(rankat1))) {									
									rankat1++;
								}
								int rankat2 = rankat1 + 1;
								// Anmerkung : wäre nice wenn man einen Reverseindex hätte
								//Eingentlich schlimm hier kopmpleit durchzunummerieren!!!!
								if(rankat2 < orderbyrank.size()) {
									r = orderbyrank.get(rankat2);
									Integer sc2 = (Integer) r.getAttributeValue(cooccs_ssig);
									// The score is 1 minus the square of (next rank's significance
									// / this significance). Significances 20 and 10 give 1 - 0.25
									// = 0.75.
									double maxrank = sc2.doubleValue()/sc1.doubleValue();
									// TODO Ab hier wird mit Intervallen gearbeitetet. Sollte ich ggf.
									// abändern, so dass dynamisch ein eintreten des Signifikanzwertes möglich wird.
									double invrank = (1d - maxrank*maxrank);
									// Keys are scores, so of two L2 lemmas with the same score
									// only the later one is kept.
									distHash.put(new Double(invrank), w2);								
								}
																
							}
						} else {
							// Gleichheits finden für unbekannte floskeln							
							// TODO, loop over all known L1 words and look if they are
							// same as the current L2 loop word. 
							if( w1.getAsCharSequence().toString().equals(w2.getAsCharSequence().toString())) {
								// if so insert with lowest match, selected only if nothing better is found
								distHash.put(new Double(-1d), w2);
							}
						}
						
					}
					
				} else {	
					// Gleichheits finden für unbekannte floskeln							
					// TODO, loop over all known L1 words and look if they are
					// same as the current L2 loop word. 
					for (Lemma w2 : lemmaS2) {
						// Unknown L1 words can only align to an L2 lemma with identical text, and
						// that match is scored -1.
						if( w1.getAsCharSequence().toString().equals(w2.getAsCharSequence().toString())) {
							// if so insert with lowest match, selected only if nothing better is found
							distHash.put(new Double(-1d), w2);
						}
					}
				}
				
				if (distHash.size() > 0) {
					double match = 1.0d;
					Lemma w2 = null; 
					
					if (w2 == null) {
						// lastKey is the highest score, because the map is ascending.
						match = ((Number)distHash.lastKey()).doubleValue();
						w2 = distHash.get(distHash.lastKey());
					}
					
					// With the default minimum of 0.0, the -1 identical-text matches and any
					// negative ratio scores are dropped.
					if (w2 != null && match >= minlemMatch) {
						List<Lemma> l1 = new ArrayList<Lemma>(1);
						List<Lemma> l2 = new ArrayList<Lemma>(1);
						l1.add(w1);l2.add(w2); 
						// TODO Hier muesste noch einmal kontrolliert werden ob
						// es nicht evtl. auch sinnvoll ist nur evtl. die ersten vier Treffer 
						// entsprechend für jedes Wort mit einzubeziehen.
						
						sentenceAlignment.addLemmaAlignment(l1, l2, match);
					}
				}
			} 
			return sentenceAlignment;
		}
}
