/*
 * Aligns the lemmas of two lemmatized sentences one to one by cooccurrence strength. For each
 * lemma of the first sentence, its cooccurrences with second-language words are fetched from the
 * cluster domain through the lemma's global id. Each lemma of the second sentence found among them
 * is scored by its ssig divided by the ssig of the first cooccurrence returned. The top-scoring
 * candidate is aligned if it reaches the threshold, and identical strings serve as a fallback at
 * score -1.0. The constructor only stores the domain handles and word lists, and nothing is
 * written to them during alignment.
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
 * simple algo: for every lemma the partner with the highest ssig relative
 * to the ssig of the strongest cooccurrence is taken, same words are used
 * as a fallback.
 */
public class Simple_SentenceAlignerWithRelSSigRank extends SentenceAligner {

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
		return "Simple_RelRank";
	}

	public Simple_SentenceAlignerWithRelSSigRank(ClusterDomain cd,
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
		// The default threshold of -1.0 lets every chosen pair through, the -1.0 same-string
		// fallback included.
		return this.alignSentences(sl1, sl2, -1.0);
	}

	@Override
	public SentenceAlignment alignSentences(Sentence sl1, Sentence sl2, double threshold) {

		// Null sentences fall through to the exception at the end; unlemmatized ones are rejected
		// just below.
		if (sl1 != null && sl2 != null) {
			SentenceAlignment m = new SentenceAlignment(sl1, sl2);
			List<Lemma> l1 = sl1.getLemmas();
			List<Lemma> l2 = sl2.getLemmas();
			if (l1 == null || l2 == null)
				throw new IllegalArgumentException(
						"at least one sentence was not lemmatized");

			Set<Lemma> usedL2 = new HashSet<Lemma>();

			for (Iterator i1 = l1.iterator(); i1.hasNext();) {
				Lemma w1 = (Lemma) i1.next();

				// get all cooccs for w1
				long gid;
				BinaryRelationIterator relations = null;
				// A positive global id means the lemma is in the first-language word list;
				// otherwise relations stays null, and the gid check below keeps it from being
				// read.
				if ((gid = this.wordlist_lang1.getGlobalID(w1
						.getAsCharSequence().toString())) > 0) {

					relations = cd.getBinaryRelationsFromSource(gid, cooccs,
							words_lang2, this.getMaxUsedCooccs(),
							Integer.MAX_VALUE);
				}
				Iterator relIterator = null;

				// Keys are scores, so lastKey is the best candidate; candidates with equal scores
				// keep only the one met later in sentence 2.
				SortedMap<Double, Lemma> best2words = new TreeMap<Double, Lemma>();
				if ((gid > 0) && relations.hasNext()) {
					// the result maps ids to relation objects
					Map<Long, BinaryRelation> rs = (Map<Long, BinaryRelation>) relations
							.next();
					// ssig of the first (strongest) cooccurrence
					int bw = 0;
					// Only the first relation's ssig is read, as the shared divisor for every
					// score of this lemma.
					for (Iterator it = rs.values().iterator(); it.hasNext();) {
						BinaryRelation r = (BinaryRelation) it.next();
						bw = (Integer) r.getAttributeValue(cooccs_ssig);
						break;
					}
					for (Iterator i2 = l2.iterator(); i2.hasNext();) {

						Lemma w2 = (Lemma) i2.next();

						long gid2;
						if ((gid2 = this.wordlist_lang2.getGlobalID(w2
								.getAsCharSequence().toString())) > 0) {
							BinaryRelation r = (BinaryRelation) rs.get(new Long(
									gid2));
							if (r != null) {

								Integer ssig = (Integer) r
										.getAttributeValue(cooccs_ssig);

								// The cast applies to ssig before dividing, so this is
								// floating-point division: ssig 50 against bw 200 gives 0.25, and
								// the first relation itself scores 1.0.
								Double cs = new Double((double) ssig / bw);
								best2words.put(cs, w2);
							}
						} else {
							// A sentence-2 lemma with no positive id can still match by identical
							// text, ranked below any cooccurrence score above -1.0.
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
				// A sentence-1 lemma with no candidate gets no alignment at all.
				if (best2words.size() > 0) {
					double score = 1;
					Lemma best = null;
					if (best == null) {

						score = ((Number) best2words.lastKey()).doubleValue();
						best = best2words.get(best2words.lastKey());
					}
					// Each accepted pair is a one-lemma group on each side, stored with its score;
					// one sentence-2 lemma may be chosen for several sentence-1 lemmas.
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
