/*
 * Harvests TEI editions from an OAI-PMH endpoint. It lists record identifiers changed since
 * dateOfLastImport, following resumption tokens page by page, and fetches each record in METS
 * form. From each record it takes a base URN from the MODS local identifier and imports every TEI
 * file linked in an XMLTEI file group. Each file's URN joins the base URN with parts of the file
 * name. The document then goes through CTSImporter.extractInformationFromEdition, and on success
 * title, author, content type, year and source URL are stored with DBAccess.setProperty. One
 * CTSImporter and the URNID field are shared across all records.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.Website;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

public class ImportFromOAI {
	/**
	 * Base URN from the last 'local' identifier seen; it is not reset between records.
	 */
	private String URNID = "";
	CTSImporter importer = new CTSImporter();

	public void start(String fileName) {
		Website rootFile = new Website(fileName +"?verb=ListIdentifiers&set=xmltei&metadataPrefix=oai_dc&from="+Options.getParam("dateOfLastImport"));
		
		Iterator<Element> it = rootFile.findTag(new ArrayList<Element>(), rootFile.getJDomDoc().getRootElement(), "identifier", true).iterator();
		// Fetches the next page only after the current identifiers are used up; the loop ends when
		// nextPage returns null or a new page lists no identifiers.
		while(it.hasNext() || ((rootFile = nextPage(rootFile, fileName)) != null
				&& (it = rootFile.findTag(new ArrayList<Element>(), rootFile.getJDomDoc().getRootElement(), "identifier", true).iterator()).hasNext())) {
			Element el = it.next();
			String identifier = el.getValue();
		
			// The record is requested as METS, and records without a mods element are skipped.
			Website edFile = new Website(fileName +"?verb=GetRecord&identifier="+identifier+"&metadataPrefix=mets");
			List<Element> modsList = edFile.findTag(new ArrayList<Element>(), edFile.getJDomDoc().getRootElement(), "mods", true);
			if(modsList.isEmpty()) continue;
			Element mods = modsList.get(0);
			Iterator<Element> URNidentifier = edFile.findTag(new ArrayList<Element>(), mods, "identifier", true).iterator();
			
			// When a record has several local identifiers, the last one sets URNID.
			while(URNidentifier.hasNext()) {
				Element idEl = URNidentifier.next();
				String idType = idEl.getAttributeValue("type");
				if("local".equals(idType)) {
					URNID = idEl.getValue();
					// Needs at least three '_' parts, e.g. "a_b_c" becomes "a.b.c". Any parts
					// after the third are dropped.
					String[] urnSplit = URNID.split("_");
					URNID=urnSplit[0]+"."+urnSplit[1]+"."+urnSplit[2];
				}
			}
			
			Iterator<Element> groups = edFile.findTag(new ArrayList<Element>(), edFile.getJDomDoc().getRootElement(), "fileGrp", true).iterator();
			while(groups.hasNext()) {
				Element grp = groups.next();
				String use = grp.getAttributeValue("USE");
				
				// Only file groups marked XMLTEI supply editions, and each href of an FLocat in
				// them is one TEI file.
				if(use.equals("XMLTEI")) {
					Iterator<Element> editionLocations = edFile.findTag(new ArrayList<Element>(), grp, "FLocat", true).iterator();
					
					while(editionLocations.hasNext()) {
						Element editionLocation = editionLocations.next();
						Iterator<Attribute> attit = editionLocation.getAttributes().iterator();
						while(attit.hasNext()) {
							Attribute att = attit.next();
							if(att.getName().equals("href")) {
								String url = att.getValue();
								Website w = new Website(url);
								Logger.log(url);
								try {
									// Uses the last three '_' parts of the URL:
									// '.../dir/abc_2_de.xml' with URNID 'x.y.z' gives curUrn
									// 'x.y.z.abc.2_de'; URLs with fewer parts throw, and the error
									// is logged.
									String[] urlArr = url.split("_");
									String name = urlArr[urlArr.length-3];
									name = name.substring(name.lastIndexOf("/")+1);
									importer.curUrn = URNID + "." + name + "." + urlArr[urlArr.length-2] + "_" + urlArr[urlArr.length-1].replace(".xml", "");
									Document doc = w.getJDomDoc();
									boolean lastURNWasOk = importer.extractInformationFromEdition(doc);
									if(lastURNWasOk) {
										// The trailing ':' is added here, and addEditionInfo
										// passes the URN through cleanUrn before storing.
										addEditionInfo(doc.getRootElement(), importer.curUrn + ":", url);
									}										
								} catch(Exception e) {
									Logger.log(url+"\n"+e.getMessage());
								}
							}
						}
						
					}					
				}
			}
		}
	}
	
	/**
	 * Returns null when the page has no resumption token or only a blank one; otherwise it
	 * requests the next list with only the UTF-8 URL-encoded token, as OAI-PMH resumption requests
	 * carry no other arguments.
	 */
	private Website nextPage(Website page, String fileName) {
		List<Element> tokens = page.findTag(new ArrayList<Element>(), page.getJDomDoc().getRootElement(), "resumptionToken", true);
		if(tokens.isEmpty() || tokens.get(0).getValue().trim().length()<1) return null;
		return new Website(fileName +"?verb=ListIdentifiers&resumptionToken="+URLEncoder.encode(tokens.get(0).getValue().trim(), StandardCharsets.UTF_8));
	}

	/**
	 * Uses curUrn as the title when none is found; author, content type and year are stored even
	 * when empty, and the source is the TEI file URL.
	 */
	public void addEditionInfo(Element root, String urn, String fileName) {
		
		urn = importer.cleanUrn(urn);
		
		String title = getTitle(root);
		String author = getAuthor(root);
		String contentType = getContentType(root);
		String year = getYear(root);
				
		if(title.length()<1) title = importer.curUrn;
		
		DBAccess.setProperty(urn, title, CTSImporter.TITLE);
		DBAccess.setProperty(urn, author, CTSImporter.AUTHOR);
		DBAccess.setProperty(urn, contentType, CTSImporter.CONTENTTYPE);
		DBAccess.setProperty(urn, year, CTSImporter.YEAR);
		DBAccess.setProperty(urn, fileName, CTSImporter.SOURCE);
	}

	/**
	 * Joins all title elements under the first titleStmt, collapses double spaces, keeps only
	 * printable ASCII (codes 32 to 126, so 'Müller' becomes 'Mller'), trims, and cuts the result
	 * to 254 characters; without a titleStmt, get(0) throws and the title is empty.
	 */
	private String getTitle(Element el) {
		String title = "";
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "titleStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "title", true).iterator();
			while(candis.hasNext()) title += candis.next().getValue() + " ";
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			char[] tmp = title.toCharArray();
		    StringBuilder sb = new StringBuilder();
		    for (int g = 0 ; g < tmp.length; g++) 
		        if (tmp[g] >= 32 && tmp[g] <= 126)
		            sb.append(tmp[g]);	

			String cleanTitle = sb.toString().trim();
			if(cleanTitle.length()>254) cleanTitle = cleanTitle.substring(0,254);
			return cleanTitle;
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Title");
			return "";
		}				
	}	

	/**
	 * Same steps as getTitle but for author elements, and without the 254-character cut.
	 */
	private String getAuthor(Element el) {
		String title = "";
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "titleStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "author", true).iterator();
			while(candis.hasNext()) title += candis.next().getValue() + " ";
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			char[] tmp = title.toCharArray();
		    StringBuilder sb = new StringBuilder();
		    for (int g = 0 ; g < tmp.length; g++) 
		        if (tmp[g] >= 32 && tmp[g] <= 126)
		            sb.append(tmp[g]);	

			return sb.toString().trim();
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Author");
			return "";
		}						
	}	

	/**
	 * Returns the configured contentType, except that 'xml' becomes 'plain' when the importer
	 * marked the last document as not valid XML; el is not read.
	 */
	private String getContentType(Element el) {
		String contentType = Options.getParam("contentType");
		if(contentType.equals("xml") & !importer.isValidXML) contentType = "plain";
		return contentType;
	}
	
	/**
	 * Each date under the first publicationStmt overwrites the one before, so dates '1890' then
	 * '1901' yield '1901'.
	 */
	private String getYear(Element el) {
		String title = "";		
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "publicationStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "date", true).iterator();
			while(candis.hasNext()) title = candis.next().getValue();
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			char[] tmp = title.toCharArray();
		    StringBuilder sb = new StringBuilder();
		    for (int g = 0 ; g < tmp.length; g++) 
		        if (tmp[g] >= 32 && tmp[g] <= 126)
		            sb.append(tmp[g]);	

			return sb.toString().trim();
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Year");
			return "";
		}							
	}
}
