package de.galridor.asv.cts.exceptions;

/**
 * Thrown when a request asks for more citation levels than a text has.
 */
public class TooManyLevelsException extends Exception {

	private static final long serialVersionUID = 1L;

	public TooManyLevelsException() {
		super();
	}
}
