// Stand-in for the map SDK's MapView (com.baidu.mapapi): a ViewGroup with no map tiles. It draws
// its overlays, places child views at their map points, and hands a tap to its overlays.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup
{
	GeoPoint center = new GeoPoint(0, 0);
	/**
	 * Zoom stays 12 here and nothing can change it, unlike the SDK's MapView, which the user can
	 * zoom.
	 */
	private static final int ZOOM = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public MapController getController()
	{
		return controller;
	}

	public Projection getProjection()
	{
		return new Projection(center, ZOOM, getWidth(), getHeight());
	}

	/** 替身没有缩放按钮 */
	public void setBuiltInZoomControls(boolean on)
	{
	}

	public void setDrawOverlayWhenZooming(boolean on)
	{
	}

	void moved()
	{
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** 子视图按其LayoutParams的地图点和对齐方式摆放；没有点的放在左上角 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		Projection projection = getProjection();
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams)child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			Point p = new Point();
			if(lp.point != null)
			{
				projection.toPixels(lp.point, p);
				if((lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) p.x -= w / 2;
				if((lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) p.y -= h;
			}
			child.layout(p.x, p.y, p.x + w, p.y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		for(int i = 0; i < overlays.size(); i++)
			overlays.get(i).draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	/** 抬起时把点击的地图点交给图层，从最上层起，直到有图层处理 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the lift of a touch is acted on, wherever it went down, so a drag never pans the
		// map, unlike the SDK's MapView.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			GeoPoint p = getProjection().fromPixels((int)event.getX(), (int)event.getY());
			for(int i = overlays.size() - 1; i >= 0; i--)
			{
				if(overlays.get(i).onTap(p, this)) break;
			}
			invalidate();
		}
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment)
		{
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
