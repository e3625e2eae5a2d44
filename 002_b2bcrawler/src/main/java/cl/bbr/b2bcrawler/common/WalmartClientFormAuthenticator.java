/*
 * Logs a shared DefaultHttpClient into a web portal through its form login, reads the
 * upload-history page, turns its table into LineData rows and fetches files through the portal's
 * download page. The caller sets all URLs, the login parameters, the verification token, the proxy
 * and the logger through setters before use. The session lives in the client's cookie store, so
 * downloads depend on cookies left by authenticate. retrieveHomeContent fills homeContent, which
 * isAuthenticated and parseLinkFiles read without making requests, and killSession requests the
 * logout URL.
 */
package cl.bbr.b2bcrawler.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.io.IOUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WalmartClientFormAuthenticator {

	/**
	 * Null until setLogger is called, yet each method that issues a request logs through it.
	 */
	private Logger logger;

	private DefaultHttpClient httpclient;

	// proxy params
	private boolean useProxy;
	private String proxyAddress;
	private int proxyPort;

	// login urls, params and tokens
	private String logonFormUrl;
	private String logonActionUrl;

	private String logoutActionUrl;
	private String setupLogonUrl;

	private String authenticationVerificationUrl;
	/**
	 * Substring whose presence in homeContent isAuthenticated takes as a sign of a logged-in
	 * session.
	 */
	private String authenticationVerificationToken;

	// post data

	private List<NameValuePair> logonNvps;

	// html content
	private String homeContent;

	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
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

	/**
	 * The list is stored as given, not copied. authenticate appends the hidden form fields to it,
	 * so it must be mutable, and each authenticate call adds another set of entries.
	 */
	public void setLogonNvps(List<NameValuePair> logonNvps) {
		this.logonNvps = logonNvps;
	}

	public String getSetupLogonUrl() {
		return setupLogonUrl;
	}

	public void setSetupLogonUrl(String setupLogonUrl) {
		this.setupLogonUrl = setupLogonUrl;
	}

	public String getHomeContent() {
		return homeContent;
	}

	public WalmartClientFormAuthenticator(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}

	private void printCookies() {
		SessionUtils.printAllCookies(httpclient, getLogger(), Level.DEBUG);
	}

	/**
	 * Reads the __VIEWSTATE and __EVENTVALIDATION inputs by element id and returns their value
	 * attributes. An id that is absent from the page is left out, so the map holds zero to two
	 * entries.
	 */
	private Map<String,String> parseHiddenFormFields(String content) {

		Map<String,String> m = new HashMap<String, String>();

		Source source = new Source(content);

		Element viewstate = source.getElementById("__VIEWSTATE");
		
		if (viewstate != null){
			m.put("__VIEWSTATE", viewstate.getAttributeValue("value"));
		}
		
		Element eventvalidation = source.getElementById("__EVENTVALIDATION");
		
		if (eventvalidation != null){
			m.put("__EVENTVALIDATION", eventvalidation.getAttributeValue("value"));
		}
		
		return m;
	}

	public void authenticate() throws ClientProtocolException, IOException {

		// Configuramos el proxy si corresponde

		if (useProxy) {
			// The proxy becomes the client's default route, so it stays in effect for every later
			// request made with this client.
			HttpHost proxy = new HttpHost(proxyAddress, proxyPort, "http");
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		// Hacemos un get de la página del login para obtener los campos
		// ocultos del formulario (__VIEWSTATE, __EVENTVALIDATION)
		HttpGet httpget = new HttpGet(logonFormUrl);

		HttpResponse response1 = httpclient.execute(httpget);
		HttpEntity entity1 = response1.getEntity();

		getLogger().debug("Login form get: " + response1.getStatusLine());

		String content1 = EntityUtils.toString(entity1);
		EntityUtils.consume(entity1);

		getLogger().debug(content1);
		getLogger().debug("-------------------------------");

		Map<String, String> map = parseHiddenFormFields(content1);

		getLogger().debug("Initial set of cookies:");

		printCookies();

		// Realiza el logon

		HttpPost httpost3 = new HttpPost(logonActionUrl);

		// Merges the hidden fields into the caller's logon parameters, so the POST sends back the
		// values the server put in the form.
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			logonNvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// Sent as a URL-encoded form body in UTF-8.
		httpost3.setEntity(new UrlEncodedFormEntity(logonNvps, Consts.UTF_8));

		HttpResponse response3 = httpclient.execute(httpost3);
		HttpEntity entity3 = response3.getEntity();

		getLogger().debug("Login form post: " + response3.getStatusLine());

		String content3 = EntityUtils.toString(entity3);
		EntityUtils.consume(entity3);

		getLogger().debug("Post logon cookies:");
		printCookies();

		getLogger().debug(content3);
		getLogger().debug("-------------------------------");

		// Llamamos al setup logon enviando las cookies actuales en la cabecera

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		Cookie siteCookie = null;
		// Builds a header such as "A=1; B=2; " from every cookie now stored, including any set by
		// the login response. With no cookies the header is empty.
		StringBuilder cadena = new StringBuilder();

		for (int i = 0; i < cookies.size(); i++) {
			siteCookie = cookies.get(i);

			cadena.append(siteCookie.getName() + "=" + siteCookie.getValue() + "; ");
		}
		
		HttpGet httget4 = new HttpGet(getSetupLogonUrl());
		httget4.setHeader("Cookie", cadena.toString());

		HttpResponse responseget = httpclient.execute(httget4);

		getLogger().debug("Post setup logon cookies:");
		printCookies();

		HttpEntity entityget = responseget.getEntity();
		// The setup page body is consumed unread, and the cookies it set stay in the client's
		// store for later calls.
		EntityUtils.consume(entityget);

	}

	/**
	 * Fetches the verification page and stores its full HTML in homeContent, replacing any earlier
	 * copy. isAuthenticated and parseLinkFiles work only on this stored text.
	 */
	public void retrieveHomeContent() throws ClientProtocolException, IOException {

		// GET the page to verify authentication. This page display the upload
		// history which will be parsed with jericho
		HttpGet httpGet = new HttpGet(authenticationVerificationUrl);

		HttpResponse response1 = httpclient.execute(httpGet);

		getLogger().debug(response1.getStatusLine());

		HttpEntity entity1 = response1.getEntity();

		String content = EntityUtils.toString(entity1);
		EntityUtils.consume(entity1);

		getLogger().debug(content);
		getLogger().debug("-------------------------------");

		homeContent = content;

	}

	public boolean isAuthenticated() {

		// Returns false before retrieveHomeContent has run, because homeContent is still null.
		if ((homeContent != null) && (homeContent.indexOf(authenticationVerificationToken) != -1)) {
			// autenticado
			return true;
		}

		return false;
	}

	/**
	 * Finds the first element with class status, then treats each child whose attribute text
	 * contains statusResultsText as a row with at least five cells. A nested tag in cell 0 holds
	 * the file name, cells 1 to 3 hold order number, date and status, and cell 4 holds the
	 * download icon. With no status element the list is empty.
	 */
	public List<LineData> parseLinkFiles() {

		List<LineData> result = new ArrayList<LineData>();

		Source source = new Source(homeContent);

		Element tablaEnc = source.getNextElementByClass(0, "status");

		if (tablaEnc != null) {

			List<Element> elementos = tablaEnc.getChildElements();

			for (Element e : elementos) {

				// The match is against the text of all attributes, not only class. Children
				// without the word, such as header rows, are skipped.
				if (e.getAttributes().toString().contains("statusResultsText")) {

					// es una línea de datos
					List<Element> linea = e.getChildElements();

					LineData data = new LineData();

					// filename
					Element fileTag = linea.get(0).getChildElements().get(0);
					data.setFileName(fileTag.getContent().toString());

					// order number
					data.setOrderNumber(linea.get(1).getContent().toString());

					// date
					data.setDate(linea.get(2).getContent().toString());

					// status
					data.setStatus(linea.get(3).getContent().toString());

					// download link
					Element downloadTag = linea.get(4);
					List<Element> dwnElements = downloadTag.getAllElementsByClass("icon-download-alt");

					// The link is the id attribute of the first icon-download-alt element, and
					// rows without one keep a null downloadLink.
					if ((dwnElements != null) && (!dwnElements.isEmpty())) {
						data.setDownloadLink(dwnElements.get(0).getAttributeValue("id"));
					}

					result.add(data);

				}

			}

			return result;

		} else {
			return result;
		}

	}

	/**
	 * Opens targetFile for writing, replacing its contents, and closes it in finally even when the
	 * download throws, so a failed download can leave a partial or empty file.
	 */
	public void downloadAndSaveToFile(String url, File targetFile) throws ClientProtocolException, IOException {

		getLogger().info("Comenzando descarga de archivo : " + url);
		OutputStream outputStream = null;

		try {

			outputStream = new FileOutputStream(targetFile);

			downloadFile(url, outputStream);

			getLogger().info("Descarga finalizada exitosamente");
		}

		finally {
			if (outputStream != null)
				outputStream.close();
		}
	}

	/**
	 * Makes two requests. The given url returns a page whose script holds the real path, and that
	 * path is fetched and its body copied into target, which the caller still owns and must close.
	 */
	public void downloadFile(String url, OutputStream target) throws ClientProtocolException, IOException {

		// seguimos el wizard de descarga para obtener el link bueno

		HttpGet httget = new HttpGet(url);

		HttpResponse response = httpclient.execute(httget);

		HttpEntity entity = response.getEntity();

		String content = EntityUtils.toString(entity);
		EntityUtils.consume(entity);

		getLogger().debug("P\u00e1gina de Descarga:");
		getLogger().debug(content);

		/**
		 * Descargando
		 */

		int index = content.indexOf("var loc = ");

		// When the marker is not found, an IOException is thrown and nothing is written to target.
		if (index > 0) {

			String realLink = content.substring(index);

			// The path runs from after the first double quote up to the closing quote and
			// semicolon. For var loc = "/dl/f.zip"; it is /dl/f.zip, which is then appended to
			// logonFormUrl.
			int beginIndex = realLink.indexOf("\"") + 1;
			int endIndex = realLink.indexOf("\";");

			realLink = logonFormUrl + realLink.substring(beginIndex, endIndex);

			getLogger().info("Download Link = " + realLink);

			httget = new HttpGet(realLink);
			response = httpclient.execute(httget);
			
			Header hlength = response.getFirstHeader("Content-Length");
			// A missing Content-Length gives size 0, which affects only the logged size.
			long size = hlength == null ? 0 : Long.valueOf(hlength.getValue());

			getLogger().info("Tama\u00f1o = " + readableFileSize(size));
			
			entity = response.getEntity();

			if (entity != null) {

				InputStream inputStream = entity.getContent();

				IOUtils.copy(inputStream, target);
			}
		} else {
			throw new IOException("No se encontr\u00f3 el enlace de descarga en la p\u00e1gina");
		}

	}

	/**
	 * Requests the logout URL and logs the cookies left afterwards; the client and its cookie
	 * store are not cleared here.
	 */
	public void killSession() throws ClientProtocolException, IOException {

		HttpGet httpGet = new HttpGet(logoutActionUrl);

		HttpResponse response1 = httpclient.execute(httpGet);

		getLogger().debug(response1.getStatusLine());

		HttpEntity entity1 = response1.getEntity();
		EntityUtils.consume(entity1);

		getLogger().debug("Logout cookies:");
		printCookies();

	}

	/**
	 * Picks the power of 1024 from the base-1024 logarithm. For 1536 the ratio is about 1.06,
	 * giving group 1 and 1536/1024 = 1.5, printed as "1.5 kB". Sizes of zero or less return "0".
	 */
	public static String readableFileSize(long size) {

		if (size <= 0)
			return "0";

		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };

		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

}
