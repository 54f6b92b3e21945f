/*
 * Plays one mp4 from the user video directory, chosen by the "index" extra from the list that
 * LocalFile.GetMatchExtFiles returns. It also shows that file's name, last-modified time and path
 * relative to the directory. When the list cannot be read, only a toast is shown and no views are
 * bound. Delete removes the current file and moves to the next one, hiding the views once none
 * remain. Back, by button or key, reopens AcMediaList with isImage false and then finishes.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AcVideoDetail extends Activity {
	private VideoView vvRecord;
	private TextView tvInfo;
	private Button btnBack;
	private Button btnDelete;
	private RelativeLayout rlInfo;
	private RelativeLayout rlRecord;

	/**
	 * Paths of the listed videos; index selects the current one, and Delete changes both.
	 */
	private List<String> files;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_video_detail);
		InitView();

		// files is null when the SD card could not be read
		if (files != null) {
			SetInfo(index);
		}
	}

	public void InitView() {
		Intent i = getIntent();
		index = i.getIntExtra("index", 0);
		files = LocalFile.GetMatchExtFiles(Config.UserVideoDir, "mp4");

		// When the list is null, the views stay unassigned, so SetInfo and Delete must not run;
		// onCreate guards SetInfo for this reason.
		if (files == null) {
			Toast.makeText(this, "读取SD卡内容失败", Toast.LENGTH_SHORT).show();
		} else {
			MediaController mc = new MediaController(this);
			vvRecord = (VideoView) findViewById(R.id.vvRecord);
			vvRecord.setMediaController(mc);

			vvRecord.setVideoPath(files.get(index));
			vvRecord.requestFocus();
			vvRecord.start();

			tvInfo = (TextView) findViewById(R.id.tvInfo);

			OnClick click = new OnClick();
			btnBack = (Button) findViewById(R.id.btnBack);
			btnBack.setOnClickListener(click);

			btnDelete = (Button) findViewById(R.id.btnDelete);
			btnDelete.setOnClickListener(click);

			rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
			rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
		}

	}

	public void SetInfo(int i) {
		File f = new File(files.get(i));

		Date date = new Date(f.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The month is shifted from 0-based, and the fields are not padded.
		String s = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE)
				+ ":" + cal.get(Calendar.SECOND);

		String filepath = f.getPath();
		// The text after the directory name is shown, so a path ending in the directory followed
		// by sub/a.mp4 displays sub/a.mp4.
		int k = filepath.indexOf(Config.UserVideoDir);

		String str = "";
		str += "文件名: " + f.getName() + "\n";

		str += "日期: " + s + "\n";
		str += "目录: " + (filepath.substring(k + Config.UserVideoDir.length()));
		tvInfo.setText(str);
	}

	/**
	 * Deletes the current file from storage and from the list, then plays the file that followed
	 * it, wrapping to the first when it was the last.
	 */
	public void Delete() {
		File f = new File(files.get(index));
		f.delete();
		// Removing shifts later entries down by one, so the same index now points to the file that
		// followed.
		files.remove(index);

		if (!CheckEmpty()) {
			// With three files and index 2, removal leaves size 2, so index wraps to 0.
			if (index >= files.size()) {
				index = 0;
			}
			vvRecord.setVideoPath(files.get(index));
			vvRecord.start();

			SetInfo(index);
		}

		Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
	}

	public boolean CheckEmpty() {
		if (files.size() == 0) {
			Toast.makeText(this, R.string.none_files, Toast.LENGTH_SHORT).show();
			// Playback is not restarted here; the delete button and both panels are hidden so
			// nothing further can act on the empty list.
			btnDelete.setVisibility(View.INVISIBLE);
			rlRecord.setVisibility(View.INVISIBLE);
			rlInfo.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				// Reopens the media list in video mode before closing this screen.
				startActivity(new Intent(AcVideoDetail.this, AcMediaList.class).putExtra("isImage", false));
				finish();
				break;

			case R.id.btnDelete:
				Delete();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(AcVideoDetail.this, AcMediaList.class).putExtra("isImage", false));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
