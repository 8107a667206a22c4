/*
 * Runs an HTTP server on the loopback address whose /oai path answers OAI-PMH requests from the
 * *.mets.xml files of a folder, while any other path returns a file inside that folder or 404.
 * Unlike a full OAI-PMH repository, it answers Identify, ListRecords, ListSets and
 * ListMetadataFormats with badVerb. It never sends a resumptionToken, so a ListIdentifiers reply
 * holds every match.
 */
package oaipmh;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in for an OAI-PMH repository (for the CTS importer's "oai" source type): a small HTTP
 * server on loopback that serves the verbs ListIdentifiers and GetRecord at /oai from a folder.
 * Every file named *.mets.xml in the folder is one record; its identifier is the file name without
 * ".mets.xml" and its datestamp the file's modification time. GetRecord returns the METS document,
 * with relative xlink:href values of FLocat made absolute against this server, and every other
 * file of the folder (the TEI editions) is served at its path.
 * Start: OaiPmhServer folder [port], default port 8081; the base URL is http://localhost:port/oai.
 */
public class OaiPmhServer {

	static final Namespace OAI = Namespace.getNamespace("http://www.openarchives.org/OAI/2.0/");
	static final Namespace XLINK = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");
	static final String METS = ".mets.xml";

	private final File folder;
	private final HttpServer server;

	public OaiPmhServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		OaiPmhServer s = new OaiPmhServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("OAI-PMH base URL: http://localhost:" + s.getPort() + "/oai");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/oai")) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
				send(ex, 200, "text/xml", new XMLOutputter(Format.getPrettyFormat()).outputString(respond(q, base)));
				return;
			}
			File f = new File(folder, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(folder.getPath() + File.separator))
				send(ex, 200, "text/xml", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			else
				send(ex, 404, "text/plain", "not found");
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Builds the OAI-PMH answer to one request. */
	Document respond(Map<String, String> q, String base) throws IOException, JDOMException {
		Element root = new Element("OAI-PMH", OAI);
		root.addContent(el("responseDate", stamp(new Date())));
		Element request = el("request", base + "oai");
		for (Map.Entry<String, String> e : q.entrySet())
			request.setAttribute(e.getKey(), e.getValue());
		root.addContent(request);
		String verb = String.valueOf(q.get("verb"));
		if (verb.equals("ListIdentifiers")) {
			Element list = new Element("ListIdentifiers", OAI);
			File[] files = folder.listFiles((d, n) -> n.endsWith(METS));
			Arrays.sort(files);
			// ListIdentifiers here ignores metadataPrefix, until and set, where OAI-PMH requires
			// metadataPrefix and answers badArgument without it; from is compared as text with the
			// datestamp.
			String from = q.getOrDefault("from", "");
			for (File f : files) {
				String date = stamp(new Date(f.lastModified()));
				if (date.compareTo(from) >= 0)
					list.addContent(header(f, date));
			}
			if (list.getChildren().isEmpty())
				return error(root, "noRecordsMatch", "no records changed since " + from);
			root.addContent(list);
		} else if (verb.equals("GetRecord")) {
			if (!"mets".equals(q.get("metadataPrefix")))
				return error(root, "cannotDisseminateFormat", "only mets is served");
			String id = String.valueOf(q.get("identifier"));
			File f = new File(folder, id + METS);
			if (id.contains("/") || !f.isFile())
				return error(root, "idDoesNotExist", id);
			Document mets = new SAXBuilder().build(f);
			for (Element loc : mets.getRootElement().getDescendants(new org.jdom2.filter.ElementFilter("FLocat"))) {
				String href = loc.getAttributeValue("href", XLINK);
				if (href != null && !URI.create(href).isAbsolute())
					loc.setAttribute("href", base + href, XLINK);
			}
			Element record = new Element("record", OAI);
			record.addContent(header(f, stamp(new Date(f.lastModified()))));
			record.addContent(new Element("metadata", OAI).addContent(mets.detachRootElement()));
			root.addContent(new Element("GetRecord", OAI).addContent(record));
		} else {
			return error(root, "badVerb", "verb not served: " + verb);
		}
		return new Document(root);
	}

	private Element header(File f, String date) {
		return new Element("header", OAI).addContent(el("identifier", f.getName().replace(METS, ""))).addContent(el("datestamp", date));
	}

	private static Document error(Element root, String code, String text) {
		root.addContent(el("error", text).setAttribute("code", code));
		return new Document(root);
	}

	private static Element el(String name, String text) {
		return new Element(name, OAI).setText(text);
	}

	private static String stamp(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}
}
