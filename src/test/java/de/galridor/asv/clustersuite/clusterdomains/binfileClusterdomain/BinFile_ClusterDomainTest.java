/*
 * Builds a domain in a temporary folder with one instance type "word" and one symmetrical relation
 * type "co", writes relations between words, and checks that lookups by global and by local IDs,
 * and the iterator over one source's relations, return exactly the related destinations.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import java.io.File;
import java.nio.file.Files;

import de.galridor.asv.clustersuite.RunMain;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import junit.framework.TestCase;

public class BinFile_ClusterDomainTest extends TestCase {

    private File home;
    private BinFile_ClusterDomain cd;
    private BinFile_InstanceType word;
    private BinFile_BinaryRelationType co;

    /**
     * Each type is created, given its home folder, added and then prepared by name, with the
     * instance type set up before the relation type.
     */
    protected void setUp() throws Exception {
        home = Files.createTempDirectory("clusterdomain").toFile();
        cd = new BinFile_ClusterDomain();
        word = (BinFile_InstanceType) cd.newInstanceType("word");
        assertTrue(word.setHomeDirectory(home));
        cd.addInstanceType(word);
        assertTrue(cd.prepareEntityType("word"));
        co = (BinFile_BinaryRelationType) cd.newBinaryRelationType("co");
        assertTrue(co.setHomeDirectory(home));
        cd.addBinaryRelationType(co);
        assertTrue(cd.prepareEntityType("co"));
    }

    protected void tearDown() throws Exception {
        // The domain is closed before its folder is deleted.
        cd.closeDomain();
        RunMain.delete(home);
    }

    /**
     * Turns two local word numbers into global IDs and writes one "co" relation between them.
     */
    private void relate(int source, int destination) {
        BinaryRelation r = cd.newBinaryRelation(co);
        r.setGlobalSourceID(cd.getGlobalIDFromLocalID(word, source));
        r.setGlobalDestinationID(cd.getGlobalIDFromLocalID(word, destination));
        assertTrue(cd.writeBinaryRelation(r));
    }

    /** 399 relations from one source fill several chunks; a match of an early chunk must come back */
    public void testGetBinaryRelationFindsEveryDestination() throws Exception {
        long source = cd.getGlobalIDFromLocalID(word, 1);
        // All 399 relations share source 1, so they fill several chunks of that source.
        for (int d = 1; d <= 399; d++)
            relate(1, d);
        int[] wanted = {2, 50, 200};
        for (int i = 0; i < wanted.length; i++) {
            long destination = cd.getGlobalIDFromLocalID(word, wanted[i]);
            BinaryRelation r = cd.getBinaryRelation(co, source, destination);
            assertNotNull("destination " + wanted[i], r);
            assertEquals(destination, r.getGlobalDestinationID());
            // The lookup by type and local numbers must find the same destination as the lookup by
            // global IDs.
            r = cd.getBinaryRelation(co, word, 1, word, wanted[i]);
            assertNotNull("destination " + wanted[i], r);
            assertEquals(destination, r.getGlobalDestinationID());
        }
        // Word 400 was never related, so no relation comes back.
        assertNull(cd.getBinaryRelation(co, source, cd.getGlobalIDFromLocalID(word, 400)));
    }

    /** a source above the highest one with relations has none, not the last source's */
    public void testSourceWithoutRelationsGetsNone() throws Exception {
        relate(1, 2); // symmetrical: rows from words 1 and 2 alone
        // Word 2 has rows only as the mirror of the relation 1 to 2.
        BinaryRelationIterator it = cd.getBinaryRelationsFromSource(word, 2, co, word, 100, 1048576);
        assertTrue(it.hasNext());
        // next() gives a map, and its first value is the relation.
        BinaryRelation r = (BinaryRelation) it.next().values().iterator().next();
        assertEquals(cd.getGlobalIDFromLocalID(word, 1), r.getGlobalDestinationID());
        // Words 3 and 4 lie above word 2, the highest source with rows, and must not get word 2's
        // relations.
        for (int source = 3; source <= 4; source++)
            assertFalse("source " + source, cd.getBinaryRelationsFromSource(word, source, co, word, 100, 1048576).hasNext());
    }
}
