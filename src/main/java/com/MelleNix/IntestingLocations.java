/*
 * Shows tree items as markers on a Mapbar map, with a popup for the focused one. The constructor
 * turns each MyTreeItem into an OverlayItem, using the caption as title and the route as snippet.
 * It then adds a hidden popup to the map, registers the focus listener and calls populate, which
 * reads the list through size and createItem. Focusing a marker fills the popup and animates it.
 * The popup's button finds the tree item by route and opens the live view.
 */
package com.MelleNix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class IntestingLocations extends ItemizedOverlay<OverlayItem> {
	
	public List<OverlayItem> locations = new ArrayList<OverlayItem>();
	private List<MyTreeItem> treeItems;
	private Context context;
	private MapView mapView;
	private View popView;
	private Drawable marker;
	/**
	 * Base values for simulated points, passed to GeoPoint as integers.
	 */
	private final double LAT = 2.3138335099999998E07;
	private final double LON = 113344883.4d;
	
	public IntestingLocations(Context context, List<MyTreeItem> treeItems, MapView mapView, Drawable defaultMarker) {
		
		super(defaultMarker);
		this.mapView = mapView;
		this.context = context;
		this.treeItems = treeItems;
		
		// Every location must be in the list before populate runs below.
		for(int i = 0; i < treeItems.size(); i++)
		{
			addLocation(treeItems.get(i));
		}
		
		popView = LayoutInflater.from(context).inflate(R.layout.overlay_pop, null);
		popView.setVisibility(View.GONE);
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		
		OnItemFocus of = new OnItemFocus(0);
		marker = defaultMarker;
		setOnFocusChangeListener(of);
		populate();
	}
	
	private void addLocation(MyTreeItem mti){
		
		// 没有真实坐标时在默认位置附近随机模拟一个
		Random rnd = new Random();
		// nextInt(10) yields 0 to 9, so the offset is 0 to 9000000; a draw of 3 gives LAT +
		// 3000000.
		double lat = LAT + rnd.nextInt(10) * 1000000;
		double lon = LON + rnd.nextInt(10) * 1000000;

		GeoPoint point;
		
		if(mti.hasLat && mti.hasLon)
		{
			System.out.println("真实地址：lat-->" + mti.lat + "  lon-->" + mti.lon);
			// Real coordinates are cast straight to int, so lat and lon must already be in
			// GeoPoint's integer units; any fraction is dropped.
			point = new GeoPoint((int)mti.lat, (int)mti.lon);
		}
		else
		{
			System.out.println("模拟地址：lat-->" + lat + "  lon-->" + lon);
			point = new GeoPoint((int)lat, (int)lon);
		}
				
		OverlayItem overlayItem = new OverlayItem(point, mti.caption, mti.route);
		locations.add(overlayItem);
	}
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// The shadow pass is always skipped by passing false; the marker bounds are then anchored
		// at its bottom centre.
		super.draw(canvas, mapView, false);
		boundCenterBottom(marker);
	}
	
	protected int getIndexToDraw(int drawingOrder) {
		
		return super.getIndexToDraw(drawingOrder);
	}
	

	@Override
	protected OverlayItem createItem(int i) {
		return locations.get(i);
	}

	@Override
	public int size() {
		return locations.size();
	}
	
	class OnItemFocus implements OnFocusChangeListener
	{
		private int position;
		public OnItemFocus(int position) 
		{
		    this.position = position;
		}
		
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) 
		{
			// Hiding first means a null focus leaves the popup hidden.
			if(popView != null){
				popView.setVisibility(View.GONE);
				System.out.println("不可见");
			}
				
			if(newFocus == null) {
				
				System.out.println("空");
			}
			else {
				
				// The map is centred on the item, and the popup's layout point is moved there
				// before it is shown.
				MapView.LayoutParams p = (MapView.LayoutParams)popView.getLayoutParams();
				mapView.getController().setCenter(newFocus.getPoint());
				p.point = newFocus.getPoint();
			
				TextView tvTitle = (TextView)popView.findViewById(R.id.tvTitle);
				TextView tvContent = (TextView)popView.findViewById(R.id.tvContent);
				Button btnGo = (Button)popView.findViewById(R.id.btnGo);
			
				btnGo.setOnClickListener(new OnButtonClick(newFocus.getSnippet()));
				tvTitle.setText(newFocus.getTitle());
				
				// A snippet longer than 18 characters shows its first 18 plus an ellipsis, so a
				// 25-character route shows 18 characters and "…".
				if(newFocus.getSnippet().length() > 18)
					tvContent.setText(newFocus.getSnippet().subSequence(0, 18) + "…");
				else
					tvContent.setText(newFocus.getSnippet());
			
				popView.setVisibility(View.VISIBLE);
				mapView.updateViewLayout(popView, p);
			
				// Plays the popu animation with an overshoot tension of 2.0 and does not hold its
				// end state.
				OvershootInterpolator inter = new OvershootInterpolator(2.0f);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.popu);
				anim.setInterpolator(inter);
				anim.setFillAfter(false);
				popView.startAnimation(anim);
			}
		}
		
		class OnButtonClick implements View.OnClickListener
		{
			private String route;
			public OnButtonClick(String s)
			{
				this.route = s;
			}
			
			/**
			 * route is the snippet captured when the popup was filled. The matching tree item goes
			 * to AcLiveList before AcLive starts with that route.
			 */
			public void onClick(View v) 
			{
				MyTreeItem it = GetTreeItem(route);
				AcLiveList.assginAddress(it);
				Intent intent = new Intent(context, AcLive.class);
				intent.putExtra("route", it.route);
				context.startActivity(intent);
			}
		}
		
		/**
		 * Linear search that returns the first item whose route equals the argument, or null if
		 * none matches.
		 */
		public MyTreeItem GetTreeItem(String route)
		{
			MyTreeItem it = null;
			for(int i = 0; i < treeItems.size(); i++)
			{
				if(treeItems.get(i).route.equals(route))
				{
					it = treeItems.get(i);
					break;
				}
			}
			return it;
		}
	
		
	}
	
}
