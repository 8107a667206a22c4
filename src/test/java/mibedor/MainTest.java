/*
 * Imports the test editions, starts the Jetty server and runs mibedor's Main against its cts/
 * endpoint, then checks the printed text. The output starts with the first chapter's XML, followed
 * by lines of position/total, URN, title with reference and passage XML, with a tab in front for
 * the second level.
 */
package mibedor;

import de.galridor.asv.cts.store.StoreFixture;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;

/**
 * mibedor.Main walks the editions and URNs of the running servlets.
 */
public class MainTest extends TestCase {

	public void testMainWalksTheServer() throws Exception {
		StoreFixture.importTexts();
		Server server = StoreFixture.startServer();
		try {
			String out = StoreFixture.out(() -> Main.main(new String[] { StoreFixture.url(server) + "cts/" }));
			String ed = StoreFixture.KAFKA;
			assertTrue(out, out.startsWith("<div n=\"1\" type=\"chapter\"><p n=\"1\" type=\"verse\">In den letzten"));
			assertTrue(out, out.contains("\n1/2\t" + ed + "1->Kafka Ein Hungerkünstler 1-><div n=\"1\" type=\"chapter\">"));
			assertTrue(out, out.contains("\n\t3/3\t" + ed + "2.1->Kafka Ein Hungerkünstler 2.1-><p n=\"1\" type=\"verse\">Der Impresario kam . </p>\n"));
		} finally {
			server.stop();
		}
	}
}
