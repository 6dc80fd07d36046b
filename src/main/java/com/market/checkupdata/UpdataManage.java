/*
 * Checks for a newer app version and installs it, with two worker threads that reach the UI thread
 * only through mHandler. The path runs checkUpdateInfo, CHECKED, the notice dialog, the download
 * dialog, downApkRunnable, then DOWN_OVER and installApk, or DOWN_FAIL. progress, apkFile and
 * interceptFlag are shared: the download thread writes the first two and reads the flag, which the
 * cancel button sets. mHandler binds to the looper of the thread that builds the object, so build
 * it on the UI thread.
 */
package com.market.checkupdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.market.restful.Restful_Vision;
import com.market.steel.R;
import com.market.steel.UserBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App version and update check. checkUpdateInfo asks the server for its version off the UI thread;
 * when the server's version code is newer than UserBeans.VersionCode it offers the update, and on
 * consent downloads UserBeans.ServerVersionUrl and hands the file to the package installer. The
 * dialogs need the context to be an Activity.
 */
public class UpdataManage {

	private static final String TAG = "UpdataManage";

	private static final int CHECKED = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Written by the download thread; a DOWN_UPDATE message shows the value current when it is
	 * handled, not the one when it was sent.
	 */
	private int progress;
	private File apkFile;
	// 取消下载
	private boolean interceptFlag = false;

	public UpdataManage(Context context) {
		this.mContext = context;
	}

	/**
	 * The no-argument Handler takes the looper of the constructing thread; every dialog, toast and
	 * progress change happens in handleMessage for that reason.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				// 服务器版本更新时才提示
				if (UserBeans.ServerVersionCode > UserBeans.VersionCode) {
					// Equal or older server versions show nothing.
					showNoticeDialog();
				}
				break;
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 获取版本号
	public int getVersionCode(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallbacks when the package name is not found: 0 here, "" in getVersion.
			return 0;
		}
	}

	// 获取版本名
	public String getVersion(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Asks the server for its version on a worker thread; the comparison runs on the UI thread.
	 */
	public void checkUpdateInfo() {
		new Thread(checkRunnable).start();
	}

	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			Restful_Vision.GetVision();
			// Sent once the request returns, whatever it stored; the comparison then reads
			// UserBeans on the UI thread.
			mHandler.sendEmptyMessage(CHECKED);
		}
	};

	// 提示有新版本
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本 " + UserBeans.ServerVersionName + "，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 下载进度
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		// Not cancelable, so during a download the only way to close it is the cancel button,
		// which also sets interceptFlag.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// Cleared before the thread starts so a cancel from an earlier download does not stop this
		// one.
		interceptFlag = false;
		new Thread(downApkRunnable).start();
	}

	/**
	 * Downloads UserBeans.ServerVersionUrl into the downloads folder of external storage. Posts
	 * DOWN_UPDATE as the percentage grows, DOWN_OVER when complete, DOWN_FAIL on an error; a cancel
	 * stops it silently.
	 */
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Named by the server's version code, e.g. 12 gives update_12.apk; a second
				// download of the same version writes over it.
				apkFile = new File(dir, "update_" + UserBeans.ServerVersionCode + ".apk");

				HttpURLConnection conn = (HttpURLConnection) new URL(
						UserBeans.ServerVersionUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, conn.getResponseCode() + " fail");
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_FAIL);
					return;
				}
				// -1 when the server sends no length; the loop then still downloads but never
				// reports progress.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// The flag is tested before each read, so a cancel takes effect after at most the
				// current 1024-byte chunk.
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// Float division avoids integer truncation to 0: 512000 of 1024000 bytes
						// gives 0.5 * 100 = 50.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel nothing is posted and the partial file stays on disk.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception after a cancel stays silent too.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}
	};

	// 安装下载的文件
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
