/*
 * Holds one map marker's position, heading flag, caption and drawable, and converts the position
 * for the map library.
 */
package com.MelleNix;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;

public class GpsInfo {

	private double lat;
	private double lon;
	private int haveDirect; // 0:does not  have direct    1:have direct
	private float direct;
	private String caption;
	private Drawable marker;
	
	
	/**
	 * The marker must be a BitmapDrawable; any other drawable fails the cast.
	 */
	public Bitmap getMarker() {
		
		return ((BitmapDrawable) marker).getBitmap();
		
	}
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
	
	/**
	 * Scales degrees to integer microdegrees and truncates the result: 22.5 becomes 22500000.
	 */
	public GeoPoint getPoint() 
	{
		// 纬度  经度
		return new GeoPoint((int)(lat*1000000), (int)(lon*1000000));
	}
	
	public double getLat() {
		return lat;
	}
	
	/**
	 * Parses text; a non-numeric string throws NumberFormatException.
	 */
	public void setLat(String lat) {
		this.lat = Double.parseDouble(lat);
	}
	
	public double getLon() {
		return lon;
	}
	
	public void setLon(String lon) {
		this.lon = Double.parseDouble(lon);
	}
	
	public int getHaveDirect() {
		return haveDirect;
	}
	
	public void setHaveDirect(int haveDirect) {
		this.haveDirect = haveDirect;
	}
	
	public float getDirect() {
		return direct;
	}
	
	public void setDirect(float direct) {
		this.direct = direct;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	
}
