/*
 * Answers HTTP GET requests by reading the request, context, level and urn parameters and
 * returning the XML that a CTSStore_xml produces for them. A configuration parameter is handed to
 * the store while the parameters are scanned, so it takes effect before the store is queried. When
 * no request parameter is given, plain-text help is returned instead. The help lists example query
 * URLs built from the "selfreference" option, with a sample URN taken from the first line of the
 * server's plain editions listing.
 */
import de.galridor.asv.cts.store.CTSStore_xml;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.Website;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class xmlServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L; 

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	IOException {
	}
	
	protected void doGet(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException, IOException {
		writeXML(HTTPrequest,HTTPresponse);
	}
	
	private void writeXML(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException,
	IOException{
		
		CTSStore_xml cts = new CTSStore_xml();
		
		HTTPresponse.setContentType("application/xml"); 
        HTTPresponse.setCharacterEncoding("UTF-8");
        // The request encoding must be set before any parameter is read, or parameter values would
        // be decoded with the container default.
        HTTPrequest.setCharacterEncoding("UTF-8");
		
        PrintWriter writer = HTTPresponse.getWriter();
        
        String request = "",
        		context = "",
        		level = "",
        		urn = "";
        
        // Unknown parameter names are ignored and absent ones stay as empty strings; getParameter
        // gives only the first value of a repeated name.
        Enumeration<String> attNames = HTTPrequest.getParameterNames();
        while(attNames.hasMoreElements()){
        	String attName = attNames.nextElement();
        	if( attName.equals("context") ) context = HTTPrequest.getParameter("context");
        	else if( attName.equals("urn") ) urn = HTTPrequest.getParameter("urn");
        	else if( attName.equals("level") ) level = HTTPrequest.getParameter("level");
    		else if( attName.equals("request") ) request = HTTPrequest.getParameter("request");
        	else if( attName.equals("configuration") ) cts.configurate(HTTPrequest.getParameter("configuration"));
        }
        
        // An empty or missing request parameter selects the help text, so the content type is
        // switched to plain text.
        if(request.length()<1){
        	HTTPresponse.setContentType("text/plain"); 
        	writer.write(help(HTTPrequest));
        } else {
        	writer.write(cts.cts(request, context, level, urn));
        }
        
        writer.close();
    }
	
	private String help(HttpServletRequest req){
		String nl = System.getProperty("line.separator");
		String url = Options.getParam("selfreference");
		if(!url.endsWith("/")) url+="/";
		if(!url.endsWith("cts/")) url+="cts/";
		if(!url.startsWith("http://") && !url.startsWith("https://")) url="http://"+url;
		Website website = new Website(url.replace("/cts/", "")+"/plain/editions");
		String urn = "...";
		try {
			// Any failure while fetching or splitting leaves the placeholder "..." as the example
			// URN.
			urn = website.getText().split(nl)[0];
		} catch(Exception e){}
		String s = "CTS Implementation Version: "+getVersion()+nl+nl;
		s+=url+"?request=GetCapabilities"+nl;
		s+=url+"?request=GetValidReff&level=100&urn="+urn+nl;
		s+=url+"?request=GetFirstUrn&urn="+urn+nl;
		s+=url+"?request=GetPassage&urn="+urn+nl;
		s+=url+"?request=GetPassagePlus&urn="+urn+nl;
		s+=url+"?request=GetPrevNextUrn&urn="+urn+nl;

		return s;
	}
	
	// Version is the modification time of this class file or of the archive containing it
	private String getVersion(){
		Date d = null;
		Class<?> currentClass = new Object(){}.getClass().getEnclosingClass();
		URL resource = currentClass.getResource(currentClass.getSimpleName() + ".class");
		if (resource != null) {
			if( resource.getProtocol().equals("file") ){
				try {
					d = new Date(new File(resource.toURI()).lastModified());
				} catch (URISyntaxException e) {}
			} else if( resource.getProtocol().equals("jar") ){
				String path = resource.getPath();
				// A jar URL path looks like "file:/dir/app.jar!/xmlServlet.class", so skipping the
				// first five characters and cutting at "!" leaves the archive's file path.
				d = new Date(new File(path.substring(5, path.indexOf("!"))).lastModified());
			} else if( resource.getProtocol().equals("zip") ){
				String path = resource.getPath();
				File jarFileOnDisk = new File(path.substring(0, path.indexOf("!")));
				try(JarFile jf = new JarFile(jarFileOnDisk)){
					// The entry name follows "!/", hence the offset of two past the "!".
					ZipEntry ze = jf.getEntry(path.substring(path.indexOf("!") +2));
					d = new Date(ze.getTime());
				} catch (IOException | RuntimeException ignore){}
			}
		}
		// Falls back to "unknown" when no class resource is found, its protocol is another one, or
		// the lookup failed.
		return d != null ? d.toString() : "unknown";
	}
}
