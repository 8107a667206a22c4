package de.galridor.asv.clustersuite.core;

/**
 * <p>
 * Exception to signal that two instances can't be compared.
 * </p>
 **/

public class InstancesNotCompareableException extends Exception{
}
