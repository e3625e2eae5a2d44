/*
 * Base class for turning one source row into one output line. The file processors call processLine
 * on each row and append whatever non-null text it returns, so an override must add its own
 * SEPARATOR and LINESEPARATOR or return null to drop the row.
 */
package cl.bbr.b2bcrawler.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LineProcessor {
	
	protected static final String SEPARATOR = ";";
	protected static final String LINESEPARATOR = "\r\n";

	protected static final int CODIGO_RETAIL_PARIS=1;
	protected static final int CODIGO_RETAIL_LAPOLAR=2;
	protected static final int CODIGO_RETAIL_RIPLEY=3;
	protected static final int CODIGO_RETAIL_HITES=4;
	protected static final int CODIGO_RETAIL_FALABELLA=5;
	
	private Date fecha;

	/**
	 * setFecha must be called first, because fecha is formatted directly as two-digit day,
	 * two-digit month and four-digit year, joined by slashes.
	 */
	public String getFecha() {
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    	return df.format(fecha);
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	
	/**
	 * The default passes the text row through unchanged, so the output line carries no line
	 * separator unless an override adds one.
	 */
	public String processLine(String line) {
		
		return line;
		
	}
	public String processLine(String[] line) {
		
		return line.toString();
		
	}
}
