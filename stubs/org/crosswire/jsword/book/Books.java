// Stand-in for JSword's Books: the installed books are the pairs NAME.conf / NAME.txt in the folder
// that the system property jsword.books names (by default .jsword/books in the user's home); the
// README describes the format.
package org.crosswire.jsword.book;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Books {
	public static final String BOOKS_SETTING = "jsword.books";
	private final List<Book> books = new ArrayList<Book>();

	private Books(File folder) {
		File[] confs = folder.listFiles((dir, name) -> name.endsWith(".conf"));
		if (confs == null) return; // no folder: no book is installed
		Arrays.sort(confs);
		for (File conf : confs) {
			Properties props = new Properties();
			try (BufferedReader in = Files.newBufferedReader(conf.toPath(), StandardCharsets.UTF_8)) {
				props.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			Map<String, String> properties = new TreeMap<String, String>();
			for (String name : props.stringPropertyNames()) properties.put(name, props.getProperty(name));
			String base = conf.getName().substring(0, conf.getName().length() - ".conf".length());
			books.add(new Book(properties, new File(folder, base + ".txt")));
		}
	}

	/** Reads the folder anew on each call. */
	public static Books installed() {
		String home = System.getProperty("user.home") + File.separator + ".jsword" + File.separator + "books";
		return new Books(new File(System.getProperty(BOOKS_SETTING, home)));
	}

	/** @return the book with these initials, any case; null if none is installed */
	public Book getBook(String initials) {
		for (Book book : books) {
			if (initials.equalsIgnoreCase(book.getBookMetaData().getInitials())) return book;
		}
		return null;
	}

	public List<Book> getBooks() {
		return new ArrayList<Book>(books);
	}

	public List<Book> getBooks(BookFilter filter) {
		List<Book> chosen = new ArrayList<Book>();
		for (Book book : books) {
			if (filter.test(book)) chosen.add(book);
		}
		return chosen;
	}
}
