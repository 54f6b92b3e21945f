// Stand-in for the map SDK's Projection (com.mapbar.android.maps): a linear projection from the view's
// centre and zoom, 256 * 2^zoom pixels per 360 degrees, north up.
package com.mapbar.android.maps;

import android.graphics.Point;

public class Projection
{
	private final GeoPoint center;
	private final double pixelsPerE6;
	private final int width;
	private final int height;

	Projection(GeoPoint center, int zoom, int width, int height)
	{
		this.center = center;
		this.pixelsPerE6 = Math.scalb(256 / 360e6, zoom);
		this.width = width;
		this.height = height;
	}

	public Point toPixels(GeoPoint in, Point out)
	{
		if(out == null) out = new Point();
		out.x = (int)Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6 + width / 2.0);
		out.y = (int)Math.round((center.getLatitudeE6() - in.getLatitudeE6()) * pixelsPerE6 + height / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y)
	{
		return new GeoPoint((int)Math.round(center.getLatitudeE6() - (y - height / 2.0) / pixelsPerE6),
				(int)Math.round(center.getLongitudeE6() + (x - width / 2.0) / pixelsPerE6));
	}
}
