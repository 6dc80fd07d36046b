/*
 * Process-wide registry of open activities, reached through getInstance, which creates it with new
 * on first use. It lets screens be closed all together or back to the first one. It also holds a
 * plain flag that nothing here acts on.
 */
package com.market.tools;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class MyActivityManager extends Application {

	private static MyActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	private boolean isActivity;

	public void setIsActivity() {
		isActivity = true;
	}

	public void setIsNotActivity() {
		isActivity = false;
	}

	public boolean getIsActivity() {
		return isActivity;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
		Log.e("addActivity", "doing addActivity" + activityList.size());
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		Log.e("addActivity", "clear" + activityList.size());
	}

	// 移除最后加入的Activity
	public void decressclear() {
		// Removes the last entry without finishing it; an empty list throws
		// IndexOutOfBoundsException.
		activityList.remove(activityList.size() - 1);
		Log.e("addActivity", "clear" + activityList.size());
	}

	/*
	 * 关闭除第一个之外的所有Activity
	 */
	public void backTo2nd() {

		for (int i = 0; i < activityList.size(); i++) {

			if (i == 0) {
				Log.e("addActivity", " 不关闭 " + activityList.get(i));
			} else {
				Log.e("addActivity", "关闭 " + activityList.get(i));
				activityList.get(i).finish();
			}
		}

		activityList.clear();
		Log.e("addActivity", "clear backTo2nd " + activityList.size());
	}

}
