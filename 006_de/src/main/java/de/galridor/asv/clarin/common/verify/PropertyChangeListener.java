/*
 * Notified of a property's old and new values; may reject the change by throwing.
 */
package de.galridor.asv.clarin.common.verify;

public interface PropertyChangeListener {

  public <T> void firePropertyChange(String propertyName, T oldValue, T newValue) throws PropertyChangeVetoException;
  
}
