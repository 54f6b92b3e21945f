/*
 * Activity that filters the shared AcLiveList.Uitem list by the "key" extra and shows the matches
 * in a ListView through LiveAdapter. indexs keeps only positions into Uitem, and clicks map back
 * through it to the real entries. Tapping a group lists its points (level 2), and tapping a point
 * opens AcLive. The back button either redoes the search or broadcasts a "search" intent so the
 * list screen can restore itself. A Marquee thread rotates long titles every 500 ms through a
 * Handler and ends when the activity stops.
 */
package com.MelleNix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends Activity {
	/**
	 * Static, so the value is shared across instances; GoBack reads it to choose between redoing
	 * the search and broadcasting back.
	 */
	public static int currentLevel=0;//1代表搜索结果，2代表组内的点
	public static String key="";
	public static String currentTitle="";
	private ListView lvResult;
	private List<Integer> indexs;//当前的关键字搜索的在AcLiveList.Uitem中的索引对应，根据indexs中提的index找到Uitem里头的UnitItem
    private Button btnLeftSearch;
    private LiveAdapter adapter;
    private Thread thread;
    private Handler handler;
    /**
     * volatile so the Marquee thread sees the false written by onStop on the UI thread.
     */
    private volatile boolean IsRun=true;
    private TextView tvSearchTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		indexs=new ArrayList<Integer>();
		InitView();
		// Must follow InitView, because ShowShop sets an adapter on lvResult.
		AcceptIntent(getIntent());
		ResizeListView();
		// The handler must exist before StartThread, since Marquee posts its messages through it.
		handler=new MyHandler();
		StartThread();
		System.out.println("这是搜索页面");
	}
	private void AcceptIntent(Intent intent)
	{
		key=intent.getStringExtra("key");
		ShowShop(key);
	}
	public void InitView()
	{
		lvResult=(ListView)findViewById(R.id.lvResult);
		lvResult.setOnItemClickListener(new OnClick());
		btnLeftSearch=(Button)findViewById(R.id.btnLeftSearch);
		btnLeftSearch.setOnClickListener(new OnBack());
		tvSearchTitle=(TextView)findViewById(R.id.tvSearchTitle);
		ChangeTitle(getString(R.string.search_result));
		
	}
	/**
	 * Case-insensitive substring match. Groups are matched on "name(NextChild)", so a group named
	 * Cams with NextChild 3 gives "cams(3)" and the key "3" matches it; points match on caption
	 * alone. An empty key matches every entry, while a null key throws.
	 */
	public void ShowShop(String key)
	{
		//清除所有原来的列表
		System.out.println("清除原来的列表");
		indexs.clear();
		for(int i=0;i<AcLiveList.Uitem.size();i++)
		{
			UnitItem item=AcLiveList.Uitem.get(i);
			//显示组
			if(item.isDir)
			{
				String temp=item.Gitem.name.toLowerCase()+"("+item.Gitem.NextChild+")";
				if(temp.contains(key.toLowerCase()))
				{
					indexs.add(i);
				}
			}
			//显示点
			else
			{
				String temp=item.Titem.caption.toLowerCase();
				if(temp.contains(key.toLowerCase()))
				{
					indexs.add(i);
				}
			}
		}
		currentLevel=1;
		adapter=new LiveAdapter(this,AcLiveList.Uitem,indexs,true);
		lvResult.setAdapter(adapter);
	}
	/**
	 * Lists only points whose parentid equals pid, not nested groups; a point with a null parentid
	 * throws on equals.
	 */
	public void ShowChannel(String pid)
	{
		indexs.clear();
		for(int i=0;i<AcLiveList.Uitem.size();i++)
		{
			UnitItem item=AcLiveList.Uitem.get(i);
			//显示点
			if(!item.isDir&&item.Titem.parentid.equals(pid))
			{
				indexs.add(i);
			}
		}
		adapter=new LiveAdapter(this,AcLiveList.Uitem,indexs,true);
		lvResult.setAdapter(adapter);
		currentLevel=2;
	}
	/**
	 * At level 1 the activity does not finish itself: it broadcasts an empty key plus AcLiveList's
	 * current level and pid so the receiver can restore its list. At level 2 it reruns the
	 * original search and restores the title.
	 */
	public void GoBack()
	{
		if(currentLevel==1)
		{
			//广播通知列表页面返回
       	    Intent intent=new Intent("search");
           	intent.putExtra("what", AcMain.SEARCH_VIDEO);
           	intent.putExtra("level", AcLiveList.currentLevel);
           	intent.putExtra("key", "");
           	intent.putExtra("pid", AcLiveList.currentPid);
           	intent.putExtra("from", "search");
           	sendBroadcast(intent);
		}
		else
		{
			ShowShop(key);
			ChangeTitle(getString(R.string.search_result));
		}
	}
    /**
     * Gives the list the screen height minus the menu (48) and the title (45), both scaled by
     * density. At density 1.5 another 31 scaled units are added back; at other densities, when
     * height times density is under 480 (320 in landscape), another 20 px are taken off. For
     * example, 800 px at density 1.0 gives 800-48-45 = 707, and 800 px at 1.5 gives
     * 800-72-67.5+46.5 = 707.
     */
    public void ResizeListView()
    {
    	DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float   density=metric.density;
        double tx = 0;  
        double ty = 0;   
        tx = metric.widthPixels;    //宽度（ＰＸ）  
        ty = metric.heightPixels;  //高度（ＰＸ）
        float menuHeight=48;
        float titleHeight=45;
        float offset=31;
        int smallScreenHeight=480;
        int orientation=getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_LANDSCAPE)
        	smallScreenHeight=320;
        double changeHeight;
        if(density==1.5)
        {    
        changeHeight=ty-(menuHeight*density)-(titleHeight*density)+(offset*density);//减去电子菜单和TITLE及偏差
        }
        else
        {
        	if((ty*density)<smallScreenHeight)
        	{
        		changeHeight=ty-(menuHeight*density)-(titleHeight*density)-20;//减去电子菜单和TITLE及偏差
        		     		  		
        	}
        	else
        	   changeHeight=ty-(menuHeight*density)-(titleHeight*density);
        }	
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)tx, (int)changeHeight);
        params.addRule(RelativeLayout.BELOW, R.id.rlSearch);
        lvResult.setLayoutParams(params);
    }
	/**
	 * Returning true consumes every key press, so the hardware Back key does not close the
	 * activity; leaving goes through btnLeftSearch.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("SearchResult收到按键"+keyCode);
		return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only clears the flag, and the Marquee loop sees it after its current 500 ms sleep and
		// exits.
		this.IsRun=false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		StartThread();
		System.out.println("Search:onRestart()");
	}
	class Marquee implements Runnable
	{
		@Override
		public void run() {
			
			// Every 500 ms, if the title is longer than AcLiveList.MAX_LEN, moves its first
			// character to the end, so "abcd" becomes "bcda". The new text is built here, and
			// MyHandler sets it on the view on the UI thread.
			while(IsRun)
			{
                try
                {
                  Thread.sleep(500);
                }
                catch(Exception ex)
                {
                	System.out.println("休眠异常"+ex.getMessage());
                }
                if(currentTitle.length()>AcLiveList.MAX_LEN&&tvSearchTitle!=null)
                {
              		  String s=tvSearchTitle.getText().toString();
              		  int len=s.length();
              		  s=s.substring(1, len)+s.substring(0, 1);
              		  Message msg=Message.obtain();
              		  msg.obj=s;
              		  handler.sendMessage(msg);
              		  System.out.println("发送："+msg.obj.toString());
                }
			}
		}
	}
	/**
	 * Long titles get AcLiveList.SPACE appended so the rotation leaves a gap between end and
	 * start; currentTitle keeps the padded form, which Marquee compares with MAX_LEN.
	 */
	public void ChangeTitle(String title)
	{
		if(title.length()>AcLiveList.MAX_LEN)
		{
			tvSearchTitle.setText(title+AcLiveList.SPACE);
			currentTitle=title+AcLiveList.SPACE;
		}
		else
		{
			tvSearchTitle.setText(title);
			currentTitle=title;
			
		}
		System.out.println(tvSearchTitle.getText());
	}	
	class OnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts rows of the filtered list, so it is translated through indexs into a
			// position in Uitem.
			int index=indexs.get(position);
			UnitItem item=AcLiveList.Uitem.get(index);
			if(item.isDir)
			{
				ShowChannel(item.Gitem.id);
				ChangeTitle(item.Gitem.name);
			}
			else
			{
				// The point is handed to AcLiveList.assginAddress before AcLive starts, and its
				// route travels as the "route" extra.
				AcLiveList.assginAddress(item.Titem);
                Intent intent=new Intent(SearchResult.this,AcLive.class);
                intent.putExtra("route", item.route);
                startActivityForResult(intent,1);
			}
		}
		
	}
	class OnBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GoBack();
		}
	}
	class MyHandler extends Handler
    {
       public MyHandler()
       {
      	 
       }
      @Override
      public void handleMessage(Message msg) {
      	System.out.println("收到："+msg.obj.toString());
      	tvSearchTitle.setText(msg.obj.toString());   		  

      	super.handleMessage(msg);
      }
  }
	/**
	 * Expects IsRun already false from onStop, as in onRestart, and spins until the old thread has
	 * exited; it then sets IsRun true and starts a fresh Marquee. From onCreate, thread is null
	 * and there is no wait.
	 */
	public void StartThread()
	{
		if(thread!=null)
		{
			while(thread.isAlive());
			System.out.println("原来的线程已经挂掉");
		}
		thread=new Thread(new Marquee());
		IsRun=true;
		thread.start();
	}
}
