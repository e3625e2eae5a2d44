/*
 * Fetches a page's body as a String through a shared DefaultHttpClient, so pages behind a
 * logged-in session can be read and parsed.
 */
package cl.bbr.b2bcrawler.common;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SimpleGet {


	private DefaultHttpClient httpclient;
	private List <NameValuePair> nvps; 

	
	


	public List<NameValuePair> getNvps() {
		return nvps;
	}

	public void setNvps(List<NameValuePair> nvps) {
		this.nvps = nvps;
	}


	public SimpleGet(DefaultHttpClient httpclient) {
		super();
		this.httpclient = httpclient;
		
	}
	 
	
	/**
	 * Spaces after the first '?' become '+' before the request is sent. For example, "a.do?q=x y"
	 * becomes "a.do?q=x+y". Text after a second '?' is not kept in the rebuilt URL. Spaces before
	 * the '?' are left as they are, and HttpGet throws IllegalArgumentException for them.
	 */
	public String getHtmlContent(String url) throws ClientProtocolException, IOException{
		
		String[] arr = url.split("\\?");
		if (arr.length>1)
			url = arr[0]+"?"+arr[1].replace(" ", "+");
		
		System.out.println("GET url: "+url);
		
				
			
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpget);

		HttpEntity entity = response.getEntity();
		
		
		
		// Los encondings deberian ser propios de cada proyecto
		String content = EntityUtils.toString(entity,"ISO-8859-1");
		
		System.out.println("Get: " + response.getStatusLine());
		
		EntityUtils.consume(entity);
		
		
		return content;
	}
	
	


}
