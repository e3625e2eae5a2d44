/*
 * Static helpers that read the cookie store of a DefaultHttpClient. They dump every cookie to
 * standard output or to a log4j logger at a chosen level, look up one cookie value by name, and
 * cut a session id out of a token string. None of them change the store.
 */
package cl.bbr.b2bcrawler.common;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SessionUtils {

	public static void printAllCookies(DefaultHttpClient httpclient) {

		System.out.println("-----------------------------------------------");
		System.out.println("                Printing cookies               ");
		System.out.println("-----------------------------------------------");

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();

		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				System.out.println(i + ": " + cookies.get(i).toString());
			}
		} else {
			System.out.println("-----------------None--------------------------");
		}

		System.out.println("-----------------------------------------------");
	}

	/**
	 * Uses the same banner-and-index layout as the stdout version, but each line goes through
	 * log.log at the given level, so nothing appears when that level is disabled.
	 */
	public static void printAllCookies(DefaultHttpClient httpclient, Logger log, Level level) {

		log.log(level, "-----------------------------------------------");
		log.log(level, "                Printing cookies               ");
		log.log(level, "-----------------------------------------------");

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();

		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				log.log(level, i + ": " + cookies.get(i).toString());
			}
		} else {
			log.log(level, "-----------------None--------------------------");
		}

		log.log(level, "-----------------------------------------------");
		

	}

	/**
	 * Returns the value of the first cookie whose name equals cookieName exactly, or null when the
	 * store is empty or no name matches.
	 */
	public static String getCookieValueByName(String cookieName, DefaultHttpClient httpclient) {

		String cookieValue = null;

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();

		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {

				if (cookies.get(i).getName().equals(cookieName))
					return cookies.get(i).getValue();
			}
		} else {
			return cookieValue;
		}

		return cookieValue;
	}

	public static String parseJSessionID(String token) {



		// Keeps the text before the first colon and drops its first four characters, so
		// "abcdXYZ:rest" yields "XYZ". With no colon, or fewer than four characters before it,
		// substring throws StringIndexOutOfBoundsException.
		String jsessionid = token.substring(0, token.indexOf(":")).substring(4);

		System.out.println("JSESSIONID:" + jsessionid);

		return jsessionid;

	}

}
