/*
 * Writes small tab tables to a temporary folder and checks how BinFileConstructor and the
 * BinFileMultCol and BinFileStrCol readers sort a table in place, build .idx, .bin and .meta dumps
 * beside it, reuse an existing dump and answer queries by word number. File-backed and RAM readers
 * must answer alike. The static helpers write and read files and turn list and map results into
 * comparable strings.
 */
package de.galridor.asv.coocc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.TestCase;

public class BinFileConstructorTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("coocc").toFile();
	}

	/**
	 * The files go first, because delete does not remove a folder that still holds files.
	 */
	protected void tearDown() {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	/**
	 * FileWriter uses the platform default charset, as read does when it turns the bytes back into
	 * text.
	 */
	static String write(File dir, String name, String content) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f.getPath();
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	/**
	 * Each element is an array of column values, so a row of word 1 shows as [3, 9].
	 */
	static String rows(List list) {
		return Arrays.deepToString(list.toArray());
	}

	/**
	 * Copies the map into a TreeMap so entries print in key order whatever map the reader returns;
	 * the values must be Integer arrays.
	 */
	static String entries(Map map) {
		Map sorted = new TreeMap();
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			sorted.put(key, Arrays.toString((Integer[]) map.get(key)));
		}
		return sorted.toString();
	}

	// the job: sort an unsorted table in place (word, count descending, co-word) and dump it
	public void testMainSortsTableAndBuildsDump() throws Exception {
		String table = write(dir, "t.txt", "3\t1\t5\n1\t2\t7\n1\t3\t9\n3\t2\t5\n1\t4\t7\n");
		BinFileConstructor.main(new String[] { table });
		// Sorted by word ascending, then count descending, then co-word: for word 1, 3/9 comes
		// first and the tie between 2/7 and 4/7 goes by co-word.
		assertEquals("1\t3\t9\n1\t2\t7\n1\t4\t7\n3\t1\t5\n3\t2\t5\n", read(table));
		BinFileMultCol dump = new BinFileMultColFile(table, 3);
		// Each row holds columns 2 and 3, without the word itself.
		assertEquals("[[3, 9], [2, 7], [4, 7]]", rows(dump.getData(new Integer(1))));
		// Word 2 has no rows and gives an empty list.
		assertEquals("[]", rows(dump.getData(new Integer(2))));
		assertEquals("[[1, 5], [2, 5]]", rows(dump.getData(new Integer(3))));
	}

	// the dump read from file and from RAM answers alike, for every word number and reader
	public void testFileAndRamGiveSameRows() throws Exception {
		// word 1 has no rows, word 4 neither; word 2 repeats co-word 5; values above one byte and below zero
		String table = write(dir, "c.txt", "2\t5\t300\n2\t5\t-4\n2\t3\t70000\n3\t1\t2\n5\t2\t1\n5\t9\t1\n");
		BinFileMultCol file = BinFileConstructor.getBinFileMultCol(table, 3, false);
		// true picks the RAM reader; the first call has already built the dump that both readers
		// use.
		BinFileMultCol ram = BinFileConstructor.getBinFileMultCol(table, 3, true);
		assertTrue(ram instanceof BinFileMultColRam);
		// Rows of word 2 come by count descending, 70000, 300, -4, so values beyond one byte and
		// below zero survive.
		assertEquals("[[3, 70000], [5, 300], [5, -4]]", rows(file.getData(new Integer(2))));
		// 5 is the highest word with rows and 2 the lowest.
		assertEquals(new Integer(5), file.getMaxIndexPosition());
		assertEquals(new Integer(2), file.getFirstNonNullPosition());
		// One bound per column, handed to the filtered getData and getDataAsMap calls.
		int[] min = { 2, 0, 1 };
		int[] max = { 4, 8, 500 };
		BinFileMultCol[] both = { file, ram };
		String[] answers = new String[2];
		for (int k = 0; k < 2; k++) {
			StringBuffer sb = new StringBuffer();
			BinFileMultCol d = both[k];
			sb.append(d.getMaxIndexPosition()).append(d.getFirstNonNullPosition());
			// Words -1, 0 and 6 lie outside 1..5, and words 1 and 4 lie inside but have no rows,
			// so the edges are compared too.
			for (int n = -1; n <= 6; n++) {
				Integer w = new Integer(n);
				sb.append(rows(d.getData(w))).append(rows(d.getData(w, 1))).append(rows(d.getData(w, 2, 2)));
				sb.append(rows(d.getData(w, 3, 1, min, max))).append(rows(d.getData(w, 2, min, max)));
				sb.append(entries(d.getDataAsMap(w))).append(entries(d.getDataAsMap(w, 1)));
				sb.append(entries(d.getDataAsMap(w, 2, 5))).append(entries(d.getDataAsMap(w, 2, min, max)));
				sb.append(entries(d.getDataAsMap(w, 3, 1, min, max)));
				// getSingleColumn is left out outside 1..5, as a word above the highest one
				// throws.
				if (n >= 1 && n <= 5) {
					sb.append(d.getSingleColumn(w, 2)).append(d.getSingleColumn(w, 1, 3));
				}
				sb.append('\n');
			}
			answers[k] = sb.toString();
		}
		assertEquals(answers[0], answers[1]);
		// In one of the maps, co-word 5, which occurs twice, maps to -4, the later of its two
		// sorted rows, and co-word 3 maps to 70000.
		assertTrue(answers[0], answers[0].indexOf("{3=[70000], 5=[-4]}") > 0);
	}

	// an existing dump is used as it is; the table is neither sorted nor read again
	public void testExistingDumpIsReused() throws Exception {
		String table = write(dir, "r.txt", "1\t2\t3\n");
		// The first call sorts r.txt and writes its dump.
		BinFileConstructor.getBinFileMultCol(table, 3, false);
		// The table is overwritten with other rows after the dump exists.
		write(dir, "r.txt", "2\t1\t1\n1\t7\t7\n");
		BinFileMultCol again = BinFileConstructor.getBinFileMultCol(table, 3, true);
		// The answer still comes from the old row 1 2 3.
		assertEquals("[[2, 3]]", rows(again.getData(new Integer(1))));
		// The new text is left unsorted.
		assertEquals("2\t1\t1\n1\t7\t7\n", read(table));
	}

	// the string column dump: sorted by word then string, strings in .bin, end offsets in .idx
	public void testStrColDump() throws Exception {
		String table = write(dir, "s.txt", "3\tzeta\n1\tbeta\n1\talpha\n");
		assertTrue(BinFileConstructor.getBinFileStrCol(table, false) instanceof BinFileStrColFile);
		// Sorted by word, then by string.
		assertEquals("1\talpha\n1\tbeta\n3\tzeta\n", read(table));
		byte[] idx = Files.readAllBytes(new File(table + ".idx").toPath());
		// Three 4-byte end offsets, one for each word 1..3.
		assertEquals(12, idx.length);
		// writeUTF puts a 2-byte length before the text, so "alpha" takes 7 bytes and "beta" 6:
		// word 1 ends at 13, word 2 has no strings and also ends at 13, and "zeta" brings word 3
		// to 19.
		assertEquals(13, Converter.bytesToInt(idx, 0));
		assertEquals(13, Converter.bytesToInt(idx, 4));
		assertEquals(19, Converter.bytesToInt(idx, 8));
		DataInputStream bin = new DataInputStream(new FileInputStream(table + ".bin"));
		assertEquals("alpha", bin.readUTF());
		assertEquals("beta", bin.readUTF());
		assertEquals("zeta", bin.readUTF());
		bin.close();
		// The first node is the lowest word, 1.
		assertEquals(new Integer(1), new MetaData(table + ".meta").getFirstNode());
		assertTrue(BinFileConstructor.getBinFileStrCol(table, true) instanceof BinFileStrColRam);
	}

	/**
	 * Runs BinFileMultColFile.main on the table and returns what it printed, putting the old
	 * System.out back in finally.
	 */
	static String printRows(String table) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			BinFileMultColFile.main(new String[] { table, "3", "3" });
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	// the job: print the rows of a prepared dump
	public void testMainPrintsRows() throws Exception {
		String table = write(dir, "m.txt", "1\t2\t7\n1\t3\t9\n2\t1\t4\n");
		// The constructor alone writes the dump files.
		new BinFileMultColPreparer(table, 3);
		String printed = printRows(table);
		// Each row of a word prints as co-word:value after "Testing word : ".
		assertTrue(printed, printed.indexOf("Testing 1 :  2:7 3:9\n") >= 0);
		assertTrue(printed, printed.indexOf("Testing 2 :  1:4\n") >= 0);
		// the map test keeps values of at least 4 in the third column
		assertTrue(printed, printed.indexOf("Testing 2 : <1:4 >") >= 0);
	}

	// the map test caps co-words at 10, as getData bounds data value 0
	public void testMainBoundsTheCoWordOfTheMap() throws Exception {
		String table = write(dir, "t.txt", "1\t2\t7\n1\t12\t5\n1\t3\t9\n2\t1\t7\n");
		BinFileConstructor.main(new String[] { table });
		String printed = printRows(table);
		// Sorted, word 1 reads 3:9, 2:7, 12:5; the map line drops 12 and lists the rest by
		// co-word.
		assertTrue(printed, printed.indexOf("Testing 1 : <2:7 3:9 >") >= 0);
	}

	public void testMissingDumpAndTooFewColumnsAreRejected() throws Exception {
		// Neither a table nor a dump exists under this name.
		String table = new File(dir, "none.txt").getPath();
		try {
			new BinFileMultColFile(table, 3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new BinFileMultColRam(table, 3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// The column count here is 1.
			new BinFileMultColPreparer(table, 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	public void testSingleColumnRejectsWordAndColumnOutOfRange() throws Exception {
		String table = write(dir, "s.txt", "1\t2\t7\n");
		new BinFileMultColPreparer(table, 3);
		BinFileMultCol[] both = { new BinFileMultColFile(table, 3), new BinFileMultColRam(table, 3) };
		for (int k = 0; k < 2; k++) {
			// Column 3 of word 1's only row holds 7.
			assertEquals("[7]", both[k].getSingleColumn(new Integer(1), 3).toString());
			try {
				// Word 2 lies above word 1, the highest word.
				both[k].getSingleColumn(new Integer(2), 2);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				// Column 4 is past the three columns.
				both[k].getSingleColumn(new Integer(1), 4);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	// .idx holds the end row of each word 1 .. highest, words without rows included;
	// .bin holds columns 2 .. cols
	public void testIndexDataAndMeta() throws Exception {
		String table = write(dir, "p.txt",
				"3\t1\t5\t0.5\n3\t2\t4\n6\t9\t256\n");
		new BinFileMultColPreparer(table, 3);
		byte[] idx = Files.readAllBytes(new File(table + ".idx").toPath());
		// Words 1 and 2 end at row 0, word 3 at 2 after its two rows, words 4 and 5 stay at 2, and
		// word 6 ends at 3.
		int[] expected = { 0, 0, 2, 2, 2, 3 };
		assertEquals(expected.length * 4, idx.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], Converter.bytesToInt(idx, i * 4));
		}
		byte[] bin = Files.readAllBytes(new File(table + ".bin").toPath());
		// Three rows times columns 2 and 3, four bytes each; offset 20 holds the last value, 256.
		assertEquals(6 * 4, bin.length);
		assertEquals(256, Converter.bytesToInt(bin, 20));
		// 3 is the lowest word with rows.
		assertEquals(new Integer(3), new MetaData(table + ".meta").getFirstNode());
	}

	// a table line that is no number leaves no dump behind that a later call would take as valid
	public void testBadLineLeavesNoDump() throws Exception {
		StringBuffer sb = new StringBuffer();
		// 3000 good lines put the bad one far into the table.
		for (int i = 1; i <= 3000; i++) {
			sb.append(i).append("\t1\t1\n");
		}
		String table = write(dir, "b.txt", sb.append("3001\tx\t1\n").toString());
		try {
			new BinFileMultColPreparer(table, 3);
			fail();
		} catch (NumberFormatException expected) {
		}
		// After the failure no dump counts as present.
		assertFalse(BinFileMultColFile.existsFileDump(table));
	}
}
