package de.galridor.asv.coocc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

public class BinFileMultColFileTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("coocc").toFile();
	}

	protected void tearDown() {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	// the job: print the rows of a prepared dump
	public void testMainPrintsRows() throws Exception {
		String table = BinFileConstructorTest.write(dir, "m.txt", "1\t2\t7\n1\t3\t9\n2\t1\t4\n");
		new BinFileMultColPreparer(table, 3);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			BinFileMultColFile.main(new String[] { table, "3", "3" });
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		assertTrue(printed, printed.indexOf("Testing 1 :  2:7 3:9\n") >= 0);
		assertTrue(printed, printed.indexOf("Testing 2 :  1:4\n") >= 0);
		// the map test keeps values of at least 4 in the third column
		assertTrue(printed, printed.indexOf("Testing 2 : <1:4 >") >= 0);
	}

	public void testMissingDumpAndTooFewColumnsAreRejected() throws Exception {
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
			new BinFileMultColPreparer(table, 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	public void testSingleColumnRejectsWordAndColumnOutOfRange() throws Exception {
		String table = BinFileConstructorTest.write(dir, "s.txt", "1\t2\t7\n");
		new BinFileMultColPreparer(table, 3);
		BinFileMultCol[] both = { new BinFileMultColFile(table, 3), new BinFileMultColRam(table, 3) };
		for (int k = 0; k < 2; k++) {
			assertEquals("[7]", both[k].getSingleColumn(new Integer(1), 3).toString());
			try {
				both[k].getSingleColumn(new Integer(2), 2);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				both[k].getSingleColumn(new Integer(1), 4);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
