/*
 * A unigram point that also holds a set of nested mesh points. Constructors that take a mesh-point
 * holder adopt its set; the others leave meshset null.
 */
package de.galridor.asv.poser.datastructures;

public class UnigramMeshPointSet<T extends BasicTextStatistic> extends
		UnigramMeshPoint implements UnigramStatisticWithMeshPoints<T> {

	MeshPointSet<T> meshset;

	@Override
	public MeshPointSet<T> getMeshPointSet() {
		return meshset;
	}

	@Override
	public void setMeshPointSet(MeshPointSet<T> meshPointSet) {
		this.meshset = meshPointSet;

	}

	@Override
	public void addAllMeshPoints(MeshPointSet<? extends T> meshPoints) {
		for (T mp : meshPoints) {
			meshset.addMeshPoint(mp);
		}
	}	

	public UnigramMeshPointSet() {
		super();
	}

	
	public UnigramMeshPointSet(BasicTextStatistic obj) {
		super(obj);
	}

	public UnigramMeshPointSet(BasicTextStatisticMeshPointSet<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}

	public UnigramMeshPointSet(UnigramStatistic obj) {
		super(obj);
	}

	public UnigramMeshPointSet(UnigramStatisticWithMeshPoints<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}

	

	/**
	 * Reads meshset.size(), so the set must be assigned before printing.
	 */
	public String toString() {

		return "units: " + units + ", tokens: " + tokens + ", types: "
				+ unigram_types + ", BigramTokens: " + secooc_tokens + " "
				+ meshset.size() + " Meshes";
	}
}
