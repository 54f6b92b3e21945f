/*
 * Keeps a map manager and a key string on the Application object so they outlive any single
 * activity; both start null.
 */
package com.MelleNix;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The app's Application. AcBigMap creates the map manager here on first use and keeps it for
 * later screens.
 */
public class BMapApplication extends Application
{
	public BMapManager mBMapMan = null;
	// 没有地图密钥
	public String mStrKey = null;

	static class MyGeneralListener implements MKGeneralListener
	{
	}
}
