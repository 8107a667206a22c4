// Stand-in for JSword's Book: one installed book, read from the files that Books finds. Its
// metadata comes from its .conf file; its text, key by key, from its .txt file, read when first
// needed.
package org.crosswire.jsword.book;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.crosswire.jsword.passage.Key;
import org.crosswire.jsword.passage.KeyList;
import org.crosswire.jsword.passage.NoSuchKeyException;
import org.crosswire.jsword.passage.Verse;

public class Book {
	private final BookMetaData metadata;
	private final File textFile;
	/** text by key name, in the order of the file; null until read */
	private Map<String, String> texts;
	private List<Key> keys;

	Book(Map<String, String> properties, File textFile) {
		this.metadata = new BookMetaData(properties);
		this.textFile = textFile;
	}

	boolean isBible() {
		return "Bible".equalsIgnoreCase(getProperties().get("Category"));
	}

	/** A line "key TAB text" gives the key's text; a line without a tab or with no such verse is skipped. */
	private void read() throws BookException {
		if (texts != null) return;
		Map<String, String> t = new LinkedHashMap<String, String>();
		List<Key> k = new ArrayList<Key>();
		try (BufferedReader in = Files.newBufferedReader(textFile.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab < 0) continue;
				Key key;
				try {
					key = getKey(line.substring(0, tab));
				} catch (NoSuchKeyException e) {
					continue;
				}
				k.add(key);
				t.put(key.getName(), line.substring(tab + 1));
			}
		} catch (IOException e) {
			throw new BookException("can not read " + textFile, e);
		}
		texts = t;
		keys = k;
	}

	/** A Bible reads a verse ("Gen 1 1"); a dictionary takes the name of an entry as it is. */
	public Key getKey(String name) throws NoSuchKeyException {
		return isBible() ? Verse.parse(name) : new KeyList(name.trim());
	}

	public BookData getData(Key key) throws BookException {
		read();
		List<String> names = new ArrayList<String>(), found = new ArrayList<String>();
		for (Key single : key) {
			String text = texts.get(single.getName());
			if (text != null) {
				names.add(single.getName());
				found.add(text);
			}
		}
		return new BookData(names, found);
	}

	public Key getGlobalKeyList() throws BookException {
		read();
		return new KeyList(keys);
	}

	/**
	 * Finds the keys whose text holds every word of the request ("moses + aaron"), or, for a
	 * request in quotes, its words in a row; case and punctuation are ignored.
	 */
	public Key find(String request) throws BookException {
		read();
		String words = " " + request.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim() + " ";
		String[] terms = request.trim().startsWith("\"") ? new String[] { words } : words.trim().split(" ");
		List<Key> found = new ArrayList<Key>();
		for (Key key : keys) {
			String text = " " + texts.get(key.getName()).toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
			boolean all = true;
			for (String term : terms) all &= text.contains(term.startsWith(" ") ? term : " " + term + " ");
			if (all) found.add(key);
		}
		return new KeyList(found);
	}

	public Map<String, String> getProperties() {
		return metadata.getProperties();
	}

	public BookMetaData getBookMetaData() {
		return metadata;
	}

	public String getName() {
		return getProperties().get("Name");
	}
}
