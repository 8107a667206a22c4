package de.galridor.asv.cts.exceptions;

/**
 * Thrown when a URN names no text in the store.
 */
public class UnknownURNException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownURNException() {
		super();
	}
}
