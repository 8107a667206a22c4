/*
 * Runs de.galridor.asv.fileutils.sort.FileSort from its command line, and ExternalMergeSort
 * directly, on files in a temp directory made fresh for each test. sortFile writes the input,
 * appends -iFile and -oFile after the given options, and returns the output file's text. -sOrder
 * lists the sort columns, and -cTypes gives one type letter per sort column, with uppercase
 * sorting descending. -cache is set low so the input spans several chunks, -iFSep sets the input
 * separator, -u keeps unique lines and -case makes strings case-sensitive.
 */
package de.galridor.asv.fileutils.sort;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

/** Runs the external merge sort from its command line. */
public class FileSortTest extends TestCase {

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("filesort").toFile();
	}

	private String sortFile(String input, String... options) throws Exception {
		File in = new File(dir, "in.txt");
		File out = new File(dir, "out.txt");
		Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
		// Four extra slots follow the caller's options: -iFile, the input path, -oFile and the
		// output path.
		String[] args = new String[options.length + 4];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "-iFile";
		args[options.length + 1] = in.getPath();
		args[options.length + 2] = "-oFile";
		args[options.length + 3] = out.getPath();
		FileSort.main(args);
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	public void testSortsChunksAndMergesThem() throws Exception {
		// The blank third line is missing from the output, and a cache of 2 spreads the five
		// records over several chunks before the merge.
		assertEquals("a\t1\nb\t2\nc\t3\nd\t4\ne\t5\n",
				sortFile("d\t4\nb\t2\n\ne\t5\na\t1\nc\t3\n", "-sOrder", "1", "-cTypes", "i", "-cache", "2"));
	}

	public void testMergeReadsChunksByTheOutputSeparator() throws Exception {
		// Input fields are split on a space, but the output uses tabs. The merge must read the
		// chunks by the output separator to find column 1 again.
		assertEquals("a\t1\nb\t2\nc\t3\nd\t4\ne\t5\n",
				sortFile("e 5\nd 4\nc 3\nb 2\na 1\n", "-sOrder", "1", "-cTypes", "i", "-iFSep", " ", "-cache", "2"));
	}

	public void testEmptyFileStaysWhenSortedToAnotherOrInPlace() throws Exception {
		// Sorting an empty file to another file gives empty output; sorting it in place, with no
		// -oFile, leaves it present and empty.
		assertEquals("", sortFile("", "-sOrder", "0", "-cTypes", "s"));
		File in = new File(dir, "in.txt");
		assertTrue(in.exists());
		FileSort.main(new String[] { "-sOrder", "0", "-cTypes", "s", "-iFile", in.getPath() });
		assertEquals(0, in.length());
		assertTrue(in.exists());
	}

	public void testUniqueSortKeepsOneOfEachAcrossChunks() throws Exception {
		// With two lines per chunk the input splits as [b, a], [b, c], [a], so the duplicates of a
		// and b fall in different chunks; each still appears once.
		assertEquals("a\nb\nc\n", sortFile("b\na\nb\nc\na\n", "-sOrder", "0", "-cTypes", "s", "-u", "true", "-cache", "2"));
	}

	/**
	 * The rows with 1 in column 2 tie, so column 0 descending puts 4 before 2. The rows with 2 and
	 * 10 in column 2 follow in that order.
	 */
	public void testSortColumnsOutOfOrderTakeTheirOwnTypes() throws Exception {
		// column 2 ascending as integers, then column 0 descending as integers; column 1 is no sort column
		assertEquals("4\tz\t1\n2\ty\t1\n10\tx\t2\n1\tw\t10\n",
				sortFile("1\tw\t10\n2\ty\t1\n10\tx\t2\n4\tz\t1\n", "-sOrder", "2,0", "-cTypes", "i,I", "-cache", "3"));
	}

	public void testStringsIgnoreCaseUnlessAsked() throws Exception {
		// Strings compare ignoring case by default, giving a, B, c. With -case true, uppercase B
		// sorts before lowercase a.
		assertEquals("a\nB\nc\n", sortFile("c\nB\na\n", "-sOrder", "0", "-cTypes", "s"));
		assertEquals("B\na\nc\n", sortFile("c\nB\na\n", "-sOrder", "0", "-cTypes", "s", "-case", "true"));
	}

	public void testTextInALongColumnSortsAscending() throws Exception {
		// Type l still sorts non-numeric values, ascending, so 5 comes before x and y.
		assertEquals("5\nx\ny\n", sortFile("x\n5\ny\n", "-sOrder", "0", "-cTypes", "l"));
	}

	public void testStandardInputToStandardOutput() throws Exception {
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("3.5\tx\n-1\ty\n20\tz\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(out, true, "UTF-8"));
			// Type D sorts column 0 as doubles, descending, and writes the values back in Java's
			// double form, so -1 becomes -1.0.
			ExternalMergeSort.main(new String[] { "-sOrder", "0", "-cTypes", "D" });
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		assertEquals("20.0\tz\n3.5\tx\n-1.0\ty\n", out.toString("UTF-8"));
	}

	public void testIsSortedComparesNumbersAsNumbers() throws Exception {
		// isSorted uses the configured order and types: 1, 9, 10 counts as sorted numerically,
		// even though 10 precedes 9 as text, while 2, 10, 9 does not.
		ExternalMergeSort sort = new ExternalMergeSort();
		sort.setSortOrder(new int[] { 0 });
		sort.setColumnTypes(new char[] { 'i' });
		File f = new File(dir, "s.txt");
		Files.write(f.toPath(), "1\ta\n9\tb\n10\tc\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(sort.isSorted(f));
		Files.write(f.toPath(), "2\ta\n10\tb\n9\tc\n".getBytes(StandardCharsets.UTF_8));
		assertFalse(sort.isSorted(f));
	}
}
