package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

/**
 * An unchecked wrapper for I/O failures of the binary files.
 */
public class MyIOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MyIOException(String message) {
		super(message);
	}

	public MyIOException(Throwable cause) {
		super(cause);
	}

	public MyIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
