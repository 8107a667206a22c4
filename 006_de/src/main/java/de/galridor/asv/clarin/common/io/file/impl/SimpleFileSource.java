/*
 * Reads a file line by line in a given encoding, opening the reader lazily on first use and
 * keeping it in a field so later calls continue where the last one stopped. Open and read failures
 * are logged, not thrown, and callers see them as nothing. reset closes the reader and clears the
 * field, so the next read reopens the file from its start.
 */
package de.galridor.asv.clarin.common.io.file.impl;

import de.galridor.asv.clarin.common.io.file.FileSource;
import de.galridor.asv.clarin.common.tuple.Maybe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFileSource implements FileSource {

	private final static Logger log = LoggerFactory.getLogger(SimpleFileSource.class);

	private File file;
	
	private String encoding;

	public SimpleFileSource(File file, String encoding) {
		super();
		setFile(file);
		setEncoding(encoding);
	}

	protected File getFile() {
		return file;
	}

	protected void setFile(File file) {
		this.file = file;
	}


	protected String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	protected BufferedReader fileReader = null;
	
	/**
	 * Returns null if the file cannot be opened or the encoding is unknown; in the encoding case
	 * the already opened stream is closed before the error is logged.
	 */
	public BufferedReader getFileReader() {
		if (fileReader == null) {
			try {
				FileInputStream in = new FileInputStream(getFile());
				try {
					fileReader = new BufferedReader(new InputStreamReader(in, getEncoding()));
				} catch (UnsupportedEncodingException e) {
					in.close();
					throw e;
				}
			} catch (IOException e) {
				log.error(e.toString());
			}
		}
		return fileReader;
	}

	@Override
    public Maybe<String> getNextLine() {
        try {
            fileReader = getFileReader();
			// Yields nothing once ready reports no buffered or available input, or when no reader
			// could be opened.
			if ((fileReader != null) && fileReader.ready())
				return Maybe.just(fileReader.readLine());
        } catch (UnsupportedEncodingException e) {
	        log.error(e.toString());
        } catch (IOException e) {
	        log.error(e.toString());
        }
		return Maybe.nothing();
    }
	
	@Override
	public void close() {
		try {
			BufferedReader fileReader = getFileReader();
			if (fileReader != null)
	            getFileReader().close();
        } catch (IOException e) {
        	log.error(e.toString());
        }
	}

	@Override
	public void reset() {
		close();
		fileReader = null;
	}
	
}
