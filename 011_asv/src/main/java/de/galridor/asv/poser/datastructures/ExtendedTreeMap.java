package de.galridor.asv.poser.datastructures;

import java.util.AbstractMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A TreeMap that hands out its entries as {@link Entry} and finds the neighbours of a key or an
 * entry. Each lookup gives null where there is no such entry.
 */
public class ExtendedTreeMap<K, V> extends TreeMap<K, V> {

	private static final long serialVersionUID = 1L;

	/** A key and its value as they stood in the map when the entry was handed out. */
	public static class Entry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

		private static final long serialVersionUID = 1L;

		Entry(Map.Entry<K, V> e) {
			super(e);
		}
	}

	private static <K, V> Entry<K, V> wrap(Map.Entry<K, V> e) {
		return e == null ? null : new Entry<K, V>(e);
	}

	public Entry<K, V> firstEntry_2() {
		return wrap(firstEntry());
	}

	public Entry<K, V> lastEntry_2() {
		return wrap(lastEntry());
	}

	/** The entry of this key, or null if the map does not hold it. */
	@SuppressWarnings("unchecked")
	public Entry<K, V> getEntry(Object key) {
		if (key == null || !containsKey(key)) {
			return null;
		}
		return wrap(floorEntry((K) key));
	}

	/** The entry with the next higher key than the given entry's. */
	public Entry<K, V> successor(Entry<K, V> e) {
		return e == null ? null : wrap(higherEntry(e.getKey()));
	}

	/** The entry with the greatest key below the given one, or equal to it if inclusive. */
	public Entry<K, V> getPrecedingEntry(K key, boolean inclusive) {
		return wrap(inclusive ? floorEntry(key) : lowerEntry(key));
	}

	/** The entry with the least key above the given one, or equal to it if inclusive. */
	public Entry<K, V> getSuccessingEntry(K key, boolean inclusive) {
		return wrap(inclusive ? ceilingEntry(key) : higherEntry(key));
	}
}
