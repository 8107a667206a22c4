package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import de.galridor.asv.clustersuite.RunMain;
import junit.framework.TestCase;

public class BinFileClusterDomainTesterTest extends TestCase {

    private static final String ONE_TO_THREE = "LocalSourceID: 1\t ==>>\t GlobalDestinationID: -8194150585419694077\t LocalDestinationID: 3\nsignifikanz:\t0.25";

    /** runs the tester twice on the example, with the given relations and the given persons added if not null; the second run reuses the .bin/.idx files */
    private static String[] runTwice(String relations, String persons) throws Exception {
        File dir = RunMain.copyOfExample();
        try {
            if (relations != null) Files.write(new File(dir, "kennt_Person_x_Person.txt").toPath(), relations.getBytes(StandardCharsets.UTF_8));
            if (persons != null) Files.write(new File(dir, "person.txt").toPath(), persons.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            String[] outs = new String[4];
            for (int run = 0; run < 2; run++) {
                outs[run] = RunMain.run(dir, BinFileClusterDomainTester.class.getName(), "exampledomain");
            }
            assertTrue(outs[1], outs[1].indexOf("using existing") >= 0);
            outs[2] = String.join("\n", RunMain.read(dir, "kennt_export_Person_x_Person.txt"));
            outs[3] = String.join("\n", RunMain.read(dir, "person_export.txt"));
            return outs;
        } finally {
            RunMain.delete(dir);
        }
    }

    /** the second run must still find the relations of the first instance */
    public void testSecondRunReusesFilesAndPrintsRelations() throws Exception {
        String[] outs = runTwice(null, null);
        for (int run = 0; run < 2; run++) {
            assertTrue(outs[run], outs[run].indexOf("LocalSourceID: 1\t ==>>\t GlobalDestinationID: -8194150585419694078\t LocalDestinationID: 2\nsignifikanz:\t0.5") >= 0);
            assertTrue(outs[run], outs[run].indexOf(ONE_TO_THREE) >= 0);
        }
    }

    /** a pair new to the file, written after an in-place overwrite (the self pair 2-2, written twice), is kept */
    public void testPairAfterAnInPlaceOverwriteIsKept() throws Exception {
        String[] outs = runTwice("1\t2\t0.5\n2\t2\t0.1\n1\t3\t0.25\n", null);
        assertTrue(outs[0], outs[0].indexOf(ONE_TO_THREE) >= 0);
        assertTrue(outs[1], outs[1].indexOf(ONE_TO_THREE) >= 0);
        assertEquals("1\t2\t0.5\n1\t3\t0.25\n2\t1\t0.5\n2\t2\t0.1\n3\t1\t0.25", outs[2]);
    }

    /** a relation line without a value and a person line without the last attribute get the defaults */
    public void testMissingLastFieldsGetDefaults() throws Exception {
        String[] outs = runTwice("1\t2\t0.5\n1\t3\n", "4\tDora\t60\n");
        assertEquals("1\t2\t0.5\n1\t3\t0\n2\t1\t0.5\n3\t1\t0", outs[2]);
        assertEquals("1\tAnna\t70\ttrue\n2\tBert\t82\tfalse\n3\tCarla\t65\ttrue\n4\tDora\t60\ttrue", outs[3]);
    }

    /** import columns listed out of order still land at their column numbers */
    public void testImportColumnsInAnyOrder() throws Exception {
        File dir = RunMain.copyOfExample();
        try {
            File mta = new File(dir, "person.mta");
            String settings = new String(Files.readAllBytes(mta.toPath()), StandardCharsets.UTF_8);
            Files.write(mta.toPath(), settings.replace("1,name;2,gewicht;3,aktiv", "3,aktiv;1,name;2,gewicht").getBytes(StandardCharsets.UTF_8));
            RunMain.run(dir, BinFileClusterDomainTester.class.getName(), "exampledomain");
            assertEquals("1\tAnna\t70\ttrue\n2\tBert\t82\tfalse\n3\tCarla\t65\ttrue", String.join("\n", RunMain.read(dir, "person_export.txt")));
        } finally {
            RunMain.delete(dir);
        }
    }
}
