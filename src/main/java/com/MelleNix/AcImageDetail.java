/*
 * Shows the files that LocalFile.GetMatchExtFiles returns for Config.UserImageDir and the
 * extension "jpeg", one at a time. A thumbnail Gallery sits above an ImageSwitcher for the chosen
 * file and a text panel with its name, modification time and path below that directory. The index
 * field and the files list are shared state: a gallery click sets index, SetImage and SetInfo read
 * the file at that index, and Delete removes that file from disk and list before showing what now
 * stands there. Back, by button or key, opens AcMediaList and finishes this activity.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//放大查看图片
public class AcImageDetail extends Activity {

	private Gallery gaThumb;
	private ImageSwitcher imgDetail;
	private TextView tvInfo;
	private Button btnBack,btnDelete;
	private RelativeLayout rlInfo;

	private List<String> files;
	private ImageAdapter adapter;

	/**
	 * Position in files of the image on screen; it starts from the "index" extra and changes on
	 * gallery clicks and after Delete.
	 */
	private int index;
	/**
	 * Used as both bounds in Utility.GetThumbImage, so even the large image is loaded at this
	 * reduced size.
	 */
	private final int IMAGE_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_detail);
		InitView();
	}

	private void InitView() {
		// Falls back to 0 when the caller sends no "index" extra.
		index = getIntent().getIntExtra("index", 0);
		files = LocalFile.GetMatchExtFiles(Config.UserImageDir, "jpeg");
		// A null list is taken to mean storage is unavailable; the method returns before any view
		// is looked up, so every view field stays null.
		if (files == null) {
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			return;
		}
		adapter = new ImageAdapter(this, files);

		gaThumb = (Gallery) findViewById(R.id.gaThumb);
		gaThumb.setOnItemClickListener(new OnItemClick());
		gaThumb.setAdapter(adapter);

		imgDetail = (ImageSwitcher) findViewById(R.id.imgDetail);
		imgDetail.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imgDetail.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		// The factory supplies the two child views the switcher fades between, so it must be set
		// before SetImage runs below.
		imgDetail.setFactory(new MyFactory());

		tvInfo = (TextView) findViewById(R.id.tvInfo);
		rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClick());

		// nothing to show when the directory holds no images
		if (CheckEmpty()) {
			return;
		}

		// The image and text are set directly, since the gallery click listener does not fire for
		// setSelection.
		SetImage(index);
		SetInfo(index);
		gaThumb.setSelection(index);
	}

	public void SetImage(int position) {
		Bitmap bmp = Utility.GetThumbImage(files.get(position), IMAGE_SIZE,
				IMAGE_SIZE);
		imgDetail.setImageDrawable(new BitmapDrawable(bmp));
	}

	public void SetInfo(int position) {
		File file = new File(files.get(position));
		Date date = new Date(file.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded, so a minute of
		// 7 prints as "7", not "07".
		String time = "" + cal.get(Calendar.YEAR) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

		String path = file.getPath();
		int dirStart = path.indexOf(Config.UserImageDir);

		String info = "";
		info += getString(R.string.file_name) + ":" + file.getName() + "\n";
		info += getString(R.string.date) + ":" + time + "\n";
		// Shows the path after the first match of Config.UserImageDir. With a directory "/d/img"
		// and a path "/d/img/a.jpeg" this gives "/a.jpeg". If there is no match, dirStart is -1
		// and the cut starts one character before the directory length.
		info += getString(R.string.dirctory)
				+ ":"
				+ path.substring(Config.UserImageDir.length() + dirStart);
		tvInfo.setText(info);
	}

	/**
	 * Loads R.anim.popu with an accelerating interpolator of factor 2; setFillAfter keeps the
	 * animation's final state on the view after it ends.
	 */
	public Animation GetAnimation() {
		AccelerateInterpolator inter = new AccelerateInterpolator(2);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.popu);
		anim.setInterpolator(inter);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Remembers the last selected view so its animation is cleared before grow starts on the newly
	 * selected one.
	 */
	private class SelectListener implements AdapterView.OnItemSelectedListener {

		private Animation grow = null;
		private View lastView = null;

		public SelectListener() {
			grow = AnimationUtils.loadAnimation(AcImageDetail.this,
					R.anim.popu);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long arg3) {
			// Failures while clearing or starting are ignored, and lastView is updated either way.
			try {
				if (lastView != null) {
					lastView.clearAnimation();
				}
			} catch (Exception e) {
			}

			try {
				view.startAnimation(grow);
			} catch (Exception e) {
			}
			lastView = view;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Storing the position matters beyond the display: Delete removes files.get(index).
			index = position;
			SetImage(index);
			SetInfo(index);
		}
	}

	class MyFactory implements ViewSwitcher.ViewFactory {
		@Override
		public View makeView() {
			System.out.println("调用了makeView()");
			ImageView imageView = new ImageView(AcImageDetail.this);
			imageView.setBackgroundColor(Color.WHITE);
			// FIT_CENTER scales the whole bitmap into the view and keeps its aspect ratio, and the
			// white background fills the rest.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			return imageView;
		}
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				// Back explicitly starts AcMediaList rather than just finishing, so that list is
				// shown even if it is not on the back stack.
				startActivity(new Intent(AcImageDetail.this, AcMediaList.class));
				finish();
				break;
			case R.id.btnDelete:
				Delete();
				break;
			}
		}

	}
	
	public void Delete(){
		File file=new File(files.get(index));
		// The list entry below is removed whether or not the file delete succeeded.
		file.delete();
		files.remove(index);
		
		if(!CheckEmpty()){
			// The next file now stands at index; past the end, it wraps to the first.
			if(index>=files.size()){
				index=0;
			}
			// The adapter is notified before setSelection, so the gallery sees the shorter list.
			adapter.notifyDataSetChanged();
			gaThumb.setSelection(index);
			SetImage(index);
			SetInfo(index);
		}
		
		// Also shown after the last file is removed, so it follows the "none" toast from
		// CheckEmpty.
		Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * On an empty list, shows a toast and hides every view except the back button, then returns
	 * true. Nothing in this class makes those views visible again.
	 */
	public boolean CheckEmpty() {
		boolean empty = false;
		if (files.size() == 0) {
			Toast.makeText(this, R.string.none_files, Toast.LENGTH_SHORT).show();
			btnDelete.setVisibility(View.INVISIBLE);
			imgDetail.setVisibility(View.INVISIBLE);
			gaThumb.setVisibility(View.INVISIBLE);
			rlInfo.setVisibility(View.INVISIBLE);
			empty = true;
		}
		return empty;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(AcImageDetail.this, AcMediaList.class));
			finish();
		}
		// The back key event still goes on to the default handling after finish.
		return super.onKeyDown(keyCode, event);
	}

}
