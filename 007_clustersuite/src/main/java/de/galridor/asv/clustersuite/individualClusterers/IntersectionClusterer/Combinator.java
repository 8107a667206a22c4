/*
 * Enumerates every k-element combination of an item array one at a time, keeping k descending
 * indices into a copy of the items as its only state. The constructors start the indices at n-1,
 * n-2, …, n-k. next and nextAsList return the items at the current indices and then call
 * generateNextState, which steps the indices down to the next combination or clears hasMore once
 * (k-1, …, 0) has been returned. size computes the binomial coefficient separately from this
 * state, and callers check hasNext before each call to next.
 */
package de.galridor.asv.clustersuite.individualClusterers.IntersectionClusterer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** implementiert den combination Algorithmus
 * 
 * 
 */
public class Combinator {


    private Object[] items = null;
    private int k;
    private int n;
    private int[] countBuffer = null;
    private boolean hasMore = true;

    private Combinator() {
    }

    /**
     * Nimmt alle m\ufffdglichen Kombinationen aus den Objekten items und der
     * Anzahl k
     * @param items      das Object-Array
     * @param k          Anzahl der Elemente, die gew\ufffdhlt werden sollen
     */
    public Combinator(Object[] items, int k) {

        // An empty item array is rejected even when k is 0; a k of 0 with non-empty items yields
        // exactly one empty combination.
        if ((items == null) ||
                (items.length == 0) ||
                (items.length < k) ||
                (k < 0)) {
            throw new IllegalArgumentException("In Combinator.Combinator(Object[](items)=" +
                    items + ",int(k)=" + k + ") incorrect arguments given, please check it!");
        }

        this.items = items;

        this.k = k;
        this.n = this.items.length;
        // Each index starts as high as possible while staying strictly descending, e.g. n=4, k=2
        // gives [3,2].
        this.countBuffer = new int[this.k];
        for (int i = 0; i < k; i++) {
            this.countBuffer[i] = this.n - i - 1;
        }
    }

    public Combinator(Collection items, int k) {

        if ((items == null) ||
                (items.size() == 0) ||
                (items.size() < k) ||
                (k < 0)) {
            throw new IllegalArgumentException("In Combinator.Combinator(Collection(items/size)" +
                    "=" + items +  "/" + (items == null ? 0 : items.size()) + 
                    ",int(k)=" + k + ") incorrect arguments given, please check it!");
        }
        // Items are copied in the collection's iteration order, and that order fixes which index
        // means which item.
        this.items = new Object[items.size()];
        int j = 0;
        for (Iterator it = items.iterator(); it.hasNext(); j++) {
             this.items[j] = it.next() ;
        }

        this.k = k;
        this.n = this.items.length;
        this.countBuffer = new int[this.k];
        for (int i = 0; i < k; i++) {
            this.countBuffer[i] = this.n - i - 1;
        }
    }


    /**
     * Computed in double, so large results avoid int overflow but may not be exact.
     */
    public double size() {
        double result = 1;
        int k2 = Math.min(k, n - k);
        /* nutzt die Symmetrie: n \ufffdber k = n \ufffdber (n-k) */
        for (int j = 0; j < k2; j++) {
            // For n=5, k=3, k2 becomes 2, and the loop gives 5/2=2.5, then 2.5*4/1=10, which is 5
            // choose 3.
            result *= (double) (n - j) / (k2 - j);
        }
        return result;
    }


    /**
     * Returns null once hasMore is false; otherwise it builds the current combination before
     * advancing.
     */
    public Object[] next() {
        Object[] retVal = null;
        if (hasMore) {

            retVal = new Object[k];
            for (int i = 0; i < retVal.length; i++) {
                retVal[i] = items[countBuffer[i]];
            }
            generateNextState();
        }
        return retVal;
    }

    public List nextAsList() {
        ArrayList retVal = null;
        if (hasMore) {

                retVal = new ArrayList(k);
            for (int i = 0; i < k; i++) {
                retVal.add(items[countBuffer[i]]);
            }
            generateNextState();
        }
        return retVal;
    }


    /**
     * For n=4, k=2 the indices go [3,2], [3,1], [3,0], [2,1], [2,0], [1,0]. After [1,0] no
     * position can decrease, so hasMore becomes false after six combinations.
     */
    private void generateNextState() {
        for (int i = k - 1; i >= 0; i--) {
            if (decreaseIndex(i)) {
                resetIndizesAfter(i);
                hasMore = true;
                return;
            }
        }
        hasMore = false;
    }


    private boolean decreaseIndex(int pos) {
        // Position pos needs room for k-pos-1 smaller distinct indices after it, so its lowest
        // allowed value is k-pos-1.
        if (countBuffer[pos] > k - (pos + 1)) {
            countBuffer[pos]--;
            return true;
        }
        return false;
    }


    private void printCountBuffer(String sth) {
        System.out.print(sth + " countBuffer : [ ");
        for (int i = 0; i < k; i++) System.out.print(countBuffer[i] + " ");
        System.out.println("]");
    }


    /**
     * Sets each later position to one below its predecessor, restarting those positions at their
     * highest descending values.
     */
    private void resetIndizesAfter(int pos) {
        for (int i = pos + 1; i < k; i++) {
            countBuffer[i] = countBuffer[pos] - (i - pos);
        }
    }

    public boolean hasNext() {
        return hasMore;
    }

    /**
     * Fills the list with 1 to n and prints each combination on its own line, e.g. "4 3" first for
     * n=4, k=2.
     */
    public static void main(String[] args) {

        if (args.length < 2) {
            System.out.println(" Eingabe: \"n k\" bedeutet n \ufffdber k");
            System.exit(-1);
        }
        int n = Integer.parseInt(args[0]);
        int k = Integer.parseInt(args[1]);
        ArrayList startMenge = new ArrayList(n);
        for (int i = 1; i <= n; i++) {
            startMenge.add(new Integer(i));
        }

        Combinator comb = new Combinator(startMenge, k);
        System.out.println(" Berechne Ergebnisse f\ufffdr " + n + " \ufffdber " + k);
        System.out.println(" Es gibt " + comb.size() + " M\ufffdglichkeiten " + k + " Elemente aus " + n + " Elemnten auszuw\ufffdhlen:");
        while (comb.hasNext()) {
            List auswahl = comb.nextAsList();
            for (Iterator it = auswahl.iterator(); it.hasNext();) {
                System.out.print(" " + it.next());
            }
            System.out.println("");
        }

    }

}
