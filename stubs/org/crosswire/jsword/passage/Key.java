// Stand-in for JSword's Key: a verse, a dictionary entry or a list of them; iterating gives the
// single keys.
package org.crosswire.jsword.passage;

public interface Key extends Iterable<Key> {
	String getName();
}
