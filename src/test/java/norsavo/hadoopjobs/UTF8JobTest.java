/*
 * Runs UTF8Job through ToolRunner on local tab-separated records of key, source XML, processing
 * XML and text, and reads the single output part. By default, a record whose text holds U+FFFD and
 * one whose source cannot be parsed are both gone. With dropFilteredItems = false from a --conf
 * file, the U+FFFD record is kept and each kept record's processing element gets an encoding_error
 * entry. setUp writes the three records, and tearDown deletes the folder recursively.
 */
package norsavo.hadoopjobs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;

public class UTF8JobTest extends TestCase {

    private static final String GOOD = "k1\t<source url=\"http://a\"/>\t<processing/>\tplain text";
    private static final String BROKEN = "k2\t<source url=\"http://b\"/>\t<processing/>\tbad \uFFFD here";
    /**
     * The url value has no quotes and the element is not closed, so the source column is not
     * well-formed XML.
     */
    private static final String UNPARSABLE = "k3\t<source url=broken\t<processing/>\tnever";

    private File dir;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("utf8job").toFile();
        Files.write(new File(dir, "in.txt").toPath(), (GOOD + "\n" + BROKEN + "\n" + UNPARSABLE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    protected void tearDown() throws Exception {
        delete(dir);
    }

    /**
     * listFiles gives null for a plain file, which ends the recursion there.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Runs the job as its main does, with Hadoop's scratch space in the test folder. */
    private List<String> runJob(String... extra) throws Exception {
        String[] args = new String[3 + extra.length];
        // ToolRunner takes -D options as configuration and passes only the rest to the job, so
        // input and output stay its first two arguments, with any extra ones after them.
        args[0] = "-Dhadoop.tmp.dir=" + new File(dir, "tmp").getAbsolutePath();
        args[1] = "file:" + new File(dir, "in.txt").getAbsolutePath();
        args[2] = "file:" + new File(dir, "out").getAbsolutePath();
        System.arraycopy(extra, 0, args, 3, extra.length);
        assertEquals(0, ToolRunner.run(new Configuration(), new UTF8Job(), args));
        return Files.readAllLines(new File(dir, "out/part-00000").toPath(), StandardCharsets.UTF_8);
    }

    public void testDropsReplacementCharactersAndSkipsUnparsableSource() throws Exception {
        List<String> out = runJob();
        assertEquals(1, out.size());
        assertEquals(GOOD, out.get(0));
    }

    public void testConfFileKeepsAndTagsFilteredRecords() throws Exception {
        File cfg = new File(dir, "keep.cfg");
        Files.write(cfg.toPath(), "# keep what the filter finds\ndropFilteredItems = false\n".getBytes(StandardCharsets.UTF_8));
        List<String> out = runJob("--conf", cfg.getAbsolutePath());
        // k3 is still missing: an unparsable source drops the record even when filtered items are
        // kept.
        assertEquals(2, out.size());
        assertEquals("k1\t<source url=\"http://a\"/>\t<processing><entry key=\"encoding_error\">false</entry></processing>\tplain text", out.get(0));
        assertEquals("k2\t<source url=\"http://b\"/>\t<processing><entry key=\"encoding_error\">true</entry></processing>\tbad \uFFFD here", out.get(1));
    }

    public void testRecordWithEmptyTextIsKept() throws Exception {
        String empty = "k4\t<source url=\"http://d\"/>\t<processing/>\t";
        // This replaces the three records setUp wrote, so only GOOD and the empty-text record are
        // read.
        Files.write(new File(dir, "in.txt").toPath(), (GOOD + "\n" + empty + "\n").getBytes(StandardCharsets.UTF_8));
        List<String> out = runJob();
        assertEquals(2, out.size());
        // The text column is empty, yet the line comes back unchanged with its trailing tab.
        assertEquals(empty, out.get(1));
    }
}
