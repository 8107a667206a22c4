/*
 * Unchecked exception FileSortLine throws while parsing or comparing when a FileSort.sortTypes
 * character is unknown.
 */
package de.galridor.asv.filesort;

public class SortTypeException extends RuntimeException {
	private static final long serialVersionUID = -6475162000753944717L;

	SortTypeException(String message) {
		super(message);
	}
}
