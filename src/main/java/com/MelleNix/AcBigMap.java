/*
 * Shows one tracked unit on a Baidu map, chosen by the "position" extra as an index into
 * AcLiveList.Uitem, along with other units close to it. A background thread polls
 * StreamData.mMelleNixParser every 3 seconds. Each pass builds a GpsInfo list with the tracked
 * unit first and nearby units after it, then posts a copy to the handler. The handler draws a
 * trail segment from the previous point, replaces the car overlay, centres the map and moves the
 * caption pop-up. The lifecycle methods set isRun, which starts and stops the polling loop.
 */
package com.MelleNix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TGprsFrame;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.widget.Map;

import java.util.ArrayList;
import java.util.List;

public class AcBigMap extends MapActivity implements OnClickListener
{
	/**
	 * Index into AcLiveList.Uitem of the tracked unit; the poll loop and getOtherCar use it to
	 * tell the tracked unit from the others.
	 */
	private int position = 0;

	private MapView mapView;
	private TGprsFrame gps;
	public Paint paint;
	/**
	 * Previous tracked point, used as the start of the next trail segment; it is null before the
	 * first update, so that first segment draws nothing.
	 */
	private GeoPoint lastPoint;

	private List<Overlay> overlay;
	private Bitmap marker;
	private Drawable marker1;

	/**
	 * Rebuilt by the poll thread on each pass; index 0 is always the tracked unit.
	 */
	private List<GpsInfo> listGPS = new ArrayList<GpsInfo>();
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * Pop-up toggle state, flipped by OverlayCar.onTap.
	 */
	public boolean isShow = false;

	private TextView textView;
	private TGprsFrame myGprs;
	private TextView tvTitle;
	private Button btnBack;
	private Button back;

	private static final int UPDATA = 0;
	private Boolean isFirst = true;
	/**
	 * Loop flag for poll: cleared in onPause and onDestroy, set again in onResume.
	 */
	private Boolean isRun = true;

	private GeoPoint thisPoint;
	static View mPopView = null; // 单击时跳出来的view
	private Runnable poll;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_big_map);
		// back and btnBack refer to the same view; onResume later replaces this anonymous listener
		// with the activity's own onClick, and both finish.
		back = (Button)findViewById(R.id.btnBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				AcBigMap.this.finish();
			}
		});
		// marker is the bitmap that direct() rotates for every car icon.
		marker = BitmapFactory.decodeResource(getResources(), R.drawable.fze_map_car_up);
		marker1 = getResources().getDrawable(R.drawable.fze_map_car_up);
		position = getIntent().getIntExtra("position", 0);
		tvTitle.setText(AcLiveList.Uitem.get(position).Titem.caption);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		// The map manager lives on the application, so it is created and initialised only once and
		// reused by later instances; it must be started before initMapActivity.
		BMapApplication app = (BMapApplication)this.getApplication();
		if(app.mBMapMan == null)
		{
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mapView = (MapView)findViewById(R.id.mapView);
		// This is the map's live overlay list; the handler appends trail lines and the car overlay
		// to it.
		overlay = mapView.getOverlays();
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mPopView = LayoutInflater.from(this).inflate(R.layout.popview, null);
		textView = (TextView)mPopView.findViewById(R.id.image);
		// The pop-up is added with no point and is placed on a car by the first update or by a
		// tap.
		mapView.addView(mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
		// Polls the tracked unit's position and the nearby units every 3 seconds
		poll = new Runnable()
		{
			@Override
			public void run()
			{
				// isRun is cleared in onPause and onDestroy. The loop ends the next time it checks
				// the flag; onResume starts it again on a new thread.
				while(isRun)
				{
					try
					{
						if(StreamData.mMelleNixParser != null)
						{
							myGprs = StreamData.mMelleNixParser
									.GetNextGprs(AcLiveList.Uitem.get(position).Titem.address);
							if(myGprs != null)
							{
								// Degrees become integer microdegrees with weidu as latitude, e.g.
								// "31.5" gives 31500000.
								thisPoint = new GeoPoint((int)(Double.parseDouble(myGprs.weidu) * 1E6),
										(int)(Double.parseDouble(myGprs.jingdu) * 1E6));
								// Both lists are emptied so that each pass starts over with the
								// tracked unit at index 0.
								listGPS.clear();
								mGeoList.clear();
								GpsInfo gpsInfo = new GpsInfo();
								gpsInfo.setLat(myGprs.weidu);
								gpsInfo.setLon(myGprs.jingdu);
								gpsInfo.setCaption(AcLiveList.Uitem.get(position).Titem.caption);
								gpsInfo.setMarker(direct(myGprs.direct));
								listGPS.add(gpsInfo);
								getOtherCar();
								Log.w("myGprs:", "total:" + listGPS.size());
								// The handler gets a copy, which this thread no longer changes.
								if(listGPS.size() > 0) handler.obtainMessage(UPDATA, new ArrayList<GpsInfo>(listGPS)).sendToTarget();
							}
						}
						// Sleeps even when the parser is null or no frame arrived; an interrupt is
						// only logged and the loop goes on.
						Thread.sleep(3000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		thread = new Thread(poll);
		thread.start();
	}

	@Override
	protected void onPause()
	{
		isRun = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		isRun = true;// 将其置为true
		// If the old thread has not yet seen the cleared flag it keeps running with isRun true
		// again, so no second thread is started.
		if(!thread.isAlive())
		{
			thread = new Thread(poll);
			thread.start();
		}
		BMapApplication app = (BMapApplication)this.getApplication();
		app.mBMapMan.start();
		back.setOnClickListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		isRun = false;
		super.onDestroy();
	}

	/**
	 * Appends to listGPS every other unit whose next frame lies at a Map.getDistance below 10 from
	 * thisPoint; it needs thisPoint and myGprs set by the poll loop first.
	 */
	public void getOtherCar()
	{
		for(int n = 0; n < AcLiveList.Uitem.size(); n++)
		{
			if(StreamData.mMelleNixParser != null && position != n)
			{
				gps = StreamData.mMelleNixParser.GetNextGprs(AcLiveList.Uitem.get(n).Titem.address);
				if(gps != null && myGprs != null && thisPoint != null)
				{
					Log.d("经纬度", "经度：" + gps.jingdu + "  纬度：" + gps.weidu);
					// Coordinates are trimmed here, then converted to microdegrees and back to
					// degrees for the distance call.
					GeoPoint gp = new GeoPoint((int)(Double.parseDouble(gps.weidu.trim()) * 1e6),
							(int)(Double.parseDouble(gps.jingdu.trim()) * 1e6));
					if(Map.getDistance(gp.getLatitudeE6() / 1e6, gp.getLongitudeE6() / 1e6, thisPoint.getLatitudeE6() / 1e6,
							thisPoint.getLongitudeE6() / 1e6) < 10)
					{
						GpsInfo gpsInfo = new GpsInfo();
						gpsInfo.setLat(gps.weidu);
						gpsInfo.setLon(gps.jingdu);
						gpsInfo.setCaption(AcLiveList.Uitem.get(n).Titem.caption);
						gpsInfo.setMarker(direct(gps.direct));
						listGPS.add(gpsInfo);
					}
				}
			}
		}
	}

	/**
	 * 汽车方向
	 */
	public Drawable direct(int degrees)
	{
		// Rotates by the heading in degrees and returns a new bitmap each call; for angles that
		// are not multiples of 90 the result is larger than marker, and the draw code centres it
		// by its own size.
		Matrix ma = new Matrix();
		ma.postRotate(degrees, marker.getHeight() / 2, marker.getWidth() / 2);
		return new BitmapDrawable(Bitmap.createBitmap(marker, 0, 0, marker.getWidth(), marker.getHeight(), ma, true));
	}

	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case UPDATA:
				{
					@SuppressWarnings("unchecked")
					List<GpsInfo> listGPS = (List<GpsInfo>)msg.obj;
					// Each update adds a line and then a car overlay, so the last entry is the
					// previous car and removing it leaves only the newest car drawn. Once the
					// count passes 360, it removes the entry at index 0 and then the one now at
					// index 1.
					if(overlay.size() > 1)
					{
						overlay.remove(overlay.size() - 1);
						if(overlay.size() > 360)
						{
							overlay.remove(0);
							overlay.remove(1);
						}
					}
					Log.w("dirct", myGprs.havedirect == 1 ? myGprs.direct + "" : 0 + "");
					double onelength = 111 * Math.cos(Math.toRadians(Double.parseDouble(myGprs.weidu)));
					thisPoint = new GeoPoint((int)(Double.parseDouble(myGprs.weidu) * 1e6),
							(int)(Double.parseDouble(myGprs.jingdu) * 1e6));
					Log.w("getPoint", "~~~" + listGPS.size());
					mapView.getController().animateTo(listGPS.get(0).getPoint());
					// Segment from the previous tracked point to the current one; the trail grows
					// by one overlay per update.
					overlay.add(new OverItemLine(listGPS.get(0).getPoint(), lastPoint));
					Log.w("getPoint", "~~~" + listGPS.size() + "  point :" + listGPS.get(0).getPoint() + "last point :"
							+ lastPoint);
					lastPoint = listGPS.get(0).getPoint();
					// The overlay holds this update's copy of the list.
					overlay.add(new OverlayCar(listGPS));
					if(listGPS.size() > 0)
						mapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, listGPS.get(0).getPoint(),
								MapView.LayoutParams.BOTTOM_CENTER));
					textView.setText(listGPS.get(0).getCaption());
				}
				break;
			}
		}
	};

	/**
	 * Draws one straight trail segment between two geo points, projecting them on every draw so it
	 * stays in place after panning or zooming.
	 */
	class OverItemLine extends Overlay
	{
		private GeoPoint lPoint;
		private GeoPoint tPoint;

		public OverItemLine(GeoPoint lastPoint, GeoPoint thisPoint)
		{
			this.lPoint = lastPoint;
			this.tPoint = thisPoint;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			if(tPoint != null && lPoint != null)
			{
				Projection projection = AcBigMap.this.mapView.getProjection();
				Point point = projection.toPixels(tPoint, null);
				Point lpoint = projection.toPixels(lPoint, null);
				canvas.drawLine(lpoint.x, lpoint.y, point.x, point.y, paint);
			}
			super.draw(canvas, mapView, shadow);
		}
	}

	/**
	 * Draws each unit's marker centred on its point; e.g. a 40x40 bitmap at pixel (100,200) is
	 * drawn from (80,180).
	 */
	public class OverlayCar extends Overlay
	{
		private List<GpsInfo> listGps;
		private Paint paint;

		public OverlayCar(List<GpsInfo> listGps)
		{
			this.listGps = listGps;
			paint = new Paint();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			Point point = null;
			Projection projection = mapView.getProjection();
			for(int i = 0; i < listGps.size(); i++)
			{
				GeoPoint gPoint = listGps.get(i).getPoint();
				point = projection.toPixels(gPoint, null);
				Bitmap map = listGps.get(i).getMarker();
				canvas.drawBitmap(map, point.x - map.getWidth() / 2, point.y - map.getHeight() / 2, paint);
			}
			super.draw(canvas, mapView, shadow);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			Projection projection = mapView.getProjection();
			// Hit test against each marker's bitmap bounds centred on its point. A hit toggles the
			// pop-up. It always returns true, consuming the tap.
			Point point = null, p1 = projection.toPixels(p, null);
			for(int i = 0; i < listGps.size(); i++)
			{
				GeoPoint gPoint = listGps.get(i).getPoint();
				point = projection.toPixels(gPoint, null);
				Bitmap map = listGps.get(i).getMarker();
				if(p1.x > point.x - map.getWidth() / 2 && p1.x < point.x + map.getWidth() / 2
						&& p1.y > point.y - map.getHeight() / 2 && p1.y < point.y + map.getHeight() / 2)
				{
					// The toggle is shared, so while the pop-up is shown a hit on any marker hides
					// it. Two overlapping markers hit by one tap toggle it twice.
					if(!isShow)
					{
						mapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, gPoint, MapView.LayoutParams.BOTTOM_CENTER));
						textView.setText(listGps.get(i).getCaption());
						mPopView.setVisibility(View.VISIBLE);
						isShow = true;
					}
					else
					{
						mPopView.setVisibility(View.GONE);
						isShow = false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * ItemizedOverlay form that draws the same centred markers; size() reports the list length and
	 * a tap on an item index shows a toast with that index.
	 */
	public class OverlayCar1 extends ItemizedOverlay<OverlayItem>
	{
		private List<GpsInfo> listGps;
		private Paint paint;

		public OverlayCar1(Drawable defaultMarker, List<GpsInfo> listGps)
		{
			super(defaultMarker);
			this.listGps = listGps;
			paint = new Paint();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			Point point = null;
			Projection projection = mapView.getProjection();
			for(int i = 0; i < listGps.size(); i++)
			{
				point = projection.toPixels(listGps.get(i).getPoint(), null);
				Bitmap map = listGps.get(i).getMarker();
				canvas.drawBitmap(map, point.x - map.getWidth() / 2, point.y - map.getHeight() / 2, paint);
			}
			super.draw(canvas, mapView, shadow);
		}

		@Override
		protected OverlayItem createItem(int arg0)
		{
			return null;
		}

		@Override
		public int size()
		{
			return this.listGps.size();
		}

		@Override
		protected boolean onTap(int index)
		{
			Toast.makeText(AcBigMap.this, "你被点中！" + index, Toast.LENGTH_SHORT).show();
			return super.onTap(index);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			return super.onTap(p, mapView);
		}
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return true;
	}

	/**
	 * Installed in onResume as the listener for the header Back button.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// 按下头部【返回】
			case R.id.btnBack:
			{
				finish();
				break;
			}
		}
	}
}
