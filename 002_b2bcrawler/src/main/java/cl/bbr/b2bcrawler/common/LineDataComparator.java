/*
 * Sorts LineData rows newest first by parsing each row's date text with the DateFormat given to
 * the constructor.
 */
package cl.bbr.b2bcrawler.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class LineDataComparator implements Comparator<LineData> {

	private DateFormat format;

	public LineDataComparator(DateFormat format) {
		this.format = format;
	}

	@Override
	public int compare(LineData lineData1, LineData lineData2) {

		try {
			Date fecha1 = format.parse(lineData1.getDate());
			Date fecha2 = format.parse(lineData2.getDate());

			// Comparing the second date to the first gives descending order, so a row with a later
			// date sorts ahead.
			return fecha2.compareTo(fecha1);

		} catch (ParseException e) {
			// One unparsable date stops the whole sort with an unchecked exception.
			throw new RuntimeException("Error al parsear fechas");
		}
	}
}
