// Stand-in for JSword's Verse: one verse in the King James versification (see BibleInfo).
package org.crosswire.jsword.passage;

import java.util.Collections;
import java.util.Iterator;

public class Verse implements Key {
	private final int book, chapter, verse;

	public Verse(int book, int chapter, int verse) {
		this.book = book;
		this.chapter = chapter;
		this.verse = verse;
	}

	/**
	 * Reads "Gen 1 1", "Gen 1:1" or "Gen.1.1" (OSIS book abbreviation, chapter, verse).
	 * @throws NoSuchKeyException if the book is unknown or the verse lies outside the versification
	 */
	public static Verse parse(String name) throws NoSuchKeyException {
		String[] parts = name.trim().split("[\\s.:]+");
		try {
			int b = BibleInfo.bookNumber(parts[0]);
			int c = Integer.parseInt(parts[1]);
			int v = Integer.parseInt(parts[2]);
			if (parts.length == 3 && b > 0 && c > 0 && v > 0 && c <= BibleInfo.chaptersInBook(b) && v <= BibleInfo.versesInChapter(b, c)) {
				return new Verse(b, c, v);
			}
		} catch (RuntimeException e) {
			// fall through: not a verse
		}
		throw new NoSuchKeyException("no such verse: " + name);
	}

	public String getName() {
		return BibleInfo.bookName(book) + " " + chapter + ":" + verse;
	}

	public Iterator<Key> iterator() {
		return Collections.<Key>singletonList(this).iterator();
	}

	public String toString() {
		return getName();
	}
}
