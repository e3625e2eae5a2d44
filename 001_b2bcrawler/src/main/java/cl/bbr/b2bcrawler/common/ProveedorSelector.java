/*
 * Posts a set of form fields to one URL through a DefaultHttpClient that is shared with other
 * helpers. The request goes out with the session cookies that client already holds. The response
 * body is thrown away, so the call matters only for its effect on the server-side session. Set
 * selectActionUrl and selectNvps before calling selectProveedor.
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

public class ProveedorSelector {
	
	
	private DefaultHttpClient httpclient;


	private List <NameValuePair> selectNvps;
	private String selectActionUrl;

	
	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}


	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}


	public String getSelectActionUrl() {
		return selectActionUrl;
	}


	public void setSelectActionUrl(String selectActionUrl) {
		this.selectActionUrl = selectActionUrl;
	}


	public List<NameValuePair> getSelectNvps() {
		return selectNvps;
	}


	public void setSelectNvps(List<NameValuePair> selectNvps) {
		this.selectNvps = selectNvps;
	}


	public ProveedorSelector(DefaultHttpClient httpclient) {
		super();
		this.httpclient = httpclient;
		
	}

	/**
	 * Encodes selectNvps as a UTF-8 form body. The status code is not checked, so only transport
	 * errors surface, as exceptions.
	 */
	public void selectProveedor() throws ClientProtocolException, IOException
	{
		HttpPost httpost = new HttpPost(selectActionUrl);
        
        httpost.setEntity(new UrlEncodedFormEntity(this.selectNvps, Consts.UTF_8));

        HttpResponse response = httpclient.execute(httpost);
        HttpEntity entity = response.getEntity();
        
        // Consuming the body releases the connection, so the shared client can be used for the
        // next request.
        EntityUtils.consume(entity);

        
	}
	
	
	
}
