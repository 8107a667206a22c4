package de.galridor.asv.cts.exceptions;

/**
 * Thrown when a string is not a well-formed CTS URN.
 */
public class WrongURNSyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongURNSyntaxException() {
		super();
	}
}
