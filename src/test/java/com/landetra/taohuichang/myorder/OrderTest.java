package com.landetra.taohuichang.myorder;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.inquiry.activity.QuoteDetailActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.mine.activity.MyOrderActivity;
import com.landetra.taohuichang.meetingplace.SelectTimeActivity;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import standin.StandInServer;

/** Orders and invoices: the order form, invoice titles, my orders by state. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private static long member;

	@Before
	public void setUp() {
		Harness.server();
		member = Harness.loginAs("13900001111", "secret");
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** The stand-in's answer's data to a call made as the app makes it. */
	private static JSONObject api(String method, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("version=1.0");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.address_ip_test)
				+ "/uapi?method=" + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Room 多功能厅 (10102) of 渝都国际大酒店, booked from its page as a member does. */
	private OrderEditActivity bookRoom() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
				.putExtra("goodsId", "10102").putExtra("storeId", "101").putExtra("phone", "023-6370-1101");
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		waitFor(() -> texts(goods).contains("多功能厅"));
		goods.findViewById(R.id.bt_book).performClick();
		return follow(goods, OrderEditActivity.class);
	}

	/** Hands what the picker the form started returns back to the form. */
	private static void returnTo(Activity form, Activity picker) {
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String toast() {
		return texts(ShadowToast.getLatestToast().getView());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Chooses one day part on the picker the form opens; the form re-prices. */
	private static void chooseDay(OrderEditActivity order, LocalDate day, int part) {
		order.findViewById(R.id.rl_use_time).performClick();
		SelectTimeActivity time = follow(order, SelectTimeActivity.class);
		((DatePicker) time.findViewById(R.id.dp_start)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		time.findViewById(part).performClick();
		time.findViewById(R.id.bt_sure).performClick();
		returnTo(order, time);
	}

	/** Fills in the contact and submits; returns the order detail screen it opens, once it shows the order. */
	private static OrderDetailActivity submit(OrderEditActivity order) {
		type(order, R.id.order_et_user, "王先生");
		type(order, R.id.order_et_phone, "13900002222");
		order.findViewById(R.id.order_bt_commit).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("订单金额|￥"));
		return detail;
	}

	private static String makeOrder(String room, LocalDate day) throws Exception {
		return api("taohuichang.member.ordercreate", "buyerId", "" + member, "linkman", "王先生", "telphone", "13900002222",
				"source", "VENUE_ORDER", "sourceId", room, "orderUseStart", day.toString(), "startTimePart", "FULL_DAY",
				"payType", "DOWN_PAYMENT", "invoiceEnums", "F").getString("id");
	}

	@Test
	public void aRoomIsBookedForTheChosenTimeAndTheOrderShown() throws Exception {
		OrderEditActivity order = bookRoom();
		assertTrue(texts(order).contains("渝都国际大酒店|多功能厅|4.8|渝中区|星级酒店|320㎡  | 高4.5m | 容纳260人|使用时间|"));
		assertTrue(texts(order).contains("订金比例|30.0%|待结算|发票|添加发票信息 >|"));
		assertTrue(texts(order).contains("应付：|¥2940.00|"));
		order.findViewById(R.id.order_agreement).performClick();
		Intent agreement = shadowOf(order).getNextStartedActivity();
		assertEquals(WebIntroduceActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("1", agreement.getStringExtra("fromType"));

		LocalDate day = LocalDate.now().plusDays(10);
		chooseDay(order, day, R.id.rb_start_morning);
		waitFor(() -> texts(order).contains("应付：|1740.00|"));
		assertTrue(texts(order).contains("使用时间|" + day + " 上午|"));
		type(order, R.id.order_et_user, "王先生");
		type(order, R.id.order_et_phone, "1390000");
		order.findViewById(R.id.order_bt_commit).performClick();
		assertEquals("请输入正确的电话号码|", toast());

		OrderDetailActivity detail = submit(order);
		assertTrue(texts(detail), texts(detail).contains("订单状态|待支付|城市|重庆|活动|260人 多功能厅|活动时间|" + day
				+ " 上午|订单金额|￥5800.00|"));
		JSONObject stored = api("taohuichang.member.orderdetail", "orderId", detail.getIntent().getStringExtra("orderId"))
				.getJSONObject("data");
		assertEquals("DOWN_PAYMENT", stored.getJSONObject("payType").getString("value"));
		assertEquals("13900002222", stored.getString("telphone"));
	}

	@Test
	public void aQuoteIsBookedWithItsRoomsAndMealsAndPaidInFull() throws Exception {
		LocalDate day = LocalDate.now().plusDays(20);
		String demand = api("taohuichang.demandMember.add", "memberId", "" + member, "cityId", "394", "phone", "13900001111",
				"gmtEventBegin", day.toString(), "peopleMinCount", "50", "isDining", "T", "isRoom", "T").getString("id");
		JSONObject quote = api("taohuichang.demandMember.enquiry.page", "demandId", demand).getJSONObject("data")
				.getJSONObject("page").getJSONArray("content").getJSONObject(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity.class)
				.putExtra("id", quote.getLong("enquiryId")).putExtra("number", "1");
		QuoteDetailActivity detail = Robolectric.buildActivity(QuoteDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(detail).contains(quote.optString("storeName")));
		System.out.println(texts(detail));
		detail.findViewById(R.id.tv_subscribe).performClick();
		OrderEditActivity order = follow(detail, OrderEditActivity.class);
		System.out.println(texts(order));
		order.findViewById(R.id.invoice_bt_pay_full).performClick();
		System.out.println(texts(order));
		OrderDetailActivity shown = submit(order);
		System.out.println(texts(shown));
	}

	private static ListView list(View parent, int id) {
		return (ListView) parent.findViewById(id);
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aNewInvoiceTitleIsChosenAndReachesTheOrder() throws Exception {
		OrderEditActivity order = bookRoom();
		order.findViewById(R.id.order_rl_invoice).performClick();
		ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		ActivityController<InvoiceActivity> titles = Robolectric.buildActivity(InvoiceActivity.class, request.intent).setup();
		InvoiceActivity list = titles.get();
		list.findViewById(R.id.invoice_bt_add).performClick();
		AddInvoiceActivity add = follow(list, AddInvoiceActivity.class);
		add.findViewById(R.id.add_invoice_bt_right).performClick();
		add.findViewById(R.id.invoice_type_conten_rl).performClick();
		ListView contents = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		assertEquals(2, contents.getCount());
		shadowOf(contents).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(add, R.id.add_invoice_et_type, "重庆山城科技有限公司");
		type(add, R.id.add_invoice_et_name, "李会计");
		type(add, R.id.add_invoice_et_phone, "13900003333");
		type(add, R.id.add_invoice_address, "渝北区金开大道1号");
		add.findViewById(R.id.add_invoice_commit).performClick();
		waitFor(add::isFinishing);

		titles.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.invoice_list);
		waitFor(() -> count(rows) == 1);
		assertEquals("重庆山城科技有限公司|服务费|渝北区金开大道1号|", texts(row(rows, 0)));
		row(rows, 0).findViewById(R.id.layout_check).performClick();
		list.findViewById(R.id.invoice_bt_commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		returnTo(order, list);
		assertTrue(texts(order).contains("发票类型|增值税专用发票|发票抬头|重庆山城科技有限公司|邮寄地址|渝北区金开大道1号|"));

		chooseDay(order, LocalDate.now().plusDays(3), R.id.rb_start_full);
		OrderDetailActivity detail = submit(order);
		JSONObject invoice = api("taohuichang.member.orderdetail", "orderId", detail.getIntent().getStringExtra("orderId"))
				.getJSONObject("data").getJSONObject("invoice");
		String titleId = api("taohuichang.member.invoicepage", "memberId", "" + member).getJSONObject("data")
				.getJSONArray("infos").getJSONObject(0).getString("id");
		assertEquals(titleId, invoice.getString("invoiceId"));
		assertEquals("PAY_TAXES_INVOICE", invoice.getJSONObject("invoiceType").getString("value"));
		assertEquals("服务费|重庆山城科技有限公司|李会计|13900003333", invoice.getString("invoiceName") + "|"
				+ invoice.getString("invoiceTitle") + "|" + invoice.getString("recipient") + "|" + invoice.getString("phone"));
	}

	@Test
	public void aTitleIsEditedAsItIsAndDeletedOnlyAfterConfirming() throws Exception {
		api("taohuichang.member.invoicecreate", "memberId", "" + member, "invoiceType", "PAY_TAXES_INVOICE", "invoiceName",
				"会务费", "invoiceTitle", "甲公司", "recipient", "李会计", "phone", "13900003333", "address", "渝北区");
		ActivityController<InvoiceActivity> titles = Robolectric.buildActivity(InvoiceActivity.class).setup();
		InvoiceActivity list = titles.get();
		ListView rows = (ListView) list.findViewById(R.id.invoice_list);
		waitFor(() -> count(rows) == 1);
		row(rows, 0).performClick();
		InvoiceDeActivity edit = follow(list, InvoiceDeActivity.class);
		type(edit, R.id.add_invoice_et_type, "乙公司");
		edit.findViewById(R.id.add_invoice_commit).performClick();
		waitFor(edit::isFinishing);
		JSONObject stored = api("taohuichang.member.invoicepage", "memberId", "" + member).getJSONObject("data")
				.getJSONArray("infos").getJSONObject(0);
		assertEquals("乙公司", stored.getString("invoiceTitle"));
		assertEquals("PAY_TAXES_INVOICE", stored.getJSONObject("invoiceType").getString("value"));

		titles.pause().resume();
		waitFor(() -> texts(list).contains("乙公司"));
		row(rows, 0).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof InfoDialog);
		confirm.findViewById(R.id.bt_info_cancel).performClick();
		Harness.pause(300);
		assertEquals(1, count(rows));
		row(rows, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_info_ok).performClick();
		waitFor(() -> count(rows) == 0);
		assertEquals(0, api("taohuichang.member.invoicepage", "memberId", "" + member).getJSONObject("data")
				.getJSONArray("infos").length());
	}

	private static View tab(MyOrderActivity orders, int index) {
		orders.findViewById(new int[] { R.id.rb_tab_0, R.id.rb_tab_1, R.id.rb_tab_2, R.id.rb_tab_3 }[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
	}


	@Test
	public void myOrdersShowEachStateAndACancelledOrderMovesToTheCancelledTab() throws Exception {
		LocalDate day = LocalDate.now().plusDays(5);
		makeOrder("10102", day);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_order).performClick();
		MyOrderActivity orders = follow(main, MyOrderActivity.class);
		ListView all = list(tab(orders, 0), R.id.list_view);
		waitFor(() -> count(all) == 1);
		assertTrue(texts(row(all, 0)).matches("DD\\d+\\|待支付\\|城市\\|重庆\\|活动\\|260人 多功能厅\\|时间\\|" + day
				+ " 全天\\|金额\\|￥9800.00\\|去支付\\|取消订单\\|"));
		row(all, 0).findViewById(R.id.text_button_two).performClick();
		waitFor(() -> count(all) == 1 && texts(row(all, 0)).contains("已取消"));
		assertEquals("取消成功|", toast());
		assertEquals(View.GONE, row(all, 0).findViewById(R.id.text_button_one).getVisibility());
		View ing = tab(orders, 1);
		((AbPullToRefreshView) ing.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		waitFor(() -> ing.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		ListView cancelled = list(tab(orders, 3), R.id.list_view);
		waitFor(() -> count(cancelled) == 1);
		row(cancelled, 0).performClick();
		OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("订单状态|已取消|"));
	}
}
