/*
 * Geographic distance helper using a spherical Earth.
 */
package com.widget;

/*
 * 地图计算
 */
public class Map {
	// 地球平均半径，千米
	private static final double EARTH_RADIUS = 6371.0;

	/**
	 * 两点（纬度、经度，单位度）之间的球面距离，单位千米（haversine公式）
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The min(1, ...) clamp stops rounding from pushing asin outside its domain. For example,
		// two equator points one degree apart give about 111.2 km.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
