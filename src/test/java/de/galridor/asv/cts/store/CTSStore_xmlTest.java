/*
 * Drives CTSStore_xml through cts, which takes a request name, a context, a level and a URN, and
 * through configurate, which takes key=value switches joined by underscores. The passage helper
 * cuts each reply from "<reply>" on, so comparisons skip whatever precedes it. The tests cover
 * reply markup under the switches and context around a passage. They also check the error message
 * for unknown requests, bad syntax, unknown URNs and passages, and too deep levels.
 */
package de.galridor.asv.cts.store;

import junit.framework.TestCase;

/**
 * How the configuration keys shape CTSStore_xml's replies, its context and its errors.
 */
public class CTSStore_xmlTest extends TestCase {

	static final String ED = StoreFixture.BIBLE;
	CTSStore_xml cts;

	protected void setUp() throws Exception {
		StoreFixture.importTexts();
		cts = new CTSStore_xml();
	}

	String passage(String urn) {
		return passage(urn, "");
	}

	String passage(String urn, String context) {
		String xml = cts.cts("GetPassage", context, "", urn);
		// Anything before the reply element is dropped, so two replies compare only on their
		// content.
		return xml.substring(xml.indexOf("<reply>"));
	}

	public void testConfiguration() {
		String kafka = StoreFixture.KAFKA + "1.2";
		cts.configurate("divs=false_escapepassage=false");
		assertEquals("<reply><urn>" + kafka + "</urn><passage>Heute ist das unmöglich &amp; vorbei . </passage></reply></GetPassage>", passage(kafka));
		// With divs on, the passage is wrapped in the TEI skeleton and the verse's own p element.
		// addlicense brings in the edition's licence, and stats adds the edition's and the
		// passage's token counts.
		cts.configurate("divs=true_addlicense=true_epidoc=true_stats=true");
		assertEquals("<reply><urn>" + kafka + "</urn><license>free</license><passage><TEI><text><body><div type=\"edition\"><p n=\"2\" type=\"verse\">Heute ist das unmöglich &amp; vorbei . </p>"
				+ "</div></body></text></TEI></passage><stats><editiontokens>20</editiontokens><passagetokens>7</passagetokens></stats></reply></GetPassage>", passage(kafka));
		assertTrue(cts.GetCapabilities().contains("<author>Kafka</author>"));
		// The small inventory leaves out the author elements, and the namespace switch puts the
		// CTS namespace on the root element.
		cts.configurate("smallinventory=true_usectsnamespace=true");
		assertFalse(cts.GetCapabilities().contains("<author>"));
		assertTrue(cts.GetCapabilities().contains("<GetCapabilities xmlns=\"http://chs.harvard.edu/xmlns/cts\">"));
	}

	public void testContext() {
		cts.configurate("divs=false");
		// A context of 1 widens 8.22 by one verse on each side. The text therefore equals that of
		// the range 8.21-9.1, and only the URN in the reply differs.
		assertEquals(passage(ED + "8.21-9.1").replace("8.21-9.1", "8.22"), passage(ED + "8.22", "1"));
		// With seperatecontext, the context goes into separate contextbefore and contextafter
		// elements ahead of the passage. A context of 5 around 9.6 reaches back to 9.1, but
		// forward only to 9.7, the edition's last verse.
		cts.configurate("seperatecontext=true");
		String reply = cts.cts("GetPassage", "5", "", ED + "9.6");
		assertEquals(cts.cts("GetPassage", "", "", ED + "9.6").replace("<passage>", "<contextbefore>" + passage(ED + "9.1-9.5").replaceAll(".*<passage>|</passage>.*", "")
				+ "</contextbefore><contextafter>Ihr nun , seid fruchtbar und mehret euch , wimmelt auf der Erde und mehret euch auf ihr ! </contextafter><passage>"), reply);
	}

	public void testErrors() {
		assertTrue(cts.cts("GetPassages", "", "", ED).contains("<message>Unknown request</message>"));
		assertTrue(cts.cts("GetValidReff", "", "1", "foo").contains("<message>Invalid URN syntax: foo</message>"));
		assertTrue(cts.cts("GetLabel", "", "1", "urn:cts:pbc:deu.nothing:").contains("<message>Unknown URN: urn:cts:pbc:deu.nothing:</message>"));
		assertTrue(cts.cts("GetPassagePlus", "", "", ED + "10").contains("<message>Unknown passage: " + ED + "10</message>"));
		// Without maxlevelexception, level 3 still returns references down to the last verse; once
		// the switch is set, the same request answers with an error.
		assertTrue(cts.cts("GetValidReff", "", "3", ED).contains("<urn>" + ED + "9.7</urn></passage>"));
		cts.configurate("maxlevelexception=true");
		assertTrue(cts.cts("GetValidReff", "", "3", ED).contains("<message>Invalid level: 3</message>"));
	}
}
