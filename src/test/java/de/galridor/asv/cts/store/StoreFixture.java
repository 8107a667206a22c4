/*
 * Builds the shared data and services for the store tests. importTexts writes four one-file TEI
 * editions into a fresh temp directory with tei, then points a temp copy of the settings at that
 * directory through conf. It then runs ImporterMain, so every caller starts from the same database
 * content. startServer and url serve the web app in Jetty for HTTP tests, get fetches a page and
 * fails on any status other than 200, and out captures what a program prints.
 */
package de.galridor.asv.cts.store;

import de.galridor.asv.cts.importer.ImporterMain;
import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test data and services: three small TEI editions imported into the database `cts` by ImporterMain
 * local, and 002's web app (web.xml) in Jetty on a free loopback port, in its own class loader so
 * its settings are the build's conf.properties.
 */
public class StoreFixture {

	/**
	 * Edition URN prefixes that end in a colon; tests append a reference such as "9.1" to get a
	 * passage URN. Each one matches the collection directory and the file name that importTexts
	 * passes to tei.
	 */
	public static final String BIBLE = "urn:cts:pbc:deu.elberfelder1871:";
	public static final String KAFKA = "urn:cts:dta:kafka.hungerkuenstler:";
	public static final String GREEK = "urn:cts:greekLit:tlg0003.tlg001.perseus_grc1:";
	public static final String GREEK2 = "urn:cts:greekLit:tlg0007.tlg062.perseus_grc1:";

	/** Verses as TextSearchMain searches them. */
	static final String[] BIBLETEXT = { "8.20 Und Noah baute Jehova einen Altar ; und er nahm von allem reinen Vieh und von allem reinen Gevögel und opferte Brandopfer auf dem Altar .",
			"8.21 Und Jehova roch den lieblichen Geruch , der Beruhigung ) und Jehova sprach in seinem Herzen : Nicht mehr will ich hinfort den Erdboden verfluchen um des Menschen willen ; denn das Dichten des menschlichen Herzens ist böse von seiner Jugend an ; und nicht mehr will ich hinfort alles Lebendige schlagen , wie ich getan habe .",
			"8.22 Forthin , alle Tage der Erde , sollen nicht aufhören Saat und Ernte , und Frost und Hitze , und Sommer und Winter , und Tag und Nacht .",
			"9.1 Und Gott segnete Noah und seine Söhne und sprach zu ihnen : Seid fruchtbar und mehret euch und füllet die Erde ;",
			"9.2 und die Furcht und der Schrecken vor euch sei auf allem Getier der Erde und auf allem Gevögel des Himmels ! Alles , was sich auf dem Erdboden regt , und alle Fische des Meeres , in eure Hände sind sie gegeben :",
			"9.3 alles , was sich regt , was da lebt , soll euch zur Speise sein ; wie das grüne Kraut gebe ich es euch alles .",
			"9.4 Nur das Fleisch mit seiner Seele , seinem Blute , sollt ihr nicht essen ;",
			"9.5 und wahrlich , euer Blut , nach euren Seelen , werde ich fordern ; von jedem Tiere werde ich es fordern , und von der Hand des Menschen , von der Hand eines jeden , seines Bruders , werde ich die Seele des Menschen fordern .",
			"9.6 Wer Menschenblut vergießt , durch den Menschen soll sein Blut vergossen werden ; denn im Bilde Gottes hat er den Menschen gemacht .",
			"9.7 Ihr nun , seid fruchtbar und mehret euch , wimmelt auf der Erde und mehret euch auf ihr !" };

	/** Writes one TEI file; each line of text is "chapter.verse text". */
	static void tei(File dir, String path, String title, String lang, String[] text) throws Exception {
		// The author is the title's first word, so "Kafka Ein Hungerkünstler" gives Kafka. The
		// licence is always free, and the body carries the language as xml:lang.
		StringBuilder sb = new StringBuilder("<TEI><teiHeader><fileDesc><titleStmt><title>" + title + "</title><author>" + title.split(" ")[0]
				+ "</author></titleStmt><publicationStmt><date>1900</date><availability><licence>free</licence></availability></publicationStmt>"
				+ "</fileDesc></teiHeader><text><body xml:lang=\"" + lang + "\">");
		// Holds the open chapter: a new div is opened whenever the chapter number changes, closing
		// the previous one first. The lines of one chapter must therefore be adjacent, or that
		// chapter is split into separate divs.
		String chapter = "";
		for (String line : text) {
			// The reference is the text before the first space, split at the dot, so "8.20 Und
			// ..." gives chapter 8 and verse 20. A line with no space, or with no dot in its
			// reference, throws.
			String[] cv = line.substring(0, line.indexOf(" ")).split("\\.");
			if (!cv[0].equals(chapter))
				sb.append((chapter.length() > 0 ? "</div>" : "") + "<div n=\"" + cv[0] + "\" type=\"chapter\">");
			chapter = cv[0];
			sb.append("<p n=\"" + cv[1] + "\" type=\"verse\">" + line.substring(line.indexOf(" ") + 1).replace("&", "&amp;") + "</p>");
		}
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		// The last chapter's div is closed only here, after the loop, and the file is written as
		// UTF-8.
		Files.write(f.toPath(), (sb + "</div></body></text></TEI>").getBytes(StandardCharsets.UTF_8));
	}

	/** A copy of the build's settings with the given keys changed; Options reads it from now on. */
	public static File conf(String... keyValues) throws Exception {
		// Loads the build's conf.properties from Options.workIngDir, then applies the pairs in
		// argument order. Each even index is a key and the next index is its value, so an odd
		// count throws on the last key.
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(Options.workIngDir + "/conf.properties")) {
			p.load(in);
		}
		for (int i = 0; i < keyValues.length; i += 2)
			p.setProperty(keyValues[i], keyValues[i + 1]);
		// The copy is a temp file that is deleted when the JVM exits.
		File f = File.createTempFile("conf", ".properties");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		// Options.fileName is static, so the redirection lasts for the rest of the JVM, or until
		// conf is called again.
		Options.fileName = f.getPath();
		return f;
	}

	/** Imports the test editions into the settings' database (`cts`), anew (resetDB). */
	public static void importTexts() throws Exception {
		// A new temp directory per call keeps each import apart from the files of earlier calls.
		File dir = Files.createTempDirectory("texts").toFile();
		tei(dir, "pbc/deu.elberfelder1871.xml", "Elberfelder 1871", "deu", BIBLETEXT);
		tei(dir, "dta/kafka.hungerkuenstler.xml", "Kafka Ein Hungerkünstler", "deu",
				new String[] { "1.1 In den letzten Jahrzehnten ist das Interesse zurückgegangen .", "1.2 Heute ist das unmöglich & vorbei .",
						"2.1 Der Impresario kam ." });
		tei(dir, "greekLit/tlg0003.tlg001.perseus_grc1.xml", "Thucydides Historiae", "grc",
				new String[] { "1.1 Θουκυδίδης Ἀθηναῖος ξυνέγραψε τὸν πόλεμον .", "1.2 κίνησις γὰρ αὕτη μεγίστη ." });
		tei(dir, "greekLit/tlg0007.tlg062.perseus_grc1.xml", "Plutarch Vitae", "grc", new String[] { "1.1 \u039a\u03b1\u1f76 \u1f26\u03bd \u1f00\u03ba\u03bf\u03c5\u03c3\u03c4\u1f74\u03c2\u03a0\u03c1\u03c9\u03c4\u03b1\u03b3\u1f79\u03c1\u03bf\u03c5 \u1f41 \u1f19\u03ba\u03b1\u03c4\u03b1\u1fd6\u03bf\u03c2." });
		// Directs the importer to read the TEI files just written from the temp directory.
		conf("sourceType", "local", "sourceDir", dir.getPath());
		// The importer's log is written into the same temp directory.
		Logger.fileName = new File(dir, "Log.txt").getPath();
		ImporterMain.main(new String[] { "true", "local" });
	}

	/**
	 * Gives the jar or class directory a class was loaded from, so startServer can hand that
	 * location to the web app's class loader.
	 */
	private static String location(Class<?> c) {
		return c.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	/** Starts 002's web app; returns its base URL, ending in "/". */
	public static Server startServer() throws Exception {
		WebAppContext app = new WebAppContext();
		app.setContextPath("/");
		// Makes server.start fail with the web app's startup exception, rather than starting with
		// the app unavailable.
		app.setThrowUnavailableOnStartupException(true);
		// The resource base is relative to the working directory, so the server only finds the app
		// when run from the directory that holds 002_part.
		app.setResourceBase("002_part/src/main/webapp");
		// Gives the web app the locations of Options, the MySQL driver and JDOM2, joined with
		// semicolons.
		app.setExtraClasspath(location(Options.class) + ";" + location(com.mysql.jdbc.Driver.class) + ";" + location(org.jdom2.Element.class));
		// Port 0 lets the system pick a free loopback port; url reads the port actually bound.
		Server server = new Server(new InetSocketAddress("localhost", 0));
		server.setHandler(app);
		server.start();
		return server;
	}

	public static String url(Server server) {
		// Takes the first connector as the one Jetty created for the address in startServer; its
		// port is known only after start.
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	/** The body of a GET; the status code is checked to be 200. */
	public static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// For any status other than 200, the error stream's body goes into the AssertionError, so
		// the server's message shows in the failure report.
		if (c.getResponseCode() != 200)
			throw new AssertionError(url + " gave " + c.getResponseCode() + ": " + new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What a program prints on System.out. */
	public static String out(Runnable program) {
		// System.out is swapped for a buffer and restored in finally, even if the program throws.
		// Output from other threads during the run is captured too, and the bytes are decoded with
		// the platform charset that the PrintStream also used.
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			program.run();
		} finally {
			System.setOut(old);
		}
		return new String(bytes.toByteArray());
	}
}
