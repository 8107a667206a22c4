/*
 * Reads sentence pairs of a parallel text from a binary-file cluster domain opened from a meta
 * file. Each entry of the "sentences" type holds both sentences in one string, which is split at a
 * pipe into two trimmed halves. A cursor lets callers read by number, or walk forward with
 * getNextSentencePair after reset; getSentencePair moves the same cursor.
 */
package de.galridor.asv.paralleltext;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.BinFile_ClusterDomain;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

/**
 * liefert bzw. setzt Texte darauf bearbeitbar auf Satzniveau
 */
public class BiLingTextSource {
	/**
	 * String.split treats this as a regular expression, so the pipe is escaped; "Hallo | Hello"
	 * yields "Hallo " and " Hello".
	 */
	String sentenceSeparator="\\|";
	String FileName;
	boolean ready;
	
	ClusterDomain cd;
	InstanceType Sentences;
	Attribute attr_StringData;
	InstanceType SentenceIndex;
	Attribute attr_chapter,attr_vers;

	int actualSentenceNumber;
	
	/**
	 * gibt Anzahl der Saetze im Korpus zurueck
	 * @return
	 */
	public int getMaxSentenceNumber() {
		return (int)cd.getLastLocalID(Sentences);
	}
	
	public BiLingTextSource(String fileName) {
		FileName=fileName;
		cd=new BinFile_ClusterDomain();
		cd.initFromMetaFile(fileName);
		cd.prepareAllEntityTypes();
		Sentences=cd.getInstanceType("sentences");
		if (Sentences!=null) attr_StringData=Sentences.getAttribute("stringdata");
		SentenceIndex=cd.getInstanceType("index");
		if (SentenceIndex!=null) {attr_chapter=SentenceIndex.getAttribute("chapter");attr_vers=SentenceIndex.getAttribute("vers");}
		// The source is ready only when all three attributes were found; a missing type leaves its
		// attributes null.
		if ((attr_StringData!=null)&&(attr_chapter!=null)&&(attr_vers!=null)) ready=true; else ready=false;
		actualSentenceNumber=0;
	}
	
	/**
	 * liefert den Satzpaar nr=actual_sentence_number
	 * Format des Satzpaares: String arr[0]=LangX-Satz
	 * 										arr[1]=LangY-Satz
	 * bei nicht erfolgreichem liest "null"
	 * @return
	 */
	public String[] getSentencePair(int actualSentenceNumber) {
		this.actualSentenceNumber=actualSentenceNumber;
		
		String[] sentence=null;
		
		Instance inst=cd.getInstance(Sentences,this.actualSentenceNumber);
		if (inst==null) return null;
		String data=(String)(inst.getAttributeValue(attr_StringData));
		if (data==null) return null;
		
		sentence=data.split(sentenceSeparator);
		// Exactly two parts are accepted, so a text with no pipe or with two pipes returns null.
		if (sentence.length!=2) {sentence=null;return null;}
		
		sentence[0]=sentence[0].trim();
		sentence[1]=sentence[1].trim();
		
		return sentence;
		
	}
	
	public void reset() {
		// The cursor is set one below the first ID, so the next getNextSentencePair reads the
		// first ID.
		actualSentenceNumber=(int)cd.getFirstLocalID(Sentences)-1;
	}
	
	public String[] getNextSentencePair() {
		long maxSentenceNumber=cd.getLastLocalID(Sentences);
		String[] pair=null;
		// IDs that give no pair are skipped; with cursor 98 and last ID 100, if 99 and 100 both
		// fail, null is returned and the cursor stays at 100.
		while ((actualSentenceNumber<maxSentenceNumber)) {
			actualSentenceNumber++;
			pair=getSentencePair(actualSentenceNumber);
			if (pair!=null) break;
		}
		return pair;
	}

	
	
	/**
	 * noch nicht umgesetzt, liefert immer null
	 */
	public String[] getSentencePair(int start,int end) {
		
		return null;
	}
	
	
	
	public boolean isReady() {
		return ready;
	}
	
	public void closeSource() {
		cd.closeDomain();
	}

	public int getActualSentenceNumber() {
		return actualSentenceNumber;
	}
	
	
}
