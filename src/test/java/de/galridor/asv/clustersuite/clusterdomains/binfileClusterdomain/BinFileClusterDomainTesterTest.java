package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import java.io.File;

import de.galridor.asv.clustersuite.RunMain;
import junit.framework.TestCase;

public class BinFileClusterDomainTesterTest extends TestCase {

    /** the second run reuses the .bin/.idx files and must still find the relations of the first instance */
    public void testSecondRunReusesFilesAndPrintsRelations() throws Exception {
        File dir = RunMain.copyOfExample();
        try {
            for (int run = 1; run <= 2; run++) {
                String out = RunMain.run(dir, BinFileClusterDomainTester.class.getName(), "exampledomain");
                if (run == 2) assertTrue(out, out.indexOf("using existing") >= 0);
                assertTrue(out, out.indexOf("LocalSourceID: 1\t ==>>\t GlobalDestinationID: -8194150585419694078\t LocalDestinationID: 2\nsignifikanz:\t0.5") >= 0);
                assertTrue(out, out.indexOf("LocalDestinationID: 3\nsignifikanz:\t0.25") >= 0);
            }
        } finally {
            RunMain.delete(dir);
        }
    }
}
