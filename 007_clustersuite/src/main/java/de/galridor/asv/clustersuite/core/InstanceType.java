/*
 * Marker subtype of EntityType that adds no members of its own.
 */
package de.galridor.asv.clustersuite.core;

public interface InstanceType extends EntityType{
}
