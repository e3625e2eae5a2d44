/*
 * JUnit 3 test that runs FileUtils.replaceInFile on a fixed Windows path, swapping the
 * comma-containing category text for a comma-free one. It asserts nothing, so it passes whenever
 * the call returns without throwing.
 */
package cl.bbr.b2bcrawler.utils;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class TestFileUtils extends TestCase {
	
	
	public void test01() throws IOException {
		File file = new File("C:\\tmp\\crawl\\OC-RIPLEY-test1.csv");
		String oldPattern = "BOLSOS, MOCHILAS Y FUNDAS";
		String replacement = "BOLSOS MOCHILAS Y FUNDAS";
		FileUtils.replaceInFile(file, oldPattern, replacement);
		
	}

}
