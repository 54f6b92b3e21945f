package com.MelleNix;

import android.graphics.Point;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.List;

/*
 * 地图工具类
 */
public class MapUtils {
	
	/*
	 *  是否支持摄像机地图功能
	 */
	public static boolean isSupportMap(){
		
		return true;
	}
	
	/*
	 *  缩放地图，使所有覆盖物在留出边距后都可见
	 */
	public static int ZoomToAllVisible(List<OverlayItem> locations, MapView mapView, int margin){
		// Needs a laid-out map, and margin is in pixels, smaller than half the view's width
		// and height, or no zoom level passes. Other than one point, it zooms out one level at a
		// time from 21 until every point fits. An empty list stays at 21 and is not centered. It
		// returns the final zoom.
		int curZoom;
		
	    if(locations.size() != 1){
			
			curZoom = 21;
			mapView.getController().setZoom(curZoom);
			
			while(!isAllInMap(mapView, locations, mapView.getWidth(), mapView.getHeight(), margin))
			{
				//缩小地图
				curZoom = mapView.getZoomLevel() - 1;
				mapView.getController().setZoom(curZoom);
			}
		
		}
	    else
	    {
	    	System.out.println("只有一个点时容易过分放大，只放大到适当级就可以了");
	    	// A single point always fits, so it gets the fixed level 15 instead.
	    	mapView.getController().setZoom(15);
	    }
		
		GeoPoint centerPoint = GetCenterPoint(locations, mapView);
		if(centerPoint != null)
			mapView.getController().setCenter(centerPoint);
		
		return mapView.getZoomLevel();
	}
	
	/*
	 *  根据当前的地图位置和尺寸，计算出当前覆盖物集合的中心点
	 */
	public static GeoPoint GetCenterPoint(List<OverlayItem> locations, MapView mapView){
		
		// Uses the pixel bounding box of the points under the current projection and converts its
		// midpoint back. x values of 100 and 301 give 200, since the division truncates. An empty
		// list gives null.
		if(locations.size() > 0){
			
			Point maxPoint = new Point();//存放集合中最大x,y
			Point minPoint = new Point();// 存放集合中最小x,y

			Projection pro = mapView.getProjection();

			Point point = new Point();
			GeoPoint geoPoint = locations.get(0).getPoint();
			pro.toPixels(geoPoint, point);
			
			CopyPoint(point, maxPoint);// 将第一个坐标点同时赋给maxPoint和minPoint
			CopyPoint(point, minPoint);
			
			for (int i = 0; i < locations.size(); i++) {
				
				geoPoint = locations.get(i).getPoint();
				Point mpoint = new Point();//当前坐标点
				pro.toPixels(geoPoint, mpoint);
				
				if(mpoint.x > maxPoint.x) 
					maxPoint.x = mpoint.x;
				if(mpoint.y > maxPoint.y) 
					maxPoint.y = mpoint.y;
				
				if(mpoint.x < minPoint.x) 
					minPoint.x = mpoint.x;
				if (mpoint.y < minPoint.y) 
					minPoint.y = mpoint.y;
				
			}
			
			Point center = new Point();
			center.x = (maxPoint.x+minPoint.x)/2;
			center.y = (maxPoint.y+minPoint.y)/2;

			geoPoint = pro.fromPixels(center.x, center.y);
			
			return geoPoint;
			
		}
		else
		{
			return null;
		}
	}
	
	public static void CopyPoint(Point src,Point des){
		des.x = src.x;
		des.y = src.y;
	}
	
	// 判断所有覆盖物是否都在地图边距范围内
	public static boolean isAllInMap(MapView mapView, List<OverlayItem> locations, int ScreenWidth, int ScreenHeight,
			int margin) {
		Point point = new Point();
		Projection pro;
		
		pro = mapView.getProjection();
		
		for (int i = 0; i < locations.size(); i++) {
			GeoPoint geoPoint = locations.get(i).getPoint();
			pro.toPixels(geoPoint, point);
			if (point.x < 0 + margin || point.y < 0 + margin 
				|| point.y > ScreenHeight - margin|| point.x > ScreenWidth - margin) {
				return false;
			}
		}
		return true;
	}
	

}
