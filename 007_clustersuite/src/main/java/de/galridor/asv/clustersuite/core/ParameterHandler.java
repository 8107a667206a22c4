package de.galridor.asv.clustersuite.core;

import java.util.Enumeration;

/**
 * Algorithms and selectors both expose their settings as Parameter objects through this interface.
 */
public interface ParameterHandler {

  /**
   * Returns an enumeration of all the Parameter needed by this object.
   * @return an enumeration of all the Parameter options
   */
  Enumeration getParameters();

  /**
   * Sets the parameters for this object using the Enumeration specified.  If the Parameter
   * is not specified in the Enumeration, it is set to its default value.
   *
   * @param Parameter A Enumeration of command-line options to take effect.
   */
  void setParameters(Enumeration Parameter);
}
