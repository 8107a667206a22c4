/*
 * Pairs the basic counts with a set of nested mesh points. meshset starts null, so call
 * setMeshPointSet or use the set-taking constructor before calling addAllMeshPoints or toString.
 */
package de.galridor.asv.poser.datastructures;

public class BasicTextMeshPointSet<T extends BasicTextStatistic> extends
		BasicTextMeshPoint implements BasicTextStatisticMeshPointSet<T> {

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
		// Each point goes through the held set's addMeshPoint, so that set decides how points with
		// the same key are handled.
		for (T mp : meshPoints) {
			meshset.addMeshPoint(mp);
		}
	}

	public BasicTextMeshPointSet() {
		super();
	}
	
	public BasicTextMeshPointSet(BasicTextStatistic obj) {
		super(obj);
	}

	/**
	 * Copies the counts through super, then keeps the set reference that obj returns.
	 */
	public BasicTextMeshPointSet(BasicTextStatisticMeshPointSet<T> obj) {
		super(obj);
		this.meshset = obj.getMeshPointSet();
	}

	

	public String toString() {
		return "units: " + units + ", tokens: " + tokens + ", BigramTokens: "
				+ secooc_tokens + " " + meshset.size() + " Meshes";
	}
}
