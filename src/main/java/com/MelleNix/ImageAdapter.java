/*
 * Supplies a Gallery with one fixed-size ImageView per file path, decoding each thumbnail from
 * disk when getView asks for it.
 */
package com.MelleNix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * AcImageDetail的缩略图列表，每个文件一张缩略图。列表按引用保存，删除后notifyDataSetChanged即可。
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private static final int THUMB_SIZE = 80;
	private Context context;
	private List<String> files;

	public ImageAdapter(Context context, List<String> files) {
		this.context = context;
		this.files = files;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(THUMB_SIZE, THUMB_SIZE));
		} else {
			// Only this adapter creates the views it gets back, so the cast holds.
			imageView = (ImageView) convertView;
		}
		// Nothing is cached, so scrolling back to a position decodes the file again. A file that
		// cannot be decoded gives null, which clears the image.
		imageView.setImageBitmap(Utility.GetThumbImage(files.get(position), THUMB_SIZE, THUMB_SIZE));
		return imageView;
	}
}
