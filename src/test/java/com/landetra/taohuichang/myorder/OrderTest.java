/*
 * Covers booking a room or a quote through OrderEditActivity, invoice titles, and the my-orders
 * tabs, with a fresh member logged in before each test. api() posts the app's form call to the
 * server and returns the "data" object of its answer; tests use it to seed orders, demands and
 * invoice titles and to read back what a submitted order stored. Screens that return a result,
 * such as the time picker and the invoice list, are built from the recorded intent, and returnTo()
 * hands their result back to the form. Amounts are checked as the form computes them: a 30%
 * deposit of the room price before submitting, the full price on the order detail.
 */
package com.landetra.taohuichang.myorder;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.inquiry.activity.QuoteDetailActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.meetingplace.SelectTimeActivity;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.landetra.taohuichang.mine.activity.MyOrderActivity;
import com.landetra.taohuichang.mine.activity.OrderDetailActivity;
import com.landetra.taohuichang.mine.activity.WebIntroduceActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Orders and invoices: the order form, invoice titles, my orders by state. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Member id as a string, set in setUp and sent with every api call that needs a member.
	 */
	private static String member;

	@Before
	public void setUp() {
		Harness.server();
		member = "" + Harness.loginAs("13900001111", "secret");
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** The data of the stand-in's answer to taohuichang.method, called as the app calls it. */
	private static JSONObject api(String method, String... kv) throws Exception {
		// Name, value pairs; values are URL-encoded as UTF-8, so Chinese text and dates survive
		// the form body.
		String form = "version=1.0";
		for (int i = 0; i < kv.length; i += 2) {
			form += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		}
		URLConnection c = new URL(RuntimeEnvironment.getApplication().getString(R.string.address_ip_test)
				+ "/uapi?method=taohuichang." + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			// Only the "data" part is returned, so an answer without it fails with a
			// JSONException.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
		}
	}

	private static JSONObject order(Activity detail) throws Exception {
		// The detail screen carries the order id as its "orderId" extra; the server's own record
		// is read with it.
		return api("member.orderdetail", "orderId", detail.getIntent().getStringExtra("orderId"));
	}

	private static JSONObject firstTitle() throws Exception {
		return api("member.invoicepage", "memberId", member).getJSONArray("infos").getJSONObject(0);
	}

	/**
	 * Creates a server-side order for room 10102 on day; tests use it to seed the order lists and
	 * to make a day already booked.
	 */
	private static void makeOrder(LocalDate day) throws Exception {
		api("member.ordercreate", "buyerId", member, "linkman", "王先生", "telphone", "13900002222", "source", "VENUE_ORDER",
				"sourceId", "10102", "orderUseStart", day.toString());
	}

	/** Room 多功能厅 (10102, 9800 a day, 5800 a half day, 30% deposit), booked from its page. */
	private static OrderEditActivity bookRoom() {
		// Opens the room page directly with the extras a store page would pass, waits for the
		// room, and taps book; the login in setUp lets this start the order form at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
				.putExtra("goodsId", "10102").putExtra("storeId", "101").putExtra("phone", "023-6370-1101");
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		waitFor(() -> texts(goods).contains("多功能厅"));
		click(goods, R.id.bt_book);
		return follow(goods, OrderEditActivity.class);
	}

	private static void returnTo(Activity form, Activity picker) {
		// Delivers the picker's result code and intent to the form as the answer to the request
		// the form started, as if the picker had returned.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void setDate(Activity a, int id, LocalDate day) {
		((DatePicker) a.findViewById(id)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
	}

	/** Chooses the use time on the picker the form opens (end null: one day); the form re-prices. */
	private static void chooseTime(OrderEditActivity order, LocalDate start, int startPart, LocalDate end, int endPart) {
		click(order, R.id.rl_use_time);
		SelectTimeActivity time = follow(order, SelectTimeActivity.class);
		setDate(time, R.id.dp_start, start);
		time.findViewById(startPart).performClick();
		if (end != null) {
			((CheckBox) time.findViewById(R.id.cb_only)).setChecked(false);
			setDate(time, R.id.dp_end, end);
			time.findViewById(endPart).performClick();
		}
		// bt_sure sets the picker's result; returnTo then applies it, and the form re-prices from
		// the new time.
		click(time, R.id.bt_sure);
		returnTo(order, time);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void contact(OrderEditActivity order, String phone) {
		type(order, R.id.order_et_user, "王先生");
		type(order, R.id.order_et_phone, phone);
		click(order, R.id.order_bt_commit);
	}

	private static String toast() {
		// The app's toasts carry custom views, so the text is read from the view; texts ends each
		// piece with "|".
		return texts(ShadowToast.getLatestToast().getView());
	}

	/** Submits; the order detail screen it opens, once it shows the order. */
	private static OrderDetailActivity submit(OrderEditActivity order) {
		contact(order, "13900002222");
		// The detail opens only after the server accepts the order, hence the wait for a started
		// activity.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("订单金额|￥"));
		return detail;
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aRoomIsBookedForTheChosenTime() throws Exception {
		OrderEditActivity order = bookRoom();
		assertTrue(texts(order).contains("渝都国际大酒店|多功能厅|4.8|渝中区|星级酒店|320㎡  | 高4.5m | 容纳260人|"));
		// The room is 9800 a day with a 30% deposit, so the form first asks 9800 × 0.3 = 2940.00.
		assertTrue(texts(order).contains("应付：|¥2940.00|"));
		click(order, R.id.order_agreement);
		assertEquals("1", follow(order, WebIntroduceActivity.class).getIntent().getStringExtra("fromType"));

		LocalDate day = LocalDate.now().plusDays(10);
		// Afternoon of day to morning of the next day is two half days: 2 × 5800 = 11600, and the
		// deposit is 11600 × 0.3 = 3480.00.
		chooseTime(order, day, R.id.rb_start_afternoon, day.plusDays(1), R.id.rb_end_morning);
		waitFor(() -> texts(order).contains("应付：|3480.00|"));
		assertTrue(texts(order).contains("使用时间|" + day + " 下午 至 " + day.plusDays(1) + " 上午|"));
		// A seven-digit number is refused before anything is sent.
		contact(order, "1390000");
		assertEquals("请输入正确的电话号码|", toast());

		OrderDetailActivity detail = submit(order);
		// The order detail shows the full amount, 11600.00, not the deposit.
		assertTrue(texts(detail).contains("待支付|城市|重庆|活动|260人 多功能厅|活动时间|" + day + " 下午 - " + day.plusDays(1)
				+ " 上午|订单金额|￥11600.00|"));
	}

	/** A demand from day with the given fields, its first quote opened and booked: the order form. */
	private static OrderEditActivity bookQuote(LocalDate day, String... fields) throws Exception {
		// Base demand fields; extra name, value pairs in fields are appended, such as an end day
		// and the parts of the first and last day.
		List<String> kv = new ArrayList<>(Arrays.asList("memberId", member, "cityId", "394", "phone", "13900001111",
				"gmtEventBegin", day.toString(), "peopleMinCount", "50", "isDining", "T", "isRoom", "T"));
		kv.addAll(Arrays.asList(fields));
		String demand = api("demandMember.add", kv.toArray(new String[0])).getString("demandId");
		// The first quote on the demand's enquiry page is opened; its store is 渝都国际大酒店.
		long quote = api("demandMember.enquiry.page", "demandId", demand).getJSONObject("page")
				.getJSONArray("content").getJSONObject(0).getLong("enquiryId");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity.class).putExtra("id", quote);
		QuoteDetailActivity detail = Robolectric.buildActivity(QuoteDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(detail).contains("渝都国际大酒店"));
		click(detail, R.id.tv_subscribe);
		return follow(detail, OrderEditActivity.class);
	}

	@Test
	public void aQuoteIsBookedAndPaidInFull() throws Exception {
		LocalDate day = LocalDate.now().plusDays(20);
		OrderEditActivity order = bookQuote(day);
		assertEquals(4.8f, ((RatingBar) order.findViewById(R.id.ratingBar)).getRating(), 0.01f);
		assertEquals("4.8", ((TextView) order.findViewById(R.id.order_edit_num)).getText().toString());
		assertTrue(texts(order).contains("260人|客房|标准间|￥580/间|午餐|中式桌餐|￥1880/桌|晚餐|中式桌餐|"));
		// Paying in full drops the deposit, so the form asks the whole quote, 43100.0, and the
		// order is stored with pay type PAY_OFF.
		click(order, R.id.invoice_bt_pay_full);
		assertTrue(texts(order).contains("应付：|¥43100.0|"));

		OrderDetailActivity shown = submit(order);
		assertTrue(texts(shown).contains("活动时间|" + day + " 全天|订单金额|￥43100.00|"));
		assertEquals("PAY_OFF", order(shown).getJSONObject("payType").getString("value"));
	}

	@Test
	public void aQuoteIsBookedForItsOwnDaysAndParts() throws Exception {
		LocalDate day = LocalDate.now().plusDays(15);
		// The quote's own end day and parts (AFTERNOON start, FORENOON end) reach the order as 下午
		// to 上午.
		OrderEditActivity order = bookQuote(day, "gmtEventEnd", day.plusDays(1).toString(),
				"gmtEventOperatingBegin", "AFTERNOON", "gmtEventOperatingEnd", "FORENOON");
		assertTrue(texts(submit(order)).contains("活动时间|" + day + " 下午 - " + day.plusDays(1) + " 上午|"));
	}

	@Test
	public void noTimeAndABookedDayAreRefused() throws Exception {
		LocalDate day = LocalDate.now().plusDays(7);
		// Day is booked beforehand, so a later order for it must be refused.
		makeOrder(day);
		OrderEditActivity order = bookRoom();
		// Without a use time the form refuses locally.
		contact(order, "13900002222");
		assertEquals("请选择使用时间|", toast());

		chooseTime(order, day, R.id.rb_start_full, null, 0);
		waitFor(() -> texts(order).contains("应付：|2940.00|"));
		// The server refuses the booked day; the form stays and starts no detail screen.
		click(order, R.id.order_bt_commit);
		waitFor(() -> "所选日期该场地已被预订".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void aNewInvoiceTitleIsChosenAndReachesTheOrder() throws Exception {
		OrderEditActivity order = bookRoom();
		click(order, R.id.order_rl_invoice);
		// Drains the plain started-intent record of this start, so later getNextStartedActivity
		// calls see only new starts; the result request carries code 100.
		shadowOf(order).getNextStartedActivity();
		var request = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		var titles = Robolectric.buildActivity(InvoiceActivity.class, request.intent).setup();
		InvoiceActivity list = titles.get();
		// Nothing is selected yet, so commit refuses.
		click(list, R.id.invoice_bt_commit);
		assertEquals("请选择发票信息|", toast());
		click(list, R.id.invoice_bt_add);
		AddInvoiceActivity add = follow(list, AddInvoiceActivity.class);
		click(add, R.id.add_invoice_bt_right);
		click(add, R.id.invoice_type_conten_rl);
		ListView contents = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		// Item 1 of the content dialog gives "服务费", as the row below shows; idling lets the
		// dialog's click handling finish.
		shadowOf(contents).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(add, R.id.add_invoice_et_type, "山城科技");
		type(add, R.id.add_invoice_et_name, "李会计");
		type(add, R.id.add_invoice_et_phone, "13900003333");
		type(add, R.id.add_invoice_address, "渝北区1号");
		click(add, R.id.add_invoice_commit);
		// The add screen finishes once the server has saved the title.
		waitFor(add::isFinishing);

		// Pausing and resuming reloads the titles, so the new one appears.
		titles.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.invoice_list);
		waitFor(() -> count(rows) == 1);
		assertEquals("山城科技|服务费|渝北区1号|", texts(row(rows, 0)));
		// The row's check area selects the title; commit then returns it to the form through
		// returnTo.
		row(rows, 0).findViewById(R.id.layout_check).performClick();
		click(list, R.id.invoice_bt_commit);
		returnTo(order, list);
		assertTrue(texts(order).contains("发票类型|增值税专用发票|发票抬头|山城科技|邮寄地址|渝北区1号|"));
		// A second invoice list opened from the form starts with nothing selected and refuses to
		// commit, while the form keeps its chosen title, as the submitted order shows.
		click(order, R.id.invoice_have_mes);
		Intent again = shadowOf(order).getNextStartedActivity();
		click(Robolectric.buildActivity(InvoiceActivity.class, again).create().get(), R.id.invoice_bt_commit);
		assertEquals("请选择发票信息|", toast());

		chooseTime(order, LocalDate.now().plusDays(3), R.id.rb_start_full, null, 0);
		// The submitted order stores the chosen title's id, type and heading.
		JSONObject invoice = order(submit(order)).getJSONObject("invoice");
		assertEquals(firstTitle().getString("id"), invoice.getString("invoiceId"));
		assertEquals("PAY_TAXES_INVOICE", invoice.getJSONObject("invoiceType").getString("value"));
		assertEquals("山城科技", invoice.getString("invoiceTitle"));
	}

	@Test
	public void aTitleIsEditedAndDeletedAfterConfirming() throws Exception {
		// A title saved straight on the server, so the list has exactly one row to edit.
		api("member.invoicecreate", "memberId", member, "invoiceType", "PAY_TAXES_INVOICE", "invoiceName", "会务费",
				"invoiceTitle", "甲公司", "recipient", "李会计", "phone", "13900003333", "address", "渝北区");
		var titles = Robolectric.buildActivity(InvoiceActivity.class).setup();
		ListView rows = (ListView) titles.get().findViewById(R.id.invoice_list);
		waitFor(() -> count(rows) == 1);
		row(rows, 0).performClick();
		InvoiceDeActivity edit = follow(titles.get(), InvoiceDeActivity.class);
		type(edit, R.id.add_invoice_et_type, "乙公司");
		click(edit, R.id.add_invoice_commit);
		waitFor(edit::isFinishing);
		// The edit changes only the heading and keeps the invoice type.
		assertEquals("乙公司", firstTitle().getString("invoiceTitle"));
		assertEquals("PAY_TAXES_INVOICE", firstTitle().getJSONObject("invoiceType").getString("value"));

		titles.pause().resume();
		waitFor(() -> texts(row(rows, 0)).contains("乙公司"));
		// A long press asks for confirmation; cancel keeps the row, the fixed pause gives a wrong
		// delete time to show, and OK then deletes it on screen and on the server.
		row(rows, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_info_cancel).performClick();
		Harness.pause(300);
		assertEquals(1, count(rows));
		row(rows, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_info_ok).performClick();
		waitFor(() -> count(rows) == 0);
		assertEquals(0, api("member.invoicepage", "memberId", member).getJSONArray("infos").length());
	}

	private static View tab(MyOrderActivity orders, int index) {
		((ViewGroup) orders.findViewById(R.id.rg_tab)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
	}

	@Test
	public void myOrdersByStateACancelledOneMovesTab() throws Exception {
		LocalDate day = LocalDate.now().plusDays(11);
		// Eleven orders on the next eleven days; day is the last of them, which the lists show
		// first.
		for (int i = 1; i <= 11; i++) {
			makeOrder(LocalDate.now().plusDays(i));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_mine);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.layout_order);
		MyOrderActivity orders = follow(main, MyOrderActivity.class);
		View allTab = tab(orders, 0);
		ListView all = (ListView) allTab.findViewById(R.id.list_view);
		// A page holds 10 orders, so the eleventh arrives only with a footer load.
		waitFor(() -> count(all) == 10);
		((AbPullToRefreshView) allTab.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitFor(() -> count(all) == 11);
		assertTrue(texts(row(all, 0)).endsWith(day + " 全天|金额|￥9800.00|去支付|取消订单|"));
		// text_button_two cancels the first order; the list reloads to its first page of 10, with
		// the cancelled order still first.
		row(all, 0).findViewById(R.id.text_button_two).performClick();
		waitFor(() -> count(all) == 10 && texts(row(all, 0)).contains("已取消|城市"));
		assertEquals("取消成功|", toast());
		((AbPullToRefreshView) allTab.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitFor(() -> count(all) == 11);
		((AbPullToRefreshView) allTab.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		// Scrolls while the refresh is in flight; the answer must still leave the first page of
		// 10.
		all.scrollListBy(300);
		waitFor(() -> count(all) == 10);
		View ing = tab(orders, 1);
		((AbPullToRefreshView) ing.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		ListView waiting = (ListView) ing.findViewById(R.id.list_view);
		// The waiting tab leaves out the cancelled order, so its first row is the day before; the
		// cancelled tab holds just that order, and the ended tab has none and shows its no-data
		// view.
		waitFor(() -> count(waiting) == 10 && texts(row(waiting, 0)).contains(day.minusDays(1) + " 全天"));
		ListView cancelled = (ListView) tab(orders, 3).findViewById(R.id.list_view);
		waitFor(() -> count(cancelled) == 1);
		View ended = tab(orders, 2);
		waitFor(() -> ended.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据|", texts(ended.findViewById(R.id.layout_no_data)));
		row(cancelled, 0).performClick();
		OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("已取消|城市|重庆|活动|260人 多功能厅|活动时间|" + day + " 全天|"));
	}

	@Test
	public void anEmptyListShowsOrdersAfterARefresh() throws Exception {
		// A member with no orders: the all tab shows the no-data view until a refresh finds the
		// order made meanwhile.
		View allTab = tab(Robolectric.buildActivity(MyOrderActivity.class).setup().get(), 0);
		View noData = allTab.findViewById(R.id.layout_no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		makeOrder(LocalDate.now().plusDays(2));
		((AbPullToRefreshView) allTab.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		ListView all = (ListView) allTab.findViewById(R.id.list_view);
		waitFor(() -> count(all) == 1);
		// Once rows arrive the list shows and the no-data view hides.
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, noData.getVisibility());
	}
}
