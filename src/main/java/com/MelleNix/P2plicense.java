/*
 * Asks StreamData.LicenseServer for a licence and returns the integer in the value attribute of
 * the response's Result element. Getp2pLicense RC4-encrypts the user name, password, device ID,
 * server address and port under decode_key, Base64-encodes each and adds them as query parameters.
 * BeginToDown performs the GET and buffers the whole body, and parseXml scans it for a non-zero
 * Result value. Every failure path ends in 0, so 0 stands for both no licence value and an error.
 */
package com.MelleNix;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;

import encode.Base64;
import encode.RC4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;

public class P2plicense {
	static final String decode_key = "RC4_KEY_PLACEHOLDER";
	 public static HttpURLConnection c0 = null;
	 public static InputStream is=null;
	 /**
	  * Name of the last start tag seen; startElement overwrites it on each call.
	  */
	 private static String key=null;
     /**
      * Needs StreamData.mContext and the StreamData strings set beforehand; a null among them
      * throws, is caught and yields 0. For example, a body of <Result value="5"/> makes this
      * return 5.
      */
     public static  int Getp2pLicense(){
    	 int length=0;
    	 try{
    		 TelephonyManager mTelephonyMgr = (TelephonyManager) StreamData.mContext.getSystemService(Context.TELEPHONY_SERVICE); 
             String imei = mTelephonyMgr .getDeviceId();      
               String url_full = StreamData.LicenseServer + "/list.aspx?s=";
    	       // Each field goes through its own getRC4 call, which builds a new RC4 instance and
    	       // sets the key again, so every parameter is encrypted from a freshly keyed state.
    	       url_full += Base64.encode(getRC4(StreamData.UserName.getBytes(), decode_key));
    	       url_full += "&v=" + Base64.encode(getRC4(StreamData.Password.getBytes(), decode_key));
    	       url_full += "&i=" + Base64.encode(getRC4(imei.getBytes(), decode_key));
    	       url_full += "&u=" + Base64.encode(getRC4(StreamData.ServerAddress.getBytes(), decode_key));
    	       url_full += "&d=" + Base64.encode(getRC4(StreamData.PORT.getBytes(), decode_key));
    	       length = parseXml(BeginToDown(url_full));  
    	 } catch (Exception e) {
            
             e.printStackTrace();
             length=0;
         } 
    	 return length;
     }
/**
 * Any failure inside RC4 is swallowed and gives null, as does a null key.
 */
private static byte[] getRC4(byte[] contenx, String key) {
		byte[] value = null;
		if (key != null) {
			try {
				RC4 temprc4 = new RC4();
				temprc4.setKey(key.getBytes());
				value = temprc4.encrypt(contenx);
			} catch (Exception e) {
			}
		} 
		return value;
	}
/**
 * A non-200 status throws inside the try and is caught by the IOException handler, so the caller
 * receives null rather than an exception, and parseXml maps null to 0. Redirects are followed, and
 * connecting is limited to 15 seconds.
 */
public static byte[] BeginToDown(String url) throws IOException{
		 		byte[] result = (byte[])null;
			    URL url0 = new URL(url);
			    Log.d("Network","BeginToDown host is:"+url0.getHost());
			    URLConnection urlConnection = url0.openConnection();
			    HttpURLConnection httpConn = (HttpURLConnection)urlConnection;
			    try {
		            httpConn.setAllowUserInteraction(false);
		            httpConn.setInstanceFollowRedirects(true);
		            httpConn.setRequestMethod("GET");
		            httpConn.setConnectTimeout(15000);
		            httpConn.connect();
			        int rc = httpConn.getResponseCode();
			        if(rc!=200)
			           throw new IOException("HTTP response code: " + rc);
			        InputStream inputStream = httpConn.getInputStream();
			        // Reads in 1024-byte chunks until end of stream, so the complete body is in
			        // memory before it is parsed.
			        byte[] buffer = new byte[1024];
			        int  len;
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        DataOutputStream dos = new DataOutputStream(baos);
			        
		            while((len=inputStream.read(buffer))!=-1)   //读取数据到buffer中  
		            dos.write(buffer,0,len);
		            dos.close();
		            inputStream.close();
		            
		            result=baos.toByteArray();
			    } catch (ClassCastException e) {

			       throw new IllegalArgumentException ("Not an HTTP URL");
			    } catch (IOException e) {
					e.printStackTrace();
                }
			    if (P2plicense.is!=null) {
			    	try {
						P2plicense.is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
			    return result;
	}

private static InputStream OpenHttpConnection(String urlString) throws IOException { 
    
 InputStream in = null; 
 URL url = new URL(urlString); 
 URLConnection conn = url.openConnection(); 
 if (!(conn instanceof HttpURLConnection)) 
  throw new IOException("Not an HTTP connection"); 
 
 try{
   HttpURLConnection httpConn = (HttpURLConnection)conn; 
   httpConn.setAllowUserInteraction(false); 
   httpConn.setInstanceFollowRedirects(true); 
   httpConn.setRequestMethod("GET"); 
   httpConn.connect(); 
   int response = httpConn.getResponseCode();      
   if (response == HttpURLConnection.HTTP_OK) { 
     in = httpConn.getInputStream();                  
   }     
 } 
 catch (Exception ex) 
 { 
   throw new IOException("Error connecting");             
 } 
 return in;      
}
       /**
        * Starts from getEventType and advances at the end of each pass, returning as soon as
        * startElement reports a non-zero value. Null input, malformed XML, a missing Result value
        * and a non-numeric value all end in 0.
        */
       public static int parseXml(byte[] xml) {
    	   if(xml==null)return 0;
    	 ByteArrayInputStream bytes=new ByteArrayInputStream(xml) ;
         try {
            //using android in-build parser to parse xml to get result
             InputStreamReader reader=new InputStreamReader(bytes,"UTF-8");
             XmlPullParser parser = Xml.newPullParser();
             parser.setInput(reader);
             int event = parser.getEventType();
             while(event != XmlPullParser.END_DOCUMENT){
                 switch(event){
                 case XmlPullParser.START_DOCUMENT:
                     System.out.println("KXmlParser起始节点："+parser.getName());                
                     break;
                 case XmlPullParser.START_TAG:
                     int ret=startElement(parser);
                     // A Result value of 0 does not stop the scan, so a later Result element can
                     // still supply the answer; the first non-zero one wins.
                     if(ret!=0)return ret;
                     break;
                 }                
                 event = parser.next();
             }
             return 0;
         } catch (Exception e) {
         	
             return 0;
         }
     }
     
      public static int startElement(XmlPullParser parser) throws Exception    
     {
    	 String xmlName=parser.getName();
 		
    	 key=xmlName;
    	 // Only the value attribute of a Result element counts: <Result value="-3"/> returns -3,
    	 // while "abc" throws NumberFormatException, which parseXml turns into 0.
    	 if(key.equals("Result")||key.equals("result")){
     	int count=parser.getAttributeCount();
     	Log.d("KXmlParser","count"+count);
     	for(int i=0;i<count;i++)
     	{
     		 	String AttributeName=parser.getAttributeName(i);
     	    	if(AttributeName.equals("value")){
     	    		String value=parser.getAttributeValue(i); 	
     	    			return Integer.parseInt(value);
     	    	}
     		
     	}
    	 }
    	 return 0;
	}
}
