/*
 * Imports the test editions into the store, serves the web app with Jetty and sends every
 * plain-text request to /plain/. Each reply is checked against known data of the Elberfelder 1871
 * edition, the Kafka edition and the alignment candidates. setUp and tearDown start and stop the
 * server around the test method, and get builds each URL from the request text.
 */
import de.galridor.asv.cts.store.StoreFixture;

import java.net.URLEncoder;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;

/**
 * GET /plain/&lt;request&gt; through 002's web app in Jetty, on the imported test editions.
 */
public class plainServletTest extends TestCase {

	static final String ED = StoreFixture.BIBLE;
	Server server;
	String plain;

	protected void setUp() throws Exception {
		StoreFixture.importTexts();
		server = StoreFixture.startServer();
		plain = StoreFixture.url(server) + "plain/";
	}

	protected void tearDown() throws Exception {
		server.stop();
	}

	String get(String request) throws Exception {
		return StoreFixture.get(plain + request);
	}

	public void testEveryRequest() throws Exception {
		String u = "urn=" + ED;
		assertTrue(get("urns").contains(ED + "8.20\n" + ED + "8.21"));
		// Without urn, urncount counts all editions, 26 here; with urn it counts only ED's 13.
		assertEquals("26", get("urncount"));
		assertEquals("13", get("urncount?" + u));
		assertEquals("4", get("doccount"));
		assertTrue(get("authors").contains("Kafka\n"));
		assertTrue(get("titles").contains("Elberfelder 1871\n"));
		assertTrue(get("titlesandurns?author=Kafka").startsWith("Kafka Ein Hungerkünstler_#_" + StoreFixture.KAFKA));
		assertTrue(get("titlesandmeta").contains("Elberfelder 1871_#_" + ED + "\tElberfelder\t1900"));
		assertTrue(get("editions").contains(ED));
		assertEquals(1, get("editions?pagesize=3&page=1").trim().split("\n").length);
		assertEquals("Forthin , alle Tage der Erde , sollen nicht aufhören Saat und Ernte , und Frost und Hitze , und Sommer und Winter , und Tag und Nacht .",
				get("getPassage?urn=" + ED + "8.22"));
		// left and right step through passages of the same depth: from 8.22, two steps right pass
		// 9.1 across the chapter boundary and reach 9.2.
		assertEquals(ED + "8.21", get("left?urn=" + ED + "8.22"));
		assertEquals(ED + "9.2", get("right?urn=" + ED + "8.22&steps=2"));
		assertEquals("deu", get("lang?" + u + "9.1"));
		assertEquals("verse", get("type?" + u + "9.1"));
		assertTrue(get("text?" + u + "9.1").startsWith("Und Gott segnete Noah"));
		assertEquals("Elberfelder 1871", get("title?" + u));
		assertEquals("Elberfelder 1871\tElberfelder\t1900", get("metainformation?" + u));
		assertEquals("free", get("metaforkey?" + u + "&key=license"));
		assertTrue(get("fullmeta").contains(ED + "\t\tfree\tElberfelder 1871\tplain\tElberfelder\t1900\tdeu"));
		// first and last give the first and last top-level units, chapters 8 and 9.
		assertEquals(ED + "8", get("first?" + u));
		assertEquals(ED + "9", get("last?" + u));
		assertEquals(ED + "8.20\n" + ED + "8.21\n" + ED + "8.22", get("childList?" + u + "8"));
		// fromto lists the range with both ends included.
		assertEquals(ED + "8.22\n" + ED + "9.1", get("fromto?from=" + ED + "8.22&to=" + ED + "9.1&level=0"));
		// urnpartsonlevel gives the URN part at the given level below the prefix, one per line.
		assertEquals("elberfelder1871\n", get("urnpartsonlevel?urn=urn:cts:pbc:deu&level=2"));
		assertEquals("kafka\n", get("urnpartsonlevel?urn=urn:cts:dta:&level=1"));
		assertTrue(get("texts?" + u + "9").startsWith("Und Gott"));
		assertTrue(get("urnstexts?" + u + "9").startsWith(ED + "9.1\tUnd Gott"));
		assertEquals(ED + "8\tchapter\n" + ED + "8.20\tverse\n" + ED + "8.21\tverse\n" + ED + "8.22\tverse", get("urnstypes?" + u + "8"));
		assertTrue(get("urnstypestext?" + u + "9").startsWith(ED + "9\tchapter\t\n" + ED + "9.1\tverse\tUnd Gott"));
		// The last column is the text length: the chapter has 0 because its own text is empty, as
		// urnstypestext shows for chapter 9.
		assertEquals(ED + "8\tchapter\t0\n" + ED + "8.20\tverse\t137\n" + ED + "8.21\tverse\t324\n" + ED + "8.22\tverse\t135", get("urnstypestextlength?" + u + "8"));
		assertEquals("1\tchapter\n2\tverse\n2\tverse\n2\tverse", get("depthtypes?" + u + "8"));
		assertEquals("1\tchapter\t0\n2\tverse\t137\n2\tverse\t324\n2\tverse\t135", get("depthtypestextlength?" + u + "8"));
		// Depth 0 is the edition wrapper, of type edwrap, above chapters and verses.
		assertEquals("0\tedwrap\n1\tchapter\n2\tverse", get("compactdepthtypes?" + u));
		assertEquals("section\t" + ED + "9.4\t" + ED + "\n:9.4\tNur das Fleisch mit seiner Seele , seinem Blute , sollt ihr nicht essen ; \tNur das Fleisch mit seiner Seele , seinem Blute , sollt ihr nicht essen ;",
				get("alignment?" + u + "9.4&alignurns=" + ED));
		assertEquals(StoreFixture.KAFKA + "1.1\tIn den letzten Jahrzehnten ist das Interesse zurückgegangen .", get("alignments?urn=" + StoreFixture.KAFKA + "1.1&steps=2"));
		assertTrue(get("alignmentcandidates").contains(StoreFixture.GREEK + "\n" + StoreFixture.GREEK2));
		assertTrue(get("alignmenttmx?" + u + "9.2&alignurns=" + ED).contains("<tu><tuv xml:lang=\"de\"><seg>und die Furcht"));
		// The text is URL-encoded in UTF-8 so that ö survives the query string.
		String text = URLEncoder.encode("Söhne und sprach", "UTF-8");
		assertEquals(ED + "9.1\n", get("search?" + u + "&text=" + text));
		// An empty initialtokensize gives the same hit as leaving the parameter out.
		assertEquals(ED + "9.1\n", get("search?" + u + "&text=" + text + "&initialtokensize="));
		// tokensearch matches the tokens whatever their order. With addtext=true it appends, after
		// _#_, the text lowercased, without punctuation and with ö written as oe.
		assertEquals(ED + "9.1_#_und gott segnete noah und seine soehne und sprach zu ihnen seid fruchtbar und mehret euch und fuellet die erde\n",
				get("tokensearch?" + u + "&addtext=true&text=" + URLEncoder.encode("Erde Söhne", "UTF-8")));
		assertTrue(get("version").length() > 10);
		assertTrue(get("all?" + u + "8.22").startsWith("Einordung\n" + ED + "8.21<" + ED + "8.22<" + ED + "9.1"));
		// An unknown request is answered with a help text that lists request forms such as
		// /getPassage?urn=.
		assertTrue(get("nothing").contains("/getPassage?urn="));
	}
}
