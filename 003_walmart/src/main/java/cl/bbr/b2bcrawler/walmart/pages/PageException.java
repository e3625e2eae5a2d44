/*
 * A CrawlerException subtype built only from a wrapped underlying cause.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import cl.bbr.b2bcrawler.exceptions.CrawlerException;

public class PageException extends CrawlerException {

	public PageException(Throwable cause) {
		super(cause);
	}
}
