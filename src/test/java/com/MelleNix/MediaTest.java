/*
 * Checks the local image and video browsers. Files are written under the user folder that
 * Config.InitUserDir sets up, and the category menu opens AcMediaList. A row there opens the
 * detail screen, where each delete removes the file and shows the next one until none is left.
 * LocalFile.GetMatchExtFiles is checked on its own for sorting, extension matching and the null
 * and empty cases. setUp fixes the server and user in StreamData and empties that folder, so each
 * test starts with no files.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
	private File userDir;

	@Before
	public void setUp() throws Exception {
		Host.phone();
		// The user folder is named from the server address with the colon as an underscore, as
		// userDir and the first assertion of matchExtFilesAndUserDir show.
		StreamData.ServerAddress = "127.0.0.1:9";
		StreamData.UserName = "mediatest";
		userDir = new File("/sdcard/MelleNix/127.0.0.1_9/mediatest");
		// Files left by another test would change the list counts, so the folder is removed before
		// InitUserDir makes it again.
		delete(userDir);
		Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName, "");
	}

	/** The menu's image list: three images, the first opens in the detail, delete shows the next, the last leaves none_files. */
	@Test
	public void imageListOpensDetailAndDeletes() throws Exception {
		// Row 2 of the category menu is the image list; with no files yet it is empty and shows
		// the none_files toast.
		AcMediaList list = fromMenu(2);
		assertEquals(0, ((ListView) list.findViewById(R.id.list)).getCount());
		assertEquals(list.getString(R.string.none_files), ShadowToast.getTextOfLatestToast());

		File x = jpeg(Config.UserImageDir + "a/x.jpeg");
		File b = jpeg(Config.UserImageDir + "b.jpeg");
		File c = jpeg(Config.UserImageDir + "c.jpeg");
		// Opened again after the files are written, so the list reads them.
		list = fromMenu(2);
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertEquals(3, lv.getCount());
		// Rows follow path order, a/x.jpeg, b.jpeg, c.jpeg, and the caption shows only the file
		// name, so row 1 reads b.jpeg.
		assertEquals("b.jpeg", ((TextView) lv.getChildAt(1).findViewById(R.id.tvCaption)).getText().toString());
		Host.picture(list, "image_list");
		lv.performItemClick(lv.getChildAt(0), 0, 0);

		AcImageDetail detail = Host.open(AcImageDetail.class, list);
		TextView info = (TextView) detail.findViewById(R.id.tvInfo);
		// The info text gives the file name, its date and time, and its path below the image
		// folder, each after a colon.
		assertTrue(info.getText().toString(), info.getText().toString().matches(
				"(?s).*:x\\.jpeg\n.*:\\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+\n.*:a/x\\.jpeg"));
		Host.picture(detail, "image_detail");
		// Each delete removes the shown file and moves to the next. After the third, the info
		// panel is hidden and none_files is shown.
		detail.findViewById(R.id.btnDelete).performClick();
		assertFalse(x.exists());
		assertTrue(info.getText().toString().contains(":b.jpeg\n"));
		detail.findViewById(R.id.btnDelete).performClick();
		assertTrue(info.getText().toString().contains(":c.jpeg\n"));
		detail.findViewById(R.id.btnDelete).performClick();
		assertFalse(b.exists() || c.exists());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.rlInfo).getVisibility());
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.none_files)));
	}

	/** The menu's video list opens the first of three videos in AcVideoDetail; delete plays the next, the last leaves none_files. */
	@Test
	public void videoListOpensDetailAndDeletes() throws Exception {
		// The videos only need to exist, so each is one byte, unlike the decodable JPEGs used for
		// images.
		File x = file(Config.UserVideoDir + "a/x.mp4");
		File b = file(Config.UserVideoDir + "b.mp4");
		File c = file(Config.UserVideoDir + "c.mp4");
		AcMediaList list = fromMenu(1);
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertEquals(3, lv.getCount());
		Host.picture(list, "video_list");
		lv.performItemClick(lv.getChildAt(0), 0, 0);

		AcVideoDetail detail = Host.open(AcVideoDetail.class, list);
		VideoView vv = (VideoView) detail.findViewById(R.id.vvRecord);
		// The detail plays the clicked file by its full path.
		assertEquals(x.getPath(), shadowOf(vv).getVideoPath());
		TextView info = (TextView) detail.findViewById(R.id.tvInfo);
		assertTrue(info.getText().toString(), info.getText().toString().matches(
				"(?s)文件名: x\\.mp4\n日期: \\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+\n目录: a/x\\.mp4"));
		Host.picture(detail, "video_detail");
		detail.findViewById(R.id.btnDelete).performClick();
		assertFalse(x.exists());
		assertEquals(b.getPath(), shadowOf(vv).getVideoPath());
		detail.findViewById(R.id.btnDelete).performClick();
		assertEquals(c.getPath(), shadowOf(vv).getVideoPath());
		detail.findViewById(R.id.btnDelete).performClick();
		assertFalse(b.exists() || c.exists());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.rlRecord).getVisibility());
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.none_files)));
	}

	/** GetMatchExtFiles: sorted paths with subfolders, only the extension; an empty folder gives an empty list, an unreadable one null. InitUserDir makes the user's folders. */
	@Test
	public void matchExtFilesAndUserDir() throws Exception {
		assertEquals(userDir + "/image/", Config.UserImageDir);
		assertEquals(userDir + "/video/", Config.UserVideoDir);
		assertTrue(new File(Config.UserVideoDir).isDirectory());
		// An existing empty folder gives an empty list, while a missing one gives null.
		assertEquals(0, LocalFile.GetMatchExtFiles(Config.UserImageDir, "jpeg").size());
		assertNull(LocalFile.GetMatchExtFiles(userDir + "/none", "jpeg"));

		String dir = Config.UserImageDir;
		for (String name : new String[] {"b.jpeg", "a/c.jpeg", "a.jpg", "xjpeg", "d.mp4"})
			file(dir + name);
		// Only names ending in ".jpeg" match, so a.jpg, xjpeg and d.mp4 are left out. The file in
		// subfolder a comes first because its path sorts before b.jpeg.
		assertEquals(Arrays.asList(dir + "a/c.jpeg", dir + "b.jpeg"), LocalFile.GetMatchExtFiles(dir, "jpeg"));
		// A path to a file, not a folder, also gives null.
		assertNull(LocalFile.GetMatchExtFiles(dir + "b.jpeg", "jpeg"));
	}

	private AcMediaList fromMenu(int position) {
		// Builds a fresh category screen each time. Position 1 opens videos and 2 opens images,
		// and Host.open then yields the AcMediaList.
		AcMainCategory category = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		ListView lv = (ListView) category.findViewById(R.id.lv);
		lv.performItemClick(lv.getChildAt(position), position, position);
		return Host.open(AcMediaList.class, category);
	}

	private static File jpeg(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// A 40 by 30 bitmap of one colour, saved as JPEG at quality 90, gives the image screens a
		// file they can decode.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static File file(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// One byte is enough for listing and deleting.
			out.write(1);
		}
		return file;
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children are removed first because File.delete fails on a folder that is not empty.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
