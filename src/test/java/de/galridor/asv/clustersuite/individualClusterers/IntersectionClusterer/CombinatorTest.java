/*
 * Captures System.out while Combinator.main prints the 3-subsets of 1..5, and puts the old stream
 * back in finally even if main throws.
 */
package de.galridor.asv.clustersuite.individualClusterers.IntersectionClusterer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class CombinatorTest extends TestCase {

    /** "5 3" prints the ten 3-subsets of 1..5, each once */
    public void testPrintsAllSubsets() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            Combinator.main(new String[] {"5", "3"});
        } finally {
            System.setOut(old);
        }
        String out = bytes.toString("UTF-8");
        // 5·4·3 / (3·2·1) = 10 subsets, printed as 10.0.
        assertTrue(out, out.indexOf(" 10.0 ") >= 0);
        // Each subset lists its members in descending order, and the subsets run from the largest
        // down.
        assertTrue(out, out.endsWith("\n 5 4 3\n 5 4 2\n 5 4 1\n 5 3 2\n 5 3 1\n 5 2 1\n 4 3 2\n 4 3 1\n 4 2 1\n 3 2 1\n"));
    }
}
