/*
 * Exercises BufferedBinFile by hand: main runs the same sequence first on a file with one primary
 * key and then on one with two. Each round calls every query on an empty file and expects nothing
 * back. It then writes entities one by one, reads one back and prints everything through the
 * iterator with unlimited and limited chunk sizes, both before and after flushing. The two-key
 * round also clears the file and can bulk-load a tab-separated file named by the first argument.
 * That load goes through read2IDFile, and the final listing is sent to the file named by the
 * second argument.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public class BinFile_Tester {
        
        /**
         * prints a DataEntity in format: "id1 - data" or "id1,id2  - data"
         * @param dat DataEntity to be printed
         */
        public static void printDataEntity(DataEntity dat, int NumofPk)
        {
                // A missing entity is printed as a marker line instead of failing on the field
                // access below.
                if (dat == null){ 
                        System.out.println("DataEntity == null");
                        return;
                }
                // plainData is turned into text with the platform default charset; for two keys
                // both IDs are printed, separated by a comma.
                if (NumofPk == 1)
                        System.out.println(dat.IDKeys[0]+" - "+new String(dat.plainData));
                else
                        System.out.println(dat.IDKeys[0]+","+dat.IDKeys[1]+"  - "+new String(dat.plainData));
        }

        /**
         * Will print all contents in given bf with iterator next() from ID1 1 to maxIndex with
         * the maximum values for maxElements and maxsize
         * @param bf BinaryFile to be printed
         */
        public static void printAllValues(BinFile bf, int maxElements, int maxsize){
                // Counts printed entities; the running count is only reported on stderr in the
                // two-key branch, every 100 entities.
                long count =0;
                // The range starts at 1 and ends at the file's current maximum index; maxElements
                // and maxSize only limit each chunk returned by next(), not the total.
                DataEntityIterator resultIt = bf.getMultipleDataEntities(1, bf.getMaxIndexNumber(), maxElements, maxsize);
                Iterator it;
                while(resultIt.hasNext()){                                       
                        // Each next() call yields one chunk as a Map; the null check skips a chunk
                        // without reading its values.
                        Object l = resultIt.next();
                        if (l != null){
                                // With one key the map's values are DataEntity objects directly;
                                // with two keys each value is itself a map whose values are the
                                // entities.
                                it = ((Map)l).values().iterator();
                                for (;it.hasNext();){
                                        // The key count is asked from the file for every value, so
                                        // the branch always matches how the file was constructed.
                                        if (bf.getNumberOfPrimaryKeys() == 1){
                                                DataEntity dat = (DataEntity)it.next();
                                                printDataEntity(dat, 1);
                                                count++;
                                        }
                                        else{
                                                // Inner map for one first-level ID, holding all
                                                // entities that share that first key.
                                                Map res2 = (Map)it.next();
                                               
                                                    Iterator it2 = res2.values().iterator();
                                                    for (;it2.hasNext();){
                                                        DataEntity dat = (DataEntity)it2.next();
                                                        printDataEntity(dat, 2);
                                                        count++;
                                                        // Progress goes to stderr so it stays separate from
                                                        // the listing on stdout, which main may redirect to
                                                        // a file.
                                                        if (count % 100 ==0)
                                                         System.err.println(count);
                                                }                                                
                                        }
                                }
                        }
                }
        }
        
        
        /**
         * Reads in an textfile given by filename and writes it for each row in the BinIndex
         * @param filename of the ".tsv" file with tab separated values
         * @param bf 
         */
    public static void read2IDFile(String filename, BinFile bf){
        BufferedReader br = null;
        try {
                // Reads with a 1 MiB buffer; if the file cannot be opened, nothing is written and
                // the method returns at once.
                br = new BufferedReader(new FileReader(filename), 1048576);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
        }
        String line = null;
        // Stays null when no non-empty line is read, which the final summary checks before
        // printing the last data field.
        String[] entities=(String[])null;
            // One entity and one keys array are reused for every row; each row overwrites them
            // before being written.
            DataEntity ent = new DataEntity();
        int[] keys = new int[2];
            ent.setIDKeys(keys);
            long count =0;
        try {
                // The first line is read before the loop; each pass then reads the following line
                // itself, so the loop ends when readLine returns null.
                line = br.readLine();
        } catch (IOException e1) {
                e1.printStackTrace();
        }
        byte[] data=(byte[])null;
        
        try {
        while (line != null){
                // Empty lines only advance the reader and are not counted.
                if (!line.equals("")){
                        entities = line.split("\t");
                        try {
                                // The next line is read before the current fields are parsed, so
                                // entities still holds the current row.
                                line = br.readLine();
                        } catch (IOException e1) {
                                e1.printStackTrace();
                        }
                                
                        // Column 0 is the first key and column 1 the second key; column 2 is
                        // stored as the data bytes, e.g. "5\t7\tfoo" writes entity (5,7) with data
                        // "foo".
                        keys[0] = Integer.parseInt(entities[0]);
                        keys[1] = Integer.parseInt(entities[1]);
                            ent.setIDKeys(keys);
                        data = entities[2].getBytes();
                        ent.setPlainData(data);
                        // The success value of the write is ignored; count increases for every
                        // parsed row either way.
                        bf.writeSingleDataEntity(ent);
                        count++;
                        if (count % 100 ==0)
                        	System.err.println(count);
                }else{
                        // skip empty lines
                        try {
                                line = br.readLine();
                        } catch (IOException e2) {
                                e2.printStackTrace();
                        }
                }
        }
        
        } finally {
                try {
                        // The reader is closed in finally, so it is released even if parsing a row
                        // throws.
                        br.close();
                } catch (IOException e3) {
                        e3.printStackTrace();
                }
        }
        // Reports the row count and the keys and data of the last row written; with no rows the
        // keys are still 0 - 0.
        System.err.println("reading from File "+filename+" done.\n"+
                        count+"entities were written.\nLast has been:"+                                                                                          
                        keys[0]+" - "+keys[1]+
                        " - "+(entities == null ? "" : entities[2]));
    }
        
        
        /** 
         * Testing Excercise for BinIndex
         * @param args
         */
        public static void main(String args[]){
        		
                // Used both as the open upper end of ID ranges and as "no limit" for the element
                // and size caps of the iterator.
                int MaxInt = Integer.MAX_VALUE;
                
                BinFile bf;
                // test with 1 primary keys
                bf = new BufferedBinFile("BinFileTest1PK",1);
                // Holds the result of each empty-file check; any non-null value marks that check
                // as failed.
                Object generelResult = (Object)null;
                
                // insert some DataEntities
                DataEntity dataEnt = null;
                
                // setting the things
                String firstTestString = "Ich koche gern";
                // The arrays below must have exactly this many entries, since both are filled by
                // index and read in loops up to this count.
                int TestSetNumbers = 7; // always check this if you change the amount of test strings
                String[] testStrings = new String[TestSetNumbers];
                testStrings[0] = "Der";
                testStrings[1] = "Die";
                testStrings[2] = "Das";
                testStrings[3] = "Ich sehe fern!";
                testStrings[4] = "Oberammergau";
                testStrings[5] = "noch' n Gedicht";
                testStrings[6] = "Mut zur L\u00fccke";
                // IDs 2 and 3 each occur twice and 1 repeats the ID of the first insert, so some
                // writes target IDs that already exist.
                int[] testIds = new int[TestSetNumbers];
                testIds[0] = 2;
                testIds[1] = 3;
                testIds[2] = 2;
                testIds[3] = 1;
                testIds[4] = 4;
                testIds[5] = 3;
                testIds[6] = 6;
                
                // every operation on the empty file must return nothing
                System.out.println("Testing functions on empty files: maxIndexNumber = "+bf.getMaxIndexNumber());
                // Runs eight checks in fixed order; the last one closes the file, which is why it
                // is reopened afterwards.
                for (int i=1; i<=8; i++)
                {
                        switch(i){
                                case 1:
                                        // ID 0 lies below the iterator's lower bound of 1.
                                        generelResult = bf.getSingleDataEntity(0,0);
                                        break;
                                case 2:
                                        generelResult = bf.getSingleDataEntity(1,1);
                                        break;
                                case 3:
                                        // The iterator clips (0, 1) to (1, maxIndexNumber); with a
                                        // maximum of 0 the range is (1, 0), so hasNext is false
                                        // and the result stays null.
                                        generelResult = bf.getMultipleDataEntities(0, 1, MaxInt, MaxInt);
                                        if (((DataEntityIterator)generelResult).hasNext())
                                                generelResult = ((DataEntityIterator)generelResult).next();
                                        else
                                                generelResult = null;
                                        break;
                                case 4:
                                        generelResult = null;
                                        // existID returning true sets a non-null marker, which
                                        // counts as a failure.
                                        if (bf.existID(1))
                                                generelResult = new Integer(0);
                                        break;
                                case 5:
                                        generelResult = null;
                                        if (bf.existID(1,1))
                                                generelResult = new Integer(0);
                                        break;
                                case 6:
                                        generelResult = null;
                                        // The Integer returned is unboxed for the comparison; an
                                        // empty file is expected to report 0.
                                        if (bf.getMaxIndexNumber() != 0)
                                                generelResult = new Integer(0);
                                        break;
                                case 7:
                                        generelResult = null;
                                        // Flush and close return nothing, so these two checks only
                                        // pass if they complete without throwing.
                                        bf.flushFiles();
                                        break;
                                case 8:
                                        generelResult = null;
                                        // A closed BinFile may not be used again, so a new
                                        // instance on the same name follows.
                                        bf.closeFiles();
                                        break;
                        }
                        if (generelResult != null)
                        {
                                System.out.println(i+" Fehler: h\u00e4tte nichts wiederliefern d\u00fcrfen");
                        }else{
                                System.out.println(i+" Jut");
                        }
                }
        
                // re-instantiate file
                bf = new BufferedBinFile("BinFileTest1PK", 1);
                
                System.out.println("Trying to insert some data:");
                dataEnt = new DataEntity();
                // The key array length matches the file's single primary key.
                dataEnt.IDKeys = new int[1];
                dataEnt.IDKeys[0] = 1;
                // The "#1#" prefix marks this first entity in the printed output.
                dataEnt.plainData = new String("#1#").concat(firstTestString).getBytes();
                dataEnt.sizeInFile = 0;
                printDataEntity(dataEnt, 1);
                // The return value is not checked; the following read-back shows whether the write
                // took effect.
                bf.writeSingleDataEntity(dataEnt);
        
                System.out.println("Trying to get Data back:");
                // The returned entity object is reused for the batch insert below, so its IDKeys
                // array and plainData are overwritten in place.
                dataEnt = (DataEntity)bf.getSingleDataEntity(1,1);
                printDataEntity(dataEnt, 1);
                
                System.out.println("Testing greater Insert via writeDingleDataEntity():");
                for (int i=0; i< TestSetNumbers; i++)
                {
                        // Only the key and data change between writes; the same object is passed
                        // each time.
                        dataEnt.IDKeys[0] = testIds[i];
                        dataEnt.plainData = testStrings[i].getBytes();
                        System.out.print("inserting: ");
                        printDataEntity(dataEnt, 1);
                        bf.writeSingleDataEntity(dataEnt);
                }
        
                System.out.println("Data in file:");
                printAllValues(bf, MaxInt, MaxInt);
                

                System.out.print("Testing Flushing Files:");
                // After flushing, the same listing is printed again so it can be compared with the
                // output before the flush.
                bf.flushFiles();
                System.out.println("done\nData in file:");
                printAllValues(bf, MaxInt, MaxInt);
                
                // test the iterator with limited elements and limited size per step
                System.out.println("Testing Next-Operation (Elements)");
                // With at most 3 elements per chunk, the iterator must return several chunks and
                // resume between next() calls.
                printAllValues(bf, 3, MaxInt);
                System.out.println("Testing Next-Operation (Size)");
                // A 40-byte cap per chunk splits the listing by data size instead of by element
                // count.
                printAllValues(bf, MaxInt, 40);

                // The one-key file is closed before the two-key round opens a second file.
                bf.closeFiles();
                System.out.println("\n Now testing 2 Primary Keys\n");
                // repeat above with 2 Primary Keys
                /* Now test all functions on 2PK level */
        
        bf = new BufferedBinFile("BinFileTest2PK",2);
        // The same eight checks as above, now against a file with two primary keys.
        System.out.println("Testing functions on empty files: maxIndexNumber = "+bf.getMaxIndexNumber());
                for (int i=1; i<=8; i++)
                {
                        switch(i){
                                case 1:
                                        generelResult = bf.getSingleDataEntity(0,0);
                                        break;
                                case 2:
                                        generelResult = bf.getSingleDataEntity(1,1);
                                        break;
                                case 3:
                                        generelResult = bf.getMultipleDataEntities(0, 1, MaxInt, MaxInt);
                                        if (((DataEntityIterator)generelResult).hasNext())
                                                generelResult = ((DataEntityIterator)generelResult).next();
                                        else
                                                generelResult = null;
                                        break;
                                case 4:
                                        generelResult = null;
                                        if (bf.existID(1))
                                                generelResult = new Integer(0);
                                        break;
                                case 5:
                                        generelResult = null;
                                        if (bf.existID(1,1))
                                                generelResult = new Integer(0);
                                        break;
                                case 6:
                                        generelResult = null;
                                        if (bf.getMaxIndexNumber() != 0)
                                                generelResult = new Integer(0);
                                        break;
                                case 7:
                                        generelResult = null;
                                        bf.flushFiles();
                                        break;
                                case 8:
                                        generelResult = null;
                                        bf.closeFiles();
                                        break;
                        }
                        if (generelResult != null)
                        {
                                System.out.println(i+" Fehler: h\ufffdtte nichts wiederliefern d\ufffdrfen");
                        }else{
                                System.out.println(i+" Jut");
                        }
                }
                
                bf.closeFiles();
        // Reopened because the last empty-file check closed the file.
        bf = new BufferedBinFile("BinFileTest2PK",2);
                
                System.out.println("Trying to insert some data:");
                dataEnt = new DataEntity();
                // Two entries, one per primary key, as the file was constructed with 2.
                dataEnt.IDKeys = new int[2];
                dataEnt.IDKeys[0] = 1;
                dataEnt.IDKeys[1] = 1;
                // Unlike the one-key round, no prefix is added to this first string.
                dataEnt.plainData = firstTestString.getBytes();
                dataEnt.sizeInFile = 0;
                printDataEntity(dataEnt, 2);
                bf.writeSingleDataEntity(dataEnt);
                
                System.out.println("Trying to get Data back:");
                dataEnt = (DataEntity)bf.getSingleDataEntity(1,1);
                printDataEntity(dataEnt, 2);
                        
                System.out.println("Testing greater Insert via writeDingleDataEntity():");
                // first subdomain
                dataEnt.IDKeys[0] = 2;
                // All writes in this loop share first key 2; second keys 2 and 3 repeat, so some
                // writes hit existing pairs.
                for (int i=0; i< TestSetNumbers; i++)
                {
                        // Second keys follow testIds: 2, 3, 2, 1, 4, 3, 6.
                        dataEnt.IDKeys[1] = testIds[i];
                        dataEnt.plainData = (new String("#2#").concat(testStrings[i])).getBytes();
                        System.out.print("inserting: ");
                        printDataEntity(dataEnt, 2);
                        bf.writeSingleDataEntity(dataEnt);
                }
                // second subdomain
                dataEnt.IDKeys[0] = 1;
                for (int i=0; i< TestSetNumbers; i++)
                {
                        // Under first key 1 this gives 3, 4, 3, 2, 5, 4, 7; pair (1,1) from the
                        // first insert is not reached.
                        dataEnt.IDKeys[1] = testIds[i] + 1; // increment so not every element will be stored again!
                        dataEnt.plainData = (new String("#1#").concat(testStrings[i])).getBytes();                        
                        System.out.print("inserting: ");
                        printDataEntity(dataEnt, 2);
                        bf.writeSingleDataEntity(dataEnt);
                }
                
                System.out.println("Data in file:");
                // Listing is grouped by first key, each group holding its second-key map.
                printAllValues(bf, MaxInt, MaxInt);
                
                System.out.println("Testing Flushing Files:");
                // Flushing should leave the listing unchanged, which the next print shows.
                bf.flushFiles();
                System.out.println("Data in file:");
                printAllValues(bf, MaxInt, MaxInt);
                
                // test the iterator with limited elements and limited size per step
                System.out.println("Testing Next-Operation (Elements)");
                // Limited chunks now span two first-level IDs, so resuming inside and across ID
                // groups is exercised.
                printAllValues(bf, 3, MaxInt);
                System.out.println("Testing Next-Operation (Size)");
                printAllValues(bf, MaxInt, 40);
                System.out.print("Clearing contents:");
                // Success is printed; the listing afterwards is expected to show no entities.
                if (bf.clear())
                        System.out.println("succesfull");
                else
                        System.out.println("failure");
                System.out.println("Data in file:");
                printAllValues(bf, MaxInt, MaxInt);
                System.out.print("BigInsert");
                // The bulk load only runs when an input file is given; the usage hint names both
                // optional arguments.
                if (args.length <=0)
                        System.out.println("\t skipped; Parameters are: \"inputfile outputfile\"");
                else
                read2IDFile(args[0], bf);
                
                // A second argument sends all further stdout output to that file; progress and
                // errors still go to stderr.
                if (args.length > 1) {
                        try {
                                System.setOut(new PrintStream(new FileOutputStream(args[1])));
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                        }
                }
                // Chunks of up to 10240 elements and 102400 bytes keep each next() call bounded
                // for a large file.
                printAllValues(bf, 10*1024, 100*1024);
                // Flushing stdout before closing ensures the redirected listing is fully written
                // to the output file.
                System.out.flush();
                // Closes the two-key file, which ends the test run.
                bf.closeFiles();
        }
}
