// Stand-in for JSword's Logger: outputInfoMinimum lets log messages from INFO up through.
package org.crosswire.common.util;

import java.util.logging.Level;

public class Logger {
	public static void outputInfoMinimum() {
		java.util.logging.Logger.getLogger("").setLevel(Level.INFO);
	}
}
