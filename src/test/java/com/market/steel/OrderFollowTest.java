/*
 * Drives the order-follow screens under Robolectric against the in-memory server store. Each order
 * test seeds orders with order(), opens the list through openList, and waits for the asynchronous
 * load. It then opens a row's detail by replaying the intent the tap started, because Robolectric
 * never launches started activities itself. Pictures are added by answering the gallery pick
 * intent with a freshly written JPEG, and pictures() counts the stored rows per upload type under
 * the store's lock. The logistics test reads an invoice that this class does not seed.
 */
package com.market.steel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J08: order lists, order detail with its pictures, the picture viewer and the logistics screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowTest extends UserTestCase {

	/**
	 * Per-instance counter that numbers order codes and supplies the minute of CreatedOn, so
	 * orders made in one test never share a code.
	 */
	private int orders;

	/** An order of this test's user on the stand-in, with one line and one track step. */
	private Map<String, Object> order(String status, String external) {
		// The prefix increment starts numbering at 1; the second order for login L gets the code
		// DDL2.
		String code = "DD" + user.get("LoginName") + (++orders);
		// Wrapped in an ArrayList because Arrays.asList alone returns a fixed-size list.
		List<Object> track = new ArrayList<Object>(Arrays.asList(row("Key", "订单已提交，等待付款", "Value", "2025-06-03 10:15:22")));
		List<Object> lines = new ArrayList<Object>(Arrays.asList(row("CategoryName", "热卷", "MaterialName", "Q235B",
				"SizeName", "3.0*1500*C", "SteelMill", "宝钢", "Warehouse", "宝山钢材库", "PieceNumber", "2",
				"SumWeight", "49.000", "UnitPrice", "3950", "TotalMoney", "193550.00", "PieceWeight", 24.5,
				"RealPieceNumber", "2", "RealSumWeight", "48.900")));
		// BuyerId ties the order to this user so the list request returns it; the %02d minute
		// comes from the counter, so orders == 3 gives 10:03:22.413.
		Map<String, Object> o = row("OrderId", code + "-id", "OrderCode", code, "BuyerId", id(), "TaxpayerCompany", "无锡钢贸有限公司",
				"ServiceManagerId", "d4000000-0000-4000-8000-000000000001", "BigCategory", "热卷",
				"CreatedOn", String.format("2025-06-03T10:%02d:22.413", orders), "TotalWeight", "49.000", "TotalMoney", "193550.00",
				"RealTotalAmount", "2", "RealTotalWeight", "48.900", "RealTotalMoney", "193155.00", "OrderStatus", status,
				"ExternalOrderStatus", external, "OrderTrackTime", track, "OrderDetail", lines);
		add("orders", o);
		return o;
	}

	/** The order list as the user tab's order panel opens it, after its window gains focus. */
	private ActivityController<UserBillInfoActivity2> openList(int state, String title) {
		// Logs in first so the list request carries this user.
		logIn();
		Intent intent = new Intent().putExtra("OrderState", state).putExtra("title", title);
		// setup() runs create, start and resume; the focus gain is still needed because the list
		// loads on every focus gain, as the list test shows.
		return Robolectric.buildActivity(UserBillInfoActivity2.class, intent).setup().windowFocusChanged(true);
	}

	private static View listRow(ListView list, int p) {
		// Skips the header views so p = 0 is the first order rather than the pull-to-refresh
		// header. A null convertView builds a fresh view from current data, which is not the
		// attached row.
		return list.getAdapter().getView(p + list.getHeaderViewsCount(), null, list);
	}

	/** Whether the list's pull-to-refresh header is closed again (a refresh has ended). */
	private static boolean refreshed(ListView list) {
		// Adapter position 0 is the refresh header; a height of 0 on its first child means it has
		// collapsed.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		return header.getLayoutParams().height == 0;
	}

	private static int rows(ListView list) {
		// Counts data rows only; 15 orders with one header and one footer give an adapter count of
		// 17 and a result of 15.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the detail of list row p as a tap does. */
	private static UserBillInfo_detailActivity openRow(Activity list, int p) {
		listRow((ListView) list.findViewById(R.id.listview), p).performClick();
		// started() returns the intent the row click fired; building from it hands the detail
		// screen the same extras a real launch would.
		Intent intent = started(list, UserBillInfo_detailActivity.class);
		return Robolectric.buildActivity(UserBillInfo_detailActivity.class, intent).setup().get();
	}

	/** Picks a new JPEG from the gallery for the picture row whose add button has this id. */
	private static void pickPicture(UserBillInfo_detailActivity detail, int addButton) throws Exception {
		detail.findViewById(addButton).performClick();
		// The add button must open the camera menu before its photo entry exists to be tapped.
		assertTrue(detail.findViewById(R.id.frameLayou_cameraMenu).isShown());
		detail.findViewById(R.id.linearlayout_photo).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		// Writes a real 64x48 JPEG so decoding and uploading the picked file work on actual image
		// bytes.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Answers the pick with RESULT_OK and a file Uri, as a gallery reply would.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	private static int pictures(Map<String, Object> order, String type) {
		// Locked because the app's requests write the store from worker threads while the test
		// reads it.
		synchronized (SERVER.store) {
			int n = 0;
			for (Map<String, Object> p : SERVER.store.where("orderPictures", "OrderId", order.get("OrderId"))) {
				// Only rows of the given UplodType count; the tests use "0" under button 00, "1"
				// under button 01 and "2" under button 02.
				n += type.equals(p.get("UplodType")) ? 1 : 0;
			}
			return n;
		}
	}

	@Test
	public void anAwaitingPaymentOrderTakesAGalleryPictureAsPaymentProof() throws Exception {
		// Status 3001 with external status 1 is the order that the state-100 list shows.
		final Map<String, Object> order = order("3001", "1");
		UserBillInfoActivity2 list = openList(100, "待付款").get();
		final ListView listView = (ListView) list.findViewById(R.id.listview);
		// The list fills asynchronously, so the test waits for the row before reading it.
		waitUntil(() -> rows(listView) == 1);
		assertEquals("待付款", text(list, R.id.tv_titleBar_Text));
		View row = listRow(listView, 0);
		assertEquals(order.get("OrderCode"), text(row, R.id.item1));
		// The shown time drops the T and the milliseconds of CreatedOn; minute 01 comes from this
		// test's first order.
		assertEquals("2025-06-03 10:01:22", text(row, R.id.item2));
		assertEquals(View.GONE, row.findViewById(R.id.imageButton3).getVisibility());

		final UserBillInfo_detailActivity detail = openRow(list, 0);
		assertEquals("订单明细", text(detail, R.id.tv_titleBar_Text));
		assertTrue(detail.findViewById(R.id.LinearLayout_info).isShown());
		assertEquals("中国工商银行上海宝山支行", text(detail, R.id.textView1));
		assertEquals("上海钢材现货交易市场有限公司", text(detail, R.id.textView2));
		assertEquals("李明", text(detail, R.id.servicePhone));
		assertEquals("订单已提交，等待付款", text(detail.findViewById(R.id.TrackTime), R.id.textView1));
		assertEquals("X2", text(detail.findViewById(R.id.linearlayout_mianbody), R.id.P2Item6));
		detail.findViewById(R.id.servicePhone).performClick();
		assertEquals("13761234501", dialled(detail));

		pickPicture(detail, R.id.imageView_button00);
		final LinearLayout proofs = (LinearLayout) detail.findViewById(R.id.linearlayout_cameraline00);
		// One pick leaves two children in the proof row.
		waitUntil(() -> proofs.getChildCount() == 2);
		assertTrue(detail.findViewById(R.id.button_submit).isShown());
		// Picking alone uploads nothing; the proof reaches the store only on submit.
		assertEquals(0, pictures(order, "0"));

		detail.findViewById(R.id.button_submit).performClick();
		// Submitting moves the order to status 4001; the test polls the seeded map for that
		// change.
		waitUntil(() -> "4001".equals(order.get("OrderStatus")));
		assertEquals(1, pictures(order, "0"));
		synchronized (SERVER.store) {
			Object path = SERVER.store.first("orderPictures", "OrderId", order.get("OrderId")).get("Path");
			assertTrue(SERVER.store.picture(String.valueOf(path)).length > 0);
		}
		// Advances the clock three seconds so the delayed close of the detail screen runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aListShowsItsOrdersByPagesOfFifteenAndAnEmptyListOneNotice() {
		// Sixteen orders are one more than a page, so a second page must be fetched.
		for (int i = 0; i < 16; i++) {
			order("7001", "3");
		}
		UserBillInfoActivity2 list = openList(102, "待结算").get();
		final ListView listView = (ListView) list.findViewById(R.id.listview);
		// Only the first page of 15 arrives before the footer is tapped.
		waitUntil(() -> rows(listView) == 15);
		View row = listRow(listView, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hide).getVisibility());
		assertEquals("X2", text(row, R.id.RealTotalAmount));
		assertEquals(View.GONE, row.findViewById(R.id.imageButton2).getVisibility());
		// the list's footer loads the next page
		View footer = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
		((LinearLayout) footer).getChildAt(0).performClick();
		// The footer tap appends the sixteenth order to the same list.
		waitUntil(() -> rows(listView) == 16);

		ActivityController<UserBillInfoActivity2> done = openList(103, "已完成");
		final LinearLayout main = (LinearLayout) done.get().findViewById(R.id.linearlayout_main);
		final ListView empty = (ListView) main.findViewById(R.id.listview);
		// With no orders, the end of the refresh is the only signal that loading finished.
		waitUntil(() -> refreshed(empty));
		// The container holds the list plus exactly one empty-result notice.
		assertEquals(2, main.getChildCount());
		// each focus gain reloads; the notice is not doubled
		final View notice = main.getChildAt(1);
		done.windowFocusChanged(false).windowFocusChanged(true);
		// Waits until the reload has visibly happened, either by changing the child count or by
		// replacing the notice view, before checking that the notice was not doubled.
		waitUntil(() -> refreshed(empty) && (main.getChildCount() != 2 || main.getChildAt(1) != notice));
		assertEquals(2, main.getChildCount());
		assertEquals("抱歉，没有找到相关结果", text(main.getChildAt(1), R.id.textView1));
	}

	@Test
	public void inTransitALadingPictureIsAddedThenViewedAndDeleted() throws Exception {
		// Status 5001 with external status 2 puts the order in the state-101 list.
		final Map<String, Object> order = order("5001", "2");
		ActivityController<UserBillInfoActivity2> list = openList(101, "待提货");
		final ListView listView = (ListView) list.get().findViewById(R.id.listview);
		waitUntil(() -> rows(listView) == 1);
		UserBillInfo_detailActivity detail = openRow(list.get(), 0);
		// In this state the proof row is hidden and the lading row is shown.
		assertFalse(detail.findViewById(R.id.linearLayout_00).isShown());
		assertTrue(detail.findViewById(R.id.linearLayout_02).isShown());
		final LinearLayout shown = (LinearLayout) detail.findViewById(R.id.linearlayout_cameraline02);
		pickPicture(detail, R.id.imageView_button02);
		// Waits for both the thumbnail and the stored row, because the upload runs apart from the
		// screen update.
		waitUntil(() -> shown.getChildCount() == 2 && pictures(order, "2") == 1);
		detail.findViewById(R.id.imageView_title_back).performClick();
		assertTrue(detail.isFinishing());

		// back in the list (which reloads), the order again
		list.windowFocusChanged(false).windowFocusChanged(true);
		// Both conditions are needed: the row count alone could still be the one from before the
		// reload.
		waitUntil(() -> refreshed(listView) && rows(listView) == 1);
		detail = openRow(list.get(), 0);
		final LinearLayout lading = (LinearLayout) detail.findViewById(R.id.linearlayout_cameraline02);
		// The reopened detail loads the stored picture, so its thumbnail appears asynchronously.
		waitUntil(() -> lading.getChildCount() == 2);

		// a tap opens the viewer on that picture
		View picture = lading.getChildAt(1);
		picture.performClick();
		Intent review = started(detail, ImageReviewActivity.class);
		// Only the one lading picture is passed to the viewer.
		assertEquals(1, review.getStringArrayListExtra("imgList").size());
		ActivityController<ImageReviewActivity> viewer = Robolectric.buildActivity(ImageReviewActivity.class, review).setup();
		assertEquals("1", text(viewer.get(), R.id.tv_currentIndex));
		assertEquals("1", text(viewer.get(), R.id.tv_total));
		assertEquals(0, ((ViewPager) viewer.get().findViewById(R.id.view_pager)).getCurrentItem());
		// The viewer hides its delete button when opened this way.
		assertFalse(viewer.get().findViewById(R.id.imageView_review_delete).isShown());
		viewer.get().findViewById(R.id.imageView_title_back).performClick();
		assertTrue(viewer.get().isFinishing());
		// Finishes the viewer's lifecycle so it does not stay resumed while the detail is used
		// again.
		viewer.pause().stop().destroy();

		// a long press deletes it
		picture.performLongClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The thumbnail is removed at once, while the server delete is awaited separately below.
		assertEquals(1, lading.getChildCount());
		waitUntil(() -> pictures(order, "2") == 0);
	}

	@Test
	public void inTransitAPictureJustAddedIsDeletedOnTheServerToo() throws Exception {
		final Map<String, Object> order = order("5001", "2");
		ActivityController<UserBillInfoActivity2> list = openList(101, "待提货");
		final ListView listView = (ListView) list.get().findViewById(R.id.listview);
		waitUntil(() -> rows(listView) == 1);
		UserBillInfo_detailActivity detail = openRow(list.get(), 0);
		final LinearLayout sheets = (LinearLayout) detail.findViewById(R.id.linearlayout_cameraline01);
		pickPicture(detail, R.id.imageView_button01);
		// Both the view and the stored row must exist before the delete, or the long press would
		// have nothing to remove on the server.
		waitUntil(() -> sheets.getChildCount() == 2 && pictures(order, "1") == 1);
		// the bind's reply reaches the screen
		Thread.sleep(200);
		// A long press on the new thumbnail deletes it from the screen and from the store.
		sheets.getChildAt(1).performLongClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> pictures(order, "1") == 0);
	}

	@Test
	public void theLogisticsScreenShowsCarrierNumberGoodsAndTrackOfAnInvoice() {
		Intent intent = new Intent().putExtra("order", "FP202505001");
		TransportActivity transport = Robolectric.buildActivity(TransportActivity.class, intent).setup().get();
		final ListView trace = (ListView) transport.findViewById(R.id.listView1);
		// Four adapter entries: the carrier head at position 0 followed by the track steps.
		waitUntil(() -> trace.getAdapter().getCount() == 4);
		assertEquals("物流查询", text(transport, R.id.tv_titleBar_Text));
		View head = trace.getAdapter().getView(0, null, trace);
		assertEquals("顺丰速运", text(head, R.id.ExpComName));
		assertEquals("SF1234567890", text(head, R.id.ExpCode));
		LinearLayout goods = (LinearLayout) head.findViewById(R.id.goodlist);
		assertEquals(1, goods.getChildCount());
		assertEquals("热卷", text(goods.getChildAt(0), R.id.TextView1));
		View latest = trace.getAdapter().getView(1, null, trace);
		assertEquals("快件已签收，签收人：张先生", text(latest, R.id.textView1));
		assertEquals("2025-05-21 14:05:00", text(latest, R.id.textView2));
		// Only the newest step at position 1 gets the highlight colour, and view3 is visible on it
		// but gone on later steps.
		assertEquals(Color.parseColor("#3477c5"), ((TextView) latest.findViewById(R.id.textView1)).getCurrentTextColor());
		assertEquals(View.VISIBLE, latest.findViewById(R.id.view3).getVisibility());
		assertEquals(View.GONE, trace.getAdapter().getView(2, null, trace).findViewById(R.id.view3).getVisibility());
	}
}
