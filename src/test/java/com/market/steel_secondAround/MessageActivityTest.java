/*
 * Covers the push-message screens. MessageActivity lists the rows of SERVER's messages table whose
 * Phone is the logged-in login name, together with rows whose Phone is all. It routes a tap by the
 * row's PushType and BStatus and deletes a row after a confirmed long press. MessageSetingActivity
 * toggles pushSettings rows and clears messages, and the push receiver sets the unread dots. push
 * writes rows straight into the store, and helpers find rows by their title because broadcasts
 * also fill the list.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.market.AppTestCase;
import com.market.steel.ClasssificationActivity;
import com.market.steel.Fragment_Home;
import com.market.steel.Fragment_UserList2;
import com.market.steel.MainActivity;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.steel.UserBillInfo_detailActivity;
import com.market.tools.MySharedPreferences;

/** J13: push messages of the logged-in phone, their settings, and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AppTestCase {

	/**
	 * Title of a seeded row shown to every phone; used to find a broadcast in the list.
	 */
	private static final String BROADCAST = "端午节期间交易时间调整通知";
	private static final String MESSAGES = "messages";

	private final Application app = RuntimeEnvironment.getApplication();
	/** A login name of this test only, so its messages and settings are its own. */
	private final String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);

	@Before
	public void logIn() {
		// Logs in with this test's phone as LoginName, which is what the message list and settings
		// are looked up by.
		MySharedPreferences.getInstance(app).getEditor().putBoolean("LogInState", true)
				.putString("LoginName", phone).putString("UserId", "message-user").putString("DeviceId", "message-test")
				.commit();
	}

	/** A message of this test's phone on the stand-in; type null = no Extras. */
	private Map<String, Object> push(String title, String time, int status, Integer type, int bstatus, String code) {
		Map<String, Object> m = new HashMap<String, Object>();
		// nextNumber gives each row its own RealJpushId, which idsOnServer uses to tell rows
		// apart.
		m.put("RealJpushId", SERVER.store.nextNumber(MESSAGES, "RealJpushId"));
		m.put("Phone", phone);
		m.put("Title", title);
		m.put("SentTime", time);
		m.put("MsgStatus", status);
		// A null type leaves Extras out entirely, as for the row whose tap opens nothing.
		if (type != null) {
			Map<String, Object> extras = new HashMap<String, Object>();
			extras.put("PushType", type);
			extras.put("BStatus", bstatus);
			// A null code leaves the Code key out.
			if (code != null) {
				extras.put("Code", code);
			}
			m.put("Extras", extras);
		}
		// Adds the map object itself, so a later put on the returned map, as done for other,
		// changes the stored row.
		SERVER.store.table(MESSAGES).add(m);
		return m;
	}

	/**
	 * Ids of this phone's rows still in the store, used to check which rows a delete removed.
	 */
	private List<Object> idsOnServer() {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> m : SERVER.store.where(MESSAGES, "Phone", phone)) {
			ids.add(m.get("RealJpushId"));
		}
		return ids;
	}

	/** Opens the list as the home and user screens do and waits for the stand-in's rows. */
	private ActivityController<MessageActivity> open(final int rows) {
		final ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class)).setup();
		// The count must include broadcasts; the list fills asynchronously, so this polls.
		waitUntil(() -> list(c.get()).getCount() == rows);
		return c;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView_message);
	}

	private static View row(ListView list, int i) {
		// A fresh view per call, unless a caller passes a convertView to getView itself.
		return list.getAdapter().getView(i, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.textView_message_01)).getText().toString();
	}

	/**
	 * Returns the first row with that title, or -1 if none.
	 */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (title(row(list, i)).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	private static int broadcasts() {
		// Read from the store each time, so the tests hold for however many broadcasts are seeded.
		return SERVER.store.where(MESSAGES, "Phone", "all").size();
	}

	@Test
	public void listShowsTheMessagesOfTheLoggedInPhone() {
		push("订单已发货", "2026-03-02T10:00:00.123", 0, 101, 5001, "D-1");
		push("加工单已打印", "2026-03-01T09:30:00", 1, 102, 0, "");
		Map<String, Object> other = push("别人的消息", "2026-03-03T08:00:00", 0, 110, 0, "");
		// The row is moved to another phone after it was added, so its absence shows the list
		// filters by Phone.
		other.put("Phone", "13600000000");

		// Two own rows plus every broadcast.
		ListView list = list(open(2 + broadcasts()).get());
		View unread = row(list, 0);
		assertEquals("订单已发货", title(unread));
		// The list shows the time with the T replaced by a space and the fraction of a second
		// dropped.
		assertEquals("2026-03-02 10:00:00", ((TextView) unread.findViewById(R.id.textView_message_02)).getText().toString());
		assertEquals(R.drawable.img_user_booking_info03,
				shadowOf(((ImageView) unread.findViewById(R.id.imageView_message_)).getDrawable()).getCreatedFromResId());
		assertEquals("加工单已打印", title(row(list, 1)));
		assertTrue(position(list, BROADCAST) >= 0);
		assertEquals(-1, position(list, "别人的消息"));

		// a read row is grey; its view reused for an unread row shows that one in the normal colours
		View reused = row(list, 1);
		TextView text = (TextView) reused.findViewById(R.id.textView_message_01);
		assertEquals(Color.DKGRAY, text.getCurrentTextColor());
		// Passing the read row's view as convertView must return the same view, and the adapter
		// must reset its colours, or the grey would carry over.
		assertSame(reused, list.getAdapter().getView(0, reused, list));
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.textView_message_02)).getCurrentTextColor());
	}

	@Test
	public void aTapOpensTheScreenOfItsTypeAndStatus() {
		// Each row's PushType and BStatus decide the target screen; the titles only serve to find
		// the rows.
		push("订单待付款", "2026-02-10T00:00:00", 0, 101, 3001, "D-101");
		push("订单已结算", "2026-02-09T00:00:00", 0, 109, 9002, "D-109");
		push("订单已关闭", "2026-02-08T00:00:00", 0, 108, 9004, "D-108");
		push("可以申请发票", "2026-02-07T00:00:00", 0, 108, 7002, "");
		push("加工单已完成", "2026-02-06T00:00:00", 0, 102, 0, null);
		push("提单已打印", "2026-02-05T00:00:00", 0, 103, 0, null);
		push("发票已开具", "2026-02-04T00:00:00", 0, 104, 0, "");
		push("新到现货", "2026-02-03T00:00:00", 0, 110, 0, "");
		push("今日行情", "2026-02-02T00:00:00", 0, 111, 0, "");
		push("系统通知", "2026-02-01T00:00:00", 0, null, 0, null);
		// Ten own rows plus the broadcasts.
		MessageActivity activity = open(10 + broadcasts()).get();

		Intent detail = tap(activity, "订单待付款");
		assertEquals(UserBillInfo_detailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("IsMessage", false));
		assertFalse(detail.getBooleanExtra("show", true));
		assertEquals("D-101", detail.getStringExtra("code"));
		// state carries BStatus as a string.
		assertEquals("3001", detail.getStringExtra("state"));
		assertEquals("我的订单", detail.getStringExtra("title"));
		assertEquals("9002", tap(activity, "订单已结算").getStringExtra("state"));
		// Type 108 with status 9004 opens the order detail, while type 108 with status 7002 below
		// opens the invoice list, so the status chooses within a type.
		detail = tap(activity, "订单已关闭");
		assertEquals(UserBillInfo_detailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("D-108", detail.getStringExtra("code"));
		assertEquals(RecipitListActivity.class.getName(), tap(activity, "可以申请发票").getComponent().getClassName());
		assertEquals(Processing.class.getName(), tap(activity, "加工单已完成").getComponent().getClassName());
		assertEquals(TiDan_recode_Activity.class.getName(), tap(activity, "提单已打印").getComponent().getClassName());
		Intent invoices = tap(activity, "发票已开具");
		assertEquals(Receipt03.class.getName(), invoices.getComponent().getClassName());
		assertEquals("已开发票", invoices.getStringExtra("Title"));
		assertEquals("103", invoices.getStringExtra("pseducode"));
		assertEquals(ClasssificationActivity.class.getName(), tap(activity, "新到现货").getComponent().getClassName());
		assertEquals(NewsActivity.class.getName(), tap(activity, "今日行情").getComponent().getClassName());
		// A row without Extras starts no activity, so no next intent is recorded.
		assertNull(tap(activity, "系统通知"));
	}

	private static Intent tap(Activity activity, String title) {
		// Each call takes the next started intent, so taps are checked one at a time and in order.
		ListView list = list(activity);
		int i = position(list, title);
		list.performItemClick(row(list, i), i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Long press: broadcasts only shake; own messages are deleted on the stand-in after 确认. */
	@Test
	public void longPressAsksBeforeDeletingAndBroadcastsStay() {
		Map<String, Object> keep = push("保留的消息", "2026-04-02T00:00:00", 0, 110, 0, "");
		Map<String, Object> gone = push("要删除的消息", "2026-04-01T00:00:00", 0, 110, 0, "");
		// a new process: the login name is only in the preferences (J13 gap 1)
		UserBeans.LoginName = null;
		MessageActivity activity = open(2 + broadcasts()).get();
		ListView list = list(activity);
		// The latest dialog before any long press is the loading one; an unchanged latest dialog
		// later shows no new dialog was opened.
		Dialog loading = ShadowDialog.getLatestDialog();

		// The press on a broadcast is consumed but opens no dialog.
		assertTrue(longPress(list, BROADCAST));
		assertSame(loading, ShadowDialog.getLatestDialog());

		assertTrue(longPress(list, "要删除的消息"));
		// A long press asks first and starts no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("亲真的要删除吗？", ((TextView) ask.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		// Cancel leaves the row in the store.
		assertTrue(idsOnServer().contains(gone.get("RealJpushId")));

		assertTrue(longPress(list, "要删除的消息"));
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// The list reloads asynchronously after the delete, so this polls until the row is gone.
		waitUntil(() -> position(list, "要删除的消息") == -1);
		assertFalse(idsOnServer().contains(gone.get("RealJpushId")));
		assertTrue(idsOnServer().contains(keep.get("RealJpushId")));
		// One own row is left, plus the broadcasts.
		assertEquals(1 + broadcasts(), list.getCount());
	}

	private static boolean longPress(ListView list, String title) {
		int i = position(list, title);
		// Calls the listener directly; its return value is whether the press was consumed.
		return list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
	}

	private MessageSetingActivity openSettings() {
		// Expects every row of this phone plus the broadcasts before the settings button is
		// pressed.
		MessageActivity messages = open(broadcasts() + SERVER.store.where(MESSAGES, "Phone", phone).size()).get();
		messages.findViewById(R.id.buttonIcon_setting).performClick();
		Intent next = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageSetingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MessageSetingActivity.class, next).setup().get();
	}

	private static int icon(Activity a, int id) {
		ImageView v = (ImageView) a.findViewById(id);
		// 0 when the view has no drawable.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private Object isPush(int type) {
		for (Map<String, Object> r : SERVER.store.where("pushSettings", "LoginName", phone)) {
			// Compared as strings, so PushType matches whether the store holds it as a number or
			// as text.
			if (String.valueOf(type).equals(String.valueOf(r.get("PushType")))) {
				return r.get("IsPush");
			}
		}
		// null when this phone has no setting row for that type.
		return null;
	}

	@Test
	public void eachSwitchTurnsItsPushTypeOffAndOn() {
		final MessageSetingActivity settings = openSettings();
		int[] items = { R.id.Item1, R.id.Item2, R.id.Item3, R.id.Item4, R.id.Item5, R.id.Item6 };
		// Parallel to items: switch i controls push type types[i].
		int[] types = { 101, 109, 108, 102, 103, 104 };
		for (int i = 0; i < items.length; i++) {
			// Every switch first shows on, once its setting has loaded.
			final int item = items[i];
			waitUntil(() -> icon(settings, item) == R.drawable.img_message_on);
		}
		for (int i = 0; i < items.length; i++) {
			final int item = items[i];
			// Each click turns one switch off, and the matching row must then store IsPush false.
			settings.findViewById(item).performClick();
			waitUntil(() -> icon(settings, item) == R.drawable.img_message_off);
			assertEquals(Boolean.FALSE, isPush(types[i]));
		}
		// Turning Item3 back on sets only type 108; type 101 stays off.
		settings.findViewById(R.id.Item3).performClick();
		waitUntil(() -> icon(settings, R.id.Item3) == R.drawable.img_message_on);
		assertEquals(Boolean.TRUE, isPush(108));
		assertEquals(Boolean.FALSE, isPush(101));

		// two switches tapped at once each toggle their own type
		settings.findViewById(R.id.Item1).performClick();
		settings.findViewById(R.id.Item2).performClick();
		waitUntil(() -> Boolean.TRUE.equals(isPush(101)) && Boolean.TRUE.equals(isPush(109)));
	}

	@Test
	public void clearDeletesAllOwnMessages() {
		push("消息一", "2026-05-02T00:00:00", 0, 110, 0, "");
		push("消息二", "2026-05-01T00:00:00", 1, 111, 0, "");
		// Captured before the clear, which must leave the broadcasts untouched.
		int broadcasts = broadcasts();
		final MessageSetingActivity settings = openSettings();
		settings.findViewById(R.id.clear).performClick();
		// The settings screen finishes once the clear is done.
		waitUntil(settings::isFinishing);
		assertTrue(idsOnServer().isEmpty());
		assertEquals(broadcasts, broadcasts());
		// open polls until the list shows exactly the broadcasts, so no own message is left.
		open(broadcasts);
	}

	/** A notification shows the unread dots (J13 gap 5: before the 我的 tab exists); opening it starts the list. */
	@Test
	public void notificationShowsTheDotsAndOpeningItStartsTheList() {
		// Logged out, so MainActivity starts without the user being logged in.
		MySharedPreferences.getInstance(app).getEditor().putBoolean("LogInState", false).commit();
		// Reset so the wait below only passes once this MainActivity has created its dot views.
		Fragment_Home.message_dot = null;
		Fragment_UserList2.message_dot = null;
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		waitUntil(() -> Fragment_Home.message_dot != null);
		assertEquals(View.GONE, Fragment_Home.message_dot.getVisibility());

		// setPackage makes the broadcast go only to receivers in this app.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName()));
		waitUntil(() -> Fragment_Home.message_dot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, MainActivity.dot_user.getVisibility());

		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
		waitUntil(() -> Fragment_Home.message_dot.getVisibility() == View.GONE);
		assertEquals(View.GONE, MainActivity.dot_user.getVisibility());
		// Started from the application rather than an activity, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
