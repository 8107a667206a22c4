/*
 * Wraps a URL and fetches it either as a JDOM document or as plain text, and offers helpers that
 * collect descendant elements with a given name into a list the caller supplies. The String
 * constructor keeps the text in link; if it is malformed, url stays null. getJDomDoc and getText
 * open the URL again on each call. On read failure they return null or the text read so far
 * instead of throwing.
 */
package de.galridor.asv.cts.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Website {

    public URL url = null;
    public String link = "";



    /**
     * Searches depth-first, testing each child before descending into it, so hits come in document
     * order and matches nested inside a match are included; a root a holding b, which holds
     * another b, yields both b elements, outer first.
     */
    public ArrayList<Element> findTag(ArrayList<Element> hits, Element root,
            String tag) throws IllegalArgumentException {

        // Only a null root throws; recursive calls always pass a non-null child.
        if (root == null) {
            throw new IllegalArgumentException("Element is null.");
        }
        List<Element> enumChilds = root.getChildren();
        Iterator<Element> iter = enumChilds.iterator();
        while (iter.hasNext()) {
            Element childElement = iter.next();

            if (childElement.getName().equals(tag)) {

                hits.add(childElement);

            }
            try {
                hits = findTag(hits, childElement, tag);
            } catch (IllegalArgumentException e) {
            }

        }
        return hits;
    }

    /**
     * With recursive true the whole subtree is searched, each subtree's hits gathered in a fresh
     * list. With recursive false it does not descend below a matching child, so only the outermost
     * match on each path is kept, while non-matching children are still searched.
     */
    public ArrayList<Element> findTag(ArrayList<Element> hits, Element root,
            String tag, boolean recursive) throws IllegalArgumentException {

        if (root == null) {
            throw new IllegalArgumentException("Element is null.");
        }
        List<Element> enumChilds = root.getChildren();
        Iterator<Element> iter = enumChilds.iterator();
        while (iter.hasNext()) {
            Element childElement = iter.next();
            if (childElement.getName().equals(tag)) {

                hits.add(childElement);
            }

            else if (!recursive) {

                try {
                    hits.addAll(findTag(new ArrayList<Element>(),
                            childElement, tag,false));
                } 
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
            if (recursive){
                try {
                    hits.addAll(findTag(new ArrayList<Element>(),
                                        childElement, tag,true));
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return hits;
    }

    /**
     * Stops moving to further siblings once hits is non-empty. The first child's subtree is
     * searched with the full findTag, though, so every match inside it is added. A non-empty list
     * passed in is returned unchanged.
     */
    public ArrayList<Element> findOneTag(ArrayList<Element> hits, Element root,
            String tag) throws IllegalArgumentException {

        if (root == null) {
            throw new IllegalArgumentException("Element is null.");
        }
        List<Element> enumChilds = root.getChildren();
        Iterator<Element> iter = enumChilds.iterator();
        while (iter.hasNext() && hits.isEmpty()) {
            Element childElement = iter.next();
            if (childElement.getName().equals(tag)) {

                hits.add(childElement);
            }

            try {
                hits = findTag(hits, childElement, tag);
            } catch (IllegalArgumentException e) {
            }
        }
        return hits;
    }

    public Website() {

    }

    public Website(String url) {
        link = url;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public Website(URL url) {
        this.url = url;
    }

    /**
     * Returns the original string, which stays empty when built from a URL object.
     */
    public String getUrl() {
        return link;
    }

    public Document getJDomDoc() {
        Document doc = null;

        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs of the fetched document
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            // Parse errors are printed and I/O errors are dropped; both leave doc null.
            doc = builder.build(url);

        } catch (JDOMException e) {
            
            e.printStackTrace();

        } catch (IOException e) {
        }

        return doc;
    }

    public String getText() {
        String nl = System.getProperty("line.separator");
        StringBuilder text = new StringBuilder();
        // Bytes are decoded as UTF-8 regardless of any charset the server declares.
        try (BufferedReader br1 = new BufferedReader(new InputStreamReader(
                    url.openStream(), StandardCharsets.UTF_8))) {

            String line;
            while ((line = br1.readLine()) != null) {
                // Line endings become the platform separator, with one added after the last line
                // too.
                text.append(line + nl);

            }
            br1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();

    }
}
