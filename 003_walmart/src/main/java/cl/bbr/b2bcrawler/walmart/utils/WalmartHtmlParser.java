/*
 * Pulls values out of HTML pages with the Jericho parser: the id of the first element carrying a
 * given class string, and the values of hidden input fields, either all of them keyed by name or
 * only those with one name. Each method parses its own input string, so no state is shared and
 * calls can come in any order.
 */
package cl.bbr.b2bcrawler.walmart.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.collections.map.MultiValueMap;

public class WalmartHtmlParser { 
    
    public static String getLinkJobStock(String content){
    	
    	Source source = new Source(content);
    	List<Element> lista = source.getAllElementsByClass("icon-cog mediumBlueIcon modifydrequestIcon");
    	for(Element e: lista){
    		System.out.println(e);
    	}
    	
    	// Only the first match's id is used; a page with no match yields null rather than an
    	// exception.
    	return lista.isEmpty() ? null : lista.get(0).getAttributeValue("id");
    }
    
    public static Map parseInventoryReportBuilder(String content){
        // The MultiValueMap decoration makes a repeated field name collect its values into a
        // collection instead of overwriting, so lookups return collections despite the declared
        // String type.
        Map<String, String> result = MultiValueMap.decorate(new HashMap<String, String>());
        Source source = new Source(content);
         List<Element> lista = source.getAllElements("input");
         for(Element e: lista){
             if("HIDDEN".equalsIgnoreCase(e.getAttributeValue("TYPE"))){
                 result.put(e.getAttributeValue("NAME"),e.getAttributeValue("VALUE"));
                 
             }
         }
        
        
        
        
        return result;
    }
    
    public static List<String> getHiddenField(String content, String name){
        List<String> result = new ArrayList<String>();
        Source source = new Source(content);
        List<Element> lista = source.getAllElements("input");
        for(Element e: lista){
             // Both the type and the name are compared ignoring case; values are added in document
             // order, and the list is empty when nothing matches.
             if("HIDDEN".equalsIgnoreCase(e.getAttributeValue("TYPE")) && e.getAttributeValue("NAME").equalsIgnoreCase(name)){
                 result.add(e.getAttributeValue("VALUE"));
             }
        }
        return result;
        
    }
    
    
}
