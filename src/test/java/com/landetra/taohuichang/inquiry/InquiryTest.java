package com.landetra.taohuichang.inquiry;

import static com.landetra.taohuichang.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.*;
import com.landetra.taohuichang.common.ui.DemandDialog;
import com.landetra.taohuichang.inquiry.activity.*;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.main.activity.*;
import com.landetra.taohuichang.merchant.*;
import com.landetra.taohuichang.merchant.goods.*;
import com.landetra.taohuichang.myorder.OrderEditActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/** My inquiries, the basket, attaching it to a demand, quotes, demand detail and quote detail. */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {
	/**
	 * eventProducts JSON naming a single store, 103. Inquiry mode passes the basket as the "data"
	 * extra, so a basket holding only that store must produce exactly this text.
	 */
	private static final String BASKET = "[{\"productType\":\"STORE\",\"productId\":\"103\"}]";
	/**
	 * Member id returned by loginAs; demand() sends it as both memberId and operatorId.
	 */
	private long member;

	@Before
	public void setUp() {
		server();
		member = loginAs("13800000021", "abc123");
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/**
	 * POSTs a form to the address_ip_test host with the method appended after "taohuichang.", and
	 * always puts version=1.0 first. The whole reply body is parsed as one JSON object. An error
	 * status makes getInputStream throw, which fails the calling test.
	 */
	private static JSONObject post(String method, String form) throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.address_ip_test);
		HttpURLConnection c = (HttpURLConnection) new URL(host + "/uapi?method=taohuichang." + method).openConnection();
		c.setDoOutput(true);
		// The form is written raw as UTF-8 with no URL-encoding, so the Chinese values arrive as
		// plain bytes; values must not themselves hold & or =.
		c.getOutputStream().write(("version=1.0&" + form).getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A demand in 重庆 as DetailDemandActivity sends it. */
	private long demand(int days, int people, String more) throws Exception {
		// days moves the event start forward from today, and people is the minimum head count.
		// more is appended unchanged, so it must begin with &. For example, demand(10, 100,
		// "&gmtEventEnd=…") gives a 100-person demand that starts ten days from now. The new id is
		// read from data.demandId.
		return post("demandMember.add", "cityId=394&linkman=张三&phone=13800000021&memberId=" + member + "&operatorId=" + member
				+ "&operator=13800000021&operatorOrgId=0&source=ANDROID&eventType=-1&gmtEventBegin=" + LocalDate.now().plusDays(days)
				+ "&peopleMinCount=" + people + more).getJSONObject("data").getLong("demandId");
	}

	private static View row(View list, int position) {
		// Asks the adapter for a fresh row with no convertView. This works for any position,
		// visible or not, and clicks on the result reach the row's own child listeners rather than
		// the ListView.
		return ((ListView) list).getAdapter().getView(position, null, (ListView) list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<EnquiryData> basket() {
		// Reads every EnquiryData row through the FinalDb of a newly constructed ThcApplication.
		return new ThcApplication().getFinalDb().findAll(EnquiryData.class);
	}

	/**
	 * Opens the store detail with the id under "data" and waits until the name is shown, so the
	 * store's reply has arrived before add is clicked. The activity is returned so a caller can go
	 * on to its basket button.
	 */
	private static MerchantDetailActivity addToBasket(String id) {
		HashMap<String, String> data = new HashMap<>();
		data.put("id", id);
		MerchantDetailActivity a = Robolectric.buildActivity(MerchantDetailActivity.class, new Intent().putExtra("data", data)).setup().get();
		waitFor(() -> text(a, R.id.tv_merch_name).length() > 0);
		a.findViewById(R.id.imb_add_enquiry).performClick();
		return a;
	}

	private static boolean answered(View v) {
		// True once the first request has come back either way: rows are listed, or the no-data
		// layout is showing. Tests use it as the wait before they inspect a list.
		return ((ListView) v.findViewById(R.id.list_view)).getCount() > 0 || v.findViewById(R.id.layout_no_data).isShown();
	}

	private static View inquiryTab() {
		// Page 2 is the inquiry tab; its fragment's view is taken from the pager adapter's item 2.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
		View tab = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(2).getView();
		waitFor(() -> answered(tab));
		return tab;
	}

	private static MyQuotationActivity quotesOf(long demand, String state) {
		// Only id and state vary. The other extras are fixed header values, and quote is a string.
		Intent i = new Intent().putExtra("id", demand).putExtra("eventTime", "2026.12.20 ").putExtra("city", "重庆")
				.putExtra("eventType", "100人 ").putExtra("state", state).putExtra("quote", "3");
		MyQuotationActivity q = Robolectric.buildActivity(MyQuotationActivity.class, i).setup().get();
		// The decor view is passed because answered() looks up list_view and layout_no_data
		// beneath the root it is given.
		waitFor(() -> answered(q.getWindow().getDecorView()));
		return q;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Polls until a start is recorded, then consumes it: getNextStartedActivity removes it
		// from the queue, so a second call waits for a later start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertInquiryMode(Intent i) {
		// Tag and data are compared as one string, so a failure shows both values.
		assertEquals("inquiry" + BASKET, i.getStringExtra("tag") + i.getStringExtra("data"));
	}

	/** A drag of the list while its answer is on the way: rows below come from the adapter. */
	private static void scroll(ListView list) {
		// Tests call this right after headerRefreshing, so the adapter is asked for rows while the
		// refresh is still in flight.
		list.scrollListBy(list.getHeight());
	}

	private static void confirm(String question) {
		// Takes the newest popup window, checks that it is showing with the question text, and
		// presses bt_repeal, which these tests treat as the confirming answer.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing() && texts(popup.getContentView()).contains(question));
		popup.getContentView().findViewById(R.id.bt_repeal).performClick();
	}

	@Test
	public void myInquiriesOfferTheQuickDemandWhenEmptyThenArePagedAndOpenQuotesOrCallTheCounsellor() throws Exception {
		View tab = inquiryTab();
		Activity main = (Activity) tab.getContext();
		// With no demands yet, the tab offers the quick inquiry instead of a list.
		assertTrue(texts(tab).contains("您还没有询价单|快速询价|"));
		tab.findViewById(R.id.bt_to_in_quiry).performClick();
		next(main, FastDemandActivity.class);

		// Twenty-one demands in all: a 5000-person one, then the 100-person one with an end date,
		// then 19 later ones. With the newest listed first, rows 0–18 of page one are the 19 later
		// posts, row 19 is the 100-person demand, and the 5000-person demand sits alone on page
		// two.
		demand(12, 5000, "");
		long quoted = demand(10, 100, "&gmtEventEnd=" + LocalDate.now().plusDays(11));
		for (int i = 0; i < 19; i++) {
			demand(20 + i, 50, "");
		}
		AbPullToRefreshView pull = (AbPullToRefreshView) tab.findViewById(R.id.mPullRefreshView);
		pull.headerRefreshing();
		ListView list = (ListView) tab.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 20);
		assertTrue(list.isShown() && texts(row(list, 19)).startsWith("询价中|3|家报价|重庆|100人 |"));
		pull.footerLoading();
		waitFor(() -> list.getCount() == 21);
		// Loading once more after all 21 are shown must add nothing; the fixed pause gives any
		// stray reply time to land before the count is checked.
		pull.footerLoading();
		pause(300);
		assertTrue(list.getCount() == 21 && texts(row(list, 20)).startsWith("审核中|重庆|5000人 |"));
		// A refresh with a scroll during it must come back to exactly the first page of 20.
		pull.headerRefreshing();
		scroll(list);
		waitFor(() -> list.getCount() == 20);

		// The adviser area of a row dials, while the body opens its quotes with the demand's id
		// and state.
		row(list, 19).findViewById(R.id.layout_adviser).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
		row(list, 19).findViewById(R.id.ll_context).performClick();
		Intent q = next(main, MyQuotationActivity.class);
		assertEquals(quoted + "询价中", q.getLongExtra("id", 0) + q.getStringExtra("state"));
	}

	@Test
	public void aLoggedOutMemberIsAskedToLogInOnTheTabAndAtGoInquiry() {
		// A store goes into the basket while still logged in; only after that is the login flag
		// cleared.
		addToBasket("103");
		new UserInfo(RuntimeEnvironment.getApplication()).setLogin(false);
		assertTrue(texts(inquiryTab()).contains("请先登录|"));
		BatchInquiryActivity batch = Robolectric.buildActivity(BatchInquiryActivity.class).setup().get();
		batch.findViewById(R.id.btn_go_inquiry).performClick();
		next(batch, LoginActivity.class);
	}

	@Test
	public void theBasketFromAStoreListsDeletesAndOpensItsStores() {
		addToBasket("103");
		// bt_enquiry on the second store's screen opens the basket. Row 0 is the store added
		// first.
		MerchantDetailActivity second = addToBasket("108");
		second.findViewById(R.id.bt_enquiry).performClick();
		BatchInquiryActivity batch = follow(second, BatchInquiryActivity.class);
		View list = batch.findViewById(R.id.lv_inquiry);
		assertEquals("去询价(2家)", text(batch, R.id.btn_go_inquiry));
		assertTrue(texts(row(list, 0)).startsWith("观音桥会议中心|"));
		((ListView) list).performItemClick(row(list, 1), 1, 1);
		assertEquals("108", ((HashMap<?, ?>) next(batch, MerchantDetailActivity.class).getSerializableExtra("data")).get("id"));

		// tv_right switches to edit mode. Ticking row 1 and deleting it leaves only store 103.
		batch.findViewById(R.id.tv_right).performClick();
		row(list, 1).findViewById(R.id.layout_delete).performClick();
		batch.findViewById(R.id.btn_delete).performClick();
		assertEquals("103", basket().get(0).getStoreId());
		assertEquals("去询价(1家)", text(batch, R.id.btn_go_inquiry));
		// In edit mode with nothing ticked, delete is refused with a toast and the row stays.
		batch.findViewById(R.id.tv_right).performClick();
		batch.findViewById(R.id.btn_delete).performClick();
		assertEquals("请先勾选", ShadowToast.getTextOfLatestToast());
		assertEquals(1, basket().size());
		// Select-all followed by delete empties both the table and the screen.
		batch.findViewById(R.id.ll_all_select).performClick();
		batch.findViewById(R.id.btn_delete).performClick();
		assertTrue(basket().isEmpty() && texts(batch).contains("暂无数据"));
	}

	@Test
	public void goInquiryCreatesADemandOrSendsTheBasketToAnOpenOne() throws Exception {
		addToBasket("103");
		// The only demand is closed, so go-inquiry finds no open demand and goes to a new detailed
		// demand in inquiry mode.
		post("demandMember.enquiry.changestate", "action=CLOSED&demandId=" + demand(12, 100, ""));
		BatchInquiryActivity batch = Robolectric.buildActivity(BatchInquiryActivity.class).setup().get();
		batch.findViewById(R.id.btn_go_inquiry).performClick();
		assertInquiryMode(next(batch, DetailDemandActivity.class));

		// Once an open demand exists, go-inquiry offers AddInquiryActivity, which lists that
		// demand.
		long open = demand(10, 5000, "");
		batch.findViewById(R.id.btn_go_inquiry).performClick();
		// The intent captured by next() is used to build the screen, because Robolectric records
		// starts without running them.
		AddInquiryActivity add = Robolectric.buildActivity(AddInquiryActivity.class, next(batch, AddInquiryActivity.class)).setup().get();
		ListView list = (ListView) add.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() > 0);
		assertTrue(list.getCount() == 1 && texts(row(list, 0)).startsWith("重庆|5000人|"));
		add.findViewById(R.id.btn_create).performClick();
		assertInquiryMode(next(add, DetailDemandActivity.class));

		// Confirming with no demand chosen is refused. Once a row is chosen, the basket is sent to
		// that demand, the dialog shows, the basket is emptied, and the server lists the store's
		// inquiry under the demand.
		add.findViewById(R.id.btn_sure).performClick();
		assertEquals("请选择一条询价单|", texts(ShadowToast.getLatestToast().getView()));
		row(list, 0).performClick();
		add.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DemandDialog);
		assertTrue(basket().isEmpty());
		assertTrue(post("demandMember.enquiry.page", "demandId=" + open).toString().contains("观音桥会议中心"));
		// The dialog's OK finishes both the picker and the basket screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_demand_ok).performClick();
		assertTrue(add.isFinishing() && batch.isFinishing());
	}

	@Test
	public void quotesAreListedSelectedAndDeleted() throws Exception {
		long id = demand(10, 100, "");
		MyQuotationActivity q = quotesOf(id, "询价中");
		ListView list = (ListView) q.findViewById(R.id.list_view);
		// The seeded 100-person demand answers with three quotes; the first comes from a
		// platform-recommended hotel.
		assertTrue(texts(q).contains("我的报价单|编辑|重庆|询价中|"));
		assertTrue(texts(row(list, 0)).startsWith("渝都国际大酒店|平台推荐|渝中区 | 星级酒店|￥"));
		q.findViewById(R.id.tv_right).performClick();
		row(list, 0).findViewById(R.id.layout_check).performClick();
		q.findViewById(R.id.btn_delete).performClick();
		// After ticking and deleting the first quote, two remain. Edit mode ends: the label reads
		// edit again and the bottom bar hides.
		waitFor(() -> list.getCount() == 2);
		assertEquals("编辑", text(q, R.id.tv_right));
		assertFalse(q.findViewById(R.id.layout_bottom).isShown() || texts(row(list, 0)).contains("渝都国际大酒店"));
	}

	@Test
	public void aTickBeforeSelectAllIsUndoneByItsUntickAndLaterQuotesShowAfterNone() throws Exception {
		long id = demand(10, 100, "");
		MyQuotationActivity q = quotesOf(id, "询价中");
		ListView list = (ListView) q.findViewById(R.id.list_view);
		String kept = texts(row(list, 0));
		q.findViewById(R.id.tv_right).performClick();
		// Tick row 0, select all, then untick row 0. The deletion must then spare exactly row 0,
		// which proves the untick outlasts a select-all that came after the first tick.
		row(list, 0).findViewById(R.id.layout_check).performClick();
		q.findViewById(R.id.layout_all_delete).performClick();
		row(list, 0).findViewById(R.id.layout_check).performClick();
		q.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(kept, texts(row(list, 0)));
		q.findViewById(R.id.tv_right).performClick();
		// Deleting all leaves the no-data layout. A store inquiry added afterwards must bring back
		// the list with edit mode off.
		q.findViewById(R.id.layout_all_delete).performClick();
		q.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> q.findViewById(R.id.layout_no_data).isShown());

		post("demandMember.batchenquiry", "demandId=" + id + "&eventProducts=" + BASKET);
		((AbPullToRefreshView) q.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		waitFor(() -> list.getCount() == 1);
		assertTrue(list.isShown() && !q.findViewById(R.id.layout_no_data).isShown() && "编辑".equals(text(q, R.id.tv_right)));
	}

	@Test
	public void backFromADetailTheQuotesPageOnFromTheFirstPage() throws Exception {
		long id = demand(10, 100, "");
		String stores = "";
		// Twelve stores, 101 through 112, give ten quotes on the first page and two on the second.
		for (int s = 101; s <= 112; s++) {
			stores += ",{\"productType\":\"STORE\",\"productId\":\"" + s + "\"}";
		}
		post("demandMember.batchenquiry", "demandId=" + id + "&eventProducts=[" + stores.substring(1) + "]");
		ActivityController<MyQuotationActivity> c = Robolectric.buildActivity(MyQuotationActivity.class, new Intent().putExtra("id", id)).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list_view);
		AbPullToRefreshView pull = (AbPullToRefreshView) c.get().findViewById(R.id.mPullRefreshView);
		waitFor(() -> list.getCount() == 10);
		pull.footerLoading();
		waitFor(() -> list.getCount() == 12);
		// Pause, stop, restart and resume stand for returning from a detail screen. The reload
		// must start again from page one, and the footer must then fetch page two once more.
		c.pause().stop().restart().resume();
		scroll(list);
		waitFor(() -> list.getCount() == 10);
		pull.footerLoading();
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void theHeaderOpensTheDemandDetailThatWithdrawsThenDeletesIt() throws Exception {
		// Room, dining, budget and memo are set so the detail screen has every field to show.
		long id = demand(10, 100, "&gmtEventEnd=" + LocalDate.now().plusDays(11)
				+ "&isRoom=T&isDining=T&budgetMin=50000&budgetMax=50000&memo=需要投影");
		MyQuotationActivity q = quotesOf(id, "询价中");
		q.findViewById(R.id.layout_top).performClick();
		InquiryDetailActivity d = follow(q, InquiryDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_phone).length() > 0);
		String shown = texts(d);
		// The start date is shown with slashes and labelled as a full day.
		assertTrue(shown, shown.contains("|活动城市|重庆|活动时间|" + LocalDate.now().plusDays(10).toString().replace("-", "/") + " 全天 开始\n"));
		assertTrue(shown, shown.contains("|人数要求|100人|预算|￥50000|公司需求|用餐、住宿|活动要求|需要投影|")
				&& shown.contains("|联系人|张三|联系电话|13800000021|"));
		assertFalse(d.findViewById(R.id.layout_room).isShown() || d.findViewById(R.id.layout_dining).isShown());

		// tv_right first withdraws the inquiry. After the confirm its label turns to delete, and a
		// second confirm deletes the demand and finishes both screens.
		d.findViewById(R.id.tv_right).performClick();
		confirm("是否确认撤销询价？");
		waitFor(() -> "删除".equals(text(d, R.id.tv_right)));
		d.findViewById(R.id.tv_right).performClick();
		confirm("是否确认删除询价？");
		waitFor(d::isFinishing);
		assertTrue(q.isFinishing());
		// Once the demand is deleted, the server's detail call answers with code 1.
		assertEquals(1, post("demandMember.detail", "id=" + id).getInt("code"));
	}

	@Test
	public void aQuoteShowsItsSumsAndOpensRoomStoreCallsAndBooking() throws Exception {
		// Lodging and dining are requested so the quote shows room and meal lines beside its
		// venues.
		long id = demand(10, 100, "&gmtEventEnd=" + LocalDate.now().plusDays(11) + "&isRoom=T&isDining=T");
		MyQuotationActivity q = quotesOf(id, "询价中");
		row(q.findViewById(R.id.list_view), 0).performClick();
		QuoteDetailActivity d = follow(q, QuoteDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_total_money).length() > 0);
		String shown = texts(d);
		assertTrue(shown, shown.contains("渝都国际大酒店|已报价|渝中区|星级酒店|定金比例：|30.0%|"));
		assertTrue(shown, shown.contains("|小计：￥19600|住宿|标准间|￥580/间|") && shown.contains("|午餐|中式桌餐|￥1880/桌|"));
		assertEquals("￥123800", text(d, R.id.tv_total_money));

		ListView venues = (ListView) d.findViewById(R.id.lv_area);
		// Clicking venue row 1 opens that venue's goods for store 101. The title opens the store
		// itself.
		venues.performItemClick(row(venues, 1), 1, 1);
		assertEquals("101", next(d, GoodsActivity.class).getStringExtra("storeId"));
		d.findViewById(R.id.rl_title_quote).performClick();
		assertEquals("101", ((HashMap<?, ?>) next(d, MerchantDetailActivity.class).getSerializableExtra("data")).get("id"));
		// The adviser and merchant buttons each start a dial intent with their own number.
		d.findViewById(R.id.layout_adviser_call).performClick();
		assertEquals("tel:400-555-0100", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.layout_merchant_call).performClick();
		assertEquals("tel:023-6370-1101", shadowOf(d).getNextStartedActivity().getDataString());

		// Choosing venue row 1 and booking passes it to OrderEditActivity: fromType 2, the venue
		// as data, one entry in list, and the dinner choice in diningArray.
		row(venues, 1).findViewById(R.id.layout_select).performClick();
		d.findViewById(R.id.tv_subscribe).performClick();
		Intent book = next(d, OrderEditActivity.class);
		GoodssData data = (GoodssData) book.getSerializableExtra("data");
		assertEquals("2|大宴会厅|180200.0", book.getStringExtra("fromType") + "|" + data.getProductName() + "|" + data.getSumPrice());
		assertEquals(1, ((List<?>) book.getSerializableExtra("list")).size());
		assertTrue(book.getStringExtra("diningArray").contains("\"DINNER\""));
	}

	@Test
	public void aQuoteWithoutLodgingOrMealsShowsItsVenuesAlone() throws Exception {
		// With no lodging or dining flags, the room, lunch and dinner sections stay hidden.
		MyQuotationActivity q = quotesOf(demand(10, 100, ""), "询价中");
		row(q.findViewById(R.id.list_view), 0).performClick();
		QuoteDetailActivity d = follow(q, QuoteDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_total_money).length() > 0);
		assertFalse(d.findViewById(R.id.layout_room).isShown() || d.findViewById(R.id.layout_lunch).isShown()
				|| d.findViewById(R.id.layout_dinner).isShown());
	}

	@Test
	public void noQuotesAndAStoreNotYetQuotingShowNoPrices() throws Exception {
		// The 5000-person demand is still under review. It has no quotes, so there is no edit
		// label either.
		long id = demand(10, 5000, "");
		MyQuotationActivity q = quotesOf(id, "审核中");
		assertTrue(texts(q).contains("暂无报价") && text(q, R.id.tv_right).isEmpty());

		// A store named directly shows in the list with no price. Its detail reads not quoted and
		// hides both the content and the bottom bar.
		post("demandMember.batchenquiry", "demandId=" + id + "&eventProducts=" + BASKET);
		q = quotesOf(id, "审核中");
		View quotes = q.findViewById(R.id.list_view);
		assertEquals("观音桥会议中心|指定询价|江北区 | 会议中心|", texts(row(quotes, 0)));
		row(quotes, 0).performClick();
		QuoteDetailActivity d = follow(q, QuoteDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_state).length() > 0);
		assertEquals("未报价", text(d, R.id.tv_state));
		assertFalse(d.findViewById(R.id.ll_context).isShown() || d.findViewById(R.id.layout_bottom).isShown());
	}
}
