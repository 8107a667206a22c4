/*
 * Stores the binary relations of one relation type in one BinFile per pair of entity type codes
 * (source type, destination type), keyed by two local IDs. Files are created on first use through
 * getBinFile, which builds each file with a constructor taken from the cluster domain and records
 * the type pair in a key-to-file map and in two type-number maps. The write path converts global
 * source and destination IDs into a type-pair file plus local keys, and can also write a mirrored
 * or negated second entry for symmetrical or inversely navigable types. prepare() must run first
 * to set the base name and import text files or reuse existing .bin/.idx files, and close()
 * exports to text and then closes every registered file.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.BinFile;
import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntityIterator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Klasse zur Speicherung von BinaryRelations
 */
class BinFile_BinaryRelationFile extends BinFile_EntityFile {

    /**
     * Maps the Long from typesToKey(source, destination) to the BinFile for that type pair;
     * addBinFile is the only place that fills it.
     */
    private Map typeToBinfileMap;
    /**
     * Maps a source type number (Integer) to the Set of destination type numbers that have a
     * registered BinFile; close() and source navigation iterate over it.
     */
    private Map sourceToDestinationTypeNumberMap;
    /**
     * Mirror of sourceToDestinationTypeNumberMap, from destination type number to the Set of
     * source type numbers, filled in addBinFile.
     */
    private Map destinationToSourceTypeNumberMap = new HashMap();
    private BinFile_BinaryRelationType binRelType;
    /**
     * When true, the text import appends every parsed line through appendBinaryRelation and skips
     * the ID checks and the mirrored or inverse second write.
     */
    boolean fastLoadingImporttextfile;

    // --- DataToSave --------------------------------------------------
    /**
     * Diese Methode hängt die übergebene BinaryRelation
     * und alle (mit)verwalteten Daten an die bin und idx-Files an
     *
     * @param binRel BinaryRelation, die gespeichert werden soll
     * @return Rückgabeparameter, der beschreibt, ob die Operation
     * erfolgreich war.
     */
    boolean appendBinaryRelation(BinFile_BinaryRelation binRel) {
        boolean result = true;
        // The type codes of both global IDs select the file, so a relation between types 3 and 5
        // goes to the (3, 5) file, which is created on first use.
        int sourceTypeID = BinFile_ClusterDomain.getEntityTypeCodeFromGlobalID(binRel.getGlobalSourceID());
        int destinationTypeID = BinFile_ClusterDomain.getEntityTypeCodeFromGlobalID(binRel.getGlobalDestinationID());

        BinFile bf = getBinFile(sourceTypeID, destinationTypeID);
        // The relation is collapsed before its data entity is read, and the first two ID keys are
        // then overwritten with the local IDs, so keys from earlier use of the same object do not
        // carry over.
        binRel.collaps();
        int[] keys = binRel.getDataEntity().getIDKeys();
        keys[0] = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(binRel.getGlobalSourceID());
        keys[1] = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(binRel.getGlobalDestinationID());

        // Unlike writeBinaryRelation, this writes only the source-to-destination entry, whatever
        // the symmetry or inverse settings of the type, and uses the unchecked append of BinFile.
        result = bf.appendSingleDataEntity_unsecure(binRel.getDataEntity());
        return result;

    }

    /**
     * Diese Methode schreibt die übergebene BinaryRelation
     * und alle (mit)verwalteten Daten in die bin und idx-Files
     *
     * @param binRel BinaryRelation, die gespeichert werden soll
     * @return Rückgabeparameter, der beschreibt, ob die Operation
     * erfolgreich war.
     */
    boolean writeBinaryRelation(BinFile_BinaryRelation binRel) {
        boolean result = true;

        // create binfiles, if neccessary
        int sourceTypeID = BinFile_ClusterDomain.getEntityTypeCodeFromGlobalID(binRel.getGlobalSourceID());
        int destinationTypeID = BinFile_ClusterDomain.getEntityTypeCodeFromGlobalID(binRel.getGlobalDestinationID());

        // The reverse-direction file (destination, source) is fetched, and so created, only when a
        // second entry will be written; otherwise bf2 stays null and is never used.
        BinFile bf = getBinFile(sourceTypeID, destinationTypeID);
        BinFile bf2 = null;
        if (getType().isInverseNavigationSupported() || getType().isSymmetrical()) {
            bf2 = getBinFile(destinationTypeID, sourceTypeID);
        }

        // collaps the binrel
        binRel.collaps();
        // Keys 0 and 1 are set from the global IDs on every call, so a reused relation object
        // whose keys were swapped by the previous call still starts from source, destination.
        int[] keys = binRel.getDataEntity().getIDKeys();
        keys[0] = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(binRel.getGlobalSourceID());
        keys[1] = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(binRel.getGlobalDestinationID());

        // For a symmetrical type the relation is written twice with plain swapped keys: keys [4,
        // 9] go to the (source, destination) file and [9, 4] to the (destination, source) file.
        if (getType().isSymmetrical()) {
            // write the single binRelations to the binFiles
            result = result && bf.writeSingleDataEntity(binRel.getDataEntity());
            // The && chain skips the second write once the first has failed.
            int dummy = keys[0];
            keys[0] = keys[1];
            keys[1] = dummy;
            result = result && bf2.writeSingleDataEntity(binRel.getDataEntity());
        }
        else if (getType().isInverseNavigationSupported()) {
            // write the single binRelations to the binFiles
            result = result && bf.writeSingleDataEntity(binRel.getDataEntity());
            // For inverse navigation the second entry stores the original source as a negated
            // second key: keys [4, 9] become [9, -4] in the reverse file, which tells inverse
            // entries apart from symmetric ones.
            int dummy = keys[0];
            keys[0] = keys[1];
            keys[1] = -dummy;
            result = result && bf2.writeSingleDataEntity(binRel.getDataEntity());
        } else {
            // write the single binRelations to the binFiles
            result = bf.writeSingleDataEntity(binRel.getDataEntity());
        }
        return result;
    }

    // --- getMysteries --------------------------------------------------
    @Override
    BinFile_EntityType getEntityType() {
        return binRelType;
    }

    BinFile_BinaryRelationType getType() {
        return binRelType;
    }

    // --- Aktions -------------------------------------------------------
    void close() {

        boolean data_exported = false;
        // Export happens only when text export settings are present, and always before the files
        // are closed below, because writeBinFileToTextFileWithLocalIDs reads through the
        // still-open BinFiles.
        if (!exportTextFileSettings.equals("")) {

            getType().setExportSettingsFromProperties(exportTextFileSettings);

            System.out.println("\t\texporting to " + exportTextFileBaseName + "_*x*.txt:");

            Object[] dummy = ((BinFile_ClusterDomain) getType().getBinFileClusterDomain()).getAllInstanceTypes().toArray();
            BinFile_InstanceType[] iTypes = new BinFile_InstanceType[dummy.length];
            for (int i = 0; i < dummy.length; i++) {
                iTypes[i] = (BinFile_InstanceType) dummy[i];
            }

            // Only type pairs registered through addBinFile are exported, so a pair that was never
            // read, written or imported produces no text file.
            Iterator sourceTypeKeyIt = sourceToDestinationTypeNumberMap.keySet().iterator();
            while (sourceTypeKeyIt.hasNext()) {
                Integer sourceType = (Integer) sourceTypeKeyIt.next();
                // The instance type is looked up through a global ID built from local ID 1 and the
                // type code; only the type part of that ID matters for the name.
                BinFile_InstanceType sourceInstanceType = (BinFile_InstanceType) ((BinFile_ClusterDomain) getType().getBinFileClusterDomain()).getInstanceTypeFromGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1, sourceType.intValue()));

                Iterator destinatioTypeIt = ((Set) sourceToDestinationTypeNumberMap.get(sourceType)).iterator();
                while (destinatioTypeIt.hasNext()) {
                    Integer destinationType = (Integer) destinatioTypeIt.next();
                    BinFile_InstanceType destinationInstanceType = (BinFile_InstanceType) ((BinFile_ClusterDomain) getType().getBinFileClusterDomain()).getInstanceTypeFromGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1, destinationType.intValue()));
                    String filename = exportTextFileBaseName + "_" + sourceInstanceType.getName() + "_x_" + destinationInstanceType.getName() + ".txt";

                    BinFile binfile = getBinFile(sourceType.intValue(), destinationType.intValue());
                    // A maximum index number below 1 means the file holds no source IDs, so no
                    // text file is created for it; e.g. an empty (A, B) file is only reported on
                    // the console.
                    if (binfile.getMaxIndexNumber().intValue() < 1) {
                        // nichts zu speichern
                        System.out.println("\t\tNo Data to export for file " + filename + " =>not created");
                    } else {
                        System.out.print("\t\texport to file " + filename + " ... ");
                        writeBinFileToTextFileWithLocalIDs(filename, exportTextCharset, sourceType.intValue(), destinationType.intValue());
                        data_exported = true;
                        System.out.println(" done");
                    }
                }
            }
            if (!data_exported) {
                System.out.println("\t\tNo Data found to export");
            }
        } else {
            System.out.println("\t\tNo ExportTextString => no export");
        }

        // Every registered file is closed, whether or not export ran or found any data.
        Iterator binFileIt = typeToBinfileMap.values().iterator();
        while (binFileIt.hasNext()) {
            BinFile binfile = (BinFile) binFileIt.next();
            binfile.closeFiles();
        }
    }
    // --- Mutatoren -----------------------------------------------------

    void setType(BinFile_BinaryRelationType type) {
        binRelType = type;
    }

    // --- Threador, Statisch --------------------------------------------
    static final long typesToKey(int sourceinttype, int destinationinttype) {
        // Packs two ints into one long: the source in the upper 32 bits, the destination masked to
        // its unsigned lower 32 bits, so a negative destination cannot overwrite the upper half by
        // sign extension. Example: (3, 5) gives 3·2^32 + 5 = 12884901893, and (3, -1) gives 3·2^32
        // + 0xFFFFFFFF = 17179869183.
        return ((long) sourceinttype << 32) | (destinationinttype & 0xffffffffL);
    }

    // --- get and prepare
    BinFile getBinFile(int sourceinttype, int destinationinttype) {
        Long key = new Long(typesToKey(sourceinttype, destinationinttype));
        BinFile result = (BinFile) typeToBinfileMap.get(key);
        // A missing file is created and registered by prepareBinFile, so later calls for the same
        // pair get the cached instance from the map.
        if (result == null) {
            result = prepareBinFile(sourceinttype, destinationinttype);
        }
        return result;
    }

    // --- get --------------------------------------------
    /**
     * Liefert einen Iterator über die BinaryRelations, die von der Entity
     * mit der globalen ID <code>GlobalSourceID</code> ausgehen.
     *
     * @param GlobalSourceID   die ID, von der aus die BinaryRelation navigiert werden soll.
     * @param DestinationTypes wahlweise eine Collection mit den Typnummern, bei denen
     *                         eine binaryRelation existiert,
     *                         oder ein Typ (InstanceType), bei dem eine Relation existiert oder null.
     * @param maxElements      maximale Anzahl der verbundenen BinRels
     * @param maxSize          maximale Größe der Blöcke in BYTE
     * @return BinFile_BinaryRelationIterator ein binärer Relationsiterator, über den die BinaryRelationen
     * gelesen werden können
     */
    BinFile_BinaryRelationIterator getBinaryRelationsFromSource(long GlobalSourceID, Object DestinationTypes, int maxElements, int maxSize) {
        // Both limits are passed to BinFile.getMultipleDataEntities and must be at least 1; zero
        // or negative values are rejected before any file is touched.
        if ((maxElements < 1) ||
                (maxSize < 1)) {
            throw new IllegalArgumentException("BinFile_ClusterDomain.getbinaryRelationFromSource(...,maxelements,maxsize): maxsize=" + maxElements + " or maxsize=" + maxSize + " are lower than 1");
        }
        BinFile_BinaryRelationIterator result = new BinFile_BinaryRelationIterator(getType(), true, maxElements, maxSize);
        Integer sourceTypeNumber = new Integer(BinFile_ClusterDomain.getEntityTypeCodeFromGlobalID(GlobalSourceID));
        int localSourceId = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(GlobalSourceID);

        // With no destination types given, all registered destination types of the source type are
        // used; if none are registered, DestinationTypes stays null and an iterator with no
        // sub-iterators is returned.
        if (DestinationTypes == null) {
            if (sourceToDestinationTypeNumberMap.containsKey(sourceTypeNumber)) {
                DestinationTypes = (Set) sourceToDestinationTypeNumberMap.get(sourceTypeNumber);
            }
        }

        Integer destinationTypeNumber = null;
        if (DestinationTypes != null) {
            if (DestinationTypes instanceof Collection) {
                // Each element of the Collection must be an Integer type number, or the cast
                // fails; the lookup range is the single local ID (localSourceId to localSourceId),
                // one sub-iterator per destination type.
                for (Iterator it = ((Collection) DestinationTypes).iterator(); it.hasNext(); ) {
                    destinationTypeNumber = (Integer) it.next();
                    // getBinFile creates and registers a file for any requested pair that did not
                    // exist yet, so asking for an unknown destination type leaves a new, empty
                    // file behind.
                    result.addDataEntityIterator(
                            getBinFile(sourceTypeNumber.intValue(), destinationTypeNumber.intValue()).getMultipleDataEntities(localSourceId, localSourceId, maxElements, maxSize),
                            sourceTypeNumber.intValue(), destinationTypeNumber.intValue());
                }
            } else if (DestinationTypes instanceof BinFile_InstanceType) {
                // A single InstanceType is turned into its type code and queried like a
                // one-element collection.
                destinationTypeNumber = new Integer(BinFile_ClusterDomain.getEntityTypeCodeFromEntityType((BinFile_InstanceType) DestinationTypes));
                result.addDataEntityIterator(
                        getBinFile(sourceTypeNumber.intValue(), destinationTypeNumber.intValue()).getMultipleDataEntities(localSourceId, localSourceId, maxElements, maxSize),
                        sourceTypeNumber.intValue(), destinationTypeNumber.intValue());
            } else {
                throw new IllegalArgumentException("BinFile_ClusterDomain.getBinaryRelationsFromSource: \"destinationTypes\" is neither a Collection, a InstanceType nor null");
            }
        }
        return result;
    }

    /**
     * Navigation vom Ziel aus wird nicht unterstützt; liefert immer null.
     *
     * @param GlobalDestinyID globale ID der Ziel-Entität
     * @return null
     */
    BinFile_BinaryRelationIterator getBinaryRelationsFromDestination(long GlobalDestinyID) {
        return null;
    }

    /**
     * Speichert in den internen Maps die übergebenen Objekte ab.
     */
    void addBinFile(int sourceTypeNumber, int destinationTypeNumber, BinFile bf) {
        Long key = new Long(typesToKey(sourceTypeNumber, destinationTypeNumber));
        // Registering the same pair again replaces the map entry, while the HashSets below keep
        // the type numbers free of duplicates.
        typeToBinfileMap.put(key, bf);
        Integer sourceTN = new Integer(sourceTypeNumber);
        Integer destinationTN = new Integer(destinationTypeNumber);
        Set set = null;
        // Each new Set starts with capacity 1, since most source types have only a few destination
        // types.
        if (sourceToDestinationTypeNumberMap.containsKey(sourceTN)) {
            set = (Set) sourceToDestinationTypeNumberMap.get(sourceTN);
        } else {
            set = new HashSet(1);
            sourceToDestinationTypeNumberMap.put(sourceTN, set);
        }
        set.add(destinationTN);

        if (destinationToSourceTypeNumberMap.containsKey(destinationTN)) {
            set = (Set) destinationToSourceTypeNumberMap.get(destinationTN);
        } else {
            set = new HashSet(1);
            destinationToSourceTypeNumberMap.put(destinationTN, set);
        }
        set.add(sourceTN);
    }

    String getBaseName(int sourceTypeNumber, int destinationTypeNumber) {
        BinFile_ClusterDomain cd = ((BinFile_ClusterDomain) getType().getBinFileClusterDomain());
        // As in close(), a global ID with local ID 1 is built only to resolve the instance type of
        // each type code. With types named A and B and base name dir/BinRel_R, the result is
        // dir/BinRel_R_x_... as dir/BinRel_R_A_x_B.
        BinFile_InstanceType sourcetype = cd.BF_getInstanceTypeFromGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1, sourceTypeNumber));
        BinFile_InstanceType destinationtype = cd.BF_getInstanceTypeFromGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1, destinationTypeNumber));
        return BinFileBaseName + "_" + sourcetype.getName() + "_x_" + destinationtype.getName();
    }

    /**
     * Erzeugt per Reflection das BinFile für die Kombination aus Quell- und Zieltyp
     * und registriert es in den internen Maps.
     */
    BinFile prepareBinFile(int sourceTypeNumber, int destinationTypeNumber) {
        // The cluster domain supplies the constructor, so the concrete BinFile class is chosen
        // there; it is invoked with (String baseName, Integer keyCount).
        Constructor cstr = ((BinFile_ClusterDomain) getEntityType().getBinFileClusterDomain()).getBinFileConstructor();
        String filename2 = getBaseName(sourceTypeNumber, destinationTypeNumber);
        // Two ID keys per entry: keys[0] holds the local source ID and keys[1] the local
        // destination ID, as set in the write methods.
        Integer KeyNumber = new Integer(2);
        Object[] initargs = new Object[2];
        initargs[0] = filename2;
        initargs[1] = KeyNumber;
        BinFile result = null;
        try {
            result = (BinFile) cstr.newInstance(initargs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each reflection failure is only printed, and the null result is then turned into an
        // IllegalStateException, so callers never get a null BinFile.
        if (result == null) {
            throw new IllegalStateException("could not create BinFile \"" + filename2 + "\"");
        }
        addBinFile(sourceTypeNumber, destinationTypeNumber, result);
        return result;
    }

// -------- Konstruktor ---------------
    BinFile_BinaryRelationFile(BinFile_BinaryRelationType binFileType) {
        super();
        sourceToDestinationTypeNumberMap = new HashMap();
        typeToBinfileMap = new HashMap();
        // The type is set before initEntityFileBasics runs, so getType() and getEntityType()
        // already return it during the rest of construction.
        setType(binFileType);
        initEntityFileBasics(binFileType);
    }


    /**
     * Diese Methode importiert ein Textfile definierten Formats, das
     * innerhalb der Klasse definiert ist, in ein BinFile.
     * Format: IDSource Separator IDDestination Separator r_x Separator ... Separator r_x
     *
     * @param filename              der Pfad zur Datei
     * @param charset               Charset der Textdatei
     * @param souceTypeNumber       die Typnummer des Quelltyps
     * @param destinationTypeNumber die Typnummer des Zieltyps
     */
    boolean loadBinFileFromTextFileWithLocalIDs(String filename, String charset, int souceTypeNumber, int destinationTypeNumber) {
        // open the textfile
        BufferedReader textfile = null;
        try {
            Charset chrset = getCharset(charset);
            // The reader uses a 512 KiB buffer; a missing file is reported and yields false
            // without touching any BinFile.
            textfile = new BufferedReader(new InputStreamReader(new FileInputStream(filename), chrset), 512 * 1024);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.err.println("\t\tno importTextfile \"" + filename + "\"");
            return false;
        }
        System.out.print("\t\timporting from textfile \"" + filename + "\" ... ");
        // read from Textfile
        String line = null;
        try {
            line = textfile.readLine();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                textfile.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        }
        // One relation object is reused for all lines; the write methods reset its keys from the
        // global IDs set for each line.
        BinFile_BinaryRelation newBinaryRelation = new BinFile_BinaryRelation(getType());
        int localsourceID = 0;
        int localdestinationID = 0;
        int linenumber = 1;
        while (line != null) {
            try {
                // jede einzelne Void-Linie soll übergangen werden
                if (!line.equals("")) {
                    // Spiltboxes for DataTypes
                    String[] lineelements = line.split(TextFileSeparator);
                    // Columns 0 and 1 are local IDs of the given source and destination types, and
                    // columns from index 2 on are attribute values; split treats TextFileSeparator
                    // as a regular expression, and a line with fewer than two columns or a
                    // non-integer ID ends up in the catch blocks below.
                    localsourceID = Integer.parseInt(lineelements[0]);
                    localdestinationID = Integer.parseInt(lineelements[1]);
                    // Fast loading appends every parsed line as it is, including IDs of 0 or below
                    // and both orders of a symmetrical pair.
                    if (fastLoadingImporttextfile) {
                        newBinaryRelation.setGlobalSourceID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID, souceTypeNumber));
                        newBinaryRelation.setGlobalDestinationID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID, destinationTypeNumber));
                        setAttributeValuesFromTextColumns(lineelements, 2, newBinaryRelation);
                        appendBinaryRelation(newBinaryRelation);
                    } else
                    // for symmetrical dont write sourceID and dest.ID desc.
                    if (getType().isSymmetrical() && !fastLoadingImporttextfile) {
                        // For symmetrical types only lines with positive IDs and source ≤
                        // destination are written, because writeBinaryRelation already stores the
                        // mirrored entry: "3;7" writes (3, 7) and (7, 3), and a line "7;3" is
                        // skipped.
                        if (localsourceID > 0 && localdestinationID > 0 && localsourceID <= localdestinationID) {
                            newBinaryRelation.setGlobalSourceID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID, souceTypeNumber));
                            newBinaryRelation.setGlobalDestinationID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID, destinationTypeNumber));
                            setAttributeValuesFromTextColumns(lineelements, 2, newBinaryRelation);
                            writeBinaryRelation(newBinaryRelation);
                        }
                    }// for the rest
                    else {
                        // Lines with an ID of 0 or below are skipped silently, without a parse
                        // error message.
                        if (localdestinationID > 0 && localsourceID > 0) {
                            newBinaryRelation.setGlobalSourceID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID, souceTypeNumber));
                            newBinaryRelation.setGlobalDestinationID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID, destinationTypeNumber));
                            setAttributeValuesFromTextColumns(lineelements, 2, newBinaryRelation);
                            if (getType().isInverseNavigationSupported()) {
                                writeBinaryRelation(newBinaryRelation);
                            } else {
                                writeBinaryRelation(newBinaryRelation);
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // A malformed line is reported with its 1-based number and skipped, and the import
                // goes on with the next line.
                System.err.println("ParseError in Line " + linenumber + "(" + line + ")");
            } catch (ArrayIndexOutOfBoundsException e) {
                System.err.println("ParseError in Line " + linenumber + "(" + line + ")");
            }
            linenumber++;
            // A read error aborts the import with false; entries written from earlier lines stay
            // in the BinFiles.
            try {
                line = textfile.readLine();
            } catch (IOException e1) {
                System.err.println("Error reading Textfile at line" + linenumber);
                e1.printStackTrace();
                try {
                    textfile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return false;
            }
        }
        try {
            textfile.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        System.out.println("done");
        return true;
    }

    /**
     * Checks if the binfiles (.bin &.idx) with the local IDs of the source and dest. datatype IDs exists
     *
     * @param sourceTypeNumber      TypeNumber of the instanceType
     * @param destinationTypeNumber TypeNumber of the instanceType
     * @return true if both the .bin and the .idx file exist
     */
    public boolean existBinFile_Files(int sourceTypeNumber, int destinationTypeNumber) {
        File dataFile = new File(getBaseName(sourceTypeNumber, destinationTypeNumber) + ".bin");
        File indexFile = new File(getBaseName(sourceTypeNumber, destinationTypeNumber) + ".idx");
        if (dataFile.exists() && indexFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Schreibt alle BinaryRelations des BinFiles für die übergebenen Typen mit lokalen IDs
     * in ein Textfile. Jede Zeile enthält Quell-ID, Ziel-ID und die Attributwerte,
     * getrennt durch den Separator.
     *
     * @param filename              der Pfad zur Datei
     * @param charset               Charset der Textdatei
     * @param souceTypeNumber       Id des source DataTypes
     * @param destinationTypeNumber Id des destination DataTypes
     * @return Liefert true, wenn die Methode erfolgreich abgelaufen ist
     */

    boolean writeBinFileToTextFileWithLocalIDs(String filename, String charset, int souceTypeNumber, int destinationTypeNumber) {
        String separator = TextFileSeparator;

        int localsourceID, localdestinationID;

        // open the textfile
        BinFile bf = getBinFile(souceTypeNumber, destinationTypeNumber);
        BufferedWriter textfile = null;
        try {
            Charset chrset = getCharset(charset);
            textfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), chrset), 512 * 1024);
        } catch (IOException e) {
            System.err.println("couldn't create textfile \"" + filename + "\", to store values for binaryRelation \"" + getType().getName());
            return false;
        }
        String line = null;

        // write textfile linespecific **************************************************************************************************************
        BinFile_BinaryRelation newBinaryRelation = new BinFile_BinaryRelation(getType());
        int i, j;
        localsourceID = 0;
        // Source IDs run from 1 to the file's maximum index number, in blocks of at most 500
        // entries or 16384 bytes.
        int maxsourceID = bf.getMaxIndexNumber().intValue();
        localdestinationID = 0;
        // Each item of the iterator is a Map from local source ID to a Map from local destination
        // ID to the stored DataEntity.
        DataEntityIterator dataentities = bf.getMultipleDataEntities(1, maxsourceID, 500, 16384);
        while (dataentities.hasNext()) {
            Map sourcekeymap = dataentities.next();
            // A null block is reported on the console and skipped instead of ending the export.
            if (sourcekeymap == null) {
                System.out.println("ein Fehler\n");
                continue;               // nächstes, bitte
            }
            Object[] sourcekeys = sourcekeymap.keySet().toArray();
            // Source IDs are sorted ascending within each block, while destination IDs follow the
            // inner map's iteration order.
            Arrays.sort(sourcekeys);
            for (i = 0; i < sourcekeys.length; i++) {
                Map destkeymap = (Map) sourcekeymap.get(sourcekeys[i]);
                localsourceID = ((Integer) sourcekeys[i]).intValue();
                Iterator it2 = destkeymap.keySet().iterator();
                while (it2.hasNext()) {
                    Integer destID = (Integer) it2.next();
                    localdestinationID = destID.intValue();
                    // The stored entity is wrapped in the reused relation object so that
                    // extractStringDataFromAttributes can read the attribute values; the global
                    // IDs are rebuilt from the local keys and the type numbers passed in.
                    newBinaryRelation.setDataEntity((DataEntity) destkeymap.get(destID));
                    newBinaryRelation.setDataEntityExpanded(false);
                    newBinaryRelation.setGlobalSourceID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID, souceTypeNumber));
                    newBinaryRelation.setGlobalDestinationID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID, destinationTypeNumber));
                    String[] dataline = extractStringDataFromAttributes(newBinaryRelation);
                    // Each output line has the same layout that the import reads: source ID,
                    // separator, destination ID, then one separator plus value per attribute,
                    // ending in a newline. For IDs 4 and 9 with separator ";" and values x and y
                    // it is "4;9;x;y".
                    line = Integer.toString(localsourceID) + separator + Integer.toString(localdestinationID);
                    for (j = 0; j < dataline.length; j++) {
                        line = line.concat(separator + dataline[j]);
                    }
                    line = line.concat("\n");
                    try {
                        textfile.write(line);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        try {
                            textfile.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        return false;
                    }
                }
            }
        }

        try {
            textfile.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //*******************************************************************************************************************************************
        return true;
    }

    // Setup methods *****************************************
    boolean prepare() {
        // Without a configured base name, files go into the type's home directory as BinRel_<type
        // name>, which getBaseName then extends per type pair.
        if (BinFileBaseName == null || BinFileBaseName.equals("")) {
            BinFileBaseName = getType().getHomeDirectory().getPath() + File.separator + "BinRel_" + getType().getName();
        }
        // Import
        if (!importTextFileSettings.equals("")) {
            // Import runs only when import settings are present; a relative import base name is
            // resolved against the type's home directory.
            getType().setImportSettingsFromProperties(importTextFileSettings);
            File testfile = new File(importTextFileBaseName);
            if (!testfile.isAbsolute()) {
                importTextFileBaseName = getType().getHomeDirectory().getPath() + File.separator + importTextFileBaseName;
            }

            System.out.println("\t\timporting from " + importTextFileBaseName + "_*_x_*.txt");

            BinFile_ClusterDomain cd = (BinFile_ClusterDomain) getType().getBinFileClusterDomain();
            Object[] dummy = cd.getAllInstanceTypes().toArray();
            BinFile_InstanceType[] iTypes = new BinFile_InstanceType[dummy.length];
            for (int i = 0; i < dummy.length; i++) {
                iTypes[i] = (BinFile_InstanceType) dummy[i];
            }

            // Starting j at i visits each unordered pair of instance types once, and the two
            // branches below then cover both directions. With types A and B this handles
            // base_A_x_A, base_A_x_B, base_B_x_A and base_B_x_B.
            for (int i = 0; i < iTypes.length; i++) {
                for (int j = i; j < iTypes.length; j++) {
                    int iTypenumber = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(iTypes[i]);
                    int jTypenumber = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(iTypes[j]);
                    String filename1 = importTextFileBaseName + "_" + iTypes[i].getName() + "_x_" + iTypes[j].getName();
                    String filename2 = importTextFileBaseName + "_" + iTypes[j].getName() + "_x_" + iTypes[i].getName();
                    BinFile bf = null;
                    if (i == j) {
                        // Existing .bin and .idx files take precedence and are registered; the text
                        // file is imported only when they are missing.
                        if (!existBinFile_Files(iTypenumber, jTypenumber)) {
                            loadBinFileFromTextFileWithLocalIDs(filename1 + ".txt", importTextCharset, iTypenumber, jTypenumber);
                        } else {
                            getBinFile(iTypenumber, jTypenumber);
                            System.out.println("\t\tusing existing \"" + getBaseName(iTypenumber, jTypenumber) + "\".bin & .idx Files");
                        }
                    } else {
                        if (!existBinFile_Files(iTypenumber, jTypenumber)) {
                            loadBinFileFromTextFileWithLocalIDs(filename1 + ".txt", importTextCharset, iTypenumber, jTypenumber);
                        } else {
                            getBinFile(iTypenumber, jTypenumber);
                            System.out.println("\t\tusing existing \"" + getBaseName(iTypenumber, jTypenumber) + "\".bin & .idx Files");
                        }
                        if (!existBinFile_Files(jTypenumber, iTypenumber)) {
                            loadBinFileFromTextFileWithLocalIDs(filename2 + ".txt", importTextCharset, jTypenumber, iTypenumber);
                        } else {
                            getBinFile(jTypenumber, iTypenumber);
                            System.out.println("\t\tusing existing \"" + getBaseName(jTypenumber, iTypenumber) + "\".bin & .idx Files");
                        }

                    }
                }
            }
            // true is returned even when single text files were missing or failed to load; those
            // failures are only reported on the console.
            return true;
        }
        System.out.println("\t\tNo ImportTextString => no Import");
        return true;
    }


}
