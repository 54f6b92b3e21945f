/*
 * Shows the live-video device tree as a drill-down list and lets the user pick a device and a
 * channel to play. disptchDirection turns the flat static Gvector groups and Lvector leaves into
 * Uitem, a depth-first list in which each group is followed by all of its descendants, with child
 * counts kept on each group. refreshListView filters Uitem to one level and parent through
 * GetItems, recording in indexs the Uitem position of each row. onListItemClick uses those
 * positions to drill into a group or to open the channel panel for a leaf. A search thread fills
 * searchItems with leaves and hands them to searchHandler for display on the UI thread, and the
 * ifcurrentlist flag tells the click handlers which list the rows came from. A Marquee thread
 * rotates long titles through MyHandler every 500 ms until onStop clears IsRun.
 */
package com.MelleNix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 实时播放列表界面
 */
public class AcLiveList extends ListActivity implements OnClickListener
{
	/**
	 * Loop flag of the Marquee thread; onStop clears it and StartThread sets it again before
	 * starting a new thread.
	 */
	private boolean IsRun=true;
	/**
	 * Text of the rows now listed; refreshListView assigns it the GetItems result, listShow and
	 * SearchlistShow refill it in place, and MyHandler shows its size.
	 */
	public static List<String> labels=new ArrayList<String>();
	/**
	 * Depth and parent group id of the level now on screen; roots have level 1 and parent "0".
	 * AcceptIntent copies both into the search broadcast and GoBack steps up from them.
	 */
	public static int currentLevel=1;
	public static String currentPid="0";
 	
	//返回和查找按钮
	private Button btnLiveBack;
	private ImageButton btnSearch;  
	private ImageButton btnLiveSearchshow;
	
	//标题
	private TextView tvListTitle;
	private LiveAdapter adapter; //定义列表适配器
	private PlayerCore player;
	
	/**
	 * Appended to titles longer than MAX_LEN so the rotating title has a gap between its end and
	 * its start.
	 */
	public static final String SPACE = "        ";
	public static final int MAX_LEN = 12;
	private Thread thread;
	private Handler handler;
	/**
	 * Title as last set by ChangeTitle, padding included; Marquee rotates only while it is longer
	 * than MAX_LEN.
	 */
	public static String currentTitle="";
	
	//列表
	//视频播放
	public static RelativeLayout rlLiveList,rlChannelSelect;
	private Button btnlist;
	private RelativeLayout rlAllchannel;
	
	private RelativeLayout rlchannel1,rlchannel2,rlchannel3,rlchannel4;
	static  TextView tvonline;
	/**
	 * indexs[n] is the Uitem position of list row n; each GetItems call builds a new list.
	 */
	public static List<Integer> indexs; 

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_live_list);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		
		//搜索
		edtSearch=(AutoCompleteTextView) findViewById(R.id.edtSearch);
		handler=new MyHandler();
	
		rlTitle0=(RelativeLayout) findViewById(R.id.rlTitle0);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		btnhide=(ImageButton) findViewById(R.id.btnhide);
		// Closing the search bar restores the normal title bar; if search results were on screen,
		// the full list comes back and ifcurrentlist is cleared so clicks index Uitem again.
		btnhide.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				rlTitle.setVisibility(View.VISIBLE);
				rlTitle0.setVisibility(View.GONE);
				//将显示全部显示
				if(ifcurrentlist)
				{
					ShowListView();
					ifcurrentlist=false;
				}
				
			}
		});
		
		btnLiveSearchshow=(ImageButton) findViewById(R.id.btnLiveSearchshow);
		// Swaps the title bar for the search bar and puts focus in the input.
		btnLiveSearchshow.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				rlTitle0.setVisibility(View.VISIBLE);
				rlTitle.setVisibility(View.GONE);
				edtSearch.requestFocus();
			}
		});
		btnSearch = (ImageButton) findViewById(R.id.btnLiveSearch);
		btnSearch.setOnClickListener(new OnSearch());
	
		btnLiveBack = (Button) findViewById(R.id.btnLiveBack);
		btnLiveBack.setOnClickListener(new OnBack());

		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvListTitle.setText(getResources().getString(R.string.live));
		tvonline=(TextView) findViewById(R.id.tvonline);
		// Shows AcLogin.count against Uitem.size(), which counts groups and leaves together;
		// MyHandler later overwrites this text.
		tvonline.setText(getString(R.string.online)+AcLogin.count+"/"+Uitem.size());
		
		//视频
				rlChannelSelect=(RelativeLayout) findViewById(R.id.rlChannelSelect);
				rlLiveList=(RelativeLayout) findViewById(R.id.rlLiveList);
				// One listener serves the back-to-list button and the five channel entries and
				// tells them apart by view id.
				Myonclickchannel onclickchannel=new Myonclickchannel();
				
				btnlist=(Button) findViewById(R.id.btnlist);
				btnlist.setOnClickListener(onclickchannel);
				
				rlAllchannel=(RelativeLayout) findViewById(R.id.rlAllchannel);
				rlAllchannel.setOnClickListener(onclickchannel);
				
				rlchannel1=(RelativeLayout) findViewById(R.id.rlchannel1);
				rlchannel1.setOnClickListener(onclickchannel);
				rlchannel2=(RelativeLayout) findViewById(R.id.rlchannel2);
				rlchannel2.setOnClickListener(onclickchannel);
				rlchannel3=(RelativeLayout) findViewById(R.id.rlchannel3);
				rlchannel3.setOnClickListener(onclickchannel);
				rlchannel4=(RelativeLayout) findViewById(R.id.rlchannel4);
				rlchannel4.setOnClickListener(onclickchannel);

		// Runs after every view is bound, because AcceptIntent sets the back button text and the
		// title and fills the list; StartThread comes last so the marquee starts with the title in
		// place.
		AcceptIntent(getIntent());	
		System.out.println("Living:OnCreate");
		StartThread();
	}
	/**
	 * Created during construction on the main thread, so message 2 from SearchThread is handled on
	 * the UI thread. Both branches call searchshowlist, so a search with no hits still replaces
	 * the list, with no rows.
	 */
	Handler searchHandler=new Handler()
	{
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				if(searchItems.size()>0)
				{
					Toast.makeText(AcLiveList.this, "搜索结果", 1000).show();
					searchshowlist();
				}
				else
				{
					Toast.makeText(AcLiveList.this, "搜索无记录！", 1000).show();
					searchshowlist();
				}
				break;

			default:
				break;
			}
		};
	}; 

	/**
	 * Flattened tree in display order: each group is followed by all of its descendants, so a
	 * group's subtree spans the totalChild entries right after it.
	 */
	public static Vector<UnitItem> Uitem = new Vector<UnitItem>();

	/**
	 * Builds Uitem in three stages. Roots first: a group whose parentid matches no group id gets
	 * parentid "0", level 1 and stays visible. Then, one level per pass, each remaining group
	 * whose parent is already placed is inserted hidden right after its parent's current
	 * descendants and removed from Gvector. Last, each leaf goes under the first group with its
	 * parentid. Uitem and temp hold the same UnitItem objects; inserts go into temp and Uitem is
	 * refreshed from it after each stage.
	 */
	public static void disptchDirection()
	{
		//直播列表处理方案
		if (Gvector.size() !=0)
		{
			
			
			// 存放第一级目录
			for (int i=0; i<Gvector.size(); i++)
			{
				// A group is a root only if the scan reaches the last group without a match; the
				// equality test comes first, so a match at the last index still breaks.
				for (int j=0; j<Gvector.size(); j++)
				{
					if (Gvector.get(i).parentid.equals(Gvector.get(j).id))
					{
						break;
					}
					else if(j==Gvector.size()-1)
					{
						Gvector.get(i).parentid = "0";
						UnitItem item = new UnitItem();
						item.isDir = true;
						item.isHide = false;
						item.route = Gvector.get(i).name;
						item.Gitem = Gvector.get(i);
						item.Gitem.isExpand = true;
						item.level=1; 
						Uitem.add(item);
						temp.add(item);
						System.out.println("111111111111111........."+Gvector.get(i).name);
					}
				}
				System.out.println("分组列表处理Gvector.size() is："+Gvector.size());
			}
			Log.d("Uitem size", ""+Uitem.size());
			// Placed roots leave Gvector, so only unplaced groups remain for the level passes.
			for (int q = 0; q<Uitem.size(); q++)
				Gvector.remove(Uitem.get(q).Gitem);
			// 以下代码存分组树 按顺序存放的
			int level=2;
			int lastsize=0;
			// Ends when a pass places no group, so groups whose parent never gets placed cannot
			// keep the loop running.
			while (Gvector.size() != 0)// 分组长度
			{
				int Gsize = Gvector.size();// 分组长度
				if(lastsize==Gsize)
					break;
				lastsize=Gsize;
				for (int k=0; k<Gsize; k++)
				{
					Gvector.get(k).name = "" + Gvector.get(k).name;
				}

				// Only items placed before this pass act as parents here, so every group added in
				// this pass gets the same level.
				int size = Uitem.size();// 已经存放分组的长度
				for (int j=0; j<size; j++)
				{
					for (int i=0; i<Gvector.size(); i++)
					{
						if (Gvector.get(i).parentid.equals(Uitem.get(j).Gitem.id))
						{
							UnitItem item = new UnitItem();
							item.Gitem = Gvector.get(i);
							item.isDir = true;
							item.isHide = true;
							item.route = Uitem.get(j).route+"-" + Gvector.get(i).name.trim();
							item.Gitem.isExpand = true;
							item.level=level;
							// Inserting at parent index + totalChild + 1 puts the new item after
							// the parent's existing subtree. Example: a parent at temp index 3
							// with totalChild 2 takes the child at index 6, and its totalChild
							// then becomes 3.
							temp.insertElementAt(item, temp.indexOf(Uitem.get(j))+ Uitem.get(j).Gitem.totalChild+1);
							String pid=item.Gitem.parentid;									
							// Both counters search Uitem, which at this point holds only groups;
							// NextChild counts direct children, while totalChild is raised on
							// every ancestor.
							calculateNextChildNum(pid);
							calculateTotalChildNum(pid);
								
							// Removal shifts later groups down, so the scan restarts from the
							// first group.
							Gvector.remove(Gvector.get(i));
							// 从第一个分组重新查找
							i = -1; 
						}
					}
				}
				// Uitem takes the new order, so the next pass can find this level's groups as
				// parents.
				Uitem.clear();
				for (int i = 0; i<temp.size(); i++)
					Uitem.add(temp.get(i));
				level++;
			}
			Log.d("获得item", "获得item");
			// 将Item放入树形结构
			int size = Uitem.size();
			int Lsize = Lvector.size();
			// Each leaf goes under the first group whose id equals its parentid; a leaf with no
			// such group is not added. A group that gets a leaf has isExpand cleared, which stops
			// ExpandItem from recursing into it.
			for (int i = 0; i<Lsize; i++)
			{
				for (int j = 0; j<size; j++)
				{
					if (Lvector.get(i).parentid.equals(Uitem.get(j).Gitem.id))
					{
						Uitem.get(j).Gitem.isExpand = false;
						UnitItem item = new UnitItem();
						item.isDir = false;
						item.isHide = true;
						item.route = Uitem.get(j).route + "-"
								+ Lvector.get(i).caption.trim();
						item.Titem = Lvector.get(i);
						item.level=Uitem.get(j).level+1;
						temp.insertElementAt(item,
								temp.indexOf(Uitem.get(j))
										+ Uitem.get(j).Gitem.totalChild + 1);
						String pid=item.Titem.parentid;
						calculateNextChildNum(pid);
						calculateTotalChildNum(pid);
						break;
					}
				}
			}
			// Uitem held only groups during the leaf loop; this copy brings the leaves in.
			Uitem.clear();
			for (int i = 0; i<temp.size(); i++)
				Uitem.add(temp.get(i));
		}
		else
		{
			// With no groups, every leaf becomes a visible top-level entry whose route is its
			// caption.
			for(int l=0;l<Lvector.size();l++)
			{
				UnitItem item = new UnitItem();
				item.isDir = false;
				item.isHide = false;
				item.Titem = Lvector.get(l);		
				item.route=Lvector.get(l).caption;
				Uitem.add(item);
			}
		}
	}
	
	/**
	 * Adds one to NextChild of each Uitem group whose id is pid; that is the direct-child count
	 * shown in the labels.
	 */
	static void calculateNextChildNum(String pid)
	{
		for(int u=0;u<Uitem.size();u++)
		{
			if(Uitem.get(u).Gitem.id.equals(pid))
			{													
				Uitem.get(u).Gitem.NextChild++;				
			}
		}		
	}
	/**
	 * Adds one to totalChild of the group with id pid, then repeats for its parent, up the chain
	 * until the id matches no group. Example: a leaf under C, with C under root B, raises both C
	 * and B by one.
	 */
	static void calculateTotalChildNum(String pid)
	{
		for(int u=0;u<Uitem.size();u++)
		{
			if(Uitem.get(u).Gitem.id.equals(pid))
			{
				Uitem.get(u).Gitem.totalChild++;
				String spid=Uitem.get(u).Gitem.parentid;
				calculateTotalChildNum(spid);
			}
		}
	}
	
	private RelativeLayout rlTitle,rlTitle0;
	private ImageButton btnhide;
	/**
	 * This rebuilds labels and the entries in showitem from the visible entries only.
	 * A group label shows its direct child count, e.g. "Cameras(3)".
	 */
	static void listShow() 
	{
		int size = Uitem.size();
		labels.clear();
		for (int m = 0; m<size; m++)
		{
			if (Uitem.get(m).isDir==true)
			{
				if (Uitem.get(m).isHide == false)
				{
					labels.add(Uitem.get(m).Gitem.name+"("+Uitem.get(m).Gitem.NextChild+")");
				}
			}
			else
			{
				if (Uitem.get(m).isHide == false)
				{
					labels.add("" + Uitem.get(m).Titem.caption);
				}
			}
		}
		// showitem is filled in the same order as labels, so entry n of each refers to the same
		// item.
		showitem.clear();
		for (int i=0; i<size; i++)
		{
			if (Uitem.get(i).isHide == false) {
				showitem.add(Uitem.get(i));
			}
		}
		
	}
	
	/**
	 * Same as listShow but over searchItems, which SearchThread fills with leaves only.
	 */
	static void SearchlistShow()
	{
		int size = searchItems.size();
		labels.clear();
		for (int m = 0; m<size; m++)
		{
			if (searchItems.get(m).isDir==true)
			{
				if (searchItems.get(m).isHide == false)
				{
					labels.add(searchItems.get(m).Gitem.name+"("+searchItems.get(m).Gitem.NextChild+")");
				}
			}
			else
			{
				if (searchItems.get(m).isHide == false)
				{
					labels.add("" + searchItems.get(m).Titem.caption);
				}
			}
		}
		showitem.clear();
		for (int i=0; i<size; i++)
		{
			if (searchItems.get(i).isHide == false) {
				showitem.add(searchItems.get(i));
			}
		}
	}

	/**
	 * Flips isHide of every direct child of pid, so a second call undoes the first. For a child
	 * group with isExpand set it recurses and flips that group's children too; groups that
	 * received a leaf in disptchDirection have isExpand false, so recursion stops there.
	 */
	static void ExpandItem(String pid)
	{
		for (int i = 0; i<Uitem.size(); i++)
		{
			if (Uitem.get(i).isDir)
			{
				if (Uitem.get(i).Gitem.parentid.equals(pid))
				{
					Uitem.get(i).isHide = !Uitem.get(i).isHide;
					String spid=Uitem.get(i).Gitem.id;
					if(Uitem.get(i).Gitem.isExpand)
						ExpandItem(spid);
				}
			}
			else
			{
				if (Uitem.get(i).Titem.parentid.equals(pid))
				{
					Uitem.get(i).isHide = !Uitem.get(i).isHide;
				}
			}
		}
	}

	/**
	 * Returns the row texts for entries at exactly this level whose parent id equals pid and whose
	 * shown text contains keyWord, both ignoring case. indexs receives the matching Uitem
	 * positions in the same order.
	 */
	public List<String> GetItems(int level,String pid,String keyWord) // 根据等级和父Id选择小目录和子选项
	{
		List<String> result=new ArrayList<String>();
		indexs = new ArrayList<Integer>();
		for (int i = 0; i<Uitem.size(); i++)
		{
			UnitItem item = Uitem.get(i);
			if(item.level==level)
			{
				// A group is matched on its lowercased name plus the "(n)" count, so a keyword
				// that is a digit can match through the count.
				if (item.isDir == true)
				{
					//在分组名称本中查找
					String showItem=item.Gitem.name.toLowerCase()+"("+item.Gitem.NextChild+")";
					//如果含有关键字，列表添加
					if (item.Gitem.parentid.equalsIgnoreCase(pid)&&showItem.contains(keyWord.toLowerCase()))									
					{
						result.add(item.Gitem.name+"("+item.Gitem.NextChild+")");
						indexs.add(i);
					}
				}
				else
				{
					// A leaf with a blank parentid is rewritten to "0" in place, so from then on
					// it lists with the roots.
					if(item.Titem.parentid.trim().equals(""))
						item.Titem.parentid="0";
					if (item.Titem.parentid.equalsIgnoreCase(pid)&&item.Titem.caption.toLowerCase().contains(keyWord.toLowerCase()))
					{
						result.add(item.Titem.caption);
						indexs.add(i);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only passes to super; AcceptIntent runs from onCreate alone.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Back asks for confirmation through Utility.ShowConfirmDialog and reports the key
		// handled, so the default back action does not run here.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			System.out.println("Living:Back()");
			Utility.ShowConfirmDialog(this);
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds a new adapter over Uitem with the indexs from the last GetItems call, so GetItems has
	 * to run first, as refreshListView does.
	 */
	private void ShowListView() {
		adapter = new LiveAdapter(this, Uitem,indexs,true);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Moves one level up: finds the parent of currentPid, titles the list with its name and lists
	 * level currentLevel - 1 under it. Does nothing at level 1.
	 */
	public void GoBack() 
	{
		if (currentLevel > 1) 
		{
			// 得到父ID
			String pid = GetParent(currentPid);
			String title = GetName(pid);
			ChangeTitle(title);
			if(currentLevel==2)
				btnLiveBack.setText(R.string.left);
			else
				btnLiveBack.setText(R.string.left);
			// 刷新列表
			refreshListView(currentLevel - 1, pid,"");
		}
	}
	
	/**
	 * Returns the name of the group with this id, or the live string for "0" or for an id that no
	 * group has.
	 */
	public String GetName(String id)
	{
		if(!id.equals("0"))
		{
			for (int i = 0; i<Uitem.size(); i++)
			{
				UnitItem item = Uitem.get(i);
				if (item.isDir==true&&item.Gitem.id.equals(id))
				{
					return item.Gitem.name;
				}
			}
			return getString(R.string.live);
		}
		else
			return getString(R.string.live);
	}
	
	/**
	 * Returns the parentid of the group with this id, or "0" when no group has that id.
	 */
	public static String GetParent(String id)
	{
		String pid="0";
		for (int i = 0; i<Uitem.size(); i++)
		{
			UnitItem item = Uitem.get(i);
			if (item.isDir==true&&item.Gitem.id.equals(id))
			{
				return item.Gitem.parentid;
			}
		}
		return pid;
	}
	
	/**
	 * True if any Uitem entry, at any level and hidden or not, contains keyWord ignoring case;
	 * groups are matched with their "(n)" suffix as in GetItems.
	 */
	public boolean IsInList(String keyWord)
	{
		for (int i = 0; i<Uitem.size(); i++)
		{
			UnitItem item = Uitem.get(i);
			if (item.isDir==true) 
			{
				String temp=item.Gitem.name.toLowerCase()+"("+item.Gitem.NextChild+")";
				if(temp.contains(keyWord.toLowerCase()))
					return true;
			}
			else
			{
				if (item.Titem.caption.toLowerCase().contains(keyWord.toLowerCase())) 
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		v.getId();
	}
	
	/**
	 * position is kept for Myonclickchannel. The row is mapped to an index in searchItems or Uitem
	 * depending on ifcurrentlist.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) //单击列表项
	{
		this.position=position;
		int index=(ifcurrentlist?indexsearch:indexs).get(position);
		UnitItem item = (ifcurrentlist?searchItems:Uitem).get(index);
		// A group drills down to its children one level deeper; a leaf hides the list and shows
		// the channel panel, where playback is chosen. Search rows are leaves only, so the group
		// branch is reached from the full list.
		if (item.isDir) 
		{
			ChangeTitle(item.Gitem.name);
			btnLiveBack.setText(R.string.left);
			refreshListView(item.level + 1, item.Gitem.id,"");
		}
		else
		{

			rlLiveList.setVisibility(View.GONE);
			rlChannelSelect.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Copies a leaf's stream settings into the static StreamData fields before AcLive starts. The
	 * URL falls back from address to p2paddress to rtspaddress while it is shorter than 10
	 * characters: a 5-character address is replaced by p2paddress, and that in turn by rtspaddress
	 * if it is also short.
	 */
	public static void assginAddress(MyTreeItem item)
	{
		if (item != null) 
		{
			AcLogin.currentCaption=StreamData.Caption = item.caption;
			StreamData.TargetUrl = item.address;
			if(StreamData.TargetUrl.length()<10)
				StreamData.TargetUrl=item.p2paddress;
			if(StreamData.TargetUrl.length()<10)
				StreamData.TargetUrl=item.rtspaddress;
			StreamData.Devicetype=item.devicetype;
			StreamData.PlayerType =item.linktype;
			
			// A null linktype becomes player type "2".
			if(StreamData.PlayerType==null)
			{
				StreamData.PlayerType="2";
			}
			// A null isptz or yt defaults to 1; a non-numeric value throws NumberFormatException
			// after the earlier fields have already been set.
			if(item.isptz!=null)
				StreamData.PtzRight=Integer.parseInt(item.isptz);
			else
				StreamData.PtzRight=1;
			if (item.yt != null)
				StreamData.yt = Integer.parseInt(item.yt);
			else
				StreamData.yt = 1;
			
			System.out.println("是否支持控制："+StreamData.PtzRight);
		}
	}

	/**
	 * Reads the extras of the intent that started the activity; level defaults to -1 when absent.
	 */
	private void AcceptIntent(Intent intent) 
	{
		String keyWord = intent.getStringExtra("query");
		String action = intent.getAction();
		String pid = intent.getStringExtra("pid");
		int level = intent.getIntExtra("level", -1);
		String key = intent.getStringExtra("key");		
		if(keyWord!=null)
			keyWord=keyWord.trim();
		System.out.println("keyWord:"+keyWord+"----action:"+action);
		if(action!=null) {
			System.out.println("不为空");
			// A SEARCH intent shows no list. It broadcasts a "search" intent with the current
			// level and pid and the keyword, or with an empty key and a toast when IsInList finds
			// nothing, then finishes. Uitem is static, so IsInList sees the tree built earlier.
			if(action.equals("android.intent.action.SEARCH"))
			{
				Intent it=new Intent("search");
				it.putExtra("pid",AcLiveList.currentPid);
				it.putExtra("level", AcLiveList.currentLevel);
				it.putExtra("what", AcMain.SEARCH_VIDEO);
				if(IsInList(keyWord))
					it.putExtra("key", keyWord);
				else 
				{
					it.putExtra("key", "");
					Toast.makeText(this, getResources().getString(R.string.not_found), Toast.LENGTH_LONG).show();
				}		
				sendBroadcast(it);
				this.finish();
				System.out.println("执行了查找");
				return;
			}
		}
		if(level>1)
			btnLiveBack.setText(R.string.left);
		else
			btnLiveBack.setText(R.string.left);
		
		// Otherwise the list opens at the level, parent and key filter given in the extras.
		ChangeTitle(GetName(pid));

		refreshListView(level, pid, key);	
	}

	/**
	 * Stores level and pid before filtering, because GetItems reads these statics and GoBack and
	 * the search broadcast use them later; GetItems also builds indexs, which ShowListView needs.
	 */
	private void refreshListView(int level, String pid, String keyWord)
	{
		AcLiveList.currentLevel = level;
		AcLiveList.currentPid = pid;
		AcLiveList.labels=GetItems(currentLevel,currentPid,keyWord);
		ShowListView();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Marquee sees the cleared flag after its current 500 ms sleep and ends.
		IsRun=false;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// A restarted activity needs a new Marquee thread because onStop ended the old one.
		StartThread();
	}
	
	/**
	 * Waits in a loop until the previous Marquee thread has ended, which needs IsRun to have been
	 * cleared first; IsRun is set again before the new thread starts so that its loop runs.
	 */
	public void StartThread()
	{
		if(thread!=null)
		{
			while(thread.isAlive()){}
			System.out.println("原来的线程已经挂掉");
		}
		thread=new Thread(new Marquee());
		IsRun=true;
		thread.start();
	}
	
	/**
	 * Titles over MAX_LEN get SPACE appended, so a 15-character title becomes 23 characters;
	 * currentTitle keeps the padded form that Marquee tests.
	 */
	public void ChangeTitle(String title)
	{
		if(title.length() > MAX_LEN)
		{ 
			tvListTitle.setText(title + SPACE); 
			AcLiveList.currentTitle=title + SPACE;
		}
		else
		{
			tvListTitle.setText(title);
			AcLiveList.currentTitle=title;
		}
	}
	
	/**
	 * Starts from the last Uitem entry; on an empty Uitem, get(-1) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void getCategory()
	{
		getParent(Uitem.get(Uitem.size()-1),Uitem);
	}
	
	/**
	 * Walks from source up through its ancestors by recursion, printing each one, and stops at a
	 * group whose parentid is "0". Every path returns null, so the printed output is its only
	 * effect.
	 */
	public UnitItem getParent(UnitItem source,Vector<UnitItem> list)
	{
		if(source.isDir)
			System.out.println("分组"+source.Gitem.name+"  "+source.Gitem.id);
		else
			System.out.println("分组"+source.Titem.caption+"  "+source.route);
		
		if(source.isDir&&source.Gitem.parentid.equals("0"))
			System.out.println(source.Gitem.name+" "+source.Gitem.id);
		else
		{
			//查找父
			for(int i=0;i<list.size();i++)
			{
				System.out.println("执行中。。。");
				UnitItem item=list.get(i);
				if(item.isDir)
				{
					if(source.isDir)
					{
						//分组找分组				
						if(source.Gitem.parentid.equals(item.Gitem.id))
						{
							System.out.println("被查找节点是分组:"+item.Gitem.id+" "+item.Gitem.name);
							getParent(item,list);
						}
					}
					else
					{
						//叶子找分组
						if(source.Titem.parentid.equals(item.Gitem.id))
						{
							System.out.println("被查找节点是叶子:"+item.Gitem.id+" "+item.Gitem.name);
							getParent(item,list);
						}
					}

				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Created in onCreate on the UI thread, so the messages that Marquee posts update the views
	 * there.
	 */
	class MyHandler extends Handler
	{
		public MyHandler(){}
		
		@Override
		public void handleMessage(Message msg)
		{
			// The online label is overwritten with the count of current labels.
			tvListTitle.setText(msg.obj.toString());
			tvonline.setText(labels.size()+"");
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Every 500 ms, while the title is longer than MAX_LEN, moves the first character of the shown
	 * title to its end and posts the result, so "ABCDEF" becomes "BCDEFA". Exceptions are caught
	 * inside the loop, so it keeps running until IsRun is cleared.
	 */
	class Marquee implements Runnable
	{
		@Override
		public void run()
		{
			while(IsRun)
			{
				try 
				{
					Thread.sleep(500);
					if(currentTitle.length()>MAX_LEN&&tvListTitle!=null)
					{
						String s=tvListTitle.getText().toString();
						int len=s.length();
						s=s.substring(1,len)+s.substring(0,1);
						//更新消息
						Message msg=Message.obtain();
						msg.obj=s;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e){}
			}
		}
	}
	
	/**
	 * The on-screen back button asks for the same confirmation as the hardware back key.
	 */
	class OnBack implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			Utility.ShowConfirmDialog(AcLiveList.this);
		}
	}
	
	 /**
	  * Input of disptchDirection, which removes each group once it is placed, so after a build
	  * only groups that could not be placed remain here.
	  */
	 public static Vector<GroupItem> Gvector = new Vector<GroupItem>();// 存放分组
	 /**
	  * Leaves are read by disptchDirection but not removed.
	  */
	 public static Vector<MyTreeItem> Lvector = new Vector<MyTreeItem>();// 存放叶子
	 
	 /**
	  * Working copy of the tree during disptchDirection; inserts go here and Uitem is refreshed
	  * from it.
	  */
	 static Vector<UnitItem> temp=new Vector<UnitItem>();
	 static Vector<UnitItem> showitem=new Vector<UnitItem>();
	 static Vector<UnitItem> searchItems=new Vector<UnitItem>();//搜索时的临时数据
	 /**
	  * True while search results are on screen; the click handlers then read searchItems and
	  * indexsearch instead of Uitem and indexs.
	  */
	 private boolean ifcurrentlist=false;
	 private AutoCompleteTextView edtSearch;//输入框
	 

	 /**
	  * Empty input only shows a toast; otherwise the search runs on a new SearchThread.
	  */
	 class OnSearch implements OnClickListener
		{
			@Override
			public void onClick(View arg0)
			{
				if(TextUtils.isEmpty(edtSearch.getText().toString()))
				{
					Toast.makeText(AcLiveList.this, "请检查输入！", 1000).show();
				}
				else
				{
					new SearchThread(edtSearch.getText().toString()).start();
				}
			}
		}
	 /**
	  * Every search result is shown, so indexsearch is simply 0..n-1 and maps rows straight onto
	  * searchItems.
	  */
	 private void searchshowlist()
	 {
		 indexsearch= new ArrayList<Integer>();
		 for(int i=0;i<searchItems.size();i++)
			 indexsearch.add(i);
		 adapter = new LiveAdapter(AcLiveList.this, searchItems,indexsearch,true);
		 setListAdapter(adapter);
		 adapter.notifyDataSetChanged();
		 ifcurrentlist=true;
	 }
	 public static List<Integer> indexsearch; 

	 class SearchThread extends Thread
		{
			String query;
			public SearchThread(String query)
			{
				this.query=query;
			}
			@Override
			public void run()
			{
				super.run();
				// The search runs on its own thread. It fills a new searchItems, so the list on
				// screen keeps its rows, and then posts message 2 so the results are shown on the
				// UI thread.
				searchItems=new Vector<UnitItem>();
				// Queries that PinyinConv.IsAllLetter accepts are matched against the first
				// letters of captions, all others against the captions themselves.
				if(PinyinConv.IsAllLetter(query))
					SearchByPingYing(query);
				else
					SearchByChinese(query);
				searchHandler.sendEmptyMessage(2);
				System.out.println("搜索添加表-----》"+searchItems.size());
				System.out.println("搜索的列表------------》"+Uitem.size());
			}
		}
		
	 /**
	  * Matches leaves only and skips groups. The query is compared, ignoring case, with
	  * PinyinConv.getFirstLetter of each caption, and hits keep Uitem order.
	  */
	 public void SearchByPingYing(String query)
		{
			UnitItem item;
			for(int i=0;i<Uitem.size();i++)
			{
				item=Uitem.get(i);
				if(item.isDir)
					continue;
				String txt=PinyinConv.getFirstLetter(item.Titem.caption.toLowerCase()).toLowerCase();
				if(txt.contains(query.toLowerCase()))
				{
					searchItems.add(item);
				}
			}
		}
		
		/**
		 * Collects the leaves whose caption contains the query, ignoring case, in Uitem order.
		 */
		public void SearchByChinese(String query)
		{
			UnitItem item;
			for(int i=0;i<Uitem.size();i++)
			{
				item=Uitem.get(i);
				if(item.isDir)
					continue;
				if(item.Titem.caption.toLowerCase().contains(query.toLowerCase()))
				{
					searchItems.add(item);
				}
			}
		}
		
		
		/**
		 * Serves the channel panel. It resolves the item from the position saved by
		 * onListItemClick, whose leaf branch is what shows this panel, so the item is a leaf and
		 * its Titem is what gets assigned.
		 */
		private class Myonclickchannel implements OnClickListener
		{

			@Override
			public void onClick(View v)
			{
				int index=(ifcurrentlist?indexsearch:indexs).get(position);
				UnitItem item = null;
				if(ifcurrentlist)
				{
					item=searchItems.get(index);
				}
				else
					item=Uitem.get(index);
				
				switch (v.getId())
				{
				// Returns from the channel panel to the list.
				case R.id.btnlist:
					rlLiveList.setVisibility(View.VISIBLE);
					rlChannelSelect.setVisibility(View.GONE);
					break;
				// The all-channels entry starts AcLive with allchannel -10 and request code 10.
				case R.id.rlAllchannel:
					assginAddress(item.Titem);// 改地址
					Intent intentAll = new Intent(AcLiveList.this, AcLive.class);
					intentAll.putExtra("route", item.route);
					intentAll.putExtra("parent", AcLiveList.class.getName());
					intentAll.putExtra("allchannel", -10);
					startActivityForResult(intentAll, 10);
					break;
				// Channel entries 1 to 4 pass currentchannel 0 to 3 with ifplayer 0 and request
				// code 1; each first copies the stream settings through assginAddress.
				case R.id.rlchannel1:
					rlLiveList.setVisibility(View.GONE);
					rlChannelSelect.setVisibility(View.VISIBLE);
					assginAddress(item.Titem);// 改地址
					Intent intent = new Intent(AcLiveList.this, AcLive.class);
					intent.putExtra("route", item.route);
					intent.putExtra("parent", AcLiveList.class.getName());
					intent.putExtra("currentchannel", 0);
					intent.putExtra("ifplayer", 0);
					startActivityForResult(intent, 1);
					break;
				case R.id.rlchannel2:
					assginAddress(item.Titem);// 改地址
					Intent intent1 = new Intent(AcLiveList.this, AcLive.class);
					intent1.putExtra("route", item.route);
					intent1.putExtra("parent", AcLiveList.class.getName());
					intent1.putExtra("currentchannel", 1);
					intent1.putExtra("ifplayer", 0);
					startActivityForResult(intent1, 1);
					break;
				case R.id.rlchannel3:
					
					assginAddress(item.Titem);// 改地址
					Intent intent2 = new Intent(AcLiveList.this, AcLive.class);
					intent2.putExtra("route", item.route);
					intent2.putExtra("parent", AcLiveList.class.getName());
					intent2.putExtra("currentchannel", 2);
					intent2.putExtra("ifplayer", 0);
					startActivityForResult(intent2, 1);
					break;
				case R.id.rlchannel4:
					assginAddress(item.Titem);// 改地址
					Intent intent3 = new Intent(AcLiveList.this, AcLive.class);
					intent3.putExtra("route", item.route);
					intent3.putExtra("parent", AcLiveList.class.getName());
					intent3.putExtra("currentchannel", 3);
					intent3.putExtra("ifplayer", 0);
					startActivityForResult(intent3, 1);
					break;
				default:
					break;
				}
			
			}
		}
		
		/**
		 * Row last tapped in onListItemClick, read by Myonclickchannel.
		 */
		private int position;
}
