/*
 * Searches the device tree from LiveListTest.loadTree through the search key. A query shows the
 * matching groups with their device counts, a group then shows its devices, and a device starts
 * AcLive with its route. The second test walks back from a group to the results and from the
 * results to the list. It also checks that a query with no match leaves the list where it was and
 * shows a toast. Each query builds a separate AcLiveList with ACTION_SEARCH, and the outcome is
 * read from AcMain's "SearchLive" child.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SearchTest {
	/** Logs in, lists LiveListTest.TREE on the 视频 tab and returns the main screen. */
	private static AcMain mainWithTree() throws Exception {
		AcMain main = Host.main();
		// Dismisses the licence refusal dialog that opens with the main screen.
		ShadowDialog.getLatestDialog().dismiss();
		LiveListTest.loadTree();
		main.findViewById(R.id.tvVideo).performClick();
		return main;
	}

	/** The search key's query as it reaches AcLiveList; AcMain gets it by broadcast. */
	private static Activity query(AcMain main, String text) {
		Robolectric.buildActivity(AcLiveList.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text)).setup();
		// Idling delivers the broadcast, so AcMain has swapped its child before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity("SearchLive");
	}

	private static String rows(Activity result) {
		ListView lv = (ListView) result.findViewById(R.id.lvResult);
		StringBuilder sb = new StringBuilder();
		// Rows are built through the adapter, not read from laid-out children, so rows off screen
		// count too; each caption is followed by a space.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvCaption)).getText()).append(' ');
		return sb.toString();
	}

	@Test
	public void queryShowsGroupsThenDevicesThenPlays() throws Exception {
		AcMain main = mainWithTree();
		Activity result = query(main, "区");
		assertTrue(result instanceof SearchResult);
		// Matching groups come with their device count in brackets.
		assertEquals("仓储区(1) 东区(0) ", rows(result));
		ListView lv = (ListView) result.findViewById(R.id.lvResult);
		shadowOf(lv).performItemClick(0);
		// After the group is clicked, the same list shows its one device, and the title becomes
		// the group's name.
		assertEquals("仓库 ", rows(result));
		assertEquals("仓储区", ((TextView) result.findViewById(R.id.tvSearchTitle)).getText().toString());
		shadowOf(lv).performItemClick(0);
		Intent play = shadowOf(result).getNextStartedActivity();
		assertEquals(AcLive.class.getName(), play.getComponent().getClassName());
		// The route joins the names from the top group down to the device with "-".
		assertEquals("总部-仓储区-仓库", play.getStringExtra("route"));
		assertEquals("MN2012000002", StreamData.TargetUrl);
	}

	@Test
	public void backFromResultsAndNoMatch() throws Exception {
		AcMain main = mainWithTree();
		Activity result = query(main, "区");
		// Opens the second group, 东区, which holds no device.
		shadowOf((ListView) result.findViewById(R.id.lvResult)).performItemClick(1);
		// 组内的点按返回键回到搜索结果，搜索结果的返回按钮回到列表
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result = main.getLocalActivityManager().getActivity("SearchLive");
		assertEquals("仓储区(1) 东区(0) ", rows(result));
		result.findViewById(R.id.btnLeftSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AcLiveList live = (AcLiveList) main.getLocalActivityManager().getActivity("SearchLive");
		// Opens row 0 of the list, the level that the query with no match must keep.
		shadowOf(live.getListView()).performItemClick(0);

		// 没有匹配：提示并留在原来的那一层
		ShadowToast.reset();
		live = (AcLiveList) query(main, "xyz");
		assertEquals("没有找到匹配的设备", ShadowToast.getTextOfLatestToast());
		assertEquals("总部", ((TextView) live.findViewById(R.id.tvListTitle)).getText().toString());
		// labels holds the captions of that level in order.
		assertEquals("仓储区(1) 东区(0) 大门", String.join(" ", AcLiveList.labels));
	}
}
