package com.MelleNix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.LicenceServer;
import standin.PlatformServer;

/**
 * The host's part, as a phone and the stand-in servers give it to the app: permissions, the
 * device and subscriber ids, mounted external storage with an /sdcard folder, the platform and
 * licence stand-ins on loopback. Used by the start and the tests.
 */
public final class Host {
	public static final String USER = "admin";
	public static final String PASSWORD = "123456";
	public static PlatformServer platform;
	public static LicenceServer licence;

	private Host() {
	}

	/** Gives the app what a phone gives it and starts the stand-ins once. */
	public static void phone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		if (platform == null) {
			platform = PlatformServer.start(0);
			licence = LicenceServer.start(0);
		}
		StreamData.LicenseServer = "http://127.0.0.1:" + licence.getPort();
	}

	/** Waits for the app's own threads to post back, then runs the main looper. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end);
	}

	/** Draws the activity's window into a PNG under target/ and returns the file. */
	public static File picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
