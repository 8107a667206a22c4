/*
 * Unchecked exception signalling a rejected property change; without arguments it carries a
 * default message, otherwise the given message and cause.
 */
package de.galridor.asv.clarin.common.verify;

public class PropertyChangeVetoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PropertyChangeVetoException() {
		this("property change is not allowed.");
	}

	public PropertyChangeVetoException(String inputMsg) {
		super(inputMsg);
	}

	public PropertyChangeVetoException(Throwable inputEx) {
		super(inputEx);
	}
	
	public PropertyChangeVetoException(String inputMsg, Throwable inputEx) {
		super(inputMsg, inputEx);
	}

}
