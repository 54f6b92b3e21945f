/*
 * Prepares the Robolectric process to act like a phone for AcLogin, AcMain and the screens they
 * open, then drives those screens the way a user would. phone() must run first: it grants
 * permissions, sets the telephony ids, mounts external storage, starts PlatformServer and
 * LicenceServer once per process and points StreamData at the licence port. login() and main()
 * build on it and use settle() to pump the main looper until the app's background work reports
 * back. open() and picture() then build the screens that follow and save them as PNG files.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.LicenceServer;
import standin.PlatformServer;

/**
 * The host's part, as a phone and the stand-in servers give it to the app: permissions, the
 * device and subscriber ids, mounted external storage with an /sdcard folder, the platform and
 * licence stand-ins on loopback. Used by the start and the tests.
 */
public final class Host {
	/**
	 * Account name that fill() types; LiveTest also expects it to appear in Config.UserImageDir.
	 */
	public static final String USER = "admin";
	/**
	 * The password PlatformServer accepts for USER; any other password, such as the one LoginTest
	 * tries, gets the account error toast.
	 */
	public static final String PASSWORD = "123456";
	/**
	 * Shared by every test in the process: null until the first phone() call, after which the same
	 * server and port are reused.
	 */
	public static PlatformServer platform;
	public static LicenceServer licence;

	private Host() {
	}

	/** Gives the app what a phone gives it and starts the stand-ins once. */
	public static void phone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both permissions are granted before any screen is built, so the app's phone-state and
		// storage checks pass.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460000000000001");
		// Storage is reported as mounted and /sdcard is created on the host file system, so paths
		// the app builds under /sdcard can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		// Port 0 lets the system choose a free port; the null guard keeps later calls from
		// starting second servers in these static fields.
		if (platform == null) {
			platform = PlatformServer.start(0);
			licence = LicenceServer.start(0);
		}
		StreamData.LicenseServer = "http://127.0.0.1:" + licence.getPort();
		// Reset to empty on every call so a value an earlier test left in this static field does
		// not carry over.
		StreamData.oldurl = "";
	}

	/** Runs the main looper while the app's own threads post back, until done or 5 seconds. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		// The deadline bounds the wait: if done never turns true, the loop ends after about 5000
		// ms and the caller's own assertions report the failure.
		long end = System.currentTimeMillis() + 5000;
		// The do-while makes at least one sleep-and-idle pass even when done is already true; the
		// 20 ms sleep gives the app's threads time to post to the main looper.
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	/** Types the address, port, sample user and password into the login screen's fields. */
	public static void fill(Activity login, String address, int port, String password) {
		((EditText) login.findViewById(R.id.tvAddress)).setText(address);
		((EditText) login.findViewById(R.id.mPortET)).setText(String.valueOf(port));
		((EditText) login.findViewById(R.id.userid)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(password);
	}

	/** Types the account into a new login screen and presses 登录; returns the login screen. */
	public static AcLogin login(String password) throws Exception {
		phone();
		// setup() takes the activity through create, start and resume, so its views exist before
		// fill() looks them up.
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		fill(login, "127.0.0.1", platform.getPort(), password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits until AcLogin's Islogining flag reads false, whether the attempt succeeded or
		// failed.
		settle(() -> !login.Islogining);
		return login;
	}

	/** Logs in with the sample account and opens the main screen that the login starts. */
	public static AcMain main() throws Exception {
		AcLogin login = login(PASSWORD);
		// getNextStartedActivity consumes the intent AcLogin started, so callers cannot read it
		// again.
		AcMain main = Robolectric.buildActivity(AcMain.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// Returns once a dialog has appeared; LiveListTest dismisses that dialog before using the
		// screen.
		settle(() -> ShadowDialog.getLatestDialog() != null);
		return main;
	}

	/** Builds the screen that the given one started last, which must be of the given type. */
	public static <T extends Activity> T open(Class<T> type, Activity from) {
		// The intent is taken off the queue, so each started screen can be opened only once; a
		// null intent throws at getComponent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Draws the activity's window into a PNG under target/ and returns the file. */
	public static File picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a width or height of 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is drawn centred over the window: a 480x800 window and a 300x200 dialog
		// shift the canvas by 90 and 300.
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
