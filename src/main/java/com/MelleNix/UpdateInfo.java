/*
 * Plain holder for a new version's state, download url, change log and version number.
 */
package com.MelleNix;

/*
 * 新版本信息
 */
public class UpdateInfo {
	public int State;
	public String Url;
	public String Log;
	public int Version;
}
