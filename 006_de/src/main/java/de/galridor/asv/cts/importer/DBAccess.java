/*
 * Imports text passages keyed by URN into a MySQL database through one shared static connection.
 * init must run first: it connects, creating the database if the first attempt fails, then
 * prepares the reused statements and chooses between immediate and batched URN inserts. Callers
 * register URNs with addUrn and attach numbered properties with setProperty. flush then runs the
 * pending URN inserts, turns each URN's properties into UPDATE batches on urndata, adds INSERT and
 * UPDATE batches on workdata for URNs that carry a content type, and executes them all. Table
 * setup, clearing, deletion and metadata helpers share the connection, and end commits when needed
 * and closes everything.
 */
package de.galridor.asv.cts.importer;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import de.galridor.asv.cts.exceptions.NoDBOrAdminException;
import de.galridor.asv.cts.tools.DBLeakCheck;
import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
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
 * Writes the text and URN pairs into the database.
 */
public class DBAccess {
	/**
	 * Next identifier handed out by addUrn. It is incremented on each call and stepped back when
	 * an insert hits a uniqueness violation; it is public so callers can set the starting value.
	 */
	public static int urnID = 0;
	/**
	 * Shared connection opened by init and used by every method here; end closes it.
	 */
	public static Connection con = null;

	/**
	 * These statements are prepared once in init and reused for every URN, so init must run before
	 * addUrn, flush, delUrns, delWork or end.
	 */
	private static PreparedStatement insertUrn;
	private static PreparedStatement setText;
	private static PreparedStatement setLang;
	private static PreparedStatement setType;
	private static PreparedStatement setWorkProp;
	private static PreparedStatement insertWork;
	private static PreparedStatement delLine;
	private static PreparedStatement delWork;

	/**
	 * Properties waiting for the next flush, keyed by URN and then by property number. flush reads
	 * 1 source, 2 type, 4 text, 5 title, 6 language, 7 content type, 8 author, 9 year and 10
	 * license.
	 */
	private static HashMap<String, HashMap<Integer, String>> urn_properties = new HashMap<String, HashMap<Integer, String>>();

	/**
	 * Next workdata primary key; addEditionBatches increments it for each work it adds.
	 */
	public static int docID = 0;

	/**
	 * Prepares for using the MySQL database.
	 * 
	 * @throws SQLException
	 *             if an error occurs
	 * @throws NoDBOrAdminException
	 *             if database is not available
	 */
	public static void init() throws SQLException, NoDBOrAdminException {
		// trying to initialize the driver
		try {
			// Loading the class registers the driver with DriverManager. Failures here are only
			// printed, so a missing driver surfaces as the connection failure below.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		String dbPath;

		try {
			// first try to connect to the database
			dbPath = String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=" + Options.getParam("mysqlEncoding") + "&" + "useUnicode=true",
					Options.getParam("db_host"), Options.integer("db_port"), Options.getParam("db_name"), Options.getParam("db_user"), Options.getParam("db_pw"));
			// The URL carries the credentials, encoding and useUnicode as query parameters. If
			// this connect fails, the database is treated as missing.
			con = DriverManager.getConnection(dbPath);
		} catch (SQLException e) {
			// then try to create the database assuming you have admin
			// privileges
			createdb(Options.getParam("db_name"));
			// createdb only logs its own errors, so this second connect is the only way init
			// learns whether creation worked; a second failure becomes NoDBOrAdminException.
			try {
				// then connect to the database
				dbPath = String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=" + Options.getParam("mysqlEncoding") + "&" + "useUnicode=true",
						Options.getParam("db_host"), Options.integer("db_port"), Options.getParam("db_name"), Options.getParam("db_user"), Options.getParam("db_pw"));
				con = DriverManager.getConnection(dbPath);
			} catch (SQLException f) {
				f.printStackTrace();
				throw new NoDBOrAdminException();
			}
		}

		// In the single-column updates, parameter 1 is the new value and parameter 2 is the URN;
		// setWorkProp takes the URN as parameter 8.
		insertUrn = con.prepareStatement("INSERT INTO urndata (urnid, urn) VALUES (?,?);");

		setLang = con.prepareStatement("UPDATE urndata SET lang=? WHERE urn=?");
		setText = con.prepareStatement("UPDATE urndata SET text=? WHERE urn=?");
		setType = con.prepareStatement("UPDATE urndata SET type=? WHERE urn=?");

		setWorkProp = con.prepareStatement("UPDATE workdata SET source=?, title=?, contentType=?, author=?, year=?, license=?, lang=? WHERE urn=?");
		insertWork = con.prepareStatement("INSERT INTO workdata (docid, urn) VALUES (?,?);");

		delLine = con.prepareStatement("DELETE FROM urndata WHERE urn = ?");
		delWork = con.prepareStatement("DELETE FROM workdata WHERE URN = ?");

		// With optimizeImport set, autocommit and unique checks are switched off for this session;
		// end commits and switches them back on.
		if (Options.bool("optimizeImport"))
			fasterButUnreliable();

		// careful makes addUrn execute each insert at once instead of batching it. It is chosen
		// when ignoreNFromFile is off and the source type is anything other than cts, in any
		// letter case.
		if ((!Options.bool("ignoreNFromFile")) && (!Options.getParam("sourceType").toLowerCase().equals("cts")))
			careful = true;
	}

	/**
	 * Returns the number of documents currently in the database.
	 * 
	 * @return an integer
	 */
	public static int getMaxDocID() {
		// Counts workdata rows rather than taking the maximum. When docids run from 0 to n-1
		// without gaps, the count n is the next free docid.
		int id = 0;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT COUNT(docid) FROM workdata");
			DBLeakCheck.open_st.add(st);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		try {
			rs = st.executeQuery();
			DBLeakCheck.open_rs.add(rs);
			// A COUNT query always yields one row, so next() is called once without checking its
			// result.
			rs.next();
			id = rs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, st);
		}
		return id;
	}

	/**
	 * Returns the maximum database URN identifier.
	 * 
	 * @return an integer
	 */
	public static int getMaxUrnID() {
		int id = 0;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT MAX(urnid) FROM urndata");
			DBLeakCheck.open_st.add(st);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		try {
			rs = st.executeQuery();
			DBLeakCheck.open_rs.add(rs);
			rs.next();
			// Returns the largest urnid itself, not the next free one. On an empty table MAX
			// yields SQL NULL, which getInt reads as 0.
			id = rs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, st);
		}
		return id;
	}

	/**
	 * Closes the result set before its statement and skips null arguments, so it can run in a
	 * finally block after a failed prepare or query.
	 */
	private static void close(ResultSet rs, PreparedStatement st) {
		try {
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by init. When true, each URN insert is sent immediately and a duplicate is reported
	 * by addUrn itself; when false, inserts wait in the batch until flush.
	 */
	private static boolean careful = false;

	/**
	 * Write a new URN into the database.
	 * 
	 * @param urn
	 *            URN string to be inserted into the database
	 * @return false if the URN violates an integrity constraint, otherwise true
	 */
	public static boolean addUrn(String urn) {
		try {
			// The id is taken before the insert runs. In batch mode a duplicate URN is only
			// reported when flush executes the batch, not here.
			insertUrn.setInt(1, urnID++);
			insertUrn.setString(2, urn);
			if (careful)
				insertUrn.execute();
			else
				insertUrn.addBatch();
		} catch (MySQLIntegrityConstraintViolationException e) {
			// Steps the counter back so the next call reuses the id of the rejected URN; other SQL
			// errors leave the counter advanced.
			urnID--;
			e.printStackTrace();
			Logger.log(e.getMessage());
			return false;
		} catch (SQLException e) {
			// FIXME Do something more useful than printing the stacktrace.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Language for the next work row. flush fills it with the first non-null language seen since
	 * the last work was added, and addEditionBatches resets it to null.
	 */
	public static String editionlanguage = null;

	/**
	 * Adds the collected URN properties as batches and executes them.
	 */
	public static void flush() {
		try {
			// The queued URN rows must exist before the UPDATE batches built below are executed,
			// because those updates find their rows by URN.
			insertUrn.executeBatch();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// Iteration follows the HashMap's order, not the order in which URNs were added, and that
		// order decides which URN's language reaches editionlanguage first.
		Iterator<String> it = urn_properties.keySet().iterator();

		while (it.hasNext()) {
			String urn = it.next();
			HashMap<Integer, String> properties = urn_properties.get(urn);

			String text = null;
			String title = null;
			String source = null;
			String lang = null;
			String type = null;
			String author = null;
			String year = null;
			String contentType = null;
			String license = null;

			try {
				text = properties.get(4);
			} catch (NullPointerException e) {
			}

			try {
				title = properties.get(5);
			} catch (NullPointerException e) {
			}

			try {
				source = properties.get(1);
			} catch (NullPointerException e) {
			}

			try {
				// Example: if URN a with language grc is visited first, then work URN w with no
				// language, w's work row gets grc. Had w been visited first with its own language,
				// that language would be used.
				lang = properties.get(6);
				if (editionlanguage == null)
					editionlanguage = lang;
			} catch (NullPointerException e) {
			}

			try {
				type = properties.get(2);
			} catch (NullPointerException e) {
			}

			try {
				author = properties.get(8);
			} catch (NullPointerException e) {
			}

			try {
				license = properties.get(10);
			} catch (NullPointerException e) {
			}

			try {
				year = properties.get(9);
			} catch (NullPointerException e) {
			}

			try {
				contentType = properties.get(7);
			} catch (NullPointerException e) {
			}

			// Every URN gets its text, type and language updates; only URNs with a content type
			// also become works in workdata.
			addUrnBatches(urn, text, type, lang);
			if (contentType != null)
				addEditionBatches(urn, source, title, year, contentType, author, license, editionlanguage);
		}

		// Properties are cleared only after all batches have run, so a URN's properties apply at a
		// single flush and later setProperty calls start a fresh set.
		executeBatches();
		urn_properties.clear();
	}

	/**
	 * Queues one UPDATE per non-null value; a null leaves that column untouched rather than
	 * writing NULL.
	 */
	private static void addUrnBatches(String urn, String text, String type, String lang) {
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

	/**
	 * Sets the language on every row of both tables, since neither UPDATE has a WHERE clause. The
	 * statements are prepared per call and closed in finally.
	 */
	public static void changeLanguage(String tag) {
		PreparedStatement urns = null;
		PreparedStatement work = null;
		try {
			urns = con.prepareStatement("UPDATE urndata SET lang = ?");
			work = con.prepareStatement("UPDATE workdata SET lang = ?");

			urns.setString(1, tag);
			work.setString(1, tag);

			urns.executeUpdate();
			work.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (urns != null)
					urns.close();
				if (work != null)
					work.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues the INSERT that creates the work row under the next docID and the UPDATE that fills
	 * its columns. Both are added only after all parameters are set, so an exception leaves
	 * neither queued.
	 */
	private static void addEditionBatches(String urn, String source, String title, String year, String contentType, String author, String license, String language) {
		try {
			insertWork.setInt(1, docID++);
			insertWork.setString(2, urn);

			// Each column gets a value only when it is longer than one character, and SQL NULL
			// otherwise; for example a year of 1990 is stored, while 7 or an empty string becomes
			// NULL.
			setWorkProp.setString(8, urn);

			// Set LANG 7
			if ((language != null) && (language.length() > 1))
				setWorkProp.setString(7, language);
			else
				setWorkProp.setNull(7, Types.VARCHAR);

			// Set Source 1
			if ((source != null) && (source.length() > 1))
				setWorkProp.setString(1, source);
			else
				setWorkProp.setNull(1, Types.VARCHAR);

			// Set Title 2
			if ((title != null) && (title.length() > 1))
				setWorkProp.setString(2, title);
			else
				setWorkProp.setNull(2, Types.VARCHAR);

			// Set Year 5
			if ((year != null) && (year.length() > 1))
				setWorkProp.setString(5, year);
			else
				setWorkProp.setNull(5, Types.VARCHAR);

			// Set Author 4
			if ((author != null) && (author.length() > 1))
				setWorkProp.setString(4, author);
			else
				setWorkProp.setNull(4, Types.VARCHAR);

			// Set License 6
			if ((license != null) && (license.length() > 1))
				setWorkProp.setString(6, license);
			else
				setWorkProp.setNull(6, Types.VARCHAR);

			// Set Content Type 3
			if ((contentType != null) && (contentType.length() > 1))
				setWorkProp.setString(3, contentType);
			else
				setWorkProp.setNull(3, Types.VARCHAR);
			
			// executeBatches runs insertWork's batch before setWorkProp's, so the row exists when
			// the update looks it up by URN.
			insertWork.addBatch();
			setWorkProp.addBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
		// The reset sits outside the try so the next work in flush picks its own language even if
		// this one failed.
		editionlanguage = null;
	}
	
	/**
	 * Renders the full stack trace into a string so it can be written through Logger.
	 */
	public static String getStackTrace(final Throwable aThrowable) {
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    aThrowable.printStackTrace(printWriter);
	    return result.toString();
	}


	/**
	 * Execute batches and setWorkProp
	 */
	private static void executeBatches() {
		// Each batch runs in its own try, so one failing batch does not stop the others; work rows
		// are inserted first because setWorkProp finds them by URN.
		try {
			insertWork.executeBatch();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e.getMessage() + getStackTrace(e));
		}
		try {
			setText.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + getStackTrace(e));
		}
		try {
			setType.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + getStackTrace(e));
		}
		try {
			setLang.executeBatch();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + getStackTrace(e));
		}

		try {
			setWorkProp.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.log(e.getMessage() + getStackTrace(e));
		}
	}

	/**
	 * Removes a URN from the database.
	 * 
	 * @param urn
	 *            URN to be removed
	 */
	public static void delUrns(String urn) {
		// Runs immediately rather than joining a batch, so rows still queued by addUrn are not yet
		// in the table for it to delete.
		try {
			delLine.setString(1, urn);
			delLine.executeUpdate();
		} catch (SQLException e) {
			System.err.println(urn);
			Logger.log(e.getMessage() + urn);
		}

	}

	/**
	 * Removes a work from the database.
	 * 
	 * @param urn
	 *            URN of the work to be removed
	 */
	public static void delWork(String urn) {
		// Matches on the URN column of workdata; like delUrns, it executes at once and only logs
		// failures.
		try {
			delWork.setString(1, urn);
			delWork.executeUpdate();
		} catch (SQLException e) {
			System.err.println(urn);
			Logger.log(e.getMessage() + urn);
		}
	}

	/**
	 * Stores a property of a URN until the next flush.
	 * 
	 * @param urn
	 *            the URN string
	 * @param str
	 *            the association for this URN
	 * @param prop
	 *            the property key; values not above 0 are ignored
	 */
	public static void setProperty(String urn, String str, int prop) {
		// Property numbers at or below zero are dropped; a later value for the same URN and number
		// replaces the earlier one.
		if (prop > 0) {
			HashMap<Integer, String> properties = urn_properties.get(urn);

			if (properties == null)
				properties = new HashMap<Integer, String>();

			properties.put(prop, str);
			// Putting the map back registers a newly created inner map; for an existing map it
			// replaces the entry with the same object.
			urn_properties.put(urn, properties);
		}
	}

	/**
	 * Try to create a database with name db_name. If the database already
	 * exists, does nothing.
	 * 
	 * @param db_name
	 *            database name
	 */
	public static void createdb(String db_name) {
		String query = "CREATE DATABASE ";
		// dba = login as db_administrator
		Connection dba = null;
		Statement st = null;
		try {
			// Connects to the mysql system schema with the configured user, because the target
			// database may not exist yet.
			dba = DriverManager.getConnection("jdbc:mysql://" + Options.getParam("db_host") + ":" + Options.getParam("db_port") + "/mysql?zeroDateTimeBehavior=convertToNull", Options.getParam("db_user"),
					Options.getParam("db_pw"));
			st = dba.createStatement();

			// Hyphens are removed from the encoding to form the character set name, so for example
			// UTF-8 becomes UTF8.
			query += db_name + " CHARACTER SET " + Options.getParam("mysqlEncoding").replace("-", "");

			// Errors, including an already existing database, are logged and swallowed; init
			// learns of a failure only through its retry.
			st.executeUpdate(query);
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (st != null)
					st.close();
				if (dba != null)
					dba.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Add metadata to the metadatabase.
	 * 
	 * @param key
	 *            key of entry
	 * @param val
	 *            value of entry
	 */
	public static void addMeta(String key, String val) {
		PreparedStatement st = null;
		try {
			// Each call prepares, executes and closes its own statement, inserting one row
			// straight away outside the batches.
			st = con.prepareStatement("INSERT INTO metadata (metakey, val) VALUES (?,?);");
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
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Create needed tables in the database.
	 */
	public static void checkTable() {
		// Only missing tables are created; existing ones keep their columns and data.
		ArrayList<String> tables = listTables();

		if (!tables.contains("urndata")) {
			addurndataTable();
		}

		if (!tables.contains("workdata")) {
			addworkdataTable();
		}

		if (!tables.contains("metadata")) {
			addMetadataTable();
		}
	}

	private static void addurndataTable() {
		// urn is UNIQUE, which is the constraint behind addUrn's integrity violation; its length
		// comes from the urnlength option.
		String query = "CREATE TABLE urndata(urnid BIGINT, urn VARCHAR(" + Options.integer("urnlength") + ") UNIQUE, text TEXT, lang VARCHAR(50), type VARCHAR(50), PRIMARY KEY(urnid)) default character set "
				+ Options.getParam("mysqlEncoding").replace("-", "");
		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	private static void addMetadataTable() {
		// MySQL generates id, so addMeta supplies only the key and the value.
		String query = "CREATE TABLE metadata(id INT AUTO_INCREMENT PRIMARY KEY, metakey VARCHAR(100), val VARCHAR(250)) default character set " + Options.getParam("mysqlEncoding").replace("-", "");
		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	private static void addworkdataTable() {
		// docid is the primary key fed from docID, and URN is UNIQUE, so each URN can be at most
		// one work.
		String query = "CREATE TABLE workdata(docid INT PRIMARY KEY, URN VARCHAR(" + Options.integer("urnlength") + ") UNIQUE, source TEXT, license TEXT, title VARCHAR(255), contentType VARCHAR(50), author VARCHAR(255), year VARCHAR(255),lang VARCHAR(8)) default character set "
				+ Options.getParam("mysqlEncoding").replace("-", "");
		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Empties a table.
	 * 
	 * @param name
	 *            name of table
	 */
	public static void clearTable(String name) {
		// TRUNCATE removes all rows but keeps the table definition, so checkTable will not
		// recreate the table.
		String query = "TRUNCATE TABLE " + name;

		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + name);
			e.printStackTrace();
		}
	}

	/**
	 * Drops a table.
	 * 
	 * @param name
	 *            name of the table to be removed
	 */
	public static void dropTable(String name) {
		String query = "DROP TABLE " + name;

		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage() + name);
		}
	}

	/**
	 * sets the mysql options autocommit=0 and unique_checks=0
	 */
	public static void fasterButUnreliable() {
		try {
			// These are session settings on the shared connection. With autocommit off, nothing is
			// permanent until commit runs, which end does when optimizeImport is set.
			Statement st = con.createStatement();
			st.execute("SET autocommit=0");
			st.execute("SET unique_checks=0");
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
		}

	}

	/**
	 * sets the mysql options autocommit=1 and unique_checks=1
	 */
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

	/**
	 * commits the current transaction.
	 */
	public static void commit() {
		// Issued as a plain SQL statement on the shared connection, it ends the transaction that
		// fasterButUnreliable leaves open.
		String query = "COMMIT";

		try {
			Statement st = con.createStatement();
			st.execute(query);
			st.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
		}
	}

	/**
	 * lists all tables in the database.
	 * 
	 * @return a List with all table names
	 */
	public static ArrayList<String> listTables() {
		Statement st = null;
		ResultSet rs = null;
		ArrayList<String> tmp = new ArrayList<String>();
		try {
			st = con.createStatement();
			// On an error the returned list holds only the names read so far, possibly none, and
			// checkTable then treats the missing names as tables to create.
			rs = st.executeQuery("SHOW TABLES FROM " + Options.getParam("db_name"));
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
	 * Drop all database tables.
	 */
	public static void dropAllTables() {
		// Tables are dropped one at a time; a failure is logged for that table and the loop
		// continues.
		Iterator<String> tmp = listTables().iterator();
		while (tmp.hasNext())
			dropTable(tmp.next());
	}

	/**
	 * Close the overall connection.
	 */
	public static void end() {
		try {
			// The commit comes before autocommit is restored, so work from the optimized session
			// is saved before the settings change.
			if (Options.bool("optimizeImport")) {
				commit();
				reliableButSlower();
			}

			// Statements are closed before the connection; an exception on any close skips the
			// remaining closes, including the connection.
			insertUrn.close();
			setLang.close();
			setType.close();
			setWorkProp.close();
			insertWork.close();
			delLine.close();
			setText.close();
			delWork.close();

			con.close();
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one urndata row has this URN. Only the database is checked, so URNs still
	 * waiting in the addUrn batch are not found.
	 */
	public static boolean exists(String urn) {
		boolean val = false;
		try {
			PreparedStatement st = con.prepareStatement("SELECT * FROM urndata WHERE urn=?");
			st.setString(1, urn);
			ResultSet rs = st.executeQuery();
			try {
				if (rs.next()) {
					val = true;
				}
				rs.close();
				st.close();
			} catch (SQLException e) {
				Logger.log(e.getMessage() + urn);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Empties every table listed for the database while keeping the table definitions.
	 */
	public static void clearAllTables() {
		Iterator<String> tmp = listTables().iterator();
		while (tmp.hasNext())
			clearTable(tmp.next());
	}
}
