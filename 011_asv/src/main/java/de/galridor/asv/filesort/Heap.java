package de.galridor.asv.filesort;

/**
 * <b>Class Heap</b> - a min-heap built on an array.
 * 
 * Call the constructor with the element array or call init; subclasses
 * remove elements by working on the protected array and calling downHeap.
 */

public class Heap {
    
    /**
     * Children of i sit at 2i+1 and 2i+2, and the root holds the smallest element.
     */
    protected Comparable[] heap;
    
    /**
     * Index of the last valid element; -1 for an empty array.
     */
    protected int lastElement;
    
    
    /**
     * Constructor, must be initialized by the method <b>init</b>
     */
    public Heap() {
    }
    
    /**
     * Initializes the heap with the given array and  <b>makes the heap</b>
     * 
     * @param array - the elements which should be contained in this heap
     */
    public Heap(Comparable[] array) {
        init(array);
    }
    
    /**
     * Initializes the heap with the given array and  <b>makes the heap</b>
     * 
     * @param array - the elements which should be contained in this heap
     */
    protected void init(Comparable[] array) {
        heap = array;
        lastElement = array.length-1;
        makeHeap();
    }
    
    /**
     * buils the heap with all elements
     *
     */
    private void makeHeap() {
        // Starts at the parent of the last element, since leaves are already heaps. For example,
        // lastElement 6 gives i = 2, 1, 0.
        for(int i = (lastElement-1)/2; i >= 0; i--) downHeap(i);
    }
    
    /**
     * takes one element of the array as head element and compares this
     * to the existing children. If it is greater than its smallest child, it swaps these positions.
     * Additionally it calls this method recursively on the subtree of that child
     * 
     * @param head - the index of the head of the actual tree
     */
    protected void downHeap(int head) {
        int leftSon = 2*head+1;
        int rightSon = leftSon+1;
        
        if (lastElement < leftSon) return;
        
        // is there a right son ?
        if (lastElement >= rightSon) {
            int smallestSon=leftSon;
            
            // is rightSon smaller than leftSon?
            if (heap[leftSon].compareTo(heap[rightSon])>0) {
                smallestSon = rightSon;
            }
            
            // smaller than the smallest son  -> exchange entry with child
            if (heap[head].compareTo(heap[smallestSon])>0) {
                exchange(head, smallestSon);
            }
            downHeap(smallestSon);
        } else {
            // only a left son: exchange with it if it is smaller than the head
            if (heap[head].compareTo(heap[leftSon])>0) {
                exchange(head, leftSon);
            }
        }
    }
    
    private void exchange(int head, int smallestSon) {
        //save head entry
        Comparable temp;
        temp = heap[head];
        heap[head] = heap[smallestSon];
        heap[smallestSon] = temp;
    }
}
