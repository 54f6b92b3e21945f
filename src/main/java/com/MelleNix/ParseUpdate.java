/*
 * Parses an update description string with SAX inside the constructor and keeps three values: the
 * value attribute of a version element as the version code, and the target and log attributes of
 * an item element as the address and change log. The getters only return what parsing found. On
 * any error the exception is printed and the fields keep whatever was set before it, null or 0.
 */
package com.MelleNix;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析xml文档（分析新版本功能）
public class ParseUpdate {
	private String url;//目标
	private int versionCode;//版本号
	private String log;//日志
	public ParseUpdate(String str)
	{
		try {  
            // 初始化一个SAX解析器  
            ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes());   
            SAXParserFactory spfactory = SAXParserFactory.newInstance();   
            spfactory.setNamespaceAware(true);
            // External general and parameter entities are not included, so the parser does not
            // load outside resources that the document names.
            spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spfactory.newSAXParser();   
            parser.parse(is, new EventHandler());
        } catch (Exception e) {  
        	e.printStackTrace();
        }
	}
	 class EventHandler extends DefaultHandler {
	        @Override
	        public void startElement(String uri, String localName, String qName,
	                Attributes attributes) throws SAXException {
	            // localName is filled because the factory is namespace aware, and matching ignores
	            // case. When several item elements appear, the last one wins. A literal backslash
	            // followed by n in log becomes a real line break, and a missing log attribute
	            // throws inside replace, which ends the parse.
	            if (localName.equalsIgnoreCase("version"))
	            	versionCode=Integer.parseInt(attributes.getValue("value"));
	            else if(localName.equalsIgnoreCase("item"))
	            {
	            	url=attributes.getValue("target");
	            	log=attributes.getValue("log").replace("\\n", "\n");
	            }
	            super.startElement(uri, localName, qName, attributes);
	        }

	        
	    }
	 public String getUrl()
	 {
		 return url;
	 }
	 public int getVersionCode()
	 {
		 return versionCode;
	 }
	 public String getLog()
	 {
		 return log;
	 }
	
}
