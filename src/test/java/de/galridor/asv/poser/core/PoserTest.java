/*
 * Runs Poser's main in a separate JVM on a small UTF-8 text file, with the database path passed as
 * the poser.tempdb system property. It then checks what the run leaves next to the input: a
 * unigram file in.txt.un, a co-occurrence file in.txt.bi with a count and a measure per pair, and
 * a db.script file. The temporary folder is removed in the finally block whether or not the checks
 * pass.
 */
package de.galridor.asv.poser.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class PoserTest extends TestCase {

	public void testMainWritesUnigramsAndSentenceCooccurences() throws Exception {
		File dir = Files.createTempDirectory("poser").toFile();
		try {
			File in = new File(dir, "in.txt");
			Files.write(in.toPath(), PoserStarterTest.L1.getBytes(StandardCharsets.UTF_8));
			// the memory level of the two-level map takes half of the heap not yet committed
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xms16m", "-Xmx256m",
					"-Dposer.tempdb=" + new File(dir, "db").getPath(), "-cp", System.getProperty("java.class.path"),
					Poser.class.getName(), in.getPath());
			pb.redirectErrorStream(true);
			pb.redirectOutput(new File(dir, "log"));
			Process p = pb.start();
			// waitFor returns false if the child still runs after 60 seconds; checking it first
			// keeps exitValue from being called on a running process, where it would throw.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			List<String> un = Files.readAllLines(new File(dir, "in.txt.un").toPath());
			// The first unigram line is id 1 with 6 occurrences, in the tab-separated form that
			// the bigram lines below also use.
			assertEquals("1\t6", un.get(0));
			assertEquals(10, un.size());
			// "dog" (3 times) and "the" (6 times) 4 times together in 4 sentences:
			// (4.5 - 4 ln 4.5 + ln 4!) / ln 4 = 1.20
			List<String> bi = Files.readAllLines(new File(dir, "in.txt.bi").toPath());
			// Each pair must appear in both directions, as ids 6,1 and 1,6, with the shared count
			// 4 and the measure written as 1.2.
			assertTrue(bi.contains("6\t1\t4\t1.2") && bi.contains("1\t6\t4\t1.2"));
			assertTrue(new File(dir, "db.script").exists());
		} finally {
			// Cleanup goes only one level deep, which is enough for the files and the database
			// folder the run creates.
			for (File f : dir.listFiles()) {
				if (f.isDirectory()) for (File g : f.listFiles()) g.delete();
				f.delete();
			}
			dir.delete();
		}
	}
}
