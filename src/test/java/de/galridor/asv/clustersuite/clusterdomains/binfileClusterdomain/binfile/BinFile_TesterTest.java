/*
 * Runs BinFile_Tester in a child JVM on a small tab file and checks both its printed data and its
 * dump, then uses BufferedBinFile directly to write thirty entries, reopen the file and rewrite
 * one entry shorter.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import de.galridor.asv.clustersuite.RunMain;
import junit.framework.TestCase;

public class BinFile_TesterTest extends TestCase {

    /** builds the one- and two-key files and dumps the lines of in.tsv, ordered by id1, to out.txt */
    public void testBuildsFilesAndDumpsInput() throws Exception {
        File dir = Files.createTempDirectory("binfile").toFile();
        try {
            // Lines hold id1, id2 and a text; the empty line gives no dump line.
            Files.write(new File(dir, "in.tsv").toPath(), "2\t1\tghi\n1\t3\tdef\n\n5\t7\txyz\n".getBytes("UTF-8"));
            String out = RunMain.run(dir, BinFile_Tester.class.getName(), "in.tsv", "out.txt");
            // These entries do not come from in.tsv; the tester prints them from its own data.
            assertTrue(out, out.indexOf("Data in file:\n1 - Ich sehe fern!\n2 - Das\n3 - noch' n Gedicht\n4 - Oberammergau\n6 - Mut zur L") >= 0);
            assertTrue(out, out.indexOf("1,1  - Ich koche gern\n") >= 0);
            assertTrue(out, out.indexOf("2,6  - #2#Mut zur L") >= 0);
            // List.toString gives "[line, line, ...]", so the prefix checks the first three lines
            // in id1 order.
            String dump = RunMain.read(dir, "out.txt").toString();
            assertTrue(dump, dump.startsWith("[1,3  - def, 2,1  - ghi, 5,7  - xyz"));
        } finally {
            RunMain.delete(dir);
        }
    }

    /** an entry rewritten shorter in a reopened one-key file, after a first read, reads back as written */
    public void testShorterRewriteAfterReopenReadsBack() throws Exception {
        File dir = Files.createTempDirectory("binfile").toFile();
        try {
            String name = new File(dir, "BinFileTest1PK").getPath();
            // The second argument, 1, makes a file keyed by one ID.
            BinFile bf = new BufferedBinFile(name, 1);
            DataEntity dataEnt = new DataEntity();
            dataEnt.IDKeys = new int[1];
            for (int id = 1; id <= 30; id++) {
                dataEnt.IDKeys[0] = id;
                dataEnt.plainData = new byte[100];
                bf.writeSingleDataEntity(dataEnt);
            }
            bf.closeFiles();
            bf = new BufferedBinFile(name, 1);
            // A read after reopening comes before the rewrite.
            bf.getSingleDataEntity(1, 1);
            // 50 bytes replace the 100 bytes first stored for id 20.
            byte[] data = new byte[50];
            Arrays.fill(data, (byte) 7);
            dataEnt.IDKeys[0] = 20;
            dataEnt.plainData = data;
            bf.writeSingleDataEntity(dataEnt);
            assertTrue(Arrays.equals(data, bf.getSingleDataEntity(20, 20).plainData));
            bf.closeFiles();
        } finally {
            RunMain.delete(dir);
        }
    }
}
