package de.galridor.asv.clustersuite.examples.ClusterDomain;

import java.io.File;
import java.util.List;

import de.galridor.asv.clustersuite.RunMain;
import junit.framework.TestCase;

public class BinFile_ClusterDomain_ExampleTest extends TestCase {

    /** the example imports the example domain, changes it, adds a type and relations and exports it */
    public void testRunsOnExampleDomainAndExports() throws Exception {
        File dir = RunMain.copyOfExample();
        try {
            String out = RunMain.run(dir, BinFile_ClusterDomain_Example.class.getName());
            assertTrue(out, out.indexOf("Anna\tBert\t0.5") >= 0);
            assertTrue(out, out.indexOf("Anna\tCarla\t0.25") >= 0);
            assertTrue(out, out.indexOf("Anna\tSHREK\t0") >= 0);
            // weight raised by one; Boolean read from "true", "false" and "1"
            List persons = RunMain.read(dir, "person_export.txt");
            assertEquals("[1\tAnna\t71\ttrue, 2\tBert\t82\tfalse, 3\tCarla\t65\ttrue]", persons.toString());
            // the symmetrical relation is stored both ways
            List kennt = RunMain.read(dir, "kennt_export_Person_x_Person.txt");
            assertTrue(kennt.toString(), kennt.contains("3\t2\t0.75"));
            assertEquals(6, kennt.size());
            assertEquals("[1\t2\t0]", RunMain.read(dir, "kennt_export_Person_x_Fabelwesen.txt").toString());
        } finally {
            RunMain.delete(dir);
        }
    }
}
