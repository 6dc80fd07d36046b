/*
 * getimage decodes a photo scaled down by sampling, Bitmap2File writes a bitmap out as a JPEG, and
 * getRealFilePath turns a Uri from a picker into a path that getimage can read.
 */
package com.market.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for uploads: scale a photo down, write it as a JPEG file, and turn a gallery Uri
 * into a file path.
 */
public class ImageCompress {

	// 压缩后图片的最大边长（像素）
	private static final float MAX_LONG_SIDE = 800f;
	/**
	 * Paired with the long-side limit so portrait and landscape photos get the same treatment.
	 */
	private static final float MAX_SHORT_SIDE = 480f;
	// JPEG 质量
	private static final int QUALITY = 80;

	/**
	 * Decodes the picture at path with a sample size that brings it down to about 800x480 (either
	 * orientation). Returns null when the file cannot be decoded.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 先只读尺寸
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// decoded.
		BitmapFactory.decodeFile(path, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float longSide = Math.max(w, h);
		float shortSide = Math.min(w, h);
		// The larger of the two ratios, truncated: 3264x2448 gives max(4.08, 5.1) = 5, and 640x480
		// gives max(0.8, 1.0) = 1. The decoder rounds inSampleSize down to a power of two, so 5
		// acts as 4 and yields 816x612.
		int be = (int) Math.max(longSide / MAX_LONG_SIDE, shortSide / MAX_SHORT_SIDE);
		// A small or unreadable file gives 0 here, and 1 keeps the full size.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(path, newOpts);
	}

	/**
	 * Writes bitmap as a JPEG named fileName in the SteelImage folder of external storage and
	 * returns the file; null when there is no bitmap or the write fails.
	 */
	public static File Bitmap2File(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/SteelImage/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is written over.
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * File path of a file:// Uri or a media content:// Uri (as the gallery returns); null when it
	 * cannot be found.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		// A Uri without a scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// -1 when the provider has no such column; data then stays null.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		// Any other scheme returns null.
		return data;
	}
}
