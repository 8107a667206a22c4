/*
 * Imports editions from a CTS service. It fetches the GetCapabilities listing and copies the first
 * corpus license, source, name, description and language into a CTSImporter. Then, for each listed
 * edition that passes the URN filters and the document limit, it fetches the edition's passage
 * with GetPassage and hands it to extractInformationFromEdition. When extraction succeeds, the
 * edition's metadata from its capabilities entry is stored through DBAccess.setProperty under the
 * edition URN. Input given as a 'urn:cts:' name is first turned into a service address by a
 * namespace resolver.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.Website;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Element;

public class ImportFromCTS {

	CTSImporter importer = new CTSImporter();
	
	public void start(String getCapFileName) {
		
		if(getCapFileName.startsWith("urn:cts:"))
			getCapFileName = resolveNamespace(getCapFileName);
		 
		if(!getCapFileName.endsWith("?request=GetCapabilities"))
			getCapFileName += "?request=GetCapabilities";
			
		// These option writes happen before any passage is extracted, so every edition of this run
		// is imported with segmentation, URN repair and missing-n creation turned off.
		Options.set("sentenceSegmentation", "false");
		Options.set("lineSegmentation", "false");
		Options.set("repairDuplicateURNs", "false");
		Options.set("createMissingN", "false");
		
		CTSImporter importer = new CTSImporter();
		importer.docMode ="CTS";
		
		Website rootFile = new Website(getCapFileName);
		Logger.log("Using source "+getCapFileName);
		
		Element n = rootFile.getJDomDoc().getRootElement();
		
			// Each search covers the whole capabilities document; of the corpus-level tags, only
			// the first hit is used below.
			Iterator<Element> it = rootFile.findTag(new ArrayList<Element>(), n, "edition", false).iterator();
			Iterator<Element> itl = rootFile.findTag(new ArrayList<Element>(), n, "corpuslicense", false).iterator();
			Iterator<Element> its = rootFile.findTag(new ArrayList<Element>(), n, "corpussource", false).iterator();
			Iterator<Element> itlang = rootFile.findTag(new ArrayList<Element>(), n, "corpuslanguage", false).iterator();
			Iterator<Element> itname = rootFile.findTag(new ArrayList<Element>(), n, "corpusname", false).iterator();
			Iterator<Element> itdesc = rootFile.findTag(new ArrayList<Element>(), n, "corpusdescription", false).iterator();
			
			if(itl.hasNext()) importer.addLicense(itl.next().getValue());
			if(its.hasNext()) importer.addSource(its.next().getValue());
			if(itname.hasNext()) importer.addName(itname.next().getValue());
			if(itdesc.hasNext()) importer.addDescription(itdesc.next().getValue());
			if(itlang.hasNext()) importer.addCorpusLanguage(itlang.next().getValue());
	
			// Filters are '&'-separated substrings; an empty parameter splits into one empty
			// entry, which the length checks below ignore.
			String[] filtersInclude = Options.getParam("includeURNsWith").split("&");
			String[] filtersExclude = Options.getParam("excludeURNsWith").split("&");
			
			// Counts editions accepted so far, for the docCount limit.
			int c=0;
			while(it.hasNext()) {
				Element el = it.next();
				String urn = el.getAttributeValue("urn");
				try {		
				// The passage request is derived from the capabilities URL by replacing the
				// request name, so both requests share the same base address.
				String getPassFileName = getCapFileName.replace("GetCapabilities", "GetPassage&configuration=deletexml=false_xmlformating=false_divs=true_escapepassage=false&urn="+urn);
				boolean hit = true;
				// An edition is dropped if its URN contains any non-empty exclude filter, or lacks
				// any non-empty include filter; with includeURNsWith 'greek&tlg', a URN must
				// contain both.
				for (int i = 0; i < filtersExclude.length; i++) {
					if(urn.contains(filtersExclude[i]) & filtersExclude[i].length()>0) hit=false;
				}
				for (int i = 0; i < filtersInclude.length; i++) {
					if(!urn.contains(filtersInclude[i]) & filtersInclude[i].length()>0) hit=false;
				}
				// A docCount of -1 means no limit; with docCount 5, the sixth and later matching
				// editions are skipped, though the loop still walks the rest of the list.
				if(c>=Options.integer("docCount") && Options.integer("docCount")>-1) hit=false;
				
				if(hit) {
					c++;
					Website passage = new Website(getPassFileName);
					// Takes the first passage element; if there is none, get(0) throws and the
					// outer catch logs the URN.
					Element passageText = passage.findOneTag(new ArrayList<Element>(), passage.getJDomDoc().getRootElement(), "passage").get(0);
					// Drops the last character of the URN, e.g. 'a:b:' becomes 'a:b'.
					importer.curUrn = urn.substring(0, urn.length()-1);
					boolean lastURNWasOk = importer.extractInformationFromEdition(passageText.getDocument());
					if(lastURNWasOk) {
						// Metadata comes from the capabilities entry el, not from the passage, and
						// only the first match of each tag is used.
						ArrayList<Element> title = rootFile.findTag(new ArrayList<Element>(), el, "title");
						ArrayList<Element> author = rootFile.findTag(new ArrayList<Element>(), el, "author");
						ArrayList<Element> year = rootFile.findTag(new ArrayList<Element>(), el, "publicationDate");
						ArrayList<Element> contentType = rootFile.findTag(new ArrayList<Element>(), el, "contentType");
						ArrayList<Element> licence = rootFile.findTag(new ArrayList<Element>(), el, "license");
						ArrayList<Element> source = rootFile.findTag(new ArrayList<Element>(), el, "source");
						ArrayList<Element> lang = rootFile.findTag(new ArrayList<Element>(), el, "language");	
						
						// Each property takes the first matching tag only.
						if(title.size()>0) DBAccess.setProperty(urn, title.get(0).getValue(), CTSImporter.TITLE);
						if(author.size()>0) DBAccess.setProperty(urn, author.get(0).getValue(), CTSImporter.AUTHOR);
						if(year.size()>0) DBAccess.setProperty(urn, year.get(0).getValue(), CTSImporter.YEAR);
						if(contentType.size()>0) DBAccess.setProperty(urn, contentType.get(0).getValue(), CTSImporter.CONTENTTYPE);
						if(licence.size()>0) DBAccess.setProperty(urn, licence.get(0).getValue(), CTSImporter.LICENCE);
						if(source.size()>0) DBAccess.setProperty(urn, source.get(0).getValue(), CTSImporter.SOURCE);
						if(lang.size()>0) DBAccess.setProperty(urn, lang.get(0).getValue(), CTSImporter.LANG);
					}
					
					try {
						// Waits 100 ms after each fetched edition, which spaces out requests to
						// the service.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
				}
				} catch(Exception e) {
					// A failure on one edition is logged with its URN, and the loop continues with
					// the next.
					Logger.log("ERROR -> "+urn);
				}
			}
	}

	/**
	 * Strips 'urn:cts:' and every colon to form the resolver query, e.g. 'urn:cts:abc:' gives
	 * ns=abc; the trimmed response text is returned as the service address.
	 */
	private String resolveNamespace(String getCapFileName) {
		Website nsw = new Website("http://resolver.example/nsresolver/?ns="+getCapFileName.replace("urn:cts:", "").replace(":",""));
		String ns = nsw.getText();
		
		return ns.trim();
	}	
}
