/*
 * Aligns the lemmas of two sentences by scoring each cross-language lemma pair with the product of
 * two normalized co-occurrence significances, one read in each direction. loadCacheMap first
 * resolves every lemma to a global ID through the matching WordList and fetches its relations
 * towards the other language's words, capped at getMaxUsedCooccs(). alignSentences then walks all
 * pairs and records the pairs that are linked in both directions and whose score reaches the
 * threshold.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class symetric_SentenceAlignerWithRelRank extends SentenceAligner
{
    ClusterDomain cd;
    BinaryRelationType cooccs;
    Attribute cooccs_ssig;
    InstanceType words_lang1;
    Attribute words_lang1_name;
    InstanceType words_lang2;
    Attribute words_lang2_name;
    WordList wordlist_lang1;
    WordList wordlist_lang2;

    public String toString()
    {
        return "Sym_RelRank";
    }
	
    public symetric_SentenceAlignerWithRelRank(ClusterDomain cd,
		BinaryRelationType cooccs,
		Attribute cooccs_ssig,
		InstanceType words_lang1,
		Attribute words_lang1_name,
		InstanceType words_lang2,
		Attribute words_lang2_name,
		WordList wordlist_lang1,
		WordList wordlist_lang2
	)
    {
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
    
    /**
     * Returns lemma to relation map, and as a side output fills lemmaIDs with each lemma's global
     * ID so that alignSentences can look partners up by ID.
     */
    private Map<Lemma, Map> loadCacheMap(List<Lemma> firstlang,
                                         List<Lemma> secondlang,
                                         Map<Lemma, Long> lemmaIDs)
    {
        Map<Lemma, Map> cache = new HashMap<Lemma, Map>();
        for(Lemma l1 : firstlang)
        {
            long id1 = this.wordlist_lang1.getGlobalID(l1.getAsCharSequence().toString());
            BinaryRelation rel = null;
			Map<Long,BinaryRelation> maprel = null;
            lemmaIDs.put(l1, new Long(id1));
			// Unknown words come back as -1, so they and any non-positive ID get an empty map, and
			// every later lookup for them yields null.
			if(id1>0)
			{
				BinaryRelationIterator bri = cd.getBinaryRelationsFromSource(id1,this.cooccs,this.words_lang2,getMaxUsedCooccs(),Integer.MAX_VALUE);
				// Only the first map from the iterator is used; a source with no relations gets an
				// empty map.
				if(bri.hasNext())	maprel = bri.next();
				else	maprel = new HashMap<Long,BinaryRelation>(0);
			}
			else	maprel = new HashMap<Long,BinaryRelation>(0);
            cache.put(l1, maprel);
        }
        for(Lemma l2  : secondlang)
        {
            long id2 = this.wordlist_lang2.getGlobalID(l2.getAsCharSequence().toString());
            BinaryRelation rel = null;
			Map<Long,BinaryRelation> maprel = null;
            lemmaIDs.put(l2, new Long(id2));
			if(id2>0)
			{
				// Second-language lemmas look in the opposite direction, towards first-language
				// words.
				BinaryRelationIterator bri = cd.getBinaryRelationsFromSource(id2,this.cooccs,this.words_lang1,getMaxUsedCooccs(),Integer.MAX_VALUE);
				if(bri.hasNext())	maprel = bri.next();
				else	maprel = new HashMap<Long,BinaryRelation>(0);
			}
			else	maprel = new HashMap<Long,BinaryRelation>(0);
            cache.put(l2, maprel);
        }
        return cache;
    }
    
    public SentenceAlignment alignSentences(Sentence lang1, Sentence lang2)
    {
        // A threshold of 0 keeps every pair that has relations in both directions and a
        // non-negative score.
        return alignSentences(lang1, lang2, 0D);
    }
    
    public SentenceAlignment alignSentences(Sentence lang1, 
                                            Sentence lang2,
                                            double threshold)
    {
        if(lang1 == null || lang2 == null)
            throw new IllegalArgumentException("sentences must be not null");
        SentenceAlignment result = new SentenceAlignment(lang1, lang2);
        List<Lemma> firstlang = lang1.getLemmas();
        List<Lemma> secondlang = lang2.getLemmas();
        Lemma firstlang_lemma = null;
        Lemma secondlang_lemma = null;
        if(firstlang == null || secondlang == null)
            throw new IllegalArgumentException("at least one sentence was not lemmatized");
        Set<Map> relationMaps = new HashSet<Map>();
        Map<Lemma,Long> lemmaIDs = new HashMap<Lemma, Long>();
        // The cache must be built before the loop because it also fills lemmaIDs, which the pair
        // lookups need.
        Map<Lemma, Map> relationCache = loadCacheMap(firstlang, secondlang,lemmaIDs);
        
        //iterate over all pairs of lemmas
        for(int i=0; i<firstlang.size(); i++)
        {
            firstlang_lemma = firstlang.get(i);
			//relmap1 contains relations lang1->lang2
            Map<Long, BinaryRelation> relmap1 = relationCache.get(firstlang_lemma);
            for(int j=0; j<secondlang.size(); j++)
            {
                secondlang_lemma = secondlang.get(j);
                //relmap2 contains relations lang2->lang1
                Map<Long, BinaryRelation> relmap2 = relationCache.get(secondlang_lemma);
                // rel1 is the relation from the first lemma to the second; rel2 is the reverse
                // one, and both must exist for a score.
                BinaryRelation rel1 = relmap1.get(lemmaIDs.get(secondlang_lemma));
                BinaryRelation rel2 = relmap2.get(lemmaIDs.get(firstlang_lemma));
                double score = 0D;
                if(rel1 != null && rel2 != null)
                {
                    // The first relation each map yields serves as its maximum significance, so
                    // this normalization relies on the domain returning the strongest relation
                    // first.
                    double ssigMax1 = (Integer)relmap1.values().iterator().next().getAttributeValue(cooccs_ssig);
                    // The Integer values are widened to double so the divisions below are not
                    // integer divisions.
                    double ssig1 = (Integer)rel1.getAttributeValue(cooccs_ssig);
                    double ssigMax2 = (Integer)relmap2.values().iterator().next().getAttributeValue(cooccs_ssig);
                    double ssig2 = (Integer)rel2.getAttributeValue(cooccs_ssig);
                    // Example: ssig1 40 of max 80 and ssig2 30 of max 60 give 0.5 * 0.5 = 0.25.
                    score = ssig1/ssigMax1 * (ssig2/ssigMax2);
                    if(score >= threshold)
                    {
                        List<Lemma> firstLangEntry = new ArrayList<Lemma>(1);
                        List<Lemma> secondLangEntry = new ArrayList<Lemma>(1);
                        firstLangEntry.add(firstlang_lemma);
                        secondLangEntry.add(secondlang_lemma);
                        // Each alignment pairs exactly one lemma from each side.
                        result.addLemmaAlignment(firstLangEntry, secondLangEntry, score);
                    }
                }
            }
        }
        return result;
    }
}
