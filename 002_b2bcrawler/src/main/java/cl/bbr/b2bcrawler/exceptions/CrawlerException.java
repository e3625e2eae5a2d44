/*
 * Checked exception type offering the four usual constructor forms, each passing its arguments
 * straight to Exception.
 */
package cl.bbr.b2bcrawler.exceptions;

public class CrawlerException extends Exception {
	public CrawlerException() {
		super();
	}

	public CrawlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CrawlerException(String message) {
		super(message);
	}

	public CrawlerException(Throwable cause) {
		super(cause);
	}
}
