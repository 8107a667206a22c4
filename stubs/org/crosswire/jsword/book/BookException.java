// Stand-in for JSword's BookException: a book's files could not be read.
package org.crosswire.jsword.book;

public class BookException extends Exception {
	public BookException(String message, Throwable cause) {
		super(message, cause);
	}
}
