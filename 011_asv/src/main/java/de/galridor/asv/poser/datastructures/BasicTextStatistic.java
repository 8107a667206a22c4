/*
 * Defines the four basic text counts as readable and writable doubles. It also inherits the
 * MeshPoint key and the Cloneable marker.
 */
package de.galridor.asv.poser.datastructures;

public interface BasicTextStatistic extends MeshPoint, Cloneable {
	public double getSentenceCooccurences_tokens();

	public void setSentenceCooccurences_tokens(double groups);
	
	public void setNeighbourCooccurences_tokens(double groups);

	public double getNeighbourCooccurences_tokens();

	public double getTokens();

	public void setTokens(double tokens);

	public double getUnits();

	public void setUnits(double units);
}
