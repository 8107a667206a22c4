/*
 * Serves an XML interface over a CTS text store. Each GET creates a fresh CTSStore_xml and
 * collects the request, context, level and urn parameters as strings. It passes all four to the
 * store's cts method, and the result becomes the response body. A configuration parameter
 * reconfigures that store before the call, because every parameter is read first. Parameters that
 * are missing stay empty strings.
 */
import de.galridor.asv.cts.store.CTSStore_xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class xmlServlet extends HttpServlet
{
	private static final long	serialVersionUID	= 1L;
	@Override
	protected void doGet(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException, IOException
	{
			writeXML(HTTPrequest, HTTPresponse);
	}
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	}
	
	private void writeXML(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException, IOException
	{
		
	CTSStore_xml cts=new CTSStore_xml();
	HTTPresponse.setContentType("application/xml");
	HTTPresponse.setCharacterEncoding("UTF-8");
	HTTPrequest.setCharacterEncoding("UTF-8");
	PrintWriter writer = HTTPresponse.getWriter();
	String request="";
	String context="";
	String level="";
	String urn="";
	
	Enumeration<String> attNames = HTTPrequest.getParameterNames();
	 while (attNames.hasMoreElements()) {
	        String attName = attNames.nextElement();
	        if((attName.equals("context")))
	        {
	        	context=HTTPrequest.getParameter("context");
	        	
	        }	   
	        else if((attName.equals("urn")))
	        {
	        	urn=HTTPrequest.getParameter("urn");
	        }
	        else if((attName.equals("level")))
	        {
	        	level=HTTPrequest.getParameter("level");
	        }
	        else if((attName.equals("request")))
	        {
	        	request=HTTPrequest.getParameter("request");
	        }
	        else if((attName.equals("configuration")))
	        {
	        	cts.configurate(HTTPrequest.getParameter("configuration"));
	        }
	        
	 }
	 	// Logs the four values, comma-separated, to standard output on every request.
	 	System.out.println(request+","+context+","+level+","+urn);
	 	// level stays a string here, so any parsing of it is left to the store.
	 	writer.write(cts.cts(request,context, level, urn));
	 	writer.close();
	}
}
