package de.galridor.asv.coocc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The .meta file of a dump: a properties file in which the preparer records the first word
 * number that has rows (key firstNode).
 */
public class MetaData {
	public static final String FIRST_NODE = "firstNode";

	private Integer firstNode = null;

	public MetaData(String metaPath) {
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(metaPath);
			props.load(in);
			in.close();
			String value = props.getProperty(FIRST_NODE);
			if (value != null) {
				firstNode = Integer.valueOf(value.trim());
			}
		} catch (Exception ex) {
			// A missing or unreadable .meta file leaves the first node unknown (null).
			ex.printStackTrace();
		}
	}

	// the first word number that has rows, or null if the .meta file did not record one
	public Integer getFirstNode() {
		return firstNode;
	}

	// writes the .meta file of a dump whose first word with rows is firstNode
	static void write(String metaPath, int firstNode) throws IOException {
		Properties props = new Properties();
		props.setProperty(FIRST_NODE, String.valueOf(firstNode));
		FileOutputStream out = new FileOutputStream(metaPath);
		props.store(out, "first word number that has rows");
		out.close();
	}
}
