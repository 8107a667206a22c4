/*
 * Loads boundary rules from a temporary file written in ISO-8859-1. It checks that each kept line
 * becomes a pattern mapped to true for + and to false for -, with the regex taken after the sign
 * and its space.
 */
package de.galridor.asv.tools.segmentizer.processor.impl.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import de.galridor.asv.tools.segmentizer.config.SegmentizerConfig;

public class BoundaryRuleHelperTest extends TestCase {

    public void testPlusAndMinusRulesInTheConfiguredEncoding() throws Exception {
        File rules = File.createTempFile("rules", ".txt");
        try {
            // comment, empty line, line without a decision and a bad regex are all skipped
            String text = "# boundary rules\n\n+ \\.$\n- ^Straße$\nno decision\n+ [unclosed\n- ^Dr\\.$\n";
            // The file is written in ISO-8859-1, so ß is a single byte. The SegmentizerConfig
            // passed below names that encoding, and the ^Straße$ lookup only matches if the loader
            // decodes with it.
            Files.write(rules.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
            Map<Pattern, Boolean> patterns = new HashMap<Pattern, Boolean>();
            BoundaryRuleHelper.loadPatterns(patterns, rules.toURI().toURL(), new SegmentizerConfig("ISO-8859-1"));

            // Pattern does not override equals, so the results are keyed by their source string
            // for the lookups.
            Map<String, Boolean> byRegex = new HashMap<String, Boolean>();
            for (Map.Entry<Pattern, Boolean> e : patterns.entrySet()) {
                byRegex.put(e.getKey().pattern(), e.getValue());
            }
            assertEquals(3, byRegex.size());
            assertEquals(Boolean.TRUE, byRegex.get("\\.$"));
            assertEquals(Boolean.FALSE, byRegex.get("^Dr\\.$"));
            assertEquals(Boolean.FALSE, byRegex.get("^Straße$"));
        } finally {
            rules.delete();
        }
    }
}
