/*
 * Builds a lookup from word strings to instance IDs for one instance type of a ClusterDomain,
 * filled once in the constructor by scanning every local ID of that type. Callers then resolve a
 * word either to its global ID directly or to its local ID through the domain's global-to-local
 * conversion, and both lookups return -1 for unknown words.
 */
package de.galridor.asv.paralleltext;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.util.HashMap;
import java.util.Map;

public class WordList
{
    public WordList(ClusterDomain cd, InstanceType words, Attribute wordName_att)
    {
        if(cd == null || words == null || wordName_att == null)
            throw new IllegalArgumentException("one or more ");
        this.cd = cd;
        this.words = words;
        // The initial capacity is the type's last local ID, cast to int, so the table starts near
        // the number of instances.
        this.wordlist = new HashMap<String, Long>((int)cd.getLastLocalID(words));
        this.wordName_att = wordName_att;
        fillMap();
    }

    private void fillMap()
    {
        Instance inst = null;
        long firstLocalID = cd.getFirstLocalID(words);
        long lastLocalID = cd.getLastLocalID(words);
        String instName;
        // The range is inclusive at both ends, and IDs with no instance are skipped.
        for(long i=firstLocalID; i<=lastLocalID; i++)
        {
            inst = cd.getInstance(words, i);
            if(inst != null)
            {
                instName = (String)inst.getAttributeValue(wordName_att);
                // Instances with an empty name never enter the map.
                if(!instName.equals(""))
                {
                    // If two instances share a name, put replaces the earlier entry, so the one
                    // with the higher local ID wins.
                    wordlist.put(instName, new Long(inst.getGlobalID()));
                }
            }
        }
    }

    /**
     * @return localID of the
     * corresponding instance or -1 if no result is found
     */
    public long getLocalID(String words)
    {
        Long longObj = wordlist.get(words);
        if(longObj != null)
        {
            // The stored value is a global ID, so the domain converts it back to a local ID here.
            return cd.getLocalIDFromGlobalID(longObj);
        }
        return -1;
    }
    
    /**
     * @return globalID of the
     * corresponding instance or -1 if no result is found
     */
    public long getGlobalID(String word)
    {
        Long longObj = wordlist.get(word);
        if(longObj != null)
        {
            return longObj.longValue();
        }
        return -1;        
    }

    ClusterDomain cd;
    InstanceType words;
    Attribute wordName_att;
    Map<String, Long> wordlist;
}
