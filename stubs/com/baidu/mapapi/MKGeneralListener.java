// Stand-in for the map SDK's MKGeneralListener (com.baidu.mapapi): the stand-in engine reports
// nothing, so the listener has no callbacks.
package com.baidu.mapapi;

public interface MKGeneralListener
{
}
