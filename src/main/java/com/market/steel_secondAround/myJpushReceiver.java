/*
 * Receives JPush broadcasts and reacts according to the intent's action. Custom messages are only
 * printed. A new notification shows the message dots on two fragments and on MainActivity. Opening
 * a notification hides those dots and starts MessageActivity. Other actions are logged. The dots
 * are reached through static members of those screens.
 */
package com.market.steel_secondAround;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.market.steel.Fragment_Home;
import com.market.steel.Fragment_UserList2;
import com.market.steel.MainActivity;

public class myJpushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// Registration broadcasts are accepted but need no handling.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
			// 在这里可以做些统计，或者做些其他工作
			
			try {
				// The static views may not exist when those screens are not alive. An exception
				// stops the rest of this block and is ignored.
				Fragment_Home.message_dot.setVisibility(View.VISIBLE);
				MainActivity.setVisiable(true);
				Fragment_UserList2.message_dot.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}

		}

		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			// 在这里可以自己写代码去定义用户点击后的行为
			try {
				Fragment_Home.message_dot.setVisibility(View.GONE);
				MainActivity.setVisiable(false);
				Fragment_UserList2.message_dot.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			Intent i = new Intent(context, MessageActivity.class);  //自定义打开的界面
	        // A receiver's Context is not an Activity, so a new task flag is required to start an
	        // activity from it.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
	        	
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
