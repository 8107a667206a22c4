/*
 * Writes a text with "@Book.chapter" headings to a temporary file, runs SwordExtract.main on its
 * path and reads three files written beside it: .txt with marked verses, .NoStrong.txt without the
 * numbers in angle brackets, and .chap with one line per heading.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

public class SwordExtractTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("sword").toFile();
	}

	private String read(File base, String suffix) throws Exception {
		return new String(Files.readAllBytes(new File(base.getPath() + suffix).toPath()), StandardCharsets.UTF_8);
	}

	public void testExportGivesTextTextWithoutStrongAndChapters() throws Exception {
		File base = new File(dir, "kjv");
		Files.write(base.toPath(), ("@Gen.1\n1 In the beginning<7225> God<430> created. 2 And the earth<776> was\n"
				+ "@Exod.1\n1 Now these<428> are the names.\n").getBytes(StandardCharsets.UTF_8));
		SwordExtract.main(new String[] { base.getPath() });
		// The outputs end their lines with the platform separator, while the inputs use "\n".
		String nl = System.lineSeparator();
		// "@Gen.1" becomes "*Gen", a verse number becomes "#n" followed by two blanks, and a blank
		// goes before each period.
		assertEquals("*Gen" + nl + "#1  In the beginning<7225> God<430> created ." + nl + "#2  And the earth<776> was" + nl
				+ "*Exod" + nl + "#1  Now these<428> are the names ." + nl, read(base, ".txt"));
		assertEquals("*Gen" + nl + "#1  In the beginning God created ." + nl + "#2  And the earth was" + nl
				+ "*Exod" + nl + "#1  Now these are the names ." + nl, read(base, ".NoStrong.txt"));
		// Each line holds a running number, the book and the count of verses it marked: 2 for Gen
		// and 1 for Exod.
		assertEquals("1\tGen\t2 Verses" + nl + "2\tExod\t1 Verses" + nl, read(base, ".chap"));
	}

	public void testOnlyTheNextVerseNumberIsMarkedAndReferencesAreRemoved() throws Exception {
		File base = new File(dir, "b");
		Files.write(base.toPath(), "@Ps.1\n12 tribes 1 The tribes; see 3:16. 3 not yet 2 And then<3> 3 more\n".getBytes(StandardCharsets.UTF_8));
		SwordExtract.main(new String[] { base.getPath() });
		String nl = System.lineSeparator();
		// Only the next expected number is marked: "12" comes before 1 and "3 not yet" before 2,
		// so both stay text; "3:16" is dropped, leaving "see  ."; lines break after ";" and ".".
		assertEquals("*Ps" + nl + "12 tribes #1  The tribes ;" + nl + "see  ." + nl + "3 not yet #2  And then<3> #3  more" + nl, read(base, ".txt"));
		assertEquals("1\tPs\t3 Verses" + nl, read(base, ".chap"));
	}

	public void testTheTailOfANumberIsNoVerseNumber() throws Exception {
		File base = new File(dir, "num");
		// The "2" at the end of "12" matches the next verse number but is part of a larger number,
		// so it stays unmarked and verse 2 is found later.
		Files.write(base.toPath(), "@Num.1\n1 And he chose 12 men<582>. 2 And they went<1980> up. 3 And they came<935>.\n".getBytes(StandardCharsets.UTF_8));
		SwordExtract.main(new String[] { base.getPath() });
		String nl = System.lineSeparator();
		assertEquals("*Num" + nl + "#1  And he chose 12 men<582> ." + nl + "#2  And they went<1980> up ." + nl
				+ "#3  And they came<935> ." + nl, read(base, ".txt"));
	}
}
