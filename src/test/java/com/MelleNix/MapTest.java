/*
 * Exercises the two map screens against the test platform. AcBigMap must follow one device's
 * reported position, answer taps on its markers, and stop asking while paused. AcSmallMap must
 * centre one device, or fit every device below a group. Map.getDistance must return kilometres.
 * The Recording client replaces the static StreamData.mMelleNixParser, so the test can see how
 * often the screens asked and which frame each device last returned. markers and tap work on a map
 * view by pixel: one finds where car bitmaps were drawn, the other clicks there. Screens built
 * with Robolectric.buildActivity are torn down in finally blocks.
 */
package com.MelleNix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Player.Source.TGprsFrame;
import com.stream.FzrServerParser;
import com.widget.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	/** The app's platform client, logged in on its own, that keeps the last position it got per device and counts its asks. */
	static class Recording extends FzrServerParser {
		/**
		 * The test reads these while the screen keeps polling between settles and sleeps, hence
		 * the concurrent map and the atomic counter.
		 */
		final java.util.Map<String, TGprsFrame> last = new java.util.concurrent.ConcurrentHashMap<String, TGprsFrame>();
		final AtomicInteger asked = new AtomicInteger();

		Recording() {
			// The connection settings are given before GetDeviceFromServer is called.
			Prepare("127.0.0.1", Host.platform.getPort(), Host.USER, Host.PASSWORD);
			GetDeviceFromServer();
		}

		@Override
		public TGprsFrame GetNextGprs(String serial) {
			// Every call counts, including those that return null, so the wait test sees an ask
			// that found no position.
			asked.incrementAndGet();
			TGprsFrame g = super.GetNextGprs(serial);
			// A null reply leaves the previous frame in place, so last keeps the most recent real
			// position per serial.
			if (g != null)
				last.put(serial, g);
			return g;
		}
	}

	/** Centres of the car markers the map draws, in the map's pixels, in drawing order. */
	static List<Point> markers(View map) {
		final List<Point> at = new ArrayList<Point>();
		// The map draws into a throwaway bitmap of its own size. The Canvas records each
		// drawBitmap(Bitmap, float, float, Paint) call instead of painting it. Bitmaps drawn
		// through other overloads are not counted.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
				// The centre is the top-left corner plus half the bitmap: a 32 by 48 bitmap at
				// (100, 200) gives (116, 224).
				at.add(new Point(Math.round(left + b.getWidth() / 2f), Math.round(top + b.getHeight() / 2f)));
			}
		});
		return at;
	}

	static void tap(View map, int x, int y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share the down time t and the same point, with the release 50 ms later, so
		// the map sees a tap and not a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static AcMain main() throws Exception {
		AcMain main = Host.main();
		ShadowDialog.getLatestDialog().dismiss(); // 授权失败: the licence stand-in refuses
		return main;
	}

	@Test
	public void bigMapFollowsDeviceFromMapTab() throws Exception {
		AcMain main = main();
		Recording platform = new Recording();
		// Set before the map tab is clicked, so the screens it opens use this recording client.
		StreamData.mMelleNixParser = platform;
		main.findViewById(R.id.tvMap).performClick();
		AcListMap list = (AcListMap) main.getLocalActivityManager().getActivity("listMap");
		shadowOf(Looper.getMainLooper()).idle();
		Host.picture(main, "map-list");
		shadowOf(list.getListView()).performItemClick(0);
		// Robolectric only records the intent from the item click, so the big map is built from
		// that intent here.
		ActivityController<AcBigMap> c = Robolectric.buildActivity(AcBigMap.class, shadowOf(list).getNextStartedActivity()).setup();
		try {
			com.baidu.mapapi.MapView map = c.get().findViewById(R.id.mapView);
			TextView pop = (TextView) AcBigMap.mPopView;
			// Waits until the first position reply has filled the pop-up text.
			Host.settle(() -> pop.getText().length() > 0);
			TGprsFrame first = platform.last.get("MN2012000001");
			assertEquals("大门", pop.getText().toString());
			assertEquals("大门", ((TextView) c.get().findViewById(R.id.tvTitle)).getText().toString());
			Point centre = new Point(map.getWidth() / 2, map.getHeight() / 2);
			// The map is centred on the position in the first recorded frame.
			assertEquals(centre, map.getProjection().toPixels(point(first), null));
			List<Point> cars = markers(map); // 大门 and 仓库 (3 km) are drawn, 办公室 (Shanghai) not
			assertEquals(2, cars.size());
			// The followed device is drawn first, at the centre.
			assertEquals(centre, cars.get(0));
			Host.picture(c.get(), "map-big");

			// A first tap on the other marker shows its pop-up, and a second tap on the same
			// marker hides it. A tap on the centre marker then shows the followed device again.
			tap(map, cars.get(1).x, cars.get(1).y);
			assertEquals("仓库", pop.getText().toString());
			assertEquals(View.VISIBLE, pop.getVisibility());
			tap(map, cars.get(1).x, cars.get(1).y);
			assertEquals(View.GONE, pop.getVisibility());
			tap(map, centre.x, centre.y);
			assertEquals(View.VISIBLE, pop.getVisibility());
			assertEquals("大门", pop.getText().toString());

			// the next report, 3 s on, moves the map to the device's new position
			Host.settle(() -> !map.getProjection().toPixels(point(first), null).equals(centre));
			// A new frame object has been stored, and the map is now centred on that one.
			assertNotSame(first, platform.last.get("MN2012000001"));
			assertEquals(centre, map.getProjection().toPixels(point(platform.last.get("MN2012000001")), null));
		} finally {
			// Pausing ends the polling loop, as the next test shows, so this screen stops calling
			// the shared client before later tests.
			c.pause().stop().destroy();
		}
	}

	static com.baidu.mapapi.GeoPoint point(TGprsFrame g) {
		// GeoPoint takes latitude first, both as degrees times 1e6 cast to int: 23.1383351 gives
		// 23138335, since the cast truncates.
		return new com.baidu.mapapi.GeoPoint((int) (Double.parseDouble(g.weidu) * 1e6), (int) (Double.parseDouble(g.jingdu) * 1e6));
	}

	@Test
	public void bigMapWaitsWhenPlatformHasNoPositionAndAsksAgainAfterAPause() throws Exception {
		// Only the phone setup is needed; the big map is built directly, without the main screen.
		Host.phone();
		Recording platform = new Recording();
		StreamData.mMelleNixParser = platform;
		// Uitem is static and keeps rows from earlier tests, so it is cleared to hold just this
		// one device.
		AcLiveList.Uitem.clear();
		AcLiveList.Uitem.add(device("无位置", "MN2012000009", "0"));
		ActivityController<AcBigMap> c = Robolectric.buildActivity(AcBigMap.class).setup();
		try {
			// The first ask happens without help; the wait ends once it has.
			Host.settle(() -> platform.asked.get() > 0);
			Thread.sleep(300); // the loop waits 3 s before it asks again
			// After 300 ms there is still one ask, as the next comes 3 s later.
			assertEquals(1, platform.asked.get());
			c.pause();
			Thread.sleep(3500); // longer than one round: the loop has ended
			c.resume();
			// Resuming starts a new loop that asks at once, giving exactly two. A loop that
			// outlived the pause would already have made it two before the resume, and three after
			// it.
			Host.settle(() -> platform.asked.get() > 1);
			assertEquals(2, platform.asked.get());
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void smallMapFromLiveRowMapButton() throws Exception {
		AcMain main = main();
		AcLiveList live = (AcLiveList) main.getLocalActivityManager().getActivity("SearchLive");
		// Row 1 of the live list is the 仓库 device; its map button records the intent that
		// AcSmallMap is built from.
		live.getListView().getChildAt(1).findViewById(R.id.btnMap).performClick();
		ActivityController<AcSmallMap> c = Robolectric.buildActivity(AcSmallMap.class, shadowOf(live).getNextStartedActivity())
				.setup();
		// Runs the screen's delayed work for half a second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AcSmallMap small = c.get();
		assertEquals("地址:仓库", ((TextView) small.findViewById(R.id.tvAddress)).getText().toString());
		assertEquals("纬度:23.1383351\n经度:113.3448834", ((TextView) small.findViewById(R.id.tvLocation)).getText().toString());
		assertEquals(View.VISIBLE, small.findViewById(R.id.btnPlay).getVisibility());
		com.mapbar.android.maps.MapView map = small.findViewById(R.id.mapView);
		IntestingLocations layer = (IntestingLocations) map.getOverlays().get(0);
		assertEquals(1, layer.locations.size());
		// A single device is shown at zoom 15, centred on its point.
		assertEquals(15, map.getZoomLevel());
		Point p = map.getProjection().toPixels(layer.locations.get(0).getPoint(), null);
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), p);
		Host.picture(small, "map-small");

		tap(map, p.x, p.y - 8); // the marker stands on its point
		// The pop-up is the map's first child view.
		View pop = map.getChildAt(0);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("仓库", ((TextView) pop.findViewById(R.id.tvTitle)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Host.picture(small, "map-small-pop");
		// The go button starts AcLive and leaves the device's serial and caption in the static
		// StreamData fields.
		pop.findViewById(R.id.btnGo).performClick();
		Intent go = shadowOf(small).getNextStartedActivity();
		assertEquals(AcLive.class.getName(), go.getComponent().getClassName());
		assertEquals("MN2012000002", StreamData.TargetUrl);
		assertEquals("仓库", StreamData.Caption);
	}

	static UnitItem group(String id, String parent) {
		// A group row has isDir set and only Gitem filled, with its name built from the id, so id
		// "1" gives "组1".
		UnitItem u = new UnitItem();
		u.isDir = true;
		u.Gitem = new GroupItem();
		u.Gitem.id = id;
		u.Gitem.name = "组" + id;
		u.Gitem.parentid = parent;
		return u;
	}

	static UnitItem device(String caption, String serial, String parent) {
		// A device row fills only Titem, with the serial in address. Its parentid names its group;
		// groups with parent "0" are the top of this tree.
		UnitItem u = new UnitItem();
		u.Titem = new MyTreeItem();
		u.Titem.caption = caption;
		u.Titem.address = serial;
		u.Titem.parentid = parent;
		u.Titem.status = 1;
		return u;
	}

	@Test
	public void groupMapShowsEveryNestedDeviceInView() throws Exception {
		Host.phone();
		Vector<UnitItem> items = new Vector<UnitItem>();
		items.add(group("1", "0"));
		items.add(device("大门", "MN2012000001", "1"));
		items.add(group("2", "1"));
		items.add(group("3", "2"));
		items.add(device("仓库", "MN2012000002", "3"));
		items.add(group("4", "0"));
		items.add(device("办公室", "MN2012000003", "4"));
		// Positions in degrees for the three devices in list order. The loop stores each times 1e6
		// and sets both has flags.
		double[][] at = { { 39.909230, 116.397428 }, { 39.924800, 116.421300 }, { 31.230400, 121.473700 } };
		for (int i = 0, d = 0; i < items.size(); i++)
			if (!items.get(i).isDir) {
				MyTreeItem t = items.get(i).Titem;
				t.lat = at[d][0] * 1e6;
				t.lon = at[d++][1] * 1e6;
				t.hasLat = t.hasLon = true;
			}
		// GetLeafList(items, item) fills the list that the no-argument form returns; for a device
		// (index 6) it is just that device.
		Utility.GetLeafList(items, items.get(6));
		assertEquals(1, Utility.GetLeafList().size());
		Utility.GetLeafList(items, items.get(2)); // a group holding only a nested group
		// Group 2 holds no device itself, yet the device under group 3 is found, so the search
		// goes down through nested groups.
		assertEquals(1, Utility.GetLeafList().size());
		assertEquals("仓库", Utility.GetLeafList().get(0).caption);

		items.get(6).Titem.parentid = "2"; // 办公室 joins the nested group: far apart from the others
		// From group 1 the list now holds 大门, 仓库 and the moved 办公室.
		Utility.GetLeafList(items, items.get(0));
		assertEquals(3, Utility.GetLeafList().size());
		ActivityController<AcSmallMap> c = Robolectric.buildActivity(AcSmallMap.class,
				new Intent().putExtra("address", "组1")).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		com.mapbar.android.maps.MapView map = c.get().findViewById(R.id.mapView);
		IntestingLocations layer = (IntestingLocations) map.getOverlays().get(0);
		assertEquals(3, layer.locations.size());
		// For a group the play button is hidden.
		assertEquals(View.GONE, c.get().findViewById(R.id.btnPlay).getVisibility());
		assertTrue(map.getZoomLevel() < 21);
		assertTrue(inside(map, layer.locations));
		Host.picture(c.get(), "map-small-group");
		map.getController().setZoom(map.getZoomLevel() + 1); // the nearest level that fits
		// One level closer pushes a point past the margin, so the level the screen chose is the
		// closest that fits.
		assertFalse(inside(map, layer.locations));
	}

	/** Every point lies at least the 3-pixel margin inside the map. */
	static boolean inside(com.mapbar.android.maps.MapView map, List<com.mapbar.android.maps.OverlayItem> items) {
		for (com.mapbar.android.maps.OverlayItem o : items) {
			Point q = map.getProjection().toPixels(o.getPoint(), null);
			// With a width of 480, x must lie from 3 to 477; a point exactly 3 pixels from an edge
			// still counts as inside.
			if (q.x < 3 || q.y < 3 || q.x > map.getWidth() - 3 || q.y > map.getHeight() - 3)
				return false;
		}
		return true;
	}

	@Test
	public void distanceInKilometres() {
		// The expected 111.195 is 6371 km times π/180. At latitude 60, a degree of longitude is
		// cos 60 = 0.5 of that, about 55.6.
		assertEquals(111.195, Map.getDistance(0, 0, 1, 0), 0.001); // one degree of a great circle
		assertEquals(55.6, Map.getDistance(60, 10, 60, 11), 0.1); // half as far along latitude 60
	}
}
