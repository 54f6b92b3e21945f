/*
 * Stand-in for the player SDK's camera player (a device): 播放、停止、音频、对讲、录像和云台随调用而变。
 * 画面是一张占位图；抓拍把它存成 JPEG 放进相册目录，录像把它写进录像目录的 .mp4 文件。
 * 状态码：0 就绪，1 正在播放，2 停止。对讲状态：0 空闲，1 对讲中。
 */
package com.Player.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class PlayerCore {
	private String albumPath;
	private String videoPath;
	private boolean pptMode;
	private String url;
	private int clientId;
	private int channel;
	private Bitmap frame;
	private volatile int state = 0;
	private volatile int pptState = 0;
	private volatile boolean audio;
	private volatile byte ptz = -1;		// 最后一条云台命令，未发过为 -1
	private FileOutputStream record;	// 录像文件，未录像为 null

	public PlayerCore(Context context, int parserType) {
	}

	public void SetAlbumPath(String path) {
		albumPath = path;
	}

	public void SetVideoPath(String path) {
		videoPath = path;
	}

	public void SetPPtMode(boolean mode) {
		pptMode = mode;
	}

	public void InitParam(String url, int clientId, String user, String password, int type) {
		this.url = url;
		this.clientId = clientId;
	}

	public void Play(int channel, ImageView view) {
		this.channel = channel;
		frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(url + " 通道" + (channel + 1), 16, 128, paint);
		view.setImageBitmap(frame);
		state = 1;
	}

	public void Stop() {
		SetSnapVideo(false);	// 停止播放即结束录像，AcLive 此时提示录像已保存
		state = 2;
	}

	public int GetPlayerState() {
		return state;
	}

	public void SetPtzEx(byte command, int speed) {
		ptz = command;
	}

	/** 供测试查看：最后发给云台的命令（0 为停止），未发过为 -1。 */
	public byte GetPtzCommand() {
		return ptz;
	}

	public void OpenAudio() {
		audio = true;
	}

	public void CloseAudio() {
		audio = false;
	}

	/** 供测试查看：音频是否打开。 */
	public boolean GetIsAudio() {
		return audio;
	}

	public synchronized void SetSnapVideo(boolean snap) {
		try {
			if (snap && record == null) {
				record = new FileOutputStream(new File(videoPath, name(".mp4")));
				frame.compress(Bitmap.CompressFormat.JPEG, 80, record);
			} else if (!snap && record != null) {
				record.close();
				record = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean GetIsSnapVideo() {
		return record != null;
	}

	public void SetSnapPicture(boolean snap) {
		if (!snap)
			return;
		try (FileOutputStream out = new FileOutputStream(new File(albumPath, name(".jpeg")))) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void StartPPTAudio() {
		pptState = 1;
	}

	public void StopPPTAudio() {
		pptState = 0;
	}

	public boolean GetIsPPT() {
		return pptState == 1;
	}

	public int GetPlayerPPTState() {
		return pptState;
	}

	/** 文件名：通道_时间。 */
	private String name(String ext) {
		return "ch" + (channel + 1) + "_" + System.currentTimeMillis() + ext;
	}
}
