// Stand-in for the map SDK's MapActivity (com.mapbar.android.maps): an Activity that holds a MapView.
package com.mapbar.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	protected abstract boolean isRouteDisplayed();
}
