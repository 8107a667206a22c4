package de.galridor.asv.clustersuite.core;

/**
 * Clusterer sets the selector and measure before each run, and calls run once for every non-empty
 * selector load.
 */
public interface ClusterAlgorithm extends ParameterHandler{
  /**
   * Sets the InstanceSelector for the algorithm.
   */
  public void setInstanceSelector(InstanceSelector selector);

  /**
   * Gets the InstanceSelector for the algorithm.
   */
  public InstanceSelector getInstanceSelector();

  /**
   * Sets the measure for the algorithm.
   */
  public void setMeasure(Measure measure);

  /**
   * Gets the measure for the algorithm.
   */
  public Measure getMeasure();

  /**
   * Run your algorithm
   */
  void run();
  
}
