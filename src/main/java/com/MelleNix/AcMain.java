/*
 * Hosts the main screens as child activities of an ActivityGroup, embedding each child's window in
 * the rlContainer layout. The four tab views switch between the live list, the map list,
 * favourites and settings. Child screens drive navigation by sending "search" broadcasts to
 * MyReceiver. The static CurrentView records which screen is shown, and onKeyDown reads it,
 * together with static level state in AcLiveList and SearchResult, to decide what the back key
 * does. A worker thread runs the license check at startup. A failure is posted to myhandler, which
 * shows a dialog that kills the process.
 */
package com.MelleNix;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class AcMain extends ActivityGroup
{	
	public static final String ACTION_SEARCH = "search";
	
	/**
	 * Reset to -1 in onStart each time this group becomes visible.
	 */
	public static int SHOW_VIEW = -1;
	/**
	 * Static, so it outlives this instance. Holds VIDEO, MAP, TRACK, SETTING or SEARCH_VIDEO, and
	 * onKeyDown picks its back-key action from it.
	 */
	public static int CurrentView = 0;
	
	private TextView tvVideo;
	private TextView tvMap;
	private TextView tvTrack;
	private TextView tvSetting;
	
	private MyReceiver receiver;
	
	public int SearchSource = -1;
	
	/**
	 * Tab codes passed to OnToolBoxClick and stored in CurrentView. They must stay distinct from
	 * SEARCH_VIDEO (4), because onKeyDown tests all of them in one if-else chain.
	 */
	private static final int VIDEO = 0;
	private static final int MAP = 1;
	private static final int TRACK = 3;
	private static final int SETTING = 11;
	
	private static final int OPTION = 2;
	private static final int SEARCH = 10; 
	 
	/**
	 * Values of the "what" extra handled by MyReceiver. SEARCH_VIDEO is also stored in CurrentView
	 * while search results are shown.
	 */
	public static final int SEARCH_VIDEO =4;
	public static final int SHOW_OPTION = 8;
	public static final int SHOW_ABOUT = 9;
	/*快捷搜索*/
	public static final int SEARCH_MAP = 5;
	public static final int RESET_VIDEO = 6;
	public static final int RESET_MAP = 7;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_main); 
		
		//登录后即使用该用户的图片、录像目录
		Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName, StreamData.Password);
		// Must run before any ShowListActivity call, because that method dereferences the tab
		// views looked up here.
		InitView();
		RegisterReceiver();
		
		//进来时首先判断是否有父节点来决定显示的视频列表层级
		if (isHasParent(AcLiveList.Uitem) == true) 
		{
			// If AcLiveList.Uitem holds at least one directory entry, the list starts at level 1.
			// Otherwise, including when the list is empty, it starts at level 0.
			ShowListActivity("SearchLive", AcLiveList.class, "0", 1,"", tvVideo);
			System.out.println("有父节点");
		}
		else 
		{
			ShowListActivity("SearchLive", AcLiveList.class, "0", 0,"", tvVideo);
			System.out.println("没有有父节点");
		}
		
		
		
		
		System.out.println("ActivityContainer：Create");
		
		//开始在一个单独的线程中进行鉴权操作
		Thread ThreadGetP2plicense = new Thread(new Runnable() 
		{
			@Override
			public synchronized void run() {
				// The license call runs on a worker thread. Dialogs must be shown on the UI
				// thread, so a negative result is handed to myhandler instead.
				int ret = -1;
				System.out.println("鉴权开始...");
				 ret = P2plicense.Getp2pLicense();
				if (ret < 0) 
				{
					System.out.println("鉴权失败....");
					myhandler.sendEmptyMessage(ret);
				}
				else 
				{
					System.out.println("鉴权成功....");
				}
			}
		});
		
		ThreadGetP2plicense.start();
	}

	
	
	/**
	 * Created during field initialisation on the main thread, so its messages run there. It
	 * ignores msg.what: any message shows the fatal dialog.
	 */
	private Handler myhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			openOptionsDialog("授权失败，请联系厂家!!");
		}
	};
	
	
	/**
	 * The dialog's only button kills the whole process, so dismissing the dialog also ends the
	 * app.
	 */
	private void openOptionsDialog(String MessageTip) 
	{
		new AlertDialog.Builder(this)
    	.setTitle("提醒")
    	.setMessage(MessageTip)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener()   
    			{   
    				@Override   
    				public void onClick(DialogInterface dialog, int which)
    				{   
    					//退出
    					//强制关闭此应用程序
    					android.os.Process.killProcess(android.os.Process.myPid()); 
    				}   
    			} )
    			.show();
	}

	
	//注册接收搜索事件
	private void RegisterReceiver()
	{
		// Called from onCreate and from onRestart, and paired with unregisterReceiver in onStop.
		// Between stop and restart, search broadcasts are not received.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("search");
		// The overload taking RECEIVER_NOT_EXPORTED exists from API 33. It limits delivery to
		// broadcasts sent from this app.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Used by RESET_MAP. Clears the tab backgrounds, shows the target with no parent extra, then
	 * gives only tv the gray background. Icons and CurrentView are left unchanged.
	 */
	private void ResetView(String id ,Class<?> c,TextView tv)
	{
		ResetBackground();
		ShowActivity(id, c, null);
		Drawable dr = getResources().getDrawable(R.drawable.toolbox_gray_background);
		tv.setBackgroundDrawable(dr);
		
	}
	
	private void InitView()
	{
		tvVideo = (TextView)findViewById(R.id.tvVideo);
		tvMap = (TextView)findViewById(R.id.tvMap);
		tvTrack = (TextView)findViewById(R.id.tvTrack);
		tvSetting = (TextView)findViewById(R.id.tvConfig);
		
		tvVideo.setOnClickListener(new OnToolBoxClick(VIDEO));
		tvMap.setOnClickListener(new OnToolBoxClick(MAP));
		tvTrack.setOnClickListener(new OnToolBoxClick(TRACK));
		tvSetting.setOnClickListener(new OnToolBoxClick(SETTING));
	}
	
	/**
	 * Child activities are keyed by id in the LocalActivityManager. The container is emptied first
	 * so that only the new child's decor view is shown. The "parent" extra is added only when it
	 * is non-null; the TRACK tab passes AcMain's class name.
	 */
	private void ShowActivity(String id,Class<?> target,String parent)
	{
		Intent intent = new Intent(this, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (parent != null) {
			intent.putExtra("parent", parent);
		}
				
		RelativeLayout container = (RelativeLayout)findViewById(R.id.rlContainer);
		container.removeAllViews();
		Window win = getLocalActivityManager().startActivity(id, intent);
		container.addView(win.getDecorView());
	}
	
	
	//显示列表页面通用函数
	private void ShowListActivity(String id,Class<?> target,String pid,int level,String key,TextView tv)
	{
		// Shared by tab clicks, back-key navigation and MyReceiver, and passes pid, level and key
		// to the child as extras. CurrentView changes only when tv is tvVideo or tvMap; other
		// callers keep the previous value.
		Intent intent = new Intent(this, target);
		intent.putExtra("pid", pid);
		intent.putExtra("level", level); 
		intent.putExtra("key", key);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		RelativeLayout container = (RelativeLayout)findViewById(R.id.rlContainer);
		container.removeAllViews();
		Window win = getLocalActivityManager().startActivity(id, intent);
		container.addView(win.getDecorView());
		
		ResetBackground();
		SelectButton(tv);
		
		//记录下当前浏览的页面
		if (tv==tvVideo) {
			CurrentView = VIDEO;
		}
		else if(tv==tvMap){
			CurrentView = MAP;
		}
	}
	
	
	/**
	 * 显示搜索结果页面，搜索由SearchResult完成
	 * @param id
	 * @param target
	 * @param key
	 */
	private void ShowSearchActivity(String id,Class<?> target,String key)
	{
		// Does not restyle the tabs or set CurrentView. MyReceiver sets CurrentView to
		// SEARCH_VIDEO after calling this, and the back key reuses SearchResult.key to come back
		// here.
		Intent intent = new Intent(this, target);
		intent.putExtra("key", key);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		RelativeLayout container = (RelativeLayout)findViewById(R.id.rlContainer);
		container.removeAllViews();
		Window win = getLocalActivityManager().startActivity(id, intent);
		container.addView(win.getDecorView());
	}
	
	private void ResetBackground()
	{
		Drawable dr = getResources().getDrawable(R.drawable.toolbox_black_background);
		tvVideo.setBackgroundDrawable(dr);
		tvMap.setBackgroundDrawable(dr);
		tvTrack.setBackgroundDrawable(dr);
		tvSetting.setBackgroundDrawable(dr);
	}
	
	
	/**
	 * Returning false means the search key does not open the system search UI.
	 */
	@Override
	public boolean onSearchRequested() 
	{
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Example: with CurrentView VIDEO and AcLiveList.currentLevel 3, back shows the parent of
		// currentPid at level 2. At level 1 or below, back first hides a visible channel-select
		// panel; only after that does it ask to exit. The back key is always consumed.
		boolean bRet = false;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK ) 
		{
    		System.out.println("ActivityContainer我收到返回键");
    		if(CurrentView==VIDEO )
    		{
    			//如果当前为第一层视频，则根据实际情况进行相应的操作
    			if (AcLiveList.currentLevel>1) 
    			{
					ShowListActivity("SearchLive", AcLiveList.class, AcLiveList.GetParent(AcLiveList.currentPid), AcLiveList.currentLevel-1, "", tvVideo);
				}
    			else 
				{
					//如果是频道列表，则隐藏并显示第一层列表
					if (AcLiveList.rlChannelSelect.getVisibility()==View.VISIBLE) 
					{
						AcLiveList.rlChannelSelect.setVisibility(View.GONE);
						AcLiveList.rlLiveList.setVisibility(View.VISIBLE);
					}
					else {
						Utility.ShowConfirmDialog(this);	
					}
				}
    		}
    		else if(CurrentView==MAP)
    		{
    			System.out.println("ActivityContainer我收到返回键,正在处理VOD");
    			Utility.ShowConfirmDialog(this);
    		}
    		else if(CurrentView==TRACK)
    		{
    			
    				Utility.ShowConfirmDialog(this);
    			
    		}
    		else if (CurrentView==SETTING) 
    		{
				Utility.ShowConfirmDialog(this);
				
				Log.d("TAG", "退出系统");
				
			}else if (CurrentView==SEARCH_VIDEO) 
			{
				// When SearchResult is at level 2, back re-runs the last search key. Otherwise it
				// returns to the AcLiveList page at its current pid and level, which also resets
				// CurrentView to VIDEO.
				if (SearchResult.currentLevel==2) 
				{
					
					ShowSearchActivity("SearchLive", SearchResult.class, SearchResult.key);
				}
				else {
					ShowListActivity("SearchLive", AcLiveList.class, AcLiveList.currentPid, AcLiveList.currentLevel, "", tvVideo);
				}
			}
    		
    		bRet = true;
    	}
    	else if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
    		//菜单键打开主菜单
    		startActivity(new Intent(this, AcMainCategory.class));
    		// This group finishes, so leaving the category menu does not return to it.
    		finish();
    		bRet = true;
    	}
    	else 
		{
    		
    		bRet = super.onKeyDown(keyCode, event);
		} 
    	
    	return bRet;
    
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onStart() 
	{
		SHOW_VIEW = -1;
		System.out.println("恢复为被始化值");
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		System.out.println("ActivityContainer：Stop在这个事件中取消注册");
		// Must mirror RegisterReceiver; onRestart registers the receiver again.
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onRestart() 
	{
		System.out.println("ActivityContainer：onRestart在这个事件中重新注册");
		RegisterReceiver();
		super.onRestart();
	}
	
	
	
	
	/**
	 * Returns true at the first entry with isDir set. An empty list gives false, and a null list
	 * throws NullPointerException on size().
	 */
	public boolean isHasParent(Vector<UnitItem> list)
	{
		boolean hasDir = false;
		
		   for(int i=0;i<list.size();i++)
		   {
				 UnitItem ui = list.get(i);
				 
				 if (ui.isDir == true)
				 {
					hasDir = true;
					break;
				 }	 
		   }	 
		 
		 return hasDir;
	}
	
	
	public void SelectButton(Button btn)
	{
		 if (btn.equals(tvVideo)) 
		 {
		 }
		 else if (btn.equals(tvMap)) 
		 {
		 }
		 else if (btn.equals(tvSetting)) 
		 {
		 }
	}

	    //全部设置为非选中状态
	    private void ResetTextView(TextView tv,int ResID)
	    {
					// Puts the unselected icon above the text and removes the background.
					Drawable d = getResources().getDrawable(ResID);
					tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
					
					tv.setBackgroundDrawable(null);	
	    }
	    
	    private void ResetAll()
	    {
	    	    ResetTextView(tvVideo, R.drawable.main_video_0);
				ResetTextView(tvMap, R.drawable.main_map_0);
				ResetTextView(tvTrack, R.drawable.main_track_0);
				ResetTextView(tvSetting, R.drawable.main_config_0);
	    }
	    
	    //选中按钮的操作
		private void SelectButton(TextView tv)
		{
			 // ResetAll first sets all four tabs to their "_0" icons with no background. For
			 // example, passing tvMap then gives only the map tab the "_1" icon and the gray
			 // background.
			 ResetAll();
			 //将指定按钮置为选中状态
			 if (tv.equals(tvVideo)) 
			 {
				 tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_video_1), null, null);
				 tv.setBackgroundResource( R.drawable.toolbox_gray_background );	
			 }
			 else if (tv.equals(tvMap)) 
			 {
				 tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_1), null,null);
				 tv.setBackgroundResource(R.drawable.toolbox_gray_background);
			 }
			 else if (tv.equals(tvTrack)) 
			 {
				 tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_track_1),null,null);
				 tv.setBackgroundResource(R.drawable.toolbox_gray_background);
			 }
			 else if (tv.equals(tvSetting)) 
			 {
				 tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_config_1),null, null);
				 tv.setBackgroundResource(R.drawable.toolbox_gray_background);
				 
			 }
		}
		
		class OnToolBoxClick implements View.OnClickListener
		{
			private int action = -1;
			
			public OnToolBoxClick(int act)
			{
				action = act;
			}

			@Override
			public void onClick(View v) 
			{
				TextView tv = (TextView)v;
				// Set before the switch so that TRACK and SETTING, whose screens go through
				// ShowActivity, are still recorded.
				CurrentView = action;
				switch (action)
				{
				    case VIDEO:
				    	//检查第一层目下是否有子目录，有子目录直接显示一层列表，没有子目录直接进入二次界面
				    	
				    	if (isHasParent(AcLiveList.Uitem) == true) 
				    	{
				    		ShowListActivity("SearchLive", AcLiveList.class, "0", 1,"", tvVideo);
				    		System.out.println("有父节点");
				    	}
				    	else 
				    	{
				    		ShowListActivity("SearchLive", AcLiveList.class, "0", 0,"", tvVideo);
				    		System.out.println("没有有父节点");
				    	}
						break;
					
						case MAP:			
							ShowListActivity("listMap", AcListMap.class, "0", 0,"", tvMap);
							break;
							
						case TRACK:
							ShowActivity("AcFavorite", AcFavorite.class, AcMain.class.getName());
							break;
							
						case SETTING:
							ShowActivity("AcSetting", AcSetting.class, null);
							break;
				}
				
				SelectButton(tv);
			}
		}
		
		class MyReceiver extends BroadcastReceiver
		{

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				// A missing "what" gives -1, which falls to the default branch and is ignored. A
				// missing "level" becomes -1.
				int what = intent.getIntExtra("what", -1);
				String pid = intent.getStringExtra("pid");
				String key = intent.getStringExtra("key");
				int level = intent.getIntExtra("level", -1);
				String from = intent.getStringExtra("from");
				System.out.println("收到："+what);
				
				switch (what) {
				case SEARCH_VIDEO:
					// A null or empty key browses by pid and level. Any other key runs a keyword
					// search, and CurrentView becomes SEARCH_VIDEO so the back key takes the
					// search branch.
					if (key == null || key.equals("")) {
						ShowListActivity("SearchLive", AcLiveList.class, pid, level, key, tvVideo);
					}
					else {
						ShowSearchActivity("SearchLive",SearchResult.class, key);
						CurrentView = SEARCH_VIDEO;
					}
										
					break;
				 case SEARCH_MAP:
					// Uses the child id "SearchVod", separate from the "listMap" id used by the
					// tab.
					ShowListActivity("SearchVod", AcListMap.class, pid, level, key, tvMap);
					break;
				 case RESET_VIDEO:
					 // Always reloads the live list from root pid "0" at level 1, under the child
					 // id "living".
					 ShowListActivity("living", AcLiveList.class, "0", 1,"", tvVideo);
					 System.out.println("RESET_LIVE");
					 break;
				 case RESET_MAP:
					 ResetView("vod", AcListMap.class, tvMap);
					 break;
				default:
					break;
				}
			
			}
			
		}
		
		
		
		/**
		 * The positive button kills the process. The negative button's empty listener just lets
		 * the dialog close.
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
