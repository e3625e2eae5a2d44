/*
 * Fetches the site's start page through the shared client and keeps its HTML, which
 * WalmartAuthenticator searches to decide whether login worked.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import cl.bbr.b2bcrawler.common.SimpleGet;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;

public class HomePage extends Page  {

	private String htmlContent;
	private String targetUrl = "https://retaillink.wal-mart.com/new_home/";
	
	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public HomePage(DefaultHttpClient httpclient) {
		super(httpclient);
	}

	/**
	 * Replaces htmlContent with the body of targetUrl and wraps both client errors in
	 * PageException; when the request fails, htmlContent stays unchanged, which is null on a fresh
	 * page.
	 */
	public  void loadPage() throws PageException {
		try {
			SimpleGet sg = new SimpleGet(httpclient);
			this.htmlContent = sg.getHtmlContent(targetUrl);
		} catch (ClientProtocolException clientException) {
			throw new PageException(clientException);
		} catch (IOException ioException) {
			throw new PageException(ioException);
		}
	}

}
