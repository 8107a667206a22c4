/*
 * Tests de.galridor.asv.filesort.FileSort through main and through its constructor. main takes a
 * file, the sort columns and one type letter per column, where uppercase sorts descending. It
 * writes the result next to the input, with _sorted appended to the name, and prints whether input
 * and output are sorted. The constructor takes a separator, the sort columns and the type letters,
 * and sort writes to the path given. The cases cover German decimal commas, lines whose number
 * cannot be parsed, merging of presorted units, a trailing empty column and empty input.
 */
package de.galridor.asv.filesort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class FileSortTest extends TestCase {

	private File file(String text) throws Exception {
		File f = File.createTempFile("fsort", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(name).toPath(), StandardCharsets.UTF_8);
	}

	/** FileSort.main on the file, sorting columns 1,2 as s,F,I; what it prints to stdout and stderr */
	private String main(File f) throws Exception {
		// System.err is pointed at the same capture stream, so warnings and sort reports end up in
		// one string.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(System.out);
		try {
			FileSort.main(new String[] { f.getPath(), "1,2", "s,F,I" });
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// main's output file is known only by its derived name, so it is scheduled for deletion
		// here.
		new File(f.getPath() + "_sorted").deleteOnExit();
		return printed.toString();
	}

	public void testMainSortsGermanFloatsDescendingAndReports() throws Exception {
		File f = file("b\t2,5\t3\na\t10,25\t1\nc\t2,5\t7\n");
		String out = main(f);
		String sorted = f.getPath() + "_sorted";
		// 10,25 before 2,5 (float, descending), then the counts descending
		assertEquals(Arrays.asList("a\t10,25\t1", "c\t2,5\t7", "b\t2,5\t3"), lines(sorted));
		// main checks both the unsorted input and its output with the same settings, and prints
		// one result for each.
		assertTrue(out.contains(f.getPath() + " sorted? false"));
		assertTrue(out.contains(sorted + " sorted? true"));
	}

	public void testMainReportsAndSkipsALineWithABadNumber() throws Exception {
		// The line with none in the float column is reported by its one-based number, 2, and left
		// out of the output.
		File f = file("b\t2,5\t3\nc\tnone\t7\na\t10,25\t1\n");
		String out = main(f);
		assertTrue(out, out.contains("Illegal line 2 in the file! ignoring it."));
		assertEquals(Arrays.asList("a\t10,25\t1", "b\t2,5\t3"), lines(f.getPath() + "_sorted"));
	}

	public void testUnitsAreMergedAndBadLinesSkipped() throws Exception {
		File f = file("3\tc\n1\ta\nx\tbad\n5\te\n2\tb\n4\td\n");
		// Column 0 is sorted as ascending integers; column 1 is typed as a string but is not a
		// sort column.
		FileSort fs = new FileSort("\t", new int[] { 0 }, new char[] { 'i', 's' });
		// Two lines per presorted unit splits the six lines into several units, so the merge step
		// runs. The x line fails integer parsing and is dropped.
		fs.lineCountPreSort = 2;
		String out = f.getPath() + ".sorted";
		new File(out).deleteOnExit();
		fs.sort(f.getPath(), out);
		assertEquals(Arrays.asList("1\ta", "2\tb", "3\tc", "4\td", "5\te"), lines(out));
		assertTrue(fs.isSorted(out));
		assertFalse(fs.isSorted(f.getPath()));
	}

	public void testTrailingEmptyColumnIsKept() throws Exception {
		// The first line ends in the separator, and its empty second column must survive as b
		// followed by a tab.
		File f = file("b\t\na\tx\n");
		String out = f.getPath() + ".sorted";
		new File(out).deleteOnExit();
		new FileSort("\t", new int[] { 0 }, new char[] { 's', 's' }).sort(f.getPath(), out);
		assertEquals(Arrays.asList("a\tx", "b\t"), lines(out));
	}

	public void testEmptyInputGivesEmptyOutput() throws Exception {
		File f = file("");
		String out = f.getPath() + ".sorted";
		new File(out).deleteOnExit();
		// Empty input still creates the output file, with length zero.
		new FileSort("\t", new int[] { 0 }, new char[] { 's' }).sort(f.getPath(), out);
		assertTrue(new File(out).exists());
		assertEquals(0, new File(out).length());
	}
}
