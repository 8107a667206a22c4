/*
 * Appends lines to a log file through one static writer, which log opens on first use and end
 * closes after writing a final marker. logWithoutTime instead opens, writes and closes its own
 * writer on each call.
 */
package de.galridor.asv.cts.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static String log;

	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy.MM.dd 'at' HH:mm:ss ");
	private static String nl = System.getProperty("line.separator");

	public static String fileName = "./Log.txt";

	public static void logWithoutTime(String text) {
		try {
			FileWriter fw = new FileWriter(new File(fileName), true);
			fw.write(text + nl);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static FileWriter writer;

	public static void init(String filename) {
		try {
			writer = new FileWriter(new File(fileName), true);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void end() {
		// The marker goes through log before the writer is closed, so it still reaches the file.
		log("*FINISHED*");
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static void log(String text) {
		if (writer == null) {
			Logger.init("Log.txt");
		}
		Date currentTime = new Date();
		try {
			
			// Text comes first, then a space, the formatted time and the platform line separator.
			writer.write(text + " " + formatter.format(currentTime) + nl);
			// Flushing each line keeps entries on disk even if end is never called.
			writer.flush();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}

	public static void clear() {
		File log = new File("Log.txt");
		log.delete();
		
	}

}
