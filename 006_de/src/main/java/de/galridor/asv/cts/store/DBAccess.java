package de.galridor.asv.cts.store;

import de.galridor.asv.cts.tools.Options;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read side of the store over the importer's tables: urndata (urnid, urn, text, lang, type) and
 * workdata (docid, urn, source, license, title, contentType, author, year, lang). Each call opens
 * and closes its own connection, so a DBAccess needs no closing.
 */
public class DBAccess {

	private static final List<String> URNCOLUMNS = Arrays.asList("text", "lang", "type");
	private static final List<String> WORKCOLUMNS = Arrays.asList("source", "license", "title", "contentType", "author", "year", "docid");

	private Connection connect() throws SQLException {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return DriverManager.getConnection(String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s&characterEncoding=utf-8&useUnicode=true",
				Options.db_host, Options.dbPort, Options.db_name, Options.db_user, Options.db_pw));
	}

	/**
	 * Runs a query with the given parameters and returns every row as strings; an SQL error is
	 * rethrown as an unchecked exception.
	 */
	private ArrayList<String[]> query(String sql, Object... params) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try (Connection con = connect(); PreparedStatement st = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			try (ResultSet rs = st.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++)
						row[i] = rs.getString(i + 1);
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	private ArrayList<String> column(String sql, Object... params) {
		ArrayList<String> list = new ArrayList<String>();
		for (String[] row : query(sql, params))
			list.add(row[0]);
		return list;
	}

	private long number(String sql, Object... params) {
		ArrayList<String> list = column(sql, params);
		if (list.isEmpty() || list.get(0) == null)
			return -1;
		return Long.parseLong(list.get(0));
	}

	/** A LIKE pattern matching every string that starts with prefix. */
	private static String startsWith(String prefix) {
		return prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}

	/** Appends the page clause when both pagesize and page are given; pages count from 0. */
	private static String page(String sql, int pagesize, int page, ArrayList<Object> params) {
		if (pagesize < 1 || page < 0)
			return sql;
		params.add(pagesize);
		params.add(pagesize * page);
		return sql + " LIMIT ? OFFSET ?";
	}

	/** Rows text, type, urn, lang with urnid from from to to, in urnid order. */
	public ArrayList<String[]> getTextAndTypeAndUrnAndLangFromTo(int from, int to) {
		return query("SELECT text, type, urn, lang FROM urndata WHERE urnid BETWEEN ? AND ? ORDER BY urnid", from, to);
	}

	/** The urnid of a URN, -1 if the store lacks it. */
	public int getURNID(String urn) {
		return (int) number("SELECT urnid FROM urndata WHERE urn = ?", urn);
	}

	/**
	 * The URN that ends the subtree of urn in urnid order: its last descendant, the URN itself when
	 * it has none, null when the store lacks both.
	 */
	public String getLastURN(String urn) {
		ArrayList<String> list = column("SELECT urn FROM urndata WHERE urn = ? OR urn LIKE ? ORDER BY urnid DESC LIMIT 1", urn,
				startsWith(urn.endsWith(":") ? urn : urn + "."));
		return list.isEmpty() ? null : list.get(0);
	}

	public int getDocCount() {
		return (int) number("SELECT COUNT(*) FROM workdata");
	}

	/** Edition URNs starting with prefix, in docid order. */
	public ArrayList<String> getMatchingEditions(String prefix) {
		return column("SELECT urn FROM workdata WHERE urn LIKE ? ORDER BY docid", startsWith(prefix));
	}

	/**
	 * Titles of the editions whose title or URN contains filter, in docid order; with addURNs each
	 * line is title_#_urn.
	 */
	public ArrayList<String> getTitles(boolean addURNs, String filter, int pagesize, int page) {
		ArrayList<Object> params = new ArrayList<Object>();
		String like = "%" + startsWith(filter);
		params.add(like);
		params.add(like);
		ArrayList<String> list = new ArrayList<String>();
		for (String[] row : query(page("SELECT title, urn FROM workdata WHERE title LIKE ? OR urn LIKE ? ORDER BY docid", pagesize, page, params), params.toArray()))
			list.add(addURNs ? row[0] + "_#_" + row[1] : row[0]);
		return list;
	}

	public ArrayList<String> getEditions() {
		return getEditions(-1, -1);
	}

	public ArrayList<String> getEditions(int pagesize, int page) {
		ArrayList<Object> params = new ArrayList<Object>();
		return column(page("SELECT urn FROM workdata ORDER BY docid", pagesize, page, params), params.toArray());
	}

	public String[] getAuthors() {
		return column("SELECT DISTINCT author FROM workdata WHERE author IS NOT NULL ORDER BY author").toArray(new String[0]);
	}

	public ArrayList<String> getUrns() {
		return column("SELECT urn FROM urndata ORDER BY urnid");
	}

	public long getURNCount() {
		return number("SELECT COUNT(*) FROM urndata");
	}

	public long getURNCount(String prefix) {
		return number("SELECT COUNT(*) FROM urndata WHERE urn LIKE ?", startsWith(prefix));
	}

	/**
	 * A column of urndata (text, lang, type) or of workdata (source, license, title, contentType,
	 * author, year, docid) for urn; null for another column or a URN the table lacks.
	 */
	public String getProperty(String urn, String column) {
		String table = URNCOLUMNS.contains(column) ? "urndata" : WORKCOLUMNS.contains(column) ? "workdata" : null;
		if (table == null)
			return null;
		ArrayList<String> list = column("SELECT " + column + " FROM " + table + " WHERE urn = ?", urn);
		return list.isEmpty() ? null : list.get(0);
	}
}
