/*
 * Replaces every occurrence of a literal text in a file by reading and rewriting the whole file as
 * ISO-8859-1.
 */
package cl.bbr.b2bcrawler.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	// Los encodings deberian ser propios de cada proyecto
	private static final String ENCODING = "ISO-8859-1";

	public static void replaceInFile(File file, String oldPattern, String replacement) throws IOException {
		String content = org.apache.commons.io.FileUtils.readFileToString(file, ENCODING);
		// The match is literal rather than a regex, so special characters need no escaping.
		org.apache.commons.io.FileUtils.writeStringToFile(file, content.replace(oldPattern, replacement), ENCODING);
	}
}
