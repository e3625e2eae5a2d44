/*
 * Downloads one file from a local web server to a fixed Windows path. It needs that server running
 * and the target directory in place.
 */
package cl.bbr.b2bcrawler.common;

import junit.framework.TestCase;

import org.apache.http.impl.client.DefaultHttpClient;

public class TestFileDownloader extends TestCase {

	
	public void testDownloadFile() throws Exception {
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		FileDownloader fd = new FileDownloader(httpclient);
		
		fd.setDestinationFileName("C://tmp//ventas-retailer-a.csv");
		fd.setSourceFilenameUrl("http://localhost/downloads/VENTA_INVENTARIO_DATOFUENTE.CSV");
		
		fd.downloadFile();
		
		
		
	}
	
}
