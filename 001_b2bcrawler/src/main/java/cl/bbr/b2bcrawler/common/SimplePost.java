/*
 * Sends one URL-encoded form POST through an HTTP client supplied by the caller, logs the URL and
 * status line, and discards the response body. The URL and the form fields must be set through the
 * setters before doPost is called.
 */
package cl.bbr.b2bcrawler.common;

import java.io.IOException;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SimplePost {


	private DefaultHttpClient httpclient;
	private List <NameValuePair> nvps; 
	private String postUrl;


	public void setNvps(List<NameValuePair> nvps) {
		this.nvps = nvps;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}


	public SimplePost(DefaultHttpClient httpclient) {
		super();
		this.httpclient = httpclient;
		
	}
	 
	
	public void doPost() throws ClientProtocolException, IOException{
		
		System.out.println("POST url: "+postUrl);
		
		HttpPost httpost = new HttpPost(postUrl);
		// The form fields are encoded as UTF-8, and nvps is not checked for null here.
		httpost.setEntity(new UrlEncodedFormEntity(nvps, Consts.UTF_8));
		HttpResponse response = httpclient.execute(httpost);

		System.out.println("Post: " + response.getStatusLine());
		
		// Consuming the entity frees the connection so the shared client can reuse it.
		EntityUtils.consume(response.getEntity());
	}


}
