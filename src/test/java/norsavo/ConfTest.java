/*
 * Runs Conf.runConf with two --conf files on a fresh JobConf. It checks that settings come from
 * the files in the order given, that the output path is set and that an existing output folder is
 * deleted first.
 */
package norsavo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobConf;

import norsavo.hadoopjobs.UTF8Job;

public class ConfTest extends TestCase {

    public void testConfFilesAreReadInTurnAndOldOutputIsDeleted() throws Exception {
        File dir = Files.createTempDirectory("conf").toFile();
        File first = new File(dir, "first.cfg");
        File second = new File(dir, "second.cfg");
        File out = new File(dir, "out");
        // The first file has a commented line that must not set keySeparator and a value that
        // itself contains '='. It also has a line without '=' that must not stop the reading of
        // numberOfMapTasks after it.
        Files.write(first.toPath(), "# keySeparator = ##\nkeySeparator = ++\ntokenizerOptions = a=b,c=d\nno value here\nnumberOfMapTasks = 3\n".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "keySeparator = ::\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(out, "old").mkdirs());

        JobConf conf = new JobConf();
        Conf.runConf("test", true, true, conf, UTF8Job.MapClass.class, null, null,
                new String[] {new File(dir, "in").getPath(), out.getPath(), "--conf", first.getPath(), "--conf", second.getPath()});

        // The second file is read after the first, so its :: replaces ++.
        assertEquals("::", conf.get("keySeparator"));
        assertEquals("a=b,c=d", conf.get("tokenizerOptions"));
        assertEquals(3, conf.getNumMapTasks());
        assertEquals(0, conf.getNumReduceTasks());
        // The out folder with its old subfolder was created above; runConf must have removed it.
        assertFalse(out.exists());
        assertTrue(FileOutputFormat.getOutputPath(conf).toString().endsWith("/out"));
        first.delete();
        second.delete();
        dir.delete();
    }
}
