/*
 * Holds three public static lists of open JDBC result sets, statements and connections, shared
 * across the program and starting empty.
 */
package de.galridor.asv.cts.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DBLeakCheck {

	public static ArrayList<ResultSet> open_rs = new ArrayList<ResultSet>();
	public static ArrayList<PreparedStatement> open_st = new ArrayList<PreparedStatement>();
	public static ArrayList<Connection> open_con = new ArrayList<Connection>();
	
}
