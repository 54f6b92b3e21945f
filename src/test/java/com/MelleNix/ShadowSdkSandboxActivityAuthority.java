/*
 * Robolectric shadow, named in each test's Config. It answers false for every child intent, so
 * LocalActivityManager goes on to start AcMain's tabs normally.
 */
package com.MelleNix;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: at SDK 35 LocalActivityManager asks this class about every child intent and
 * fails under Robolectric (null context, unsupported IPackageManager call). No child of AcMain is
 * an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
		return false;
	}
}
