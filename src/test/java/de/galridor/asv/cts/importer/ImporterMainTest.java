/*
 * Runs ImporterMain.main against the configured database, with local TEI files or an OaiPmhServer
 * as the source, then checks the stored rows with plain SQL. Each test writes a conf.properties
 * that copies the shipped one and appends its own lines, and points Options.fileName at it;
 * tearDown puts the former name back. DBAccess counters are reset so numbering starts as in a
 * fresh run.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;
import oaipmh.OaiPmhServer;

/**
 * Runs the importer's main against the MariaDB database that conf.properties names.
 */
public class ImporterMainTest extends TestCase {

	private File dir;
	private String confFile;

	/**
	 * The log goes to the temporary folder, and the old settings file name is kept for tearDown.
	 */
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("importer").toFile();
		confFile = Options.fileName;
		Logger.fileName = new File(dir, "Log.txt").getPath();
		DBAccess.docID = 0; // as in a fresh program run
	}

	protected void tearDown() {
		Options.fileName = confFile;
	}

	/** The shipped settings, with some keys overridden, in a file that Options then reads. */
	private void conf(String... lines) throws Exception {
		String text = new String(Files.readAllBytes(new File(Options.workIngDir, "conf.properties").toPath()), StandardCharsets.UTF_8);
		for (String l : lines)
			text += "\n" + l;
		File f = new File(dir, "conf.properties");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Options.fileName = f.getPath();
	}

	/**
	 * Writes a TEI file with title, author, publisher, date and licence in its header and two
	 * chapters: chapter 1 with paragraphs 1 and 2, chapter 2 with one paragraph holding
	 * lastParagraph; each such edition yields six urndata rows.
	 */
	private static void tei(File f, String title, String lastParagraph) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("<TEI xmlns='http://www.tei-c.org/ns/1.0'><teiHeader><fileDesc>"
				+ "<titleStmt><title>" + title + "</title><author>Anna Autor</author></titleStmt>"
				+ "<publicationStmt><publisher>Verlag</publisher><date>1901</date><licence>CC-BY</licence></publicationStmt>"
				+ "</fileDesc></teiHeader><text><body>"
				+ "<div type='chapter' n='1'><p n='1'>Erster Satz.</p><p n='2'>Zweiter.</p></div>"
				+ "<div type='chapter' n='2'><p n='1'>" + lastParagraph + "</p></div>"
				+ "</body></text></TEI>").getBytes(StandardCharsets.UTF_8));
	}

	/** Rows of a query, each row's columns joined with "|". */
	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Opens a new JDBC connection from the db_ settings on each call and closes it in finally.
		Connection c = DriverManager.getConnection("jdbc:mysql://" + Options.getParam("db_host") + ":" + Options.getParam("db_port") + "/"
				+ Options.getParam("db_name"), Options.getParam("db_user"), Options.getParam("db_pw"));
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			while (rs.next()) {
				// A SQL NULL reads as null and is joined as the text "null".
				String row = rs.getString(1);
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row += "|" + rs.getString(i);
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	public void testLocalImportsEveryTeiFileWithItsHeader() throws Exception {
		File texts = new File(dir, "texts");
		// The path below sourceDir, ns/tg1/w1.xml, gives the URN urn:cts:ns:tg1.w1:.
		tei(new File(texts, "ns/tg1/w1.xml"), "Ein Werk", "Dritter.");
		tei(new File(texts, "ns/tg1/w2.xml"), "Zwei", "a &amp; b");
		conf("sourceDir=" + texts.getPath(), "contentType=xml");

		// The first argument is true here; a later test sets it to false to keep the stored rows.
		// The second names the source type.
		ImporterMain.main(new String[] { "true", "local" });

		// both editions get a workdata row; w2's text is no well-formed XML, so it is plain
		assertEquals("[urn:cts:ns:tg1.w1:|Ein Werk|Anna Autor|1901|CC-BY|Verlag|xml, urn:cts:ns:tg1.w2:|Zwei|Anna Autor|1901|CC-BY|Verlag|plain]",
				rows("SELECT urn, title, author, year, license, source, contentType FROM workdata ORDER BY urn").toString());
		// the citation levels of ctspath; a chapter keeps only its own text, not its paragraphs'
		assertEquals("[urn:cts:ns:tg1.w1:|null|edwrap, urn:cts:ns:tg1.w1:1||chapter, urn:cts:ns:tg1.w1:1.1|Erster Satz.|p, "
				+ "urn:cts:ns:tg1.w1:1.2|Zweiter.|p, urn:cts:ns:tg1.w1:2||chapter, urn:cts:ns:tg1.w1:2.1|Dritter.|p]",
				rows("SELECT urn, TRIM(text), type FROM urndata WHERE urn LIKE '%w1%' ORDER BY urnid").toString());
		// Only one distinct key and value pair is stored, both ns.
		assertEquals("[ns|ns]", rows("SELECT DISTINCT metakey, val FROM metadata").toString());
	}

	public void testLocalImportsATeiFileWithoutDateOrDocDateWhen() throws Exception {
		File w1 = new File(dir, "texts/ns/tg1/w1.xml");
		w1.getParentFile().mkdirs();
		// The header has no date, and docDate has text but no when attribute.
		Files.write(w1.toPath(), ("<TEI><teiHeader><fileDesc><titleStmt><title>Ein Werk</title></titleStmt><publicationStmt><publisher>Verlag</publisher>"
				+ "</publicationStmt></fileDesc></teiHeader><text><front><docDate>um 1900</docDate></front>"
				+ "<body><div n='1'><p n='1'>Erster Satz.</p></div></body></text></TEI>").getBytes(StandardCharsets.UTF_8));
		conf("sourceDir=" + new File(dir, "texts").getPath());

		ImporterMain.main(new String[] { "true", "local" });

		// year stays NULL.
		assertEquals("[urn:cts:ns:tg1.w1:|Ein Werk|null]", rows("SELECT urn, title, year FROM workdata").toString());
	}

	public void testUseXmlStoresEachPassageAsItsContentAndTheEditionAsXml() throws Exception {
		File w1 = new File(dir, "texts/demo/tg1/w1.xml");
		w1.getParentFile().mkdirs();
		// The body carries xml:lang, and chapter 1 starts with a head element.
		Files.write(w1.toPath(), ("<TEI><teiHeader><title>Ein Werk</title></teiHeader><text><body xml:lang='deu'><div n='1'><head>Kopf</head>"
				+ "<p n='1'>Erster <hi>Satz</hi>.</p><p n='2'>Zweiter Satz.</p></div></body></text></TEI>").getBytes(StandardCharsets.UTF_8));
		conf("sourceDir=" + new File(dir, "texts").getPath(), "useXML=true", "contentType=xml");

		ImporterMain.main(new String[] { "true", "local" });

		assertEquals("[xml]", rows("SELECT contentType FROM workdata").toString());
		// The chapter row holds only its head element, and the passages keep their inline hi tags.
		assertEquals("[urn:cts:demo:tg1.w1:1|<head>Kopf</head>, urn:cts:demo:tg1.w1:1.1|Erster <hi>Satz</hi>., urn:cts:demo:tg1.w1:1.2|Zweiter Satz.]",
				rows("SELECT urn, TRIM(text) FROM urndata WHERE urn LIKE '%:1%' ORDER BY urnid").toString());
	}

	public void testLocalWithoutResetAddsNewFilesAndKeepsStoredOnes() throws Exception {
		File texts = new File(dir, "texts");
		tei(new File(texts, "ns/tg1/w1.xml"), "Ein Werk", "Dritter.");
		conf("sourceDir=" + texts.getPath());
		// The first run resets the database and imports w1 only.
		ImporterMain.main(new String[] { "true", "local" });
		tei(new File(texts, "ns/tg1/w2.xml"), "Zwei", "Dritter.");
		DBAccess.urnID = 0; // as in a second program run

		// false keeps w1's stored rows while w2 is added.
		ImporterMain.main(new String[] { "false", "local" });

		assertEquals("[urn:cts:ns:tg1.w1:|Ein Werk, urn:cts:ns:tg1.w2:|Zwei]", rows("SELECT urn, title FROM workdata ORDER BY urn").toString());
		// Two editions of six rows each give 12 rows, and 12 distinct urnid values show that no ID
		// was given twice.
		assertEquals("[12|12]", rows("SELECT COUNT(*), COUNT(DISTINCT urnid) FROM urndata").toString());
	}

	public void testOaiHarvestsTheTeiFilesOfEachMetsRecordChangedSinceTheDate() throws Exception {
		File oai = new File(dir, "oai");
		tei(new File(oai, "faust_ed_deu.xml"), "Faust", "Dritter.");
		Files.write(new File(oai, "w1.mets.xml").toPath(), ("<mets xmlns='http://www.loc.gov/METS/' xmlns:xlink='http://www.w3.org/1999/xlink'>"
				+ "<dmdSec><mods><identifier type='local'>ns_tg1_w1</identifier></mods></dmdSec><fileSec>"
				+ "<fileGrp USE='XMLTEI'><file><FLocat xlink:href='faust_ed_deu.xml'/></file></fileGrp>"
				+ "<fileGrp USE='DEFAULT'><file><FLocat xlink:href='scan.jpg'/></file></fileGrp></fileSec></mets>").getBytes(StandardCharsets.UTF_8));
		// Serves the files of the oai folder; the port is read back with getPort.
		OaiPmhServer server = new OaiPmhServer(oai, 0);
		try {
			String base = "http://localhost:" + server.getPort();
			conf("sourceDir=" + base + "/oai");

			ImporterMain.main(new String[] { "true", "oai" });
			// two colons, as local imports are named
			assertEquals("[urn:cts:ns:tg1.w1.faust.ed_deu:|Faust|" + base + "/faust_ed_deu.xml]",
					rows("SELECT urn, title, source FROM workdata").toString());
			// The harvested edition gets the six rows that tei produces.
			assertEquals("[6]", rows("SELECT COUNT(*) FROM urndata WHERE urn LIKE 'urn:cts:ns:tg1.w1.faust.ed_deu:%'").toString());

			// the third argument is the date of the last import: nothing has changed since
			ImporterMain.main(new String[] { "true", "oai", "2999-01-01T" });
			// The reset emptied the table, and the harvest found nothing changed after that date.
			assertEquals("[0]", rows("SELECT COUNT(*) FROM urndata").toString());
		} finally {
			server.stop();
		}
	}

	public void testOaiGoesOnPastARecordWithoutModsAndTakesTheLocalIdentifier() throws Exception {
		File oai = new File(dir, "oai");
		tei(new File(oai, "faust_ed_deu.xml"), "Faust", "Dritter.");
		Files.write(new File(oai, "a.mets.xml").toPath(), "<mets xmlns='http://www.loc.gov/METS/'><fileSec/></mets>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(oai, "w1.mets.xml").toPath(), ("<mets xmlns='http://www.loc.gov/METS/' xmlns:xlink='http://www.w3.org/1999/xlink'>"
				+ "<dmdSec><mods><identifier>urn:nbn:de:1</identifier><identifier type='local'>ns_tg1_w1</identifier></mods></dmdSec><fileSec>"
				+ "<fileGrp USE='XMLTEI'><file><FLocat xlink:href='faust_ed_deu.xml'/></file></fileGrp></fileSec></mets>").getBytes(StandardCharsets.UTF_8));
		OaiPmhServer server = new OaiPmhServer(oai, 0);
		try {
			conf("sourceDir=http://localhost:" + server.getPort() + "/oai");

			ImporterMain.main(new String[] { "true", "oai" });
			assertEquals("[urn:cts:ns:tg1.w1.faust.ed_deu:|Faust]", rows("SELECT urn, title FROM workdata").toString());
		} finally {
			server.stop();
		}
	}

	/** a TEI file without a text element is turned down without an exception, and the other files are imported */
	public void testLocalTurnsDownAFileWithoutText() throws Exception {
		File texts = new File(dir, "texts");
		tei(new File(texts, "ns/tg1/w1.xml"), "Ein Werk", "Dritter.");
		// Only a header, no text element.
		Files.write(new File(texts, "ns/tg1/w2.xml").toPath(), "<TEI><teiHeader><title>Leer</title></teiHeader></TEI>".getBytes(StandardCharsets.UTF_8));
		conf("sourceDir=" + texts.getPath());
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// stderr is captured and put back in finally; the assert fails on any "Exception" in it.
		System.setErr(new PrintStream(captured, true));
		try {
			ImporterMain.main(new String[] { "true", "local" });
		} finally {
			System.setErr(err);
		}
		assertEquals(captured.toString(), -1, captured.toString().indexOf("Exception"));
		assertEquals("[urn:cts:ns:tg1.w1:]", rows("SELECT urn FROM workdata").toString());
	}

	/** a corpus name that the stored list already holds keeps the list; a new source is put in front */
	public void testCorpusFieldsKeepTheStoredList() throws Exception {
		File saved = new File(Options.workIngDir, "conf.properties");
		// The shipped settings file is read first and written back in finally.
		byte[] before = Files.readAllBytes(saved.toPath());
		try {
			conf("corpusname=B, A", "corpussource=S");
			Options.init();
			CTSImporter importer = new CTSImporter();
			// "A" is already in "B, A", so the list stays as it is.
			importer.addName("A");
			// "T" is new and goes in front of "S".
			importer.addSource("T");
			assertEquals("B, A", Options.getParam("corpusname"));
			assertEquals("T, S", Options.getParam("corpussource"));
		} finally {
			Files.write(saved.toPath(), before);
		}
	}
}
