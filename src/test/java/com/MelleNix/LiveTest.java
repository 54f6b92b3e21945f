/*
 * Drives AcLive end to end. Each test logs in through Host.main(), taps 大门 in the embedded live
 * list, picks a channel-panel entry and builds AcLive from the intent that entry starts. The
 * PlayerCore array, read by reflection from AcLive's player field, lets the tests check play
 * state, PTZ command, recording, audio and talk directly, while toasts and the tvState text show
 * what the user sees. shown and main are static, so close() can tear down the screen each test
 * opened and play() can reuse the main screen a test already has. Screenshots go to target/
 * through Host.picture.
 */
package com.MelleNix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** AcLive opened from the live list's channel panel for 大门, as a user does it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
	/**
	 * Controller of the AcLive that play() built; close() uses it to run the lifecycle through
	 * destroy.
	 */
	private static ActivityController<AcLive> shown;
	/**
	 * Set by open(), or directly by a test before it calls play(), which reads it.
	 */
	private static AcMain main;

	/** Ends the screen's polling thread so it does not outlive the test. */
	@After
	public void close() {
		// Null when a test failed before building AcLive, so there is nothing to tear down.
		if (shown != null)
			shown.pause().stop().destroy();
		// Cleared so the next test's close() does not destroy this screen a second time.
		shown = null;
	}

	/** Logs in, taps 大门 in the live list and then the panel entry (a channel or all channels). */
	private static AcLive open(int panelEntry) throws Exception {
		main = Host.main();
		return play(panelEntry);
	}

	/** On the main screen, taps 大门 in the live list and then the panel entry. */
	private static AcLive play(int panelEntry) throws Exception {
		AcLiveList list = (AcLiveList) main.getLocalActivityManager().getActivity("SearchLive");
		// Calling performItemClick on the list itself taps row 0, which is 大门 in the list
		// PlatformServer returns.
		list.getListView().performItemClick(null, 0, 0);
		list.findViewById(panelEntry).performClick();
		// The started intent carries the extras the panel entry set, so AcLive opens exactly as it
		// would from the panel.
		shown = Robolectric.buildActivity(AcLive.class, shadowOf(list).getNextStartedActivity()).setup();
		AcLive live = shown.get();
		settleState(live, R.string.playing);
		return live;
	}

	private static String state(AcLive live) {
		return ((TextView) live.findViewById(R.id.tvState)).getText().toString();
	}

	private static void settleState(AcLive live, int text) throws Exception {
		// Waits up to 5 seconds for the state text, then asserts it, so a timeout fails with both
		// texts shown.
		Host.settle(() -> state(live).equals(live.getString(text)));
		assertEquals(live.getString(text), state(live));
	}

	private static PlayerCore player(AcLive live, int i) {
		// player is a field of AcLive; index i selects the window, and index 0 is the only window
		// when one channel plays.
		return ReflectionHelpers.<PlayerCore[]>getField(live, "player")[i];
	}

	private static void touch(View v, int action) {
		// A single touch at (1,1) with event times 0; two quick ACTION_DOWN events act as a double
		// tap in the four-window test.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static void click(AcLive live, int id) {
		live.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static File[] files(String dir, String ext) {
		File[] f = new File(dir).listFiles((d, n) -> n.endsWith(ext));
		// listFiles returns null when the folder does not exist yet, as before the first snapshot;
		// an empty array keeps the count at 0.
		return f == null ? new File[0] : f;
	}

	@Test
	public void channelPlaysStopsPtzSnapRecordAudioTalkAndLeaves() throws Exception {
		AcLive live = open(R.id.rlchannel2);
		assertEquals("大门", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
		// With one channel, only the first window shows; the second row and second window are
		// hidden.
		assertEquals(View.GONE, live.findViewById(R.id.LinearLayout_Group2).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.llimgLive1).getVisibility());
		PlayerCore p = player(live, 0);
		// State 1 is the code that GetDescription maps to R.string.playing in the table at the end
		// of this class.
		assertEquals(1, p.GetPlayerState());
		Host.picture(live, "live_one");

		// Stop and then play again, each confirmed through the tvState text.
		click(live, R.id.btnStoplive);
		settleState(live, R.string.stop);
		click(live, R.id.btnPlaylive);
		settleState(live, R.string.playing);

		click(live, R.id.btnPtz);
		View up = live.findViewById(R.id.btnUp);
		assertEquals(View.VISIBLE, live.findViewById(R.id.llCloudPanel).getVisibility());
		Host.picture(live, "live_ptz");
		// Pressing an arrow sends its PTZ command and releasing sends MD_STOP, so the camera moves
		// only while the arrow is held.
		touch(up, MotionEvent.ACTION_DOWN);
		assertEquals(AcLive.MD_UP, p.GetPtzCommand());
		touch(up, MotionEvent.ACTION_UP);
		assertEquals(AcLive.MD_STOP, p.GetPtzCommand());
		touch(up, MotionEvent.ACTION_DOWN);
		touch(up, MotionEvent.ACTION_CANCEL);	// 按下后被取消也停住云台
		assertEquals(AcLive.MD_STOP, p.GetPtzCommand());

		String imageDir = Config.UserImageDir + "大门/", videoDir = Config.UserVideoDir + "大门/";
		// Counts are taken first because earlier tests may have left files in the same folders.
		int images = files(imageDir, ".jpeg").length, videos = files(videoDir, ".mp4").length;
		click(live, R.id.btnSnap);
		// The snapshot writes one .jpeg before the click returns, and the toast names the folder.
		assertEquals(images + 1, files(imageDir, ".jpeg").length);
		assertEquals(live.getString(R.string.image_save_in) + imageDir, toast());
		click(live, R.id.btnRecord);
		// The first press creates the .mp4 at once; the second press stops recording and reports
		// where the file went.
		assertTrue(p.GetIsSnapVideo());
		assertEquals(videos + 1, files(videoDir, ".mp4").length);
		click(live, R.id.btnRecord);
		assertFalse(p.GetIsSnapVideo());
		assertEquals(live.getString(R.string.video_save_in) + videoDir, toast());

		// Audio and talk each toggle on the first press and off on the second.
		click(live, R.id.btnAudio);
		assertTrue(p.GetIsAudio());
		click(live, R.id.btnAudio);
		assertFalse(p.GetIsAudio());
		click(live, R.id.btnTalk);
		assertTrue(p.GetIsPPT());
		click(live, R.id.btnTalk);
		assertFalse(p.GetIsPPT());

		// With nothing active, back finishes the screen.
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());

		// 主界面的菜单键打开主菜单，图片与录像列表里有刚才的抓拍和录像
		assertTrue(Config.UserImageDir.contains("/" + Host.USER + "/"));
		// The menu key finishes AcMain and starts AcMainCategory.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(main.isFinishing());
		AcMainCategory menu = Host.open(AcMainCategory.class, main);
		ListView lv = (ListView) menu.findViewById(R.id.lv);
		// Row 2 of the main menu opens the image list and row 1 the video list; captions() checks
		// that the new file names are listed.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		AcMediaList imageList = Host.open(AcMediaList.class, menu);
		// [0] relies on files() returning at least one entry, which the snapshot above ensures.
		assertTrue(captions(imageList).contains(files(imageDir, ".jpeg")[0].getName()));
		imageList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from the media list starts AcMainCategory again, which Host.open reads.
		menu = Host.open(AcMainCategory.class, imageList);
		lv = (ListView) menu.findViewById(R.id.lv);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(captions(Host.open(AcMediaList.class, menu)).contains(files(videoDir, ".mp4")[0].getName()));
	}

	private static List<String> captions(AcMediaList list) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		List<String> names = new ArrayList<>();
		// Rows are built from the adapter, not read as child views, so rows that are not laid out
		// are included too.
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvCaption)).getText().toString());
		return names;
	}

	@Test
	public void fourWaysSwitchToOneByDoubleTapAndOnlyOneWindowTalks() throws Exception {
		AcLive live = open(R.id.rlAllchannel);
		for (int i = 0; i < 4; i++)
			assertEquals(1, player(live, i).GetPlayerState());
		player(live, 1).Stop();	// 设备停了一路，停止键仍停下其余各路
		click(live, R.id.btnStoplive);
		// Every window ends in state 2, the stop code, including window 1, which was already
		// stopped.
		for (int i = 0; i < 4; i++)
			assertEquals(2, player(live, i).GetPlayerState());
		click(live, R.id.btnPlaylive);
		for (int i = 0; i < 4; i++)
			assertEquals(1, player(live, i).GetPlayerState());
		Host.picture(live, "live_four");

		View w0 = live.findViewById(R.id.llimgLive0), w1 = live.findViewById(R.id.llimgLive1);
		// Two downs on window 0 act as a double tap that shows it alone; a second double tap
		// restores the four-window layout.
		touch(w0, MotionEvent.ACTION_DOWN);
		touch(w0, MotionEvent.ACTION_DOWN);
		assertEquals(View.GONE, w1.getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.LinearLayout_Group2).getVisibility());
		Host.picture(live, "live_four_to_one");
		touch(w0, MotionEvent.ACTION_DOWN);
		touch(w0, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, w1.getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.LinearLayout_Group2).getVisibility());

		// Talk stays with window 0: pressing talk while window 1 is selected shows in_use_talk and
		// leaves window 1 silent.
		click(live, R.id.btnTalk);
		assertTrue(player(live, 0).GetIsPPT());
		touch(w1, MotionEvent.ACTION_DOWN);	// 单击另一窗口只是选中它
		assertEquals(View.VISIBLE, live.findViewById(R.id.LinearLayout_Group2).getVisibility());
		click(live, R.id.btnTalk);
		assertEquals(live.getString(R.string.in_use_talk), toast());
		assertFalse(player(live, 1).GetIsPPT());
		// Window 0 is selected again, and back is refused with exit_talk while it is talking.
		touch(w0, MotionEvent.ACTION_DOWN);
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(live.getString(R.string.exit_talk), toast());
		assertFalse(live.isFinishing());

		click(live, R.id.btnAudio);
		live.Reconnect(1);	// 另一路重连不关这一路的声音
		// isopenaudio records per window that audio was turned on, and window 0's flag and player
		// both stay on.
		assertTrue(live.isopenaudio[0] && player(live, 0).GetIsAudio());
	}

	@Test
	public void ptzWithoutPermissionSendsNothing() throws Exception {
		main = Host.main();
		// Setting the first device's yt to "0" before the screen opens is expected to stop any
		// direction press from sending a PTZ command.
		AcLiveList.Uitem.get(0).Titem.yt = "0";
		AcLive live = play(R.id.rlchannel1);
		click(live, R.id.btnPtz);
		// Five directions are tried, and each is only pressed down, never released, so even a stop
		// command would show.
		for (int id : new int[] { R.id.btnUp, R.id.btnleftup, R.id.btnrightup, R.id.btnleftdown, R.id.btnrightdown })
			touch(live.findViewById(id), MotionEvent.ACTION_DOWN);
		// -1 is what GetPtzCommand returns here when no command was sent.
		assertEquals(-1, player(live, 0).GetPtzCommand());
	}

	@Test
	public void leavingIsRefusedWhileRecordingWithAudioOrTalking() throws Exception {
		AcLive live = open(R.id.rlchannel1);
		// Each row pairs a button that starts something with the toast that back then shows.
		int[][] cases = { { R.id.btnRecord, R.string.stop_record_first }, { R.id.btnAudio, R.string.exit_audio },
				{ R.id.btnTalk, R.string.exit_talk } };
		for (int[] c : cases) {
			// Each case turns the feature on, checks that both the back key and the back button
			// are refused, then turns it off so the next case starts clean.
			click(live, c[0]);
			live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(live.getString(c[1]), toast());
			click(live, R.id.btnBack);
			assertFalse(live.isFinishing());
			click(live, c[0]);
		}
		// Once everything is off, the back button finishes the screen.
		click(live, R.id.btnBack);
		assertTrue(live.isFinishing());
	}

	@Test
	public void stoppedWindowRefusesSnapRecordAudioTalkAndStateCodesHaveTexts() throws Exception {
		AcLive live = open(R.id.rlchannel1);
		PlayerCore p = player(live, 0);
		click(live, R.id.btnRecord);
		click(live, R.id.btnAudio);
		click(live, R.id.btnTalk);
		click(live, R.id.btnStoplive);	// 停止即保存录像，并关闭音频与对讲
		// The toast names the device's video folder under Config.UserVideoDir.
		assertEquals(live.getString(R.string.video_save_in) + Config.UserVideoDir + "大门/", toast());
		assertFalse(p.GetIsSnapVideo() || p.GetIsAudio() || p.GetIsPPT());
		settleState(live, R.string.stop);
		// Once the window is stopped, each control refuses with its own toast, and none of the
		// flags turn on.
		int[][] refused = { { R.id.btnSnap, R.string.only_play_snap }, { R.id.btnRecord, R.string.only_play_record },
				{ R.id.btnAudio, R.string.ifplay_audio }, { R.id.btnTalk, R.string.ifplay_talk } };
		for (int[] r : refused) {
			click(live, r[0]);
			assertEquals(live.getString(r[1]), toast());
		}
		assertFalse(p.GetIsSnapVideo() || p.GetIsAudio() || p.GetIsPPT());

		// Pairs of a state code and its expected text; a code outside the table falls back to
		// error_code plus a colon and the code, as 8 shows.
		int[][] codes = { { 4, R.string.connecting }, { 5, R.string.connect_success }, { 3, R.string.connect_fail },
				{ 1, R.string.playing }, { 6, R.string.pause }, { 2, R.string.stop }, { 0, R.string.ready },
				{ -9, R.string.net_error }, { -7, R.string.unknown_error }, { -13, R.string.max_channel },
				{ -12, R.string.unsupport_device }, { -11, R.string.exception_error }, { -10, R.string.no_data } };
		for (int[] c : codes)
			assertEquals(live.getString(c[1]), live.GetDescription(c[0]));
		assertEquals(live.getString(R.string.error_code) + ":8", live.GetDescription(8));
	}
}
