/*
 * Keeps mesh points in an ExtendedTreeMap keyed by each point's getKey() value. Every lookup hands
 * the work to one of that map's entry-navigation methods, unwraps the entry's value, and returns
 * null when no entry comes back. Iteration runs over the map's values view. main is a console demo
 * that fills a set and prints the results of each query.
 */
package de.galridor.asv.poser.datastructures;

import java.util.Iterator;

public class DefaultMeshPointSet<T extends MeshPoint> implements
		MeshPointSet<T>, Iterable<T> {

	/**
	 * The key is the point's getKey() value, boxed as a Double when the point is inserted.
	 */
	ExtendedTreeMap<Double, T> map = new ExtendedTreeMap<Double, T>();

	@Override
	public void addMeshPoint(T entry) throws IllegalArgumentException {
		map.put(entry.getKey(), entry);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getFirstMeshPoint() {
		// An empty map, or any case where the map returns no entry, gives null rather than an
		// exception.
		ExtendedTreeMap.Entry e = map.firstEntry_2();
		if (e != null) {
			return (T) e.getValue();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getLastMeshPoint() {
		ExtendedTreeMap.Entry e = map.lastEntry_2();
		if (e != null) {
			return (T) e.getValue();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getNextMeshPoint(T mp) {

		// Finds the entry stored under mp's current key and returns the point in the entry that
		// follows it. The result is null when no following entry exists.
		ExtendedTreeMap.Entry next = map.successor(map.getEntry(new Double(mp
				.getKey())));
		if (next != null) {
			return (T) next.getValue();
		}
		return null;

	}

	@SuppressWarnings("unchecked")
	@Override
	public T getSmallerEqualMeshPoint(double key, boolean equal) {
		// Passes key and equal unchanged to getPrecedingEntry. main calls this with key 10 and
		// with key 1, once with equal true and once with equal false.
		ExtendedTreeMap.Entry smaller = map.getPrecedingEntry(key, equal);
		if (smaller != null) {
			return (T) smaller.getValue();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getGreaterEqualMeshPoint(double key, boolean equal) {
		// The mirror of getSmallerEqualMeshPoint; main calls it with keys 10 and 15.
		ExtendedTreeMap.Entry greater = map.getSuccessingEntry(key, equal);
		if (greater != null) {
			return (T) greater.getValue();
		}
		return null;
	}

	@Override
	public boolean hasMeshPoints() {
		return map.size() > 0;
	}

	@Override
	public void insertMeshPoint(T entry) {
		// Does the same as addMeshPoint here; no separate placement logic runs.
		addMeshPoint(entry);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public Iterator<T> iterator() {
		// Order, and any support for removal, are those of the map's values view.
		return map.values().iterator();
	}

	/**
	 * Builds points with token counts 1, 6, 7, 10, 11, 15, 64 and 111, adds them out of order,
	 * then prints the set, the first and last points, and the neighbour queries.
	 */
	public static void main(String args[]) {
		DefaultMeshPointSet<UnigramStatistic> list = new DefaultMeshPointSet<UnigramStatistic>();
		UnigramStatistic tokens1 = new UnigramMeshPoint();
		tokens1.setTokens(1D);
		UnigramStatistic tokens10 = new UnigramMeshPoint();
		tokens10.setTokens(10D);
		UnigramStatistic tokens15 = new UnigramMeshPoint();
		tokens15.setTokens(15D);
		UnigramStatistic tokens7 = new UnigramMeshPoint();
		tokens7.setTokens(7D);
		UnigramStatistic tokens6 = new UnigramMeshPoint();
		tokens6.setTokens(6D);
		UnigramStatistic tokens11 = new UnigramMeshPoint();
		tokens11.setTokens(11D);
		new UnigramMeshPoint().setTokens(31D);
		UnigramStatistic tokens64 = new UnigramMeshPoint();
		tokens64.setTokens(64D);
		UnigramStatistic tokens111 = new UnigramMeshPoint();
		tokens111.setTokens(111D);
		list.addMeshPoint(tokens6);
		list.addMeshPoint(tokens10);
		list.addMeshPoint(tokens15);
		list.addMeshPoint(tokens7);
		list.addMeshPoint(tokens1);
		list.addMeshPoint(tokens11);
		list.addMeshPoint(tokens64);
		// The same object is added a second time, so its key repeats.
		list.addMeshPoint(tokens64);
		list.addMeshPoint(tokens111);
		System.out.println("All in " + list);
		for (UnigramStatistic mp : list) {
			System.out.println(mp);
		}
		System.out.println("\nFirst\t" + list.getFirstMeshPoint());
		System.out.println("Last\t" + list.getLastMeshPoint());
		System.out.println("SmallerEqual10\t"
				+ list.getSmallerEqualMeshPoint(10D, true));
		System.out.println("SmallerNotEqual10\t"
				+ list.getSmallerEqualMeshPoint(10D, false));
		System.out.println("GreaterEqual10\t"
				+ list.getGreaterEqualMeshPoint(10D, true));

		System.out.println("GreaterNotEqual10\t"
				+ list.getGreaterEqualMeshPoint(10D, false));

		System.out.println("GreaterNotEqual15\t"
				+ list.getGreaterEqualMeshPoint(15D, false));

		System.out.println("SmallerNotEqual1\t"
				+ list.getSmallerEqualMeshPoint(1D, false));

		String treei = new String("Hallo");
		StringBuilder tsb = new StringBuilder("Hallo");
	
		// String.equals matches only another String, so comparing with a StringBuilder prints
		// false.
		System.out.println(treei.equals(tsb));
	}

}
