/*
 * Exercises the database-backed bigram map in a fresh temporary folder for each test. Its main
 * creates the .script and .properties files for a given path prefix, and an instance stores,
 * overwrites, counts, iterates and clears (source, destination) counts. tearDown deletes the
 * folder and one level of subfolders.
 */
package de.galridor.asv.poser.datastructures.Bigram;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class BigramMap_HSQLDBTest extends TestCase {

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("bimap").toFile();
	}

	protected void tearDown() throws Exception {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) for (File g : f.listFiles()) g.delete();
			f.delete();
		}
		dir.delete();
	}

	public void testMainOpensAndClosesTheDatabase() throws Exception {
		BigramMap_HSQLDB.main(new String[] { new File(dir, "test").getPath() });
		assertTrue(new File(dir, "test.script").exists());
		assertTrue(new File(dir, "test.properties").exists());
	}

	public void testCountsStoredAndIterated() throws Exception {
		BigramMap_HSQLDB map = new BigramMap_HSQLDB(new File(dir, "db"), "sa", "");
		try {
			map.incCount(3, 1);
			map.incCount(3, 1);
			map.incCount(1, 3);
			map.putCount(7, 2, 5);
			map.putCount(7, 2, 6);
			// Putting count 0 leaves getCount at 0 and, by the size check below, does not count as
			// a stored pair: only (3,1) with 2 and (7,2) with 6 remain.
			map.putCount(1, 3, 0);
			assertEquals(2, map.getCount(3, 1));
			assertEquals(0, map.getCount(1, 3));
			assertEquals(2, map.size());
			Map<String, Integer> seen = new HashMap<String, Integer>();
			BigramIterator it = map.iterator();
			// advance must come before getSrc, getDst and getCount, which read the current pair.
			while (it.hasNext()) {
				it.advance();
				seen.put(it.getSrc() + "," + it.getDst(), it.getCount());
			}
			assertEquals(2, seen.size());
			assertEquals(Integer.valueOf(6), seen.get("7,2"));
			map.clear();
			assertEquals(0, map.size());
		} finally {
			map.close();
		}
	}
}
