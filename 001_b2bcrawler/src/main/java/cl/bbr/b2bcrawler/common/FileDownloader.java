/*
 * Streams the body of one HTTP GET into a local file through a supplied DefaultHttpClient, so the
 * request carries whatever session cookies that client already holds. Set the source URL and the
 * destination path before calling downloadFile.
 */
package cl.bbr.b2bcrawler.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileDownloader {

	
	private DefaultHttpClient httpclient;
	private String destinationFileName;
	private String sourceFilenameUrl;
	
	public void setDestinationFileName(String destinationFileName) {
		this.destinationFileName = destinationFileName;
	}


	public void setSourceFilenameUrl(String sourceFilenameUrl) {
		this.sourceFilenameUrl = sourceFilenameUrl;
	}


	public FileDownloader(DefaultHttpClient httpclient) {
		super();
		this.httpclient = httpclient;
	}

	
	
	/**
	 * The body is copied in 1024-byte chunks until read returns -1. The status code is not
	 * checked, so whatever body the server sends is written, and an existing file at the path is
	 * overwritten.
	 */
	public void downloadFile() throws ClientProtocolException, IOException {
		        
		
		HttpGet httpGet = new HttpGet(sourceFilenameUrl);
		HttpResponse response = httpclient.execute(httpGet);
		
		// Importante leer todo el stream con el getContent
		HttpEntity entity = response.getEntity();
		
		
        InputStream entrada = entity.getContent();
       
        
        File f = new File(this.destinationFileName);

        OutputStream salida = null;
        try {
            salida = new FileOutputStream(f);
               
            int len;
            byte[]buf = new byte[1024];
            while((len=entrada.read(buf))>0)
            {
            	salida.write(buf, 0, len);
            }
        } finally {
            if (salida != null) {
                salida.close();
            }
            entrada.close();
        }
		
        EntityUtils.consume(entity);
	}
}
