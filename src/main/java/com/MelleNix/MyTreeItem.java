/*
 * One camera node record; lat and lon count only when hasLat and hasLon are both set.
 */
package com.MelleNix;

/*
 *  监控节点
 */
final class MyTreeItem {
	String linktype;
	String isptz;
	String rtspaddress;
	String devicetype;
	int status;
	String address;
	String yt;
	String comment;
	String caption;
	String p2paddress;
	String la;
	String mt;
	String parentid="";
	String route="这是路径";

	public double lat;
	public double lon;
	
	boolean hasLat = false;
	boolean hasLon = false;
	
	
}
