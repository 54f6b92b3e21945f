/*
 * Shows each UnitItem of the shared vector as a row, position for position. Groups and cameras are
 * drawn as in the other lists, but rows have no map button.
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

public class MapAdapter extends BaseAdapter {
	
	private Context mContext;
	private Vector<UnitItem> mItems;
	private boolean mMap;

	
	
	public MapAdapter(Context context, Vector<UnitItem> items, boolean Map) {
		this.mContext = context;
		this.mItems = items;
		this.mMap = Map;
	}

	@Override 
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Item and id are both the row position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when the list passes one in.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_list_item, null);
			
		}
		
	    
		ImageView imgCamera = (ImageView)convertView.findViewById(R.id.imgCamera);
		TextView tvCaption = (TextView)convertView.findViewById(R.id.tvCaption);
		
		UnitItem it = mItems.get(position);
		

		
		if(it.isDir) {
			
			
			imgCamera.setBackgroundResource(R.drawable.camera_fze_online);
			
			// A group row shows its name and NextChild, as in "Lobby(3)".
			tvCaption.setText(it.Gitem.name + "(" + it.Gitem.NextChild + ")");
			
			
		}
		else {
			// Status 0 means offline; any other status shows the online icon.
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
