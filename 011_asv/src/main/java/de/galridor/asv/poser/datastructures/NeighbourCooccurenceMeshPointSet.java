/*
 * A sentence co-occurrence point that also holds a set of nested mesh points. The static type of
 * the constructor argument picks which fields are copied. Only the three overloads that take a
 * mesh-point holder adopt its set; every other constructor leaves meshset null until
 * setMeshPointSet is called.
 */
package de.galridor.asv.poser.datastructures;

public class NeighbourCooccurenceMeshPointSet<T extends BasicTextStatistic>
		extends SentenceCooccurenceMeshPoint implements NeighbourCooccurenceStatisticWithMeshPoints<T> {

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

	public NeighbourCooccurenceMeshPointSet() {
		super();
	}


	public NeighbourCooccurenceMeshPointSet(BasicTextStatistic obj) {
		super(obj);
	}


	public NeighbourCooccurenceMeshPointSet(SentenceCooccurenceStatistic obj) {
		super(obj);
	}


	public NeighbourCooccurenceMeshPointSet(UnigramStatistic obj) {
		super(obj);
	}


	public NeighbourCooccurenceMeshPointSet(BasicTextStatisticMeshPointSet<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}


	/**
	 * super resolves to the UnigramStatistic constructor, so the unigram fields are copied but the
	 * sentence co-occurrence fields are not.
	 */
	public NeighbourCooccurenceMeshPointSet(UnigramStatisticWithMeshPoints<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}


	/**
	 * super resolves to the SentenceCooccurenceStatistic constructor, so the unigram and sentence
	 * co-occurrence fields are copied as well.
	 */
	public NeighbourCooccurenceMeshPointSet(SentenceCooccurenceStatisticWithMeshPoints<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}

}
