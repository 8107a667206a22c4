/*
 * Implements the bulk copy operations that every bigram map shares, defaulting to no capacity
 * limit, plus a printout of how the stored counts are spread. Each putAll variant walks a
 * BigramReader's iterator and feeds every pair to the subclass's putCount, so they store whatever
 * the subclass's putCount does. In the shown maps putCount replaces a count rather than adding to
 * it, so when two source pairs land on one key, the later one wins.
 */
package de.galridor.asv.poser.datastructures.Bigram;

public abstract class BigramMap_Abstract  implements BigramWriter,BigramMap{

	public BigramMap_Abstract() {
	}
	
	@Override
	public void putAll(BigramReader bmp) throws Exception {
		if (bmp==null) {
			throw new IllegalArgumentException();
		}
		// The iterator must be advanced before reading, because getSrc, getDst and getCount report
		// the element reached by the last advance.
		BigramIterator bi = bmp.iterator();
		int leftVerticeID, rightVerticeID, count;
		leftVerticeID = rightVerticeID= count =0 ;
		while (bi.hasNext()) {
			bi.advance();
			leftVerticeID = bi.getSrc();
			rightVerticeID = bi.getDst();
			count = bi.getCount();
			this.putCount(leftVerticeID, rightVerticeID, count);
		}
	}

	@Override
	public void putAllSymmetric(BigramReader bmp) throws Exception {
		if (bmp==null) {
			throw new IllegalArgumentException();
		}
		BigramIterator bi = bmp.iterator();
		int leftVerticeID, rightVerticeID, count;
		leftVerticeID = rightVerticeID= count =0 ;
		while (bi.hasNext()) {
			bi.advance();
			leftVerticeID = bi.getSrc();
			rightVerticeID = bi.getDst();
			count = bi.getCount();
			this.putCount(leftVerticeID, rightVerticeID, count);
			// A self-pair such as (4,4) is written twice to the same key, and a source holding
			// both (a,b) and (b,a) leaves whichever direction came last.
			this.putCount(rightVerticeID,leftVerticeID, count);
		}
	}

	@Override
	public void putAllInverse(BigramReader bmp) throws Exception {
		if (bmp==null) {
			throw new IllegalArgumentException();
		}
		BigramIterator bi = bmp.iterator();
		int leftVerticeID, rightVerticeID, count;
		leftVerticeID = rightVerticeID= count =0 ;
		while (bi.hasNext()) {
			bi.advance();
			leftVerticeID = bi.getSrc();
			rightVerticeID = bi.getDst();
			count = bi.getCount();
			this.putCount(rightVerticeID, leftVerticeID, count);
		}
	}

	@Override
	public int getMaxCapacity() {
			return Integer.MAX_VALUE;
	}

	@Override
	public int getPreferedSize() {
		// This calls the overridable getMaxCapacity, so a subclass that caps its capacity also
		// lowers its preferred size.
		return getMaxCapacity();
	}

	public void printstatistics() {
	
			
			try {
				long[] number = new long[10];
				long[] mass = new long[10];
				long lastmass = 0;
				long lastnumber = 0;
				long totalmass = 0;
				long totalnumber = 0;
				long value;				
				int x; 
				totalnumber = this.size();
		
				
				BigramIterator iterator  = this.iterator();
				int leftVerticeID,rightVerticeID,count;
				leftVerticeID = rightVerticeID = count = 0;
				while (iterator.hasNext()) {
					iterator.advance();
					x = iterator.getCount();
					
					// i becomes the bucket index (roughly log2 of the count)
					int i;
					// Bucket i holds counts in [2^i, 2^(i+1)), so 1 goes to bucket 0, 3 to bucket
					// 1 and 5 to bucket 2. Any count of 512 or more runs all nine shifts without
					// reaching zero and lands in bucket 9.
					for (i = 0; i < number.length-1; i++) {
						x = x >>> 1;
						if (x==0) {
							break;
						}
					}
										
					value = iterator.getCount();
					number[i]++;
					mass[i] += value;
					totalmass+=value;
				}
				lastmass = 0;
				lastnumber = 0;
				// Rows are printed from bucket 9 down, starting with the labels high=1024 and
				// low=512 and halving both per row. The second line of each row is cumulative.
				int high = 1<<number.length;
				int low = high>>1;
				for (int i = number.length-1; i >= 0; i--) {
					
					
					// For an empty map both totals are 0, so the percentages print as NaN. Any
					// exception thrown while iterating is caught below and only printed.
					System.out.printf("%5d>count>=%5d #:%6d  cv:%8d  #%6.2f%%  cv:%6.2f%%\n",high,low,number[i],mass[i],100d*number[i]/(float)totalnumber,100d*mass[i]/(float)totalmass);
					lastmass+=mass[i];
					lastnumber+=number[i];
					
					System.out.printf("      count>=%5d #:%6d  cv:%8d  #%6.2f%%  cv:%6.2f%%\n",low,lastnumber,lastmass,100d*lastnumber/(float)totalnumber,100d*lastmass/(float)totalmass);
					
					low = low>>1;
					high = high >> 1;
				}
								
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		
	}
}
