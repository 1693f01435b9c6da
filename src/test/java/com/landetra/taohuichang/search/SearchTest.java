package com.landetra.taohuichang.search;

import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.main.activity.DemandActivity;
import com.landetra.taohuichang.main.activity.LaunchActivity;
import com.landetra.taohuichang.merchant.EnquiryData;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;
import com.landetra.taohuichang.search.Control.SearchActivity;
import com.landetra.taohuichang.search.Control.SearchResultsActivity;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;
import com.landetra.taohuichang.search.Model.ScreenFacilityAdapter;
import com.landetra.taohuichang.search.Model.ScreenTypeAdapter;
import com.landetra.taohuichang.search.Model.SearchHistory;
import com.landetra.taohuichang.search.View.SegmentControlView;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;

/** Venue search: results, filters and sort, keyword search, favourites and the inquiry basket from the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Application database, read by results() for the city id and by tests that check the search
	 * history and inquiry basket tables.
	 */
	private FinalDb db;

	@Before
	public void setUp() {
		Harness.server();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// 600 ms of main-looper time lets the launch screen's posted work run before the wait
		// below polls the database.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		db = ((ThcApplication) RuntimeEnvironment.getApplication()).getFinalDb();
		waitFor(() -> !db.findAll(FeaturesModel.class).isEmpty());
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** The results screen started with the map FindMeetingPlaceActivity sends (Chongqing, any use, tomorrow, any area). */
	private SearchResultsActivity results() {
		HashMap<String, String> map = new HashMap<>();
		// Each space-separated pair is split at its first '=', so "pos=-1" gives key pos and value
		// "-1", and "useEndTime=" gives an empty value.
		for (String kv : ("cityNam=重庆 venueUse=-1 useBeginDayPart=FULL_DAY useEndTime= useEndDayPart= poi= districtId= "
				+ "distance= pos=-1 areaName=不限 lat= lng=").split(" ")) {
			map.put(kv.split("=")[0], kv.substring(kv.indexOf('=') + 1));
		}
		// The city id comes from the stored city table rather than a fixed value.
		map.put("cityId", UtilFinalDbHelper.FindCityId(db, "重庆"));
		// LocalDate.toString gives ISO yyyy-MM-dd for tomorrow.
		map.put("useBeginTime", LocalDate.now().plusDays(1).toString());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("data", map);
		SearchResultsActivity a = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		// Tests treat 12 as the full unfiltered count for Chongqing.
		waitFor(() -> rows(a).size() == 12);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(SearchResultsActivity a) {
		// Before the first answer the adapter is null, so a poll sees size 0 instead of throwing.
		return a.searchAdapter == null ? List.of() : ReflectionHelpers.getField(a.searchAdapter, "searchData");
	}

	/** Runs the action (a refresh empties the list at once) and waits for the stand-in's answer to fill n rows. */
	private static void requery(SearchResultsActivity a, Runnable action, int n) {
		// When n equals the count before the action, the wait only means something if the action
		// empties the list first, as a refresh does.
		action.run();
		waitFor(() -> rows(a).size() == n);
	}

	private static String column(SearchResultsActivity a, String key) {
		// Every value is followed by a comma, including the last: rows named A and B give "A,B,",
		// and a missing key gives "null,".
		return rows(a).stream().map(row -> row.get(key) + ",").collect(Collectors.joining());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Taps the item of a list or grid that shows the name (item listener, or the item view's own listener). */
	private static void pick(Activity a, int id, String name) {
		pick((AdapterView<?>) a.findViewById(id), name);
	}

	private static void pick(AdapterView<?> list, String name) {
		int i = 0;
		// Scans positions from 0 and builds a fresh view for each until one's text contains the
		// name. The first match wins, so a name contained in an earlier item's text picks that
		// item.
		while (!texts(list.getAdapter().getView(i, null, list)).contains(name)) {
			i++;
		}
		// The view is built again for the matched position, and that view is the one clicked.
		View item = list.getAdapter().getView(i, null, list);
		if (list.getOnItemClickListener() != null) {
			// The position is passed as the row id as well.
			list.performItemClick(item, i, i);
		} else {
			item.performClick();
		}
		idle();
	}

	private static String started(Activity a) {
		// Takes the next queued started activity from the shadow, so a second call sees the
		// following start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Toasts built with a custom view are read through their view text, plain toasts through
		// their text, and no toast gives "".
		return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Request intent from the results screen to the keyword screen; returnTo() delivers the result
	 * against it.
	 */
	private Intent toSearch;

	private SearchActivity keyword(SearchResultsActivity a) {
		// Tapping the title centre starts SearchActivity for a result.
		click(a, R.id.layout_title_center);
		toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
	}

	private void returnTo(SearchResultsActivity a, SearchActivity s, int n) {
		// The keyword screen must have finished itself before its result is delivered.
		assertTrue(s.isFinishing());
		requery(a, () -> shadowOf(a).receiveResult(toSearch, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent()), n);
	}

	private static View row(SearchResultsActivity a, int i, int id) {
		idle();
		// Idling first lets the list lay out its children. i is a child index among the laid-out
		// rows, not an adapter position.
		return ((ListView) a.findViewById(R.id.list_view)).getChildAt(i).findViewById(id);
	}

	@Test
	public void resultsListTheStoresAndPageForRealWithRefreshAndLoadMore() {
		SearchResultsActivity a = results();
		String first = texts(((ListView) a.findViewById(R.id.list_view)).getChildAt(0));
		assertTrue(first, first.startsWith("1600起|渝都国际大酒店|星级酒店|江景|临近地铁|停车场|3|"));
		// With the page size forced to 5, the 12 rows come in three pages: 5, 10, then 12.
		ReflectionHelpers.setField(a, "size", 5);
		AbPullToRefreshView pull = (AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView);
		requery(a, pull::headerRefreshing, 5);
		String firstFive = column(a, "id");
		requery(a, pull::footerLoading, 10);
		requery(a, pull::footerLoading, 12);
		// Loading more appends, so the first page's ids stay in front.
		assertTrue(column(a, "id").startsWith(firstFive));
		// A fourth load-more after the last page leaves the count at 12.
		pull.footerLoading();
		Harness.pause(300);
		assertEquals(12, rows(a).size());
		click(a, R.id.ground_sort_relative_layout);
		((SegmentControlView) a.findViewById(R.id.screen_segment)).textView1.performClick();
		// The page size is still 5 here, so two pages give 10 prices in ascending order.
		requery(a, () -> click(a, R.id.screen_bt_commit), 5);
		requery(a, pull::footerLoading, 10);
		assertEquals("500.00,500.00,700.00,1300.00,1600.00,1900.00,2100.00,3000.00,3200.00,3500.00,", column(a, "minPrice"));
	}

	@Test
	public void nothingMatchingShowsTheNoResultHeaderWhoseButtonOpensTheDemand() {
		SearchResultsActivity a = results();
		click(a, R.id.ground_price_relative_layout);
		type(a, R.id.price_edit_start, "1");
		type(a, R.id.price_edit_end, "2");
		// Nothing lies between 1 and 2, yet the answer still fills 12 rows under the no-result
		// header.
		requery(a, () -> click(a, R.id.price_bt_commit), 12);
		assertTrue(texts(a).contains("￥1~2 ×"));
		assertTrue(a.findViewById(R.id.search_bt_dement).isShown());
		click(a, R.id.search_bt_dement);
		assertEquals(DemandActivity.class.getName(), started(a));
		// Tapping the price chip removes the filter, and the demand button leaves the view tree.
		requery(a, () -> pick(a, R.id.search_horizontal_grid, "￥1~2"), 12);
		assertFalse(texts(a).contains("￥1~2"));
		assertNull(a.findViewById(R.id.search_bt_dement));
	}

	@Test
	public void theAreaListFiltersByDistrictAndBySubwayStation() {
		SearchResultsActivity a = results();
		click(a, R.id.ground_area_relative_layout);
		pick(a, R.id.listView, "行政区");
		requery(a, () -> pick(a, R.id.listView2, "渝中区"), 4);
		// 渝中区 narrows the list to 4 rows, all with districtId 500103, and the title shows the
		// district.
		assertEquals("500103,500103,500103,500103,", column(a, "districtId"));
		assertTrue(texts(a).startsWith("返回|重庆|搜索商铺名称|渝中区|"));
		// back from the keyword screen without a choice: the title keeps the area
		SearchActivity back = keyword(a);
		click(back, R.id.layout_back);
		// Backing out of the keyword screen returns without a choice, and the title keeps the
		// area.
		shadowOf(a).receiveResult(toSearch, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
		assertTrue(texts(a).startsWith("返回|重庆|搜索商铺名称|渝中区|"));
		click(a, R.id.ground_area_relative_layout);
		pick(a, R.id.listView, "地铁沿线");
		pick(a, R.id.listView2, "轨道交通3号线");
		requery(a, () -> pick(a, R.id.listView3, "观音桥站"), 2);
		assertEquals("江北嘴洲际酒店,观音桥会议中心,", column(a, "name"));
		assertTrue(texts(a).startsWith("返回|重庆|搜索商铺名称|观音桥站|"));
		// a group's 不限 clears the area
		click(a, R.id.ground_area_relative_layout);
		pick(a, R.id.listView, "行政区");
		// Choosing 不限 in a group restores all 12 rows and the placeholder title 区域.
		requery(a, () -> pick(a, R.id.listView2, "不限"), 12);
		assertTrue(texts(a).startsWith("返回|重庆|搜索商铺名称|区域|"));
	}

	@Test
	public void typeAndScreenChoicesBecomeChipsAndTappingOneRemovesIt() {
		SearchResultsActivity a = results();
		click(a, R.id.ground_type_relative_layout);
		requery(a, () -> pick(a, R.id.list_combined, "会议中心"), 2);
		assertEquals("会议中心,会议中心,", column(a, "categoryName"));
		click(a, R.id.ground_sort_relative_layout);
		// Minimum price 300, parking, projector and the fourth segment together leave one store,
		// and each becomes a chip.
		type(a, R.id.screen_edit_start, "300");
		pick(a, R.id.screen_mating_grid_view, "停车场");
		pick(a, R.id.screen_site_grid_view, "投影仪");
		((SegmentControlView) a.findViewById(R.id.screen_segment)).textView4.performClick();
		requery(a, () -> click(a, R.id.screen_bt_commit), 1);
		assertEquals("观音桥会议中心", rows(a).get(0).get("name"));
		String shown = texts(a);
		for (String chip : new String[] { "会议中心 ×", "停车场 ×", "投影仪 ×", "价格最高 ×" }) {
			assertTrue(shown, shown.contains(chip));
		}
		// Removing only the type chip keeps the other filters, giving 4 rows sorted by price from
		// highest down.
		requery(a, () -> pick(a, R.id.search_horizontal_grid, "会议中心"), 4);
		assertEquals("3000.00,2100.00,1600.00,500.00,", column(a, "minPrice"));
		assertFalse(texts(a).contains("会议中心 ×"));
	}

	@Test
	public void aSuggestionOpensItsStoreAndIsKeptInTheHistoryUntilCleared() {
		SearchResultsActivity a = results();
		SearchActivity s = keyword(a);
		type(s, R.id.edit_search, "会议");
		View suggestions = s.findViewById(R.id.list_search);
		waitFor(() -> texts(suggestions).contains("观音桥会议中心|3块场地|解放碑时代会议中心|2块场地|"));
		// The first pass picks the store from the suggestions, the second from the history. Both
		// open detail for store 105 and finish the screen, and the history still shows one entry,
		// so picking the same store twice adds no duplicate.
		for (int i = 0; i < 2; i++) {
			pick(s, i == 0 ? R.id.list_search : R.id.histoty_list, "解放碑时代会议中心");
			Intent detail = shadowOf(s).getNextStartedActivity();
			assertEquals(MerchantDetailActivity.class.getName() + 105, detail.getComponent().getClassName()
					+ ((HashMap<?, ?>) detail.getSerializableExtra("data")).get("id"));
			assertTrue(s.isFinishing());
			s = keyword(a);
			assertEquals("解放碑时代会议中心|", texts(s.findViewById(R.id.histoty_list)));
		}
		// Clearing empties both the shown history and the SearchHistory table.
		click(s, R.id.clear_tv);
		assertEquals("", texts(s.findViewById(R.id.histoty_list)));
		assertTrue(db.findAll(SearchHistory.class).isEmpty());
	}

	@Test
	public void aHotAreaOrAStoreTypeReturnsToTheResultsWithThatChoice() {
		SearchResultsActivity a = results();
		SearchActivity s = keyword(a);
		pick(s, R.id.hot_gv, "观音桥");
		returnTo(a, s, 2);
		assertEquals("江北嘴洲际酒店,观音桥会议中心,", column(a, "name"));
		SearchActivity s2 = keyword(a);
		// The type grid is the first child, three levels down, of the gallery; this follows the
		// gallery's current nesting.
		View types = ((ViewGroup) ((ViewGroup) ((ViewGroup) s2.findViewById(R.id.ll_gallery)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertTrue(texts(types), texts(types).startsWith("星级酒店|经济型酒店|"));
		pick((AdapterView<?>) types, "星级酒店");
		returnTo(a, s2, 1);
		assertEquals("江北嘴洲际酒店,", column(a, "name"));
	}

	@Test
	public void theHeartFavouritesTheStoreForTheMemberAndAskForALoginFirst() {
		SearchResultsActivity a = results();
		// Without a login, the heart opens the login screen instead of sending a request.
		row(a, 0, R.id.search_bt_collection).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		Harness.loginAs("13900000004", "secret4");
		SearchResultsActivity b = results();
		AbPullToRefreshView pull = (AbPullToRefreshView) b.findViewById(R.id.mPullRefreshView);
		// Toggles on and then off. Each time the row map, the heart drawable, and the row after a
		// fresh refresh from the server must all agree.
		for (String state : new String[] { "T", "F" }) {
			ImageView heart = (ImageView) row(b, 0, R.id.search_bt_collection);
			heart.performClick();
			waitFor(() -> state.equals(rows(b).get(0).get("isFavorite")));
			assertEquals(state.equals("T"), shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.search_collection);
			requery(b, pull::headerRefreshing, 12);
			assertEquals(state, rows(b).get(0).get("isFavorite"));
		}
		// two hearts tapped before either answer: each answer marks its own store
		View first = row(b, 0, R.id.search_bt_collection), second = row(b, 1, R.id.search_bt_collection);
		// Both taps go out before either answer arrives, so each answer must update its own row.
		first.performClick();
		second.performClick();
		waitFor(() -> "T".equals(rows(b).get(0).get("isFavorite")) && "T".equals(rows(b).get(1).get("isFavorite")));
	}

	@Test
	public void theInquiryButtonPutsTheStoreInTheBasketAndTakesItOut() {
		SearchResultsActivity a = results();
		row(a, 0, R.id.bt_enquiry).performClick();
		assertEquals("取消询价|", texts(row(a, 0, R.id.bt_enquiry)));
		List<EnquiryData> basket = UtilFinalDbHelper.getEnquiryData(db);
		EnquiryData e = basket.get(0);
		// One basket entry, with store id, name, district, people range, area and price copied
		// from the first row.
		assertEquals("1 101 渝都国际大酒店 渝中区 8-1000 1200 1600", basket.size() + " " + e.getStoreId() + " " + e.getName() + " "
				+ e.getDistrict() + " " + e.getMinNum() + "-" + e.getMostNum() + " " + e.getMaxArea() + " " + e.getMinPrice());
		// A second tap removes the entry and restores the button label.
		row(a, 0, R.id.bt_enquiry).performClick();
		assertEquals("加入询价|", texts(row(a, 0, R.id.bt_enquiry)));
		assertTrue(UtilFinalDbHelper.getEnquiryData(db).isEmpty());
	}

	@Test
	public void theScreenListsCheckEveryChosenTypeAndFacility() {
		Context c = RuntimeEnvironment.getApplication();
		List<PlaceModel> types = new ArrayList<>();
		List<AssortsModel> facilities = new ArrayList<>();
		for (String id : new String[] { "1", "2", "3" }) {
			PlaceModel type = new PlaceModel();
			type.setPlaceId(id);
			types.add(type);
			AssortsModel facility = new AssortsModel();
			facility.setAssortsId(id);
			facilities.add(facility);
		}
		// Chosen entries are maps keyed by "id"; ids 1 and 3 should check positions 0 and 2.
		ArrayList<HashMap> chosen = new ArrayList<>();
		for (String id : new String[] { "1", "3" }) {
			HashMap<String, String> map = new HashMap<>();
			map.put("id", id);
			chosen.add(map);
		}
		BaseAdapter[] lists = { new ScreenTypeAdapter(c, types, new HashMap(), chosen, false),
				new ScreenFacilityAdapter(c, facilities, chosen) };
		for (BaseAdapter list : lists) {
			String checked = "";
			for (int i = 0; i < 3; i++) {
				checked += list.getView(i, null, null).findViewById(R.id.iv_ischecked).getVisibility() == View.VISIBLE ? "x" : "-";
			}
			assertEquals(list.getClass().getSimpleName(), "x-x", checked);
		}
	}

	@Test
	public void refusalsAndEmptyAnswersChangeNothingShown() throws Exception {
		SearchResultsActivity a = results();
		click(a, R.id.ground_price_relative_layout);
		type(a, R.id.price_edit_start, "3000");
		type(a, R.id.price_edit_end, "1000");
		click(a, R.id.price_bt_commit);
		// An end price below the start price is refused with a toast and sends no request, so the
		// 12 rows stay.
		assertEquals("结束金额不能小于开始金额|", toast());
		assertEquals(12, rows(a).size());

		Harness.loginAs("13900000005", "secret5");
		// After this reset the logged-in favourite request is answered with a login prompt, and
		// the row stays "F".
		StandInServer.reset();
		row(a, 0, R.id.search_bt_collection).performClick();
		waitFor(() -> toast().contains("请先登录"));
		assertEquals("F", rows(a).get(0).get("isFavorite"));

		// a refresh answered by a failure (no answer, or a refusal) still ends
		AbPullToRefreshView pull = (AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView);
		// The no-op listener stops the pull from sending a request; the test posts the failure to
		// the screen's handler itself.
		pull.setOnHeaderRefreshListener(v -> { });
		Handler answer = ReflectionHelpers.getField(a, "mSearchHandler");
		for (Object failed : new Object[] { "", new ResponseParser("{\"code\":-1,\"msg\":\"\"}") }) {
			pull.headerRefreshing();
			assertTrue(texts(a).contains("正在刷新..."));
			// what -1 carries either an empty string or a parsed refusal with code -1, and either
			// must end the refresh.
			answer.obtainMessage(-1, failed).sendToTarget();
			idle();
			assertFalse(texts(a).contains("正在刷新..."));
		}

		SearchActivity s = keyword(a);
		type(s, R.id.edit_search, "没有这家");
		// A keyword with no match shows the no-data image and hides the suggestion list.
		waitFor(() -> s.findViewById(R.id.search_no_data_image).isShown());
		assertFalse(s.findViewById(R.id.list_search).isShown());
	}
}
