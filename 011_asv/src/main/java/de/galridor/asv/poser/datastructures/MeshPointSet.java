package de.galridor.asv.poser.datastructures;

import java.util.Iterator;

/**
 * DefaultMeshPointSet keys points by getKey and returns null from lookups that find nothing.
 */
public interface MeshPointSet<T extends MeshPoint> extends Iterable<T> {
	/**
	 * Returns number of MeshPoints present in this set.
	 * 
	 * @return size
	 */
	int size();

	/**
	 * overall MeshPoints available?
	 */
	boolean hasMeshPoints();

	/**
	 * Adds a MeshPoint
	 * 
	 * @param entry
	 * @throws IllegalArgumentException
	 */
	void addMeshPoint(T entry) throws IllegalArgumentException;

	/**
	 * inserts a MeshPoint.
	 * 
	 * @param entry
	 */
	void insertMeshPoint(T entry);

	/**
	 * Counterpart of getGreaterEqualMeshPoint: equal decides whether a point with exactly key
	 * qualifies.
	 */
	T getSmallerEqualMeshPoint(double key, boolean equal);

	/**
	 * retrieves the MeshPoint with the next bigger key.
	 * 
	 * @param key
	 * @param equal
	 */
	T getGreaterEqualMeshPoint(double key, boolean equal);

	/**
	 * retrieves the the next adjacent MeshPoint to a given MeshPoint
	 * 
	 * @param mp
	 */
	T getNextMeshPoint(T mp);

	/**
	 * Returns first MeshPoint
	 */
	T getFirstMeshPoint();

	/**
	 * Returns last MeshPoint
	 */
	T getLastMeshPoint();

	/**
	 * Iterates through MeshPoints
	 */
	public Iterator<T> iterator();

}
