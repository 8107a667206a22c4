/*
 * Runs one import. It loads the options, lets up to three command-line arguments override the
 * reset flag, source type and last-import date, and opens the database. It then either resets the
 * database or continues IDs after the stored maxima, passes the source directory to the importer
 * picked by source type, and finally flushes and ends database access.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.exceptions.NoDBOrAdminException;
import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.sql.SQLException;

public class ImporterMain {
    
    public static void main(String[] args) {
        // load configuration
        try {
            Options.init();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        try {
            // A missing argument is caught and skipped, so the configured value stays.
            // Boolean.parseBoolean gives true only for "true" in any letter case; "yes" gives
            // false.
            Options.resetDB = Boolean.parseBoolean(args[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        try {
            Options.sourceType = args[1];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        try {
            Options.dateOfLastImport = args[2];
        } catch (ArrayIndexOutOfBoundsException e) {
            // The fallback is used only when the third argument is absent and no date was
            // configured.
            if (Options.dateOfLastImport == null) {
                Options.dateOfLastImport = "1970-01-01T";
            }
        }
        // Stores the values, possibly overridden above, back into the options.
        Options.set("sourceType", Options.sourceType);
        Options.set("dateOfLastImport", Options.dateOfLastImport);
        try{
        // init database connection 
            DBAccess.init();
        }
        catch (SQLException e){
            e.printStackTrace();
            System.exit(1);
        }
        catch (NoDBOrAdminException e){
            e.printStackTrace();
            System.exit(1);
        }
        Logger.log("*****START*****\n" + Options.string());   
        if (Options.resetDB) {
            // After a reset urnID starts at 0; otherwise docID and urnID continue after the stored
            // ones. checkTable runs in both cases.
            DBAccess.clearAllTables();
            DBAccess.dropAllTables();
            DBAccess.urnID =0;
            Logger.log("Database reset.");
        }
        else {
            DBAccess.docID = DBAccess.getMaxDocID()+1;
            DBAccess.urnID = DBAccess.getMaxUrnID()+1;
        }
        DBAccess.checkTable();
        
        // Any other source type runs no importer, but flush and end still run.
        if (Options.sourceType.equals("local")){
            ImportFromTEI x = new ImportFromTEI();
            x.start(Options.sourceDir);
        }
        else if (Options.sourceType.equals("oai")){
            ImportFromOAI x = new ImportFromOAI();
            x.start(Options.sourceDir);
        }
        else if (Options.sourceType.equals("cts")){
            ImportFromCTS x = new ImportFromCTS();
            x.start(Options.sourceDir);
        }
        DBAccess.flush();
        DBAccess.end();
        Logger.log("*Finished*");
    }
    
}
