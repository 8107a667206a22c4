/*
 * Stores URN text entries and per-document work records in a MySQL database through one shared
 * static connection. init must run first: it opens the connection, creating the database if the
 * first attempt fails, and prepares the reusable statements, after which checkTable creates any of
 * the three tables that are missing. Callers set docID, add URN rows one at a time with addUrn,
 * and queue properties through setProperty. flush turns the queued properties into batched updates
 * and runs them, and end commits in optimized mode before closing the statements and connection.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.exceptions.NoDBOrAdminException;
import de.galridor.asv.cts.tools.DBLeakCheck;
import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * All members are static, so every caller shares one connection, one set of prepared statements
 * and one property buffer.
 */
public class DBAccess_DocID {
	
	/**
	 * Counter used as urnid by addUrn; it only goes down here after a failed insert, so resetting
	 * it is up to callers.
	 */
	public static int urnID = 0;
	/**
	 * docid written into both urndata and workdata rows; it must be set before the URNs and
	 * properties of a document are added.
	 */
	public static int docID = 0;

	public static Connection con = null;
	private static PreparedStatement insertUrn;
	private static PreparedStatement setText;
	private static PreparedStatement setLang;
	private static PreparedStatement setType;
	private static PreparedStatement setWorkProp;
	private static PreparedStatement insertWork;
	private static PreparedStatement delLine;
	private static PreparedStatement delWork;
	/**
	 * Pending properties keyed by URN, each an inner map from property number to value;
	 * setProperty fills it and flush empties it.
	 */
	private static HashMap<String, HashMap<Integer, String>> urn_properties=new HashMap<String, HashMap<Integer,String>>();

	public static void init()
		throws SQLException, NoDBOrAdminException
	{
		try {
			// Loads the MySQL driver class so DriverManager can find it; failures here are only
			// printed, and a missing driver then shows up as an SQLException from getConnection.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			String dbPath = String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=utf-8&useUnicode=true",
				Options.db_host, Options.dbPort, Options.db_name, Options.db_user, Options.db_pw);
			// Any connection failure is taken to mean the database is missing: the catch creates
			// it and connects once more, and a second failure becomes NoDBOrAdminException.
			con = DriverManager.getConnection(dbPath);
		} catch (SQLException e) {
			createdb(Options.db_name);
			try
			{
				String dbPath = String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=utf-8&useUnicode=true",
						Options.db_host, Options.dbPort, Options.db_name, Options.db_user, Options.db_pw);
				con = DriverManager.getConnection(dbPath);
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new NoDBOrAdminException();
			}
		}

		// prepared statements
		insertUrn = con.prepareStatement("INSERT INTO urndata (docid, urnid, urn)" + " VALUES (?,?,?);");
		// Setze den Text für die URN
		setLang = con.prepareStatement("UPDATE urndata SET lang=? WHERE urn=?");
		// The three urndata updates match rows by urn, so they change nothing unless addUrn
		// already inserted that URN.
		setText = con.prepareStatement("UPDATE urndata SET text=? WHERE urn=?");
		setType = con.prepareStatement("UPDATE urndata SET type=? WHERE urn=?");
		// setze den Rest
		setWorkProp = con.prepareStatement("UPDATE workdata SET sourceFile=?, titel=?, contentType=?, author=?, year=? "
				+ "WHERE urn=?");
		// insertWork creates the workdata row and setWorkProp fills in its columns afterwards;
		// executeBatches runs them in that order.
		insertWork = con.prepareStatement("INSERT INTO workdata (docid, urn)" + " VALUES (?,?);");
		delLine = con.prepareStatement("DELETE FROM urndata WHERE urn = ?");
		delWork = con.prepareStatement("DELETE FROM workdata WHERE URN = ?");
		
		// Optimized mode turns off autocommit and unique checks for this session; end commits and
		// restores them.
		if (Options.optimizeImport) fasterButUnreliable();
		
	}

	public static int getMaxDocID() {
		int id = 0;

		PreparedStatement st = null;
		try {
			// Counts non-null docid values in workdata; with docids 0, 1 and 2 stored this gives
			// 3, and 0 is returned if the query fails.
			st = con.prepareStatement("SELECT COUNT(docid) FROM workdata");
			DBLeakCheck.open_st.add(st);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		ResultSet rs = null;
		try {
			rs = st.executeQuery();
			DBLeakCheck.open_rs.add(rs);
			// COUNT returns exactly one row, so the result of next() is not checked.
			rs.next();
			id = rs.getInt(1);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return id;
	}

	public static boolean addUrn(String urn) {
		try {
			insertUrn.setInt(1, docID);
			// The post-increment stores the current counter and advances it, e.g. urnID 5 gives
			// the row urnid 5 and leaves 6; if the insert throws, the catch steps it back to 5 so
			// the next URN reuses that id.
			insertUrn.setInt(2, urnID++);
			insertUrn.setString(3, urn);
			insertUrn.execute();
			return true;
		} catch (SQLException e) {
			urnID--;// we need to undo that
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each buffered URN's property map is split into its values and queued into the batches; all
	 * batches then run together and the buffer is cleared.
	 */
	public static void flush() {
		// durch alle aktuellen urns durchgehen
		Iterator<String> it = urn_properties.keySet().iterator();
		while (it.hasNext()) {
			String urn = it.next();
			// hole die properties dafür
			HashMap<Integer, String> properties = urn_properties.get(urn);
			
			String text = null, title = null, xml=null, lang=null, type=null, author=null, year=null, contentType=null;
			
			try{
				// Property numbers map to 1 xml, 2 type, 4 text, 5 title, 6 lang, 7 contentType, 8
				// author and 9 year; other numbers are kept by setProperty but never written, and
				// a missing number yields null, which skips that value.
				text=properties.get(4);
			} catch (NullPointerException e){}
			try{
				title=properties.get(5);
			} catch (NullPointerException e){}
			try{
				xml=properties.get(1);
			} catch (NullPointerException e){}
			try{
				lang=properties.get(6);
			} catch (NullPointerException e){}
			try{
				type=properties.get(2);
			} catch (NullPointerException e){}
			try{
				author=properties.get(8);
			} catch (NullPointerException e){}
			try{
				year=properties.get(9);
			} catch (NullPointerException e){}
			try{
				contentType=properties.get(7);
			} catch (NullPointerException e){}
			
			// A URN without an xml value gets only urndata updates and no workdata row.
			addUrnBatches(urn,text,type, lang);
			addEditionBatches(urn,xml,title,year,contentType,author);
		}
		// Nothing queued reaches the database until this call, and the buffer is cleared even when
		// a batch fails, so those values are not retried.
		executeBatches();
		urn_properties.clear();
	}

	/**
	 * Each non-null value adds one update to its batch; a null value leaves that column untouched,
	 * so an earlier stored value stays.
	 */
	private static void addUrnBatches(String urn,String text, String type, String lang) {
		if (text != null)
			try {
				setText.setString(2, urn);
				setText.setString(1, text);
				setText.addBatch();
			} catch (SQLException e) {
				Logger.log(e.getMessage() + urn);
			}
		if (type != null)
			try {
				setType.setString(2, urn);
				setType.setString(1, type);
				setType.addBatch();
			} catch (SQLException e) {
				Logger.log(e.getMessage() + urn);
			}

		if (lang != null)
			try {
				setLang.setString(2, urn);
				setLang.setString(1, lang);
				setLang.addBatch();
			} catch (SQLException e) {
				Logger.log(e.getMessage() + urn);
			}
	}

	private static void addEditionBatches(String urn,String xml,String title, String year, String contentType, String author) {
		// Erstelle das eigentliche Werk
		if(xml!=null) try {
			insertWork.setInt(1, docID);
			insertWork.setString(2, urn);

			setWorkProp.setString(6, urn);// bestimme das workdata mittels
											// URN
			// füge andere Properties hinzu
			if (xml != null && xml.length()>1)
				setWorkProp.setString(1, xml);
			else
				setWorkProp.setNull(1,Types.VARCHAR);

			if (title != null && title.length()>1)
				setWorkProp.setString(2, title);
			else
				setWorkProp.setNull(2, Types.VARCHAR);

			if (year != null && year.length()>1)
				setWorkProp.setString(5, year);
			else
				setWorkProp.setNull(5, Types.VARCHAR);

			if (author != null && author.length()>1)
				setWorkProp.setString(4, author);
			else
				setWorkProp.setNull(4, Types.VARCHAR);

			if (contentType != null && contentType.length()>1)
				setWorkProp.setString(3, contentType);
			else
				setWorkProp.setNull(3, Types.VARCHAR);

			// The insert is queued together with its update so that every setWorkProp row has a
			// matching workdata row created first.
			insertWork.addBatch();
			setWorkProp.addBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Renders a throwable's stack trace into a string so it can be passed to Logger.
	 */
	public static String getStackTrace(final Throwable throwable) {
	     final StringWriter sw = new StringWriter();
	     final PrintWriter pw = new PrintWriter(sw, true);
	     throwable.printStackTrace(pw);
	     return sw.getBuffer().toString();
	}

	/**
	 * Each batch runs in its own try, so one failing batch does not stop the rest; insertWork goes
	 * first because setWorkProp updates the rows it creates.
	 */
	private static void executeBatches(){
		try {
			insertWork.executeBatch();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e.getMessage()+getStackTrace(e));
		}

		try {
			setText.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage()+getStackTrace(e));
		}

		try {
			setType.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage()+getStackTrace(e));
		}

		try {
			setLang.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage()+getStackTrace(e));
		}

		try {
			setWorkProp.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.log(e.getMessage()+getStackTrace(e));
		}
	}

	/**
	 * Deletes immediately, outside the batch mechanism; failures are printed and logged with the
	 * URN.
	 */
	public static void delUrns(String urn) {
		try {
			delLine.setString(1, urn);
			delLine.executeUpdate();
		} catch (SQLException e) {
			System.err.println(urn);
			Logger.log(e.getMessage() + urn);
		}
	}

	/**
	 * Deletes the workdata row for one URN immediately, logging the URN on failure.
	 */
	public static void delWork(String urn) {
		try {
			delWork.setString(1, urn);
			delWork.executeUpdate();
		} catch (SQLException e) {
			System.err.println(urn);
			Logger.log(e.getMessage() + urn);
		}
	}

	/**
	 * Property numbers of 0 or below are ignored; a repeated URN and number overwrites, so the
	 * last value wins, and a null value is later treated as absent.
	 */
	public static void setProperty(String urn, String value, int prop) {
		if (prop>0){
			HashMap<Integer, String> properties = urn_properties.get(urn);
			if (properties==null){
				properties=new HashMap<Integer, String>();
			}
			properties.put(prop, value);
			urn_properties.put(urn, properties);
		}
	}

	// Minimale methode um die Datenbank zu erstellen.
	// TODO escaping
	public static void createdb(String db_name) {
		Connection connection = null;
		Statement st = null;
		try {
			connection = DriverManager.getConnection(
					String.format("jdbc:mysql://%s:%d/mysql?zeroDateTimeBehavior=convertToNull", Options.db_host, Options.dbPort), Options.db_user, Options.db_pw);
			st = connection.createStatement();
			String query = "CREATE DATABASE " + db_name + " CHARACTER SET utf8";
			st.executeUpdate(query);
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (connection != null) connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new statement is prepared for each call and closed in the finally block.
	 */
	public static void addMeta(String key, String val) {
		PreparedStatement st = null;
		try {
			st = con.prepareStatement("INSERT INTO metadata (metakey, val)" + " VALUES (?,?);");
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			st.setString(1, key);
			st.setString(2, val);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates only tables whose names are absent; an existing table is left as it is even if its
	 * columns differ.
	 */
	public static void checkTable() {
		ArrayList<String> tables = listTables();
		if (!tables.contains("urndata")) addurndataTable();
		if (!tables.contains("workdata")) addworkdataTable();
		if (!tables.contains("metadata")) addMetadataTable();
	}

	private static void addurndataTable() {
		// The UNIQUE urn makes a second addUrn for the same URN fail and return false, and the
		// primary key needs urnid unique within a docid.
		String query = "CREATE TABLE urndata(docid INT, urnid INT, urn VARCHAR(" + Options.URNLENGTH
				+ ") UNIQUE, INDEX(urn),"
				+ " text TEXT, lang VARCHAR(50), type VARCHAR(50), PRIMARY KEY(docid, urnid)) default character set utf8";
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	private static void addMetadataTable() {
		String query = "CREATE TABLE metadata(id INT AUTO_INCREMENT PRIMARY KEY, metakey VARCHAR(100), val VARCHAR(250)) default character set utf8";
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	private static void addworkdataTable() {
		// docid is the primary key, so each document can have only one workdata row.
		String query = "CREATE TABLE workdata(docid INT PRIMARY KEY, URN VARCHAR(100) UNIQUE, sourceFile VARCHAR(255), titel VARCHAR(255), contentType VARCHAR(50), "
				+ "author VARCHAR(255), year VARCHAR(255)" + ") default character set utf8";
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}

	}

	public static void clearTable(String name) {

		// TRUNCATE empties the table but keeps its structure; the name goes into the SQL as given.
		String query = "TRUNCATE TABLE " + name;
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + name);
			e.printStackTrace();
		}
	}

	public static void dropTable(String name) {

		String query = "DROP TABLE " + name;
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + name);
		}
	}

	/**
	 * With autocommit off on the shared connection, nothing written is durable until commit runs.
	 */
	public static void fasterButUnreliable() {
		try {
			Statement st = con.createStatement();
			st.execute("SET autocommit=0");
			st.execute("SET unique_checks=0");
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
		}
	}

	public static void reliableButSlower() {
		try {
			Statement st = con.createStatement();
			st.execute("SET autocommit=1");
			st.execute("SET unique_checks=1");
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
		}
	}

	public static void commit() {
		String query = "COMMIT";
		Statement st;
		try {
			st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
		}
	}

	/**
	 * Returns an empty list if the query fails, in which case checkTable would try to create all
	 * three tables.
	 */
	public static ArrayList<String> listTables() {
		ArrayList<String> tmp = new ArrayList<String>();
		try {
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery("SHOW TABLES FROM " + Options.db_name);
			try {
				while (rs.next()) {
					tmp.add(rs.getString(1));
				}
				rs.close();
				st.close();
			} catch (SQLException e) {
				Logger.log(e.getMessage());
				e.printStackTrace();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Drops every table in the configured database, not only the three this class creates.
	 */
	public static void dropAllTables() {
		Iterator<String> tmp = listTables().iterator();
		while (tmp.hasNext()) {
			dropTable(tmp.next());
		}
	}

	public static void end() {
		try {
			if (Options.optimizeImport) {
				// The commit runs before the settings are restored so the work done in optimized
				// mode is saved.
				commit();
				reliableButSlower();
			}

			insertUrn.close();
			setLang.close();
			setType.close();
			setWorkProp.close();
			insertWork.close();
			delLine.close();
			setText.close();
			delWork.close();
			con.close();
			con.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one urndata row has this URN; a query error yields false.
	 */
	public static boolean exists(String urn) {
		boolean val = false;
		try {
			PreparedStatement st = con.prepareStatement("SELECT * FROM urndata WHERE urn=?");
			st.setString(1, urn);
			ResultSet rs = st.executeQuery();
			// wenn ein nächstes element existiert, ist alles gut
			try {
				val = (rs.next() ? true : false);
				rs.close();
				st.close();
			} catch (SQLException e1) {
				Logger.log(e1.getMessage() + urn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Truncates every table listed for the database, metadata included.
	 */
	public static void clearAllTables() {
		Iterator<String> tmp = listTables().iterator();
		while (tmp.hasNext()) {
			clearTable(tmp.next());
		}
	}
}
