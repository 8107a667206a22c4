/*
 * Reads a rules resource line by line in the configured encoding and fills a caller-supplied map
 * from compiled regular expressions to a boolean decision. A usable line starts with '+ '
 * (decision true) or '- ' (decision false), followed by the pattern. Comment lines, empty lines,
 * lines without such a prefix and patterns that fail to compile are reported or skipped, so only
 * valid entries reach the map.
 */
package de.galridor.asv.tools.segmentizer.processor.impl.util;

import de.galridor.asv.tools.segmentizer.config.SegmentizerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class BoundaryRuleHelper {
    public static void loadPatterns(Map<Pattern, Boolean> compiledPatterns, URL rulesFile, SegmentizerConfig config) throws IOException, UnsupportedEncodingException {
        InputStreamReader fileReader = new InputStreamReader(rulesFile.openStream(), config.getEncoding());

        BufferedReader bufferedReader = new BufferedReader(fileReader);

        // Parse each line in the given file as a pattern and put it into the compiledPatterns map.
        String prePattern;
        while ((prePattern = bufferedReader.readLine()) != null) {

            // ignore comments and empty lines
            if (prePattern.startsWith("#") || prePattern.isEmpty()) {
                continue;
            }

            if (!prePattern.startsWith("- ") && !prePattern.startsWith("+ ")) {
                System.err.println("Unable to parse line " + prePattern + " in postBoundaryRules-file. Patterns need to specify a decision using '+ '/'- ' in front of the pattern.");
                continue;
            }

            // Try to parse the rest as a pattern
            try {
                // The two-character prefix is dropped, so the line '+ [.!?]$' compiles '[.!?]$'
                // and maps it to true.
                Pattern pattern = Pattern.compile(prePattern.substring(2, prePattern.length()));
                boolean patternDecision = prePattern.startsWith("+ ");
                // Pattern does not override equals, so a pattern string repeated in the file adds
                // a second key instead of replacing the first.
                compiledPatterns.put(pattern, patternDecision);
            } catch (PatternSyntaxException pse) {
                pse.printStackTrace();
            }
        }

        fileReader.close();
        bufferedReader.close();
    }
}
