/*
 * Runs a live-video screen with four PlayerCore instances, each drawing into one of four
 * ImageViews. When the intent's "allchannel" extra is -10 the screen uses four windows; otherwise
 * it plays the one window the "ifplayer" extra names. onCreate builds the views, creates and
 * configures the players, starts a polling thread and calls Play. The thread reads the selected
 * player's state every 500 ms and posts it to MyHandler, which updates the status text, reconnects
 * on some states and keeps the record, audio and talk button images in step. Buttons for
 * recording, snapshots, audio, talk and pan-tilt commands act on the player at select_imgLive, and
 * Close decides whether the screen may be left.
 */
package com.MelleNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;
import com.Player.Source.TGprsFrame;

import java.util.ArrayList;
import java.util.List;

public class AcLive extends Activity
{

	private int Oneplayer;
	/**
	 * Only the value -10 matters: every mode check compares against it, and any other value
	 * selects single-window behaviour.
	 */
	private int ifAllchannel;
	private String route;
	private final int SHOW_STATE = 0;
	private final int SHOW_INFO = 1;
	private final int SHOW_CONTROL = 2;
	/**
	 * Volatile because the polling thread reads it while onDestroy on the UI thread clears it to
	 * end that thread's loop.
	 */
	private volatile boolean isShowInfo = true;
	/**
	 * Tracks whether llCloudPanel is visible. It starts true, but InitCloudPanel hides the panel
	 * during onCreate in both of its branches, so the flag is false once the screen is up.
	 */
	private boolean isShowCloudPanel = true;
	private boolean isRecord = true;
	private String parent = null;

	/**
	 * Set by InitTreeItemList from GetCurrentIndex, which runs only when the screen was opened
	 * from AcLiveList; otherwise it stays 0.
	 */
	private int current = 0;
	private MyHandler handler;
	private List<MyTreeItem> treeItems;

	/**
	 * 底部控制条
	 */
	private ImageButton btnRecord, btnSnap, btnAudio, btnTalk, btnPtz;
	private Button btnChannel, btnPlay, btnStop;

	/**
	 * 云台控制相关变量
	 */
	private ImageButton btnUp, btnDown, btnLeft, btnRight, btnZoomIn,
			btnZoomOut, btnNear, btnFar, btnCircleAdd, btnCircleReduce,
			btnrightup, btnrightdown, btnleftup, btnleftdown;
	private FrameLayout llCloudPanel;
	private LinearLayout llControlPanel;

	/**
	 * 顶部信息相关
	 */
	private Button btnBack;

	private TextView tvTitle, tvState;
	private RelativeLayout rlTitle, rlState;
	/**
	 * 播放相关
	 */
	 public int currentchannel = 0;
	private LinearLayout[] LinearLayout_imgLive;
	private LinearLayout lltv;
	private String videoDir, imageDir;
	/**
	 * One player per window; index k pairs with imgLive[k] and LinearLayout_imgLive[k]. onDestroy
	 * sets entries to null, which later readers check for.
	 */
	private PlayerCore[] player;
	private SeekBar seekbar;
	private TextView tvbar;
	private int[] imgLiveId;
	private int[] LinearLayout_imgLiveId;
	private ImageView[] imgLive;
	/**
	 * Index 0..3 of the window most buttons act on. Taps change it only in four-window mode
	 * (InitParam), and Oneplay resets it to Oneplayer.
	 */
	private int select_imgLive = 0;
	/**
	 * isOne and isFour are flipped together by fourtoOne and onetoFour, so exactly one of them is
	 * true after either call.
	 */
	private boolean isOne = false;
	private boolean isFour = true;
	private LinearLayout LinearLayout_Group1, LinearLayout_Group2;

    
    /**
     * Audio on/off is tracked here rather than asked of the player, so every OpenAudio or
     * CloseAudio call must also update the matching entry.
     */
    public boolean[] isopenaudio;

	/**
	 * Command bytes passed to SetPtzEx by the pan-tilt buttons through ExcuteCommand.
	 */
	public static final byte ACTION_ZOOMReduce = 5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte ACTION_Circle_Add = 13;
	public static final byte ACTION_Circle_Reduce = 14;
    public static final byte ACTION_MD_UP_LEFT =  21;   //上左  
    public static final byte ACTION_MD_DOWN_LEFT = 22;	//下左
    public static final byte ACTION_MD_UP_RIGHT =  23;   //上右  
    public static final byte ACTION_MD_DOWN_RIGHT =  24; //下右

	public static final byte MD_DOWN = 10;
	public static final byte MD_RIGHT = 12;
	/**
	 * Sent to all four players when a pan-tilt button is released or the touch is cancelled.
	 */
	public static final byte MD_STOP = 0;
	public static final byte MD_LEFT = 11;
	public static final byte MD_UP = 9;

	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Portrait is only the starting orientation: the first message MyHandler handles replaces
		// it with sensor orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ac_live);
		route = getIntent().getStringExtra("route");
		// parent must be read before InitView, which uses it to decide whether to build the tree
		// list.
		parent = getIntent().getStringExtra("parent");
		// ifplayer：单路播放时的窗口；allchannel 为 -10 时四路播放
		Oneplayer = getIntent().getIntExtra("ifplayer", 0);
		ifAllchannel = getIntent().getIntExtra("allchannel", 0);
		currentchannel = getIntent().getIntExtra("currentchannel",
				currentchannel);
		// The array starts false in Java anyway; the loop just makes the "all audio off" start
		// explicit.
		isopenaudio = new boolean[4];
		for (int m = 0; m < 4; m++)
		{
			isopenaudio[m] = false;
		}
		System.out.println("parent------>" + parent);
		InitView();

		// route must be non-null, because both helpers call replace on it. Each player is given
		// these folders before it can record or snap.
		imageDir = getCurrentImageDir(route);
		videoDir = getCurrentVideoDir(route);
		player = new PlayerCore[4];
		for (int m = 0; m < 4; m++)
		{
			player[m] = new PlayerCore(this,
					StreamData.StreamParserType);
			player[m].SetAlbumPath(imageDir);
			player[m].SetVideoPath(videoDir);
			player[m].SetPPtMode(true);
		}
	

		// All four players connect to the same target and client id; the windows differ only in
		// the channel number Play passes later.
		player[0].InitParam(StreamData.TargetUrl,
				StreamData.ClientID, "", "", 1);
		player[1].InitParam(StreamData.TargetUrl,
				StreamData.ClientID, "", "",1);
		player[2].InitParam(StreamData.TargetUrl, StreamData.ClientID,
				"", "", 1);
		player[3].InitParam(StreamData.TargetUrl,
				StreamData.ClientID, "", "", 1);
		// The handler has to exist before ShowStateInfoThread starts, since every poll posts
		// through it. It is built on the UI thread, so its callbacks run there too.
		handler = new MyHandler();
		System.out.println("服务器地址：" + StreamData.ServerAddress);
		System.out.println("用户名：" + StreamData.UserName);
		System.out.println("播放地址：" + StreamData.TargetUrl);
		System.out.println("route:" + route);
		// Needs the buttons InitView found, and must run before the thread starts syncing button
		// images.
		InitCloudPanel();

		new ShowStateInfoThread().start();
		Play();
	}

	public void InitView()
	{
		// The two id arrays are parallel: entry k of each belongs to window k.
		LinearLayout_imgLiveId = new int[]
		{ R.id.llimgLive0, R.id.llimgLive1, R.id.llimgLive2, R.id.llimgLive3 };
		imgLiveId = new int[]
		{ R.id.imgLive0, R.id.imgLive1, R.id.imgLive2, R.id.imgLive3 };
		imgLive = new ImageView[4];
		for (int k = 0; k < imgLiveId.length; k++)
			imgLive[k] = (ImageView) findViewById(imgLiveId[k]);
		LinearLayout_Group1 = (LinearLayout) this
				.findViewById(R.id.LinearLayout_Group1);
		LinearLayout_Group2 = (LinearLayout) this
				.findViewById(R.id.LinearLayout_Group2);
		LinearLayout_imgLive = new LinearLayout[4];
		for (int k = 0; k < LinearLayout_imgLiveId.length; k++)
		{
			LinearLayout_imgLive[k] = (LinearLayout) findViewById(LinearLayout_imgLiveId[k]);
			// Each window container gets the OnTouch listener, which drives selection and
			// double-tap layout switching.
			LinearLayout_imgLive[k].setOnTouchListener(new OnTouch());
			LinearLayout_imgLive[k].setClickable(true);
		}

		// Builds the tree list only when launched from AcLiveList, because it reads that
		// activity's static lists.
		if (parent != null && parent.equals(AcLiveList.class.getName()))
			InitTreeItemList(); // 得到树节点

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StreamData.Caption);
		tvState = (TextView) findViewById(R.id.tvState);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// Touch listeners rather than click listeners, so that both press and release reach
		// ExcuteCommand: a press starts movement and a release stops it.
		OnCloudClick OnCloudClick = new OnCloudClick(); // 云台事件
		btnUp = (ImageButton) findViewById(R.id.btnUp);
		btnUp.setOnTouchListener(OnCloudClick);
		btnleftup = (ImageButton) findViewById(R.id.btnleftup);
		btnleftup.setOnTouchListener(OnCloudClick);
		btnrightup = (ImageButton) findViewById(R.id.btnrightup);
		btnrightup.setOnTouchListener(OnCloudClick);
		btnleftdown = (ImageButton) findViewById(R.id.btnleftdown);
		btnleftdown.setOnTouchListener(OnCloudClick);
		btnrightdown = (ImageButton) findViewById(R.id.btnrightdown);
		btnrightdown.setOnTouchListener(OnCloudClick);
		btnDown = (ImageButton) findViewById(R.id.btnDown);
		btnDown.setOnTouchListener(OnCloudClick);
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnTouchListener(OnCloudClick);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnRight.setOnTouchListener(OnCloudClick);
		btnZoomIn = (ImageButton) findViewById(R.id.btnZoomIn);
		btnZoomIn.setOnTouchListener(OnCloudClick);
		btnZoomOut = (ImageButton) findViewById(R.id.btnZoomOut);
		btnZoomOut.setOnTouchListener(OnCloudClick);
		btnNear = (ImageButton) findViewById(R.id.btnNear);
		btnNear.setOnTouchListener(OnCloudClick);
		btnFar = (ImageButton) findViewById(R.id.btnFar);
		btnFar.setOnTouchListener(OnCloudClick);
		btnCircleAdd = (ImageButton) findViewById(R.id.btnCircleAdd);
		btnCircleAdd.setOnTouchListener(OnCloudClick);
		btnCircleReduce = (ImageButton) findViewById(R.id.btnCircleReduce);
		btnCircleReduce.setOnTouchListener(OnCloudClick);
		OnControlClick OnCtontrolClick = new OnControlClick(); // 播放控制事件
		btnPlay = (Button) findViewById(R.id.btnPlaylive);
		btnPlay.setOnClickListener(OnCtontrolClick);
		btnStop = (Button) findViewById(R.id.btnStoplive);
		btnStop.setOnClickListener(OnCtontrolClick);
		btnPtz = (ImageButton) findViewById(R.id.btnPtz);
		btnPtz.setOnClickListener(OnCtontrolClick);
		btnSnap = (ImageButton) findViewById(R.id.btnSnap);
		btnSnap.setOnClickListener(OnCtontrolClick);
		btnRecord = (ImageButton) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(OnCtontrolClick);
		btnAudio = (ImageButton) findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(OnCtontrolClick);
		btnTalk = (ImageButton) findViewById(R.id.btnTalk);
		btnTalk.setOnClickListener(OnCtontrolClick);
		btnChannel = (Button) findViewById(R.id.btnChannel);
		btnChannel.setOnClickListener(OnCtontrolClick);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnBackClick());
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		llCloudPanel = (FrameLayout) findViewById(R.id.llCloudPanel);
		llControlPanel = (LinearLayout) findViewById(R.id.llControlPanel);
		lltv = (LinearLayout) findViewById(R.id.lltv);
		rlState = (RelativeLayout) findViewById(R.id.rlState);
	}

	public void InitTreeItemList()
	{
		// Walks AcLiveList.indexs, maps each entry through AcLiveList.Uitem and keeps non-null
		// Titem values. A skipped null shifts later positions, so treeItems indices may not match
		// indexs indices.
		treeItems = new ArrayList<MyTreeItem>();
		for (int i = 0; i < AcLiveList.indexs.size(); i++)
		{
			MyTreeItem item = AcLiveList.Uitem.get(
					AcLiveList.indexs.get(i).intValue()).Titem;
			if (item != null)
				treeItems.add(item);
			else
				System.out.println("节点为空");
		}
		// GetCurrentIndex returns 0 both for no match and for a match at position 0.
		current = GetCurrentIndex(StreamData.TargetUrl);
		System.out.println("当前位置" + current);
	}

	/**
	 * Four-window mode restarts only when none of the four players reports state 1; single mode
	 * checks only the selected player. This keeps Play from restarting windows that are already
	 * running.
	 */
	private void btnPlay()
	{
		// 播放器状态 1 表示正在播放
		if (ifAllchannel == -10)
		{
			if (player[0].GetPlayerState() != 1
					&& player[1].GetPlayerState() != 1
					&& player[2].GetPlayerState() != 1
					&& player[3].GetPlayerState() != 1)
				Play();
		} else
		{
			if (player[select_imgLive].GetPlayerState() != 1)
				Play();
		}
	}

	/**
	 * 控制云台<br>
	 * ImageButton btn 按钮<br>
	 * int unclickPic 处于未点击状态的按钮的背景图片<br>
	 * int clickPic 处于点击状态的按钮的背景图片<br>
	 * int action 触摸事件<br>
	 * byte command 命令<br>
	 */
	private void ExcuteCommand(ImageButton btn, int unclickPic, int clickPic,
			int action, byte command)
	{
		try
		{
			// Only press, release and cancel act. A press sends the command to all four players,
			// and a release or cancel sends 0 (MD_STOP) to all four. Other actions, such as a
			// move, send nothing.
			if (action == MotionEvent.ACTION_DOWN)
			{
				btn.setBackgroundResource(clickPic);
				for (int i = 0; i < 4; i++)
					player[i].SetPtzEx(command, 3);
				System.out.println("执行了云台命令：" + command);
				// Blocks the UI thread for 30 ms after sending a press command. Any exception
				// below is discarded, so the caller's touch handling continues.
				Thread.sleep(30);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			{
				btn.setBackgroundResource(unclickPic);
				for (int i = 0; i < 4; i++)
					player[i].SetPtzEx(MD_STOP, 3);
				System.out.println("执行了停止云台命令：" + command);
			}
		} catch (Exception e)
		{
		}
	}

	public void Audio(int n)
	{
		// Toggles only while the player reports state 1, flipping isopenaudio[n] together with the
		// OpenAudio or CloseAudio call. In any other state it only shows a toast and leaves the
		// flag as it was.
		if (player[n].GetPlayerState() == 1)
		{
			if (!isopenaudio[n])
			{
				player[n].OpenAudio();
				isopenaudio[n] = true;
			} else
			{
				player[n].CloseAudio();
				isopenaudio[n] = false;
			}
		} else
			Toast.makeText(this, this.getString(R.string.ifplay_audio), Toast.LENGTH_SHORT).show();
	}

	public void Play()
	{
		if (ifAllchannel == -10)
			Fourplay();
		else
			Oneplay();
		System.out.println("-------------播放-----------------");
	}

	private void Oneplay()
	{
		// Single mode always plays the window from the intent, because taps never change
		// select_imgLive outside four-window mode.
		select_imgLive = Oneplayer;
		if (player[select_imgLive].GetPlayerState() != 1)
		{
			// Stops all four players and collapses the layout before starting the chosen one.
			HidePlayer();
			// Starts only from the states GetDescription labels stop (2), ready (0), connect fail
			// (3) and no data (-10). States such as connecting (4) leave the player alone.
			if (player[select_imgLive].GetPlayerState() == 2
					|| player[select_imgLive].GetPlayerState() == 0
					|| player[select_imgLive].GetPlayerState() == 3
					|| player[select_imgLive].GetPlayerState() == -10)
				player[select_imgLive].Play(currentchannel, imgLive[select_imgLive]);

		}
	}

	private void Fourplay()
	{
		// 遇到正在播放的窗口即停止
		for (int m = 0; m < 4 && player[m].GetPlayerState() != 1; m++)
		{
			if (player[m].GetPlayerState() == 2
					|| player[m].GetPlayerState() == 0
					|| player[m].GetPlayerState() == 3
					|| player[m].GetPlayerState() == -10)
				player[m].Play(m, imgLive[m]);

		}

	}

	private void HidePlayer()
	{
		// Group2 is always hidden here, whichever window is selected, and every player, including
		// the selected one, is stopped before Oneplay calls Play.
		imgLive[select_imgLive].setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout_Group2.setVisibility(View.GONE);
		for (int k = 0; k < 4; k++)
		{
			if (k != select_imgLive)
				LinearLayout_imgLive[k].setVisibility(View.GONE);
			player[k].Stop();
		}
	}

	public void Stop(int s)
	{
		// In four-window mode it shows one toast for each player that is recording and not in
		// state 2, then stops all four.
		if (ifAllchannel == -10)
		{
			for (int i = 0; i < 4; i++)
			{
				if (player[i].GetPlayerState() == 2)
					continue;
				if (player[i].GetIsSnapVideo())
				{
					Toast.makeText(this, this.getString(R.string.video_save_in) + videoDir,
							Toast.LENGTH_SHORT).show();
					System.out.println("---------停止录制----------");
				}

			}
			for (int i = 0; i < 4; i++)
				player[i].Stop();
		} else
		{
			// In single mode, state 2 returns at once, so the audio and talk cleanup at the end of
			// the method is skipped as well.
			if (player[select_imgLive].GetPlayerState() == 2)
				return;
			if (player[select_imgLive].GetIsSnapVideo())
			{
				Toast.makeText(this, this.getString(R.string.video_save_in) + videoDir,
						Toast.LENGTH_SHORT).show();
				System.out.println("---------停止录制----------");
			}

			player[select_imgLive].Stop();

		}
		
		// If window s is no longer playing, every window's audio flag is cleared and CloseAudio is
		// called on all four, not only on s.
		if(player[s].GetPlayerState() != 1)
		{
			for (int m = 0; m < 4; m++)
		    {
		    	isopenaudio[m] = false;        //停止后关闭所有音频
		    	player[m].CloseAudio();
		    }
		}
		player[s].StopPPTAudio();                               //关闭对讲
		btnTalk.setBackgroundResource( R.drawable.fze_talk_0);
		System.out.println("-------------停止-----------------");
	}

	public void RecordControl(int r)
	{
		// Stops recording when it is running and starts it otherwise; both directions need
		// external storage to be available.
		if (!Utility.isSDCardAvaible())
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
		else if (player[r].GetIsSnapVideo())
			StopRecord(true, r);
		else
			StartRecord(r);
	}

	public void StartRecord(int select)
	{
		// Refuses when the player is missing, not in state 1 or already recording. In those cases
		// the folder is not created.
		if (player[select] == null
				|| player[select].GetPlayerState() != 1
				|| player[select].GetIsSnapVideo())
			Toast.makeText(this, R.string.only_play_record, Toast.LENGTH_SHORT).show();
		else
		{
			if (!LocalFile.CreateDirectory(videoDir))
				Toast.makeText(this, R.string.record_fail, Toast.LENGTH_SHORT).show();
			else
			{
				// There is one record button for all windows; MyHandler later resets its image
				// from whichever player is selected.
				btnRecord.setBackgroundResource(R.drawable.fze_rec_1);
				player[select].SetSnapVideo(true);
				Toast.makeText(this, R.string.start_record, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * isReminde controls only the toast; the flag is cleared and the button reset either way.
	 * Nothing happens if the player is not recording.
	 */
	public void StopRecord(boolean isReminde, int select)
	{
		if (player[select] == null)
			return;
		if (player[select].GetIsSnapVideo())
		{
			player[select].SetSnapVideo(false);
			if (isReminde)
				Toast.makeText(this, this.getString(R.string.video_save_in) + videoDir,
						Toast.LENGTH_SHORT).show();
			btnRecord.setBackgroundResource(R.drawable.fze_rec_0);
			System.out.println("---------停止录制----------");
		}
	}

	public void Snap(int s)
	{
		if (!Utility.isSDCardAvaible())
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
		else if (player[s] == null
				|| player[s].GetPlayerState() != 1)
			Toast.makeText(this, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
		else
		{
			if (!LocalFile.CreateDirectory(imageDir))
			{
				Toast.makeText(this, R.string.snap_fail, Toast.LENGTH_SHORT).show();
			} else
			{
				// Only sets a flag on the player; the toast reports the folder path, not a file
				// name.
				player[s].SetSnapPicture(true);
				Toast.makeText(this, this.getString(R.string.image_save_in) + imageDir,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does its work after the base dispatch, on the UI thread that created it, for every message
	 * ShowStateInfoThread posts.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			if (msg.what == SHOW_STATE) // 显示播放状态
			{
				tvState.setText(msg.obj.toString());
				// 3：连接失败，-10：无数据
				if (msg.arg1 == 3)
					Reconnect(select_imgLive);
				else if(msg.arg1 == -10)
				{
					Reconnect(select_imgLive);
				}
			} else if (msg.what == SHOW_INFO) // 显示播放视频信息（视频大小，码率......）
			{
				if (msg.arg1 != 6)
				{

				}
			}
			// Both branches set sensor orientation, so the first message of either kind ends the
			// portrait lock from onCreate.
			if (msg.arg1 == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 设置为传感器控制
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 设置为传感器控制
			// Runs for every message, two every 500 ms, so the button images follow the selected
			// player even when another window changed state. It locks the same object that
			// onDestroy locks before nulling the entry.
			if (player[select_imgLive] != null)		
				synchronized (player[select_imgLive])
				{
					if (player[select_imgLive].GetIsSnapVideo())		// 控制录制按钮
						btnRecord.setBackgroundResource(R.drawable.fze_rec_1);
					else
						btnRecord.setBackgroundResource(R.drawable.fze_rec_0);
					if(isopenaudio[select_imgLive])
					{
						 btnAudio.setBackgroundResource(R.drawable.fze_audio_1);        //控制音频按钮
					}
					else
					{
						btnAudio.setBackgroundResource( R.drawable.fze_audio_0);
					}
					//控制对讲按钮
					if(player[select_imgLive].GetIsPPT())
					{
						btnTalk.setBackgroundResource( R.drawable.fze_talk_1);
						
					}
					else
					{
						// When talk is not flagged on but the talk state reads 1, the talk audio
						// is stopped so that state and button agree.
						if(player[select_imgLive].GetPlayerPPTState() == 1)
					    {
						    player[select_imgLive].StopPPTAudio();
					    }
					btnTalk.setBackgroundResource( R.drawable.fze_talk_0);
					}
					// 对讲状态 -1 表示对讲被占用
					if(player[select_imgLive].GetPlayerPPTState() == 3 || player[select_imgLive].GetPlayerPPTState() == -1)
					{
						// Talk state 3 stops talk silently; -1 also shows the warning dialog
						// before stopping.
						if(player[select_imgLive].GetPlayerPPTState() == -1)
						{
							openOptionsDialog(AcLive.this.getString(R.string.used_talk));
						}
						player[select_imgLive].StopPPTAudio();
						btnTalk.setBackgroundResource(R.drawable.fze_talk_0);
					}
			}
		}
	}

	/**
	 * Polls the selected player every 500 ms until isShowInfo is cleared, posting one SHOW_STATE
	 * and one SHOW_INFO message each time, and also logs the next position frame if a parser is
	 * set.
	 */
	class ShowStateInfoThread extends Thread
	{
		@Override
		public void run()
		{
			while (isShowInfo)
			{
				try
				{
					// The reference is read first and checked again after locking, because
					// onDestroy nulls entries while holding the same lock.
					PlayerCore p = player[select_imgLive];
					if (p != null)
					{
						synchronized (p)
						{
							// continue skips the sleep; onDestroy clears isShowInfo before nulling
							// entries, so the loop then ends rather than spinning.
							if (player[select_imgLive] == null)
								continue;
							int state = player[select_imgLive].GetPlayerState();
							System.out.println("状态码：" + state);
							// Fixed text; the frame rate and bit rate are not read from the
							// player.
							String delay = "8fps";
							String bitRate = "100kbps";
							String des1 = GetDescription(state);
							String des2 = delay + "  " + bitRate;
							ShowStateInfo(des1, state, SHOW_STATE);
							ShowStateInfo(des2, state, SHOW_INFO);
						}
						if (StreamData.mMelleNixParser != null) {
							// Called on every poll while a parser is set, using the same target
							// URL the players use.
							TGprsFrame myGprs = StreamData.mMelleNixParser.GetNextGprs(StreamData.TargetUrl);
							if (myGprs != null) {
								Log.w("myGprs:" + StreamData.TargetUrl,
										"myGprs.jingdu is " + myGprs.jingdu + " myGprs.weidu is:" + myGprs.weidu + 
										"East is:" + myGprs.bEast + " North is:" + myGprs.bNorth);
							}
						}
					}
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Lets the background thread hand work to the UI thread: state goes in arg1, the text in obj
	 * and the message kind in what.
	 */
	public void ShowStateInfo(String info, int state, int cmd)
	{
		Message msg = Message.obtain();
		msg.arg1 = state;
		msg.obj = info;
		msg.what = cmd;
		handler.sendMessage(msg);
	}
	
	/**
	 * Shows a warning with a button whose handler does nothing, so pressing it just dismisses the
	 * dialog.
	 */
	private void openOptionsDialog(String MessageTip){ 
		new AlertDialog.Builder(this).setTitle(this.getString(R.string.warn)).setMessage(MessageTip)
		.setPositiveButton(this.getString(R.string.positive), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which){
				}
			}).show();
	}
	

	public String GetDescription(int state)
	{
		// Default for unlisted codes: a state of -5, for example, yields the error_code text
		// followed by ":-5".
		String des = this.getString(R.string.error_code) + ":" + state;
		switch (state)
		{
			case 4:
				des = this.getString(R.string.connecting);
				break;
			case 5:
				des = this.getString(R.string.connect_success);
				break;
			case 3:
				des = this.getString(R.string.connect_fail);
				break;
			case 1:
				des = this.getString(R.string.playing);
				break;
			case 6:
				des = this.getString(R.string.pause);
				break;
			case 2:
				des = this.getString(R.string.stop);
				break;
			case 0:
				des = this.getString(R.string.ready);
				break;
			case -9:
				des = this.getString(R.string.net_error);
				break;
			case -7:
				des = this.getString(R.string.unknown_error);
				break;
			case -13:
				des = this.getString(R.string.max_channel);
				break;
			case -12:
				des = this.getString(R.string.unsupport_device);
				break;
			case -11:
				des = this.getString(R.string.exception_error);
				break;
			case -10:
				des = this.getString(R.string.no_data);
				break;
		}
		return des;
	}

	public void Reconnect(int re)
	{
		// Four-window mode restarts only window re, and only if it is not in state 2. It stops the
		// player, reports an active recording, drops audio, ends talk, waits, then plays channel
		// re again.
		if (ifAllchannel == -10)
		{
			if (player[re] != null
					&& player[re].GetPlayerState() != 2)
			{
				player[re].Stop();
				if (player[re].GetIsSnapVideo())
				{
					Toast.makeText(this, this.getString(R.string.video_save_in) + videoDir,
							Toast.LENGTH_SHORT).show();
					System.out.println("---------停止录制----------");
				}
				if (player[re].GetPlayerState() != 1)
				{
					isopenaudio[re] = false;        //未在播放时关闭音频
		        	player[re].CloseAudio();        
				}
				player[re].StopPPTAudio();                     //关闭对讲
				btnTalk.setBackgroundResource( R.drawable.fze_talk_0);
				try
				{
					// Sleeps 100 ms on the UI thread between stopping and restarting.
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (player[re].GetPlayerState() != 1)
				{
					if (player[re].GetPlayerState() == 2
							|| player[re].GetPlayerState() == 0
							|| player[re].GetPlayerState() == 3
							|| player[re].GetPlayerState() == -10)
						player[re].Play(re, imgLive[re]);
					System.out.println("重新连接");
					tvState.setText(R.string.reconnect);
				}
			}
		} else
		{
			// Single mode goes through Stop(re) and Play, and Play restarts the Oneplayer window,
			// which is the same window because select_imgLive is reset to it.
			if (player[re] != null)
			{
				Stop(re);
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Play();
				System.out.println("重新连接");
				tvState.setText(R.string.reconnect);
			}
		}

	}

	public void CloudPanelCtontrol()        //切换云台面板显示
	{
		// Toggles the panel and swaps the PTZ button image to match the new state.
		if (isShowCloudPanel)
		{
			HideCloudPanel();
			btnPtz.setBackgroundResource(R.drawable.fze_ptz_0);
		} else
		{
			ShowCloudPanel();
			btnPtz.setBackgroundResource(R.drawable.fze_ptz_1);
		}
	}

	public void HideCloudPanel()                //隐藏云台面板
	{
		llCloudPanel.setVisibility(View.GONE);
		isShowCloudPanel = false;
	}

	public void ShowCloudPanel()               //显示云台面板
	{
		llCloudPanel.setVisibility(View.VISIBLE);
		isShowCloudPanel = true;
	}

	/**
	 * 屏幕转向改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Landscape hides all title, state and control areas, leaving only the video. Android
		// calls this method only when the activity handles orientation changes itself instead of
		// being recreated.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			rlTitle.setVisibility(View.GONE);
			rlState.setVisibility(View.GONE);
			llCloudPanel.setVisibility(View.GONE);
			llControlPanel.setVisibility(View.GONE);
			lltv.setVisibility(View.GONE);
		} else
		{
			rlTitle.setVisibility(View.VISIBLE);
			rlState.setVisibility(View.VISIBLE);
			llCloudPanel.setVisibility(View.VISIBLE);
			lltv.setVisibility(View.VISIBLE);
			llControlPanel.setVisibility(View.VISIBLE);
			// The panel is shown above along with the rest, then hidden again if it was hidden
			// before the rotation, so isShowCloudPanel stays accurate.
			if (!isShowCloudPanel)
				HideCloudPanel();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 为云台播放界面设置参数
	 */
	public void InitCloudPanel()
	{
		// The panel starts hidden in both branches. When PtzRight is non-zero, the only difference
		// is whether the buttons are enabled, which depends on whether StreamData.yt is 0.
		if (StreamData.PtzRight == 0)
		{
			HideCloudPanel();
			System.out.println("云台不存在，将被隐藏");
		} else
		{
			System.out.println("云台存在，将显示");
			HideCloudPanel();
			if (StreamData.yt == 0)
			{
				SetControlPanelEnable(false); // 表示禁用
				System.out.println("云台权限不存在");
			} else
			{
				SetControlPanelEnable(true);
				System.out.println("云台权限存在");
			}
		}
	}

	/**
	 * 设置云台控制面板是否可用
	 * 
	 * @param enable
	 *            为true时可用，反则禁用
	 */
	public void SetControlPanelEnable(boolean enable)
	{
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
		btnLeft.setEnabled(enable);
		btnRight.setEnabled(enable);
		btnZoomIn.setEnabled(enable);
		btnZoomOut.setEnabled(enable);
		btnNear.setEnabled(enable);
		btnFar.setEnabled(enable);
		btnCircleAdd.setEnabled(enable);
		btnCircleReduce.setEnabled(enable);
		btnrightup.setEnabled(enable);
		btnrightdown.setEnabled(enable);
		btnleftup.setEnabled(enable);
		btnleftdown.setEnabled(enable);
		// Only the disabled case swaps images, and only for ten buttons; the four diagonal buttons
		// keep theirs. Enabling does not restore images.
		if (enable == false)
		{
			btnUp.setBackgroundResource(R.drawable.up3);
			btnDown.setBackgroundResource(R.drawable.down3);
			btnLeft.setBackgroundResource(R.drawable.left3);
			btnRight.setBackgroundResource(R.drawable.right3);
			btnZoomIn.setBackgroundResource(R.drawable.zoom_in3);
			btnZoomOut.setBackgroundResource(R.drawable.zoom_out3);
			btnNear.setBackgroundResource(R.drawable.near3);
			btnFar.setBackgroundResource(R.drawable.far3);
			btnCircleAdd.setBackgroundResource(R.drawable.circle_add3);
			btnCircleReduce.setBackgroundResource(R.drawable.circle_reduce3);
		}
	}

	public class OnControlClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)            //控制类的触屏事件
		{
			switch (v.getId())
			{
				// Every button acts on select_imgLive, so in four-window mode the last window
				// tapped is the target.
				case R.id.btnChannel:        //关闭返回上一Activity
					Close();
					break;
				case R.id.btnPlaylive:      //播放
					btnPlay();
					break;
				case R.id.btnStoplive:      //停止
					Stop(select_imgLive);
					break;
				case R.id.btnPtz:          //显示云台
					CloudPanelCtontrol();
					break;
				case R.id.btnRecord:       //录制
					RecordControl(select_imgLive);
					break;
				case R.id.btnSnap:        //拍照
					Snap(select_imgLive);
					break;
				case R.id.btnAudio:       //音频
					Audio(select_imgLive);
					break;
				case R.id.btnTalk:        //对讲
					Talk(select_imgLive);
					break;
			}
		}
		
		/**
		 * Only one talk session may run across the four players: starting one is refused if any
		 * player already reports talk. Starting also needs state 1, while stopping always goes
		 * ahead.
		 */
		private void Talk(int i)
		 {
			 if(player[i].GetIsPPT() == false)
			 {
				 for(int j = 0; j < 4; j++)
				 {
					 if(player[j].GetIsPPT())
					 {
						 Toast.makeText(AcLive.this,
								 		AcLive.this.getString(R.string.in_use_talk), Toast.LENGTH_SHORT).show();
						 return;
					 }
				 }
				 if(player[i].GetPlayerState() == 1)
				 {
					 player[i].StartPPTAudio();
					 btnTalk.setBackgroundResource( R.drawable.fze_talk_1);
				 }
				 else
				 {
					 Toast.makeText(AcLive.this, R.string.ifplay_talk, Toast.LENGTH_SHORT).show();
				 }
			}
			else
			{
				System.out.println("=============是否在对讲:"+player[i].GetIsPPT()+"关闭对讲");
				player[i].StopPPTAudio();
				btnTalk.setBackgroundResource( R.drawable.fze_talk_0);
			}
		 }

	}

	/***
	 * 云台控制按钮监听事件类
	 */
	public class OnCloudClick implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();
			try
			{
				switch (v.getId())        //云台控制按钮事件类
				{
					case R.id.btnZoomIn:
						ExcuteCommand(btnZoomIn, R.drawable.fze_ptz_zoomin,
								R.drawable.fze_ptz_zoomin_h, action, ACTION_ZOOMADD);
						break;
					case R.id.btnZoomOut:
						ExcuteCommand(btnZoomOut, R.drawable.fze_ptz_zoomout,
								R.drawable.fze_ptz_zoomout_h, action, ACTION_ZOOMReduce);
						break;
					case R.id.btnNear:
						ExcuteCommand(btnNear, R.drawable.fze_ptz_focusnear,
								R.drawable.fze_ptz_focusnear_h, action, ACTION_FOCUSADD);
						break;
					case R.id.btnFar:
						ExcuteCommand(btnFar, R.drawable.fze_ptz_focusfar,
								R.drawable.fze_ptz_focusfar_h, action, ACTION_FOCUSReduce);
						break;
					case R.id.btnCircleAdd:
						ExcuteCommand(btnCircleAdd,
								R.drawable.fze_ptz_apertureopen,
								R.drawable.fze_ptz_apertureopen_h, action,
								ACTION_Circle_Add);
						break;
					case R.id.btnCircleReduce:
						ExcuteCommand(btnCircleReduce,
								R.drawable.fze_ptz_apertureclose,
								R.drawable.fze_ptz_apertureclose_h, action,
								ACTION_Circle_Reduce);
						break;
					case R.id.btnUp:
						ExcuteCommand(btnUp, R.drawable.fze_ptz_up,
								R.drawable.fze_ptz_up_h, action, MD_UP);
						break;
					case R.id.btnDown:
						ExcuteCommand(btnDown, R.drawable.fze_ptz_down,
								R.drawable.fze_ptz_down_h, action, MD_DOWN);
						break;
					case R.id.btnLeft:
						ExcuteCommand(btnLeft, R.drawable.fze_ptz_left,
								R.drawable.fze_ptz_left_h, action, MD_LEFT);
						break;
					case R.id.btnRight:
						ExcuteCommand(btnRight, R.drawable.fze_ptz_right,
								R.drawable.fze_ptz_right_h, action, MD_RIGHT);
						break;
					case R.id.btnleftup:
						ExcuteCommand(btnleftup, R.drawable.fze_ptz_leftup,
								R.drawable.fze_ptz_leftup_h, action, ACTION_MD_UP_LEFT);
						break;
					case R.id.btnrightup:
						ExcuteCommand(btnrightup, R.drawable.fze_ptz_rightup,
								R.drawable.fze_ptz_rightup_h, action, ACTION_MD_UP_RIGHT);
						break;
					case R.id.btnleftdown:
						ExcuteCommand(btnleftdown,R.drawable.fze_ptz_leftdown,
								R.drawable.fze_ptz_leftdown_h, action, ACTION_MD_DOWN_LEFT);
						break;
					case R.id.btnrightdown:
						ExcuteCommand(btnrightdown,R.drawable.fze_ptz_rightdown,
								R.drawable.fze_ptz_rightdown_h, action, ACTION_MD_DOWN_RIGHT);
						break;
				}
			} catch (Exception e)
			{
			}
			// Returning true claims the gesture, so the release and cancel that stop movement are
			// delivered here too.
			return true;
		}
	}
	
	//双击事件的参数
	private long firClick = 0;
	private long secClick = 0;
	/**
	 * count is 1 after a first tap on the selected window and 0 otherwise; firClick keeps that
	 * tap's time.
	 */
	private int count = 0;
	/**
	 * The order matters: DblClick compares against the previous select_imgLive before it is
	 * updated. Starting with window 0 selected, a tap on 1 only selects it; taps on 1 at 0 ms and
	 * 500 ms then switch the layout.
	 */
	private void InitParam(int selectparam)
	{
			if(ifAllchannel == -10)
			{
				selectView(selectparam);
				DblClick(selectparam);
				select_imgLive = selectparam;
			}
	}
	/**
	 * 双击事件
	 */
	private void DblClick(int n)
	{
		if(count == 0 && n == select_imgLive)
		{
			count ++;
			firClick = System.currentTimeMillis();
		}
		else if(count >= 1 && n == select_imgLive)
		{
			secClick = System.currentTimeMillis();
			count = 0;
			// A gap of 800 ms or more switches nothing, and because count is already 0 the late
			// tap does not start a new pair: taps at 0 and 900 ms need a third tap to begin again.
			if(secClick - firClick < 800)
			{
				if(isFour)
					fourtoOne(n);
				else if(isOne)
					onetoFour();
				firClick = 0;
				secClick = 0;
			}
		}
		else 
			count = 0;
	}
	/**
	 * The selected window gets the fourview_1 frame and the other three get fourview_0.
	 */
	public void selectView(int n)
	{
		for(int m = 0; m < 4; m++)
		{
			if(m == n)
				LinearLayout_imgLive[m].setBackgroundResource(R.drawable.fourview_1);
			else
				LinearLayout_imgLive[m].setBackgroundResource(R.drawable.fourview_0);
		}
	}
	/**
	 * Hides the other three windows and the row that does not hold window n, treating windows 0
	 * and 1 as Group1 and windows 2 and 3 as Group2. The selection frame is removed while in the
	 * single view.
	 */
	private void fourtoOne(int n)
	{
		isOne = true;
		isFour = false;
		imgLive[n].setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout_imgLive[n].setBackgroundResource(R.drawable.fourview_0);
		for(int m = 0; m < 4; m++)
		{
			if(m != n)
				LinearLayout_imgLive[m].setVisibility(View.GONE);
		}
		if (n >= 2)
			LinearLayout_Group1.setVisibility(View.GONE);
		else
			LinearLayout_Group2.setVisibility(View.GONE);

	}

	/**
	 * Shows both rows and all four windows again; the selection frames are not reapplied until the
	 * next tap.
	 */
	private void onetoFour()
	{
		isOne = false;
		isFour = true;
		LinearLayout_Group2.setVisibility(View.VISIBLE);
		LinearLayout_Group1.setVisibility(View.VISIBLE);
		for(int m = 0; m < 4; m++)
		{
			LinearLayout_imgLive[m].setVisibility(View.VISIBLE);
			imgLive[m].setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}

	/**
	 * The AcLiveList static views are switched even when Close refuses to leave because recording,
	 * audio or talk is still active.
	 */
	public class OnBackClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)         //顶部返回上一级列表事件
		{
			Close();
	    	AcLiveList.rlChannelSelect.setVisibility(View.GONE);
			AcLiveList.rlLiveList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only presses are handled, so one tap counts once toward the double-tap timing, and returning
	 * true keeps the rest of the gesture.
	 */
	public class OnTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					switch (v.getId())   
					{
						case R.id.llimgLive0:
							InitParam(0);
							break;
						case R.id.llimgLive1:
							InitParam(1);
							break;
						case R.id.llimgLive2:
							InitParam(2);
							break;
						case R.id.llimgLive3:
							InitParam(3);
							break;
					}
					break;
			}
			return true;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Stops the polling loop, then waits 200 ms before nulling players under the locks the
			// thread and handler use. Four-window mode clears all four entries; single mode clears
			// only the selected one. Any exception is printed and ignored.
			isShowInfo = false;
			Thread.sleep(200);
			treeItems = null;
			if (ifAllchannel == -10)
			{
				for (int k = 0; k < 4; k++)
				{
					synchronized (player[k])
					{
						player[k] = null;
					}
				}
			} else
			{
				synchronized (player[select_imgLive])
				{
					player[select_imgLive] = null;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dashes in the route become folder separators; for example, "abc-12" gives
	 * Config.UserImageDir + "abc/12/".
	 */
	public String getCurrentImageDir(String sub)
	{
		String s = Config.UserImageDir + sub.replace("-", "/") + "/";
		System.out.println("图片地址：" + s);
		return s;
	}

	/**
	 * Same mapping as the image folder, rooted at Config.UserVideoDir.
	 */
	public String getCurrentVideoDir(String sub)
	{
		String s = Config.UserVideoDir + sub.replace("-", "/") + "/";
		System.out.println("录像地址：" + s);
		return s;
	}

	/**
	 * For each item it compares address, then p2paddress, then rtspaddress with url, and the first
	 * match wins. No match, or an exception such as treeItems being null, returns 0.
	 */
	public int GetCurrentIndex(String url)
	{
		try
		{
			for (int i = 0; i < treeItems.size(); i++)
			{
				Log.d("treeItems.get(i).address",
						treeItems.get(i).address + "");
				if (treeItems.get(i).address != null
						&& treeItems.get(i).address.equals(url)
						&& treeItems.get(i).address.equals(url))
				{
					System.out.println("查找到点--->" + i);
					return i;
				} else
				{
					if (treeItems.get(i).p2paddress != null
							&& treeItems.get(i).p2paddress.equals(url))
					{
						System.out.println("查找到点--->" + i);
						return i;
					}
					if (treeItems.get(i).rtspaddress != null
							&& treeItems.get(i).rtspaddress.equals(url))
					{
						System.out.println("查找到点--->" + i);
						return i;
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Back goes through Close and is always consumed, so the screen closes only if Close allows
	 * it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Close();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refuses to leave, with a toast, while the selected player records, has audio on or is in
	 * talk. Otherwise it stops players on a background thread and, only when onpause is true,
	 * finishes; for an AcFavorite parent it first starts that activity again.
	 */
	public void Close()
	{
		if (ifAllchannel == -10)
		{
			if (player[select_imgLive].GetIsSnapVideo())
				Toast.makeText(this, R.string.stop_record_first,
						Toast.LENGTH_SHORT).show();
 	        else if(isopenaudio[select_imgLive])
	           Toast.makeText(this, R.string.exit_audio, Toast.LENGTH_SHORT).show();
 	        else if(player[select_imgLive].GetIsPPT())
		  	   Toast.makeText(this, R.string.exit_talk, Toast.LENGTH_SHORT).show();
			else
			{
				if (parent != null && parent.equals(AcFavorite.class.getName()))
				{
					if (player[0] != null && player[1] != null
							&& player[2] != null && player[3] != null)
					{
						// Stopping runs on a new thread so Close does not wait for the players.
						// The synchronized modifier locks only this Runnable, not the players.
						Thread Threadplay = new Thread(new Runnable()
						{
							@Override
							public synchronized void run()
							{
								for (int i = 0; i < 4; i++)
								{
									player[i].Stop();
								}
							}

						});
						Threadplay.start();
					}
					if (onpause)
					{
						try
						{
							// parent holds AcFavorite's class name here, so Class.forName resolves
							// it for the Intent.
							startActivity(new Intent(AcLive.this, Class.forName(parent)));

						} catch (ClassNotFoundException e)
						{
							e.printStackTrace();
						}
						finish();
					}
				} else
				{
					if (player[0] != null && player[1] != null
							&& player[2] != null && player[3] != null)
					{
						Thread Threadplay = new Thread(new Runnable()
						{
							@Override
							public synchronized void run()
							{
								for (int i = 0; i < 4; i++)
								{
									// Checked per player because onDestroy may null entries before
									// this thread runs.
									if (player[i] != null)
										player[i].Stop();
								}
							}
						});
						Threadplay.start();
					}
					if (onpause)
						finish();
				}
			}
		} else
		{
			if (player[select_imgLive].GetIsSnapVideo())
				Toast.makeText(this, R.string.stop_record_first,
						Toast.LENGTH_SHORT).show();
			else if(isopenaudio[select_imgLive])
		           Toast.makeText(this, R.string.exit_audio, Toast.LENGTH_SHORT).show();
			else if(player[select_imgLive].GetIsPPT())
				   Toast.makeText(this, R.string.exit_talk, Toast.LENGTH_SHORT).show();
			else
			{
				if (parent != null && parent.equals(AcFavorite.class.getName()))
				{
					if (player[select_imgLive] != null)
					{
						Thread Threadplay = new Thread(new Runnable()
						{
							@Override
							public synchronized void run()
							{
								// select_imgLive is read when the thread runs, not when Close
								// created it.
								player[select_imgLive].Stop();
							}

						});
						Threadplay.start();
					}
					if (onpause)
					{
						try
						{
							startActivity(new Intent(AcLive.this, Class.forName(parent)));

						} catch (ClassNotFoundException e)
						{
							e.printStackTrace();
						}
						finish();
					}
				} else
				{
					if (player[select_imgLive] != null)
					{
						Thread Threadplay = new Thread(new Runnable()
						{
							@Override
							public synchronized void run()
							{
								player[select_imgLive].Stop();
							}

						});
						Threadplay.start();
					}
					if (onpause)
						finish();
				}
			}
		}
	}

	/**
	 * True except during the Close call made from onPause, which then stops playback without
	 * finishing or starting another activity.
	 */
	private boolean onpause = true;

	@Override
	protected void onPause()
	{
		super.onPause();
		// If recording, audio or talk is active, Close refuses and nothing is stopped on pause.
		onpause = false;
		Close();
		onpause = true;
	}

	@Override
	protected void onResume()
	{
		// Nothing restarts playback here; the user must press play after returning.
		super.onResume();
	}
}
