// Stand-in for the map SDK's ItemizedOverlay (com.baidu.mapapi): the app's only subclass draws its
// markers itself and never populates items, so this layer holds none.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	public ItemizedOverlay(Drawable defaultMarker)
	{
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index)
	{
		return false;
	}
}
