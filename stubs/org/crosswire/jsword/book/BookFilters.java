// Stand-in for JSword's BookFilters: chooses books by the Category of their metadata.
package org.crosswire.jsword.book;

public class BookFilters {
	public static BookFilter getBibles() {
		return book -> book.isBible();
	}

	public static BookFilter getDictionaries() {
		return book -> "Dictionary".equalsIgnoreCase(book.getProperties().get("Category"));
	}
}
