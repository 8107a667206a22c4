package de.galridor.asv.cts.exceptions;

/**
 * Thrown when a passage reference names a subsection that the edition does not hold.
 */
public class UnknownSubsectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownSubsectionException() {
		super();
	}
}
