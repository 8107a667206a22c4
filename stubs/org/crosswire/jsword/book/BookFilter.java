// Stand-in for JSword's BookFilter: chooses books from the installed ones.
package org.crosswire.jsword.book;

public interface BookFilter {
	boolean test(Book book);
}
