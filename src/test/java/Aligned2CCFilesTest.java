/*
 * Runs Aligned2CCFiles.main on two small UTF-8 files in a fresh temporary directory. Each test
 * checks both outputs: the numbered pair file at the given path and the companion file at that
 * path plus ".CC.txt".
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

public class Aligned2CCFilesTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("cc").toFile();
	}

	private String[] run(String first, String second) throws Exception {
		File in1 = new File(dir, "a.txt"), in2 = new File(dir, "b.txt"), out = new File(dir, "out");
		Files.write(in1.toPath(), first.getBytes(StandardCharsets.UTF_8));
		Files.write(in2.toPath(), second.getBytes(StandardCharsets.UTF_8));
		Aligned2CCFiles.main(new String[] { in1.getPath(), in2.getPath(), out.getPath() });
		// Index 0 is the pair file, index 1 the ".CC.txt" file.
		return new String[] { new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(dir, "out.CC.txt").toPath()), StandardCharsets.UTF_8) };
	}

	public void testPairsLinesIntoBothFiles() throws Exception {
		// The doubled space collapses, each token is tagged @1 or @2 by its side, and each line
		// ends in " .".
		String[] out = run("In the  beginning\n", "Am Anfang\n");
		assertEquals("1\tIn the beginning|Am Anfang\n", out[0]);
		assertEquals("In@1 the@1 beginning@1 Am@2 Anfang@2 .\n", out[1]);
	}

	public void testPairsWithAnEmptySideAndLinesBeyondTheSecondFileAreDropped() throws Exception {
		// Pairs ("", y) and (c, "") are dropped, and e has no partner, so d|w becomes pair number
		// 2.
		String[] out = run("a\n\nc\nd\ne\n", "x\ny\n\nw\n");
		assertEquals("1\ta|x\n2\td|w\n", out[0]);
		assertEquals("a@1 x@2 .\nd@1 w@2 .\n", out[1]);
	}

	public void testBlankOnlyLinesKeepTheSeparators() throws Exception {
		// Lines holding only spaces are kept, and give "2\t|" and a bare " ." line.
		String[] out = run("a\n  \n  \n", "x\n  \nAm Anfang\n");
		assertEquals("1\ta|x\n2\t|\n3\t|Am Anfang\n", out[0]);
		assertEquals("a@1 x@2 .\n .\nAm@2 Anfang@2 .\n", out[1]);
	}
}
