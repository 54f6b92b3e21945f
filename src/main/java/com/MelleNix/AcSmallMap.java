/*
 * Shows a small map screen with a marker overlay for the leaf items returned by
 * Utility.GetLeafList, centred on the overlay, with the address and coordinates passed in the
 * launching intent shown as text. Once setup finishes, a background thread posts a delayed message
 * to a handler created on the main thread, and that handler then zooms the map so all overlay
 * locations fit. The back key and the exit button both play a hide animation, and its end listener
 * finishes the activity. When exactly one item exists, a play button opens the live view for that
 * item's route.
 */
package com.MelleNix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapView;

import java.util.List;

public class AcSmallMap extends MapActivity{
	private MapView mapView;
	private RelativeLayout rlContainer;
	private Button btnExit;
	private RelativeLayout rlParent;
	private IntestingLocations locationLayer;
	private TextView tvAddress;
	private TextView tvLocation;
	private Handler handler;
	private Button btnPlay;
	/**
	 * Shared by the overlay and the play button; its size decides whether play is shown.
	 */
	private List<MyTreeItem> trees;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_small_map);
		InitView();
	}

	private void InitView() {
		mapView = (MapView) findViewById(R.id.mapView);//获取地图控件
		mapView.setBuiltInZoomControls(false);//不显示内置缩放控件
		mapView.getController().setZoom(15);//设置缩放等级
		
		Drawable marker=getResources().getDrawable(R.drawable.marker);
		// A Drawable draws nothing until its bounds are set, so the marker is sized to its
		// intrinsic width and height before the overlay uses it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());//为maker定义位置和边界
		
		
		trees=Utility.GetLeafList();
		locationLayer=new IntestingLocations(AcSmallMap.this,trees,mapView,marker);
		
		
		Intent intent = getIntent();
		//加入覆盖图层
		mapView.getOverlays().add(locationLayer);
			
		//设置地图中心位置
		mapView.getController().setCenter(locationLayer.getCenter());
		
		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		// Setting a click listener makes the panel clickable even with null, so touches on it are
		// consumed instead of reaching views behind it.
		rlParent.setOnClickListener(null);
		rlParent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.small_map_show));
		rlContainer=(RelativeLayout) findViewById(R.id.rlContainer);
		rlContainer.setOnClickListener(null);
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClick());
		
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new OnClick());
		// Play always uses trees.get(0), so it is offered only when the list holds that single
		// item.
		if(trees.size()==1){
			btnPlay.setVisibility(View.VISIBLE);
		}else{
			btnPlay.setVisibility(View.GONE);
		}
		
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(getString(R.string.place_address)+":"+intent.getStringExtra("address"));
		
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		// The extras are scaled by one million, so a lat extra of 31500000 becomes 31.5.
		double lat=intent.getDoubleExtra("lat", 2.3138335099999998E07)/1000000;//根据获取的纬度值设置纬度坐标
		double lon=intent.getDoubleExtra("lon", 113344883.4)/1000000;//根据获取的经度值设置经度坐标
		
		tvLocation.setText(getString(R.string.lat)+":"+lat+"\n"+getString(R.string.lon)+":"+lon);//设置显示的经纬度
		
		// The handler is created here on the main thread, so the zoom it performs runs there even
		// though the message is sent from MyThread.
		handler=new MyHandler();
		new MyThread().start();
	}
	
	class MyHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Zooms on every dispatched message; the only message sent is the one from MyThread,
			// 500 ms after setup.
			MapUtils.ZoomToAllVisible(locationLayer.locations, mapView,3);
		}

	}
	
	class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and the activity finishes only when the hide animation ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Animation ani = AnimationUtils.loadAnimation(this,R.anim.small_map_hide);
			ani.setAnimationListener(new OnAnimation());
			rlParent.startAnimation(ani);
	    	return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
	
	class OnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnExit:
				Animation ani = AnimationUtils.loadAnimation(AcSmallMap.this,R.anim.small_map_hide);
				ani.setAnimationListener(new OnAnimation());
				rlParent.startAnimation(ani);
				break;

			case R.id.btnPlay:

				MyTreeItem item=trees.get(0);
				AcLiveList.assginAddress(item);
				Intent intent=new Intent(AcSmallMap.this,AcLive.class);
				intent.putExtra("route",item.route);
				startActivity(intent);
				break;
			}
		}
		
	}
	
	public class OnAnimation implements Animation.AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation) {
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

	}
	
	public void Play(){
		
	}

}
