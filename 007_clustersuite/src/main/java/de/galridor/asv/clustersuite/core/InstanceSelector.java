package de.galridor.asv.clustersuite.core;

import java.util.Iterator;

/**
 * This holds the current batch of instances for the algorithm. Clusterer reloads it after every
 * run and stops once a load leaves it empty.
 */
public interface InstanceSelector extends ParameterHandler {

  /**
   * Wird durch das Programm benutzt
   * Setzt die gewählte DataDomain
   *
   * @param domain parameter
   */

  void setDomain(ClusterDomain domain);

  /**
   * Wird durch das Programm benutzt
   * Gibt DataDomain zurück
   *
   */
  
  ClusterDomain getDomain();
  
  /** 
  * Wird durch das Programm benutzt
  * setzt den Algorithmus
  * @param algorithm
  *
  */
  
  void setAlgorithm(ClusterAlgorithm algorithm);

  /**
   * Wird durch das Programm benutzt
   *
   *
   *@return ClusterAlgorithm
   *
   */
  
  ClusterAlgorithm getAlgorithm();

  /**
   * return Iterator to get the Instances in the created Collection of Instances
   *
   */

  Iterator getIterator();

  
  /**
   *
   * Überprüft ob die InstanceCollection eine bestimmte Instance besitzt.
   *
   * @return true, if Instance contains in the InstanceCollection
   *
   */
  
  boolean contains(long id);
  
  /**
   * remove a specific InstanceId from the InstanceCollection.
   *
   */
  
  void remove(long InstanceId);
  
  /**
   * Prüft ob die Collection keine Instancen besitzt.
   *
   * @return true, if Collection empties.
   */
  boolean isEmpty();
  
  /**
   * Load Instance(s) from specified Instance Domain into the created Collection
   * according to the entityType and domainKey.
   *
   */

  void load();
}
