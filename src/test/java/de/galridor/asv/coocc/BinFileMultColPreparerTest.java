package de.galridor.asv.coocc;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class BinFileMultColPreparerTest extends TestCase {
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

	// .idx holds the end row of each word 1 .. highest, words without rows included;
	// .bin holds columns 2 .. cols
	public void testIndexDataAndMeta() throws Exception {
		String table = BinFileConstructorTest.write(dir, "p.txt",
				"3\t1\t5\t0.5\n3\t2\t4\n6\t9\t256\n");
		new BinFileMultColPreparer(table, 3);
		byte[] idx = Files.readAllBytes(new File(table + ".idx").toPath());
		int[] expected = { 0, 0, 2, 2, 2, 3 };
		assertEquals(expected.length * 4, idx.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], Converter.bytesToInt(idx, i * 4));
		}
		byte[] bin = Files.readAllBytes(new File(table + ".bin").toPath());
		assertEquals(6 * 4, bin.length);
		assertEquals(256, Converter.bytesToInt(bin, 20));
		assertEquals(new Integer(3), new MetaData(table + ".meta").getFirstNode());
	}
}
