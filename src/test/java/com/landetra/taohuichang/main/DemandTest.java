package com.landetra.taohuichang.main;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.baidu.location.LocationClient;
import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.main.activity.*;
import com.landetra.taohuichang.meetingplace.*;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.*;
import com.landetra.taohuichang.search.Control.SearchResultsActivity;
import com.landetra.taohuichang.search.Model.FeaturesModel;

import net.tsz.afinal.FinalDb;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import standin.StandInServer;

/** Demands: publish one (SMS login), a quick one (on behalf), a detailed one (also for the inquiry basket). */
@RunWith(RobolectricTestRunner.class)
public class DemandTest {
	private static final String ME = "13800000007", OTHER = "13900000007";
	/**
	 * The application's FinalDb; it holds the cached FeaturesModel rows and the EnquiryData
	 * basket.
	 */
	private final FinalDb db = ((ThcApplication) RuntimeEnvironment.getApplication()).getFinalDb();

	@Before
	public void setUp() {
		Harness.server();
		// start() expects LaunchActivity to go straight on to MainActivity, with the guide flag
		// off.
		new UserInfo(RuntimeEnvironment.getApplication()).setGuide(false);
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	private MainActivity start() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Advances the main looper 600 ms so launch gets on to starting MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		MainActivity main = follow(launch, MainActivity.class);
		// Waits until feature rows are stored, so later screens that read them find data.
		waitFor(() -> !db.findAll(FeaturesModel.class).isEmpty());
		return main;
	}

	private static View tab(MainActivity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	/** The rows of the inquiry tab of a MainActivity started on it (page 2). */
	private static String inquiries(MainActivity main) {
		// Checks that the pager is on page 2 and joins each adapter row's texts into one line per
		// row. The wait needs at least one row.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		ListView list = (ListView) tab(main, 2).findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += texts(list.getAdapter().getView(i, null, list)) + "\n";
		}
		return rows;
	}

	private static MainActivity inquiryTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", 2);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * kv holds name/value pairs, and each value is URL-encoded. An odd count throws
	 * ArrayIndexOutOfBounds. The result is the reply's data object, or null when data is absent.
	 */
	private static JSONObject api(String method, String... kv) throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.address_ip_test) + "/uapi?method=taohuichang." + method;
		for (int i = 0; i < kv.length; i += 2) {
			url += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		}
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
		}
	}

	private static JSONObject lastDemand(long member) throws Exception {
		// Takes the first entry of the member's demand page, which these tests treat as the newest
		// demand.
		return api("demandMember.page", "memberId", "" + member).getJSONObject("page").getJSONArray("content").getJSONObject(0);
	}

	private static JSONObject detail(JSONObject demand) throws Exception {
		return api("demandMember.detail", "id", demand.getString("id"));
	}

	/** The values (an enum's displayName) joined by "|". */
	private static String fields(JSONObject o, String... keys) {
		String s = "";
		for (String k : keys) {
			Object v = o.opt(k);
			// A JSON object value contributes its displayName, and a key that is absent
			// contributes "null".
			s += (v instanceof JSONObject ? ((JSONObject) v).optString("displayName") : v) + "|";
		}
		return s;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A custom toast gives its view's texts. A plain one gives its text plus "|", so both
		// forms compare the same way. This throws if no toast has been shown.
		return t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast() + "|";
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> picker) {
		click(from, id);
		return follow(from, picker);
	}

	private static void back(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// Robolectric does not route results between activities, so the picker's result code and
		// intent are delivered to the opener, with the picker's own intent standing as the
		// request.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks a city (rl_city, layout_city) or a type by its row's name. */
	private static void pick(Activity from, int id, String name) {
		// The clicked id decides the picker. The first row whose texts end with the name and "|"
		// is clicked; if no row matches, the test fails with the name.
		boolean city = id == R.id.rl_city || id == R.id.layout_city;
		Class<? extends Activity> picker = city ? SelectCityActivity.class : SelectTypeActivity.class;
		Activity p = open(from, id, picker);
		AdapterView<?> rows = (AdapterView<?>) p.findViewById(city ? R.id.lv_city : R.id.lv_type);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (texts(row).endsWith(name + "|")) {
				rows.performItemClick(row, i, i);
				back(from, p);
				return;
			}
		}
		fail(name);
	}

	private static void setDay(DatePicker picker, int inDays) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, inDays);
		// Calendar's zero-based month is passed as is, the same form DatePicker.updateDate takes.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	private static void pickDay(Activity from, int id, int inDays) {
		ShipCalendarActivity calendar = open(from, id, ShipCalendarActivity.class);
		setDay((DatePicker) calendar.findViewById(R.id.date_picker), inDays);
		click(calendar, R.id.btn_sure);
		back(from, calendar);
	}

	private static String day(int inDays) {
		// Today plus inDays whole days of 86400000 ms, as yyyy-MM-dd; for example, day(3) is the
		// date three days from now.
		return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + inDays * 86400000L);
	}

	private DemandActivity demand() {
		MainActivity main = start();
		tab(main, 0).findViewById(R.id.iv_demand).performClick();
		DemandActivity demand = follow(main, DemandActivity.class);
		// The city label is filled asynchronously, so the wait ensures the form is ready.
		waitFor(() -> "重庆".equals(text(demand, R.id.tv_city_nam)));
		return demand;
	}

	@Test
	public void aLoggedOutUserProvesThePhoneBySmsAndPublishesAHalfDayRange() throws Exception {
		DemandActivity demand = demand();
		// The picked city must outlast a location fix delivered after the pick.
		pick(demand, R.id.rl_city, "北京");
		demand.mLocationClient.requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", text(demand, R.id.tv_city_nam));
		pick(demand, R.id.rl_type, "年会");
		SelectTimeActivity time = open(demand, R.id.rl_time, SelectTimeActivity.class);
		((CheckBox) time.findViewById(R.id.cb_only)).setChecked(false);
		setDay((DatePicker) time.findViewById(R.id.dp_end), 3);
		((RadioButton) time.findViewById(R.id.rb_start_afternoon)).setChecked(true);
		((RadioButton) time.findViewById(R.id.rb_end_morning)).setChecked(true);
		click(time, R.id.bt_sure);
		back(demand, time);
		type(demand, R.id.tv_peoples, "80");
		type(demand, R.id.et_linkman, "王先生");
		type(demand, R.id.et_phone, ME);
		click(demand, R.id.btn_identify);
		// Publishing with the sent SMS code logs this logged-out user in under the typed phone.
		waitFor(() -> "59S".equals(text(demand, R.id.btn_identify)));
		type(demand, R.id.et_identify, StandInServer.lastSmsCode(ME));
		click(demand, R.id.btn_publish);
		waitFor(demand::isFinishing);
		DemandSuccessActivity success = follow(demand, DemandSuccessActivity.class);
		UserInfo user = new UserInfo(success);
		assertEquals(true + ME, user.isLogin + user.getMobile());

		// Main's static field is read before the click, to show that the inquiry link replaces it.
		MainActivity old = MainActivity.activity;
		click(success, R.id.tv_inquiry);
		assertTrue(old.isFinishing());
		String rows = inquiries(follow(success, MainActivity.class));
		// The row shows the range from day(1) to day(3) in dotted form, and the stored demand
		// keeps the half-day parts.
		assertTrue(rows, rows.contains("|北京|80人 年会|" + day(1).replace("-", ".") + " - " + day(3).replace("-", ".")));
		assertEquals("下午|上午|王先生|" + ME + "|", fields(detail(lastDemand(user.getUserId())), "gmtEventOperatingBegin",
				"gmtEventOperatingEnd", "linkman", "phone"));
	}

	@Test
	public void aMissingTypeABadPhoneAndAWrongCodeAreRefusedThenFindVenuesIsOffered() {
		DemandActivity demand = demand();
		View publish = demand.findViewById(R.id.btn_publish);
		type(demand, R.id.tv_peoples, "20");
		type(demand, R.id.et_linkman, "王先生");
		type(demand, R.id.et_phone, "1380000");
		type(demand, R.id.et_identify, "000000");
		// Publish stays disabled while no event type is chosen. A short phone is refused on the
		// device, so no SMS code is recorded.
		assertFalse(publish.isEnabled());
		click(demand, R.id.btn_identify);
		assertEquals("请输入正确的手机号|", toast());
		assertNull(StandInServer.lastSmsCode("1380000"));

		pick(demand, R.id.rl_type, "年会");
		type(demand, R.id.et_phone, ME);
		click(demand, R.id.btn_identify);
		waitFor(() -> StandInServer.lastSmsCode(ME) != null);
		publish.performClick();
		// The wrong code leaves the user logged out and the button enabled for another try.
		waitFor(() -> "验证码错误|".equals(toast()));
		assertFalse(new UserInfo(demand).isLogin);
		assertTrue(publish.isEnabled());
		type(demand, R.id.et_identify, StandInServer.lastSmsCode(ME));
		publish.performClick();
		waitFor(demand::isFinishing);
		DemandSuccessActivity success = follow(demand, DemandSuccessActivity.class);
		click(success, R.id.tv_find_place);
		assertEquals(FindMeetingPlaceActivity.class.getName(),
				shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	/** The inquiry tab's empty list offers the quick demand. */
	private static FastDemandActivity fastDemand(MainActivity main) {
		click(main, R.id.rb_inquiry);
		View button = tab(main, 2).findViewById(R.id.bt_to_in_quiry);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		FastDemandActivity fast = follow(main, FastDemandActivity.class);
		waitFor(() -> "重庆".equals(text(fast, R.id.tv_city)));
		return fast;
	}

	@Test
	public void aQuickDemandIsPublishedOnBehalfOfAContactThenForOneself() throws Exception {
		long me = Harness.loginAs(ME, "secret");
		FastDemandActivity fast = fastDemand(start());
		click(fast, R.id.rl_clue);
		// Ticking rl_clue switches to publishing on behalf of someone else, which empties the
		// phone field.
		assertEquals("", text(fast, R.id.et_phone));
		type(fast, R.id.et_remark, "替同事发布");
		type(fast, R.id.et_phone, ME);
		click(fast, R.id.btn_fast_demand);
		// The contact may not be the logged-in phone; this check runs without waiting for the
		// server.
		assertEquals("活动联系人号码不能和当前登录号码相同|", toast());
		type(fast, R.id.et_phone, "23900000007");
		click(fast, R.id.btn_fast_demand);
		// This phone is only refused after a wait, and the button is enabled again afterwards.
		waitFor(() -> "请输入正确的手机号|".equals(toast()));
		assertTrue(fast.findViewById(R.id.btn_fast_demand).isEnabled());
		type(fast, R.id.et_phone, OTHER);
		click(fast, R.id.btn_fast_demand);
		waitFor(fast::isFinishing);
		follow(fast, FastSuccessActivity.class);
		// Looks up the contact's member id, so the demand can be read from their list with the
		// on-behalf flag and the requester.
		JSONObject other = api("member.checkAndCreate", "login", OTHER);
		assertEquals("替同事发布|T|" + me + "|" + ME + "|", fields(lastDemand(other.getLong("userId")), "memo", "isTellMetting",
				"tellMettingMemberId", "tellMettingPhone"));

		fast = fastDemand(inquiryTab());
		// Without on-behalf, the phone field holds the member's own number.
		assertEquals(ME, text(fast, R.id.et_phone));
		type(fast, R.id.et_remark, "下周五 50人 年会");
		click(fast, R.id.btn_fast_demand);
		waitFor(fast::isFinishing);
		follow(fast, FastSuccessActivity.class);
		assertTrue(inquiries(inquiryTab()).contains("|重庆|"));
		assertEquals("重庆|下周五 50人 年会|F|" + ME + "|", fields(detail(lastDemand(me)), "city", "memo", "isTellMetting", "phone"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void moreDetailsLeadToADetailedDemandWhoseSuccessOpensMatchingVenues() throws Exception {
		long me = Harness.loginAs(ME, "secret");
		FastDemandActivity fast = fastDemand(start());
		// As on the full form, the picked city survives a later location fix and is carried into
		// the detailed form.
		pick(fast, R.id.layout_city, "成都");
		fast.mLocationClient.requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		DetailDemandActivity detail = open(fast, R.id.btn_detail_demand, DetailDemandActivity.class);
		assertEquals("成都", text(detail, R.id.tv_city));
		pick(detail, R.id.layout_type, "发布会");
		pickDay(detail, R.id.layout_begin, 3);
		// Picking a start date sets the end date to the same day until an end is picked.
		assertEquals(day(3), text(detail, R.id.tv_end));
		pickDay(detail, R.id.layout_end, 5);
		type(detail, R.id.et_people, "50");
		type(detail, R.id.et_budget, "20000");
		type(detail, R.id.et_remark, "需要投影");
		// The on-behalf phone is refused after a wait. A second click on rl_clue turns on-behalf
		// off before the real submit.
		click(detail, R.id.rl_clue);
		type(detail, R.id.et_phone, "23900000007");
		click(detail, R.id.btn_demand);
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.findViewById(R.id.btn_demand).isEnabled());
		click(detail, R.id.rl_clue);
		// Toggles food, planning and building in turn, then submits; the stored flags and service
		// list follow from these toggles.
		for (int need : new int[] { R.id.ll_food, R.id.ll_plan, R.id.ll_build, R.id.btn_demand }) {
			click(detail, need);
		}
		waitFor(detail::isFinishing);
		assertTrue(fast.isFinishing());
		JSONObject row = lastDemand(me);
		assertEquals("成都|发布会|50|" + day(3) + "|" + day(5) + "|", fields(row, "city", "eventType", "peopleMinCount",
				"gmtEventBegin", "gmtEventEnd"));
		assertEquals("20000|T|F|活动策划/执行,场地搭建|需要投影|", fields(detail(row), "budgetMax", "isDining", "isRoom",
				"service", "memo"));

		DetailSuccessActivity success = follow(detail, DetailSuccessActivity.class);
		click(success, R.id.tv_inquiry);
		// The map is copied while the intent is only peeked, before SearchResultsActivity is built
		// from it.
		HashMap<String, String> data = new HashMap<>((HashMap<String, String>) shadowOf(success)
				.peekNextStartedActivity().getSerializableExtra("data"));
		SearchResultsActivity results = follow(success, SearchResultsActivity.class);
		assertEquals("成都|4|50", data.get("cityNam") + "|" + data.get("venueUse") + "|" + data.get("numberBegin"));
		assertEquals("成都", text(results, R.id.search_city));
		assertEquals("50", ((HashMap<?, ?>) results.getIntent().getSerializableExtra("data")).get("numberBegin"));
	}

	@Test
	public void bothDemandScreensStopLocatingWhenClosed() {
		ActivityController<DemandActivity> demand = Robolectric.buildActivity(DemandActivity.class).setup();
		ActivityController<FastDemandActivity> fast = Robolectric.buildActivity(FastDemandActivity.class).setup();
		LocationClient a = demand.get().mLocationClient, b = fast.get().mLocationClient;
		assertTrue(a.isStarted() && b.isStarted());
		// Destroying each screen must stop the location client it started.
		demand.pause().stop().destroy();
		fast.pause().stop().destroy();
		assertFalse(a.isStarted() || b.isStarted());
	}

	@Test
	public void theInquiryBasketIsSentWithADetailedDemandAndEmptied() throws Exception {
		long me = Harness.loginAs(ME, "secret");
		start();
		// Seeds the basket directly in the order 103 then 108, with empty size fields.
		for (String id : new String[] { "103", "108" }) {
			EnquiryData e = new EnquiryData();
			e.setStoreId(id);
			e.setMinNum("");
			e.setMostNum("");
			e.setMaxArea("");
			UtilFinalDbHelper.saveEnquiryData(db, e, id);
		}
		BatchInquiryActivity batch = Robolectric.buildActivity(BatchInquiryActivity.class).setup().get();
		click(batch, R.id.btn_go_inquiry);
		waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
		DetailDemandActivity detail = follow(batch, DetailDemandActivity.class);
		// In basket mode the detailed form opens on the default city with the quote label on its
		// button.
		assertEquals("重庆|获取场地报价", text(detail, R.id.tv_city) + "|" + text(detail, R.id.btn_demand));
		pick(detail, R.id.layout_type, "年会");
		type(detail, R.id.et_people, "60");
		click(detail, R.id.btn_demand);
		waitFor(detail::isFinishing);
		assertTrue(batch.isFinishing());
		// Submitting sends the basket, empties the table and finishes the basket screen.
		assertEquals(0, UtilFinalDbHelper.getEnquiryNumber(db));
		assertEquals("更多合适场地", text(follow(detail, DetailSuccessActivity.class), R.id.tv_hint));
		JSONArray quotes = api("demandMember.enquiry.page", "demandId", lastDemand(me).getString("id"))
				.getJSONObject("page").getJSONArray("content");
		String asked = "";
		for (int i = 0; i < quotes.length(); i++) {
			asked += fields(quotes.getJSONObject(i), "type", "storeName");
		}
		// The two chosen stores come first, in basket order and marked as named directly, followed
		// by a platform recommendation.
		assertTrue(asked, asked.startsWith("指定询价|观音桥会议中心|指定询价|磁器口茶院|平台推荐|"));
	}
}
