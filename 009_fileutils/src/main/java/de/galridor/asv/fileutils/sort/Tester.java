/*
 * Prints whether test.txt counts as sorted, sorts it with an ExternalMergeSort on tab-separated
 * fields, then prints the check again.
 */
package de.galridor.asv.fileutils.sort;

import java.io.File;

public class Tester {

  public static void main(String[] args) {
    try {
      String file = "test.txt";
      char[] coltypes = { 'i', 'i', 'I' };
      int[] sortorder = { 0, 2, 1 };
      FileSort sorter = new ExternalMergeSort();
      sorter.setColumnTypes(coltypes);
      sorter.setSortOrder(sortorder);
      sorter.setInFieldSep("\t");
      System.out.println(sorter.isSorted(new File(file)));
      sorter.sort(file);
      System.out.println(sorter.isSorted(new File(file)));
    } catch (Exception e) {
      // Any exception from setup, checking or sorting is only printed, and main then returns
      // normally.
      e.printStackTrace();
    }
  }

}
