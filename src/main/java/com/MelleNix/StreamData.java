/*
 * Global mutable state shared between screens: login fields, last list urls, the parser and the
 * device being played. The fields are plain statics with no locking, so readers see whatever was
 * stored last. AcSetting, for example, reads UserName and ServerAddress from here.
 */
package com.MelleNix;

import android.content.Context;

import com.stream.FzrServerParser;

/*
 * 登录与播放共用的数据
 */
public class StreamData {
	public static Context mContext = null;
	// 登录信息
	public static String ServerAddress = "";
	public static String PORT = "";
	public static String UserName = "";
	public static String Password = "";
	public static String Domain = "";
	// 登录信息保存的文件
	public static String ConfigXmlname = "/sdcard/MelleNixConfig.xml";
	// 上次下载列表用的url
	public static String oldurl = "";
	public static String oldvodurl = "";
	public static FzrServerParser mMelleNixParser = null;
	public static int ClientID;
	// 当前播放的设备
	public static String STR_URL;
	public static String Caption;
	public static String TargetUrl;
	public static String Devicetype;
	public static String PlayerType;
	public static int PtzRight;
	public static int yt;
	public static int StreamParserType;
	// 授权服务器地址
	public static String LicenseServer = "http://203.0.113.10:8087";
}
