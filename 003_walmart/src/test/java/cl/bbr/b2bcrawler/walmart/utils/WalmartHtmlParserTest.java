/*
 * Tests WalmartHtmlParser's readers of hidden form fields and of the job links in a status table
 * row, using fixed HTML snippets.
 */
package cl.bbr.b2bcrawler.walmart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;

public class WalmartHtmlParserTest {

	/**
	 * The snippet mixes upper- and lower-case tags, repeats a hidden name and adds a text input.
	 * This shows the case handling, the order of repeated values and that only hidden inputs
	 * count.
	 */
	private static final String FORM = "<form><INPUT TYPE=\"HIDDEN\" NAME=\"__VIEWSTATE\" VALUE=\"dDwtMTA4\">"
			+ "<input type=\"hidden\" name=\"Format\" value=\"1\"><input type=\"hidden\" name=\"Format\" value=\"4\">"
			+ "<input type=\"text\" name=\"Title\" value=\"Inventario\"></form>";

	@Test
	public void getHiddenFieldReadsOnlyHiddenInputsOfThatName() {
		// Asking for __viewstate finds __VIEWSTATE, so name matching ignores case. Title is a text
		// input and yields an empty list, not null.
		assertEquals(Arrays.asList("dDwtMTA4"), WalmartHtmlParser.getHiddenField(FORM, "__viewstate"));
		assertEquals(Arrays.asList("1", "4"), WalmartHtmlParser.getHiddenField(FORM, "Format"));
		assertEquals(Arrays.asList(), WalmartHtmlParser.getHiddenField(FORM, "Title"));
	}

	@Test
	public void parseInventoryReportBuilderKeepsEveryValueOfEachHiddenField() {
		// The map uses raw types. Each value is expected to be a Collection holding every value of
		// that name in page order, keyed by the name as written in the HTML.
		Map fields = WalmartHtmlParser.parseInventoryReportBuilder(FORM);
		assertEquals(Arrays.asList("1", "4"), Arrays.asList(((Collection) fields.get("Format")).toArray()));
		assertEquals(Arrays.asList("dDwtMTA4"), Arrays.asList(((Collection) fields.get("__VIEWSTATE")).toArray()));
		assertFalse(fields.containsKey("Title"));
	}

	@Test
	public void getLinkJobStockGivesTheFirstModifyRequestLink() {
		// The download icon comes first and must be skipped; of the two cog icons, the id of the
		// first is the one expected.
		String row = "<td><i class=\"icon-download-alt\" id=\"/rl_portal/download.aspx?jobid=7\"></i>"
				+ "<i class=\"icon-cog mediumBlueIcon modifydrequestIcon\" id=\"/decision_support/modify_request.aspx?jobid=7\"></i>"
				+ "<i class=\"icon-cog mediumBlueIcon modifydrequestIcon\" id=\"/decision_support/modify_request.aspx?jobid=8\"></i></td>";
		assertEquals("/decision_support/modify_request.aspx?jobid=7", WalmartHtmlParser.getLinkJobStock(row));
		// A row without a cog icon gives null.
		assertNull(WalmartHtmlParser.getLinkJobStock("<td><i class=\"icon-download-alt\" id=\"x\"></i></td>"));
	}
}
