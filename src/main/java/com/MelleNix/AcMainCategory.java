/*
 * Main category menu. Each list row launches one screen and then finishes this activity. The exit
 * button and the back key both ask for confirmation before killing the process. On creation,
 * update details are read from the launching intent. If the server reports a new version that the
 * user has not muted, an update dialog is shown: its positive button starts UpdateTask, and its
 * neutral button stores the version so it is not offered again.
 */
package com.MelleNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

public class AcMainCategory extends Activity 
{
	private ListView lv;
	private Button btnExit;
	private MainCategoryAdapter adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_category);
			
		Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName, StreamData.Password);
		
		InitView();
		
		// If the launching intent lacks these extras, State defaults to -100 and Version to -1000.
		// With State -100, CheckUpdate shows nothing.
		UpdateInfo info = new UpdateInfo();
		info.State = getIntent().getIntExtra("state", -100);
		info.Url = getIntent().getStringExtra("url");
		info.Log = getIntent().getStringExtra("log");
		info.Version = getIntent().getIntExtra("version", -1000);
		
		CheckUpdate(info);
		
	}
	
	public void InitView()
	{
		adapter = new MainCategoryAdapter(this);
		lv = (ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClick());
		
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClick());
	}
	
	public class OnItemClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			Intent intent = null;
			// Positions 0 through 6 each pick a target. Any other position leaves intent null, and
			// the click does nothing.
			switch (position)
			{
			    case 0:
			    	intent = new Intent(AcMainCategory.this, AcMain.class);
			    	break;
			    	
			    	
			    case 1:
			    	// The media lists need the SD card. Without it, a toast is shown and the menu
			    	// stays open.
			    	if (!Utility.isSDCardAvaible())
			    	{
			    		Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			    		return;
			    	}
			    	intent = new Intent(AcMainCategory.this, AcMediaList.class);
			    	// Position 1 passes isImage=false. Position 2 sends no extra and relies on
			    	// AcMediaList's own default.
			    	intent.putExtra("isImage", false);
			    	break;
			    	
			    	
			    case 2:
			    	if (!Utility.isSDCardAvaible())
			    	{
			    		Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			    		return;
			    	}
			    	
			    	intent = new Intent(AcMainCategory.this, AcMediaList.class);
			    	break;
			    	
			    case 3:
			    	intent = new Intent(AcMainCategory.this, AcFavorite.class);
			    	break;
			    	
			    case 4:
			    	intent = new Intent(AcMainCategory.this, AcSetting.class);
			    	break;
			    	
			    case 5:
			    	intent = new Intent(AcMainCategory.this, AcLiveHelp.class);
			    	break;
			    	
			    case 6: 
			    	intent = new Intent(AcMainCategory.this, AcAbout.class);
			    	break;
			    	

			}
			
			// The menu finishes after launching a screen; AcMain's menu key starts it again.
			if (intent != null)
			{
				startActivity(intent);
				finish();
			}
		}
	}
	

	
	public class OnClick implements View.OnClickListener
	{	
		@Override
		public void onClick(View v) 
		{
			ExitDialog();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Other keys return false without calling the superclass, which reports them as unhandled.
		boolean bResult = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{			
			ExitDialog();
			bResult = true;
		}
		
		return bResult;
	}
	

	public void CheckUpdate(UpdateInfo info)
	{
		// The stored "not remind" version is kept as a string. When nothing is stored, ver is -1,
		// so any server version other than -1 still prompts.
		String strVersion = Utility.ReadLocal(AcMainCategory.this, "UpdateLog", "NotRemindVersion");
		int ver;
		if (strVersion == null)
		{
			ver = -1;
		}
		else
		{
			// Throws NumberFormatException if the stored value is not numeric.
			ver = Integer.parseInt(strVersion);
		}
		
		System.out.println("不需要提醒的版本号："+ver);
		System.out.println("服务器版本号："+info.Version);
		// -200 表示服务器有新版本
		if (info.State == -200 && info.Version != ver)
		{
			// Example: stored "5" and a server Version of 6 with State -200 shows the dialog.
			// Choosing "no remind" stores "6", so the next launch sees 6 == 6 and stays silent.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update);
			builder.setMessage(info.Log);
			builder.setPositiveButton(R.string.ok, new OnDialogClick(this, info.Url, info.Version));
			// A null listener just dismisses the dialog, so the prompt returns on the next launch.
			builder.setNegativeButton(R.string.cancel, null);
			builder.setNeutralButton(R.string.no_remind, new OnDialogClick(this, info.Url, info.Version));
			Dialog dlg = builder.create();
			dlg.show();
		}
	}
	
	class OnDialogClick implements DialogInterface.OnClickListener
	{
		private Context context;
		private String remoteUrl;
		private int version;
		
		public OnDialogClick(Context c, String url, int ver)
		{
			context = c;
			remoteUrl = url;
			version = ver;
		}
		
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// One listener class serves both buttons; which tells them apart. Positive downloads
			// from remoteUrl, and neutral saves version under UpdateLog/NotRemindVersion.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				new UpdateTask(context, remoteUrl).execute();
			}
			else if (which == DialogInterface.BUTTON_NEUTRAL)
			{
				System.out.println("下次不提醒版本号："+version);
				Utility.WriteLocal(AcMainCategory.this, "UpdateLog", 
						"NotRemindVersion", String.valueOf(version));
				Toast.makeText(AcMainCategory.this, R.string.use_in_option, Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	/**
	 * The positive button kills the process, and the negative button only closes the dialog.
	 */
	protected void ExitDialog() 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getResources().getString(R.string.exit));
    	builder.setTitle(getResources().getString(R.string.exit_info));
    	builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which) 
    		{
    			//退出
    			//强制关闭此应用程序
    			android.os.Process.killProcess(android.os.Process.myPid()); 
    		}
    	});
    	builder.setNegativeButton(getResources().getString(R.string.negative), new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which) 
    		{
    			
    		}
    	});
    	builder.create().show();
    }

}
