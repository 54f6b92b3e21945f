/*
 * Checks the live device list held in AcLiveList's static collections, both as filled by a real
 * login against PlatformServer and as rebuilt from TREE by loadTree(). Because the tests share
 * those statics, each one either logs in through Host.main() or reloads TREE before asserting.
 * AcLiveList.labels and indexs show what the list currently displays and where each row comes
 * from. The flows cover group levels with child counts, going back, pinyin-initial search, the
 * channel panel and the intent it starts, and the tree rules of disptchDirection, GetItems,
 * GetParent, GetName and PinyinConv.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LiveListTest {
	/** 分组树：环甲、环乙互为父组，走失的父组不存在 */
	static final String TREE = "<Root><Result value=\"0\"/>"
			+ "<Group id=\"1\" name=\"总部\" parentid=\"0\"/><Group id=\"2\" name=\"仓储区\" parentid=\"1\"/>"
			+ "<Group id=\"3\" name=\"分部\" parentid=\"0\"/><Group id=\"4\" name=\"东区\" parentid=\"1\"/>"
			+ "<Group id=\"7\" name=\"环甲\" parentid=\"8\"/><Group id=\"8\" name=\"环乙\" parentid=\"7\"/>"
			+ "<Item caption=\"大门\" address=\"MN2012000001\" parentid=\"1\" status=\"1\"/>"
			+ "<Item caption=\"仓库\" address=\"MN2012000002\" parentid=\"2\" status=\"1\"/>"
			+ "<Item caption=\"办公室\" address=\"MN2012000003\" parentid=\"3\" status=\"0\"/>"
			+ "<Item caption=\"走失\" address=\"MN2012000009\" parentid=\"99\" status=\"1\"/></Root>";

	/** Replaces the live list with TREE as AcLogin does with a list file. */
	static void loadTree() {
		// All four static collections are cleared first, so nothing from a previous login or test
		// survives next to TREE's entries.
		AcLiveList.Uitem.clear();
		AcLiveList.Gvector.clear();
		AcLiveList.Lvector.clear();
		AcLiveList.temp.clear();
		// UTF-8 bytes keep TREE's Chinese captions intact through parsing.
		new OperateXML(AcLiveList.Gvector, AcLiveList.Lvector).read(TREE.getBytes(StandardCharsets.UTF_8), 1);
		// Flattens Gvector and Lvector into Uitem, depth-first, with a level, hide flag, child
		// count and route for each entry, as treeRules checks.
		AcLiveList.disptchDirection();
	}

	private static AcMain main() throws Exception {
		AcMain main = Host.main();
		// Host.main waits for a dialog; dismissing it lets clicks reach the list underneath.
		ShadowDialog.getLatestDialog().dismiss();
		return main;
	}

	private static AcLiveList live(AcMain main) {
		// AcMain hosts AcLiveList as an embedded activity under the id SearchLive, so each call
		// returns the same instance.
		return (AcLiveList) main.getLocalActivityManager().getActivity("SearchLive");
	}

	private static void search(AcLiveList live, String text) throws Exception {
		// Resetting first makes the settle condition wait for this search's toast, not one from an
		// earlier call.
		ShadowToast.reset();
		((EditText) live.findViewById(R.id.edtSearch)).setText(text);
		live.findViewById(R.id.btnLiveSearch).performClick();
		Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private static int icon(ListView lv, int row) {
		View v = lv.getAdapter().getView(row, null, lv);
		// Builds the row fresh from the adapter and reads the resource id behind the camera image,
		// which tells online and offline rows apart.
		return shadowOf(v.findViewById(R.id.imgCamera).getBackground()).getCreatedFromResId();
	}

	@Test
	public void platformDevicesSearchAndChannel() throws Exception {
		AcMain main = main();
		AcLiveList live = live(main);
		ListView lv = live.getListView();
		// The three devices PlatformServer lists appear in order, and the offline one is labelled
		// with (离线).
		assertEquals(Arrays.asList("大门", "仓库", "办公室(离线)"), AcLiveList.labels);
		assertEquals(R.drawable.camera_fze_online, icon(lv, 0));
		assertEquals(R.drawable.camera_fze_offline, icon(lv, 2));

		// The search bar has to be shown before its field and button are used.
		live.findViewById(R.id.btnLiveSearchshow).performClick();
		search(live, "");
		assertEquals("请检查输入！", ShadowToast.getTextOfLatestToast());
		// dm matches the pinyin initials of 大门 only.
		search(live, "dm");
		assertEquals(1, lv.getAdapter().getCount());
		// Tapping a device row opens the channel panel instead of starting playback.
		shadowOf(lv).performItemClick(0);
		assertEquals(View.VISIBLE, live.findViewById(R.id.rlChannelSelect).getVisibility());
		// The second channel entry starts AcLive with currentchannel 1 and leaves the device
		// address in StreamData.TargetUrl.
		live.findViewById(R.id.rlchannel2).performClick();
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(AcLive.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("currentchannel", -1));
		assertEquals("MN2012000001", StreamData.TargetUrl);

		// Back goes to AcMain, which closes the open channel panel instead of leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, live.findViewById(R.id.rlChannelSelect).getVisibility());

		// 无结果的搜索不留下指向已清空结果的行
		search(live, "zz");
		assertEquals("搜索无记录！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void groupTreeLevelsAndSearchResultRow() throws Exception {
		AcMain main = main();
		// TREE replaces the logged-in devices, and tapping tvVideo shows the list again from the
		// top level.
		loadTree();
		main.findViewById(R.id.tvVideo).performClick();
		AcLiveList live = live(main);
		// The top level holds only groups with parentid 0; 总部 counts 3 for its direct children
		// 仓储区, 东区 and 大门.
		assertEquals(Arrays.asList("总部(3)", "分部(1)"), AcLiveList.labels);
		shadowOf(live.getListView()).performItemClick(0);
		assertEquals("总部", ((TextView) live.findViewById(R.id.tvListTitle)).getText().toString());
		// Inside a group, subgroups come before devices, and each subgroup shows its own direct
		// child count.
		assertEquals(Arrays.asList("仓储区(1)", "东区(0)", "大门"), AcLiveList.labels);
		shadowOf(live.getListView()).performItemClick(0);
		assertEquals(Arrays.asList("仓库"), AcLiveList.labels);
		// GoBack steps up one level, from level 3 inside 仓储区 to level 2, and restores 总部 as the
		// title.
		live.GoBack();
		assertEquals(2, AcLiveList.currentLevel);
		assertEquals("总部", ((TextView) live.findViewById(R.id.tvListTitle)).getText().toString());

		// 搜索结果的行指向搜索到的设备，而不是本层列表的同一行
		live.findViewById(R.id.btnLiveSearchshow).performClick();
		// ck, the pinyin initials of 仓库, finds that device even though it sits one level below the
		// current one.
		search(live, "ck");
		assertEquals(1, live.getListView().getAdapter().getCount());
		// Searching by the Chinese character also works; the tapped row must open the found
		// device, as its route and address show below.
		search(live, "库");
		shadowOf(live.getListView()).performItemClick(0);
		assertEquals(View.VISIBLE, live.findViewById(R.id.rlChannelSelect).getVisibility());
		live.findViewById(R.id.rlAllchannel).performClick();
		Intent play = shadowOf(live).getNextStartedActivity();
		// The all-channel entry puts -10 into allchannel and the group path, joined with dashes,
		// into route.
		assertEquals(-10, play.getIntExtra("allchannel", 0));
		assertEquals("总部-仓储区-仓库", play.getStringExtra("route"));
		assertEquals("MN2012000002", StreamData.TargetUrl);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling runs whatever the back key left queued on the main looper before the level is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// One back from level 2 returns to level 1, where the title is 实时视频 and the top groups
		// reappear.
		assertEquals(1, AcLiveList.currentLevel);
		assertEquals("实时视频", ((TextView) live(main).findViewById(R.id.tvListTitle)).getText().toString());
		assertEquals(Arrays.asList("总部(3)", "分部(1)"), AcLiveList.labels);
	}

	@Test
	public void treeRules() throws Exception {
		loadTree();
		StringBuilder sb = new StringBuilder();
		// Each entry becomes a name plus child count for a group, or a caption for a device,
		// followed by its level and h when hidden; for example, 仓储区12h is group 仓储区 with 1 child
		// at level 2, hidden.
		for (UnitItem u : AcLiveList.Uitem)
			sb.append(u.isDir ? u.Gitem.name + u.Gitem.NextChild : u.Titem.caption).append(u.level).append(u.isHide ? "h " : " ");
		// 深度优先；环甲、环乙与父组不存在的走失被舍去
		assertEquals("总部31 仓储区12h 仓库3h 东区02h 大门2h 分部11 办公室2h ", sb.toString());
		// route joins the captions from the top group down to the device.
		assertEquals("总部-仓储区-仓库", AcLiveList.Uitem.get(2).route);

		// Built directly with pid 0, level 1 and an empty key, the screen gives access to the
		// instance methods GetItems and GetName.
		AcLiveList live = Robolectric.buildActivity(AcLiveList.class,
				new Intent().putExtra("pid", "0").putExtra("level", 1).putExtra("key", "")).setup().get();
		// GetItems filters the level-2 children of group 1 by the key, returns their labels and
		// records each row's position in Uitem in indexs; 仓储区 sits at index 1.
		assertEquals(Arrays.asList("仓储区(1)"), live.GetItems(2, "1", "仓"));
		assertEquals(Arrays.asList(1), AcLiveList.indexs);
		assertEquals("1", AcLiveList.GetParent("2"));
		// An id with no group gives parent 0, the top level.
		assertEquals("0", AcLiveList.GetParent("99"));
		assertEquals("总部", live.GetName("1"));
		// Both id 0 and an id with no group give the root title 实时视频.
		assertEquals("实时视频", live.GetName("0"));
		assertEquals("实时视频", live.GetName("99"));

		// 没有分组时平铺、全部可见；空的parentid当作顶层
		AcLiveList.Uitem.clear();
		AcLiveList.Gvector.clear();
		MyTreeItem a = new MyTreeItem();
		// Only caption is set; every other field keeps MyTreeItem's default.
		a.caption = "大门";
		AcLiveList.Lvector.clear();
		AcLiveList.Lvector.add(a);
		AcLiveList.disptchDirection();
		assertFalse(AcLiveList.Uitem.get(0).isHide);
		// With no groups, GetItems at level 0 under pid 0 still returns the lone device.
		assertEquals(Arrays.asList("大门"), live.GetItems(0, "0", ""));

		// Chinese characters become pinyin initials, while ASCII letters and digits pass through
		// unchanged.
		assertEquals("dma1", PinyinConv.getFirstLetter("大门a1"));
		// IsAllLetter accepts upper and lower case letters but rejects digits and Chinese
		// characters.
		assertTrue(PinyinConv.IsAllLetter("Dm"));
		assertFalse(PinyinConv.IsAllLetter("d1"));
		assertFalse(PinyinConv.IsAllLetter("大门"));
	}
}
