package de.galridor.asv.filesort;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.NumberFormatter;

/**
 * One line of the string. This line is divided by the given separation.
 * All columns of this line have a type different from the others, possibly.
 *
 * @see FileSort#sortTypes
 */
public class FileSortLine implements Comparable {
	/**
	 * The columns in this context are parted to meet the desired type of the column, and provide a suitable comparators of this certain type.
	 */
	private List cols = null;

	/**
	 * The line as string.
	 */
	private String line;

	/**
	 * The decimal formatter for the column type float.
	 * Because there are many other number formats, this class enables countries for widely thousand and decimal separator.
	 */
	protected static NumberFormatter float_formatter;

	/**
	 * The decimal formatter for the column type double.
	 * Because there are many other number formats, this class enables countries for widely thousand and decimal separator.
	 */
	protected static NumberFormatter double_formatter;

	public FileSortLine(String line, String separator) {
		init(line, separator);
	}

	/**
	 * Parses a file of strings which are constructed by any character order.
	 * Separates each string by an adjustable splitting string, normal the short {@code \t}.
	 *
	 * @param line string of anything without separation character(s).
	 * @param separator column separation defining character(s).
	 */
	private void init(String line, String separator) {
		this.line = line;
		// The separator is a regular expression, so "|" would have to be escaped. split also drops
		// trailing empty fields, e.g. "a\tb\t\t" gives 2 fields.
		String[] fields = line.split(separator);
		if (fields == null || fields.length < 1)
			throw new IllegalArgumentException("Wrong line format: Too few columns. line: ["
					+ line + "]");
		if (fields.length < FileSort.sortTypes.length) {
			// restore trailing empty fields dropped by split
			int n = fields.length;
			fields = Arrays.copyOf(fields, FileSort.sortTypes.length);
			Arrays.fill(fields, n, fields.length, "");
		}
		int length = fields.length;
		int length1 = FileSort.sortTypes.length;
		try {
			cols = new ArrayList();
			// Only the first sortTypes.length fields are converted. The rest are stored as
			// strings, so the index in cols always equals the column index.
			for (int i = 0; i < FileSort.sortTypes.length; i++) {
				// Lower-casing ignores direction while parsing; compareTo uses the case of the
				// type to choose ascending or descending order.
				switch (Character.toLowerCase(FileSort.sortTypes[i])) {
				case 'i':
					// force int
					cols.add(Integer.valueOf(fields[i]));
					break;
				case 'f':
					// force float
					if(float_formatter == null)
						cols.add(Float.valueOf(fields[i]));
					else
						cols.add((Float) float_formatter.stringToValue(fields[i]));
					break;
				case 'd':
					// force double
					if(double_formatter == null)
						cols.add(Double.valueOf(fields[i]));
					else
						cols.add((Double) double_formatter.stringToValue(fields[i]));
					break;
				case 's':
					// force String
					cols.add(fields[i]);
					break;
				case '-':
					// don't use this column as sort criteria.
					cols.add(fields[i]);
					break;
				default:
					throw new SortTypeException("Unknown 'type' (not 'i/I', 'f/F', d/D', 's/S' or '-') in FileSort.sortTypes: "+FileSort.sortTypes[i]);
				}
			}
			// put only put non-sort element into list
			for (int i = FileSort.sortTypes.length; i < fields.length; i++) {
				cols.add(fields[i]);
			}
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("Wrong line format: First column not a word number.");
		} catch (ParseException pe) {
			throw new IllegalArgumentException("float or double format: ");
		}
	}

	@Override
	public int compareTo(Object o) {
		// make to be FileSortLine instance
		FileSortLine curLine = (FileSortLine) o;
		Object objHere, objThere;
		// the result of compareTo(), in and before the latest loop
		// to save the value in the sort columns for returning
		int column = 0;
		int retcode = 0;
		// Columns are compared in sortOrder sequence and the first non-zero result decides, e.g.
		// {2,1,0} compares column 2, then 1, then 0.
		for (int i = 0; i < FileSort.sortOrder.length; i++) {
			// the column we want to sort
			column = FileSort.sortOrder[i];
			// abbreviations
			objHere = cols.get(column);
			objThere = curLine.cols.get(column);

			// compare after the type of the column
			switch (FileSort.sortTypes[column]) {
			case 's':
				// ascending order
				retcode = ((String) objHere).compareTo((String) objThere);
				break;
			case 'S':
				// upper case type: descending order
				retcode = -((String) objHere).compareTo((String) objThere);
				break;
			case 'i':
				retcode = ((Integer) objHere).compareTo((Integer) objThere);
				break;
			case 'I':
				retcode = -((Integer) objHere).compareTo((Integer) objThere);
				break;
			case 'f':
				retcode = ((Float) objHere).compareTo((Float) objThere);
				break;
			case 'F':
				retcode = -((Float) objHere).compareTo((Float) objThere);
				break;
			case 'd':
				retcode = ((Double) objHere).compareTo((Double) objThere);
				break;
			case 'D':
				retcode = -((Double) objHere).compareTo((Double) objThere);
				break;
			// Columns marked '-' never influence the order.
			case '-':
				/* doesn't matter */
				retcode = 0;
				break;
			default:
				throw new SortTypeException("Unknown 'type' (not 'i/I', 'f/F', d/D', 's/S' or '-') in FileSort.sortTypes: "+FileSort.sortTypes[i]);
			}
			// if column sorted, then return one of the correct sign(-1/1)
			if(retcode != 0)
				return retcode;
		}
		// only here, if all columns equally were sorted
		return 0;
	}

	public String toString() {
		// Returns the line exactly as it was read, so the output keeps the original number
		// formatting.
		return line;
	}

}
