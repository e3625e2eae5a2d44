/*
 * Contract for a crawler that fetches data for a closing date, processes the fetched file for that
 * date, and reports the crawled file's name.
 */
package cl.bbr.b2bcrawler.common;

import cl.bbr.b2bcrawler.exceptions.CrawlerException;

import java.util.Date;

public interface ICrawlerVentas {
	
	void init();
	
	
	void crawl(Date fechaCierre) throws CrawlerException ;

	void processFile(Date fechaCierre);


	String getCrawledFileName();
	
	void setPassword(String password);
}
