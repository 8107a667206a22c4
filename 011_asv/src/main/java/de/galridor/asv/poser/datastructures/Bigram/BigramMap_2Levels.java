package de.galridor.asv.poser.datastructures.Bigram;

/**
 * A pair is routed to the first level while that level has room, and to the second level once it
 * is full.
 */
public final class BigramMap_2Levels extends BigramMap_Abstract {

	BigramMap_Abstract firstLevelMap;
	/**
	 * Maximum capacity of firstLevelMap, read once at construction.
	 */
	int firstLevelMap_maxEntries;
	
	BigramMap_Abstract secondLevelMap;
	
	/* counting stuff */
	long allLookups = 0;
	long firstLevelHits =0 ;
	int splittingthereshold;

	@Override
	public int getMaxCapacity() {
		// The sum is done in long so that two large capacities clamp instead of wrapping. For
		// example, MAX_VALUE + 10 gives MAX_VALUE, not a negative number.
		return (int) Math.min(Integer.MAX_VALUE, (long) firstLevelMap.getMaxCapacity()+secondLevelMap.getMaxCapacity());
	}

	@Override
	public int getPreferedSize() {
		return firstLevelMap.getPreferedSize();
	}
	
	/**
	 * New bigrams go to the firstLevelMap until it reaches its max capacity,
	 * further new bigrams go to the secondLevelMap.
	 * @param firstLevelMap
	 * @param secondLevelMap
	 */
	public BigramMap_2Levels(BigramMap_Abstract firstLevelMap,BigramMap_Abstract secondLevelMap) {
		this.firstLevelMap = firstLevelMap ;
		// The capacity is read once here. A later change to the first level's maximum does not
		// change routing in this map.
		firstLevelMap_maxEntries = firstLevelMap.getMaxCapacity();
		this.secondLevelMap = secondLevelMap;
		splittingthereshold = 0;
	}
	

	@Override
	public int getCount(int leftVerticeID, int rightVerticeID) throws Exception {
		allLookups ++;
		int x = firstLevelMap.getCount(leftVerticeID, rightVerticeID);
		// A first-level count of 0 counts as absent, so the lookup falls through to the second
		// level.
		if (x == 0) {
			//NOT IN FIRST
			return secondLevelMap.getCount(leftVerticeID, rightVerticeID);
		}else{
			//IN FIRST
			firstLevelHits ++;
			return x;
		}
	}

	@Override
	public void incCount(int leftVerticeID, int rightVerticeID)
			throws Exception {
		allLookups ++;
		int x = firstLevelMap.getCount(leftVerticeID, rightVerticeID);

		if (x != 0) {
			//in first
			firstLevelHits ++;
			 firstLevelMap.putCount(leftVerticeID, rightVerticeID, x+1);
		} else {
			// The second level is only consulted for incCount once the first level is full. While
			// the first level has room, a pair missing from it starts there at 1.
			if (firstLevelMap.size() < firstLevelMap_maxEntries) {
				// nicht in Erster.
				firstLevelHits++;
				firstLevelMap.putCount(leftVerticeID, rightVerticeID, x+1);
			} else {			
				secondLevelMap.incCount(leftVerticeID, rightVerticeID);
			}
		}
	}

	@Override
	public BigramIterator iterator() throws Exception {
		// Iteration yields all first-level pairs, then all second-level pairs.
		return new BiMapIterator_2Leveled(firstLevelMap.iterator(), secondLevelMap.iterator());
	}

	@Override
	public int size() throws Exception {
		return firstLevelMap.size()+secondLevelMap.size();
	}
	
	public BigramReader getFirstLevelMap() {
		return firstLevelMap;
	}
	public BigramReader getSecondLevelMap() {
		return secondLevelMap;
	}
	
	/**
	 * Puts the value to the secondLevelMap, unless count[leftID,rightID] is already in the firstLevelMap,
	 * then it will only be updated there.
	 * The correct way to use put and inc is nessesary if working on one bigramMap.
	 * 
	 */
	@Override
	public void putCount(int leftVerticeID, int rightVerticeID, int count)
			throws Exception {
		allLookups ++;
		if (firstLevelMap.getCount(leftVerticeID, rightVerticeID)!=0) { 		
			firstLevelHits++;
			firstLevelMap.putCount(leftVerticeID, rightVerticeID, count);
		} else {			
			// putCount never places a new pair into the first level, even when that level has
			// room.
			secondLevelMap.putCount(leftVerticeID, rightVerticeID, count);
		}
	}
	
	public long getAllLookups() {
		return allLookups;
	}

	public long getFirstLevelHits() {
		return firstLevelHits;
	}
	
	public float getFirstLevelCoverage(){
		// Float division, so before any lookup this gives 0f/0, which is NaN.
		return (float)firstLevelHits/allLookups;
	}

	@Override
	public void clear() throws Exception {
		firstLevelMap.clear();
		secondLevelMap.clear();
	}
	
	@Override
	public void close() throws Exception {
	
	}
	
	@Override
	public void printstatistics() {
		firstLevelMap.printstatistics();
		secondLevelMap.printstatistics();
		System.out.printf("Efficiency: FirstLevelHits / allLookups = %6.3f",(double)firstLevelHits/allLookups);
	}
	
	/**
	 * Iterates over the firstLevelMap first, then over the secondLevelMap.
	 */
	public class BiMapIterator_2Leveled implements BigramIterator{
		
		BigramIterator firstIterator;
		BigramIterator secondIterator;
		
		/**
		 * true. if iterator is on firstLevelMap
		 */
		boolean useFirstIterator = true;

		public BiMapIterator_2Leveled(BigramIterator firstIterator,BigramIterator secondIterator) {
			this.firstIterator = firstIterator;
			this.secondIterator = secondIterator;
		}
		
		@Override
		public void advance() throws Exception {
			// Only the current iterator moves. The switch to the second one happens in hasNext, so
			// hasNext must be called before each advance.
			if(useFirstIterator){
				firstIterator.advance();
			}else{
				secondIterator.advance();
			}
		}

		@Override
		public int getCount() throws Exception {
			return useFirstIterator?firstIterator.getCount():secondIterator.getCount();
		}

		@Override
		public int getDst() throws Exception {
			return useFirstIterator?firstIterator.getDst():secondIterator.getDst();
		}

		@Override
		public int getSrc() throws Exception {
			return useFirstIterator?firstIterator.getSrc():secondIterator.getSrc();
		}

		@Override
		public boolean hasNext() throws Exception {
			if (useFirstIterator) {
				if (firstIterator.hasNext()) {
					return true;
				}else{
					// The switch is permanent. After it, all getters read from the second
					// iterator.
					useFirstIterator = false;
				}
			}
			return secondIterator.hasNext();
		}
	}
}
