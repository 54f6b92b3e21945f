/*
 * Loads a settings file as text and extracts values from its Item elements. getXml returns the
 * file's bytes as a String. parseXml walks that XML with an Android pull parser, passing each
 * start tag to startElement and each text node to characters. The server, port, username,
 * password, domain, information and remember attributes of an Item overwrite the public fields,
 * and absent ones leave the defaults in place.
 */
package com.MelleNix;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml配置文件取参参数
 */
public class ConfigXml {

	/**
	 * Defaults stay in place when no Item attribute supplies a value, so callers see empty strings
	 * rather than null.
	 */
	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String domain = "";
	public String information = "";
	/**
	 * Set to each start tag's name and cleared again on each text node.
	 */
	private String key = null;
	public boolean rememberPassword = false;
	

	    
	/**
	 * Uses a single read into a 10240-byte buffer, so at most that many bytes are kept, and
	 * decodes them with the platform default charset. A missing file ends in the catch and returns
	 * null. So does an empty one, because read gives -1 and the array size becomes negative.
	 */
	public String getXml(String path) throws IOException {

		String xmlstr = null;
		
		try {
			File Configfile = new File(path);
			InputStream Configfilestream = new FileInputStream(Configfile);

	 		ByteBuffer pInBuffer = ByteBuffer.allocate(10240);
			pInBuffer.position(0);
			int datalength = Configfilestream.read(pInBuffer.array(), pInBuffer.position(), 10240);
			Configfilestream.close();
			pInBuffer.position(0);
			byte[] bdata = new byte[datalength];
			pInBuffer.get(bdata, 0, datalength);
			xmlstr = new String(bdata);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return xmlstr;
	}

 
	/**
 	 * 解析配置xml，读取Item节点的属性
 	 */
 	public void parseXml(String info) 
 	{
	 	// info must not be null: getBytes runs outside the try, so a null result from getXml
	 	// throws here.
	 	ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(info.getBytes());

	   	try {
		   	InputStreamReader tInputStreamReader = new InputStreamReader(
				   tInputStringStream);
		   	
		   	XmlPullParser parser=Xml.newPullParser();
		   	boolean endXml=false;
		   	parser.setInput(tInputStreamReader);
		   	
		   	while(!endXml){
		   		int eventType=parser.next();
		   		switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					Log.d("KXmlParser","起始节点："+parser.getName());
					break;
					
		   		case XmlPullParser.END_DOCUMENT:
					endXml=true;
					break;
					
		   		case XmlPullParser.START_TAG:
		   			startElement(parser);
		   			break;
		   			
		   		case XmlPullParser.TEXT:
		   			characters(parser);
		   			break;
		   		}
		   	} 
	   } catch (Exception e) { 
	   	// 解析出错时保留已读取的值
	   }
	}
 	/**
 	 * Each matching attribute replaces its field, so a later Item or a repeated attribute wins.
 	 * remember becomes true only for "true" in any letter case: "TRUE" gives true and "yes" gives
 	 * false.
 	 */
 	public void startElement(XmlPullParser parser) throws Exception {

 		String xmlName=parser.getName();
 		key=xmlName;
 		if (key.equals("Item")) {
 			int count =parser.getAttributeCount();
 			
 				Log.d("KXmlParser","count" + count);
 				for (int i=0;i<count;i++){
 					String AttributeName=parser.getAttributeName(i);
 				
 					if (AttributeName.equals("server")) 
 					{
 						server= parser.getAttributeValue(i);
 					}
 					else if(AttributeName.equals("port"))
 					{
 						port= parser.getAttributeValue(i);
 					}
 					else if(AttributeName.equals("username"))
 					{
 						username= parser.getAttributeValue(i);
 					}
 					else if(AttributeName.equals("password"))
 					{
 						password= parser.getAttributeValue(i);
 					}
 					else if(AttributeName.equals("domain"))
 					{
 						domain= parser.getAttributeValue(i);
 					}	
 					else if(AttributeName.equals("information"))
 					{
 						information= parser.getAttributeValue(i);
 					}
 					else if(AttributeName.equals("remember"))
 					{
 						String remember= parser.getAttributeValue(i);
 						
 						if(remember.equalsIgnoreCase("true"))
 						{
 							rememberPassword = true;
 						}
 						else
 						{
 							rememberPassword = false;
 						}
 						
 					}

 				}
 		}
 	}	
 
 	public void endElement(XmlPullParser parser) {
	
 	}
 	public void characters(XmlPullParser parser) {
 		
 	 	String xmlText=parser.getText();
 	 	Log.d("ConfigXml",xmlText);
 	 	key = null;
 	}
}
