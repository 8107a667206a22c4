package de.galridor.asv.cts.exceptions;

/**
 * Thrown when the database can neither be reached nor created with the configured user.
 */
public class NoDBOrAdminException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoDBOrAdminException() {
		super();
	}
}
