/*
 * Drives the main screen from Host.main under Robolectric. Clicking each bottom tab must swap the
 * child activity held by its LocalActivityManager. Only the clicked tab may then carry the gray
 * background and its "_1" icon, and the back key must open the exit question every time. A second
 * test presses OK on the licence refusal dialog and checks that the process was killed. The
 * sandbox shadow named in the Config lets LocalActivityManager start the children.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** 主界面（AcMain）：四个标签切换子界面和高亮，返回键问退出，授权被拒时的对话框。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MainTest {
	/**
	 * Gives the resource a drawable was created from, and 0 when there is no drawable, so a tab
	 * with no background or no top icon compares as 0.
	 */
	private static int resId(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchChildAndHighlightAndBackAsksToExit() throws Exception {
		AcMain main = Host.main();
		LocalActivityManager children = main.getLocalActivityManager();
		// Before any tab is clicked, the child is AcLiveList.
		assertEquals(AcLiveList.class, children.getCurrentActivity().getClass());
		int[] tabs = {R.id.tvMap, R.id.tvTrack, R.id.tvConfig, R.id.tvVideo};
		int[] icons = {R.drawable.main_map_1, R.drawable.main_track_1, R.drawable.main_config_1, R.drawable.main_video_1};
		Class<?>[] screens = {AcListMap.class, AcFavorite.class, AcSetting.class, AcLiveList.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], children.getCurrentActivity().getClass());
			for (int t = 0; t < tabs.length; t++) {
				TextView tab = (TextView) main.findViewById(tabs[t]);
				// Only the selected tab has the gray background; every other tab must report 0.
				assertEquals(t == i ? R.drawable.toolbox_gray_background : 0, resId(tab.getBackground()));
				// Index 1 of getCompoundDrawables is the top drawable; it must be the tab's "_1"
				// icon exactly when that tab is selected.
				assertEquals(t == i, resId(tab.getCompoundDrawables()[1]) == icons[t]);
			}

			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			assertEquals(main.getString(R.string.exit), shadowOf(ask).getMessage());
			// Answering no keeps the app open so the loop can click the next tab; idling lets the
			// dismissal run first.
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void licenceRefusalShowsDialogAndEnds() throws Exception {
		Host.main();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refusal.isShowing());
		assertEquals("授权失败，请联系厂家!!", shadowOf(refusal).getMessage());
		// The button's click is handled through the main looper, so the looper is idled before the
		// kill is checked.
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
