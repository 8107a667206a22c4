package de.galridor.asv.filesort;

/**
 * Holds one line of an input file together with the number of that file.
 * The FileSortLine class is the base for this.
 *
 */
public class FileSortHeapElement implements Comparable {
    /**
     * Tells the heap which reader refills this slot. compareTo ignores it.
     */
    int fileNr;
    
    FileSortLine line;
    
    public FileSortHeapElement(String line, String separator, int fileNr) {
        this.fileNr = fileNr;
        this.line = new FileSortLine(line,separator);
    }
    
    
    public int compareTo(Object o) {
        return line.compareTo(((FileSortHeapElement)o).line);
    }
}
