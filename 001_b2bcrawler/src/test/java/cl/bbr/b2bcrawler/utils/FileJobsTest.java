/*
 * Tests the file utilities on small files in a temporary folder: in-place text replacement, the
 * two processors that append a header and processed lines to an existing destination, and
 * timestamped file names. Files are written and read back as ISO-8859-1, so each byte maps to one
 * char and ñ stays a single byte.
 */
package cl.bbr.b2bcrawler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileJobsTest {

	/**
	 * This is the header the processors are expected to write in place of the source's first line.
	 * Like every output line, it ends in CRLF.
	 */
	private static final String HEADER = "tienda;fecha;tipoLocal;skub2b;skusaxoline;local;descripcionlocal;departamento;categoria1;categoria2;unidadesVendidas;ventaValorizada;stockUnidades;stockPesos;\r\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// the caller's line processor: upper case lines, fields joined by the separator, "omitir" dropped
	static class UpperLineProcessor extends LineProcessor {
		/**
		 * Returning null drops the line. LINESEPARATOR and SEPARATOR come from LineProcessor; the
		 * expected outputs below show them as CRLF and ;.
		 */
		public String processLine(String line) {
			return line.equals("omitir") ? null : line.toUpperCase() + LINESEPARATOR;
		}

		public String processLine(String[] line) {
			return String.join(SEPARATOR, line) + LINESEPARATOR;
		}
	}

	private File write(String name, String content) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void replaceInFileReplacesEveryOccurrence() throws Exception {
		// The ñ on the second line checks that the replacement keeps a non-ASCII byte of the file
		// intact.
		File file = write("oc.csv", "1;BOLSOS, MOCHILAS Y FUNDAS;x\n2;BOLSOS, MOCHILAS Y FUNDAS;ñ\n");
		FileUtils.replaceInFile(file, "BOLSOS, MOCHILAS Y FUNDAS", "BOLSOS MOCHILAS Y FUNDAS");
		assertEquals("1;BOLSOS MOCHILAS Y FUNDAS;x\n2;BOLSOS MOCHILAS Y FUNDAS;ñ\n", read(file));
	}

	@Test
	public void simpleFileProcessorAppendsHeaderAndProcessedLines() throws Exception {
		SimpleFileProcessor p = new SimpleFileProcessor();
		// The first source line, cabecera, is expected to be replaced by HEADER, and omitir to
		// vanish because processLine returns null for it. Lines end in LF here and must come out
		// ending in CRLF.
		p.setSourceFileName(write("ventas.txt", "cabecera\nuno\nomitir\ndos\n").getPath());
		// The destination already holds a line, which shows that the processor appends to it
		// rather than overwriting it.
		File destination = write("destino.csv", "previo\r\n");
		p.setDestinationFileName(destination.getPath());
		p.setLineProcessor(new UpperLineProcessor());
		p.process();
		assertEquals("previo\r\n" + HEADER + "UNO\r\nDOS\r\n", read(destination));
	}

	@Test
	public void openCsvFileProcessorHandsTheFieldsOfEachLine() throws Exception {
		OpenCsvFileProcessor p = new OpenCsvFileProcessor();
		// The quoted field holds a comma, so it must reach processLine(String[]) as the single
		// field Local 1, Centro, and then be joined back with ;.
		p.setSourceFileName(write("ventas.csv", "local,unidades\n\"Local 1, Centro\",10\nLocal 2,20\n").getPath());
		File destination = write("destino.csv", "previo\r\n");
		p.setDestinationFileName(destination.getPath());
		p.setLineProcessor(new UpperLineProcessor());
		p.process();
		assertEquals("previo\r\n" + HEADER + "Local 1, Centro;10\r\nLocal 2;20\r\n", read(destination));
		// the source file is closed again: no descriptor of this process points at it
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().equals(new File(p.getSourceFileName()).getCanonicalPath()));
		}
	}

	@Test
	public void simpleFileNamingGivesPrefixTimestampAndExtension() {
		String name = new SimpleFileNaming("LAP_", "csv").generateName();
		// Passing name as the assertion message shows the generated name when the check fails. The
		// name must be the prefix, exactly 14 digits and .csv.
		assertTrue(name, name.matches("LAP_\\d{14}\\.csv"));
	}
}
