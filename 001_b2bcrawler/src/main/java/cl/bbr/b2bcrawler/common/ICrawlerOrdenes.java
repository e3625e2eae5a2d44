/*
 * Contract for a crawler that is given a login and a password, is set up with init, and is run
 * with crawl.
 */
package cl.bbr.b2bcrawler.common;

import cl.bbr.b2bcrawler.exceptions.CrawlerException;

public interface ICrawlerOrdenes {
	
	void init();
	
	void crawl() throws CrawlerException ;
	
	void setPassword(String password);
	
	void setLogin(String login);
}
