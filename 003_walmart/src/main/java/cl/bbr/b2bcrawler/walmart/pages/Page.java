/*
 * Base for the page classes, holding the HTTP client each subclass uses so their requests share
 * one cookie session.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class Page {
	
	protected DefaultHttpClient httpclient;
	
	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}

	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}

	public Page(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}
}
