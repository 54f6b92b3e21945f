// Stand-in for the map SDK's MapActivity (com.baidu.mapapi): an Activity that holds a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	/** 替身没有地图引擎，无需初始化 */
	protected void initMapActivity(BMapManager manager)
	{
	}

	protected abstract boolean isRouteDisplayed();
}
