// Stand-in for the player SDK's position record: 平台返回的一条设备位置。
package com.Player.Source;

public class TGprsFrame {
	public String jingdu;		// 经度，十进制度
	public String weidu;		// 纬度，十进制度
	public int direct;			// 方向，度
	public int havedirect;		// 1 表示带方向
	public boolean bEast;		// 东经
	public boolean bNorth;		// 北纬
}
