/*
 * Small file helpers: creating a folder tree, and collecting depth first every file under a folder
 * whose name ends with a given extension.
 */
package com.MelleNix;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 本地文件操作
 */
public class LocalFile {

	/**
	 * 目录已存在或创建成功时返回true
	 */
	public static boolean CreateDirectory(String path) {
		File dir = new File(path);
		// A path that exists as a plain file is not a directory, and mkdirs fails on it, so the
		// result is false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * dir下（含子目录）扩展名为ext的文件路径；没有时为空列表，dir不能读取时为null
	 */
	public static List<String> GetMatchExtFiles(String dir, String ext) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return null;
		List<String> result = new ArrayList<String>();
		AddMatchFiles(files, "." + ext, result);
		return result;
	}

	private static void AddMatchFiles(File[] files, String suffix, List<String> result) {
		// Sorting each level by path gives the stable order callers use as indices. A subfolder's
		// files appear at that subfolder's sorted place among its siblings.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				File[] sub = files[i].listFiles();
				// An unreadable subfolder is skipped silently, while an unreadable top folder
				// makes GetMatchExtFiles return null.
				if (sub != null)
					AddMatchFiles(sub, suffix, result);
			} else if (files[i].getName().endsWith(suffix)) {
				result.add(files[i].getPath());
			}
		}
	}
}
