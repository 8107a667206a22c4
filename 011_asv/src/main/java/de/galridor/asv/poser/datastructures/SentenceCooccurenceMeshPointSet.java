/*
 * A sentence co-occurrence point that also holds a set of nested mesh points. Only constructors
 * that receive a mesh-point holder adopt its set; the others leave meshset null, so call
 * setMeshPointSet before addAllMeshPoints.
 */
package de.galridor.asv.poser.datastructures;

public class SentenceCooccurenceMeshPointSet<T extends BasicTextStatistic>
		extends SentenceCooccurenceMeshPoint implements SentenceCooccurenceStatisticWithMeshPoints<T> {

	MeshPointSet<T> meshset;

	@Override
	public void addAllMeshPoints(MeshPointSet<? extends T> mps) {
		for (T mp : mps) {
			meshset.addMeshPoint(mp);
		}
	}

	@Override
	public MeshPointSet<T> getMeshPointSet() {
		return meshset;
	}

	@Override
	public void setMeshPointSet(MeshPointSet<T> meshset) {
		this.meshset = meshset;
	}

	public SentenceCooccurenceMeshPointSet() {
		super();
	}


	public SentenceCooccurenceMeshPointSet(BasicTextStatistic obj) {
		super(obj);
	}


	public SentenceCooccurenceMeshPointSet(SentenceCooccurenceStatistic obj) {
		super(obj);
	}


	public SentenceCooccurenceMeshPointSet(UnigramStatistic obj) {
		super(obj);
	}


	public SentenceCooccurenceMeshPointSet(BasicTextStatisticMeshPointSet<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}


	public SentenceCooccurenceMeshPointSet(UnigramStatisticWithMeshPoints<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}


	/**
	 * super picks the SentenceCooccurenceStatistic constructor, so every statistic field is copied
	 * along with the set reference.
	 */
	public SentenceCooccurenceMeshPointSet(SentenceCooccurenceStatisticWithMeshPoints<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}

}
