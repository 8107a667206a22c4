/*
 * Anything with a double key that mesh point sets use to order and find entries.
 */
package de.galridor.asv.poser.datastructures;

public interface MeshPoint {
	public double getKey();
}
