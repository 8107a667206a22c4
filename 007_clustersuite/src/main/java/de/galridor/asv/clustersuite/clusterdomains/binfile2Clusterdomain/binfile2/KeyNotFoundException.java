package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

/**
 * Thrown when an index holds no entry for the key asked for.
 */
public class KeyNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KeyNotFoundException() {
		super();
	}

	public KeyNotFoundException(String message) {
		super(message);
	}
}
