/*
 * Runs SimpleTokenizer.main on files in a fresh temporary folder; run writes the input bytes,
 * passes input path, output path and any charset names as arguments, and reads the output back as
 * UTF-8.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

public class SimpleTokenizerTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("tok").toFile();
	}

	private String run(byte[] input, String... charsets) throws Exception {
		File in = new File(dir, "in.txt"), out = new File(dir, "out.txt");
		Files.write(in.toPath(), input);
		String[] args = new String[2 + charsets.length];
		args[0] = in.getPath();
		args[1] = out.getPath();
		System.arraycopy(charsets, 0, args, 2, charsets.length);
		SimpleTokenizer.main(args);
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	public void testBlankBeforeEveryPunctuationMark() throws Exception {
		// Each punctuation mark gets a blank before it, so "well (ok)" ends up with two blanks
		// before "(", and a final newline is added.
		assertEquals("Hi , you . . .\nSo ; well  (ok ) !\n", run("Hi, you...\nSo; well (ok)!".getBytes(StandardCharsets.UTF_8)));
	}

	public void testNamedCharsetsAreReadAndWritten() throws Exception {
		// The input bytes are ISO-8859-1 and the output is read as UTF-8, so the first name
		// decodes the input and the second encodes the output.
		assertEquals("Äpfel , Öl\n", run("Äpfel, Öl\n".getBytes(StandardCharsets.ISO_8859_1), "ISO-8859-1", "UTF-8"));
	}
}
