package de.galridor.asv.clustersuite;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

/**
 * Starts a main class in a child JVM whose working folder is the given folder, as a user
 * starts it from a shell, and hands back what it printed.
 */
public final class RunMain {

    private RunMain() {
    }

    /** a new temporary folder holding a copy of the example domain in 007_clustersuite/example */
    public static File copyOfExample() throws IOException {
        File dir = Files.createTempDirectory("clusterdomain").toFile();
        File[] files = new File(System.getProperty("basedir", "."), "007_clustersuite/example").listFiles();
        for (int i = 0; i < files.length; i++) {
            Files.copy(files[i].toPath(), new File(dir, files[i].getName()).toPath());
        }
        return dir;
    }

    /** runs mainClass with args in dir; asserts exit code 0 and returns stdout and stderr */
    public static String run(File dir, String mainClass, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("main", ".out");
        try {
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                    .redirectOutput(out).start();
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                Assert.fail(mainClass + " did not end within 60 s");
            }
            String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            Assert.assertEquals(text, 0, p.exitValue());
            return text;
        } finally {
            out.delete();
        }
    }

    /** the lines of a text file of the folder */
    public static List read(File dir, String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    /** deletes the folder and the files in it */
    public static void delete(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
    }
}
