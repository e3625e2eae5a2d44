/*
 * JUnit 3 tests that print names from SimpleFileNaming with no prefix or extension, with a prefix
 * only, and with both. None asserts anything, so each passes unless generateName throws.
 */
package cl.bbr.b2bcrawler.utils;

import junit.framework.TestCase;

public class TestNaming extends TestCase {
	public void test01() {
		SimpleFileNaming n = new SimpleFileNaming();
		String name=n.generateName();
		System.out.println(name);
	}
	public void test02() {
		SimpleFileNaming n = new SimpleFileNaming();
		n.setPrefix("LAP_");
		String name=n.generateName();
		System.out.println(name);
	}
	public void test03() {
		SimpleFileNaming n = new SimpleFileNaming();
		n.setPrefix("LAP_");
		// The extension is given without a dot because generateName inserts the dot itself.
		n.setExtension("csv");
		String name=n.generateName();
		System.out.println(name);
	}
}
