/*
 * Feeds a list view with one row per UnitItem in the shared vector. Groups show their child count,
 * and cameras show an online or offline icon.
 */
package com.MelleNix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class FavoriteAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Vector<UnitItem> mItems;
	
	public FavoriteAdapter(Vector<UnitItem> items, Context context) {
		
		this.mItems = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public int getCount() {
		return mItems.size();
	}

	/**
	 * No item object or stable id is exposed; callers work from the position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when one is given. A group row reads like "Lobby(3)", built from name and
	 * NextChild. A camera with status 0 gets the offline icon, and any other status gets the
	 * online one.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = inflater.inflate(R.layout.live_list_item, null);
		
		ImageView imgCamera = (ImageView)convertView.findViewById(R.id.imgCamera);
		TextView tvCaption = (TextView)convertView.findViewById(R.id.tvCaption);
		
		UnitItem it = mItems.get(position);
		
		if(it.isDir)
		{
			imgCamera.setBackgroundResource(R.drawable.camera_fze_online);
			tvCaption.setText(it.Gitem.name + "(" + it.Gitem.NextChild + ")");
		}
		else
		{
			if(it.Titem.status == 0)
				imgCamera.setBackgroundResource(R.drawable.camera_fze_offline);
			else
				imgCamera.setBackgroundResource(R.drawable.camera_fze_online);
			imgCamera.setVisibility(View.VISIBLE);
			tvCaption.setText(it.Titem.caption);
		}
	
		return convertView;
	}

}
