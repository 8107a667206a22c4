/*
 * Loads conf.properties from the directory of the running code into one shared static Properties,
 * then copies selected values into public static fields that other code reads after init. A
 * missing file is replaced by an empty one. Missing keys are reported to the log and console and
 * fall back to null, false or -1. init normalizes urnstart and namespace to end with a colon and
 * forces optimizeImport off before the fields are read. save rewrites the file, keeping its other
 * lines and appending the five corpus keys with their current in-memory values.
 */
package de.galridor.asv.cts.tools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

public class Options {

	/**
	 * Computed once at class load; for a jar this is the folder holding the jar, for a class
	 * directory its parent.
	 */
	public static String workIngDir = locationDir(new Options().getClass().getProtectionDomain().getCodeSource().getLocation());

	/**
	 * Going through a URI decodes escapes such as %20 in the path; if the URL is not a usable file
	 * URI, the raw path is used instead.
	 */
	private static String locationDir(URL location) {
		try {
			return new File(location.toURI()).getParent();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(location.getPath()).getParent();
		}
	}

	static Properties properties = new Properties();
	public static String fileName = workIngDir + "/conf.properties";
	
	public static String[] ctspath;
	public static boolean USEDOCIDS = false;
	public static ArrayList<String> ignoreTheseTypesList = new ArrayList<String>();

	public static String urnstart;
	public static String namespace;
	public static String db_host;
	public static String db_name;
	public static String db_user;
	public static String db_pw;
	public static String sourceType;
	public static String sourceDir;
	public static String dateOfLastImport;
	public static int dbPort;
	public static int URNLENGTH;
	public static boolean resetDB = false;
	public static boolean optimizeImport = false;

	public static void init() {
		try {
			BufferedInputStream stream = new BufferedInputStream(
					new FileInputStream(fileName));
			properties.load(stream);

			stream.close();
		} catch (IOException e) {
			try {
				BufferedWriter w = new BufferedWriter(new FileWriter(new File(
						fileName)));
				w.write("");
				w.flush();
				w.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			System.out
					.println("ERROR: conf.properties missing, empty one created");
		}
		String cp = getParam("ctspath");
		// An absent key gives an empty array instead of null; "a,b" gives two entries.
		ctspath = cp == null ? new String[0] : cp.split(",");
		String us = getParam("urnstart");
		String ns = getParam("namespace");
		// Adds the trailing colon when missing, so "urn:cts" becomes "urn:cts:".
		if (us != null && !us.endsWith(":")) {
			Options.set("urnstart", us + ":");
		}
		// Unlike urnstart, an empty namespace stays empty instead of becoming a lone colon.
		if (ns != null && !ns.endsWith(":") && ns.length() > 0) {
			Options.set("namespace", ns + ":");
		}
		// Reset in memory every time, so the bool read below ignores any file value.
		Options.set("optimizeImport", "false");

		// Fields are read after the set calls above, so they see the normalized values.
		urnstart = getParam("urnstart");
		namespace = getParam("namespace");
		db_host = getParam("db_host");
		dbPort = integer("db_port");
		db_name = getParam("db_name");
		db_user = getParam("db_user");
		db_pw = getParam("db_pw");
		sourceType = getParam("sourceType");
		sourceDir = getParam("sourceDir");
		dateOfLastImport = getParam("dateOfLastImport");
		URNLENGTH = integer("urnlength");
		optimizeImport = bool("optimizeImport");
	}

	public static String getParam(String key) {
		try {
			// Properties.get returns null for an absent key, and calling toString on it throws the
			// NullPointerException handled here.
			return properties.get(key).toString();
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key + " missing, needs to be added to conf.properties");
			return null;
		}
	}

	public static boolean bool(String key) {
		try {
			return Boolean.parseBoolean(properties.get(key).toString());
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key
					+ " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key
					+ " missing, needs to be added to conf.properties");
			return false;
		}
	}

	/**
	 * Only an absent key is handled and gives -1; a non-numeric value lets NumberFormatException
	 * reach the caller.
	 */
	public static int integer(String key) {
		try {
			return Integer.parseInt(properties.get(key).toString());
		} catch (NullPointerException e) {
			Logger.log("ERROR: parameter " + key
					+ " missing, needs to be added to conf.properties");
			System.out.println("ERROR: parameter " + key
					+ " missing, needs to be added to conf.properties");
			return -1;
		}
	}

	/**
	 * Changes only memory; save persists just the five corpus keys, so other keys set here are not
	 * written back.
	 */
	public static void set(String key, String value) {
		properties.setProperty(key, value);

	}

	public static String string() {
		return properties.toString();
	}

	public static void save() {
		try {
			BufferedReader r = new BufferedReader(new FileReader(new File(
					workIngDir + "/conf.properties")));
			String nl = System.getProperty("line.separator");
			String ln = "";
			String text = "";
			// Matching is by prefix, so a line such as corpusnameAlt=x is dropped as well.
			while ((ln = r.readLine()) != null) {
				if (!ln.startsWith("corpuslicense") && !ln.startsWith("corpusname") && !ln.startsWith("corpussource") && !ln.startsWith("corpusdescription") && !ln.startsWith("corpuslanguage"))
					text += ln + nl;
			}
			// A corpus key absent from memory is written as the text null, because getParam
			// returns null and concatenation renders it that way.
			text += "corpuslicense=" + Options.getParam("corpuslicense") + nl;
			text += "corpusname=" + Options.getParam("corpusname") + nl;
			text += "corpussource=" + Options.getParam("corpussource") + nl;
			text += "corpusdescription=" + Options.getParam("corpusdescription") + nl;
			text += "corpuslanguage=" + Options.getParam("corpuslanguage") + nl;
			r.close();
			// The file is opened for writing only after the reader has finished and been closed,
			// since FileWriter truncates it.
			BufferedWriter w = new BufferedWriter(new FileWriter(new File(
					workIngDir + "/conf.properties")));
			w.write(text);
			w.flush();
			w.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
