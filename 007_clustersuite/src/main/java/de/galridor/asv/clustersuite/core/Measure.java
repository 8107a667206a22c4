package de.galridor.asv.clustersuite.core;

import java.util.Map;

/**
 * This class calculates similarities between instances.
 *
 *
 */

public abstract class Measure {
    
    
    /**
     * The measure uses these attributes when comparing instances.
     */
    public abstract void setSignificantAttributes(Map attributes);
    
    /**
     * This is protected, so only subclasses and classes in this package, such as Clusterer, can
     * set the algorithm.
     */
    protected abstract void setAlgorithm(ClusterAlgorithm algorithm);
    
    public abstract ClusterAlgorithm getAlgorithm();
    
    public abstract Map getSignificantAttributes();
    
    
    /**
     * Method for two instances which calculate
     * the similarity between 2 instances.
     *
     *
     * @param inst1, inst2 Instances which should be compared
     * @return value over 0 for similarity.
     */
    
    public abstract double compare(Instance inst1, Instance inst2)
    throws InstancesNotCompareableException;
}
