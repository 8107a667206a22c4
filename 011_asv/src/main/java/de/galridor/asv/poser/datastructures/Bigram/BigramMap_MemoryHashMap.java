/*
 * Keeps bigram counts in memory in a Trove long-to-int hash map, packing each pair of IDs into one
 * long key. A custom hashing strategy spreads both halves of the key. maxCapacity is only stored
 * and reported here and never checked on insert, so any limit depends on callers such as
 * BigramMap_2Levels comparing size() against it.
 */
package de.galridor.asv.poser.datastructures.Bigram;

import gnu.trove.TLongHashingStrategy;
import gnu.trove.TLongIntHashMap;
import gnu.trove.TLongIntIterator;

public final class BigramMap_MemoryHashMap  extends BigramMap_Abstract{
	
	
	private TLongIntHashMap x;


	
	private int maxCapacity = Integer.MAX_VALUE;
	
	/**
	 * 1 << 31 -1
	 */
	protected static final long AndMask = 0x7FFFFFFF;
	
	
	protected static final TLongHashingStrategy DEFAULTSTRATEGY = new TLongHashingStrategy() {
		private static final long serialVersionUID = -686545700114645302L;

		
		public final int computeHashCode(long key) {
		
			// mixes the bit-reversed left id with the right id
			int leftID = (int)((key >>> 32));
			int rightID = (int)(key);

			// Shift binds tighter than xor, so this is (reverse(left) >> 1) ^ right. For left 1
			// and right 5, reverse gives 0x80000000, the arithmetic shift gives 0xC0000000, and
			// the result is 0xC0000005. The low bits of the left ID thus end up in the high bits
			// of the hash.
			return  Integer.reverse(leftID)>>1 ^ rightID;
		}
	};
	public static long sizeForMemory(long minsizeInMB,float loadfactor) {
		if(loadfactor>=1||loadfactor<=0||minsizeInMB<=0)
			throw new IllegalArgumentException();
		long sumsize = 0;
		// With minsizeInMB 1000 and loadfactor 0.5 this is 1000 / 1.04 / 26, about 36.98, which
		// the cast truncates to 36.
		sumsize = (long)(minsizeInMB/(1.04d)/(13f/loadfactor));
		return sumsize;
	}
	/**
	 * Max best is {@link Integer#MAX_VALUE}
	 * Will take effect immediately.
	 * @param maxcapacity
	 */
	public void setMaxCapacity(int maxcapacity){
		// Only negative values are rejected. BigramMap_2Levels reads the capacity once at
		// construction, so a later change does not affect a wrapper that already exists.
		if (maxcapacity<0)throw new IllegalArgumentException();
		this.maxCapacity = maxcapacity;
	}
	
	/**
	 * @return actual used max capacity
	 */
	public int getMaxCapacity(){
		return maxCapacity;
	}
	
	public BigramMap_MemoryHashMap(){
		this(10000,.6f,DEFAULTSTRATEGY);
	}
	public BigramMap_MemoryHashMap(int initialcapacity){
		this(initialcapacity,.6f,DEFAULTSTRATEGY);
	}
	
	public BigramMap_MemoryHashMap(int intialcapacity,float loadfactor,TLongHashingStrategy strategy){
		x =  new TLongIntHashMap(intialcapacity, loadfactor, strategy);
		
	}
	/**
	 * Uses the Default Hashstrategy 
	 * @param intialcapacity
	 * @param loadfactor
	 */
	public BigramMap_MemoryHashMap(int intialcapacity,float loadfactor){
		this(intialcapacity,loadfactor,DEFAULTSTRATEGY);
	}

	@Override
	public int size() {
		return x.size();
	}

	@Override
	public final void incCount(int leftVerticeID, int rightVerticeID) {
		
		long key = createKey(leftVerticeID, rightVerticeID);
		
		// increment returns false when the key is absent, and the pair is then stored with count
		// 1.
		if (!x.increment(key)) {
			x.put(key, 1);
		}
	}
	
	@Override
	public int getCount(int leftVerticeID, int rightVerticeID) {
		
		long key = createKey(leftVerticeID, rightVerticeID);

		return x.get(key);
	}

	@Override
	public void putCount(int leftVerticeID, int rightVerticeID, int count) {
		
		long key = createKey(leftVerticeID, rightVerticeID);
		
		// A count of 0 is stored as an entry of its own and counts toward size(), although
		// getCount cannot tell it from a missing key.
		x.put(key, count);
	}

	@Override
	public BiMapIterator_inMemory iterator() {
		return new BiMapIterator_inMemory(x.iterator());	
	}
	
	public void clear(){
		x.clear();
	}

	@Override
	public void close() throws Exception {
		x.clear();
		// After close the map reference is null, so any further call on this object throws a
		// NullPointerException.
		x = null;
	}

	protected final long createKey(int leftVerticeID, int rightVerticeID) {
		// The left ID fills the upper 32 bits and the right ID's low 31 bits fill the lower half,
		// so (3,5) becomes 3*2^32+5. Every left ID decodes back unchanged, but a negative right ID
		// loses its sign bit.
		return ((long)leftVerticeID)<<32 | (rightVerticeID&AndMask);
	}
	
	public class BiMapIterator_inMemory implements BigramIterator{

		TLongIntIterator iterator;
		public BiMapIterator_inMemory(TLongIntIterator iter){
			iterator = iter;
		}
		
		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public int getSrc() {
			return (int)(iterator.key() >>> 32);
		}

		@Override
		public int getDst() {
			// Masks with the same 31 bits as createKey, so the decoded right ID is never negative.
			return (int)(iterator.key() & AndMask);
		}

		@Override
		public void advance() {
			iterator.advance();
		}

		@Override
		public int getCount() {
			return iterator.value();
		}
	}
}
