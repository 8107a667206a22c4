/*
 * Stores bigram counts as rows of one HSQLDB table keyed by (src, dst), using prepared statements
 * built once per connection. Building a map drops and recreates the table, so it always starts
 * empty. Writes are committed in batches through commitEveryInter, and close commits whatever is
 * left before shutting the database down. A count that is absent reads as 0, and putCount with 0
 * deletes the row, so no row is ever left holding a zero count.
 */
package de.galridor.asv.poser.datastructures.Bigram;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Implents BiMap as a table on an HSQLDB Database
 * 
 *
 */
public class BigramMap_HSQLDB extends BigramMap_Abstract{

	boolean development = false;
	int commitcounter ;
	public static final int COMMITINTERVAL =1000;
	/**
	 * Called after each incCount and putCount, so every 1000th write commits and resets the
	 * counter. Writes after the last commit stay pending until close.
	 */
	protected void commitEveryInter() throws SQLException {
		commitcounter++;
		if (commitcounter>=COMMITINTERVAL) {
			commitcounter = 0;
			con.commit();
		}
	}
	
	public static Properties defaultConnectionOptions = null;
	static final String tablename =
		
		"\"BiMap\""
		;
	
	static final String srcField =
		"\"src\""
		;

	static final String dstField =
		"\"dst\""
		;
	static final String countField =
		"\"count\""
		;
	

	
	static final String hsql_createTableStatement_development =
		"CREATE CACHED TABLE "+tablename +"( "+srcField+" INTEGER NOT NULL, "+dstField+" INTEGER NOT NULL, "+countField+" INTEGER NOT NULL,PRIMARY KEY ("+srcField+","+dstField+"))"
		;
	static final String hsql_connectionOptions_development = 
		"";

	static final String hsql_connectionString_development =
		"jdbc:hsqldb:hsql://localhost"
		;
	
	static final String hsql_createTableStatement =
		"CREATE CACHED TABLE "+tablename +"( "+srcField+" INTEGER NOT NULL, "+dstField+" INTEGER NOT NULL, "+countField+" INTEGER NOT NULL,PRIMARY KEY ("+srcField+","+dstField+"))"
		;
	static final String hsql_dropTableStatement =
		"DROP TABLE "+tablename +" IF EXISTS"
		;
	
	static final String hsql_connectionString =
		"jdbc:hsqldb:file:"
		;
	static final String hsql_closeDatabase = 
		"SHUTDOWN COMPACT"
		;
	static final String hsql_getCount =
		"SELECT "+countField+" FROM "+tablename +" Where "+srcField+"=? AND "+dstField+" = ?"
		;
	PreparedStatement hsql_getCount_pstmt ;
	
	static final String hsql_insertCount = 
		"INSERT INTO "+tablename +"  VALUES (?,?,?)"
		;
	PreparedStatement hsql_insertCount_pstmt;
	
	static final String hsql_updateCount = 
		"UPDATE "+tablename +" SET "+countField+"=? WHERE "+srcField+"=? AND "+dstField+" =?"
		; 
	PreparedStatement  hsql_updateCount_pstmt;
	static final String hsql_deleteCount =
		"DELETE FROM "+tablename +" WHERE "+srcField+"=? AND "+dstField+"=?"
		;
	PreparedStatement hsql_deleteCount_pstmt;
 	static final String hsql_getSize = 
 		"SELECT COUNT(*) FROM "+tablename
		;
 	PreparedStatement hsql_getSize_pstmt;
 	static final String hsql_iterator =
 		"SELECT (*) FROM "+tablename
 		;
 	PreparedStatement hsql_iterator_pstmt;
 	
 	File datafile;

	Connection con;

	/**
	 * Returns a default connection with appropriate flags.
	 * @param databaseName Filename of the new databasefiles including the whole path.
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static Connection getDefaultConnection(File databaseName,Properties userproperties) throws ClassNotFoundException, SQLException {
		// The shared defaults serve as fallback values, and the user's entries are added on top,
		// so a user-supplied user or password overrides the default.
		Properties props = new Properties(getDefaultConnectionOptions()); 
		if (userproperties!=null) {
			props.putAll(userproperties);
		}
		Connection con = null;
		Class.forName("org.hsqldb.jdbcDriver");
		
		// The path is appended to the file URL as written, so the database files are named from
		// the given path.
		con = DriverManager.getConnection(hsql_connectionString + databaseName.getPath(), props);
		
		return con;
	}

	
	public static Connection getDefaultConnection(File f,String username, String password)
			throws ClassNotFoundException, SQLException {
		Properties pr = new Properties();
		pr.setProperty("user", username);
		pr.setProperty("password", password);

		return getDefaultConnection(f, pr);
	}
	


	/**
	 * Returns the properties that are used as defaults for connections to a HSQLDB.
	 * @return the shared default properties, created on first use.
	 */
	public static Properties getDefaultConnectionOptions() {
		// Built lazily on first call and then shared by every connection that uses the defaults.
		if (defaultConnectionOptions == null) {
			Properties res = new Properties();
			res.put("user", "sa");
			res.put("password","");
			res.put("shutdown", "true");
			
			defaultConnectionOptions = res;
		}
		return defaultConnectionOptions;
	}

	public static Connection getDefaultConnection(File databaseName)
		throws ClassNotFoundException, SQLException {
			return getDefaultConnection(databaseName,null);
		}

	
	public BigramMap_HSQLDB(File databasefile,Connection con) throws ClassNotFoundException, SQLException{
		setCOnnectionStuff(databasefile, con);

	}
	
	/**
	 * In development mode this connects to the fixed server URL instead of a file database, and
	 * the file is only remembered.
	 */
	public BigramMap_HSQLDB(File databaseFile, String username,String password) throws ClassNotFoundException, SQLException{
		Connection con = null;
		Class.forName("org.hsqldb.jdbcDriver");
		if(development){
			con = DriverManager.getConnection(hsql_connectionString_development,username,password);
		}else{		
			con = getDefaultConnection(databaseFile, username, password);
		}

		setCOnnectionStuff(databaseFile, con);
	}
	



	private void setCOnnectionStuff(File databaseName,Connection con) throws SQLException{
		datafile = databaseName;
		this.con = con;
		
		// Any existing table of the same name is dropped here, so the data in it is lost.
		Statement stmt = this.con.createStatement();		
		stmt.execute(hsql_dropTableStatement);
		if(development){
			stmt.execute(hsql_createTableStatement_development);
		}else{		
			stmt.execute(hsql_createTableStatement);
		}
		stmt.close();
		
		// The statements are prepared only after the table exists, since each of them names it.
		hsql_getCount_pstmt = this.con.prepareStatement(hsql_getCount);
		hsql_insertCount_pstmt = this.con.prepareStatement(hsql_insertCount);
		hsql_updateCount_pstmt = this.con.prepareStatement(hsql_updateCount); 
		hsql_deleteCount_pstmt = this.con.prepareStatement(hsql_deleteCount);
		hsql_getSize_pstmt = this.con.prepareStatement(hsql_getSize);
		hsql_iterator_pstmt = this.con.prepareStatement(hsql_iterator);

	}

	
	@Override
	public void clear() throws Exception {
		// Commits right after the drop, then recreates the empty table with the same statement the
		// constructor used.
		Statement stmt = con.createStatement();
		stmt.execute(hsql_dropTableStatement);
		con.commit();
		
		if(development){
			stmt.execute(hsql_createTableStatement_development);

		}else{		
			stmt.execute(hsql_createTableStatement);
		}
		stmt.close();

	}

	@Override
	public int getCount(int leftVerticeID, int rightVerticeID) throws Exception {
		hsql_getCount_pstmt.setInt(1, leftVerticeID);
		hsql_getCount_pstmt.setInt(2, rightVerticeID);
		
		ResultSet rs = hsql_getCount_pstmt.executeQuery();
		// With (src, dst) as primary key there is at most one row. No row means the pair is
		// absent, reported as 0.
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	@Override
	public void incCount(int leftVerticeID, int rightVerticeID) throws Exception {

		hsql_getCount_pstmt.setInt(1, leftVerticeID);
		hsql_getCount_pstmt.setInt(2, rightVerticeID);
		
		ResultSet rs = hsql_getCount_pstmt.executeQuery();
		// Reads, then updates or inserts. A stored count of 4 is rewritten as 5, and an absent
		// pair is inserted with count 1.
		if (rs.next()) {
			//IN DB
			int currentCount = rs.getInt(1);
			
			hsql_updateCount_pstmt.setInt(1, currentCount + 1);
			hsql_updateCount_pstmt.setInt(2, leftVerticeID);
			hsql_updateCount_pstmt.setInt(3, rightVerticeID);

			hsql_updateCount_pstmt.executeUpdate();			
		} else {
			//NOT IN DB
			hsql_insertCount_pstmt.setInt(1, leftVerticeID);
			hsql_insertCount_pstmt.setInt(2, rightVerticeID);
			hsql_insertCount_pstmt.setInt(3, 1);
			
			hsql_insertCount_pstmt.executeUpdate();		
			
		}
		commitEveryInter();
	}

	@Override
	public BiMapIterator_HSQLDB iterator() throws Exception{
		ResultSet rs = null;
		try {
			rs =  hsql_iterator_pstmt.executeQuery();	
		} catch (SQLException e) {
			e.printStackTrace();
			// A failing query ends the whole process with status -1 instead of throwing.
			System.exit(-1);
		}	
	return new BiMapIterator_HSQLDB(rs);
	}

	@Override
	public void putCount(int leftVerticeID, int rightVerticeID, int count) throws Exception {
		// A count of 0 deletes the row, so an absent pair and a zero count look the same to
		// getCount.
		if (count == 0) {
			hsql_deleteCount_pstmt.setInt(1, leftVerticeID);
			hsql_deleteCount_pstmt.setInt(2, rightVerticeID);
			hsql_deleteCount_pstmt.executeUpdate();				
		}else{
			hsql_updateCount_pstmt.setInt(1, count);
			hsql_updateCount_pstmt.setInt(2, leftVerticeID);
			hsql_updateCount_pstmt.setInt(3, rightVerticeID);
			// Tries the update first, and inserts only when no row was changed. For (2,7,3) an
			// existing row gets count 3, and a missing one is inserted as (2,7,3).
			if (hsql_updateCount_pstmt.executeUpdate()==0) {
				//nichts ersetzt.
				hsql_insertCount_pstmt.setInt(1, leftVerticeID);
				hsql_insertCount_pstmt.setInt(2, rightVerticeID);
				hsql_insertCount_pstmt.setInt(3, count);
				hsql_insertCount_pstmt.executeUpdate();	
			}			
		}
		commitEveryInter();
	}

	@Override
	public int size() {
		try {
			ResultSet rs = hsql_getSize_pstmt.executeQuery();
			// COUNT(*) returns exactly one row, so the single next() is enough. The return after
			// System.exit only satisfies the compiler.
			rs.next();
		
			return rs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(-1);
			return 0;
		}
	}

	@Override
	public void close() throws Exception {
		// Pending batched writes are committed first. Outside development mode, SHUTDOWN COMPACT
		// is sent before the connection closes.
		con.commit();
		con.setAutoCommit(true);
		if(!development){
			con.createStatement().execute(hsql_closeDatabase);
		}
		con.close();
	}

	public Connection getConnection(){
		return con;
	}
	
	
	/**
	 * Opens a map at the path given as the first argument, or at a built-in path, checks that the
	 * connection is open and closes it again. Any failure exits with status -1, and DriverManager
	 * logging goes to standard output.
	 */
	public static void main(String[] args) {
		BigramMap_HSQLDB bsql = null;
		File f = new File(args.length > 0 ? args[0] : "/home/exampleuser//temp/db/test");
		DriverManager.setLogWriter(new PrintWriter(System.out));
		try {
			bsql = new BigramMap_HSQLDB(f, "sa", "");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		if (bsql == null ) {
			System.exit(-1);
		}
		Connection con = bsql.getConnection();
		try {
			if (con== null||con.isClosed()) {
				System.err.println("Not connected exiting");
				System.exit(-1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		
		try {
			bsql.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	
	}
	
	/**
	 * Wraps a result set whose columns 1, 2 and 3 are read as src, dst and count, matching the
	 * column order of the created table. hasNext tells whether a current row is waiting to be
	 * copied by the next advance.
	 */
	public class BiMapIterator_HSQLDB implements BigramIterator{

		ResultSet rs;
		
		int src = 0, dst = 0, count = 0 ;
		boolean hasNext = false;
		
		public BiMapIterator_HSQLDB(ResultSet rs) throws SQLException {
			this.rs = rs;
			// move onto the first row
			hasNext = rs.next();
		}

		@Override
		public void advance() {
			try {
				// Copies the current row into the fields and then moves the cursor, so the getters
				// keep returning that row until the next advance. Once the rows are used up, the
				// fields keep the last values read.
				if(hasNext){
					src = rs.getInt(1);
					dst = rs.getInt(2);
					count = rs.getInt(3);
				}
				//danach immer
				hasNext = rs.next();
			} catch (SQLException e) {
				e.printStackTrace();
				System.exit(-1);
			}
		}

		@Override
		public int getCount() {
			int count = 0;
			return this.count;
		}

		@Override
		public int getDst() {
			int count = 0;
			return this.dst;
		}

		@Override
		public int getSrc() {
			int count = 0;
			return this.src;
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}
		
	}
}
