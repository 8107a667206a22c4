/*
 * Two-way cursor over Instance objects that steps forward or back and reports a size.
 */
package de.galridor.asv.clustersuite.core;

public  interface InstanceIterator {

public boolean hasNext();

public boolean hasPrevious();

public Instance next();

public Instance previous();

public int size();
}
