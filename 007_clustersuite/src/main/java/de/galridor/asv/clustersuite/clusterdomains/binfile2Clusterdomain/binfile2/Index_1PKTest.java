/*
 * JUnit 3 tests for the Index_1PK_intKeys contract, run against a PositiveIndex_Memory built on
 * indextest.idx. setUp deletes that file before building the index, and tearDown closes the index
 * and deletes the file, so each test starts with an empty index. The tests cover containsKey, get,
 * put, size, remove, key order through getFirst/getNext/getLast, flush and reserveNewKey.
 * testBigRW loads key/value lines from indexinput.txt with the inner reader class, writes the
 * index back in key order to indexoutput.txt, and compares that file line by line with
 * indexoutputreference.txt.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

public class Index_1PKTest extends TestCase {
	
	Index_1PK_intKeys index;
	File testIndexFile=new File("indextest.idx");
	File testInputFile=new File("indexinput.txt");
	File testOutputReferenceFile=new File("indexoutputreference.txt");
	File testOutputFile=new File("indexoutput.txt");
	/**
	 * Negative offset that testput passes to put, which must reject it with an exception.
	 */
	long wrongValue=-13;
    
    public static void main (String[] args) {
        TestRunner.run (Index_1PKTest.class);
    }
    
    public Index_1PKTest (String name) {
        super (name);
    }
    
    protected void setUp ()throws Exception {
    	super.setUp();
    	// Deleting first means a file left by an earlier run, for example one whose tearDown never
    	// ran, cannot add keys to the fresh index.
    	testIndexFile.delete();
    	
        //create an new (non pregnant) indexfile, truncating an existing
 	    index=new PositiveIndex_Memory (testIndexFile);   	    
        
    }
    
    protected void tearDown ()throws Exception {
    	super.tearDown();
    	// The index is closed before its file is deleted, so the next setUp finds no file.
    	index.close();
    	testIndexFile.delete();
    }
    
    
    public void testcontainsKey(){
    	index.put(1,10);
    	assertEquals("1 should exist",true,index.containsKey(1));
    	assertEquals("2 should not exist",false,index.containsKey(2));
    	assertEquals("-3 should not exist",false,index.containsKey(-3));
    	
    	index.put(3,12);
    	
    	assertEquals("3 should exist",true,index.containsKey(3));
    	assertEquals("2 should not exist",false,index.containsKey(2));
    	
    }
    
    
    public void testget(){
    	try {
    		// Any Exception counts as a pass, so the exception type is not checked. fail() throws
    		// an Error, not an Exception, so this catch does not hide a failure.
    		index.get(0);
    		fail("should have thrown an exception because key 0 does not exist");
    	}
    	catch (Exception e) { };
    	
    }
    
    
    public void testFlush(){
    	// flush is called on an empty index and again after a put, and the stored offset 10 must
    	// still be readable afterwards.
    	index.flush();
    	index.put(10,10);
    	index.flush();
    	assertEquals("flushed has modified contents of index",10l,index.get(10));
    }
    
    public void testPutGetSize(){
    	assertEquals("index is empty so must be 0",0,index.size());
    	index.put(1, 11l);
    	assertEquals("1 index 1 / 11",1,index.size());
    	assertTrue("1 index 1 / 11",index.containsKey(1));
    	assertEquals("1 index 1 / 11",11l,index.get(1));
    	
    	index.put(6 , 66l);
    	assertEquals("2 index 6 / 66",2,index.size());
    	assertTrue("6 / 66",index.containsKey(6));
    	assertEquals("6 / 66",66l,index.get(6));
    	
    	try {index.get(3);
    		fail("key 3 does not exists, so now an exception should have been risen");
    	} catch(Exception e ){};
    	
    	// A second put on key 6 replaces its offset with 99 and leaves size at 2.
    	index.put(6 , 99l);
    	assertEquals("2 index 6 / 99",2,index.size());
    	assertTrue("6 / 99",index.containsKey(6));
    	assertEquals("6 / 99",99l,index.get(6));
    	
    	// The rejected negative put must add nothing; the size of 3 after key 3 is added shows
    	// that.
    	try {index.put(4,-935793);
    		fail("negative values are not allowed, should have risen an exception");
    		} catch (Exception e){};
    		
    	// Offset 2147483657 lies above the int range, so this checks that offsets are kept as full
    	// longs.
    	index.put(3, (long)Integer.MAX_VALUE+10l);
    	assertEquals("3 index 3 / Integer.MAX_VALUE+10",3,index.size());
    	assertTrue("3 / Integer.MAX_VALUE+10",index.containsKey(3));
    	assertEquals("3 / Integer.MAX_VALUE+10",(long)Integer.MAX_VALUE+10l,index.get(3));
  
    	// Removing key 6 takes the size from 3 to 2.
    	index.remove(6);
    	assertEquals("removed key 6 so now 2 keys should exist ",2,index.size());
    	assertFalse("6 should not exist",index.containsKey(6));
    }
    
    /**
     * helpclas which provides an interface for reading a file
     * that syntax is like "<key><tab><value>"
     * 
     *
     */
    class inputTestfileReader 
    {
    	
    	class KeyValuePair
    	{
    		int key;
    		long value;
    		KeyValuePair(int Key,long Value){
    			key=Key;
    			value=Value;
    		}
    		@Override
    		public
    		String toString(){
    			return "Key: "+getKey()+"\t" +"Value: "+getValue();
    		}

    		@Override
    		public 
    		boolean equals(Object arg0){
    			if(arg0 == null || !(arg0 instanceof KeyValuePair))
    				return false;
    			KeyValuePair comp=(KeyValuePair) arg0;
    			if((comp.getKey()==getKey())&&(getValue()==comp.getValue()))
    				return true;
    			else return false;
    		}

    		public int getKey() {
    			return key;
    		}

    		public void setKey(int key) {
    			this.key = key;
    		}

    		public long getValue() {
    			return value;
    		}

    		public void setValue(long value) {
    			this.value = value;
    		}
    	};
    	
    	BufferedReader input;
    	KeyValuePair actualPair=null;
    	
    	public inputTestfileReader(File file){
    		try {
    			input=new BufferedReader(new FileReader(file));
    		} catch(FileNotFoundException e){
    			throw new RuntimeException("could not open textfile "+file,e);
    		}
    	}
    	
    	public 
    	boolean hasNext()
    	{
    		// actualPair holds one pair read ahead; hasNext reads only when that slot is empty, so
    		// repeated calls consume no lines.
    		if(actualPair !=null) return true;
    		
    		actualPair=getNext();
    		
    		if(actualPair != null)
    			return true;
    		else
    			return false;
    	}
    	
    	KeyValuePair interpreteLine(String line)
    	{
    		if(line==null)
    			return null;
    		KeyValuePair result=null;
    		// Splits on runs of whitespace, so "5\t55" gives ["5","55"]. Tokens after the second
    		// are ignored. Fewer than two tokens, or a token that fails to parse (as the empty
    		// first token of an indented line does), gives null.
    		String pairs[]=line.split("\\s+");
    		if(pairs.length<2)
    			return null;
    		
    		try {
    			int key=Integer.parseInt(pairs[0]);
    			long value=Long.parseLong(pairs[1]);
    			result=new KeyValuePair(key,value);
    			return result;
    		} catch(Exception e){
    			return null;
    		}
    	}
    	
    	private
		KeyValuePair getNext()
		{
			KeyValuePair result=null;
			String line=null;
			// Lines that yield no pair are skipped until a pair is found or the file ends; an
			// IOException is treated like end of file.
			do {
				try {
					line = input.readLine();
				} catch(IOException e){
					return null;
				}
				if (line == null)
					return null;

				result = interpreteLine(line);

			} while (result == null);
			return result;
		}

    	public 
    	KeyValuePair next()
    	{
    		// Returns the buffered pair and reads the next one ahead. Without an earlier hasNext,
    		// the first call returns null because actualPair starts as null.
    		KeyValuePair result=actualPair;
    		actualPair=getNext();
    		return result;
    	}
    	
    	public
    	void close()
    	{
    		try {
    			input.close();
    		} catch(IOException e){
    			throw new RuntimeException("couldn't close inputtextfile" + input, e);
    		}
    	}
    }
    
    void writePairsToFile(File file)
    {
    	BufferedWriter output = null;
    	try { 
    		output = new BufferedWriter(new FileWriter(file, false));
    	} catch(IOException e){
    		throw new RuntimeException("couldnt write into file"+file,e);
    	}
    	long value=0;
    	// getFirst throws on an empty index, as testGetFirstLastAndLoops expects, so at least one
    	// key must be present before this is called.
    	int start=index.getFirst();
    	int end=index.getLast();
    	int key=start;
    	
    	do {
    		value=index.get(key);
    		try {
    			output.write(key + "\t" + value + "\n");
    		} catch (IOException e) {
				throw new RuntimeException("could not write to outputfile, has nothing to do with test",e);
			}
    		
    		// The end check comes before getNext because getNext(getLast()) is expected to throw.
    		if(key==end)
    			break;
    		
    		key=index.getNext(key);
    	} while(true);
    	
    	try {
			output.close();
		} catch(IOException e){
			throw new RuntimeException("couldn't close outputfile "+file,e);
		}
		
    }
    
    public void testGetFirstLastAndLoops(){
    	try {	index.getFirst(); 	fail("An KeyNotFoundException should have been thrown");
    	} catch (Exception e){}
    	try {	index.getLast(); 	fail("An KeyNotFoundException should have been thrown");
    	} catch (Exception e){}
    	try {	index.getNext(10); 	fail("An KeyNotFoundException should have been thrown");
    	} catch (Exception e){}
    	try {	index.hasNext(10); 	fail("An KeyNotFoundException should have been thrown");
    	} catch (Exception e){}

    	index.put(1,11l);
    	index.put(2,22);
    	index.put(7,55);
    	index.put(5,66);
    	index.put(4,44);
    	index.put(6,99);
    	
    	int key=index.getFirst();
    	// Runs size()-1 steps; with keys 1,2,4,5,6,7 it moves five times from 1 to 7, which must
    	// then equal getLast.
    	for(int i=1;i<index.size();i++)
    		{
    			assertEquals("key should exist", true, index.containsKey(key));
    			assertEquals("key should exist", true, index.hasNext(key));	
        		key=index.getNext(key);
        	}
    	assertEquals("key should exist", true, index.containsKey(key));
    	assertEquals("after envoking getNext() size() times (beginning at getFirst() it should be getLast()",index.getLast(),key);
    	
    	try {
    		index.getNext(index.getLast()); 	fail("An KeyNotFoundException should have been thrown, while invoking getnNext(getLast())");
    	} catch(Exception e){
    		
    	}
    	
    }
    
    public void testBigRW(){
    	inputTestfileReader reader = new inputTestfileReader(testInputFile);
    	inputTestfileReader.KeyValuePair pair=null;
    	try {
    	while(reader.hasNext()){
    		pair=reader.next();
    		index.put(pair.getKey(),pair.getValue());
    	}
    	} finally {
    	reader.close();
    	}
    	reader=null;
    	
    	writePairsToFile(testOutputFile);
    	// reader reads the reference file and referenceReader reads the freshly written output.
    	reader = new inputTestfileReader(testOutputReferenceFile);
    	inputTestfileReader referenceReader = new inputTestfileReader(testOutputFile);
    	inputTestfileReader.KeyValuePair referencePair=null;
    	
    	try {
    	// The loop stops at the shorter file; the assert after it checks that both ran out
    	// together, so extra or missing lines fail.
    	while(reader.hasNext()&& referenceReader.hasNext()){
    		pair=reader.next();
    		referencePair=referenceReader.next();
    		
    		assertEquals("pairs must be equal",referencePair,pair);
    	}
    	
    	assertEquals("both should not have more elements(hasnext?)",referenceReader.hasNext(),reader.hasNext());
    	} finally {
    	referenceReader.close();
    	reader.close();
    	}
    }

    
    public void testput(){
    	index.put(1,11);
    	index.put(2,12);
    	index.put(6,16);
    	index.put(4,14);
    	// Putting again on an existing key with a new non-negative offset must not throw.
    	index.put(2,22);
    	
    	try {
    		index.put(2,wrongValue);
    		fail("put failed to throw an exception for negative value ");
    	} catch(Exception e){};
    	
    }
    
    
    public void testReserveNewKey(){
    	// Two calls in a row must give different keys, and a third reserved key must not already
    	// be in the (empty) index.
    	assertFalse("Reserve should return different values",index.reserveNewKey()==index.reserveNewKey());
    	assertFalse("reserved key exists already",index.containsKey(index.reserveNewKey()));
    }
    
}
