package de.galridor.asv.paralleltext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Runs the batch aligner as a user does, in the corpus folder (it opens textsource.mta from
 * there), and checks the Strong-number evaluation it prints.
 */
public class ParallelAlignerTest extends TestCase {

	public void testBatchPrintsStrongNumberEvaluation() throws Exception {
		File dir = File.createTempFile("aligner", "");
		dir.delete();
		ParallelTextCorpus.create(dir);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"de.galridor.asv.paralleltext.ParallelAligner", "paralleltext");
		pb.directory(dir).redirectErrorStream(true);
		Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String text = out.toString("UTF-8");
		assertEquals(text, 0, p.exitValue());
		String header = "L1:precision\trecall\tnot aligned";
		assertTrue(text, text.contains(header));
		String[] row = text.substring(text.indexOf(header)).split("\n")[1].trim().split("\\s+");
		// 22 words with Strong numbers a side; "night" is aligned once to "tag" (wrong number)
		// and once not at all, "nacht" is never aligned
		assertEquals(12, row.length);
		assertEquals(100.0 * 20 / 21, Double.parseDouble(row[0]), 0.01);
		assertEquals(100.0 * 20 / 22, Double.parseDouble(row[1]), 0.01);
		assertEquals(100.0 * 1 / 22, Double.parseDouble(row[5]), 0.01);
		assertEquals(100.0, Double.parseDouble(row[6]), 0.01);
		assertEquals(100.0 * 2 / 22, Double.parseDouble(row[8]), 0.01);
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}
}
