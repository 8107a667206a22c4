// Stand-in for JSword's BookMetaData: the entries of a book's .conf file.
package org.crosswire.jsword.book;

import java.util.Map;

public class BookMetaData {
	private final Map<String, String> properties;

	BookMetaData(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getInitials() {
		return properties.get("Initials");
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
