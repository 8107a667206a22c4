package de.galridor.asv.poser.datastructures.Utils;

import de.galridor.asv.poser.datastructures.Bigram.BigramWriter;
import de.galridor.asv.poser.statistic.AbsolutMeasure;
import de.galridor.asv.poser.statistic.CooccurenceFilter;
import de.galridor.asv.poser.statistic.CooccurenceFilter_SigThereshold;
import de.galridor.asv.poser.statistic.SignificanceMeasure;

/**
 * <h4>Abstracte Klasse zum erweitern von BigramWriter um Significance Filter und Measure.</h4>
 * Speichert jedoch nicht mehr. Sondern liefert nur die Parameter.
 */
public abstract class BigramWriter_SignificanceFilter implements BigramWriter {

	/**
	 * Subclasses use both on every putCount; the setters refuse null, but subclass constructors
	 * assign them directly.
	 */
	protected SignificanceMeasure measure;
	protected CooccurenceFilter filter;

	/**
	 * Standard der verwendet wird.
	 * 
	 * @return CooccurenceFilter_SigThereshold mit 1.
	 */
	public static final CooccurenceFilter DefaultFilter() {
		// Each call returns a new instance, so writers never share one filter object.
		return new CooccurenceFilter_SigThereshold(1.0);
	}

	/**
	 * Liefert den jetzigen Filter.
	 * @return der jetzige Filter
	 */
	public CooccurenceFilter getFilter() {
		return filter;
	}

	/**
	 * L√§dt den Filter.
	 * @param newFilter filter welche verwendet werden soll
	 */
	public void setFilter(CooccurenceFilter newFilter) {
		if (newFilter == null) {
			throw new IllegalArgumentException();
		}
		filter = newFilter;
	}

	/**
	 * Liefert die derzeitig verwendete Signifikanz Funktion. 
	 * @return verwendete Signifikanz Funktion
	 */
	public SignificanceMeasure getMesure() {
		return measure;
	}

	/**
	 * L√§dt eine Signifikanz Funktion. 
	 * @param newMesure zu verwendende Signifikanz Funktion
	 */
	public void setMesure(SignificanceMeasure newMesure) {
		if (newMesure == null) {
			throw new IllegalArgumentException();
		}
		measure = newMesure;
	}

	/**
	 * Liefert die standard Signifikanz Funktion welche verwedet wird.
	 * @return AbsolutMeasure
	 */
	public static final SignificanceMeasure DefaultMesure() {
		// Each call returns a new instance, like DefaultFilter().
		return new AbsolutMeasure();
	}
}
