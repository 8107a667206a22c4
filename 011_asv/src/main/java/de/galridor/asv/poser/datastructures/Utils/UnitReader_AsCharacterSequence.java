/*
 * Contract for reading text units in order: check hasNext, call advance, then read getUnit.
 */
package de.galridor.asv.poser.datastructures.Utils;

import java.io.IOException;

public interface UnitReader_AsCharacterSequence {
	public boolean hasNext() throws Exception;
	public void advance()throws Exception;
	public CharSequence getUnit() throws Exception;
	public void reset()throws Exception;
	public void close()throws IOException;

}
