/*
 * Builds file names from the current local time. generateName formats it as yyyyMMddHHmmss. It
 * prepends prefix and appends a dot plus extension, each only when it is non-null, then stores the
 * result and returns it. getGeneratedName returns that stored name, or null before the first call.
 */
package cl.bbr.b2bcrawler.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleFileNaming {

	private String prefix=null;
	private String extension=null;
	private String generatedName;
	
	public String getGeneratedName() {
		return generatedName;
	}
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public SimpleFileNaming() {
	}
	
	public SimpleFileNaming(String prefix, String extension) {
		super();
		this.prefix = prefix;
		this.extension = extension;
	}
	
	/**
	 * With prefix LAP_ and extension csv the result is LAP_, the 14 timestamp digits, then .csv.
	 * Two calls within the same second yield the same name.
	 */
	public String generateName() {
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        this.generatedName=df.format(new Date());
        if (prefix!=null) {
        	generatedName=prefix+generatedName;
        }
        if (extension != null) {
        	generatedName=generatedName+"."+extension;
        }
        
        return generatedName;
	}

	

}
