package cl.bbr.b2bcrawler.common;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class SessionUtils {

	public static void printAllCookies(DefaultHttpClient httpclient)
	{
		System.out.println("-----------------------------------------------");
		System.out.println("                Printing cookies               ");
		System.out.println("-----------------------------------------------");

		List <Cookie> cookies = httpclient.getCookieStore().getCookies();
		cookies = httpclient.getCookieStore().getCookies();
		if (cookies.isEmpty()) {
			System.out.println("None");
		} else {
			for (int i = 0; i < cookies.size(); i++) {
				System.out.println(i+": " + cookies.get(i).toString());
			}
		}
				
	}	

	public static String getCookieValueByName(String cookieName, DefaultHttpClient httpclient)
	{
		String cookieValue = null;
		List <Cookie> cookies = httpclient.getCookieStore().getCookies();
		cookies = httpclient.getCookieStore().getCookies();
		if (cookies.isEmpty()) {
		} else {
			for (int i = 0; i < cookies.size(); i++) {
				if (cookies.get(i).getName().equals(cookieName))
					return cookies.get(i).getValue();
			}
		}
		
		return cookieValue;
				
	}

	
	// Se espera un token en formato 0000<sessionid>:<sufijo>
	// y el valor de retorno es <sessionid>
	public static String parseJSessionID(String token){
		String jsessionid = null;
		
		jsessionid = token.substring(0, token.indexOf(":"));
		jsessionid = jsessionid.substring(4);
		
		System.out.println("JSESSIONID:"+jsessionid);
		return jsessionid;
	}


	
	
}
