/*
 * Shows an about screen with the app's version name, read from the package manager in onCreate.
 * The screen closes on its Back button or on the back key.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class AcAbout extends Activity
{
	private Button btnBack;
	private TextView versionsname;
	private PackageInfo pinfo = null;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		versionsname = (TextView)findViewById(R.id.versionsname);
		try
		{
			// Looks up this app's own package; the version name shown below is read from the
			// returned PackageInfo.
			pinfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		versionName = pinfo.versionName;
		versionsname.setText(versionName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key finishes directly and returns true, so the default key handling is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public class OnClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnBack:
				{
					finish();
				}
				break;
			}
		}
	}

}
