package de.galridor.asv.coocc;

/**
 * A dump of a two column file (word number, string) as BinFileStrColPreparer writes it:
 * <ul>
 * <li><i>.idx</i> one int per word number 1 .. highest word: the byte offset in .bin where the
 * strings of that word end.
 * <li><i>.bin</i> the strings of each row, in file order, each as DataOutputStream.writeUTF
 * writes it.
 * <li><i>.meta</i> the first word number that has rows (see MetaData).
 * </ul>
 */
public interface BinFileStrCol {
}
