// Stand-in for the map SDK's Overlay (com.baidu.mapapi): a layer that MapView draws and hands taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/** 返回true表示点击已被处理，MapView不再交给下面的图层 */
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}
}
