/*
 * Runs PoserStarter.main on two tiny four-line texts, an English one and a German one with the
 * same number of lines, in a fresh temp folder, and checks the word lists, co-occurrence files and
 * their .sorted copies written under the base path B. Options pick the targets (-t), the output
 * form (-ot), the significance measure, filters and reference word lists. The last test instead
 * builds a two-level bigram map through init and checks how pairs split between memory and HSQLDB.
 */
package de.galridor.asv.poser.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap_2Levels;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_Abstract;

public class PoserStarterTest extends TestCase {

	/**
	 * 22 tokens and ten distinct words: "the" 6 times, "cat" and "dog" 3 times each, and 18
	 * neighbour pairs.
	 */
	static final String L1 = "the cat sat on the mat\nthe dog sat on the log\na cat and a dog\nthe cat saw the dog\n";
	static final String L2 = "die katze sass auf der matte\nder hund sass auf dem klotz\neine katze und ein hund\ndie katze sah den hund\n";

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("poser").toFile();
	}

	protected void tearDown() throws Exception {
		for (File f : dir.listFiles()) {
			// Subfolders are emptied first, since File.delete removes only empty directories.
			if (f.isDirectory()) for (File g : f.listFiles()) g.delete();
			f.delete();
		}
		dir.delete();
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Output prefix; every result file is this path plus a suffix such as .un.txt.
	 */
	private String base() {
		return new File(dir, "B").getPath();
	}

	private void run(String... args) {
		PoserStarter.main(args);
	}

	public void testAllTargetsWriteAndSortEveryFile() throws Exception {
		File in = write("in.txt", L1);
		run("-in", in.getPath(), "-out", base(), "-Xbm_s", "2000000");
		List<String> un = read("B.un.txt");
		// Words are numbered by first appearance: the=1, cat=2, sat=3, on=4, mat=5, dog=6, log=7,
		// a=8, and=9, saw=10.
		assertEquals("1\tthe\t6", un.get(0));
		assertEquals(10, un.size());
		// sorted by count descending, then word
		List<String> sorted = read("B.un.txt.sorted");
		assertEquals("1\tthe\t6", sorted.get(0));
		// cat and dog tie at 3, so the word breaks the tie and cat comes first.
		assertEquals("2\tcat\t3", sorted.get(1));
		assertEquals("6\tdog\t3", sorted.get(2));
		// "sat on" (3 4) twice in 18 neighbour pairs: (4/18 - 2 ln(4/18) + ln 2!) / ln 18 = 1.36
		assertTrue(read("B.rnb.txt").contains("3\t4\t2\t1.36"));
		// The left-neighbour file holds the same pair with the columns swapped.
		assertTrue(read("B.lnb.txt").contains("4\t3\t2\t1.36"));
		// "dog" (3 times) and "the" (6 times) 4 times in 4 sentences: (4.5 - 4 ln 4.5 + ln 4!) / ln 4 = 1.2,
		// written in both directions
		List<String> sc = read("B.sc.txt");
		assertTrue(sc.contains("6\t1\t4\t1.2") && sc.contains("1\t6\t4\t1.2"));
		for (String s : new String[] { "sc", "lnb", "rnb" }) {
			List<String> ss = read("B." + s + ".txt.sorted");
			// Sorting keeps every line of the source file.
			assertEquals(read("B." + s + ".txt").size(), ss.size());
		}
	}

	public void testSecondLanguageWithNumbersWordList() throws Exception {
		File in = write("in.txt", L1);
		File in2 = write("in2.txt", L2);
		// "-Xwl_ot numbers" drops the word column, and a second input adds Lang1 and Lang2 to the
		// file names.
		run("-in", in.getPath(), "-in2", in2.getPath(), "-out", base(), "-Xwl_ot", "numbers", "-Xbm_s", "2000000");
		assertEquals("1\t6", read("B.Lang1.un.txt").get(0));
		// In the German text katze is word 2 and occurs 3 times.
		assertEquals("2\t3", read("B.Lang2.un.txt").get(1));
		// numbers list: count descending, then number
		List<String> sorted = read("B.Lang1.un.txt.sorted");
		assertEquals("1\t6", sorted.get(0));
		assertEquals("2\t3", sorted.get(1));
		// Numbers 2 and 6 tie at count 3; the smaller number comes first.
		assertEquals("6\t3", sorted.get(2));
		assertTrue(read("B.Lang2.un.txt.sorted").size() > 0);
		// "and" (9) is aligned with "und" (11) once, and the inverse file swaps the columns
		assertTrue(read("B.L1L2.tr.txt").contains("9\t11\t1\t1.18"));
		assertTrue(read("B.L2L1.tr.txt").contains("11\t9\t1\t1.18"));
		assertTrue(new File(dir, "B.L1L2.tr.txt.sorted").exists());
		// With no -t, the second language also gets its own sentence and neighbour files.
		assertTrue(new File(dir, "B.Lang2.sc.txt").exists());
		assertTrue(new File(dir, "B.Lang2.rnb.txt").exists());
	}

	public void testTransCooccurencesFollowTheTarget() throws Exception {
		File in = write("in.txt", L1);
		File in2 = write("in2.txt", L2);
		run("-in", in.getPath(), "-in2", in2.getPath(), "-out", base(), "-t", "sentencecooccurences", "-Xbm_s", "2000000");
		assertTrue(new File(dir, "B.Lang2.sc.txt").exists());
		assertFalse(new File(dir, "B.L1L2.tr.txt").exists());

		// The second run uses base B2 so its files don't mix with the first run's.
		run("-in", in.getPath(), "-in2", in2.getPath(), "-out", base() + "2", "-t", "transcooccurences", "-Xbm_s", "2000000");
		assertTrue(new File(dir, "B2.L1L2.tr.txt").exists());
		assertFalse(new File(dir, "B2.Lang1.sc.txt").exists());
	}

	public void testWordsOutputAbsoluteMeasureAndFilters() throws Exception {
		File in = write("in.txt", L1);
		run("-in", in.getPath(), "-out", base(), "-t", "sentencecooccurences,neighbourcooccurences", "-ot", "words",
				"-Xsc_sm", "absolute", "-Xsc_f", "cooccurenceThereshold,4", "-Xsc_sof", "none",
				"-Xnbc_sof", "integer", "-Xbm_s", "2000000");
		List<String> sc = read("B.sc.txt");
		// With threshold 4, only "the" paired with cat, dog, sat and on remains, each pair written
		// in both directions: 8 lines.
		assertEquals(8, sc.size());
		assertTrue(sc.contains("dog\tthe\t4"));
		List<String> rnb = read("B.rnb.txt");
		// Integer output turns the 1.36 of sat/on into 1; "and a", seen once, gets 0.
		assertTrue(rnb.contains("sat\ton\t2\t1"));
		assertTrue(rnb.contains("and\ta\t1\t0"));
	}

	public void testReferenceWordListIgnoringNewWords() throws Exception {
		File in = write("in.txt", L1);
		File wl = write("wl.txt", "1\tthe\t6\n2\tcat\t3\n3\tdog\t3\n");
		run("-in", in.getPath(), "-out", base(), "-wl_if", wl.getPath(), "-Xwl_inw", "-t", "sentencecooccurences",
				"-Xsc_f", "none", "-Xbm_s", "2000000");
		List<String> un = read("B.un.txt");
		assertEquals(3, un.size());
		assertEquals("3\tdog\t3", un.get(2));
		// Numbers come from the list, so 3 is dog here; dog and cat meet in sentences 3 and 4,
		// which gives the count 2, and the disabled filter keeps it.
		assertTrue(read("B.sc.txt").contains("3\t2\t2\t0.95"));
	}

	public void testSecondLanguageWithOnlyAFirstLanguageReferenceWordList() throws Exception {
		File in = write("in.txt", L1);
		File in2 = write("in2.txt", L2);
		File wl = write("wl.txt", "1\tthe\t6\n2\tcat\t3\n3\tdog\t3\n");
		run("-in", in.getPath(), "-in2", in2.getPath(), "-out", base(), "-wl_if", wl.getPath(), "-Xwl_inw",
				"-t", "sentencecooccurences", "-Xsc_f", "none", "-Xbm_s", "2000000");
		List<String> un = read("B.Lang2.un.txt");
		// The reference list covers only the first language; the German side keeps all 14 words,
		// numbered by first appearance.
		assertEquals(14, un.size());
		assertEquals("2\tkatze\t3", un.get(1));
		assertEquals("7\thund\t3", un.get(6));
		assertTrue(new File(dir, "B.Lang2.sc.txt").exists());
	}

	public void testEmptyLineAddsNoNeighbourTokens() throws Exception {
		File in = write("in.txt", L1);
		// Only a blank line after "a dog" differs, so both right-neighbour files must match line
		// for line.
		File withGap = write("gap.txt", L1.replace("a dog\n", "a dog\n\n"));
		run("-in", in.getPath(), "-out", base(), "-t", "neighbourcooccurences", "-Xbm_s", "2000000");
		run("-in", withGap.getPath(), "-out", base() + "G", "-t", "neighbourcooccurences", "-Xbm_s", "2000000");
		assertEquals(read("B.rnb.txt"), read("BG.rnb.txt"));
	}

	public void testCachedMemoryHsqldbSpillsToTheDatabase() throws Exception {
		File in = write("in.txt", L1);
		PoserStarter ps = new PoserStarter();
		ps.init(new String[] { "-in", in.getPath(), "-out", base(), "-Xbm_t", "cached_memory_hsqldb", "-Xbm_s", "100" });
		BigramMap_Abstract map = PoserStarter.Bigram_type.cached_memory_hsqldb.getMap(ps);
		// Ten distinct pairs (i,1), each counted twice.
		for (int i = 1; i <= 10; i++) {
			map.incCount(i, 1);
			map.incCount(i, 1);
		}
		BigramMap_2Levels two = (BigramMap_2Levels) map;
		// 100 bytes hold 4 pairs in memory, the other 6 go to the database
		assertEquals(4, ((BigramMap_Abstract) two.getFirstLevelMap()).size());
		assertEquals(6, ((BigramMap_Abstract) two.getSecondLevelMap()).size());
		// The count for (9,1) comes back through the map whichever level holds it.
		assertEquals(2, map.getCount(9, 1));
		map.clear();
		((BigramMap_Abstract) two.getSecondLevelMap()).close();
	}
}
