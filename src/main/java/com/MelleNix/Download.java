/*
 * Fetches a url's content as bytes by passing it to P2plicense.BeginToDown.
 */
package com.MelleNix;

import java.io.IOException;

/*
 * 下载列表
 */
public class Download {
	// 返回url页面的内容
	public byte[] BeginToDown(String url) throws IOException {
		return P2plicense.BeginToDown(url);
	}
}
