/*
 * Builds a temporary book directory holding two Bible books and one dictionary and passes it on
 * through the jsword.books system property. Each test feeds menu answers through System.in and
 * captures System.out. The first test checks the three files main writes to the working directory,
 * named after the chosen book's language and initials. tearDown restores both streams, clears the
 * property and deletes those files.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.crosswire.jsword.book.Book;

import junit.framework.TestCase;

public class ExtractSwordBibleTest extends TestCase {
	private static final String[] OUTPUTS = { "zz_T1.txt", "zz_T1_Meta.txt", "zz_T1_Meta.xml" };
	/**
	 * Original streams, saved so that tearDown can put them back.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected void setUp() throws Exception {
		File books = Files.createTempDirectory("books").toFile();
		write(new File(books, "a.conf"), "Initials=T1\nName=Test One\nLang=zz\nCategory=Bible\n");
		write(new File(books, "a.txt"), "Gen 1 1\tIn  the\tbeginning .\nRev 22:21\tAmen.\n");
		write(new File(books, "b.conf"), "Initials=T0\nName=Test Zero\nLang=aa\nCategory=Bible\n");
		write(new File(books, "b.txt"), "Gen 1 1\tIm Anfang\n");
		write(new File(books, "c.conf"), "Initials=D\nName=Words\nLang=ab\nCategory=Dictionary\n");
		write(new File(books, "c.txt"), "Aaron\ta name\n");
		System.setProperty("jsword.books", books.getPath());
		// Autoflush, so every line printed is in the buffer by the time a test checks it.
		System.setOut(new PrintStream(printed, true));
	}

	protected void tearDown() {
		System.setIn(in);
		System.setOut(out);
		System.clearProperty("jsword.books");
		for (String name : OUTPUTS) new File(name).delete();
	}

	private static void answer(String lines) {
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
	}

	public void testMainWritesTheChosenBibleOverTheKingJamesNumbering() throws Exception {
		// Three answer lines, read in order; the first picks menu entry 1, book T1.
		answer("1\n\n1\n");
		ExtractSwordBible.main(new String[0]);
		// The menu lists only the two Bible books, in the order the assertion shows, and leaves
		// the dictionary out.
		assertTrue(printed.toString().contains("\n0\taa\tT0\tTest Zero\n1\tzz\tT1\tTest One\n\n"));
		List<String> verses = Files.readAllLines(new File(OUTPUTS[0]).toPath(), StandardCharsets.UTF_8);
		// 31102 is the verse count of the King James numbering; each verse has one line, and a
		// verse the book lacks is an empty line, such as Genesis 1:2.
		assertEquals(31102, verses.size());
		// Tabs and the doubled space in the verse text become single spaces.
		assertEquals("In the beginning .", verses.get(0));
		assertEquals("", verses.get(1));
		assertEquals("Amen.", verses.get(31101));
		String nl = System.lineSeparator();
		// Keys are sorted and separated from values by a tab, with the platform's line separator.
		assertEquals("Category:\tBible" + nl + "Initials:\tT1" + nl + "Lang:\tzz" + nl + "Name:\tTest One" + nl,
				new String(Files.readAllBytes(new File(OUTPUTS[1]).toPath()), StandardCharsets.UTF_8));
		Properties meta = new Properties();
		try (FileInputStream xml = new FileInputStream(OUTPUTS[2])) {
			meta.loadFromXML(xml);
		}
		assertEquals("Test One", meta.getProperty("Name"));
		assertEquals(4, meta.size());
	}

	public void testDeclinedBookShowsTheMenuAgain() {
		// Book 1 is picked and then declined with -1, so the menu comes again; book 0 is then
		// picked.
		answer("1\n-1\n0\n1\n");
		Book chosen = new ExtractSwordBible().pickBible();
		assertEquals("T0", chosen.getBookMetaData().getInitials());
		// Three parts means the "-1\texit program" line was printed twice, once for each menu.
		assertEquals(3, printed.toString().split("-1\texit program").length);
	}
}
