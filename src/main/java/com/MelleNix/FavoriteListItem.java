/*
 * Plain mutable record for one favorites row, filled in by its users.
 */
package com.MelleNix;

/*
 * 收藏列表条目
 */
public class FavoriteListItem {
	public String url;
	public String route;
	public boolean isShowDelete = false;//true：显示删除按钮  false：不显示删除按钮
	public int PtzRight;
	public int yt;
}
