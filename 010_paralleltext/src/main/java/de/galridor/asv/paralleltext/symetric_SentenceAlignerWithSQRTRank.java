/*
 * Aligns the lemmas of two sentences by the ranks two words hold in each other's co-occurrence
 * lists, scoring a pair as 1/sqrt(rank1) * 1/sqrt(rank2). loadCacheMap resolves every lemma to a
 * global ID through the matching WordList and fetches its relations towards the other language,
 * capped at getMaxUsedCooccs(). alignSentences first lowers that cap to match the threshold, then
 * scores every pair that is linked in both directions. It restores the old cap before each return
 * or throw, because the cap is state shared with the rest of the aligner.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class symetric_SentenceAlignerWithSQRTRank extends SentenceAligner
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


    public symetric_SentenceAlignerWithSQRTRank(ClusterDomain cd,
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

    public String toString()
    {
        // The label identifies this scoring scheme.
        return "Sym_SQRTRank";
    }

    /**
     * Returns lemma to relation map and fills lemmaIDs as a side output; lemmas without a positive
     * ID get an empty map, so their lookups yield null.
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
            if(id1>0)
            {
                // The result is limited to getMaxUsedCooccs() relations, which alignSentences may
                // have just lowered.
                BinaryRelationIterator bri = cd.getBinaryRelationsFromSource(id1,this.cooccs,this.words_lang2,getMaxUsedCooccs(),Integer.MAX_VALUE);
                if(bri.hasNext())   maprel = bri.next();
                else    maprel = new HashMap<Long,BinaryRelation>(0);
            }
            else    maprel = new HashMap<Long,BinaryRelation>(0);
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
                BinaryRelationIterator bri = cd.getBinaryRelationsFromSource(id2,this.cooccs,this.words_lang1,getMaxUsedCooccs(),Integer.MAX_VALUE);
                if(bri.hasNext())   maprel = bri.next();
                else    maprel = new HashMap<Long,BinaryRelation>(0);
            }
            else    maprel = new HashMap<Long,BinaryRelation>(0);
            cache.put(l2, maprel);
        }
        return cache;
    }

    public SentenceAlignment alignSentences(Sentence lang1, Sentence lang2)
    {
        return alignSentences(lang1, lang2, 0D);
    }

    public SentenceAlignment alignSentences(Sentence lang1, 
                                            Sentence lang2,
                                            double threshold)
    {
        // The cap is saved so it can be restored on every exit path below.
        int maxUsedCooccs_bak = getMaxUsedCooccs();//save the old value
	//adjust MaxUsedCooccs if a threshold is set
        if(threshold > 0)
		setMaxUsedCooccs( Math.min(Math.max((int) Math.ceil(1/(threshold*threshold)),1), getMaxUsedCooccs()) );
        if(lang1 == null || lang2 == null)
        {
            // The cap is restored before throwing so the aligner is not left with the reduced
            // value.
            setMaxUsedCooccs(maxUsedCooccs_bak);//restore the old value
            throw new IllegalArgumentException("sentences must be not null");
        }
        SentenceAlignment result = new SentenceAlignment(lang1, lang2);
        List<Lemma> firstlang = lang1.getLemmas();
        List<Lemma> secondlang = lang2.getLemmas();
        Lemma firstlang_lemma = null;
        Lemma secondlang_lemma = null;
        if(firstlang == null || secondlang == null)
        {
            setMaxUsedCooccs(maxUsedCooccs_bak);//restore the old value
            throw new IllegalArgumentException("at least one sentence was not lemmatized");
        }
        Set<Map> relationMaps = new HashSet<Map>();
        Map<Lemma,Long> lemmaIDs = new HashMap<Lemma, Long>();
        // The cache must be built before the loop because it also fills lemmaIDs, which the pair
        // lookups need.
        Map<Lemma, Map> relationCache = loadCacheMap(firstlang, secondlang,lemmaIDs);
        int rank1;
        int rank2;
        Iterator<BinaryRelation> relIt;
        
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
                BinaryRelation rel1 = relmap1.get(lemmaIDs.get(secondlang_lemma));
                BinaryRelation rel2 = relmap2.get(lemmaIDs.get(firstlang_lemma));
                double score = 0D;
                // A score exists only when each lemma lists the other among its cached relations.
                if(rel1 != null && rel2 != null)
                {
                    //calculate the rank of rel1 in relmap1
                    rank1 = 1;
                    relIt = relmap1.values().iterator();
                    // The size bound stops the walk once every relation has been visited.
                    while(rank1<=relmap1.size() && rel1!=relIt.next())
                    {
                        rank1++;
                    }
                    //calculate the rank of rel2 in relmap2
                    rank2 = 1;
                    relIt = relmap2.values().iterator();
                    while(rank2<=relmap2.size() && rel2!=relIt.next())
                    {
                        rank2++;
                    }
                    // Example: ranks 1 and 4 give 1 * 0.5 = 0.5, which a threshold of 0.5 still
                    // keeps.
                    score = 1D/Math.sqrt(rank1) * (1D/Math.sqrt(rank2));
                    if(score >= threshold)
                    {
                        List<Lemma> firstLangEntry = new ArrayList<Lemma>(1);
                        List<Lemma> secondLangEntry = new ArrayList<Lemma>(1);
                        firstLangEntry.add(firstlang_lemma);
                        secondLangEntry.add(secondlang_lemma);
                        result.addLemmaAlignment(firstLangEntry, secondLangEntry, score);
                    }
                }
            }
        }
        // The cap is restored on the normal path as well, so the next call starts from the same
        // setting.
        setMaxUsedCooccs(maxUsedCooccs_bak);//restore the old value
        return result;
    }
}
