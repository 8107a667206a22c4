/*
 * Renders elements tagged as multiline as a vertical stack of per-line views, each with its own
 * colour, alpha and font. The kit keeps global per-line foreground, background and font lists
 * indexed by line number, where a null entry means unset. The factory gives elements named by a
 * MyMultiLineTag a MyMultiLineView, which reads "lines", "fgcolor"n, "bgcolor"n, "alpha"n and
 * "END"n attributes from its element. Each MyInlineView asks its parent for its line's colour and
 * font. These resolve to the element's own setting first, then the kit's global one, then index 0,
 * the style sheet default. Blank padding views sit above and below the lines.
 */
package de.galridor.asv.paralleltext.gui.MyExtHTMLEditorKit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

/**
 *
 * This class provides an container, which contains multiple lines of text,
 * with per line attributes.
 *
 * i.e. <br> The Text &lt;multiline&gt;line 1, attr=123; line 2, attr=456&lt;/multiline&gt;
 *
 * constists of 2 parts
 * <ul>
 * <li> the multiline area itself
 * <li> (invisible?) container which contains the text and each line has
 * different attributes like colour etc.
 * </ul>
 *
 */
public class MyHTMLEditorKit extends HTMLEditorKit {

    /**
     * Also appended to the content type, giving "text/html/multiline".
     */
    public final static String MultiLineTagName = "multiline";
    /**
     * The factory tests for the MyMultiLineTag type, not for this particular instance.
     */
    public final static MyMultiLineTag MULTILINETAG = new MyMultiLineTag(MultiLineTagName);

    /**
     * An inner-class instance, so the views it creates read this kit's global lists and style
     * sheet.
     */
    MyHTMLFactory defaultFactory = new MyHTMLFactory();
    List<Color> foregroundColors = new ArrayList<Color>();
    List<Color> backgroundColors = new ArrayList<Color>();
    List<Font> fonts = new ArrayList<Font>();

    /**
     * Whenever an attribute is requested by the user and the local color of an
     * line is null, getGlobal..-Methods are called after failure.

     * In order to add global background/foregoundcolors,
     * setGlobalLineForeground/BackgroundColor is called. Warning: this sets
     * these global options for each paragraph. You can reset default settings by
     * call this mehtod with color null.
     */
    public MyHTMLEditorKit() {
    }

    public void setGlobalLineForegroundColor(int line, Color color) {
        if (line >= foregroundColors.size()) {
            for (int i = foregroundColors.size(); i <= line; i++) {
                foregroundColors.add(null);
            }
        }
        foregroundColors.set(line, color);
    }

    public void setGlobalLineBackgroundColor(int line, Color color) {
        if (line >= backgroundColors.size()) {
            for (int i = backgroundColors.size(); i <= line; i++) {
                backgroundColors.add(null);
            }
        }
        backgroundColors.set(line, color);
    }

    /**
     * Lines beyond the list are reported as unset (null), so views fall back to their own default.
     */
    public Color getGlobalLineForegroundColor(int line) {
        if (line < foregroundColors.size()) {
            return foregroundColors.get(line);
        } else {
            return null;
        }
    }

    public Color getGlobalLineBackgroundColor(int line) {
        if (line < backgroundColors.size()) {
            return backgroundColors.get(line);
        } else {
            return null;
        }
    }

    public void setGlobalLineFont(int line, Font font) {
        if (line >= this.fonts.size()) {
            for (int i = this.fonts.size(); i <= line; i++) {
                this.fonts.add(null);
            }
        }
        this.fonts.set(line, font);
    }

    public Font getGlobalLineFont(int line) {
        if (line < fonts.size()) {
            return fonts.get(line);
        } else {
            return null;
        }
    }

    @Override
    public Document createDefaultDocument() {
        StyleSheet styles = getStyleSheet();
        // The kit's sheet is added as a linked sheet, so rules the document adds go into ss and
        // not into the kit's shared sheet.
        StyleSheet ss = new StyleSheet();

        ss.addStyleSheet(styles);

        HTMLDocument doc = new MyHTMLDocument(ss);
        doc.setParser(getParser());
        // Priority and token threshold tune how HTMLDocument loads and buffers parsed content
        // asynchronously.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    @Override
    public String getContentType() {
        return "text/html" + "/" + MultiLineTagName;
    }

    @Override
    public ViewFactory getViewFactory() {
        return defaultFactory;
    }

    /**
     * Defaultview für alle Elemente; Multiline-Tags bekommen eine eigene View
     */
    public class MyHTMLFactory extends HTMLFactory {
        @Override
        public View create(Element elem) {
            // Only elements whose name attribute is a MyMultiLineTag get the special view; all
            // others are built by HTMLFactory.
            Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (o instanceof HTML.Tag) {
                if (o instanceof MyMultiLineTag) {
                    return new MyMultiLineView(elem);
                } else {
                    return super.create(elem);
                }
            } else {
                return super.create(elem);
            }
        }

        /**
         * A special view for text with multiple lines. The special thing about
         * it, is, that it is possible to have different attributes for each
         * line (Forground-, Backgroundcolor and Font(-attributes)
         */
        public class MyMultiLineView extends BoxView {

            /**
             * Number of text lines, taken from the "lines" attribute and clamped to at least 0.
             */
            int lines;
            /**
             * Each list has lines+1 entries: index 0 holds the style sheet default and indexes
             * 1..lines hold per-line settings or null.
             */
            List<Color> foregroundColors;
            List<Color> backgroundColors;
            List<Font> fonts;
            /**
             * North and south values become the heights of the top and bottom padding views.
             */
            static final int northBorder = 10;
            static final int southBorder = 10;
            static final int eastBorder = 10;
            static final int westBorder = 10;

            float defaultalpha = 1F;

            protected Float getLineAlpha(int line) {
                Float alpha;
                // "alpha" is defined for foreground color only (not for
                // background)
                Object o = getAttributes().getAttribute("alpha" + Integer.toString(line));
                if (o == null || !(o instanceof String)) {
                    // not properly defined, fall back to fully opaque
                    o = new String("1.0");
                }
                try {
                    alpha = new Float(Float.parseFloat((String) o));
                } catch (NumberFormatException e) {
                    alpha = new Float(1.0F);
                }

                return alpha;
            }

            protected String getLineText(int line) {
                Object o = this.getAttributes().getAttribute("line" + Integer.toString(line));
                if (o == null || !(o instanceof String)) {
                    o = new String("");
                }
                return (String) o;
            }

            /**
             * Resolution order: element line font, then global line font, then default at index 0.
             * line must be within 0..lines or get throws.
             */
            protected Font getLineTextFont(int line) {
                Font f = fonts.get(line);
                if (f == null) {
                    // Keine Zeilenspezifische schriftart, benutze global
                    f = getGlobalLineFont(line);
                    if (f == null) {
                        // wenn auch kein globale, benutze default
                        f = fonts.get(0);
                    }
                }
                return f;
            }

            protected Color getLineTextForegroundColor(int line) {
                Color f = foregroundColors.get(line);
                if (f == null) {
                    // Keine Zeilenspezifische, benutze global
                    f = getGlobalLineForegroundColor(line);
                    if (f == null) {
                        // wenn auch kein globale, benutze default
                        f = foregroundColors.get(0);
                    }
                }
                return blendAlphaToColor(f, getLineAlpha(line));
            }

            protected Color getLineTextBackgroundColor(int line) {
                Color color = backgroundColors.get(line);
                if (color == null) {
                    // Keine Zeilenspezifische, benutze global
                    color = getGlobalLineBackgroundColor(line);
                    if (color == null) {
                        // wenn auch kein globale, benutze default
                        color = backgroundColors.get(0);
                    }
                }
                // May still be null when the style sheet gives no default; MyInlineView checks for
                // that.
                return color;
            }

            protected Color blendAlphaToColor(Color c, float alpha) {
                // Any existing alpha in c is dropped and replaced; c must not be null.
                float[] l_Components = c.getRGBColorComponents(null);
                return new Color(l_Components[0], l_Components[1],
                        l_Components[2], alpha);
            }

            public MyMultiLineView(Element elem) {
                // Y_AXIS stacks the padding and line views vertically.
                super(elem, View.Y_AXIS);

                AttributeSet attr = elem.getAttributes();
                // Reads every attribute once; the values are discarded.
                Enumeration attrEnum = attr.getAttributeNames();
                // alle Attribute einmal abfragen
                while (attrEnum.hasMoreElements()) {
                    Object o = attrEnum.nextElement();
                    attr.getAttribute(o);
                }

                Object o = attr.getAttribute("lines");
                // A missing "lines" makes s null, parseInt then throws NumberFormatException and
                // lines becomes 0. A non-string value throws ClassCastException instead.
                String s = (String) o;
                try {
                    lines = (Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    lines = 0;
                }
                // A negative count such as -3 is clamped to 0, so no line views are loaded.
                lines = Math.max(0, lines);

                // Index 0 enthaelt jeweils die Defaulteinstellung
                foregroundColors = new ArrayList<Color>(lines + 1);
                // Capacity alone creates no elements, so nulls are added so that set(i) works for
                // 0..lines.
                for (int i = 0; i < lines + 1; i++) {
                    foregroundColors.add(null);
                }
                backgroundColors = new ArrayList<Color>(lines + 1);
                for (int i = 0; i < lines + 1; i++) {
                    backgroundColors.add(null);
                }
                fonts = new ArrayList<Font>(lines + 1);
                for (int i = 0; i < lines + 1; i++) {
                    fonts.add(null);
                }

                // Default-Schriftarteinstellung
                Font f = getStyleSheet().getFont(getAttributes());
                fonts.set(0, f);

                // Default-Foregroundeinstellung
                Color color = getStyleSheet().getForeground(getAttributes());
                foregroundColors.set(0, color);

                // Default-Backgroundcolor
                color = getStyleSheet().getBackground(getAttributes());
                backgroundColors.set(0, color);

                // Farben auslesen
                for (int i = 1; i <= (lines); i++) {
                    o = elem.getAttributes().getAttribute("fgcolor" + Integer.toString(i));
                    if (o != null) {
                        // Color.decode takes forms such as "#FF0000" or "0xFF0000"; an invalid
                        // string throws NumberFormatException, which is not caught here.
                        foregroundColors.set(i, Color.decode((String) o));
                    } else {
                        foregroundColors.set(i, null);
                    }
                    o = elem.getAttributes().getAttribute("bgcolor" + Integer.toString(i));
                    if (o != null) {
                        backgroundColors.set(i, Color.decode((String) o));
                    } else {
                        backgroundColors.set(i, null);
                    }

                }
            }

            @Override
            protected void loadChildren(ViewFactory factory) {
                // With zero lines the view gets no children at all.
                if (lines > 0) {
                    // Randzeile oben und unten, dazwischen die Zeilen
                    View[] children = new View[lines + 2];
                    int endoffset = 0;
                    int startoffset = 0;

                    // Child 0 is the top padding, children 1..lines are the lines and child
                    // lines+1 is the bottom padding.
                    children[0] = new emptySpaceView(getElement(), View.Y_AXIS, northBorder);
                    for (int i = 0; i < lines; i++) {
                        // Each line starts where the previous one ended; the first starts at 0.
                        startoffset = endoffset;
                        Object object;

                        object = this.getAttributes().getAttribute("END" + Integer.toString(i + 1));
                        // "END"n must be an Integer giving the end offset relative to the element
                        // start. For example, END1=5 and END2=12 give lines covering 0..5 and
                        // 5..12. A missing value throws NullPointerException on unboxing.
                        endoffset = (Integer) object;

                        // Chld auf (i+1), da in children[0] bereits die
                        // Randzeile steckt!
                        children[i + 1] = new MyInlineView(this.getElement(),
                                startoffset, endoffset, i + 1);
                    }
                    children[lines + 1] = new emptySpaceView(getElement(), View.Y_AXIS, southBorder);
                    // Inserts all children in one replace, so the layout is built once.
                    replace(0, 0, children);
                }
            }

            @Override
            public int getViewIndex(int pos, Position.Bias b) {
                if (getViewCount() == 0) {
                    return -1;
                }
                // Forward bias maps to the top padding (index 0), any other bias to the last
                // child.
                if (b == Position.Bias.Forward) {
                    return 0;
                }
                return getViewCount() - 1;
            }

            @Override
            protected int getViewIndexAtPosition(int pos) {
                if (getViewCount() == 0) {
                    return -1;
                }
                // The line that holds the position; a position past the last line gives the last line.
                for (int i = 1; i < getViewCount() - 1; i++) {
                    if (pos < getView(i).getEndOffset()) {
                        return i;
                    }
                }
                return getViewCount() - 2;
            }
        }

        /**
         * Blank view of fixed size used as top and bottom padding.
         */
        public class emptySpaceView extends View {

            int width;
            int heigth;

            emptySpaceView(Element e, int axis, int space) {
                super(e);
                width = axis;
                heigth = space;
            }

            @Override
            public float getPreferredSpan(int axis) {
                // The Y span is the space passed to the constructor, for example northBorder, 10.
                return (axis == View.X_AXIS) ? width : heigth;
            }

            @Override
            public void paint(Graphics g, Shape s) {
            }

            @Override
            public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
                return null;
            }

            @Override
            public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
                // Any point on the padding maps to the element's start offset.
                return getElement().getStartOffset();
            }
        }

        /**
         * Inline view for a single line of a multiline element. It covers only
         * its part of the element (relative start/end offsets) and applies the
         * line specific colours and font.
         *
         */
        public class MyInlineView extends InlineView {

            Object AttributeKey;
            char[] AttributeValue;
            Segment AttributeValueSegment;

            /**
             * The offsets are relative, so getStartOffset and getEndOffset add the element's
             * current start and the line follows edits made before the element.
             */
            int startoffset; //relative Startoffset
            int endoffset; //relative Endoffset
            int linenr;

            /**
             * Built on the first getAttributes call and reused afterwards, so later colour or font
             * changes are not seen by this view.
             */
            AttributeSet attr; // nur temporäres Cache

            public MyInlineView(Element elem, int s, int e, int l) {
                super(elem);
                this.startoffset = s;
                this.endoffset = e;
                this.linenr = l;
                this.attr = null;
            }

            @Override
            public int getEndOffset() {
                return (getElement().getStartOffset() + endoffset);
            }

            @Override
            public int getStartOffset() {
                return (getElement().getStartOffset() + startoffset);
            }

            @Override
            public AttributeSet getAttributes() {
                if (attr == null) {
                    // Starts from InlineView's attributes. Each addAttribute returns a new set,
                    // which is why every result is reassigned.
                    attr = super.getAttributes();

                    // The parent must be a MyMultiLineView, as set up by loadChildren; any other
                    // parent throws ClassCastException.
                    MyMultiLineView parent = (MyMultiLineView) super.getParent();

                    Color c;

                    c = parent.getLineTextForegroundColor(linenr);

                    attr = getStyleSheet().addAttribute(attr, StyleConstants.Foreground, c);

                    c = parent.getLineTextBackgroundColor(linenr);
                    // Background is added only when one resolves, whereas foreground is always
                    // set.
                    if (c != null) {
                        attr = getStyleSheet().addAttribute(attr, StyleConstants.Background, c);
                    }

                    Font f;
                    f = parent.getLineTextFont(linenr);

                    // The font is split into family, size, bold and italic attributes; f must not
                    // be null, which needs a style sheet default font.
                    attr = getStyleSheet().addAttribute(attr, StyleConstants.FontFamily, f.getFamily());
                    attr = getStyleSheet().addAttribute(attr, StyleConstants.FontSize, f.getSize());
                    attr = getStyleSheet().addAttribute(attr, StyleConstants.Bold, f.isBold());
                    attr = getStyleSheet().addAttribute(attr, StyleConstants.Italic, f.isItalic());
                }
                return attr;
            }
        }
    } // class MyHTMLFactory
}// class MyHTMLEditorKit
