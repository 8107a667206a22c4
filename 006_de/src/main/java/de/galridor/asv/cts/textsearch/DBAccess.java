/*
 * Opens one MySQL connection per instance in the constructor, built from the database settings in
 * Options, registers it with DBLeakCheck and prepares a single LIKE query over urndata. textSearch
 * reuses that prepared statement for each call and returns rows of text and urn ordered by urnid.
 * close() releases the statement and the connection, so it belongs after the last search.
 */
package de.galridor.asv.cts.textsearch;

import de.galridor.asv.cts.tools.DBLeakCheck;
import de.galridor.asv.cts.tools.Options;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBAccess{


	private final String nl      = System.getProperty("line.separator");
	PreparedStatement st = null;
	Connection con = null;
	ResultSet rs_ts = null;

	public DBAccess()
	{
		init();
	}

	public void init()
	{
	    try
		{
		    // Loading the driver class registers it for jdbc:mysql URLs; a failure here is only
		    // printed, so getConnection below then throws.
		    Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
		try {
			String dbPath = String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=utf-8&useUnicode=true",Options.db_host,Options.dbPort,Options.db_name,Options.db_user,Options.db_pw);
			con = DriverManager.getConnection(dbPath);
			DBLeakCheck.open_con.add(con);
			// If connecting or preparing fails, the exception is printed and st stays null, which
			// makes textSearch return null.
			st = con.prepareStatement("SELECT text, urn FROM urndata WHERE urn LIKE ? AND text LIKE ? ORDER BY urnid");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}




	/**
	 * close everything
	 */
	private void close(ResultSet rs, Statement st, Connection con) {
		if (rs != null) {
			try {
				rs.close();
				DBLeakCheck.open_rs.remove(rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (st != null) {
			try {
				st.close();
				DBLeakCheck.open_st.remove(st);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (con != null) {
			try {
				con.close();
				DBLeakCheck.open_con.remove(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void close(){
		// No result set is passed because textSearch closes rs_ts itself.
		close(null, st, con);
	}
	
	public String[][] textSearch(String text, String urn)
	{
		String [][] tmp = null;
		if (st == null)
			return null;
		try {
			
				// The urn is used as a prefix and the text as an infix, e.g. "Und Noah" becomes
				// "%Und Noah%".
				st.setString(1, urn+"%" );
				st.setString(2, "%"+text+"%" );
				rs_ts = st.executeQuery();
				// The number of the last row is the row count that sizes the array; first() then
				// rewinds so the do-while reads row one before next() advances.
				rs_ts.last();
				int rows = rs_ts.getRow();
				// Zero rows yields null, the same as an SQL error.
				if(rows==0)
					tmp = null;
				else
				{
					rs_ts.first();
					String [] rs;
					tmp = new String[rows][];
					int i = 0;
					do
					{
						rs = new String[2];
						rs[0] = rs_ts.getString(1);
						rs[1] = rs_ts.getString(2);
						tmp[i++] = rs;
					} while(rs_ts.next());
				}
				
			rs_ts.close();

		} catch (SQLException e) {
			e.printStackTrace();
			tmp = null;
		}
		return tmp;
	}
}
