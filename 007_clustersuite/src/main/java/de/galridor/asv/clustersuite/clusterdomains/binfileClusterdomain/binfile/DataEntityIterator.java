/*
 * Declares an iterator contract whose next call returns a plain Map rather than an entity.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.util.Map;

/**
 * 
 * Iterator for DatObjects
 *
 */
public interface DataEntityIterator {


    public boolean hasNext();

    public Map next();
}
