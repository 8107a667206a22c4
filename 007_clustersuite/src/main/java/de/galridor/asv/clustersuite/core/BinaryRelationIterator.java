/*
 * Forward-only cursor that yields relations as untyped Maps, plus a size count.
 */
package de.galridor.asv.clustersuite.core;

import java.util.Map;

public interface BinaryRelationIterator {

  public boolean hasNext();

  public Map next();

  public int size();
}
