/*
 * Unchecked exception carrying only a message; its package-private constructor lets only this
 * package's classes create it.
 */
package de.galridor.asv.filesort;

public class FileSortComparingException extends RuntimeException {
	private static final long serialVersionUID = 58111693585699718L;

	FileSortComparingException(String message) {
		super(message);
	}
}
