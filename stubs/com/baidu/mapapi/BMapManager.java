// Stand-in for the map SDK's BMapManager (com.baidu.mapapi): there is no map engine to start, so
// init and start do nothing.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager
{
	public BMapManager(Application app)
	{
	}

	public void init(String strKey, MKGeneralListener listener)
	{
	}

	public void start()
	{
	}
}
