/*
 * Holds one lookahead map of relations. hasNext fills next on demand through
 * generateNextFromtDataEntities, and an empty map ends the iteration. next hands out the map and
 * clears the field, so the following hasNext fills it again. Data entity iterators are collected
 * together with their source and destination type numbers in three lists that stay aligned by
 * index.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2.DataEntityIterator_PK1;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class BinFile_BinaryRelationIterator implements BinaryRelationIterator {

	ArrayList dataEntityIterators;
	ArrayList sourceInstanceTypeNumbers;
	ArrayList destinationEntityTypeNumbers;
	boolean notSymetricANDinversnavigable;
	boolean getFromSourceRequest;
	int maxelements, maxsize;
	BinFile_BinaryRelationType brt;
	Map next;
	
	DataEntityIterator_PK1 genNext_datEntIt;
	Iterator genNext_binRelSecondKeyMapIt;
	Iterator genNext_BinRelIt;

	boolean genNext_continue;
	

	/**
	 * -1 is returned instead of a count.
	 */
	public int size() {
		return -1;
	}

	public boolean hasNext() {
		if (next == null) {
			generateNextFromtDataEntities();
		}
		if (next.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	void generateNextFromtDataEntities() {
		/*
		 * idea:
		 * - use the DataEntityIterators prepared by the getBinaryRelations* methods
		 * - use a 2nd iteration over the resulting BinaryRelation-map-iterator
		 */
	}
	
	public Map next() {
		if (!hasNext()) {
			throw new NoSuchElementException("NiX mehr da ;) (BinFile_BinaryRealtionIterator");
		}
		Map result = next;
		next = null;
		return result;
	}

	BinFile_BinaryRelationIterator(BinFile_BinaryRelationType brt, 
			boolean getFromSourceRequest, int maxelements, int maxsize) {
		this.brt = brt;
		this.maxelements = maxelements;
		this.maxsize = maxsize;
		next = null;
		// True only for asymmetric types that support inverse navigation; the value is computed
		// once here from the type.
		notSymetricANDinversnavigable = !brt.isSymmetrical() && brt.isInverseNavigationSupported();
		this.getFromSourceRequest = getFromSourceRequest;
		dataEntityIterators = new ArrayList();
		sourceInstanceTypeNumbers = new ArrayList();
		destinationEntityTypeNumbers = new ArrayList();
		
		genNext_continue = false;
		
	}
	void addDataEntityIterator(
				DataEntityIterator_PK1 dataIt, 
				int sourceTypeNumbers, 
				int destinationTypeNumber) {
		// Iterators with no elements are not stored, so every stored entry has data and all three
		// lists grow together.
		if (dataIt.hasNext()) {
			dataEntityIterators.add(dataIt);
			sourceInstanceTypeNumbers.add(new Integer(sourceTypeNumbers));
			destinationEntityTypeNumbers.add(new Integer(destinationTypeNumber));
		}
	}
}
