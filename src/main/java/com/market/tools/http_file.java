/*
 * Sends one file to the server as a hand-built multipart/form-data request and returns the reply
 * as text; the date helper only passes on Gy_utility's time stamp.
 */
package com.market.tools;

import android.util.Log;

import com.market.steel.UserBeans;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * File upload over HTTP.
 */
public class http_file {

	private static final String TAG = "http_file";
	private static final String CHARSET = "UTF-8";

	// 文件名用的时间戳
	public static String getDate_yyyyMMddHHmmss() {
		return Gy_utility.instance().getDate_yyyyMMddHHmmss();
	}

	/**
	 * Blocking; call it off the main thread. Posts file as the one part ("file") of a
	 * multipart/form-data request to UserBeans.IPAddress + subAddress. Returns the reply body on
	 * status 200 and "" on any failure.
	 */
	public static String uploadFile(File file, String subAddress) {
		// A random boundary is unlikely to occur inside the file's bytes, where it would end the
		// part early.
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		HttpURLConnection conn = null;
		try {
			String fileName = file.getName();
			conn = (HttpURLConnection) new URL(UserBeans.IPAddress + subAddress).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			// Part header: "--" and the boundary, the Content-Disposition line naming the field
			// "file", the type, then an empty line that ends the headers before the raw bytes.
			head.append(twoHyphens).append(boundary).append(lineEnd);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(fileName).append("\"").append(lineEnd);
			// Always image/jpeg, whatever the file holds.
			head.append("Content-Type: image/jpeg").append(lineEnd);
			head.append(lineEnd);
			dos.write(head.toString().getBytes(CHARSET));

			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.write(lineEnd.getBytes(CHARSET));
			// CRLF ends the file data and "--boundary--" marks the end of the whole body.
			dos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// Blocks until the server answers, bounded by the 30 s read timeout.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, subAddress + " " + code + " fail");
				return "";
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reuses the 1024-byte buffer of the upload to collect the reply.
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			String result = out.toString(CHARSET);
			Log.i(TAG, "****接口地址：" + subAddress + " 返回信息****\n" + result);
			return result;
		} catch (Exception e) {
			// Covers a missing file, a bad address and timeouts of 5 s to connect or 30 s to read
			// alike.
			Log.e(TAG, subAddress + " upload failed: " + e);
			return "";
		} finally {
			// Runs after the success, the non-200 return and the exception return alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
