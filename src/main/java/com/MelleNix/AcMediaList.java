/*
 * Lists the current user's local pictures or recordings and opens the matching detail screen for a
 * tapped row. The isImage extra chooses between them and defaults to pictures. onCreate fills
 * items once, in the order LocalFile.GetMatchExtFiles returns the files. MediaAdapter reads that
 * same list on every call, so no separate copy has to be kept in step. Leaving by a row tap or by
 * the back key always finishes this screen after starting the next one.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地图片（isImage为true，默认）或录像列表，点击打开AcImageDetail或AcVideoDetail
 */
public class AcMediaList extends Activity
{
	/**
	 * Thumbnail edge in pixels passed to Utility.GetThumbImage for each picture row; recording
	 * rows never get one.
	 */
	private final int THUMB_SIZE = 60;

	private TextView tvTitle;
	private ListView list;
	private boolean isImage;
	/**
	 * Only onCreate adds to this list, and nothing removes from it, so the indices the adapter and
	 * OnItemClick use stay fixed.
	 */
	private List<MediaListItem> items = new ArrayList<MediaListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);
		isImage = getIntent().getBooleanExtra("isImage", true);

		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(isImage ? R.string.main_category_image : R.string.main_category_video);
		list = (ListView)findViewById(R.id.list);
		list.setAdapter(new MediaAdapter(this));
		list.setOnItemClickListener(new OnItemClick());

		List<String> files = null;
		if (Utility.isSDCardAvaible())
		{
			// The extension gets a leading dot and is matched case-sensitively, so only names
			// ending in .jpeg or .mp4 are listed and a .jpg file is skipped.
			files = isImage ? LocalFile.GetMatchExtFiles(Config.UserImageDir, "jpeg")
					: LocalFile.GetMatchExtFiles(Config.UserVideoDir, "mp4");
		}
		// files为null：没有SD卡或目录不能读取
		if (files == null)
		{
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty folder still falls through to the loop, which does nothing, so the list stays
		// empty after the toast.
		if (files.size() == 0)
		{
			Toast.makeText(this, R.string.none_files, Toast.LENGTH_SHORT).show();
		}

		// Formats each file's modification time in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String path : files)
		{
			File file = new File(path);
			MediaListItem item = new MediaListItem();
			item.fileName = file.getName();
			item.description = format.format(new Date(file.lastModified()));
			if (isImage)
			{
				// Decoding runs on the main thread inside onCreate, one file after another, so a
				// large folder delays the screen's first display.
				item.bmp = Utility.GetThumbImage(path, THUMB_SIZE, THUMB_SIZE);
			}
			items.add(item);
		}
	}

	//列表的位置即文件在GetMatchExtFiles中的位置，AcImageDetail/AcVideoDetail按同样的顺序读取
	class OnItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(AcMediaList.this, isImage ? AcImageDetail.class : AcVideoDetail.class);
			intent.putExtra("index", position);
			startActivity(intent);
			// 详情界面返回时会重新打开本界面
			finish();
		}
	}

	class MediaAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		public MediaAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Inflating with a null parent drops the root's layout attributes from the XML. A
				// reused row keeps its views and only gets new content below.
				convertView = inflater.inflate(R.layout.media_list_item, null);
			}
			MediaListItem item = items.get(position);
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			// 录像和不能解码的图片没有缩略图
			if (item.bmp == null)
			{
				img.setImageResource(R.drawable.video_thumb);
			}
			else
			{
				img.setImageBitmap(item.bmp);
			}
			((TextView)convertView.findViewById(R.id.tvCaption)).setText(item.fileName);
			((TextView)convertView.findViewById(R.id.date)).setText(item.description);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// AcMainCategory打开本界面时已关闭自己，返回时重新打开它
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(AcMediaList.this, AcMainCategory.class));
			finish();
			// Returning true consumes the key, so the default back handling does not also finish
			// or navigate.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
