/*
 * Tag type marking elements that the kit's factory renders as multiline views.
 */
package de.galridor.asv.paralleltext.gui.MyExtHTMLEditorKit;

import javax.swing.text.html.HTML;

public class MyMultiLineTag extends HTML.UnknownTag {

    public MyMultiLineTag(String txt) {
        super(txt);
    }

}
