/*
 * Runs one shared set of JUnit 3 tests against BufferedBinFile_PK1 for six record sizes: 10, 300,
 * 0, -1, -2 and -3. The abstract nested class holds the tests and their helpers. Each concrete
 * subclass opens a store in setUp and reports the same size through getSize, so the helpers build
 * and compare entities to match. tearDown closes and deletes the files after every test, so each
 * test starts on an empty store. testBigRW loads key/value lines from indexinput.txt, dumps the
 * store to indexoutput.txt and compares that dump with indexoutputreference.txt.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BinFile_PK1Test {

	/**
	 * Every fixture uses this same base name, so the store must be empty again after tearDown, as
	 * testPutGetSize's first assertion (size 0) requires.
	 */
	public static String filename ="Binfile_PK1Test";
	/**
	 * Relative paths, resolved against the working directory; testBigRW reads the input and
	 * reference files and overwrites the output file.
	 */
	public static File testInputFile = new File("indexinput.txt");
	public static File testOutputFile = new File("indexoutput.txt");
	public static File testOutputReferenceFile = new File("indexoutputreference.txt");
	
	
	/**
	 * Subclasses supply the store under test and the record size; every public test method here
	 * runs once per subclass.
	 */
	abstract public static class generalBinFilePK1Test extends TestCase {

		abstract BinFile_PK1 getbinFile();
		
		protected void tearDown() throws Exception {
			super.tearDown();
			// The files are closed before they are deleted, so the store can finish writing before
			// its files go away.
			getbinFile().closeFiles(BinFile_PK1.FLUSH_ONLYSTORETODISK);
			getbinFile().deleteFiles();
		}
		
		public void testNothing(){
			//simply do nothing
		}
		/*
		 * generates an "Entity" for the input (int, String)
		 * @param result if this is null, a new DataEntity is generated, otherwise the given one is overwritten
		 * @param key int-key
		 * @param value string to write
		 * @return DataEntity with the correct key, size and data ressets it
		 */
		static DataEntity generateDataEntity(DataEntity result, int key, String value, int size){
			if (result==null)
				result = new DataEntity(1);
			result.setID1Key(key);
			byte[] newdata = value.getBytes();
			// Any negative size means variable length, taken from the text's own byte count; for
			// example, "11" with -1 gives 2.
			if (size<0)
				size=newdata.length;
			// The buffer is replaced only when it is absent or shorter than the text, and the new
			// one holds text length plus size bytes; "11" with size 10 gives 12 bytes.
			if (result.getPlainData()==null ||  result.getPlainData().length < newdata.length)
				result.setPlainData(new byte[newdata.length+size],0);
			// At most size bytes are copied, so size 0 copies nothing and "11" with size 10 copies
			// 2.
			System.arraycopy(newdata, 0, result.getPlainData(), 0, Math.min(size, newdata.length));
			// Marks size bytes as used; past the copied text these bytes hold whatever the buffer
			// had, which is zeros in a freshly allocated one.
			result.setPlainData(result.getPlainData(), size);
			return result;
		}
		
		/*
		 * compares only first (byte)length bytes of the two arrays, general used with "getBytes" of "Strings" for easier testing
		 * only returns true, if these bytes are exactly the same
		 */
		private static boolean equalBytes(byte[] a, byte[] b, int length){
			// The caller must keep length within both arrays; a length of 0 always gives true.
			for (int i=0;i<length; i++){
				if (a[i]!=b[i])
					return false;
			}
			return true;
		}
		
		/*
		 * compares only bytes used of a DataEntity with the bytes of the Parameter reference
		 */
		static boolean equal(DataEntity de1, String reference, int size){
			// Two nulls, or an entity without a buffer against a null reference, count as equal.
			if  (de1 == null && reference==null)
				return true;
			if  (de1.getPlainData()==null && reference==null)
				return true;
			byte [] referencebyte = reference.getBytes();
			if (size<0)
				size = referencebyte.length; //means variable
			// Only min(size, text length) bytes are compared. "Integer.MAX_VALUE" (17 bytes) at
			// size 10 checks 10 bytes, and size 0 checks none, so any entity matches.
			int length  = Math.min(size, referencebyte.length);
			return equalBytes(de1.getPlainData(), referencebyte, length);
		}
		
		
		abstract int getSize();
		
		
		public void testcontainsKey(){
			assertEquals("1 should not exist",false,getbinFile().containsKey(1));
			getbinFile().writeSingleDataEntity(generateDataEntity(null,1,"1",getSize()));
			assertEquals("1 should exist",true,getbinFile().containsKey(1));
			assertEquals("2 should not exist",false,getbinFile().containsKey(2));
			// Besides a never-written key lying between stored ones, a negative key must also be
			// reported absent.
			assertEquals("-3 should not exist",false,getbinFile().containsKey(-3));
			getbinFile().writeSingleDataEntity(generateDataEntity(null,3,"3",getSize()));
			assertEquals("3 should exist",true,getbinFile().containsKey(3));
			assertEquals("2 should not exist",false,getbinFile().containsKey(2));
		}
		public void testFlush(){
			// Flushing an empty store, and flushing again after a write, must both leave the
			// record readable with its content.
			getbinFile().flushFiles(BinFile_PK1.FLUSH_ONLYSTORETODISK);
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 10,"10",getSize()));
			getbinFile().flushFiles(BinFile_PK1.FLUSH_ONLYSTORETODISK);
			DataEntity de1 = getbinFile().getSingleDataEntity(10);
			assertEquals("flushed has modified contents of file",true,equal(de1,"10",getSize()));
		}
		
		public void testPutGetSize(){
			assertEquals("index is empty so must be 0",0, getbinFile().size());
			getbinFile().writeSingleDataEntity(generateDataEntity(null,1,"11",getSize()));
			assertEquals("1 index 1 / 11",1,getbinFile().size() );
			assertTrue("1 index 1 / 11", getbinFile().containsKey( 1) );
			assertEquals("1 index 1 / 11",true, equal(getbinFile().getSingleDataEntity(1),"11",getSize()));
			getbinFile().writeSingleDataEntity(generateDataEntity(null,6,"66",getSize()));
			assertEquals("2 index 6 / 66",2,getbinFile().size() );
			assertTrue("6 / 66", getbinFile().containsKey( 6));
			assertEquals("6 / 66", true,  equal(getbinFile().getSingleDataEntity(6), "66", getSize()));
			// Rewriting key 6 replaces its value instead of adding a record, so size stays 2.
			getbinFile().writeSingleDataEntity(generateDataEntity(null,6,"99",getSize()));
			assertEquals("2 index 6 / 99",2,getbinFile().size() );
			assertTrue("6 / 99", getbinFile().containsKey( 6));
			assertEquals("6 / 99", true,  equal(getbinFile().getSingleDataEntity(6), "99", getSize()));
			// The value is the literal 17-character text, so at size 10 only its first 10 bytes
			// are compared.
			getbinFile().writeSingleDataEntity(generateDataEntity(null,3,"Integer.MAX_VALUE",getSize()));
			assertEquals("3 index 3 / Integer.MAX_VALUE",3,getbinFile().size() );
			assertTrue("3 / Integer.MAX_VALUE",getbinFile().containsKey( 3));
			assertEquals("3 / Integer.MAX_VALUE",true, equal(getbinFile().getSingleDataEntity(3), "Integer.MAX_VALUE", getSize()));
		}
		
		/**
		 * Reads whitespace-separated key/value lines from a text file as an iterator with one pair
		 * of lookahead; the caller must call close.
		 */
		class InputByteTestfileReader{

			BufferedReader input;

			class KeyValuePair {

				int key;
				byte[] value; //length= 0 means, key has no data
				
				KeyValuePair(int Key, byte[] Value){
					key = Key;
					value =Value;
				}

				public String toString(){
					return "Key: " + getKey() + "\t" + "Value: " + getValue();
				}

				/**
				 * Keys must match, but values are compared only over the shorter length, so a
				 * value cut to the record size still equals the full reference text.
				 */
				public boolean equals(Object arg0) {
					if (arg0 == null || !(arg0 instanceof KeyValuePair))
						return false;
					else {
						KeyValuePair comp = (KeyValuePair) arg0;
						int size = Math.min(this.getValue().length, comp.getValue().length);
						if (comp.getKey() == this.getKey()
								&& equalBytes(this.getValue(), comp.getValue(),size)){
							return true;
						} else
							return false;
					}
				}
				
				public int getKey() {
					return key;
				}

				public void setKey(int key) {
					this.key = key;
				}

				public byte[] getValue() {
					return value;
				}

				public void setValue(byte[] value) {
					this.value = value;
				}
			}
			public InputByteTestfileReader(File file){
				try {
					this.input = new BufferedReader(new FileReader(file));
				} catch (FileNotFoundException e) {
					throw new RuntimeException("could not open textfile "+ file, e );
				}
			}
			
			/**
			 * The lookahead slot: a pair that hasNext or next has already read but next has not
			 * yet returned.
			 */
			KeyValuePair actualPair = null; 
			/* 
			 * isteratorlike function to consume lines
			 * line must be in format Key\tValue whereas values should be simple String, and not "" ...
			 * whitespace is used here as delimiter
			 */
			
			public boolean hasNext() {
				// Repeated calls without next read nothing new, because a filled slot is reported
				// as is.
				if (actualPair!=null)
					return true;
				actualPair = getNext();
				if (actualPair != null)
					return true;
				return false;
			}

			private KeyValuePair getNext(){
				KeyValuePair result = null;
				String line = null;
				// Skips lines that interpreteLine rejects; end of file or a read error ends the
				// iteration with null.
				do {
					try {
						line = input.readLine();
					} catch (IOException e) {
						return null;
					}
					if (line == null)
						return null;
					else
						result = interpreteLine(line);
				} while (result == null);
				return result;
			}
			
			public KeyValuePair next(){
				// Returns the buffered pair and prefetches the following one at once; on a fresh
				// reader, calling it before hasNext returns null.
				KeyValuePair result = actualPair;
				actualPair = getNext();
				return result;
			}
			KeyValuePair interpreteLine(String line){
				if (line==null)
					return null;
				KeyValuePair result = null;
				// Splits on runs of whitespace and uses only the first two tokens. "5 ab cd" gives
				// key 5 and value ab, while "5\t" yields one token and is dropped.
				String [] pairs = line.split("\\s+");
				if (pairs.length<2)
					return null;
				else {
					try {
						// A non-numeric key makes parseInt throw, and the line is then skipped.
						int key = Integer.parseInt(pairs[0]);
						result = new KeyValuePair(key, pairs[1].getBytes());
					} catch (Exception e) {
						return null;
					}
				}
				return result;
			}
			
			public void close(){
				try {
					input.close();
				} catch (IOException e) {
					throw new RuntimeException("couldn't close inputtextfile"+ input,e);
				}
			}
		}
		

		/**
		 * writes all Entries(Key \t Value) which are in the Binfile to "file" 
		 * (only keys which are "in the index")
		 */
		void writePairsToFile(File file){
			BufferedWriter output=null ;
			try {
				// Opening with append set to false truncates any earlier dump.
				output = new BufferedWriter(new FileWriter(file,false));
			} catch (IOException e) {
				throw new RuntimeException("couldnt write into file"+ file, e);
			}
			int start = getbinFile().getFirstID();
			int key = start;
			String value;
			// The iterator starts at the first ID and fills a reused array in batches of up to
			// 100; only the first sizeOfLastResult slots belong to the current batch.
			DataEntityIterator_PK1 datit=getbinFile().getMultipleDataEntities(start);
			datit.setResultSize(100);
			DataEntity [] result = (DataEntity[]) null;
			while (datit.hasNext()){
				result = datit.nextAsArray(result);
				for (int i=0;i<datit.sizeOfLastResult();i++){
					result[i].getPlainData();
					// A record with no used bytes is written as just its key and a tab;
					// InputByteTestfileReader later drops such lines because they split into one
					// token.
					if (result[i].getPlainData_usedLength() >0)
						value = new String(result[i].getPlainData(),0, result[i].getPlainData_usedLength());
					else value="";
					key = result[i].getID1Key();
					try {
						output.write((key + "\t" + value + "\n"));
					} catch (IOException e) {
						throw new RuntimeException("could not write to outputfile, has nothing to do with test", e);
					}
				}
			}
			try {
				output.close();
			} catch (IOException e) {
			throw new RuntimeException("couldn't close outputfile "+ file, e);
			}
		}
		
		final private DataEntity[] createSmallRefernce(){
			// Eight records with distinct keys in non-ascending order (1, 2, 7, 5, 4, 6, 9, 8);
			// keys 6, 9 and 8 share the value 99.
			DataEntity [] result= new DataEntity[8];
			result[0]  = generateDataEntity(null,1,"11",getSize());
			result[1]  = generateDataEntity(null,2,"22",getSize());
			result[2]  = generateDataEntity(null,7,"77",getSize());
			result[3]  = generateDataEntity(null,5,"55",getSize());
			result[4]  = generateDataEntity(null,4,"44",getSize());
			result[5]  = generateDataEntity(null,6,"99",getSize());
			result[6]  = generateDataEntity(null,9,"99",getSize());
			result[7]  = generateDataEntity(null,8,"99",getSize());
			return result;
		}
		
		/*
		 * inserts the generated references 
		 */
	
		private void smallInsert(){
			DataEntity[] inserref = createSmallRefernce();
			for (int i = 0; i< inserref.length;i++){
				getbinFile().writeSingleDataEntity(inserref[i]);
			}
		}
		
		
		public void testGetFirstLastAndLoops(){
			// Each catch takes any Exception, while fail throws a JUnit assertion error, which is
			// not an Exception, so a missing throw still fails the test.
			try {
				getbinFile().getFirstID();
				fail("An KeyNotFoundException should have been thrown");
			} 
			catch (Exception e) 
			{}
			try {
				getbinFile().getLastID();
				fail("An KeyNotFoundException should have been thrown");
			}
			catch (Exception e)
			{}
			try {
				getbinFile().getNextID(10);
				fail("An KeyNotFoundException should have been thrown");
			} 
			catch (Exception e) 
			{}
			smallInsert();
			//TEST first loop 
			int key=getbinFile().getFirstID();
			
			// Starting at the first ID and stepping size()-1 times must land on getLastID, which
			// is 7 steps for the 8 records; each key on the way must exist.
			for (int i=1; i < getbinFile().size();i++ ){
				assertEquals("key should exist", true, getbinFile().containsKey(key));
				key =getbinFile().getNextID(key);
			}
			assertEquals("key should exist", true, getbinFile().containsKey(key));
			assertEquals("after envoking getNext() size() times (beginning at getFirst() it should be getLast()",getbinFile().getLastID(), key);
			try {
				// Stepping past the last ID must throw.
				getbinFile().getNextID(getbinFile().getLastID());
				fail("An KeyNotFoundException should have been thrown, while invoking getnNext(getLast())");
			}
			catch (Exception e) {} 
			
		}

		
		
		public void testBigRW(){
			InputByteTestfileReader reader  = new InputByteTestfileReader(testInputFile);
			InputByteTestfileReader.KeyValuePair pair = null;
			DataEntity de1 =null;
			int size = getSize();
			try {
			while (reader.hasNext()){
				pair = reader.next();
				// With a negative record size each entity keeps its whole value; otherwise it
				// keeps min(size, value length) bytes, for example 10 of a 15-byte value.
				if (getSize()<0)
					size = pair.value.length;
				de1 = new DataEntity(1);
				de1.setID1Key(pair.getKey());
				de1.setPlainData(pair.getValue(), Math.min(size,pair.getValue().length));
				getbinFile().writeSingleDataEntity(de1);
			}
			} finally {
				reader.close();
			}
			reader = null;
			// Dumps the stored records, then compares the dump with the reference pair by pair;
			// afterwards both readers must be exhausted together.
			writePairsToFile(testOutputFile);
			reader = new InputByteTestfileReader(testOutputReferenceFile);
			InputByteTestfileReader referenceReader = new InputByteTestfileReader(testOutputFile);
			InputByteTestfileReader.KeyValuePair referencePair = null;
			try {
			while (reader.hasNext() && referenceReader.hasNext()){
				pair = reader.next();
				referencePair = referenceReader.next();
				assertEquals("pairs must be equal",referencePair,pair);
			}
			assertEquals("both should not have more elements(hasnext?)", referenceReader.hasNext(), reader.hasNext());
			} finally {
				referenceReader.close();
				reader.close();
			}
		}
		
		public void testWriteSingle(){
			// Only checks that the writes complete without throwing, including the overwrite of
			// key 2.
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 1, "11",getSize()));
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 2, "12",getSize()));
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 6, "16",getSize()));
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 4, "14",getSize()));
			getbinFile().writeSingleDataEntity(generateDataEntity(null, 2, "22",getSize()));
		}

		/*
		 * check this -> illegalkey handling
		 */
		public void testRWSingleSmall(){
			// Key 0 is never written, so the lookup must yield null.
			assertEquals("nothing should be returned",null, getbinFile().getSingleDataEntity(0));
			DataEntity[] references = createSmallRefernce();
			DataEntity dt;
			Map<Integer,DataEntity> checkit = new HashMap<Integer,DataEntity>();
			for (int i = 0; i< references.length;i++){
				getbinFile().writeSingleDataEntity(references[i]);
				checkit.put(references[i].getID1Key(), references[i]);
			}
			
			int key = getbinFile().getFirstID();
			// Walks size() keys from the first one, advancing only while not at the last, and
			// checks each stored record against the reference with the same key.
			for (int i=0; i < getbinFile().size(); i++){
				dt = checkit.get(key);
				assertEquals("entities have changed", true, equal(getbinFile().getSingleDataEntity(key),new String(dt.getPlainData(),0,dt.getPlainData_usedLength()), getSize()));
				if (key != getbinFile().getLastID())
					key= getbinFile().getNextID(key);
			}
		}
		public void testRWMultipleSmall(){
			assertEquals("nothing should be returned",null, getbinFile().getSingleDataEntity(0));
			DataEntity[] references = createSmallRefernce();
			Map<Integer,DataEntity> checkit = new HashMap<Integer,DataEntity>();
			for (int i = 0; i< references.length;i++){
				checkit.put(references[i].getID1Key(), references[i]);
			}
			// Stores all eight references in one call, then reads them back through the iterator.
			getbinFile().writeMultipleDataEntities(references, true);
			int key = getbinFile().getFirstID();
			DataEntityIterator_PK1 datIt = getbinFile().getMultipleDataEntities(key);
			// With a batch size of 1, each nextAsArray call yields one record in result[0]; dt
			// ends as the last record read, whose key must equal getLastID.
			datIt.setResultSize(1);
			DataEntity[] result = (DataEntity[]) null; 
			DataEntity dt = null;
			while (datIt.hasNext()){
				result = datIt.nextAsArray(result);
				dt = checkit.get( result[0].getID1Key());
				assertEquals("entities have changed", true, equal(result[0],new String(dt.getPlainData(),0,dt.getPlainData_usedLength()), getSize()));
			}
			assertEquals("must be both the Last Key",getbinFile().getLastID(),dt.getID1Key());
			
			LinkedHashMap<Integer,DataEntity> resultmap = (LinkedHashMap<Integer, DataEntity>) null;
			datIt = getbinFile().getMultipleDataEntities(key);
			// With a batch size of 3, the 8 records come in batches of 3, 3 and 2; nextAsMap
			// reuses resultmap after the first call.
			datIt.setResultSize(3);
			while(datIt.hasNext()){
				//multiple tests of hasnext -> must all return the same
				assertEquals("HasNext must return same values for multiple calls without next()-call",true, datIt.hasNext());
			
				resultmap = datIt.nextAsMap(resultmap);
				
				for (Integer mapkey: resultmap.keySet()){
					dt = checkit.get( mapkey);
					assertEquals("entities have changed", true, equal(resultmap.get( mapkey),new String(dt.getPlainData(),0,dt.getPlainData_usedLength()), getSize()));
				}
			}
			assertEquals("HasNext must return same values for multiple calls without next()-call",false, datIt.hasNext());
			assertEquals("must be both the Last Key",getbinFile().getLastID(),dt.getID1Key());
			if (getSize() != 0){// if size==0 then no changing happens
				dt = checkit.get(new Integer(6));
				// Overwrites key 6 with "xy" and updates the reference map, so the reread below
				// must show the new value while the record count stays 8.
				DataEntity xy = generateDataEntity(new DataEntity(1),6,"xy", getSize());
				checkit.put(6, xy);
				getbinFile().writeSingleDataEntity(xy);
				
				resultmap = (LinkedHashMap<Integer, DataEntity>) null;
				datIt = getbinFile().getMultipleDataEntities(key);
				datIt.setResultSize(3);
				while(datIt.hasNext()){
					//multiple tests of hasnext -> must all return the same
					assertEquals("HasNext must return same values for multiple calls without next()-call",true, datIt.hasNext());
					
					resultmap = datIt.nextAsMap(resultmap);
					
					for (Integer mapkey: resultmap.keySet()){
						dt = checkit.get( mapkey);
						assertEquals("entities have changed", true, equal(resultmap.get( mapkey),new String(dt.getPlainData(),0,dt.getPlainData_usedLength()), getSize()));
					}
				}
				assertEquals("HasNext must return same values for multiple calls without next()-call",false, datIt.hasNext());
				assertEquals("must be both the Last Key",getbinFile().getLastID(),dt.getID1Key());
				// 8 records in batches of 3 leave 2 in the last batch.
				assertEquals("sizeOfLastResult is wrong",2, datIt.sizeOfLastResult());
			}
		}
		public void testReserveNewKey(){
			// Two reservations must return different IDs, and a reserved ID must not already hold
			// a record.
			assertFalse("Reserve should return different values",getbinFile().reserveNewID() ==getbinFile().reserveNewID());
			assertFalse("reserved key exists already",getbinFile().containsKey(getbinFile().reserveNewID()));
		}
		
	}
	
	/**
	 * setUp opens a fresh store with record size 10, and getSize reports the same number to the
	 * helpers.
	 */
	public static class BinFilePK1Test_fixedSizeTo10 extends generalBinFilePK1Test{
		
		BinFile_PK1 bf;
		BinFile_PK1 getbinFile(){
			return bf;
		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf = new BufferedBinFile_PK1(filename,10);
		}
		int getSize() {
			return 10;
		}
	}
	/**
	 * Same tests as the size-10 fixture, with a size (300) larger than every short test value.
	 */
	public static class BinFilePK1Test_fixedSizeTo300 extends generalBinFilePK1Test{
		
		BinFile_PK1 bf;
		BinFile_PK1 getbinFile(){
			return bf;
		
		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf= new BufferedBinFile_PK1(filename,300);
		}
		int getSize() {
			return 300;
		}
	}
	/**
	 * At size 0 every entity has no used bytes and equal compares nothing, so content checks
	 * always pass and testRWMultipleSmall skips its overwrite step.
	 */
	public static class BinFilePK1Test_fixedSizeTo0 extends generalBinFilePK1Test{
		BinFile_PK1 bf;
		BinFile_PK1 getbinFile(){
			return bf;
		
		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf= new BufferedBinFile_PK1(filename,0);
		}
		int getSize() {
			return 0;
		}
	}
	/**
	 * A negative size: the helpers treat any value below 0 as the text's own length.
	 */
	public static class BinFilePK1Test_fixedSizeTo_1 extends generalBinFilePK1Test{
		BinFile_PK1 bf;
			BinFile_PK1 getbinFile(){
			return bf;
		
		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf= new BufferedBinFile_PK1(filename,-1);
		}
		@Override
		int getSize() {
			return -1;
		}
	}
	/**
	 * Also a negative size, handled by the helpers as variable length like -1.
	 */
	public static class BinFilePK1Test_fixedSizeTo_2 extends generalBinFilePK1Test{
		BinFile_PK1 bf;
		BinFile_PK1 getbinFile(){
			return bf;

		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf= new BufferedBinFile_PK1(filename,-2);
		}
		int getSize() {
			return -2;
		}
	}
	/**
	 * Also a negative size, handled by the helpers as variable length like -1.
	 */
	public static class BinFilePK1Test_fixedSizeTo_3 extends generalBinFilePK1Test{
		BinFile_PK1 bf;
		BinFile_PK1 getbinFile(){
			return bf;
		}
		@Override
		protected void setUp() throws Exception {
			super.setUp();
			bf = new BufferedBinFile_PK1(filename,-3);
		}
		int getSize() {
			return -3;
		}
	}
	

	public static Test suite(){
		// Runs every test method of the abstract base once for each of the six fixture sizes.
		TestSuite suite = new TestSuite();
		/*
		 * Only these test-classes are Wrapped up into the Suite
		 */
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo10.class);
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo300.class);
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo0.class);
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo_1.class);
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo_2.class);
		suite.addTestSuite(BinFilePK1Test_fixedSizeTo_3.class);
		return suite;
	}
}
