/*
 * Builds a JUnit 3 suite from the suite that BinFile_PK1Test assembles, and main runs it in the
 * Swing test runner.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests {

	/**
	 * Starting point for the test runner.
	 */
	public static Test suite() {
		TestSuite suite= new TestSuite();

		suite.addTest(BinFile_PK1Test.suite());

		return suite;
	}
	
	public static void main(String[] args){
		TestRunner.run(AllTests.class);
	}
}
