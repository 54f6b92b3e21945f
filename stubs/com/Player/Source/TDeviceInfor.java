// Stand-in for the player SDK's device record: 平台返回的一台设备（只含应用用到的字段）。
package com.Player.Source;

public class TDeviceInfor {
	public String DeviceAlias;	// 别名
	public String DeviceSeries;	// 序列号
	public int ChannelNum;		// 通道数
	public int OnlineState;		// 1 在线，0 离线
}
