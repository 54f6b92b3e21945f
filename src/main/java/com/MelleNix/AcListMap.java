/*
 * Lists the shared AcLiveList.Uitem through MapAdapter, with a header giving AcLogin.count over
 * the list size as the online count. A row tap opens AcBigMap with that row's position. The back
 * key and back button both call Utility.ShowConfirmDialog instead of leaving.
 */
package com.MelleNix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class AcListMap extends ListActivity {

	private MapAdapter adapter;
	private Button btnBack;
	public static int currentLevel;
	private TextView tvonline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_list_map);
		InitView();
		AcceptIntent(getIntent());
	}

	private void InitView() {

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		
		tvonline=(TextView)findViewById(R.id.tvonline);
		// Both counts are read once when the screen is created, so the header does not update
		// while it stays open.
		tvonline.setText(getString(R.string.online)+AcLogin.count+"/"+AcLiveList.Uitem.size());
	}

	private void AcceptIntent(Intent intent) {
		// The adapter shows AcLiveList.Uitem itself, so a row position is also an index into that
		// list, as onListItemClick relies on.
		adapter = new MapAdapter(this, AcLiveList.Uitem, true);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		UnitItem item = AcLiveList.Uitem.get(position);
		Toast.makeText(this, "你点击了" + item.Titem.caption, Toast.LENGTH_SHORT)
				.show();

		Intent intent = new Intent(this, AcBigMap.class);
		// The position is an index into AcLiveList.Uitem, the list this screen shows.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utility.ShowConfirmDialog(this);
			// Returning true consumes the key, so the dialog, not the default back handling,
			// decides what happens next.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				Utility.ShowConfirmDialog(AcListMap.this);
				break;
			}
		}
	}
}
