/*
 * An abstract JUnit 3 test case whose only test method does nothing.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import junit.framework.TestCase;

public abstract class AnotherTest extends TestCase{

	public void testNothing(){
		//do nothing
	}
}
