/*
 * Streams the relations of one binary relation type in batches. It turns the DataEntity records of
 * every registered DataEntityIterator into BinFile_BinaryRelation objects with global source and
 * destination IDs. hasNext builds a batch map, and next hands that map out and clears it, so the
 * following hasNext builds the next batch. A batch ends when the element count or the estimated
 * byte size reaches its limit. The genNext_ fields keep the positions of the three nested loops,
 * so the following batch resumes exactly where the last one stopped.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntityIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates over all DataEntityIterators from {@link BinFile_BinaryRelationFile} and produces
 * an collection of {@link BinFile_BinaryRelation}
 *
 */
public class BinFile_BinaryRelationIterator implements BinaryRelationIterator {

	/**
	 * These are three parallel lists: index i of both type-number lists belongs to the iterator at
	 * index i, and all three shrink together when that iterator is exhausted.
	 */
	ArrayList                         dataEntityIterators;
	ArrayList                          sourceInstanceTypeNumbers;
	ArrayList                          destinationEntityTypeNumbers;
	boolean                            notSymetricANDinversnavigable;
	boolean                            getFromSourceRequest;
	int                                maxelements, maxsize;
	BinFile_BinaryRelationType         brt;
	/**
	 * The current batch, keyed by the global ID of the far end of each relation. null means no
	 * batch has been built yet, and an empty map means no data is left.
	 */
	Map                                next;

	// vars für genNext wegen verschachtelter loops.
	DataEntityIterator          genNext_datEntIt;
	/**
	 * Iterators over the second-key maps of the current DataEntity map and over the DataEntity
	 * values of the current second key. null means the level must be reopened from its parent.
	 */
	Iterator                    genNext_binRelSecondKeyMapIt, genNext_BinRelIt;
	/**
	 * Set when a batch stops mid-iteration, so the loop conditions re-enter the saved inner
	 * iterators even when the outer ones report no further elements.
	 */
	boolean                     genNext_continue;

	public int size() {
		return -1;
	}

	public boolean hasNext() {
		if (next==null) generateNextFromtDataEntities();
		if (next.size()==0) return false;//hat keine Daten mehr
		return true;
	}

	void generateNextFromtDataEntities() {
		int elements=0, memSize=0, sourceTypeNumber, destinationTypeNumber;
		// Estimated per-relation overhead in bytes, added to the plain data length. With 3
		// attributes it is 4*8+3*8 = 56, so a relation with 100 bytes of data counts as 156.
		int overheadsize = 4*8+brt.getAttributeCount()*8;
		boolean stop=false;
        BinFile_BinaryRelation newrelation;
        DataEntity entity;
        int [] IDKeys;

		next = new LinkedHashMap();
		// Works from the last registered iterator backwards. Finished iterators are removed at
		// their index, so a resumed call starts again at the same iterator it stopped in.
		for (int i=dataEntityIterators.size()-1;i>=0&&!stop;i--) {
			sourceTypeNumber        = ((Integer)sourceInstanceTypeNumbers.get(i)).intValue();
			destinationTypeNumber   = ((Integer)destinationEntityTypeNumbers.get(i)).intValue();
            if (genNext_datEntIt==null) genNext_datEntIt=(DataEntityIterator)dataEntityIterators.get(i);

            while (!stop && (genNext_datEntIt.hasNext() || genNext_continue) ) { //ein DataEntityIterator: den Source-IDKey vom FirstIterator ist bei alle gleich, man muß nur über die SecondKeys iterieren

                if (genNext_binRelSecondKeyMapIt==null) genNext_binRelSecondKeyMapIt= genNext_datEntIt.next().values().iterator();
                while (!stop && (genNext_binRelSecondKeyMapIt.hasNext() || genNext_continue)) { // einzelne SeconKeys
                    if (genNext_BinRelIt==null) genNext_BinRelIt=((Map)genNext_binRelSecondKeyMapIt.next()).values().iterator();

                    while (!stop && genNext_BinRelIt.hasNext()) { // Daten für einzelne SeconKeys. Da nicht sortiert und es keine Indexe gibt muß komplett durchsucht werden
                        entity=(DataEntity)genNext_BinRelIt.next();
                        newrelation=null;
                        IDKeys=entity.getIDKeys();
                        // For a directed relation with inverse navigation, the sign of the second
                        // ID key gives the direction. Positive keys are read as source to
                        // destination, and negative keys as inverse entries.
                        if (notSymetricANDinversnavigable) {
                            if (getFromSourceRequest) {
                                if (IDKeys[1]>0) {
                                    newrelation = new BinFile_BinaryRelation(brt);
                                    newrelation.setGlobalSourceID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(IDKeys[0],sourceTypeNumber));
                                    newrelation.setGlobalDestinationID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(IDKeys[1],destinationTypeNumber));
                                }
                            } else {
                                // A destination request uses only negative keys. With IDKeys = {7,
                                // -3}, the source becomes local ID 3 of the source type and the
                                // destination becomes local ID 7 of the destination type.
                                if (IDKeys[1]<0) {
                                    newrelation = new BinFile_BinaryRelation(brt);
                                    newrelation.setGlobalSourceID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(-IDKeys[1],sourceTypeNumber));
                                    newrelation.setGlobalDestinationID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(IDKeys[0],destinationTypeNumber));
                                }
                            }
                        } else {
                            newrelation = new BinFile_BinaryRelation(brt);
                            newrelation.setGlobalSourceID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(IDKeys[0],sourceTypeNumber));
                            newrelation.setGlobalDestinationID( BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(IDKeys[1],destinationTypeNumber));
                        }

                        if (newrelation!=null) {
                            newrelation.setDataEntity(entity);
                            newrelation.setChanged(false);
                            newrelation.setDataEntityExpanded(false);
                            // The map key is the ID at the end opposite to the one asked about. A
                            // repeated key replaces the earlier relation in the map, but elements
                            // is still counted.
                            if (getFromSourceRequest) {
                                next.put(new Long(newrelation.getGlobalDestinationID()),newrelation);
                            } else {
                                next.put(new Long(newrelation.getGlobalSourceID()),newrelation);
                            }
                            elements++;
                            memSize+=newrelation.getDataEntity().getPlainData().length+overheadsize;
                            if (elements>=maxelements || memSize>=maxsize) { // neue Runde
                                stop=true;
                                genNext_continue=true;
                            }
                        }
                    }
                    // A level's iterator is dropped and the continue flag cleared only after that
                    // level is fully consumed; after a stop, both are kept for resumption.
                    if (!stop) {
                        genNext_continue=false;
                        genNext_BinRelIt = null;
                    }
                }
                if (!stop) {
                    genNext_continue=false;
                    genNext_binRelSecondKeyMapIt = null;
                }
            }
            if (!stop) { // DataEntityIterator durch, typen entfernen
                genNext_continue=false;
                genNext_datEntIt = null;
                destinationEntityTypeNumbers.remove(i);
                sourceInstanceTypeNumbers.remove(i);
                dataEntityIterators.remove(i);
            }
		}
	}

	/**
	 * Returns the pending batch and resets next to null. Throws NoSuchElementException once no
	 * relations remain.
	 */
	public Map next() {
		Map temp;
		if (!hasNext())
			throw new NoSuchElementException("NiX mehr da ;) (BinFile_BinaryRealtionIterator");
		temp=next;
		next=null;
		return temp;
	}

	BinFile_BinaryRelationIterator(BinFile_BinaryRelationType brt, boolean getFromSourceRequest, int maxelements
                                  ,int maxsize) {
		this.brt=brt;
		this.maxelements=maxelements;
		this.maxsize=maxsize;
		next=null;

		// falls es NICHT bidirectional ist, dann darf mit der Source nicht verglichen werden, da eine Relation immer nur von der Source weg geht
		notSymetricANDinversnavigable = !(brt.isSymmetrical()) && brt.isInverseNavigationSupported();
		this.getFromSourceRequest = getFromSourceRequest;
		dataEntityIterators = new ArrayList();
		sourceInstanceTypeNumbers = new ArrayList();
		destinationEntityTypeNumbers = new ArrayList();
		genNext_continue=false;
	}

	void addDataEntityIterator(
		DataEntityIterator dataIt, int sourceTypeNumbers, int destinationTypeNumber) {
		// Iterators without elements are never registered, so the batch loop never has to skip
		// them.
		if (dataIt.hasNext()) {
			dataEntityIterators.add(dataIt);
			sourceInstanceTypeNumbers.add(new Integer(sourceTypeNumbers));
			destinationEntityTypeNumbers.add(new Integer(destinationTypeNumber));
		}
	}

}
