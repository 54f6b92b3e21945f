/*
 * Shared static helpers: the exit dialog, input checks, network and SD card state, string storage
 * in SharedPreferences, thumbnail decoding, and collecting the devices under a device-tree node.
 * GetLeafList(items, item) rebuilds the static leafList and the no-argument GetLeafList returns
 * it. Callers must therefore run the first before reading with the second, and each new call
 * replaces the previous result.
 */
package com.MelleNix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * 公共工具
 */
public class Utility {

	// GetLeafList最近一次找到的设备
	private static List<MyTreeItem> leafList = new ArrayList<MyTreeItem>();

	/**
	 * 退出确认对话框，与AcMain.ExitDialog相同
	 */
	public static void ShowConfirmDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.exit));
		builder.setTitle(context.getResources().getString(R.string.exit_info));
		builder.setPositiveButton(context.getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//强制关闭此应用程序
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// The negative button only closes the dialog.
		builder.setNegativeButton(context.getResources().getString(R.string.negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 点分十进制的IPv4地址，四段，每段0到255
	 */
	public static boolean isValidIP(String ip) {
		// The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts with an
		// empty last one, which isValidNumber rejects.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < parts.length; i++) {
			// Checking length and digits first keeps parseInt away from signs and overflowing
			// values. For example, "256" passes here and is rejected below, while "010" is
			// accepted as 10.
			if (parts[i].length() > 3 || !isValidNumber(parts[i]))
				return false;
			if (Integer.parseInt(parts[i]) > 255)
				return false;
		}
		return true;
	}

	/**
	 * 只含数字
	 */
	public static boolean isValidNumber(String s) {
		// Empty input is not a number.
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		}
		return true;
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取本地保存的字符串，没有时返回null
	 */
	public static String ReadLocal(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	public static void WriteLocal(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	/**
	 * 解码图片，缩小到width x height以内；不能解码时返回null
	 */
	public static Bitmap GetThumbImage(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels; a size of 0 or less means
		// the file could not be decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		// Doubles the power-of-two sample while one more halving still stays at or above the
		// target. For example, 1000x800 toward 60x60: sample 8 gives about 125x100, and 16 would
		// give 62x50, below 60, so the loop stops at 8.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		// A bitmap already within bounds after sampling, or a null from a failed decode, is
		// returned as is.
		if (bmp == null || (bmp.getWidth() <= width && bmp.getHeight() <= height))
			return bmp;
		// 按比例缩放
		float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		int w = Math.max(1, Math.round(bmp.getWidth() * scale));
		int h = Math.max(1, Math.round(bmp.getHeight() * scale));
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, w, h, true);
		// createScaledBitmap can return its source when the size is unchanged, and that bitmap
		// must not be recycled.
		if (thumb != bmp)
			bmp.recycle();
		return thumb;
	}

	/**
	 * 找出item本身或其下（含各级子分组）的所有设备并保存
	 */
	public static void GetLeafList(Vector<UnitItem> items, UnitItem item) {
		// A fresh list on each call, so a list obtained from an earlier call keeps its old
		// contents.
		leafList = new ArrayList<MyTreeItem>();
		if (item.isDir)
			AddLeaves(items, item.Gitem.id);
		else
			leafList.add(item.Titem);
	}

	private static void AddLeaves(Vector<UnitItem> items, String groupId) {
		// Every item is scanned for each group visited. Devices come out in vector order, with a
		// subgroup's devices inserted where that subgroup appears.
		for (int i = 0; i < items.size(); i++) {
			UnitItem it = items.get(i);
			if (it.isDir) {
				if (it.Gitem.parentid.equals(groupId))
					AddLeaves(items, it.Gitem.id);
			} else if (it.Titem.parentid.equals(groupId)) {
				leafList.add(it.Titem);
			}
		}
	}

	/**
	 * 最近一次GetLeafList找到的设备
	 */
	public static List<MyTreeItem> GetLeafList() {
		return leafList;
	}
}
