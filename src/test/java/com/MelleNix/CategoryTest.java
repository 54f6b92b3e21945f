/*
 * Robolectric tests for the main menu, the screens it opens, the update prompt and download, and
 * the update XML parser. Each test builds fresh activities through the helpers at the end. menu
 * builds AcMainCategory from an intent, and click taps a menu row and returns the intent it
 * started. press taps a dialog button and runs the main looper so posted work finishes, and open
 * combines menu and click to reach a screen. Host.phone runs before every test.
 */
package com.MelleNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryTest {
	@Before
	public void setUp() throws Exception {
		Host.phone();
	}

	/** Each menu entry opens its screen and closes the menu; without an SD card the media entries only toast; exit asks. */
	@Test
	public void menuOpensEachScreenAndExitAsks() throws Exception {
		// The index is the menu row; rows 1 and 2 both open AcMediaList.
		Class<?>[] screens = {AcMain.class, AcMediaList.class, AcMediaList.class, AcFavorite.class,
				AcSetting.class, AcLiveHelp.class, AcAbout.class};
		for (int i = 0; i < screens.length; i++) {
			AcMainCategory category = menu(new Intent());
			if (i == 0)
				Host.picture(category, "main_category");
			Intent next = click(category, i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Rows that send no isImage extra read as true through the default, so only row 1, the
			// recordings row, yields false.
			assertEquals(i != 1, next.getBooleanExtra("isImage", true));
			assertTrue(category.isFinishing());
		}

		// With storage removed, row 2 starts nothing and only toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AcMainCategory category = menu(new Intent());
		assertNull(click(category, 2));
		assertEquals(category.getString(R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());

		category.findViewById(R.id.btnExit).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(category.getString(R.string.exit), shadowOf(dlg).getMessage().toString());
		// The negative answer must leave the process alive. The back key then has to be consumed
		// and show the dialog again. Only the positive answer kills the process, which
		// ShadowProcess records.
		press(dlg, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(category.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** A new version asks; no_remind silences that version only; OK downloads the url and opens the installer, a failed download toasts. */
	@Test
	public void updateAsksAndInstalls() throws Exception {
		byte[] apk = "新版本安装包".getBytes("UTF-8");
		// Port 0 picks a free port. Only /new.apk exists; every other path answers 404 with length
		// -1, meaning no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/new.apk");
			ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			if (found)
				ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			menu(update(7, url + "new.apk"));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修正错误\n加快登录", shadowOf(dlg).getMessage().toString());
			// The neutral button stores the version as text under UpdateLog/NotRemindVersion. The
			// next launch with version 7 must then show no new dialog, so the latest dialog is
			// still the same instance.
			press(dlg, DialogInterface.BUTTON_NEUTRAL);
			assertEquals("7", Utility.ReadLocal(dlg.getContext(), "UpdateLog", "NotRemindVersion"));
			menu(update(7, url + "new.apk"));
			assertSame(dlg, ShadowAlertDialog.getLatestAlertDialog());

			// Version 8 differs from the silenced 7, so the prompt appears again.
			AcMainCategory category = menu(update(8, url + "new.apk"));
			dlg = ShadowAlertDialog.getLatestAlertDialog();
			Host.picture(category, "update_question");
			press(dlg, DialogInterface.BUTTON_POSITIVE);
			Host.settle(() -> shadowOf(category).peekNextStartedActivity() != null);
			Intent install = shadowOf(category).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer intent's file must hold exactly the served bytes, showing the download
			// was written in full.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// missing.apk gets a 404, which must end in the update_fail toast and no started
			// activity.
			AcMainCategory failing = menu(update(9, url + "missing.apk"));
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			Host.settle(() -> failing.getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(failing.getString(R.string.update_fail), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(failing).getNextStartedActivity());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/** About shows the manifest's versionName; help slides in, back slides it out and then closes it. */
	@Test
	public void aboutAndHelp() throws Exception {
		AcAbout about = open(AcAbout.class, 6);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionsname)).getText().toString());
		Host.picture(about, "about");
		about.findViewById(R.id.btnBack).performClick();
		assertTrue(about.isFinishing());

		// Only create runs first, so the slide-in animation on rlParent can be captured before the
		// remaining lifecycle steps. It must have ended once the screen is visible.
		ActivityController<AcLiveHelp> controller = Robolectric.buildActivity(AcLiveHelp.class,
				click(menu(new Intent()), 5)).create();
		AcLiveHelp help = controller.get();
		View parent = help.findViewById(R.id.rlParent);
		Animation in = parent.getAnimation();
		controller.start().postCreate(null).resume().visible();
		assertTrue(in.hasEnded());
		Host.picture(help, "help");
		// Back is consumed and starts a new animation instead of finishing. The screen finishes
		// only after the main looper advances 400 ms.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(help.isFinishing());
		assertFalse(parent.getAnimation().hasEnded());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(help.isFinishing());
	}

	/** The update file gives version, target and log (with \n as a line break); a broken file leaves them unset. */
	@Test
	public void parseUpdate() {
		// The log attribute holds a backslash followed by n, which the parser must turn into a
		// real line break.
		ParseUpdate p = new ParseUpdate("<update><version value=\"12\"/>"
				+ "<item target=\"http://127.0.0.1/a.apk\" log=\"一\\n二\"/></update>");
		assertEquals(12, p.getVersionCode());
		assertEquals("http://127.0.0.1/a.apk", p.getUrl());
		assertEquals("一\n二", p.getLog());
		// A truncated document leaves version 0 and url null rather than throwing.
		p = new ParseUpdate("<update><version value=");
		assertEquals(0, p.getVersionCode());
		assertNull(p.getUrl());
	}

	private static AcMainCategory menu(Intent intent) {
		return Robolectric.buildActivity(AcMainCategory.class, intent).setup().get();
	}

	private static void press(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent update(int version, String url) {
		// State -200 with version, url and log is the extra set that makes AcMainCategory show the
		// update prompt in these tests.
		return new Intent().putExtra("state", -200).putExtra("version", version)
				.putExtra("url", url).putExtra("log", "修正错误\n加快登录");
	}

	private static Intent click(AcMainCategory category, int position) {
		ListView lv = (ListView) category.findViewById(R.id.lv);
		// getNextStartedActivity returns null when the tap started no activity, which the
		// storage-removed case relies on.
		lv.performItemClick(lv.getChildAt(position), position, position);
		return shadowOf(category).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, int position) {
		return Robolectric.buildActivity(type, click(menu(new Intent()), position)).setup().get();
	}
}
