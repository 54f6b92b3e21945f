// Stand-in for the player SDK's date-time record: 月份为 1 到 12。
package com.Player.Source;

public class Date_Time {
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
