/*
 * Imports the test editions, serves the web app with Jetty and sends the seven CTS requests to
 * /cts/, checking XML fragments of each reply for the Elberfelder 1871 edition. A final bare
 * request without parameters answers with the implementation version. The server is stopped in
 * finally.
 */
import de.galridor.asv.cts.store.StoreFixture;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;

/**
 * GET /cts/?request=... through 002's web app in Jetty, on the imported test editions.
 */
public class xmlServletTest extends TestCase {

	static final String ED = StoreFixture.BIBLE;

	public void testSevenRequestsAndHelp() throws Exception {
		StoreFixture.importTexts();
		Server server = StoreFixture.startServer();
		try {
			String cts = StoreFixture.url(server) + "cts/";
			// The last three requests share this prefix and so all ask about verse 9.1.
			String u = cts + "?urn=" + ED + "9.1&request=";
			assertTrue(StoreFixture.get(cts + "?request=GetCapabilities").contains(
					"<edition urn=\"" + ED + "\"><label>Elberfelder 1871</label><title>Elberfelder 1871</title><author>Elberfelder</author>"));
			assertTrue(StoreFixture.get(cts + "?request=GetValidReff&level=2&urn=" + ED).contains(
					"<reply><passage><urn>" + ED + "8.20</urn><urn>" + ED + "8.21</urn><urn>" + ED + "8.22</urn><urn>" + ED + "9.1</urn>"));
			assertTrue(StoreFixture.get(cts + "?request=GetFirstUrn&urn=" + ED).contains("<reply><urn>" + ED + "8</urn></reply>"));
			// The range 8.22-9.1 crosses a chapter boundary: the last verse of chapter 8 is
			// followed by an opened div for chapter 9 that holds verse 1.
			assertTrue(StoreFixture.get(cts + "?request=GetPassage&urn=" + ED + "8.22-9.1").contains(
					"<passage><p n=\"22\" type=\"verse\">Forthin , alle Tage der Erde , sollen nicht aufhören Saat und Ernte , und Frost und Hitze , und Sommer und Winter , und Tag und Nacht . </p>"
							+ "<div n=\"9\" type=\"chapter\"><p n=\"1\" type=\"verse\">Und Gott segnete Noah"));
			// For 9.1, the previous passage is 8.22 in the chapter before and the next is 9.2.
			String prevNext = "<prevnext><prev><urn>" + ED + "8.22</urn></prev><next><urn>" + ED + "9.2</urn></next></prevnext>";
			assertTrue(StoreFixture.get(u + "GetPassagePlus").contains("<label>Elberfelder 1871 9.1</label>" + prevNext + "<passage><p n=\"1\""));
			assertTrue(StoreFixture.get(u + "GetPrevNextUrn").contains("<reply><urn>" + ED + "9.1</urn>" + prevNext + "</reply>"));
			assertTrue(StoreFixture.get(u + "GetLabel").contains("<label>Elberfelder 1871 9.1</label>"));
			assertTrue(StoreFixture.get(cts).startsWith("CTS Implementation Version: "));
		} finally {
			server.stop();
		}
	}
}
