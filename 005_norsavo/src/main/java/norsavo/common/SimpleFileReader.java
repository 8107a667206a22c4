package norsavo.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 text file line by line; I/O errors are thrown unchecked.
 */
public class SimpleFileReader {

    private BufferedReader reader;

    public SimpleFileReader(String file) {
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the next line, or null at the end of the file (the file is then closed).
     */
    public String readLine() {
        if (reader == null) {
            return null;
        }
        try {
            String line = reader.readLine();
            if (line == null) {
                reader.close();
                reader = null;
            }
            return line;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
