// Stand-in for the map SDK's MapController (com.mapbar.android.maps): sets the MapView's zoom and centre.
package com.mapbar.android.maps;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	/** 缩放等级不设上下限 */
	public void setZoom(int zoomLevel)
	{
		mapView.zoom = zoomLevel;
		mapView.moved();
	}

	public void setCenter(GeoPoint point)
	{
		mapView.center = point;
		mapView.moved();
	}
}
