package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import java.io.File;
import java.nio.file.Files;

import de.galridor.asv.clustersuite.RunMain;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import junit.framework.TestCase;

public class BinFile_ClusterDomainTest extends TestCase {

    /** 399 relations from one source fill several chunks; a match of an early chunk must come back */
    public void testGetBinaryRelationFindsEveryDestination() throws Exception {
        File home = Files.createTempDirectory("clusterdomain").toFile();
        BinFile_ClusterDomain cd = new BinFile_ClusterDomain();
        try {
            BinFile_InstanceType word = (BinFile_InstanceType) cd.newInstanceType("word");
            assertTrue(word.setHomeDirectory(home));
            cd.addInstanceType(word);
            assertTrue(cd.prepareEntityType("word"));
            BinFile_BinaryRelationType co = (BinFile_BinaryRelationType) cd.newBinaryRelationType("co");
            assertTrue(co.setHomeDirectory(home));
            cd.addBinaryRelationType(co);
            assertTrue(cd.prepareEntityType("co"));
            long source = cd.getGlobalIDFromLocalID(word, 1);
            for (int d = 1; d <= 399; d++) {
                BinaryRelation r = cd.newBinaryRelation(co);
                r.setGlobalSourceID(source);
                r.setGlobalDestinationID(cd.getGlobalIDFromLocalID(word, d));
                assertTrue(cd.writeBinaryRelation(r));
            }
            int[] wanted = {2, 50, 200};
            for (int i = 0; i < wanted.length; i++) {
                long destination = cd.getGlobalIDFromLocalID(word, wanted[i]);
                BinaryRelation r = cd.getBinaryRelation(co, source, destination);
                assertNotNull("destination " + wanted[i], r);
                assertEquals(destination, r.getGlobalDestinationID());
                r = cd.getBinaryRelation(co, word, 1, word, wanted[i]);
                assertNotNull("destination " + wanted[i], r);
                assertEquals(destination, r.getGlobalDestinationID());
            }
            assertNull(cd.getBinaryRelation(co, source, cd.getGlobalIDFromLocalID(word, 400)));
        } finally {
            cd.closeDomain();
            RunMain.delete(home);
        }
    }
}
