/*
 * Reads a whole text file into one string through a FileSource opened with the configured
 * character encoding, which defaults to UTF-8. readFile pulls lines until the source yields
 * nothing, then closes it.
 */
package de.galridor.asv.clarin.common.io.file;

import de.galridor.asv.clarin.common.io.file.impl.SimpleFileSource;
import de.galridor.asv.clarin.common.tuple.Maybe;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHelper {
	
	private final static Logger log = LoggerFactory.getLogger(FileHelper.class);
	
	protected static final String UTF8_ENCODING = "utf-8";
	
	private String encoding;
	
	public FileHelper() {
		super();
		setEncoding(UTF8_ENCODING);
	}
	
	public FileHelper(String encoding) {
		super();
		setEncoding(encoding);
	}
	
	protected String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Lines are appended without separators, so a file holding "a" and "b" on two lines comes back
	 * as "ab"; the result is a just value even when no line was read, holding an empty string
	 * then.
	 */
	public Maybe<String> readFile(File file) {
		log.debug("Reading contents of file " + file);
		FileSource fileSource = createFileSource(file);
		StringBuilder builder = new StringBuilder();
		Maybe<String> maybeLine = fileSource.getNextLine();
		while (maybeLine.isJust()) {
			builder.append(maybeLine.getValue());
			maybeLine = fileSource.getNextLine();
		}
		fileSource.close();
		return Maybe.just(builder.toString());
	}
	
	public FileSource createFileSource(File file) {
		return new SimpleFileSource(file, getEncoding());
	}

}
