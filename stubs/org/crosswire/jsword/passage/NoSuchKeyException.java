// Stand-in for JSword's NoSuchKeyException: a key that names no verse or entry.
package org.crosswire.jsword.passage;

public class NoSuchKeyException extends Exception {
	public NoSuchKeyException(String message) {
		super(message);
	}
}
