/*
 * Starts the app in Robolectric the way a launcher would, then walks through login to the main
 * screen and saves a picture of each. The launcher activity is found through the package manager
 * rather than named. The login form is filled through Host with the loopback host, Host.platform's
 * port and Host.PASSWORD. In this file Config means Robolectric's annotation, because the
 * single-type import hides the app's com.MelleNix.Config.
 */
package com.MelleNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in servers. It opens the
 * launcher screen, logs in with the stand-in's sample account and saves pictures of the login
 * and main screens under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.phone();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity login = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		Host.fill(login, "127.0.0.1", Host.platform.getPort(), Host.PASSWORD);
		System.out.println("login screen: " + Host.picture(login, "login").getAbsolutePath());
		login.findViewById(R.id.btn_login).performClick();
		// Login starts its next activity asynchronously, so the test waits until Robolectric has
		// recorded it.
		Host.settle(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Robolectric only records started intents, so the recorded one is built into a real
		// AcMain. The test then waits for that screen's first dialog before taking the picture.
		Activity main = Robolectric.buildActivity(AcMain.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Host.settle(() -> ShadowDialog.getLatestDialog() != null);
		System.out.println("main screen: " + Host.picture(main, "main").getAbsolutePath());
	}
}
