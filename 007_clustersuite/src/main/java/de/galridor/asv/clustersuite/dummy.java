/*
 * Empty class whose constructor and main method do nothing.
 */
package de.galridor.asv.clustersuite;

public class dummy {

	public dummy() {
	}
	
	public static void main(String[] args) {
	}

}
