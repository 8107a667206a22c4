// Stand-in for JSword's keys that are not verses: a dictionary entry (no members, it iterates
// itself) or a list of keys, named by the names of its members.
package org.crosswire.jsword.passage;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class KeyList implements Key {
	private final String name;
	private final List<Key> keys;

	public KeyList(String name) {
		this.name = name;
		this.keys = null;
	}

	public KeyList(List<Key> keys) {
		this.name = null;
		this.keys = keys;
	}

	public String getName() {
		if (keys == null) return name;
		StringBuilder sb = new StringBuilder();
		for (Key key : keys) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(key.getName());
		}
		return sb.toString();
	}

	public Iterator<Key> iterator() {
		return keys == null ? Collections.<Key>singletonList(this).iterator() : keys.iterator();
	}

	public String toString() {
		return getName();
	}
}
