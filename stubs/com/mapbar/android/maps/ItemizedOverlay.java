// Stand-in for the map SDK's ItemizedOverlay (com.mapbar.android.maps): draws the items made by
// populate() with the default marker at their points; a tap on a marker moves the focus to its item.
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener listener;

	public ItemizedOverlay(Drawable defaultMarker)
	{
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		items.clear();
		for(int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected int getIndexToDraw(int drawingOrder)
	{
		return drawingOrder;
	}

	/** 让标记的底边中点落在它的地图点上 */
	protected static Drawable boundCenterBottom(Drawable marker)
	{
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** 所有项的经纬度范围的中心；没有项时为null */
	public GeoPoint getCenter()
	{
		if(items.isEmpty()) return null;
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for(Item item : items)
		{
			minLat = Math.min(minLat, item.getPoint().getLatitudeE6());
			maxLat = Math.max(maxLat, item.getPoint().getLatitudeE6());
			minLon = Math.min(minLon, item.getPoint().getLongitudeE6());
			maxLon = Math.max(maxLon, item.getPoint().getLongitudeE6());
		}
		return new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		this.listener = listener;
	}

	/** 标记按其当前边界画在各项的地图点上 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Projection projection = mapView.getProjection();
		for(int i = 0; i < items.size(); i++)
		{
			Point p = projection.toPixels(items.get(getIndexToDraw(i)).getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** 点中最上面的标记时焦点移到该项，焦点变了才通知监听器 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for(int i = items.size() - 1; i >= 0; i--)
		{
			Item item = items.get(getIndexToDraw(i));
			Point at = projection.toPixels(item.getPoint(), null);
			if(defaultMarker.getBounds().contains(tap.x - at.x, tap.y - at.y))
			{
				if(focus != item)
				{
					focus = item;
					if(listener != null) listener.onFocusChanged(this, item);
				}
				return true;
			}
		}
		return false;
	}

	public interface OnFocusChangeListener
	{
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}
}
