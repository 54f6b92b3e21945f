/*
 * Walks the track tab. AcFavorite lists three devices, two online, and answers the back key only
 * with the exit question. A row opens AcTrackSearch, whose default range runs from yesterday at
 * midnight to the current minute. The date and time pickers write their choice back onto the
 * buttons. A search shows a progress dialog that closes within three seconds of looper time, with
 * the no_record toast. Pictures of each step are written through Host.picture after the looper has
 * run.
 */
package com.MelleNix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** The 轨迹 tab of the main screen and the track search it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackTest {

	private static String text(AcTrackSearch s, int id) {
		// The range fields are buttons, so their labels are read as text.
		return ((Button) s.findViewById(id)).getText().toString();
	}

	/** Presses the dialog's OK button; its click arrives through the main looper. */
	private static void ok(Dialog d) {
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the views lay out, then writes the picture. */
	private static void look(android.app.Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Host.picture(a, name);
	}

	private static String date(LocalDate d) {
		// No zero padding: month 3 and day 7 end in "-3-7", the format the date buttons use.
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	@Test
	public void trackTabOpensSearchWithPickersAndSearchFindsNoRecord() throws Exception {
		AcMain main = Host.main();
		main.findViewById(R.id.tvTrack).performClick();
		AcFavorite fav = (AcFavorite) main.getLocalActivityManager().getActivity("AcFavorite");
		ListView list = fav.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		// The online line is the online label followed by online and total counts, here 2 of 3.
		assertEquals(fav.getString(R.string.online) + "2/3",
				((TextView) fav.findViewById(R.id.tvonline)).getText().toString());
		look(main, "track_list");
		// 返回键（列表有焦点时先到它）只问是否退出，不关界面
		fav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(fav.getString(R.string.exit), shadowOf(ask).getMessage());
		// Neither the tab nor AcMain is finishing; answering no closes the question.
		assertFalse(fav.isFinishing() || main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
		// The end time defaults to the current minute, so the minute is read before and after
		// opening and may match either one if it turns in between.
		String before = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		// Row 1 is the 仓库 device; the click only records the intent, so AcTrackSearch is built
		// from it.
		list.performItemClick(null, 1, 1);
		AcTrackSearch search = Robolectric.buildActivity(AcTrackSearch.class,
				shadowOf(fav).getNextStartedActivity()).setup().get();
		String after = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		assertEquals("仓库", ((TextView) search.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(date(yesterday), text(search, R.id.btnStartDate));
		assertEquals("00:00", text(search, R.id.btnStartTime));
		assertEquals(date(today), text(search, R.id.btnEndDate));
		String end = text(search, R.id.btnEndTime);
		assertTrue(end, end.equals(before) || end.equals(after));
		look(search, "track_search");

		search.findViewById(R.id.btnStartDate).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, hence the minus one.
		assertEquals(yesterday.getMonthValue() - 1, dp.getDatePicker().getMonth());
		assertEquals(yesterday.getDayOfMonth(), dp.getDatePicker().getDayOfMonth());
		look(search, "track_date");
		dp.updateDate(2024, 2, 7);
		ok(dp);
		// Month 2 set on the picker shows as 3 on the button.
		assertEquals("2024-3-7", text(search, R.id.btnStartDate));
		search.findViewById(R.id.btnEndTime).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(7, 5);
		ok(tp);
		// Times are zero padded, unlike dates, and setting the end time leaves the start time as
		// it was.
		assertEquals("07:05", text(search, R.id.btnEndTime));
		assertEquals("00:00", text(search, R.id.btnStartTime));

		search.findViewById(R.id.btnsearch).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		look(search, "track_progress");
		// Three seconds of looper time close the progress dialog, and the no_record toast follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(progress.isShowing());
		assertEquals(search.getString(R.string.no_record), ShadowToast.getTextOfLatestToast());
	}
}
