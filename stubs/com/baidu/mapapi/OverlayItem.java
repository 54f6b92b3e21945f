// Stand-in for the map SDK's OverlayItem (com.baidu.mapapi): the app only names the type.
package com.baidu.mapapi;

public class OverlayItem
{
}
