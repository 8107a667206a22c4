/*
 * Imports TEI editions from a local directory tree. start visits each subdirectory of the root,
 * and editions recurses through it, parsing every .xml file with external entities and DTD loading
 * turned off. Each file gets a fresh CTSImporter whose URN is derived from its path, or from its
 * file name alone. Unless the force4workparts rule skips it, the document goes through
 * extractInformationFromEdition. On success, title, author, content type, year, source and licence
 * read from the document are stored with DBAccess.setProperty.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class ImportFromTEI {
	/**
	 * Holds the importer of the file being processed; the header readers below depend on it, so
	 * they may only run during that file's import.
	 */
	CTSImporter importer = null; 

	/**
	 * On a parse or read error, the message is logged and null is returned instead of an
	 * exception.
	 */
	public Document getJDomDoc(String filename) {
		Document doc = null;
		
		SAXBuilder builder = new SAXBuilder();
		// Turning off external entities and external DTD loading keeps the parser from fetching
		// resources that a file refers to.
		builder.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			doc = builder.build(filename);
		} catch (JDOMException e) {
			e.printStackTrace();
			Logger.logWithoutTime(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logWithoutTime(e.getMessage());
		}
		
		return doc;
	}

	private void editions(String fileName) {
		File rootFile = new File(fileName);
        String[] files = rootFile.list();
        // Entry names from list() are joined to the directory path with '/', and subdirectories
        // are handled by recursion.
        for (int i=0; i<files.length; i++) {
        	String name = fileName+"/"+files[i];
        	if(new File(name).isDirectory()) {
        		editions(name);
        	} else {
        		try {
	        		if(name.endsWith(".xml")) {
	        		importer = new CTSImporter();
	        			
					if(!Options.bool("ignoreFolders")) {
						// Backslashes are normalised, the sourceDir prefix removed, separators
						// turned into dots and the extension dropped: with sourceDir '/data',
						// '/data/greek/tlg001.xml' gives '.greek.tlg001'.
						importer.curUrn = name.replace("\\","/").replace(Options.getParam("sourceDir"),"").replace("/",".").replace(".xml","");
					}
					else importer.curUrn = files[i].replace(".xml","");
					
					// Any configured folderDelimiter in the URN is also turned into a dot.
					if(Options.getParam("folderDelimiter").length()>0) importer.curUrn = importer.curUrn.replace(Options.getParam("folderDelimiter"), ".");
					
					// The path file sits next to the edition, with the same name but ending in
					// '.path'.
					importer.ctsPathFileName = name.replace(".xml", ".path");
					
					Document doc = getJDomDoc(name);
					
					// Counts the dot-separated parts after the last ':' of the cleaned URN; with
					// force4workparts set, a URN such as 'a.b.c.d.e' (five parts) is skipped.
					String testurn = importer.cleanUrn(importer.curUrn);
					testurn = testurn.substring(testurn.lastIndexOf(":")+1);
					String[] urntest = testurn.split("\\.");
					
					if(Options.bool("force4workparts") && urntest.length>4) {
						Logger.log(testurn + " Skipped because more than 4 work parts");
					} else {
						boolean lastURNWasOk = importer.extractInformationFromEdition(doc);
						if(lastURNWasOk) {
							addEditionInfo(doc.getRootElement(), importer.curUrn + ":");
						}
					}

					// Drops the importer so the next file starts with a fresh one; System.gc only
					// requests a collection.
					importer = null;
					System.gc();	
				
	        		}
				} catch(Exception e) {
					// An error in one file is logged with its path, and the walk goes on with the
					// next entry.
					e.printStackTrace();
					Logger.log("ERROR "+name);
					Logger.log(e.getMessage());
				}
        	}
        }		
	}
	
	/**
	 * Like the OAI variant, but also stores source and licence taken from the TEI header.
	 */
	public void addEditionInfo(Element root, String urn) {
		
		urn = importer.cleanUrn(urn);
		
		String title = getTitle(root);
		String author = getAuthor(root);
		String contentType = getContentType(root);
		String year = getYear(root);
		String source = getSource(root); 
		String licence = getLicence(root);
		
		if(title.length()<1) title = importer.curUrn;
		
		DBAccess.setProperty(urn, title, CTSImporter.TITLE);
		DBAccess.setProperty(urn, author, CTSImporter.AUTHOR);
		DBAccess.setProperty(urn, contentType, CTSImporter.CONTENTTYPE);
		DBAccess.setProperty(urn, year, CTSImporter.YEAR);
		DBAccess.setProperty(urn, source, CTSImporter.SOURCE);
		DBAccess.setProperty(urn, licence, CTSImporter.LICENCE);
	}

	/**
	 * Turns every control or whitespace character into a space before collapsing double spaces, so
	 * line breaks inside a title become single spaces; unlike the OAI variant, non-ASCII letters
	 * are kept, and the result is cut to 254 characters.
	 */
	private String getTitle(Element el) {
		String title = "";
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "titleStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "title", true).iterator();
			while(candis.hasNext()) title += candis.next().getValue() + " ";
						
			// Clean up String
			title = title.replaceAll("[\\p{Cntrl}\\s]"," ");
			title = title.replace("\n", " ");
			title = title.replace("\r", " ");
			title = title.replace("\t", " ");
			while(title.contains("  ")) title = title.replace("  ", " ");
			title = title.trim();
			
			if(title.length()>254) title = title.substring(0,254);
			return title;
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Title");
			return "";
		}				
	}	

	/**
	 * Joins all author elements under the first titleStmt with the same cleanup as getTitle, but
	 * without a length cut; without a titleStmt the result is empty.
	 */
	private String getAuthor(Element el) {
		String title = "";
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "titleStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "author", true).iterator();
			while(candis.hasNext()) title += candis.next().getValue() + " ";

			// Clean up String
			title = title.replaceAll("[\\p{Cntrl}\\s]"," ");
			title = title.replace("\n", " ");
			title = title.replace("\r", " ");
			title = title.replace("\t", " ");
			while(title.contains("  ")) title = title.replace("  ", " ");

			return title.trim();
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Author");
			return "";
		}						
	}	

	/**
	 * Searches the whole document, not only a titleStmt, and joins every licence element; with
	 * none found, the result is an empty string.
	 */
	private String getLicence(Element el) {
		String title = "";
		try {
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), el, "licence", true).iterator();
			while(candis.hasNext()) title += candis.next().getValue() + " ";
			
			// Clean up String
			title = title.replaceAll("[\\p{Cntrl}\\s]"," ");
			title = title.replace("\n", " ");
			title = title.replace("\r", " ");
			title = title.replace("\t", " ");
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			return title.trim();
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Licence");
			return "";
		}						
	}	

	/**
	 * Takes only the first element of the first kind present, in the order idno, then source, then
	 * publisher, because the appended space makes title non-empty after one pass.
	 */
	private String getSource(Element el) {
		String title = "";
		try {
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), el, "idno", true).iterator();
			if(!candis.hasNext()) candis = importer.findTag(new ArrayList<Element>(), el, "source", true).iterator();			
			if(!candis.hasNext()) candis = importer.findTag(new ArrayList<Element>(), el, "publisher", true).iterator();
			while(candis.hasNext() && title.equals("")) title = candis.next().getValue() + " ";
			
			// Clean up String
			title = title.replaceAll("[\\p{Cntrl}\\s]"," ");
			title = title.replace("\n", " ");
			title = title.replace("\r", " ");
			title = title.replace("\t", " ");
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			return title.trim();

		} catch(IndexOutOfBoundsException e) {
			Logger.log("No IdNo/source/publisher information for Source");
			return "";
		}						
	}	

	
	/**
	 * Same rule as in the OAI importer: 'xml' falls back to 'plain' when the importer marked the
	 * document as not valid XML.
	 */
	private String getContentType(Element el) {
		String contentType = Options.getParam("contentType");
		if(contentType.equals("xml") & !importer.isValidXML) contentType = "plain";
		return contentType;
	}
	
	/**
	 * Tries the last date under the first publicationStmt, then the last date anywhere, then the
	 * when attribute of the last docDate, and keeps only printable ASCII; without a
	 * publicationStmt, get(0) throws, so the fallbacks are reached only when one exists.
	 */
	private String getYear(Element el) {
		String title = "";	
		try {
			Element titleStatement = importer.findTag(new ArrayList<Element>(), el, "publicationStmt", true).get(0);
			Iterator<Element> candis = importer.findTag(new ArrayList<Element>(), titleStatement, "date", true).iterator();
			while(candis.hasNext()) title = candis.next().getValue();

			// Clean up String
			title = title.replaceAll("[\\p{Cntrl}\\s]"," ");
			title = title.replace("\n", " ");
			title = title.replace("\r", " ");
			title = title.replace("\t", " ");
			while(title.contains("  ")) title = title.replace("  ", " ");
			
			char[] tmp = title.toCharArray();
		    StringBuilder sb = new StringBuilder();
		    for (int g = 0 ; g < tmp.length; g++) 
		        if (tmp[g] >= 32 && tmp[g] <= 126)
		            sb.append(tmp[g]);	

		    if(title.length()==0) {
				// Searches the whole document, so any date element can serve as the year.
				candis = importer.findTag(new ArrayList<Element>(), el, "date", true).iterator();
				while(candis.hasNext()) title = candis.next().getValue();

				// Clean up String
				while(title.contains("  ")) title = title.replace("  ", " ");
				
				tmp = title.toCharArray();
				sb = new StringBuilder();
				for (int g = 0 ; g < tmp.length; g++) 
				    if (tmp[g] >= 32 && tmp[g] <= 126)
				        sb.append(tmp[g]);	
				
			}

			// Couldn't find date in publicationStmt, searching for docDate in TEI Header
			if(title.length()==0) {
				// Each docDate overwrites the previous value, and a docDate without a when
				// attribute gives an empty string.
				candis = importer.findTag(new ArrayList<Element>(), el, "docDate", true).iterator();
				while(candis.hasNext()) title = candis.next().getAttributeValue("when", "");

				// Clean up String
				while(title.contains("  ")) title = title.replace("  ", " ");
				
				tmp = title.toCharArray();
				sb = new StringBuilder();
				for (int g = 0 ; g < tmp.length; g++) 
				    if (tmp[g] >= 32 && tmp[g] <= 126)
				        sb.append(tmp[g]);	
				
			}

			// Returns whichever filtered copy was built last, so the text comes from the last
			// lookup that ran.
			return sb.toString().trim();
		} catch(IndexOutOfBoundsException e) {
			Logger.log("No Year");
			return "";
		}							
	}

	/**
	 * Only subdirectories directly under the root are walked; files lying in the root itself are
	 * not imported.
	 */
	public void start(String rootFileName) {
        // Find all directories
        File rootFile = new File(rootFileName);
        String[] files = rootFile.list();
        for (int i=0; i<files.length; i++) {
        	String name = rootFile+"/"+files[i];
        	if(new File(name).isDirectory()) {
            	editions(name);
        	}
        }
	}	
}
