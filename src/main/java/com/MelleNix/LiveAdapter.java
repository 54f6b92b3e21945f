/*
 * Lists a chosen subset of UnitItems. mIndexs holds positions into the shared vector, so row n
 * shows mItems.get(mIndexs.get(n)). Rows match the other camera lists and add a map button that
 * opens AcSmallMap with the item's name as the address.
 */
package com.MelleNix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class LiveAdapter extends BaseAdapter 
{
	private Context mContext;
	private Vector<UnitItem> mItems;
	private List<Integer> mIndexs;
	private boolean mLive; 
	
	public LiveAdapter(Context context, Vector<UnitItem> items, List<Integer> indexs, boolean live) 
	{
		this.mContext = context;
		this.mItems = items;
		this.mIndexs = indexs;
		this.mLive = live;
	}

	
	@Override 
	public int getCount() 
	{
		// The row count comes from the index list, not from the item vector.
		return mIndexs.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_list_item, null);
		}
		
	    
		ImageView imgCamera = (ImageView)convertView.findViewById(R.id.imgCamera);
		TextView tvCaption = (TextView)convertView.findViewById(R.id.tvCaption);
		// With mIndexs [4, 7], row 1 shows item 7.
		int location = mIndexs.get(position);
		UnitItem it = mItems.get(location);
		
		if(it.isDir) 
		{
			imgCamera.setBackgroundResource(R.drawable.camera_fze_online);
			tvCaption.setText(it.Gitem.name + "(" + it.Gitem.NextChild + ")");
			// This replaces the background set two lines above, so groups show the group icon.
			imgCamera.setBackgroundResource(R.drawable.camera_group);
			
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
		
		Button btnMap = (Button)convertView.findViewById(R.id.btnMap);
		btnMap.setVisibility(View.VISIBLE);
		// A fresh listener is bound on each call, so a recycled row clicks through to its current
		// position.
		btnMap.setOnClickListener(new OnClick(position));
		
		return convertView;
	}
	
	public class OnClick implements View.OnClickListener 
	{
		private int position;
		
		public OnClick(int i) 
		{
			this.position = i;
		}

		@Override
		public void onClick(View v) 
		{
			// The index is looked up in the current mIndexs at click time. Utility.GetLeafList is
			// called with the item before the intent is built. The address extra is the group name
			// for a group and the caption for a camera.
			int location = mIndexs.get(position);
			UnitItem it = mItems.get(location);
			Utility.GetLeafList(mItems, it);
			Intent intent = new Intent(mContext, AcSmallMap.class);
			
			if(it.isDir) 
			{
				intent.putExtra("address", it.Gitem.name);
			}
			else
			{
				intent.putExtra("address", it.Titem.caption);
			}
			
			mContext.startActivity(intent);
			
		}
	}

}
