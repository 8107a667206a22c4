// Stand-in for JSword's ConverterFactory: hands out the OSIS to HTML converter.
package org.crosswire.jsword.util;

public class ConverterFactory {
	public static Converter getConverter() {
		return new Converter();
	}
}
