/*
 * Holds four double counts for a text sample: units, tokens, sentence co-occurrence tokens and
 * neighbour co-occurrence tokens. Its key is the token count, so mesh point sets order and look up
 * these points by tokens.
 */
package de.galridor.asv.poser.datastructures;

public class BasicTextMeshPoint implements BasicTextStatistic {

    double tokens, units, secooc_tokens,nbcooc_tokens;

    public double getSentenceCooccurences_tokens() {
        return secooc_tokens;
    }

    public double getTokens() {
        return tokens;
    }

    public double getUnits() {
        return units;
    }

    public void setSentenceCooccurences_tokens(double groups) {
        this.secooc_tokens = groups;
    }

    public void setTokens(double tokens) {
        this.tokens = tokens;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public String toString() {
        return "units: " + units + ", tokens: " + tokens + ", BigramTokens: " + secooc_tokens;
    }

    public BasicTextMeshPoint(){}

    /**
     * Copies all four counts from any BasicTextStatistic, which lets the subclasses start from a
     * plain statistic.
     */
    public BasicTextMeshPoint(BasicTextStatistic obj) {
        this.units = obj.getUnits();
        this.tokens = obj.getTokens();
        this.secooc_tokens = obj.getSentenceCooccurences_tokens();
        this.nbcooc_tokens = obj.getNeighbourCooccurences_tokens();
    }

    /**
     * Sets such as DefaultMeshPointSet place each point by this value, so set tokens before adding
     * the point.
     */
    @Override
    public double getKey() {
        return tokens;
    }

	public double getNeighbourCooccurences_tokens() {
		return nbcooc_tokens;
	}

	public void setNeighbourCooccurences_tokens(double nbcooc_tokens) {
		this.nbcooc_tokens = nbcooc_tokens;
	}
}
