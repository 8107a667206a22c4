package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.util.Map;

/**
 * Record store over a data file (.bin) and an index file (.idx). Every key-taking call assumes the
 * key count fixed at construction: one key addresses a record by id1, two keys by the pair (id1,
 * id2). The checked write methods report failure. The *_unsecure variants skip the existing-ID
 * check and always return true, so their callers cannot detect a failed write. After closeFiles()
 * the instance must not be used again; a new one has to be created, as the tester does.
 */
public interface BinFile {
        /* standard extensions for Data- and Indexfiles */
        public static final String IndexExt = ".idx";
        public static final String DataExt = ".bin";
        public static final String TempExt = ".tmp";
        
        /**
         * does this BinFile handle 2 or 1 primary keys
         * if 1 than int values are expected else must be arrays of length 2 with two int values
         * is set in constructor and may not be changed
         * @return 1 (1 primary key) or 2 (2 primary keys)
         */
        public int getNumberOfPrimaryKeys();
        
        /**
         * checks whether a given ID does exists in the file or not
         * @param id  ID to be checked
         * @return true = exists, false = doesn't exist
         */
        public boolean existID(int id);
        
        /**
         * checks whether a given ID pair does exists in the file or not
         * @param id  first ID to be checked
         * @param id2 second ID to be checked
         * @return true = exists, false = doesn't exist
         */
        public boolean existID(int id, int id2);
        
        /**
         * Will return a new free index number
         * (and increase maxIndex value)
         * @return a new useable unique index number
         */
        public int reserveNewIndexNumber();
        
        /**
         * Removes all Data from Datafile and Indexfile
         * @return success
         */
        public boolean clear();
        
        /**
         * checks whether the Files are empty or not
         * @return true == no data stored in files
         */
        public boolean isEmpty();
        
        /**
         * Returns the Memory Level 
         * @return 0..2 (HIGH..LOW)
         * @throws NullPointerException if Buffered File is not active
         */
        public int getMemoryLevel();
        
        /**
         * @param MemoryLevel = 0..2   (HIGH..LOW)
         * @return success
         */
        public boolean changeMemoryLevel(int MemoryLevel);
        
        /**
         * @return maximum index number in Mainfile
         */
        public Integer getMaxIndexNumber();
        
        /**
         * @return minimum index number in Mainfile
         */
        public Integer getMinIndexNumber();
        
        /**
         * may allow access for next and maybe prev data elements following and precedings the given ids; includes start and end id key
         * use [1,MaxInt] for all
         * @param firstID1 
         * @param lastID1
         * @param maxElements just up to this number of DataEntities may be read in one iterator object
         * @param maxSize just up to this size may be read from file in one iterator object
         * @return iterator
         */
        public DataEntityIterator getMultipleDataEntities(int firstID1, int lastID1,
                int maxElements, int maxSize);
        
        /**
         * returns the plain DataEntity linked to the ID with given indexNumber
         * @return if there is no DataEntity with that ID == null
         */
        public DataEntity getSingleDataEntity(int id1, int id2);
        
        /**
         * allows insert of more than one Entities
         * sentmap is simple{Integer->Integer(DataEntities)} in case of one
         * primary Key or a {Integer->{Integer->Integer}} in case of two primary keys
         * Integer values must be same as primary keys inside, same goes for attribute "IDKeys" of DE
         * @return sucess; mainly dependend on the return value of the deeper writeSingleDataEntity()-calls
         * if last writeX failed everything that has been written before is not reset
         */
        public boolean writeMultipleDataEntities(Map plainDataEntities);
        
        /**
         * tries to write the plain serialized data - in form of a DataEntity object (keep DataEntity.NumOfPrimaryKeys in mind!) - in a datafile
         * @param plainEntity associated object
         * @return success
         */
        public boolean writeSingleDataEntity(DataEntity plainEntity);
        
        /**
         * like writeDataEntity(), but returns no success
         * @return true allways
         */
        public boolean appendSingleDataEntity_unsecure(DataEntity plainEntity);
        
        /**
         * allows insert of many Entities
         * like writeMultipleDataEntities(), but does no check for existing IDs so faster
         * @return true allways
         */
        public boolean appendMultipleDataEntities_unsecure(Map entities);
        
        /**
         * Will save the current memory imagine counterpart of the Files on disk
         * does not flush the buffers
         */
        public void flushFiles();
        
        /**
         * Will flush the current memory imagine counterpart of the Files on disk and kill any buffers
         * the BinFile will be released and may not used afterwards;
         * a new one must be instantiated
         */
        public void closeFiles();
}
