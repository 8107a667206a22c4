package de.galridor.asv.paralleltext.gui.MyExtHTMLEditorKit;

import java.net.URL;

import javax.swing.text.Document;
import javax.swing.text.GapContent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLEditorKit.ParserCallback;
import javax.swing.text.html.StyleSheet;

public class MyHTMLDocument extends javax.swing.text.html.HTMLDocument {

	public MyHTMLDocument(StyleSheet styles) {
		super(new GapContent(BUFFER_SIZE_DEFAULT), styles);
	}

	/**
	 * Returning MyHTMLReader routes multiline tags to the custom action. The base URL comes from
	 * the stream description, so relative references resolve against it.
	 */
	public HTMLEditorKit.ParserCallback getReader(int pos) {
		Object desc = getProperty(Document.StreamDescriptionProperty);
		if (desc instanceof URL) {
			setBase((URL) desc);
		}
		return new MyHTMLReader(pos);
	}

	public ParserCallback getReader(int pos, int popDepth, int pushDepth,
			Tag insertTag) {
		return getReader(pos, popDepth, pushDepth, insertTag, true);
	}

	ParserCallback getReader(int pos, int popDepth, int pushDepth,
			Tag insertTag, boolean insertInsertTag) {
		Object desc = getProperty(Document.StreamDescriptionProperty);
		if (desc instanceof URL) {
			setBase((URL) desc);
		}
		return new MyHTMLReader(pos, popDepth, pushDepth, insertTag);
	}

	public class MyHTMLReader extends HTMLDocument.HTMLReader {
		/**
		 * Adds a multiline tag as one content element holding all lines,
		 * each followed by a space.
		 * 
		 * @param t
		 *            the parse tag
		 * @param a
		 *            the attributes for the tag
		 */
		public void addMultilineTag2(Tag t, MutableAttributeSet a) {
			// Character attributes are merged first so the content element keeps the surrounding
			// text style. The name attribute marks the element as this tag.
			a.addAttributes(charAttr);
			a.addAttribute(StyleConstants.NameAttribute, t);
			Object lineAttr = a.getAttribute("lines");
			int linesNumber;
			int trimm = 0;
			try {
				// A missing or non-numeric lines attribute aborts parsing with a RuntimeException.
				// A count of zero or less yields an empty content element.
				linesNumber = Integer.parseInt((String) lineAttr);
			} catch (NumberFormatException e) {
				throw new RuntimeException("Pech, couldn't find attribute lines");
			}
			StringBuilder sb = new StringBuilder();
			// Every line, including a missing one read as empty, adds its text plus one space.
			// Lines "ab" and "cde" give "ab cde " with END1 = 3 and END2 = 7.
			for (int i = 1; i <= linesNumber; i++) {
				Object attr = a.getAttribute("line" + Integer.toString(i));
				if (attr == null || !(attr instanceof String)) {
					attr = new String("");
				}
				sb.append((String) attr + " ");
				// END<i> holds the text offset just after line i
				trimm = trimm + ((String) attr).length() + 1;
				a.addAttribute("END" + Integer.toString(i), new Integer(trimm));
			}
			char[] data = sb.toString().toCharArray();
			// copyAttributes runs after all END attributes are added, so the element carries every
			// one of them.
			ElementSpec es = new ElementSpec(a.copyAttributes(),
					ElementSpec.ContentType, data, 0, data.length);
			parseBuffer.addElement(es);
		}

		/**
		 * Creates a new HTMLReader instance to parse the insert/replace given.
		 * 
		 * @param offset
		 *            document offset at which insert or replace was started
		 * @param popDepth
		 *            number of <tt>ElementSpec.EndTagAttribute</tt> spec's to
		 *            generate initially
		 * @param pushDepth
		 *            number of <tt>ElementSpec.StartTagAttribute</tt> spec's to
		 *            generate initially
		 */
		public MyHTMLReader(int offset, int popDepth, int pushDepth, Tag insertTag) {
			super(offset, popDepth, pushDepth, insertTag);
		}

		/**
		 * Handles parsing of a non-paired HTML tag. Unknown "multiline" tags
		 * are passed to the multiline action; all other tags get the default
		 * handling.
		 * 
		 * @param t
		 *            the non-paired HTML tag
		 * @param a
		 *            the attributes present
		 * @param pos
		 *            the position in the HTML input where the tag was parsed
		 */
		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			// The parser reports multiline as an unknown tag, and its closing form arrives here
			// with the ENDTAG attribute set.
			if (t instanceof HTML.UnknownTag && t.toString().equalsIgnoreCase("multiline")) {
				if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
					mla.end(t);
				} else {
					mla.start(t, a);
				}
			} else
				super.handleSimpleTag(t, a, pos);
		}

		/**
		 * Creates a reader starting at the given document offset.
		 * 
		 * @param offset
		 *            int
		 */
		public MyHTMLReader(int offset) {
			super(offset, 0, 0, null);
		}

		HTMLDocument.HTMLReader.TagAction mla = new MyMultiLineAction2();

		public class MyMultiLineAction2 extends
				HTMLDocument.HTMLReader.CharacterAction {
			public void start(Tag t, MutableAttributeSet a) {
				// IMPLIED is dropped so that it is not copied into the element's attributes.
				if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
					a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
				}
				// The shared MULTILINETAG is used rather than the parsed tag t.
				addMultilineTag2(MyHTMLEditorKit.MULTILINETAG, a);
			}

			public void end(Tag t) {
			}
		}

		public class MyMultiLineAction extends
				HTMLDocument.HTMLReader.CharacterAction {
			public void start(Tag t, MutableAttributeSet a) {

				if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
					a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
				}
				addSpecialElement(MyHTMLEditorKit.MULTILINETAG, a);
			}

			public void end(Tag t) {
			}
		}
	}
}
