/*
 * Holds the folders for the current user's pictures and recordings. They start under a shared root
 * until InitUserDir switches both to a per-server, per-user folder and creates them.
 */
package com.MelleNix;

/*
 * 当前用户的图片、录像目录
 */
public class Config {
	private static final String ROOT = "/sdcard/MelleNix/";
	public static String UserImageDir = ROOT + "image/";
	public static String UserVideoDir = ROOT + "video/";

	/**
	 * 每个服务器上的每个用户各有一个目录：ROOT/服务器/用户/image/ 与 video/
	 */
	public static void InitUserDir(String server, String user, String password) {
		// SD卡上的文件名不能含有':'
		String userDir = ROOT + server.replace(':', '_') + "/" + user + "/";
		// For example, server "srv:81" and user "u1" give ROOT + "srv_81/u1/image/".
		UserImageDir = userDir + "image/";
		UserVideoDir = userDir + "video/";
		LocalFile.CreateDirectory(UserImageDir);
		LocalFile.CreateDirectory(UserVideoDir);
	}
}
