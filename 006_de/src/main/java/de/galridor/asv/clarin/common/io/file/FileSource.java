/*
 * Line-by-line reading contract: next line as a maybe, closing, and resetting.
 */
package de.galridor.asv.clarin.common.io.file;

import de.galridor.asv.clarin.common.tuple.Maybe;

public interface FileSource {

	public Maybe<String> getNextLine();
	
	public void close();
	
	public void reset();
}
