package de.galridor.asv.fileutils.sort;

import java.util.Comparator;

/**
 * Compares lines as produced by FileSort.getLine, column by column in sortOrder.
 */
public class LinesComparator implements Comparator 
{
	/**Every sort column needs to have a sort type specified, here held at the column's index.
	 * s for string
	 * d or f for double
	 * i for integer
	 * l for long
	 * These sort in ascending order; D, F, I, L and S sort the same types in reversed order.
	 */
	protected char [] columnTypes = null;
	/**Denotes the order in which columns have to be sorted.
	 */
	protected int [] sortOrder = null;
	/**Direction for null or missing columns; 1 sorts them after
	 * present values.
	 */
	public static int NULL_SORT_DIR = 1;
	/**
	 * If this is true, only the specified columns are 
	 * considered for the uniqueness of a row/line.
	 */
	protected boolean unique = false;
	/**
	 * Whether sorting of strings should be caseSenitive or not.
	 * Default is false.
	 */
	protected boolean caseSenitive = false;
	
	public LinesComparator (int [] order, char [] types, boolean un, boolean caseSensitive)
	{
		sortOrder = order;
		columnTypes = typesByColumn (order, types);
		unique = un;
		caseSenitive = caseSensitive;
	}
	
	/**
	 * types[k] is the type of column order[k]; the result holds each sort column's type at the
	 * column's index, and 0 for columns that are not sorted on.
	 */
	public static char [] typesByColumn (int [] order, char [] types)
	{
		int last = 0;
		for (int col : order)
			last = Math.max (last, col);
		char [] byColumn = new char [last+1];
		for (int k = 0; k < order.length; k++)
			byColumn [order[k]] = types [k];
		return byColumn;
	}
	
	public void setUnique (boolean un)
	{
		unique = un;
	}
	
	public void setCaseSensitive (boolean c)
	{
		caseSenitive = c;
	}

	protected int compareColumns (Object [] ob1, Object [] ob2, int col)
	{	
		// A column missing from both lines counts as equal. A column missing or null in only one
		// line sorts by NULL_SORT_DIR, by default after present values.
		if (col >= ob1.length && col >= ob2.length)
			return 0;
		
		if (ob1 == null || col >= ob1.length)
			return 1 * NULL_SORT_DIR;
		if (ob2 == null || col >= ob2.length)
			return -1 * NULL_SORT_DIR;
		Object o1 = ob1[col];
		Object o2 = ob2[col];
		if (o1 == null)	
			return 1 * NULL_SORT_DIR;
		if (o2 == null)
			return -1 * NULL_SORT_DIR;
		/* Compare as strings if either value is a string */
		if (o1 instanceof String || o2 instanceof String)
		{
			// If either value failed to parse, the column is compared as text: ascending for
			// lower-case s, i, d, f and l, reversed for other type letters.
			if (columnTypes [col] == 's' || columnTypes [col] == 'i' || columnTypes[col] == 'd' || columnTypes[col] == 'f' || columnTypes[col] == 'l')
			{
				if (!caseSenitive)
				{
					// Case-insensitive order with a case-sensitive tie-break, so "Abc" and "abc"
					// never compare equal and both survive a unique sort.
					int comp = o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
					if (comp == 0)
						return o1.toString().compareTo(o2.toString());
					else
						return comp;
				}
				return o1.toString().compareTo(o2.toString());
			}
			else
			{
				return -1 * o1.toString().compareTo(o2.toString());
			}
		}
		if (o1 instanceof Integer && o2 instanceof Integer)
		{
			if (columnTypes[col] == 'i')
				return ((Integer)o1).compareTo((Integer)o2);
			else
				return -1 * ((Integer)o1).compareTo((Integer)o2);
		}
		if (o1 instanceof Long && o2 instanceof Long)
		{	if (columnTypes [col] == 'l')
				return ((Long)o1).compareTo((Long)o2);
			else
				return -1 * ((Long)o1).compareTo((Long)o2);
		}
		if (o1 instanceof Double && o2 instanceof Double)
		{	if (columnTypes [col] == 'd' || columnTypes [col] == 'f')
				return ((Double)o1).compareTo((Double)o2);
			else
				return -1 * ((Double)o1).compareTo((Double)o2);
		}
		// Values of different number classes compare equal.
		return 0;
	}
	
	/**
	 * Null lines sort after non-null ones; this is what moves unfilled cache slots to the end.
	 */
	public int compare (Object o1, Object o2)
	{	if (o1 == null && o2 == null)
			return 0;
		else if (o1 == null)
			return 1;
		else if (o2 == null)
			return -1;
		Object [] ob1 = (Object[])o1;
		Object [] ob2 = (Object[])o2;
		int comp = 0;
		for (int i = 0; i < sortOrder.length; i++)
		{
			comp = compareColumns (ob1, ob2, sortOrder [i]);
			if (comp != 0)
				return comp * (sortOrder[i]+1);
		}
		/**
		 * Without unique sort, lines equal on the sort columns are
		 * ordered by the rest of the line after the highest sort column; a line with more columns
		 * is larger than one with fewer columns.
		 */
		if (comp == 0 && !unique && ob1.length > columnTypes.length && ob2.length > columnTypes.length)
		  return ob1[columnTypes.length].toString().compareTo(ob2[columnTypes.length].toString());
		else if (comp == 0 && !unique && ob1.length > columnTypes.length)
			return 1;
		else if (comp == 0 && !unique && ob2.length > columnTypes.length)
			return -1;
		return 0;
			
	}
}
