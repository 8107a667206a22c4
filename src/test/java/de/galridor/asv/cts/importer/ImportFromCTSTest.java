/*
 * Imports the fixture texts, serves them through a Jetty server, imports them with source type cts
 * into a second database named db_name with "2" appended, and compares the rows of both databases.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.store.DBAccess;
import de.galridor.asv.cts.store.StoreFixture;
import de.galridor.asv.cts.tools.Options;

import java.util.ArrayList;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;

/**
 * ImporterMain ... cts with sourceDir at the running xmlServlet copies what it serves into the
 * second database.
 */
public class ImportFromCTSTest extends TestCase {

	/**
	 * Points the settings at the given keys, rereads them and lists rows 0..1000 as urn, type and
	 * trimmed text, with the title list as the last entry.
	 */
	static ArrayList<String> rows(String... settings) throws Exception {
		StoreFixture.conf(settings);
		Options.init();
		ArrayList<String> rows = new ArrayList<String>();
		for (String[] row : new DBAccess().getTextAndTypeAndUrnAndLangFromTo(0, 1000))
			rows.add(row[2] + "|" + row[1] + "|" + (row[0] == null ? "" : row[0].trim()));
		rows.add(new DBAccess().getTitles(true, "", -1, -1).toString());
		return rows;
	}

	public void testImportFromServer() throws Exception {
		StoreFixture.importTexts();
		ArrayList<String> served = rows();
		// The name is taken before conf switches the settings to the second database.
		String second = Options.getParam("db_name") + "2";
		Server server = StoreFixture.startServer();
		try {
			StoreFixture.conf("db_name", second, "sourceType", "cts", "sourceDir", StoreFixture.url(server) + "cts/");
			ImporterMain.main(new String[] { "true", "cts" });
		} finally {
			server.stop();
		}
		// 26 rows plus the title list.
		assertEquals(26 + 1, served.size());
		assertEquals(served, rows("db_name", second));
	}
}
