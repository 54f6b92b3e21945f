/*
 * Downloads an installer from the given url on a background thread, shows percentage progress in a
 * modal dialog, then hands the saved file to the system installer. onPreExecute, doInBackground,
 * onProgressUpdate and onPostExecute run in that order, with only doInBackground off the UI
 * thread. apkFile is set there and read afterwards only on SUCCESS. Each failure code ends in its
 * own toast.
 */
package com.MelleNix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本到SD卡，下载时显示进度，完成后打开安装程序
 */
@SuppressWarnings("deprecation")
public class UpdateTask extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Results of doInBackground, which onPostExecute maps to a toast or to the install step.
	 */
	private static final int SUCCESS = 0;
	private static final int CREATE_DIR_FAIL = 1;
	private static final int DOWNLOAD_FAIL = 2;

	private Context context;
	private String url;
	private File apkFile;
	private ProgressDialog dialog;

	public UpdateTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(context.getString(R.string.download_new_version));
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		File dir = new File(Environment.getExternalStorageDirectory(), "MelleNix/update");
		if (!LocalFile.CreateDirectory(dir.getPath()))
			return CREATE_DIR_FAIL;
		// Always the same file, so each download overwrites the previous one.
		apkFile = new File(dir, "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			// Any status other than 200, such as a 404 for a missing file, ends with DOWNLOAD_FAIL
			// before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return DOWNLOAD_FAIL;
			// This is -1 when the server sends no length. Progress is then never published and the
			// bar stays at 0.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int len, done = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The product is taken as long so large files cannot overflow int: 30,000,000
				// bytes times 100 is 3,000,000,000, above Integer.MAX_VALUE. For 1,000 of 4,000
				// bytes the bar shows 25.
				if (total > 0)
					publishProgress((int) ((long) done * 100 / total));
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any url, connection or write error counts as a failed download.
			return DOWNLOAD_FAIL;
		}
		return SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		dialog.dismiss();
		if (result == CREATE_DIR_FAIL) {
			Toast.makeText(context, R.string.create_dir_fail, Toast.LENGTH_SHORT).show();
		} else if (result == DOWNLOAD_FAIL) {
			Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
		} else {
			// 打开安装程序
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file uri with the package-archive MIME type lets the system installer handle the
			// saved file.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
