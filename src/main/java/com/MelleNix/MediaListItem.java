/*
 * One media row: file name, description, delete flag and a thumbnail that starts null.
 */
package com.MelleNix;

import android.graphics.Bitmap;

/*
 * 媒体列表条目，包括文件名、描述和缩略图
 */
public class MediaListItem {
	public Bitmap bmp;
	public String fileName;
	public String description;
	public boolean isShowDelete=false;//true：显示删除按钮  false：不显示删除按钮
	public MediaListItem(){
		
		bmp = null;
		
	}
}
