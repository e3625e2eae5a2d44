/*
 * Line-based counterpart of the CSV processor: process reads the source with
 * BufferedReader.readLine and replaces the first line with the fixed header. It passes each later
 * line, unsplit, to the configured LineProcessor and appends any non-null result to the
 * destination. All three properties must be set before process is called. The destination is
 * opened for appending, so rerunning on the same file duplicates the header and the rows.
 */
package cl.bbr.b2bcrawler.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SimpleFileProcessor {
	
	private String sourceFileName;
	private String destinationFileName;
	private LineProcessor lineProcessor;
	
	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public String getDestinationFileName() {
		return destinationFileName;
	}

	public void setDestinationFileName(String destinationFileName) {
		this.destinationFileName = destinationFileName;
	}

	public LineProcessor getLineProcessor() {
		return lineProcessor;
	}

	public void setLineProcessor(LineProcessor lineProcessor) {
		this.lineProcessor = lineProcessor;
	}

	public void process() throws IOException {
	
		System.out.println("Archivo Fuente: " + getSourceFileName());
		File sourceFile = new File(getSourceFileName());
		BufferedReader reader = null; 
		Writer out = null;
		File destinationFile = new File(getDestinationFileName());
		System.out.println("Archivo Destino: " + getDestinationFileName() );
		int i=0;
		String line = null;
		String newLine = null;
	
		try {
			reader = new BufferedReader(new FileReader(sourceFile));
			// Append mode keeps whatever the destination already holds.
			out = new BufferedWriter(new FileWriter(destinationFile,true));
			
			
			// readLine strips the line terminator, so the LineProcessor has to add LINESEPARATOR
			// itself or output lines run together.
			while ((line = reader.readLine()) != null) {
				i++;
				// the source header row is replaced by the fixed output header
				if (i==1) {
					out.append("tienda;fecha;tipoLocal;skub2b;skusaxoline;local;descripcionlocal;departamento;categoria1;categoria2;unidadesVendidas;ventaValorizada;stockUnidades;stockPesos;"+ LineProcessor.LINESEPARATOR);
					continue;
				}
				
				// Null from the processor drops the line, and any other text is written exactly as
				// returned.
				newLine = lineProcessor.processLine(line);
				if(newLine != null) { 
					out.append(newLine); 
				}
								
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is printed, then rethrown so the caller sees the failure.
			throw e;
		} finally {
			// Close failures are printed but not rethrown, so they cannot hide an exception from
			// the try block.
			try {
				if(reader != null) {
					reader.close();
				}
				if(out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
