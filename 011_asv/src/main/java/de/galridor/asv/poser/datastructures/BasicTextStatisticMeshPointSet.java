/*
 * A basic text statistic that also holds a set of mesh points, which can be replaced or filled in
 * bulk.
 */
package de.galridor.asv.poser.datastructures;

public interface BasicTextStatisticMeshPointSet<T extends BasicTextStatistic> extends BasicTextStatistic  {
	void setMeshPointSet(MeshPointSet<T> statistics) ;

	void addAllMeshPoints(MeshPointSet<? extends T> statistics);
	

	MeshPointSet<T> getMeshPointSet();
}
