/*
 * Logs a DefaultHttpClient into a web site through its HTML login form, checks that the session is
 * live, and logs it out again. Set the URLs, the verification token and the form fields through
 * the setters, then call authenticate, isAuthenticated and killSession in that order. All three
 * requests go through the same client, so its cookie store carries the session cookies from one
 * request to the next. main does this setup from a properties file and shuts the client's
 * connection manager down at the end.
 */
package cl.bbr.b2bcrawler.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ClientFormAuthenticator {

	
	
	/**
	 * Fetched with a GET before the form is posted, so any cookies the site sets on the form page
	 * are already in the cookie store when the credentials are sent.
	 */
	private String logonFormUrl = null;
	private String logonActionUrl = null;
	private String logoutActionUrl = null;
	private String authenticationVerificationUrl = null;
	/**
	 * isAuthenticated looks for this text in the verification page. It must be set before that
	 * call, because String.indexOf(null) throws NullPointerException.
	 */
	private String authenticationVerificationToken = null;
	/**
	 * Posted to logonActionUrl as a UTF-8 application/x-www-form-urlencoded body.
	 */
	private List <NameValuePair> logonNvps = null;

	/**
	 * Its cookie store holds the session. getHttpclient hands the same instance out so callers can
	 * reuse the logged-in session or shut it down.
	 */
	private DefaultHttpClient httpclient;
	


	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}

	
	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}

	public void setAuthenticationVerificationToken(String authenticationVerificationToken) {
		this.authenticationVerificationToken = authenticationVerificationToken;
	}

	public void setAuthenticationVerificationUrl(String authenticationVerificationUrl) {
		this.authenticationVerificationUrl = authenticationVerificationUrl;
	}

	public void setLogonActionUrl(String logonActionUrl) {
		this.logonActionUrl = logonActionUrl;
	}

	public void setLogonFormUrl(String logonFormUrl) {
		this.logonFormUrl = logonFormUrl;
	}

	public void setLogoutActionUrl(String logoutActionUrl) {
		this.logoutActionUrl = logoutActionUrl;
	}

	public void setLogonNvps(List<NameValuePair> logonNvps) {
		this.logonNvps = logonNvps;
	}

	

	public ClientFormAuthenticator(DefaultHttpClient httpclient) {
		super();
		this.httpclient = httpclient;
	}

	/**
	 * Expects exactly one argument, the path of a properties file. Any key missing from the file
	 * reaches its setter as null, and the request that uses that value then fails.
	 */
	public static void main(String[] args) throws Exception {
		
		if ((args == null) || (args.length != 1)) {
			throw new Exception("Usage: ClientFormAuthenticator config_properties_file");
		}
		
		ClientFormAuthenticator c = new ClientFormAuthenticator(new DefaultHttpClient());
		
		// Aca hay que cargar todas las variables
		Properties properties = new Properties();
		FileInputStream file = new FileInputStream(args[0]);
		properties.load(file);
		file.close();
		
		c.setLogonFormUrl(properties.getProperty("logon.url.form"));
		c.setLogonActionUrl(properties.getProperty("logon.url.action"));
		c.setAuthenticationVerificationUrl(properties.getProperty("auth.verif.url"));
		c.setAuthenticationVerificationToken(properties.getProperty("auth.verif.token"));
		c.setLogoutActionUrl(properties.getProperty("logout.url.action"));
		// logon.params is written as a query string. For example, "logid=a&password=b" parses into
		// two decoded name/value pairs.
		c.setLogonNvps(URLEncodedUtils.parse(properties.getProperty("logon.params"), Consts.UTF_8));
		
		c.authenticate();
		
		
		
		
		System.out.println("Autenticado? : "+c.isAuthenticated());
		
		c.killSession();
		
		// Runs only if every earlier step returned without throwing.
		c.getHttpclient().getConnectionManager().shutdown();
		

	}

	
	/**
	 * Does not check either status code; isAuthenticated is the only check of success. Each
	 * response body is consumed so the client's connection is released before the next request on
	 * it.
	 */
	public void authenticate() throws ClientProtocolException, IOException
	{
		HttpGet httpget = new HttpGet(logonFormUrl);
		
		HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();

        System.out.println("Login form get: " + response.getStatusLine());
        EntityUtils.consume(entity);

        System.out.println("Initial set of cookies:");
        List <Cookie> cookies = httpclient.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                System.out.println("- " + cookies.get(i).toString());
            }
        }

        		
		HttpPost httpost = new HttpPost(logonActionUrl);
        
        httpost.setEntity(new UrlEncodedFormEntity(logonNvps, Consts.UTF_8));

        response = httpclient.execute(httpost);
        entity = response.getEntity();

        System.out.println("Login form get: " + response.getStatusLine());
        EntityUtils.consume(entity);

        System.out.println("Post logon cookies:");
        cookies = httpclient.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                System.out.println("- " + cookies.get(i).toString());
            }
        }
        		
        		
				
		
	}
	
	
	/**
	 * Reads the whole body of the verification page. The charset comes from the response's
	 * Content-Type, and EntityUtils falls back to ISO-8859-1 when none is given. Returns true if
	 * the token appears anywhere in the body. For example, with the token "Ordenes de Compra", a
	 * menu page that contains that phrase yields true, and a login page without it yields false.
	 */
	public boolean isAuthenticated() throws ClientProtocolException, IOException
	{
		HttpGet httpGet = new HttpGet(authenticationVerificationUrl);
		
		
		HttpResponse response = httpclient.execute(httpGet);
		System.out.println(response.getStatusLine());
		HttpEntity entity = response.getEntity();
		String content = EntityUtils.toString(entity);
		EntityUtils.consume(entity);
		

		if (content.indexOf(authenticationVerificationToken)!=-1)
			return true;
		else
			return false;

	}
	
	/**
	 * Sends a GET to the logout URL and prints the cookies still held afterwards. The local cookie
	 * store is not cleared here, so the printout shows what the server's response left in place.
	 */
	public void killSession() throws ClientProtocolException, IOException
	{
		HttpGet httpGet = new HttpGet(logoutActionUrl);
		
		
		HttpResponse response = httpclient.execute(httpGet);
		System.out.println(response.getStatusLine());
		HttpEntity entity = response.getEntity();
		
		EntityUtils.consume(entity);

		System.out.println("Logout cookies:");
		List <Cookie> cookies = httpclient.getCookieStore().getCookies();
		if (cookies.isEmpty()) {
			System.out.println("None");
		} else {
			for (int i = 0; i < cookies.size(); i++) {
				System.out.println("- " + cookies.get(i).toString());
			}
		}

		
		
		
	}
	

}
