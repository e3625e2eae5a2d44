package cl.bbr.b2bcrawler.common;

import java.security.GeneralSecurityException;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.DefaultHttpClient;

// Solo para portales con certificado autofirmado; el certificado debe nombrar al host del portal
public class WebClientDevWrapper {

	public static void wrapClient(DefaultHttpClient httpclient) throws GeneralSecurityException {
		
		// Self-signed certificates are accepted besides those the default trust store accepts, but
		// the host name must still match the certificate.
		SSLSocketFactory ssf = new SSLSocketFactory(new TrustSelfSignedStrategy(), SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		
		// Replaces the https scheme on port 443 for this client's connection manager only.
		httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, ssf));
	}
}
