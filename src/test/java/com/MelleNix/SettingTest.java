/*
 * Opens the settings tab of the main screen and checks the user line and the speed unit. A unit
 * picked from the dialog must still show on a new AcSetting after switching tabs. Confirming a
 * user change must start AcLogin with the logout flag and finish AcMain.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 设置标签（AcSetting）：当前用户、速度单位的保存和读回、切换用户回到登录界面。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SettingTest {
	private static String text(AcSetting setting, int id) {
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUserSavesUnitAndChangesUser() throws Exception {
		AcMain main = Host.main();
		main.findViewById(R.id.tvConfig).performClick();
		AcSetting setting = (AcSetting) main.getLocalActivityManager().getActivity("AcSetting");
		// The user line joins the user name and the server with "@".
		assertEquals("admin@127.0.0.1", text(setting, R.id.tvusername));
		assertEquals(setting.getString(R.string.KPH), text(setting, R.id.tvunitview));

		setting.findViewById(R.id.rlunit).performClick();
		// Item 1 of the unit dialog selects MPH.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(setting.getString(R.string.MPH), text(setting, R.id.tvunitview));
		main.findViewById(R.id.tvVideo).performClick();
		main.findViewById(R.id.tvConfig).performClick();
		AcSetting again = (AcSetting) main.getLocalActivityManager().getActivity("AcSetting");
		// Switching tabs gives a new instance, so the MPH it shows must have been saved, not kept
		// by the old screen.
		assertNotSame(setting, again);
		assertEquals(setting.getString(R.string.MPH), text(again, R.id.tvunitview));

		// Robolectric 不给子界面设父界面；手机上它是 AcMain
		shadowOf(again).setParent(main);
		again.findViewById(R.id.rlchangeuser).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.Confirm_to_change_the_current_user), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("logout", false));
		assertTrue(main.isFinishing());
	}
}
