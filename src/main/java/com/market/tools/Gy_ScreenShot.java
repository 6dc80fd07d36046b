/*
 * Draws the activity's decor view into a bitmap of the same size, writes it as a JPEG under a
 * time-stamped name, asks the media scanner to index it and tells the user by a toast.
 */
package com.market.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshot of an activity's window, saved as a JPEG in the pictures folder of external storage
 * and announced to the gallery.
 */
public class Gy_ScreenShot {

	private Context context;
	private Activity activity;

	/**
	 * Every call returns a new helper for the given activity.
	 */
	public static Gy_ScreenShot getInstance(Context context, Activity activity) {
		Gy_ScreenShot shot = new Gy_ScreenShot();
		shot.context = context;
		shot.activity = activity;
		return shot;
	}

	// 截取当前窗口并保存到相册
	public void GetandSaveCurrentImage() {
		View decorview = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decorview.getWidth(), decorview.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decorview.draw(canvas);

		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "Screenshot_" + Gy_utility.instance().getDate_yyyyMMddHHmmss()
				+ ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "截图保存失败", Toast.LENGTH_SHORT).show();
			// Returns before the scan so the success toast only follows a finished write.
			return;
		}
		// 让相册看到这张图片
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
				null);
		Toast.makeText(context, "截图已保存到相册", Toast.LENGTH_SHORT).show();
	}
}
