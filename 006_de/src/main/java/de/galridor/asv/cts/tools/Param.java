/*
 * Each Param instance reads a fixed set of option keys from conf.properties beside the running
 * code into its own Properties when it is constructed. Values from the file are stored as strings.
 * The boolean overload of set stores a Boolean under a lower-cased key. Both kinds are read back
 * through toString, so getParam and bool work on either. Missing keys are reported to the log and
 * console and fall back to null, false or -1.
 */
package de.galridor.asv.cts.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

public class Param {

	/**
	 * Instance initializers run before the constructor body, so init can already use this value.
	 */
	public String workIngDir = dirOf(getClass().getProtectionDomain().getCodeSource().getLocation());
	/**
	 * Begins with a slash and is appended directly to workIngDir when init opens the file.
	 */
	public static String fileName = "/conf.properties";

	private static String dirOf(URL location) {
		try {
			return new File(location.toURI()).getParent();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(location.getPath()).getParent();
		}
	}


	/**
	 * Property key names as written in the file; all are lower case, so they match keys stored by
	 * the boolean overload of set.
	 */
	public static String DIVS = "divs";
	public static String FORMAT = "xmlformating";
	public static String SMALLINVENTORY = "smallinventory";
	public static String EPIDOC = "epidoc";
	public static String ESCAPECHUNK = "escapepassage";
	public static String MAXLVLEXC = "maxlevelexception";
	public static String SEPCONTEXT = "seperatecontext";
	public static String STATS = "stats";
	public static String DELETEXML = "deletexml";
	public static String NEWLINE = "newlines";
	public static String LICENSE = "corpuslicense";
	public static String NAME = "corpusname";
	public static String DESCRIPTION = "corpusdescription";
	public static String SOURCE = "corpussource";
	public static String LANGUAGE = "corpuslanguage";
	public static String ADDLICENSE = "addlicense";
	public static String USECTSNAMESPACE = "usectsnamespace";



	Properties properties = new Properties();

	/**
	 * Lower-cases the key, unlike the String overload, so getParam must be given the lower-case
	 * form.
	 */
	public void set(String key, boolean value){
		properties.put(key.toLowerCase(), value);
	}

	public Param(){
		init();
	}

	
	/**
	 * An absent key makes toString throw the NullPointerException caught here, which yields null.
	 */
	public String getParam(String key) {
		try {
			return properties.get(key).toString();
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			return null;
		}
	}
	
	public boolean bool(String key) {
		try {
			return Boolean.parseBoolean(properties.get(key).toString());
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			return false;
		}
	}

	public int integer(String key){
		try{
			// Only an absent key is handled and gives -1; a non-numeric value lets
			// NumberFormatException reach the caller.
			return Integer.parseInt(properties.get(key).toString());
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			return -1;
		}
	}


	public void set(String key, String value) {
		// Skipping null is what leaves keys absent from the file unset; Properties rejects null
		// values.
		if (value != null) properties.setProperty(key, value);
	}

	public String string() {
		return properties.toString();
	}
	
	/**
	 * Each listed key is copied from the file. Keys absent from the file are skipped, and the
	 * remaining keys are still copied.
	 */
	public void init() {
			Properties tmp = new Properties();
			// A missing or unreadable file is caught below, leaving properties filled only as far
			// as copying got.
			try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(workIngDir + fileName))) {

				tmp.load(stream);

				set(DIVS, tmp.getProperty(DIVS	));
				set(FORMAT, tmp.getProperty(FORMAT));
				set(SMALLINVENTORY, tmp.getProperty(SMALLINVENTORY));
				set(EPIDOC, tmp.getProperty(EPIDOC));
				set(ESCAPECHUNK, tmp.getProperty(ESCAPECHUNK));
				set(MAXLVLEXC, tmp.getProperty(MAXLVLEXC));
				set(SEPCONTEXT, tmp.getProperty(SEPCONTEXT));
				set(STATS, tmp.getProperty(STATS));
				set(DELETEXML, tmp.getProperty(DELETEXML));
				set(NEWLINE, tmp.getProperty(NEWLINE));
				set(LICENSE, tmp.getProperty(LICENSE));
				set(ADDLICENSE, tmp.getProperty(ADDLICENSE));
				set(NAME, tmp.getProperty(NAME));
				set(SOURCE, tmp.getProperty(SOURCE));
				set(DESCRIPTION, tmp.getProperty(DESCRIPTION));
				set(LANGUAGE, tmp.getProperty(LANGUAGE));
				set(USECTSNAMESPACE, tmp.getProperty(USECTSNAMESPACE));


				stream.close();
				// tmp is only a staging copy; its values are already in properties.
				tmp.clear();
			}catch( Exception e){
				// Any failure, including a missing file, is only printed, and the constructor
				// still completes.
				e.printStackTrace();
			}
	}

}
