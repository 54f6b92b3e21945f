// Stand-in for the map SDK's MapController (com.baidu.mapapi): moves the MapView's centre.
package com.baidu.mapapi;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	/** 没有动画，直接移到该点 */
	public void animateTo(GeoPoint point)
	{
		mapView.center = point;
		mapView.moved();
	}
}
