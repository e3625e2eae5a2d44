/*
 * Tests for the SessionUtils cookie helpers. The two underscore-prefixed methods are skipped by
 * JUnit 3. Those methods fetch a login page so the client holds cookies, then print them all or
 * read JSESSIONID by name. The one enabled test checks parseJSessionID offline.
 */
package cl.bbr.b2bcrawler.common;

import junit.framework.TestCase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TestSessionUtils extends TestCase {

	
	public void _testPrintAllCookies() throws Exception {
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpGet httpGet = new HttpGet("http://b2b.retailer-a.example/ecommerce/access/login.do");
		
		HttpResponse response = httpclient.execute(httpGet);
		HttpEntity entity = response.getEntity();
		
		EntityUtils.consume(entity);

		SessionUtils.printAllCookies(httpclient);
		
		// Releases the client's connections once the check is done.
		httpclient.getConnectionManager().shutdown();

		
	}

	public void _testGetCookieByName() throws Exception {
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpGet httpGet = new HttpGet("http://b2b.retailer-a.example/ecommerce/access/login.do");
		
		HttpResponse response = httpclient.execute(httpGet);
		HttpEntity entity = response.getEntity();
		
		EntityUtils.consume(entity);

		String jsessionid =SessionUtils.getCookieValueByName("JSESSIONID",  httpclient);
		System.out.println("JSESSIONID: "+jsessionid);
		// Fails if the page set no cookie named JSESSIONID.
		assertNotNull(jsessionid);
		
		httpclient.getConnectionManager().shutdown();

		
	}

	/**
	 * The expected values show the rule: "0000NBdHlpENLlOwow5ITXVtm1v:12mbq2ivv" yields the text
	 * between the leading "0000" and the first colon.
	 */
	public void testParseJSessionID() {
		assertEquals("NBdHlpENLlOwow5ITXVtm1v",SessionUtils.parseJSessionID("0000NBdHlpENLlOwow5ITXVtm1v:12mbq2ivv"));
		assertEquals("itqYWt2nalsC_zpDjj_Gx6U",SessionUtils.parseJSessionID("0000itqYWt2nalsC_zpDjj_Gx6U:12mbq2ivv"));
	}
	
}
