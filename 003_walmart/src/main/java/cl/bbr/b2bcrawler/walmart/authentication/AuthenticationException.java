/*
 * A CrawlerException subtype that is built from a message text alone.
 */
package cl.bbr.b2bcrawler.walmart.authentication;

import cl.bbr.b2bcrawler.exceptions.CrawlerException;

public class AuthenticationException extends CrawlerException {

	public AuthenticationException(String message) {
		super(message);
	}
}
