/*
 * Parses an XML byte array with the Android pull parser and, when tag is 1, turns each Item
 * element into a MyTreeItem and each Group element into a GroupItem, appending them to the two
 * vectors passed to the constructor. The vectors sit in static fields, so every instance appends
 * to the vectors from the most recent constructor call. read forwards to parseXml, which walks the
 * tokens and hands each start tag to startElement, while text tokens are only logged. The outcome
 * is left in status: 0 normal, -1 when a Result element carries value "-1", -2 when the data is
 * null or parsing throws.
 */
package com.MelleNix;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class OperateXML {
    //	0：正常状态
    //	-1：服务器返回的Result值为-1
    //	-2：没有收到数据，或数据无法解析

    public static  Vector<GroupItem> myGvector=null;
    public static  Vector<MyTreeItem> myLvector=null;
    /**
     * Name of the start tag being handled; characters clears it on every text token, and only
     * startElement reads it.
     */
    private String key=null;
    /**
     * Starts at 0 and is never reset, so an instance used for a second parse keeps an earlier -1
     * or -2.
     */
    public int status=0;
    public OperateXML(Vector<GroupItem> Gvector,Vector<MyTreeItem> Lvector)
    {
        OperateXML.myGvector=Gvector;
        OperateXML.myLvector=Lvector;
    }

    public void read(byte[] data,int tag)
    {
        parseXml(data,tag);
    }

    /**
     * Loops on parser.next() until END_DOCUMENT; end tags and other token types fall through the
     * switch untouched. Any exception from the reader, the parser or startElement ends the loop
     * with status -2, but entries appended before the failure stay in the vectors.
     */
    public void parseXml(byte[] xml,int tag) {
        if(xml==null)
        {
            status=-2;
            return;
        }
        ByteArrayInputStream bytes=new ByteArrayInputStream(xml);
        try {

            InputStreamReader reader = new InputStreamReader(bytes, "UTF-8");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            boolean bContinueParsing = true;
            while (bContinueParsing) {
                int nextTokenType = parser.next();
                switch (nextTokenType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d("KXmlParser起始节点：",parser.getName());

                        break;
                    case XmlPullParser.START_TAG:
                        startElement(parser,tag);
                        break;
                    //xml节点对应的值，比如是<key>value</key>,key对应的值value。
                    case XmlPullParser.TEXT:
                        // Values are taken only from attributes, so element text is just logged
                        // here.
                        characters(parser);
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        bContinueParsing = false;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status=-2;
        }


    }
    /**
     * Only tag 1 does any work, and other tags fall into the empty default. Element names are
     * matched in exactly two spellings, capitalised and all lowercase, so "ITEM" is ignored.
     */
    public void startElement(XmlPullParser parser,int tag) throws Exception {
        String xmlName=parser.getName();
        key=xmlName;
        switch(tag)
        {
            case 1:
                // Both objects are built for every start tag, but only the one matching the
                // element name is appended; each Item or Group element adds exactly one entry, and
                // repeated elements add repeated entries.
                MyTreeItem item=new MyTreeItem();
                GroupItem Gitem=new GroupItem();
                if(key.equals("Result")||key.equals("result"))
                {
                    int count=parser.getAttributeCount();
                    for(int i=0;i<count;i++)
                    {
                        String AttributeName=parser.getAttributeName(i);
                        if(AttributeName.equals("value"))
                        {
                            String value=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                            Log.e("test ", value);
                            // Only the exact text "-1" marks failure; nothing here sets status
                            // back to 0, so once set it lasts for the rest of the document.
                            if(value.equals("-1"))
                            {
                                status=-1;
                            }
                        }

                    }
                }
                 else if(key.equals("Item")||key.equals("item"))
                {
                    // Attributes are copied by name in document order; unknown names are skipped,
                    // and fields whose attribute is absent keep the value MyTreeItem starts with.
                    int count=parser.getAttributeCount();
                    for(int i=0;i<count;i++)
                    {
                        String AttributeName=parser.getAttributeName(i);
                        if(AttributeName.equals("caption"))
                        {
                            item.caption=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("address"))
                        {
                            item.address=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("p2purl"))
                        {
                            item.p2paddress =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("rtspurl"))
                        {
                            item.rtspaddress =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("comment"))
                        {
                            item.comment =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("linktype"))
                        {
                            item.linktype =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("parentid"))
                        {
                            item.parentid =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("la"))
                        {
                            item.la =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("mt"))
                        {
                            item.mt =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("yt"))
                        {
                            item.yt =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("isptz"))
                        {
                            item.isptz =BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("lat"))
                        {
                            // A lat that Double.parseDouble rejects gets a fixed fallback number
                            // with hasLat false, so hasLat, not the number, tells whether the
                            // attribute was usable.
                            try
                            {
                                item.lat=Double.parseDouble(parser.getAttributeValue(i));
                                item.hasLat=true;
                            }
                            catch(Exception e)
                            {
                               System.out.println("解析字符出错："+parser.getAttributeValue(i));
                               item.lat=23138335.1d;
                               item.hasLat=false;
                            }
                        }
                        else if(AttributeName.equals("lon"))
                        {
                            // Same rule as lat: an unparsable lon gets a fixed fallback with
                            // hasLon false, only without the console message.
                            try
                            {
                                item.lon=Double.parseDouble(parser.getAttributeValue(i));
                                item.hasLon=true;
                            }
                            catch(Exception e)
                            {

                               item.lon=113344883.4d;
                               item.hasLon=false;

                            }
                        }
                        else if(AttributeName.equals("dev"))
                        {
                            item.devicetype=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("status"))
                        {
                            // Only the exact strings "False", "false" and "0" give status 0;
                            // anything else, including "FALSE" or an empty value, gives 1.
                            if(parser.getAttributeValue(i).equals("False")||parser.getAttributeValue(i).equals("false")||parser.getAttributeValue(i).equals("0"))
                            {
                                item.status=0;
                            }
                            else
                                item.status=1;
                        }

                    }

                    // The item is appended as soon as its start tag's attributes are read, so
                    // child elements of an Item never change it.
                    myLvector.addElement(item);
                }
                else if(key.equals("Group")||key.equals("group"))
                {
                    // Group attributes are copied the same way, keeping only id, name, parentid
                    // and remark.
                    int count=parser.getAttributeCount();
                    for(int i=0;i<count;i++)
                    {
                        String AttributeName=parser.getAttributeName(i);
                        if(AttributeName.equals("id"))
                        {
                            Gitem.id=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("name"))
                        {
                            Gitem.name=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("parentid"))
                        {
                            Gitem.parentid=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }
                        else if(AttributeName.equals("remark"))
                        {
                            Gitem.remark=BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
                        }

                    }
                    // Groups go to the vector given as Gvector, appended in document order like
                    // the items.
                    myGvector.add(Gitem);
                }
                break;
            default:
        }
    }

    /**
     * Decodes the bytes as UTF-8; every Java platform must support that charset, so the branch
     * that leaves buff null does not occur in practice.
     */
    public String BytesToString(byte[] rec) {
        String buff=null;
        try {
            buff=new String(rec,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buff;
    }
    public void endElement(XmlPullParser parser) {
    }
    /**
     * Called by parseXml for every TEXT token; it logs the text and clears key so no element name
     * stays behind after text.
     */
    public void characters(XmlPullParser parser) {
        String xmlText = parser.getText();
        Log.d("OperateXML", xmlText);
        key=null;
    }
}
