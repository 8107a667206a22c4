package de.galridor.asv.paralleltext;

/**
 * intern gehaltenes Interface, um z.B. Satz in Woerter zu zerlegen
 * b.w. die "Original-Woerter"-Grenzen zu ermitteln
 *
 */
public interface SentenceLemmatizer {
	//vllt steht hier nur die Bezeichnung einer
	//eigenen Methode (statisch), um für jede vom Satz vom Lemmatizer auf eintsprechende Mehode zu
	//verweisen!
}
