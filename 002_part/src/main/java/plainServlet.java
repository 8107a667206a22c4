/*
 * Answers GET requests with plain text about a CTS text store: the last segment of the request
 * path names the operation, query parameters are read into local defaults, and the matching call
 * on a CTSStore_Adv or TextSearch writes its result to the response. doGet hands everything to
 * writePlain, which creates a new store for each request, parses and checks the parameters, and
 * then either writes an error with the help text or dispatches on the operation name. getVersion
 * reports the modification time of the compiled class or its archive. metakey limits which meta
 * keys are accepted, help builds the usage listing, and weblinks turns "title_#_urn" lines into
 * HTML anchors.
 */
import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;
import de.galridor.asv.cts.store.CTSStore;
import de.galridor.asv.cts.store.CTSStore_Adv;
import de.galridor.asv.cts.textsearch.TextSearch;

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

/**
 * The servlet keeps no fields for a request; every parsed value lives in locals of writePlain, so
 * concurrent requests through the same instance do not share parameter state held by this class.
 */
public class plainServlet extends HttpServlet
{
  private static final long serialVersionUID = 1L;
  
  public plainServlet(){}
  
  /**
   * All GET handling goes to writePlain, which owns parsing, validation and output.
   */
  protected void doGet(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse)throws ServletException, IOException
  { 
    writePlain(HTTPrequest, HTTPresponse);
  }

  /**
   * A new CTSStore_Adv is built on each call, so a configuration parameter is applied to the
   * instance that serves only this request.
   */
  private void writePlain(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse)throws ServletException, IOException
  {
    
    // Definitionen der Typen ansehen!
    CTSStore_Adv cts = new CTSStore_Adv();
    

    // Response Writer und Content Type
    HTTPresponse.setContentType("text/plain");
    // UTF
    HTTPresponse.setCharacterEncoding("UTF-8");
    // The request encoding must be set before any parameter is read, which happens just below, or
    // non-ASCII values would be decoded with the container default; the response charset likewise
    // has to be set before getWriter is called.
    HTTPrequest.setCharacterEncoding("UTF-8");

    
    
    // Letzter Teil des Pfades
    String path = HTTPrequest.getRequestURI();
    // For a path such as "/cts/plain/getPassage" the split gives ["", "cts", "plain",
    // "getPassage"] and the last element, "getPassage", becomes the operation; a trailing slash,
    // as in "/cts/plain/", drops the empty tail and yields "plain", which falls through to the
    // help text.
    String[] tmp = path.split("/");
    
    
    // Attribute
    String author = "";
    // Each value keeps its default when its parameter is absent; empty strings are passed on to
    // the store calls unchanged.
    String request = "", from = "", to = "", urn = "", alignurns = "", text = "", filter = "", stopwords = "", key = "";
    // The numeric catch blocks below reset to these same values, so a malformed number acts the
    // same as a missing one; for example, page=abc leaves page at -1.
    int steps = 1, level = 1, initialtokensize = 3, page = -1, pagesize = -1;
    boolean addtext = false, weblinks = false;
    
    // Entsprechender Teil ist der Request
    request = tmp[tmp.length - 1];

    // Parameter
    // Parameter Namen
    Enumeration<String> attNames = HTTPrequest.getParameterNames();
    // Only the message of the last failed check survives, because each failure overwrites this
    // string; any non-empty value stops the dispatch and prints help instead.
    String error = "";
    
    // Durchlaufe alle Parameter
    while (attNames.hasMoreElements())
    {
      String attName = attNames.nextElement();

      // Case Distinction om Attribute zu typisieren
      switch (attName)
      {
      // Case labels match parameter names exactly and case-sensitively; names not listed here are
      // ignored without any error.
      case "initialtokensize":
        try
        {
          initialtokensize = Integer.parseInt(HTTPrequest
              .getParameter("initialtokensize"));
        } 
        catch (NumberFormatException e)
        {
          initialtokensize = 3;
        }
        break;
      case "filter":
        filter = HTTPrequest.getParameter("filter");
        break;
      case "weblinks":
        try
        {
          // Boolean.parseBoolean returns true only for "true" in any letter case and false for
          // every other string, so a value such as weblinks=yes becomes false rather than reaching
          // the catch.
          weblinks = Boolean.parseBoolean(HTTPrequest.getParameter("weblinks").toString());
        } 
        catch (Exception e)
        {
          error = "Incompatible value for weblinks " + weblinks;
        }
        break;
      case "addtext":
        try
        {
          addtext = Boolean.parseBoolean(HTTPrequest.getParameter("addtext").toString());
        } 
        catch (Exception e)
        {
          error = "Incompatible value for addtext " + addtext;
        }
        break;
      case "page":
        try
        {
          page = Integer.parseInt(HTTPrequest.getParameter("page"));
        } 
        catch (NumberFormatException e)
        {
          page = -1;
        }
        break;
        
      case "configuration":
        // The configuration is applied at once inside the loop, so it is in effect before any
        // dispatch below, whatever position the parameter has in the query string.
        cts.configurate(HTTPrequest.getParameter("configuration"));
        break;
        
      case "pagesize":
        try
        {
          pagesize = Integer.parseInt(HTTPrequest.getParameter("pagesize"));
        } 
        catch (NumberFormatException e)
        {
          pagesize = -1;
        }
        break;
      case "text":
        text = HTTPrequest.getParameter("text").toString();
        break;
      case "level":
        try
        {
          level = Integer.parseInt(HTTPrequest.getParameter("level").toString());
        } 
        catch (NumberFormatException e)
        {
          level = 1;
        }
        break;
      case "steps":
        try
        {
          steps = Integer.parseInt(HTTPrequest.getParameter("steps").toString());
        } 
        catch (NumberFormatException e)
        {
          steps = 1;
        }
        break;
      case "urn":
        // Validation is a prefix test only: "urn:cts:x" passes, "urn:ctsfoo" also passes, and
        // "abc" fails.
        urn = HTTPrequest.getParameter("urn").toString();
        
      // Einlesen und überprüfen von URN zue einem Knoten
        if (!urn.startsWith("urn:cts"))
          error = "Incompatible CTS URN " + urn;
        // The check runs whatever operation is requested, so /titles?from=abc still ends in the
        // error and help output.
        break;
        
      case "alignurns":
        alignurns = HTTPrequest.getParameter("alignurns").toString();
        
      // Einlesen und überprüfen der URNS zum Alignieren
        if (!alignurns.startsWith("urn:cts"))
          error = "Incompatible CTS URN " + alignurns;
        break;
      case "from":
        from = HTTPrequest.getParameter("from").toString();
        
      // Überprüfen der URNs
        if (!from.startsWith("urn:cts"))
          error = "Incompatible CTS URN " + from;
        break;
      case "to":
        to = HTTPrequest.getParameter("to").toString();
        if (!to.startsWith("urn:cts"))
          error = "Incompatible CTS URN " + to;
        break;
      case "key":
        key = HTTPrequest.getParameter("key");
        // Only the eight exact key names accepted by metakey get through; for example, key=Title
        // fails because the comparison is case-sensitive.
        if (!metakey(key))
          error = "Incompatible meta key " + key;
        break;
      case "author":
        author = HTTPrequest.getParameter("author");
        break;
      case "stopwords":
        stopwords = HTTPrequest.getParameter("stopwords");
        break;
      }
    }
    
    
    // Rausschreiben
    PrintWriter writer = HTTPresponse.getWriter();

    // On error the response is the message, a line separator and the full help text, and the
    // operation is never executed.
    if (error.length() > 0)
    {
      
      writer.write(error + System.getProperty("line.separator"));
      writer.write(help(HTTPrequest, cts));
      writer.close();

    } 
    else
    {
      
      // Unterscheidung der Requests
      switch (request)
      {
        
        // CTS Instanz Informationen
        case "authors"             : writer.write(cts.authors()); break;
        case "titles"              : writer.write(cts.titles(false, filter, pagesize, page, author)); break;
        // With weblinks=true the response becomes HTML: the anchors built from the
        // titles-with-URNs list come first, followed by the raw titlesAndMeta output; without it,
        // the plain list is written.
        case "titlesandurns"       : if (weblinks)
                                       { HTTPresponse.setContentType("text/html"); 
                                         writer.write(weblinks(cts.titles(true,filter, pagesize, page, author))); 
                                         writer.write(cts.titlesAndMeta(true, filter, pagesize, page));
                                       }
                                     else
                                       {
                                         writer.write(cts.titles(true,filter, pagesize, page, author));
                                       }
                                     break;
        case "titlesandmeta"       : writer.write(cts.titlesAndMeta(true, filter, pagesize, page));  break;
        case "editions"            : writer.write(cts.editions(pagesize,page)); break;
        case "urns"                : writer.write(cts.urns()); break;
        // Concatenating with "" turns the numeric count into text for write.
        case "urncount"            : writer.write(cts.getUrnCount(urn)+""); break;
        case "doccount"            : writer.write(cts.getDocCount()+""); break;
        
        // Request zu einer URN
        case "getPassage"          : try
                                      {
                                         writer.write(cts.getPassage(urn)); 
                                      } 
                                      catch (WrongURNSyntaxException e)
                                      {
                                         e.printStackTrace();
                                         writer.write(e.toString());
                                      } catch (UnknownURNException e)
                                      {
                                         e.printStackTrace();
                                         writer.write(e.toString());
                                      } catch (UnknownSubsectionException e)
                                      {
                                         e.printStackTrace();
                                         writer.write(e.toString());
                                      }
                                     break;
        // The range bounds are passed as a two-element array in the order from, to; on failure the
        // stack trace only goes to the log and nothing is written, so the body stays empty.
        case "fromto"              : String[] urns = new String[2];
                                     urns[0] = from; urns[1] = to;
                                     try
                                     {
                                       writer.write(cts.fromTo(urns, level, false));
                                     } catch (NumberFormatException e)
                                     {
                                       e.printStackTrace();
                                     } catch (TooManyLevelsException e)
                                     {
                                       e.printStackTrace();
                                     }
                                     break;
        
        // Bestimmte der Knoten zu einer URN
        case "first"               : writer.write(cts.getFirstChild(urn)); break;
        case "last"                : writer.write(cts.getLastChild(urn)); break;
        // As with fromto, a failure leaves the response body empty and is visible only in the log.
        case "childList"           : try
                                      {
                                        writer.write(cts.childList(urn, level, false));
                                      } catch (NumberFormatException e)
                                      {
                                        e.printStackTrace();
                                      } catch (TooManyLevelsException e)
                                      {
                                        e.printStackTrace();
                                      }
                                     break;
        case "alignments"          : writer.write(cts.alignments(urn, steps));
                                     break;
        case "alignment"           : writer.write(cts.alignment(urn, alignurns));
                                     break;
        case "alignmentcandidates" : writer.write(cts.alignmentCandidates(steps));
                                     break;
        // The content type is changed here because this operation returns XML, unlike the plain
        // text used elsewhere.
        case "alignmenttmx"        : HTTPresponse.setContentType("application/xml");
                                     writer.write(cts.alignmentTMX(urn, alignurns));
                                     break;
        
        // Strukturüberprüfung
        case "texts"               : writer.write(cts.childListTextChunks(urn, false)); break;
        case "urnstexts"           : writer.write(cts.childListTextChunks(urn, true)); break;
        case "depthtypes"          : writer.write(cts.childListDepthTypes(urn, true, false)); break;
        case "depthtypestextlength": writer.write(cts.childListDepthTypes(urn, true, true)); break;
        case "compactdepthtypes"   : writer.write(cts.childListDepthTypes(urn, false, false)); break;
        case "urnstypes"           : writer.write(cts.childListURNsTypes(urn, false)); break;
        case "urnstypestextlength" : writer.write(cts.childListURNsTypes(urn, true)); break;
        case "urnstypestext"       : writer.write(cts.childListURNsTypesText(urn, false)); break;
        
        // Informationen zu einem Knoten
        case "type"                : writer.write(cts.type(urn)); break;
        case "text"                : writer.write(cts.text(urn)); break;

        case "urnpartsonlevel"     : writer.write(cts.getURNPartsOnLevel(level, urn));
                                     break;
        
        case "metaforkey"          : writer.write(cts.meta(urn, key));
                                     break;

        // URN zu fast allen Meta Angaben
        case "metainformation"     : writer.write(cts.meta(urn, "title")+"\t"+cts.meta(urn, "author")+"\t"+cts.meta(urn, "year")); break;
        case "fullmeta"            : writer.write(cts.getEditions_URN_source_license_title_contentType_author_year_language()); break;
        case "title"               : writer.write(cts.meta(urn, "title")); break;
        case "lang"                : writer.write(cts.lang(urn)); break;
        case "all"                 : writer.write(cts.all(urn)); break;

        // Rechts und Links
        case "right"               : writer.write(cts.right(urn, steps)); break;
        case "left"                : writer.write(cts.left(urn, steps)); break;

        // tokensearch uses a fresh TextSearch with no stopwords or initialtokensize set; only the
        // search case below applies those two parameters before searching.
        case "tokensearch"         : TextSearch ts = new TextSearch();
                                     writer.write(ts.tokenSearch(text, urn, addtext));
                                     break;
        case "search"              : TextSearch tss = new TextSearch();
                                     tss.setStopWords(stopwords);
                                     tss.setInitialTokensize(initialtokensize);
                                     writer.write(tss.textSearch(text, urn, addtext));
                                     break;
        case "version"             : writer.write(getVersion()); break;
        
        // Fehler und Hilfe
        default                    : writer.write(help(HTTPrequest, cts));
      }
      // The writer is closed after every branch, including the ones whose exceptions only went to
      // the log.
      writer.close();
    }
  }
  
  /**
   * Returns a date derived from where the running class was loaded from: the class file's
   * modification time on disk, the containing jar file's time, or the entry time inside a
   * zip-style archive; it returns the empty string when none of these can be determined.
   */
  private String getVersion()
  {
    Date d = null;
    
    // The anonymous subclass's enclosing class resolves to plainServlet without naming it, and
    // getResource then finds that class's own .class file.
    Class<?> currentClass = new Object() { }.getClass().getEnclosingClass();
    URL resource = currentClass.getResource(currentClass.getSimpleName() + ".class");
    if (resource != null)
    {
      if (resource.getProtocol().equals("file"))
      {
        try
        {
          // A URISyntaxException leaves d null, which yields an empty version string.
          d =new Date(new File(resource.toURI()).lastModified());
        } 
        catch (URISyntaxException e) {}
        
      } 
      else if (resource.getProtocol().equals("jar"))
      {
        String path = resource.getPath();
        // A jar URL path looks like "file:/x/app.jar!/plainServlet.class"; substring(5, index of
        // "!") removes the five-character "file:" prefix and the entry part, giving "/x/app.jar",
        // so the modification time of the whole archive is used.
        d =  new Date(new File(path.substring(5, path.indexOf("!"))).lastModified());
      } 
      else if (resource.getProtocol().equals("zip"))
      {
        String path = resource.getPath();
        // Here the path has no "file:" prefix, so everything before "!" is taken as the archive
        // path; for "/x/a.jar!/plainServlet.class" that is "/x/a.jar".
        File jarFileOnDisk = new File(path.substring(0, path.indexOf("!")));

        try(JarFile jf = new JarFile(jarFileOnDisk))
        {
          // Skipping the "!" and the "/" leaves the entry name, "plainServlet.class" in the
          // example, whose own stored time is used rather than the archive's.
          ZipEntry ze = jf.getEntry(path.substring(path.indexOf("!") + 2)); // Skip the ! and the /
          d = new Date(ze.getTime());
          
        } 
        catch (IOException | RuntimeException e) { }
      }
    }
   
    return d == null ? "" : d.toString();
  }
  
  /**
   * Accepts exactly title, license, source, author, year, language, docid and contentType,
   * compared case-sensitively; anything else is rejected and blocks the request.
   */
  private boolean metakey(String key)
  {
    if(key.equals("title")) return true;
    else if(key.equals("license")) return true;
    else if(key.equals("source")) return true;
    else if(key.equals("author")) return true;
    else if(key.equals("year")) return true;
    else if(key.equals("language")) return true;
    else if(key.equals("docid")) return true;
    else if(key.equals("contentType")) return true;
    else return false;
  }
  
  private String help(HttpServletRequest req, CTSStore cts)
  {
    String nl = System.getProperty("line.separator");
    String s = "";
    

    String url = req.getRequestURL().toString();
    if (!url.endsWith("/"))
      url = url + "/";
    // "[urn]" is a literal placeholder in every example path, not a value taken from the request.
    String urn = "[urn]";
    
    // Attribute
    s = s + "Vs. 1.02\nExtended Functionalities:" + nl;
    s = s + "urn = any CTS URN" + nl;
    s = s + "alignurns = CTS URNs on document level seperated by an extra :" + nl;
    s = s + "configuration = configuration String. See www.configurations.example for example configurations" + nl;
    s = s + "from = any CTS URN" + nl;
    s = s + "to = any CTS URN" + nl;
    s = s + "addtext = true/false" + nl;
    s = s + "weblinks = true/false" + nl;
    s = s + "initialtokensize = Integer" + nl;
    s = s + "steps = Integer" + nl;
    s = s + "initialtokensize = level" + nl;
    s = s + "filter = Any String" + nl;
    s = s + "page = Integer" + nl;
    s = s + "pagesize = Integer" + nl;
    s = s + "key = title|contentType|license|author|source|year|lang" + nl;
    
    // Information zu der gesamten CTS Instanz ermitteln
    s = s + nl + "Info about CTS instance" + nl;
    s = s + "/version" + nl;
    s = s + "/urns" + nl;
    s = s + "/urncount" + nl;
    s = s + "/urncount?urn=" + urn + nl;
    s = s + "/doccount" + nl;
    s = s + "/authors" + nl;

    s = s + "/titles" + nl;
    s = s + "/titles?pagesize=3&page=2" + nl;

    s = s + "/titlesandurns" + nl;
    s = s + "/titlesandurns?pagesize=3&page=2" + nl;
    
    s = s + "/editions" + nl;
    s = s + "/editions?pagesize=3&page=2" + nl;

    // Anfragen nach einer bestimmten URN
    s = s + nl + "Info About URN" + nl;
    s = s + "/getPassage?urn=" + urn + nl;
    s = s + "/right?urn=" + urn + "&steps=1" + nl;
    s = s + "/metaforkey?urn=" + urn + "&key=title" + nl;
    s = s + "/left?urn=" + urn + "&steps=1" + nl;
    s = s + "/lang?urn=" + urn + nl;
    s = s + "/childList?urn=" + urn + "&level=1" + nl;
    s = s + "/all?urn=" + urn + nl;
    s = s + "/last?urn=" + urn + nl;
    s = s + "/title?urn=" + urn + nl;
    s = s + "/text?urn=" + urn + nl;
    s = s + "/last?urn=" + urn + nl;
    s = s + "/first?urn=" + urn + nl;
    
    // Strukturanfragen
    s = s + nl + "Structuring" + nl;
    s = s + "/urnpartsonlevel?urn=" + urn + "&level=2" + nl;
    s = s + "/urnstypes?urn=" + urn + nl;
    s = s + "/depthtypes?urn=" + urn + nl;
    s = s + "/compactdepthtypes?urn=" + urn + nl;
    s = s + "/texts?urn=" + urn + nl;
    s = s + "/urnstexts?urn=" + urn + nl;
    s = s + "/urnstypestext?urn=" + urn + nl;
    s = s + "/urnstypestextlength?urn=" + urn + nl;
    s = s + "/depthtypestextlength?urn=" + urn + nl;
    s = s + "/fromto?from=" + urn + "&to=" + urn + nl;
    
    // Alignment endpoints use alignurns for the documents to align; the help text describes
    // several URNs joined by an extra colon.
    s = s + "/Alignment" + nl;
    s = s + "/alignmenttmx?urn=" + urn + "&alignurns=" + urn + nl;
    s = s + "/alignment?urn=" + urn + "&alignurns=" + urn + nl;
    s = s + "/alignments?urn=" + urn + "&steps=1" + nl;
    s = s + "/alignmentcandidates?steps=1" + nl;
    
    s = s + nl + "Search" + nl;
    s = s + "/search?urn=" + urn + "&text=" + "Es" + nl;
    
    return s;
  }
  
  /**
   * Expects newline-separated lines of the form "title_#_urn"; the lines are split on the platform
   * line separator, so input that uses other line endings stays as a single entry.
   */
  private String weblinks(String entries)
  {
    StringBuilder sb = new StringBuilder();
    String nl = System.getProperty("line.separator");
    
    String[] tmp = entries.split(nl);
    String[] parts;
    
    String line = "";
    for (int i = 0; i < tmp.length; i++)
    {
      line = tmp[i];
      // Every line must contain "_#_", because parts[1] is read unconditionally;
      // "Faust_#_urn:cts:x" yields text "Faust" linking to getPassage?urn=urn:cts:x.
      parts = line.split("_#_");
      sb.append("<a href=\"http://passages.example/dta/plain/getPassage?urn=" + parts[1]);
      sb.append("\">"+parts[0]+"</a></br>");
    }
    
    return sb.toString();
  }
  
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {

  }
}
