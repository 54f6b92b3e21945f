/*
 * Supplies the fixed seven-entry main menu, pairing each icon in imageList with the label at the
 * same index in stringList.
 */
package com.MelleNix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Both arrays must keep the same length and order, since getCount takes imageList's length and
	 * getView indexes stringList with the same position.
	 */
	private int[] imageList = 
		{R.drawable.main_category_live, R.drawable.main_category_video, R.drawable.main_category_image, R.drawable.main_category_favorite, R.drawable.main_category_option,R.drawable.main_category_help,R.drawable.main_category_about};
	private int[] stringList = 
		{R.string.main_category_live, R.string.main_category_video, R.string.main_category_image, R.string.main_category_favorite, R.string.main_category_option,R.string.main_category_help,R.string.main_category_about};
	
	public MainCategoryAdapter(Context context) {
		
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public int getCount() {

		return imageList.length;
	}

	/**
	 * No item object or id is exposed; callers act on the position alone.
	 */
	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A new view is inflated for every row; convertView is not reused.
		View view = inflater.inflate(R.layout.main_category_list_item, null);
		TextView tv = (TextView)view.findViewById(R.id.tv);
		tv.setText(stringList[position]);
		
		ImageView img = (ImageView)view.findViewById(R.id.img);
		img.setImageResource(imageList[position]);
		
		return view;
	}

}
