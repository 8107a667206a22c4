/*
 * Aligns the lemmas of two lemmatized sentences one to one, scoring each cooccurring partner by
 * its rank rather than its strength. For each lemma of the first sentence, its cooccurrences with
 * second-language words are fetched from the cluster domain by global id. Each lemma of the second
 * sentence found among them is scored as 1/sqrt(position + 1), where position is its place in the
 * returned map's iteration order. The top candidate is aligned if it reaches the threshold, and
 * identical strings act as a fallback at score -1.0.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * simple algo: use 1/sqrt(ssig position) as score and find same words
 */
public class Simple_SentenceAlignerWithSQRTSSigRank extends SentenceAligner {

	ClusterDomain cd;

	BinaryRelationType cooccs;

	Attribute cooccs_ssig;

	InstanceType words_lang1;

	Attribute words_lang1_name;

	InstanceType words_lang2;

	Attribute words_lang2_name;

	WordList wordlist_lang1;

	WordList wordlist_lang2;

	@Override
	public String toString() {
		return "Simple_SQRTRank";
	}

	public Simple_SentenceAlignerWithSQRTSSigRank(ClusterDomain cd,
			BinaryRelationType cooccs, Attribute cooccs_ssig,
			InstanceType words_lang1, Attribute words_lang1_name,
			InstanceType words_lang2, Attribute words_lang2_name,
			WordList wordlist_lang1, WordList wordlist_lang2) {
		this.cd = cd;
		this.cooccs = cooccs;
		this.cooccs_ssig = cooccs_ssig;
		this.words_lang1 = words_lang1;
		this.words_lang1_name = words_lang1_name;
		this.words_lang2 = words_lang2;
		this.words_lang2_name = words_lang2_name;
		this.wordlist_lang1 = wordlist_lang1;
		this.wordlist_lang2 = wordlist_lang2;

	}

	@Override
	public SentenceAlignment alignSentences(Sentence sl1, Sentence sl2) {
		// The default threshold of -1.0 admits every chosen pair, including the same-string
		// fallback.
		return this.alignSentences(sl1, sl2, -1.0);
	}

	@Override
	public SentenceAlignment alignSentences(Sentence sl1, Sentence sl2, double threshold) {

		// Null sentences reach the exception at the end; unlemmatized sentences are rejected just
		// below.
		if (sl1 != null && sl2 != null) {
			SentenceAlignment m = new SentenceAlignment(sl1, sl2);
			List<Lemma> l1 = sl1.getLemmas();
			List<Lemma> l2 = sl2.getLemmas();
			if(l1 == null || l2 == null)
				throw new IllegalArgumentException("at least one sentence was not lemmatized");

			Set<Lemma> usedL2 = new HashSet<Lemma>();

			for (Iterator i1 = l1.iterator(); i1.hasNext();) {
				Lemma w1 = (Lemma) i1.next();


				// get all cooccs for w1
				long gid;
				BinaryRelationIterator relations =null;
				// Without a positive id, relations stays null, and the gid check below stops it
				// from being read.
				if ((gid = this.wordlist_lang1.getGlobalID(w1.getAsCharSequence().toString())) > 0) {

					relations = cd.getBinaryRelationsFromSource(gid, cooccs,
							words_lang2, this.maxUsedCooccs,
							Integer.MAX_VALUE);
				}
				Iterator relIterator = null;

				// Keys are scores, so lastKey picks the best candidate; two candidates at the same
				// rank score keep only the later sentence-2 lemma.
				SortedMap<Double, Lemma> best2words = new TreeMap<Double, Lemma>();
				if((gid > 0) && relations.hasNext()) {
					// the result maps ids to relation objects

					Map<Long,BinaryRelation> rs = (Map<Long,BinaryRelation>)relations.next();
					for (Iterator i2 = l2.iterator(); i2.hasNext();) {

						Lemma w2 = (Lemma) i2.next();

						long gid2;
						// Only second-language lemmas with a positive id are looked up among the
						// cooccurrences.
						if ((gid2 = this.wordlist_lang2.getGlobalID(w2.getAsCharSequence().toString())) > 0) {
							// check if they are cooccurring at first
							int cnt = 0;
							BinaryRelation r = (BinaryRelation) rs.get(new Long(
									gid2));
							if (r != null) {

								Integer ssig = (Integer) r.getAttributeValue(cooccs_ssig);

								// position of r among the cooccurrences
								Iterator it = rs.values().iterator();

								// Counts how many relations precede r by identity in iteration
								// order; the size bound stops the walk at the map's end.
								while (cnt < rs.size()
										&& r != (BinaryRelation) it
												.next()) {
									cnt++;
								}

								// Position 0 scores 1.0, position 3 scores 1/sqrt(4) = 0.5, so
								// scores fall slowly with rank and stay in (0, 1].
								Double cs = new Double(1.0 / (double) Math
										.sqrt(cnt + 1));

								best2words.put(cs, w2);
							}
						} else {
							// An unindexed sentence-2 lemma can still match by identical text,
							// losing to any cooccurrence score.
							if (w1.getAsCharSequence().toString().equals(w2.getAsCharSequence().toString())) {

								// same string, but not in index 
								best2words.put(new Double(-1.0), w2);
							}
						}
					} 

				} else {
					// find same words
					for (Iterator i2 = l2.iterator(); i2.hasNext();) {

						Lemma w2 = (Lemma) i2.next();

						if (w1.getAsCharSequence().toString().equals(w2.getAsCharSequence().toString())) {
							// same string, but not in index 
							best2words.put(new Double(-1.0), w2);
						}
					}
				}
				// A sentence-1 lemma with no candidate gets no alignment.
				if(best2words.size() > 0) {
					double score = 1;
					Lemma best = null;
					if(best == null) {
						
						score = ((Number)best2words.lastKey()).doubleValue();
						best = (Lemma)best2words.get(best2words.lastKey());
					}
					// Each accepted pair is a one-lemma group per side with its score; the same
					// sentence-2 lemma may serve several sentence-1 lemmas.
					if (best != null && score >= threshold) {
						List<Lemma> g1 = new ArrayList<Lemma>(1);
						List<Lemma> g2 = new ArrayList<Lemma>(1);
						g1.add(w1);
						g2.add(best);
						m.addLemmaAlignment(g1, g2, score);
					}
				} 
			}


			return m;
		}
		throw new IllegalArgumentException("sentences must be not null");


	}


}
