/*
 * Runs the login screen: it fills the form from a saved config XML and keeps shared login state in
 * the static StreamData fields. On login it checks the input, saves the form back to the XML and,
 * on a worker thread, fetches the device list through FzrServerParser into AcLiveList's shared
 * vectors. The worker sends its result code to a Handler, which shows an error toast or opens
 * AcMain. StreamData.oldurl works as a cache key, so the list is fetched only when the built
 * request URL changes. That key is cleared on failure, stop and destroy so a later login fetches
 * again, and Islogining keeps a second login thread from starting while one is running.
 */
package com.MelleNix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TDeviceInfor;
import com.stream.FzrServerParser;

import encode.Base64;
import encode.RC4;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class AcLogin extends Activity {

	private String mAddress;
	private String mPort;
	private String mUserID;
	private String mPassword;
	private String mDomain;
	private EditText mPortET;
	private EditText txtAddress;
	private EditText txtUserName;
	private EditText txtPassword;
	private TextView tvVersion;
	private Button mLogin;
	private Button mCancel;
	private TextView IMSI_Text;
	private CheckBox cbRemeber;
	private String imsi = null;
	/**
	 * Static and shared: Login creates it, the handler dismisses it on every outcome, and the
	 * error paths dismiss it if it is still showing.
	 */
	static ProgressDialog progressDialog;
	Download download;
	OperateXML oXml;
	static final String decode_key = "YOUR_RC4_KEY";
	/**
	 * Read by onPause: true restores the snapshot taken in onCreate, false saves the form to the
	 * config XML.
	 */
	private boolean isCancel = false;
	/**
	 * Set in Login before the worker starts; cleared by the handler and by onStop.
	 */
	boolean Islogining = false;
	/**
	 * 更新信息
	 */
	private UpdateInfo info = null;

	private static final String LOG_TAG = "Settings";
	/**
	 * Number of devices with status 1 in the last fetch; reset to 0 at the start of each count.
	 */
	static int count = 0;
	public static String currentChannelIndex;
	public static String currentIP;
	public static String currentCaption;
	public static String currentPort;
	public static String currentDeviceID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		isCancel = false;
		// 获得界面上的各个控件
		txtAddress = (EditText) findViewById(R.id.tvAddress);
		txtUserName = (EditText) findViewById(R.id.userid);
		txtPassword = (EditText) findViewById(R.id.password);
		mPortET = (EditText) findViewById(R.id.mPortET);
		cbRemeber = (CheckBox) findViewById(R.id.cbRemeber);
		// 判断配置文件是否存在，存在则进行读取
		ConfigXml tmpXml = new ConfigXml();
		// The config is read only if the file exists; a parse failure is only printed and leaves
		// the StreamData values as they were.
		try {
			File file = new File(StreamData.ConfigXmlname);
			if (file.exists()) {
				String xml = tmpXml.getXml(StreamData.ConfigXmlname);
				tmpXml.parseXml(xml);
				StreamData.ServerAddress = tmpXml.server;
				StreamData.PORT = tmpXml.port;
				StreamData.UserName = tmpXml.username;
				StreamData.Password = tmpXml.password;
				cbRemeber.setChecked(tmpXml.rememberPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 初始化各控件的显示内容
		mAddress = StreamData.ServerAddress;
		mPort = StreamData.PORT;
		mUserID = StreamData.UserName;
		mPassword = StreamData.Password;
		mDomain = StreamData.Domain;

		txtUserName.setText(mUserID);
		txtPassword.setText(mPassword);
		mLogin = (Button) findViewById(R.id.btn_login);
		mCancel = (Button) findViewById(R.id.cancel);
		mPortET.setText(mPort);
		txtAddress.setText(mAddress);
		if (StreamData.mContext == null)
			StreamData.mContext = this;
		TelephonyManager mTelephonyMgr = (TelephonyManager) StreamData.mContext
				.getSystemService(TELEPHONY_SERVICE);
		// getSubscriberId can return null, so a fixed default replaces it and the i parameter is
		// always added to the request URL.
		imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null)
			imsi = "000000000000";
		if (IMSI_Text != null)
			IMSI_Text.setText("IMSI:" + imsi);
		mLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				Login();

			}
		});
		/** 设置监听事件 */
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 不保存输入文本框中新的登录信息
				isCancel = true;
				finish();
				Log.i(LOG_TAG, "postfinish");
			}
		});

		// 判断是否记住密码，若不记住，再下次启动程序时，直接显示为空
		CheckRemeberPassword();

		// Runs after the listeners and saved values are in place, so values from an isCall intent
		// overwrite them before the automatic login.
		CheckLogout(getIntent());
		CheckIsCall();
	}

	/**
	 * 隐藏软键盘
	 **/
	private void HideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.showSoftInput(view, 0);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// Download方法的Handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The dialog is dismissed before the branch, whatever the result. Codes are -1 for
			// account error, -2 for network error or exception, 0 for no data, and anything else
			// (for example a device count of 5) opens AcMain and finishes this screen.
			progressDialog.dismiss();
			Resources res = getResources();
			if (msg.what == -1) {
				Toast.makeText(AcLogin.this, res
						.getString(R.string.account_error), Toast.LENGTH_SHORT).show();
				Islogining = false;
				// Clearing the cache key makes a retry with the same credentials fetch again
				// instead of being skipped by the URL comparison.
				StreamData.oldurl = "";
			} else if (msg.what == -2) {
				Toast.makeText(AcLogin.this, res
						.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				Islogining = false;
				StreamData.oldurl = "";
			} else if (msg.what == 0) {
				Toast.makeText(AcLogin.this,
						res.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				Islogining = false;
				StreamData.oldurl = "";
			} else {

				Intent intent = new Intent(AcLogin.this, AcMain.class);
				startActivityForResult(intent, 1);
				Islogining = false;
				finish();
			}
		}
	};

	// 从网络上下载
	private int downloadData() {
		// If readLiveXml throws, ret stays 0 and the handler reports no data.
		int ret = 0;
		try {
			ret = readLiveXml();
		} catch (Exception e) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				e.printStackTrace();
			}
			Log.d("ret", "~~~~" + String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * Returns null when the key is null or encryption throws; callers pass the result straight to
	 * Base64.encode.
	 */
	public static byte[] getRC4(byte[] contenx, String key) {
		byte[] bs = null;
		if (key != null) {
			try {
				RC4 temprc4 = new RC4();
				temprc4.setKey(key.getBytes());
				bs = temprc4.encrypt(contenx);
			} catch (Exception e) {
				bs = null;
			}
		}
		return bs;
	}

	private int readLiveXml() throws IOException {
		int ret = 0;
		try {
			if (StreamData.mContext == null)
				StreamData.mContext = this;
			// 直播列表url
			StreamData.ServerAddress = this.txtAddress.getText().toString()
					.trim();
			StreamData.PORT = this.mPortET.getText().toString().trim();
			StreamData.UserName = this.txtUserName.getText().toString().trim();
			StreamData.Password = this.txtPassword.getText().toString();
			// The URL carries RC4-then-Base64 encoded user, password, domain and IMSI. Here it is
			// only compared with oldurl; the device list itself comes from FzrServerParser.
			String liveurl = "http://" + StreamData.ServerAddress
					+ "/list.aspx?s=";
			liveurl += Base64
					.encode(getRC4(StreamData.UserName.getBytes(), decode_key));
			liveurl += "&v="
					+ Base64.encode(getRC4(StreamData.Password.getBytes(),
							decode_key));
			liveurl += "&e="
					+ Base64.encode(getRC4(StreamData.Domain.getBytes(),
							decode_key));
			if (imsi != null)
				liveurl += "&i="
						+ Base64.encode(getRC4(imsi.getBytes(), decode_key));
			System.out.println("请求直播列表的URL：" + "http://" + StreamData.ServerAddress
					+ "/list.aspx");
			// 新旧URL比较，比较之后才决定是否下载直播列表
			if (!liveurl.equals(StreamData.oldurl)) {
				StreamData.oldurl = liveurl;
				// 清空整个clear listnodevec
				if (!AcLiveList.Uitem.isEmpty()) {
					AcLiveList.Uitem.clear();
					AcLiveList.Gvector.clear();
					AcLiveList.Lvector.clear();
					AcLiveList.labels.clear();
					AcLiveList.temp.clear();
					AcLiveList.showitem.clear();	
				}
				download = new Download();
				StreamData.mMelleNixParser = new FzrServerParser();
				// Integer.parseInt throws on a non-numeric port; the outer catch turns that into
				// -2.
				StreamData.mMelleNixParser.Prepare(StreamData.ServerAddress,
						Integer.parseInt(StreamData.PORT),
						StreamData.UserName, StreamData.Password);
				// The return value is the device count, and GetNextDevice is called exactly that
				// many times. A value of 0 or below skips building the list.
				ret = StreamData.mMelleNixParser.GetDeviceFromServer();
				if (ret > 0) 
				{
					TDeviceInfor myTDeviceInfor;
					MyTreeItem item;
					Vector<MyTreeItem> devices = new Vector<MyTreeItem>();
					for (int i = 0; i < ret; i++) 
					{
						myTDeviceInfor = StreamData.mMelleNixParser.GetNextDevice();
						item = new MyTreeItem();
						item.caption = myTDeviceInfor.DeviceAlias;
						item.address = myTDeviceInfor.DeviceSeries;
						item.status = myTDeviceInfor.OnlineState;
						devices.add(item);
						Log.d("GetDeviceFromServer", "is "+myTDeviceInfor.DeviceAlias +" "+myTDeviceInfor.DeviceSeries+":"+myTDeviceInfor.ChannelNum+" online:"+myTDeviceInfor.OnlineState);
					}
					// Two passes place online devices (status 1) before offline ones (status 0);
					// other status values are dropped. Statuses [0,1,0,1] give the order 2,4,1,3
					// and count 2.
					count = 0;
					for (int i = 0; i < devices.size(); i++)
					{
						item = devices.get(i);
						if (item.status == 1) 
						{
							AcLiveList.Lvector.add(item);
							count++;
						}
					}
					for (int i = 0; i < devices.size(); i++)
					{
						item = devices.get(i);
						if (item.status == 0) 
						{
							AcLiveList.Lvector.add(item);
						}
					}
					devices.clear();
					StreamData.ClientID=StreamData.mMelleNixParser.GetFzrHandle();
					// disptchDirection builds Uitem from the filled vectors, so the offline
					// marking and SetShop must come after it.
					AcLiveList.disptchDirection();// 调用对列表进行分类的方法
					int length=AcLiveList.Uitem.size();
					for(int i=0;i<length;i++){
						// Only device entries (not directories) with status 0 get the offline
						// suffix added to their caption.
						if(AcLiveList.Uitem.get(i).isDir==false){
							if(AcLiveList.Uitem.get(i).Titem.status==0){
								AcLiveList.Uitem.get(i).Titem.caption+="(离线)";
							}
						}
					}
					SetShop(AcLiveList.Uitem);//判断是否是商店
				}
				Log.d("GetDeviceFromServer", "is "+ret);

			}
		} catch (Exception e) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			ret = -2;
		}
		return ret;
	}

	/**
	 * Same URL scheme against vod.aspx with its own cache key oldvodurl. The data is downloaded
	 * with Download and parsed by OperateXML into Gvector and Lvector. The method returns
	 * oXml.status, or -1 if no parser was ever created.
	 */
	private int readVodXml() throws IOException {
		int i=-1;
		try {
			if (StreamData.mContext == null)
				StreamData.mContext = this;
			// 点播列表url
			String vodurl = "http://" + StreamData.ServerAddress
					+ "/vod.aspx?s=";
			vodurl += Base64
					.encode(getRC4(StreamData.UserName.getBytes(), decode_key));
			vodurl += "&v="
					+ Base64.encode(getRC4(StreamData.Password.getBytes(),
							decode_key));
			vodurl += "&e="
					+ Base64.encode(getRC4(StreamData.Domain.getBytes(),
							decode_key));
			if (imsi != null)
				vodurl += "&i="
						+ Base64.encode(getRC4(imsi.getBytes(), decode_key));
			System.out.println("请求点播列表的URL：" + vodurl);
			// 新旧URL比较，比较之后才决定是否下载点播列表
			if (!vodurl.equals(StreamData.oldvodurl)) {
				StreamData.oldvodurl = vodurl;
				Log.d("StreamData.oldvodurl11111", "oldvodurl is:" + vodurl);
				// 清空整个clear listnodevec
				if (!AcLiveList.Uitem.isEmpty()) {					
					AcLiveList.Uitem.clear();
					AcLiveList.Gvector.clear();
					AcLiveList.Lvector.clear();
					AcLiveList.labels.clear();
					AcLiveList.temp.clear();
					AcLiveList.showitem.clear();
				}
				download = new Download();
				oXml = new OperateXML(AcLiveList.Gvector, AcLiveList.Lvector);
				byte[] data = download.BeginToDown(vodurl);
				// A null download skips parsing, so oXml.status keeps whatever the new OperateXML
				// starts with.
				if (data != null)
					oXml.read(data, 1);
				Log.d("StreamData.oldvodur2222", "oldvodurl is:" + vodurl);
				if (oXml.status != -1) {
					AcLiveList.disptchDirection();// 调用对列表进行分类的方法
					int length=AcLiveList.Uitem.size();
					Log.d("StreamData.oldvodur333", "oldvodurl is:" + vodurl+"length is:"+length);
				} else
					Log.d("Titem.caption", "Titem.caption is:erro");
			} else
				Log.d("StreamData.oldvodurl", "oldvodurl is:"
						+ StreamData.oldvodurl);
			if (oXml != null)
				i= oXml.status;
		} catch (Exception e) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			e.printStackTrace();
			oXml.status = -2;
			StreamData.oldvodurl = "";
			i = oXml.status;
		}
		return i;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both cache keys are cleared so a new instance of the screen fetches again.
		StreamData.oldurl = "";
		StreamData.oldvodurl = "";
	}

	/**
	 * 执行配置信息保存到Xml操作
	 */
	private void SaveLoginInfotoXml() {
		// ServerAddress is not reread from the field here; it holds the value stored by
		// readLiveXml or loaded from the config.
		StreamData.UserName = txtUserName.getText().toString();
		StreamData.Password = txtPassword.getText().toString();
		StreamData.PORT = mPortET.getText().toString();
		StreamData.STR_URL = StreamData.ServerAddress;

		// XML配置字串
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<root>\n");
		// htmlEncode escapes quotes and ampersands so a value cannot break the attribute quoting.
		xmlStr.append("<Item server=\"" + TextUtils.htmlEncode(StreamData.ServerAddress) + "\"");
		xmlStr.append(" username=\"" + TextUtils.htmlEncode(StreamData.UserName) + "\"");
		xmlStr.append(" port=\"" + TextUtils.htmlEncode(StreamData.PORT) + "\"");
		// 不记住密码时不保存密码
		xmlStr.append(" password=\"" + (cbRemeber.isChecked() ? TextUtils.htmlEncode(StreamData.Password) : "") + "\"");
		xmlStr.append(" domain=\"" + TextUtils.htmlEncode(StreamData.Domain) + "\"");
		xmlStr.append(" remember=\"" + cbRemeber.isChecked() + "\"/>\n");
		xmlStr.append("</root>");
		try {
			// 建立与配置文件映射的文件
			File file = new File(StreamData.ConfigXmlname);
			// 如果存在，则删除该文件
			if (file.exists())
				file.delete();
			// 创建新配置文件
			file.createNewFile();

			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			randomFile.write(xmlStr.toString().getBytes(), 0, xmlStr.toString()
					.getBytes().length);
			randomFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LOG_TAG, "onPause");
		// Login also saves on its worker thread, so a normal login saves the config both there and
		// here.
		if (isCancel) {
			// 当用户点击取消按钮时，恢复原有的登录信息
			StreamData.PORT = mPort;
			StreamData.UserName = mUserID;
			StreamData.Password = mPassword;
			StreamData.STR_URL = StreamData.ServerAddress;
		} else {
			// 点击登陆或直接按返回键时，单次保存所有配置信息
			SaveLoginInfotoXml();
		}
	}

	/**
	 * 不记住最后登录密码，以密码为空形式来表现 方法说明
	 */
	private void CheckRemeberPassword() {
		// 判断"记住密码"是否被勾选，如果没被勾选，则不保留密码
		if (!cbRemeber.isChecked())
			txtPassword.setText("");
	}

	private void CheckLogout(Intent intent) {
		intent.getBooleanExtra("logout", false);
	}

	/**
	 * 捕获屏蔽键
	 */
	public boolean onSearchRequested() {
		// Returning false keeps the search key from opening a search.
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _RetVal = false;
		// Back saves the config before the process is ended; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SaveLoginInfotoXml();
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			_RetVal = true;
		} else
			_RetVal = super.onKeyDown(keyCode, event);
		return _RetVal;
	}

	/**
	 * 检测用户请求参数，防止非法请求 方法说明
	 */
	public boolean CheckInput() {
		Resources res = getResources();
		boolean RetFlag = false;
		// 去掉两头空字符
		this.txtAddress.setText(this.txtAddress.getText().toString().trim());
		this.txtUserName.setText(this.txtUserName.getText().toString().trim());
		this.mPortET.setText(this.mPortET.getText().toString().trim());

		String msg;
		if (this.txtAddress.getText().toString().trim().equals("")) {

			msg = res.getString(R.string.enter_server_address);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			// 当前服务器地址栏中输入的内容是否为域名，这里有个假设：域名中一定至少含有一个大小写英文字母
			if (IsContainLetter(this.txtAddress.getText().toString().trim())) {
				RetFlag = true;
			} else {
				System.out.println("纯粹数字,断定为IP地址");
				if (!IsIllegalIPAddress(this.txtAddress.getText().toString()
						.trim())) {
					RetFlag = true;
					return RetFlag;
				}
				// 提示用户输入内容格式出错
				msg = res.getString(R.string.malformat_address);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
		return RetFlag;
	}

	/**
	 * 验证用户输入IP合法性 方法说明
	 */
	public boolean IsIllegalIPAddress(String ip) {
		boolean RetFlag = false;
		if (ip.contains(":")) {
			// 含有端口号的IP地址格式
			String[] tmp = ip.split(":", -1);
			// tmp[0]为IP地址,tmp[1]为端口号
			RetFlag = !(Utility.isValidIP(tmp[0]) && Utility
					.isValidNumber(tmp[1]));
		} else {
			// 不含端口号的IP地址格式
			RetFlag = !Utility.isValidIP(ip);
		}
		return RetFlag;
	}

	/**
	 * 检测一个字符串中是否含有字母 方法说明
	 */
	public boolean IsContainLetter(String s) {
		// Only ASCII a to z count after lowercasing; digits, dots and colons never do.
		String temp = s.toLowerCase();
		for (int i = 0; i < temp.length(); i++) {
			if (temp.charAt(i) >= 'a' && temp.charAt(i) <= 'z')
				return true;
		}
		return false;
	}

	/** 一旦有其他界面关闭，都要重新加载界面 **/
	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println("Settings中的onNewIntent");
		// setIntent must come first because CheckIsCall reads getIntent(); without it the extras
		// of the earlier intent would be used.
		setIntent(intent);
		CheckLogout(intent);
		CheckIsCall();
		super.onNewIntent(intent);
	}

	/**
	 * 通过ID寻找一个GroupItem 方法说明
	 */
	public static GroupItem GetGroupItem(Vector<UnitItem> items, String id) {
		// Linear scan that returns the first directory entry whose group id equals id, or null.
		// Device entries are skipped.
		GroupItem RetVal = null;
		for (int i = 0; i < items.size(); i++) {
			UnitItem item = items.get(i);
			// 若依然是组Dir的话
			if (item.isDir) {
				if (item.Gitem.id.equals(id)) {
					RetVal = item.Gitem;
					break;
				}
			}
		}
		return RetVal;
	}

	public static void SetShop(Vector<UnitItem> items) {
		UnitItem item;
		// A group is marked as a shop if at least one device entry names it as parent. Groups are
		// never reset to false here, and each device costs a full scan, so the work grows with the
		// square of the list size.
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			if (!item.isDir) {
				// 由于直播有两层结构，先找到这个子设备的父组，再将其标记为商店
				GroupItem g = GetGroupItem(items, item.Titem.parentid);
				if (g != null) {
					g.isShop = true;
				}
			}
		}
	}

	/**
	 * Prints the names of groups already marked by SetShop.
	 */
	public static void PrintlnAllShop(Vector<UnitItem> items) {
		UnitItem item;
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			if (item.isDir) {
				if (item.Gitem.isShop)
					System.out.println(item.Gitem.name);
			}
		}
	}

	public void CheckIsCall() {

		Intent intent = this.getIntent();
		// With isCall set, the fields are filled from the address, user, password and PORT extras,
		// and the same Login path as the button runs.
		boolean isCall = intent.getBooleanExtra("isCall", false);
		System.out.println("isCall-->" + isCall);
		if (isCall) {
			txtAddress.setText(intent.getStringExtra("address"));
			txtUserName.setText(intent.getStringExtra("user"));
			txtPassword.setText(intent.getStringExtra("password"));
			mPortET.setText(intent.getStringExtra("PORT"));
			Login();
		}

	}

	public void Login() {
		// 本地检验输入参数有效性
		if (CheckInput() && !Islogining) {
			Islogining = true;
			progressDialog = ProgressDialog.show(AcLogin.this,
					getText(R.string.loading), getText(R.string.loadingText),
					true, false);
			// 保存配置信息并下载列表
			new Thread() {
				public void run() {

					// Saving on the worker thread means the config holds the submitted values even
					// if the download fails.
					SaveLoginInfotoXml();
					int ret;
					// With no network, no server call is made and -2 is sent straight away.
					if (Utility.isNetworkAvailable(AcLogin.this)) {
						ret = downloadData();
						// Every branch sends ret unchanged as the message code, so the handler
						// sees the raw result.
						if (ret == -1)
							handler.sendEmptyMessage(-1);
						else if (ret == 0)
							handler.sendEmptyMessage(0);
						else
							handler.sendEmptyMessage(ret);
					} else
						handler.sendEmptyMessage(-2);
				}
			}.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resetting the flag and the cache key lets a returning user log in again and fetch a
		// fresh list.
		Islogining = false;
		StreamData.oldurl = "";
	}
}
