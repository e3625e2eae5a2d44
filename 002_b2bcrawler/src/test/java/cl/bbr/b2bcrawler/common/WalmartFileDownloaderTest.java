/*
 * Runs WalmartFileDownloader end to end against the local RetailLinkStub server with the shipped
 * stubs/walmart.properties. It checks the status code returned on success and for each failure a
 * test sets up. Each test edits a single property of a fresh copy, so the cases stay independent.
 * Downloads land in a temporary folder and are expected to be moved to the final folder.
 */
package cl.bbr.b2bcrawler.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WalmartFileDownloaderTest {

	@ClassRule
	public static RetailLinkStandIn standIn = new RetailLinkStandIn();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * properties() sets this field as a side effect, so it holds a valid folder only after that
	 * call in the same test.
	 */
	private File finalFolder;

	// the shipped stubs/walmart.properties, with temporary folders
	private Properties properties() throws Exception {
		Properties properties = standIn.properties("stubs/walmart.properties");
		finalFolder = tmp.newFolder();
		properties.setProperty("file.crawl.tempdir", tmp.newFolder().getPath());
		properties.setProperty("file.crawl.basedir", finalFolder.getPath());
		return properties;
	}

	@Test
	public void downloadsOnlyTheNewestDoneFileOfThePrefix() throws Exception {
		// Status codes are strings, and 0 means success. The expected file is
		// Inventario_BBR_20261207.csv from stubs/data, renamed with the WALMART_INV_ prefix and a
		// 14-digit stamp.
		assertEquals("0", new WalmartFileDownloader().downloadFiles(properties()).getStatusCode());
		File[] files = finalFolder.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("WALMART_INV_\\d{14}\\.csv"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/Inventario_BBR_20261207.csv")), Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void allDoneFilesOfThePrefixLeaveTheTemporaryFolderEmpty() throws Exception {
		Properties properties = properties();
		properties.setProperty("only_newest_file", "false");
		assertEquals("0", new WalmartFileDownloader().downloadFiles(properties).getStatusCode());
		// When every matching file is taken, nothing may be left in the temporary folder after the
		// files are moved.
		assertEquals(0, new File(properties.getProperty("file.crawl.tempdir")).listFiles().length);
	}

	@Test
	public void fileThatCannotBeMovedGives150() throws Exception {
		Properties properties = properties();
		// The final folder now points at a subfolder that does not exist, so moving the downloaded
		// file fails and 150 is expected.
		properties.setProperty("file.crawl.basedir", new File(finalFolder, "sin_carpeta").getPath());
		assertEquals("150", new WalmartFileDownloader().downloadFiles(properties).getStatusCode());
	}

	@Test
	public void wrongPasswordGives100() throws Exception {
		Properties properties = properties();
		properties.setProperty("login.password", "wrong");
		// The server refuses the logon with this password, which must give 100.
		assertEquals("100", new WalmartFileDownloader().downloadFiles(properties).getStatusCode());
	}

	@Test
	public void noMatchingFileGives1() throws Exception {
		Properties properties = properties();
		// No listed request starts with Pedidos_, so 1 is expected and nothing may reach the final
		// folder.
		properties.setProperty("remotefile.prefix", "Pedidos_");
		assertEquals("1", new WalmartFileDownloader().downloadFiles(properties).getStatusCode());
		assertEquals(0, finalFolder.listFiles().length);
	}

	@Test
	public void missingKeyGives120() throws Exception {
		Properties properties = properties();
		// Removing a required key is expected to end the run with status 120.
		properties.remove("login.user");
		assertEquals("120", new WalmartFileDownloader().downloadFiles(properties).getStatusCode());
	}
}
