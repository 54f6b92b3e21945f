/*
 * Lists the units in AcLiveList.Uitem under a header showing how many are online. Tapping a unit
 * opens AcTrackSearch with the unit's index, and the back key asks for confirmation.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

public class AcFavorite extends Activity
{
	private TextView	tvTitle;
	private ListView	list;
	private FavoriteAdapter	adapter;
	private TextView tvonline;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvonline = (TextView)findViewById(R.id.tvonline);
		
		tvTitle.setText(R.string.main_track);
		// The header is the online label followed by AcLogin.count, a slash and the total; e.g. 3
		// of 10 units gives the label plus "3/10".
		tvonline.setText(getString(R.string.online)+AcLogin.count+"/"+AcLiveList.Uitem.size());
		// The adapter is given the shared unit list itself, so row positions match indexes into
		// AcLiveList.Uitem.
		adapter = new FavoriteAdapter(AcLiveList.Uitem, this);
		list = (ListView)findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClick());
	}
	
	class OnItemClick implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{			
			UnitItem item = AcLiveList.Uitem.get(position);
			
			Intent it = new Intent(AcFavorite.this, AcTrackSearch.class);
			// Only the list index is passed, under the extra name "position".
			it.putExtra("position",position);
			startActivity(it);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back only shows the confirm dialog; the key is consumed so the screen stays.
			Utility.ShowConfirmDialog(AcFavorite.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
