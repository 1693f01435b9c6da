/*
 * Exercises the older browsing screens, home package list, package browser with its drop-downs and
 * venue search form and list, against the StandInServer back end. Lists are read through rows,
 * which renders each row of the unwrapped adapter and keeps its first text, and are tapped by text
 * or position. Picker screens are followed from the list, chosen in and confirmed, while the
 * caller is stopped and then restarted, as real navigation would do, so the caller queries again
 * with the new choice. The shared choices, such as city ids and the picked package, live on
 * MyApplication and carry over between screens of one test.
 */
package com.landetra.taohuichang;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.main.activity.LaunchActivity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.model.CityModel;
import com.landetra.taohuichang.utils.StringUtils;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The older version's browsing: home package list, package browser, venue search form and list. */
@RunWith(RobolectricTestRunner.class)
public class OldBrowseTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/**
	 * The app object holds the picked ids, the city list and the area map that these tests read
	 * and set.
	 */
	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static ListAdapter adapter(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		// AbPullListView and lists with headers wrap their adapter; unwrapping it leaves only the
		// data rows, so counts and indexes leave out headers and footers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The first text of each row, headers and footers left out. */
	private static List<String> rows(AbsListView list) {
		ListAdapter adapter = adapter(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A row with no visible text gives an empty string, since splitting "" yields one
			// empty element.
			out.add(texts(adapter.getView(i, null, list)).split("\\|")[0]);
		}
		return out;
	}

	/**
	 * Depth-first search that stops at a match, so views of the type nested inside another match
	 * are not collected; the order is the tree order.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** Taps a group in the left list, then a choice in the right list it brings. */
	private static void pick(View picker, String group, String choice) {
		// The picker is searched again after the first tap, since the choices shown in the second
		// list depend on the group tapped.
		tap(find(picker, ListView.class, new ArrayList<>()).get(0), group);
		tap(find(picker, ListView.class, new ArrayList<>()).get(1), choice);
	}

	private static void tap(AbsListView list, int position) {
		// Passing a null view still runs the list's click listener; idling afterwards runs
		// whatever the listener posted to the main looper.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row showing this text first (after the list's headers). */
	private static void tap(AbsListView list, String row) {
		// rows leaves headers out, so the index found there is shifted by the header count to
		// match the click position the ListView expects.
		int i = rows(list).indexOf(row);
		assertTrue(row + " in " + rows(list), i >= 0);
		tap(list, i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0));
	}

	/** A finger pulling the view down by 300 px. */
	private static void pullDown(View view) {
		// 300 px in 60 ms of event time: down at y 100, move to 400, up there.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Waits for these rows, looking every 300 ms (building rows loads their images). */
	private static void waitRows(ListView list, String... expected) {
		List<String> want = Arrays.asList(expected);
		// A one-element array so the lambda can update the time of the next check; starting at 0
		// makes the first check run at once.
		long[] next = { 0 };
		try {
			waitFor(() -> {
				if (System.currentTimeMillis() < next[0]) {
					return false;
				}
				next[0] = System.currentTimeMillis() + 300;
				return rows(list).equals(want);
			});
		} catch (AssertionError e) {
			// On a timeout, asserting the lists gives a message with expected and actual rows
			// instead of the bare timeout.
			assertEquals(want, rows(list));
		}
	}

	/** Lets the start save the cities, then picks one in CityActivity opened from the caller's row. */
	private static void pickCity(ActivityController<? extends Activity> caller, int row, String name) {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// Runs 600 ms of looper time so the launch screen's delayed work runs and the city list
		// gets saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		FinalDb db = ((ThcApplication) app()).getFinalDb();
		waitFor(() -> !db.findAll(NormalCity.class).isEmpty());
		caller.get().findViewById(row).performClick();
		CityActivity city = follow(caller.get(), CityActivity.class);
		// The caller is stopped while the city screen is in front and restarted after, so it picks
		// up the chosen city on its return.
		caller.pause().stop();
		// Assumes the city list shows cities in the order of app().getList(), so the matching
		// index is the position to tap; a name not found taps nothing and the finishing check
		// fails.
		List<CityModel> cities = app().getList();
		for (int i = 0; i < cities.size(); i++) {
			if (name.equals(cities.get(i).getName())) {
				tap((ListView) city.findViewById(R.id.city_listViewId), i);
			}
		}
		assertTrue(city.isFinishing());
		caller.restart().resume();
	}

	@Test
	public void homeListsRecommendedPackagesPagesAndOpensTheTappedOne() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The content's first child is the pull view; its second child is the list of packages.
		ViewGroup pull = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) pull.getChildAt(1);
		// The first element is the find-venue entry at the top of the list, the rest are the first
		// page of packages.
		String[] first = { "查找场地", "[渝中区]渝都年会尊享套餐", "[渝北区]照母山团建拓展两日游", "[江北区]观音桥半日培训套餐",
				"[南岸区]南滨路江畔酒会", "[渝中区]两江夜游发布会" };
		waitRows(list, first);
		// The list's last view is its load-more row; clicking it brings the next page, rows 6 and
		// 7.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> adapter(list).getCount() == 8);
		assertEquals(Arrays.asList("[锦江区]锦江年会套餐", "[朝阳区]国贸商务研讨会"), rows(list).subList(6, 8));
		pullDown(pull);
		waitRows(list, first);

		tap(list, 2);
		// Tapping row 2 stores package id 2 on the app, which the detail screen then loads.
		assertEquals(2, app().getTaocanId());
		TaocanDetailActivity detail = follow(home, TaocanDetailActivity.class);
		waitFor(() -> texts(detail).contains("照母山团建拓展两日游|套餐价：￥36000"));

		// The top entry carries the find-venue and publish links.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.shouye_findsite_llId).performClick();
		follow(home, SearchSiteActivity.class);
		header.findViewById(R.id.shouye_release_llId).performClick();
		follow(home, FanganActivity.class);
	}

	@Test
	public void packageBrowserNarrowsWithItsDropDownsAndSearchesInThePickedCity() {
		ActivityController<TaoCanActivity> c = Robolectric.buildActivity(TaoCanActivity.class).setup();
		TaoCanActivity taocan = c.get();
		ListView list = (ListView) taocan.findViewById(R.id.taocan_mListViewId);
		// Seven packages fit in one page, so the load-more click adds nothing: the count is still
		// 7 after half a second.
		waitFor(() -> adapter(list).getCount() == 7);
		((AbPullListView) list).getFooterView().performClick();
		Harness.pause(500);
		assertEquals(7, adapter(list).getCount());

		taocan.findViewById(R.id.taocan_position_relativeLayoutId).performClick();
		// The area drop-down can only be picked from once the area data for city 394 has arrived
		// in the app's map.
		waitFor(() -> app().getMap().containsKey(394));
		pick(taocan.findViewById(R.id.taocan_position_linearLayoutId), "区域", "渝中区");
		waitRows(list, "[渝中区]渝都年会尊享套餐", "[渝中区]两江夜游发布会");
		taocan.findViewById(R.id.taocan_sort_relativeLayoutId).performClick();
		tap((ListView) taocan.findViewById(R.id.taocan_sort_listViewId), "价格从低到高");
		// Sorting by price from low to high reverses the order of the two remaining packages.
		waitRows(list, "[渝中区]两江夜游发布会", "[渝中区]渝都年会尊享套餐");
		taocan.findViewById(R.id.taocan_screening_relativeLayoutId).performClick();
		pick(taocan.findViewById(R.id.taocan_screening_linearLayoutId), "活动天数", "1天");
		waitRows(list, "[渝中区]渝都年会尊享套餐");
		taocan.findViewById(R.id.taocan_type_relativeLayoutId).performClick();
		tap((AbsListView) taocan.findViewById(R.id.taocan_type_gridViewId), "发布会");
		// With no package of that type left, the list empties and the no-data view is shown.
		waitFor(() -> adapter(list).isEmpty() && taocan.findViewById(R.id.taocan_noDataId).isShown());

		((EditText) taocan.findViewById(R.id.taocan_search_editTextId)).setText("江");
		taocan.findViewById(R.id.taocan_search_relativeLayoutId).performClick();
		waitRows(list, "[南岸区]南滨路江畔酒会", "[渝中区]两江夜游发布会");
		pickCity(c, R.id.taocan_city_relativeLayoutId, "成都");
		assertTrue(texts(taocan).contains("成都"));
		// 395 is the id the pick of 成都 stores, and the list then shows only that city's package.
		assertEquals(395, app().getTaocanCityId());
		waitRows(list, "[锦江区]锦江年会套餐");
		tap(list, 1);
		assertEquals(7, app().getTaocanId());
		follow(taocan, TaocanDetailActivity.class);
	}

	private static ActivityController<SearchListActivity> venueList() {
		Intent intent = new Intent(app(), SearchListActivity.class);
		// Empty activity, head-count and name extras, so the list starts with no filter besides
		// the city.
		intent.putExtra("activityString", "").putExtra("renshuString", "").putExtra("name", "");
		return Robolectric.buildActivity(SearchListActivity.class, intent).setup();
	}

	/** Picks in the picker the bar opens and confirms; the list re-queries on its return. */
	private static void narrow(ActivityController<SearchListActivity> c, int bar, Class<? extends Activity> type,
			String group, String choice) {
		c.get().findViewById(bar).performClick();
		Activity picker = follow(c.get(), type);
		c.pause().stop();
		if (picker instanceof AreaActivity) {
			// The area picker needs the areas of the current venue city in the app's map before
			// they can be picked.
			waitFor(() -> app().getMap().containsKey(app().getSiteCityId()));
		}
		pick(picker.getWindow().getDecorView(), group, choice);
		// The first Button in the picker is its confirm button; confirming finishes the picker.
		find(picker.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		c.restart().resume();
	}

	@Test
	public void venueSearchFormTakesCityTypeHeadCountAndKeywords() {
		ActivityController<SearchSiteActivity> c = Robolectric.buildActivity(SearchSiteActivity.class).setup();
		SearchSiteActivity form = c.get();
		pickCity(c, R.id.search_site_city_relativeLayoutId, "成都");
		form.findViewById(R.id.search_site_type_relativeLayoutId).performClick();
		HuodongTypeActivity type = follow(form, HuodongTypeActivity.class);
		tap((AbsListView) type.findViewById(R.id.huodong_type_gridViewId), "年会");
		assertTrue(type.isFinishing());
		assertTrue(texts(form), texts(form).contains("成都|活动类型|年会"));
		((EditText) form.findViewById(R.id.search_site_renshu_editTextId)).setText("100");
		((EditText) form.findViewById(R.id.search_site_keywords_editTextId)).setText("锦江");
		form.findViewById(R.id.search_site_search_buttonId).performClick();
		// The city picked on the form becomes the venue city on the app when searching, 395 for 成都
		// as in pickCity.
		assertEquals(395, app().getSiteCityId());
		SearchListActivity result = follow(form, SearchListActivity.class);
		waitRows((ListView) result.findViewById(R.id.search_list_mListViewId), "锦江春熙大酒店(锦江宴会厅)");
	}

	@Test
	public void venueListPagesNarrowsByAreaSortAndTypeAndOpensTheStore() {
		ActivityController<SearchListActivity> c = venueList();
		AbPullListView list = (AbPullListView) c.get().findViewById(R.id.search_list_mListViewId);
		// Pages of 10: the first load gives 10, load-more 20, and a refresh goes back to 10.
		waitFor(() -> adapter(list).getCount() == 10);
		list.getFooterView().performClick();
		waitFor(() -> adapter(list).getCount() == 20);
		// Brings the list back to its top before pulling, after the second page moved it down.
		list.scrollListBy(-10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pullDown(list);
		waitFor(() -> adapter(list).getCount() == 10);
		list.getFooterView().performClick();
		waitFor(() -> adapter(list).getCount() == 20);

		narrow(c, R.id.search_list_area_relativeLayoutId, AreaActivity.class, "区域", "江北区");
		waitRows(list, "江北嘴洲际酒店(洲际宴会厅)", "江北嘴洲际酒店(江景会议室)", "观音桥会议中心(1号报告厅)",
				"观音桥会议中心(2号培训室)", "观音桥会议中心(洽谈室)");
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "酒店", "五星级");
		waitRows(list, "江北嘴洲际酒店(洲际宴会厅)", "江北嘴洲际酒店(江景会议室)");
		// a new type choice replaces the earlier one
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "场馆/展厅", "会议中心");
		waitRows(list, "观音桥会议中心(1号报告厅)", "观音桥会议中心(2号培训室)", "观音桥会议中心(洽谈室)");
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "场馆/展厅", "培训机构/学校");
		waitFor(() -> adapter(list).isEmpty() && c.get().findViewById(R.id.search_list_noDataId).isShown());
		// Going back to the five-star hotel type gives the same two rows as the first time.
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "酒店", "五星级");
		waitRows(list, "江北嘴洲际酒店(洲际宴会厅)", "江北嘴洲际酒店(江景会议室)");
		narrow(c, R.id.search_list_paixu_relativeLayoutId, SortingActivity.class, "价格", "价格从低到高");
		// The price sort puts the meeting room before the banquet hall.
		waitRows(list, "江北嘴洲际酒店(江景会议室)", "江北嘴洲际酒店(洲际宴会厅)");

		tap(list, "江北嘴洲际酒店(江景会议室)");
		MerchantDetailActivity store = follow(c.get(), MerchantDetailActivity.class);
		// The store is opened with the tapped row's data map, whose id is "102" for this row.
		assertEquals("102", ((Map<?, ?>) store.getIntent().getSerializableExtra("data")).get("id"));
		waitFor(() -> texts(store).contains("江北嘴洲际酒店"));
	}

	@Test
	public void aChoiceAfterVisitingAStoreNarrowsToItsGroupAndAnEmptyAnswerSaysSo() {
		// Starts the venue list in city 383, which has three venues.
		app().setSiteCityId(383);
		ActivityController<SearchListActivity> c = venueList();
		ListView list = (ListView) c.get().findViewById(R.id.search_list_mListViewId);
		View noData = c.get().findViewById(R.id.search_list_noDataId);
		waitFor(() -> adapter(list).getCount() == 3);
		tap(list, "上城中式餐厅(宴会大厅)");
		// Tapping a row opens its store; the stop and restart stand for going there and coming
		// back, and the pause lets the returning query settle.
		c.pause().stop().restart().resume();
		Harness.pause(500);
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "休闲娱乐", "全部");
		// A type group without venues empties the list and shows the no-data view.
		waitFor(() -> adapter(list).isEmpty() && noData.isShown());
		narrow(c, R.id.search_list_type_relativeLayoutId, SiteTypeActivity.class, "餐厅/酒楼", "全部");
		waitRows(list, "上城中式餐厅(宴会大厅)");
		// When rows come back, the no-data view is hidden again.
		assertFalse(noData.isShown());
	}

	@Test
	public void numbersDropOnlyATrailingZeroFraction() {
		// A fraction of only zeros is dropped ("2.0" gives "2", "36000.00" gives "36000"), other
		// fractions stay, so "1.05" keeps both digits.
		assertEquals("2", StringUtils.getString("2.0"));
		assertEquals("36000", StringUtils.getString("36000.00"));
		assertEquals("1.05", StringUtils.getString("1.05"));
		assertEquals("800元/1.05天", StringUtils.getCountString("800", "元", 1.05, "天"));
	}

	@Test
	public void areaPickerWantsAChoiceAndAMissingPackageIsSaidSo() {
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class).setup().get();
		area.findViewById(R.id.area_queding_buttonId).performClick();
		// Confirming with nothing picked is refused with a toast and the picker stays open.
		assertEquals("请选择!", ShadowToast.getTextOfLatestToast());
		assertFalse(area.isFinishing());

		// No package has id 99, so the detail screen must say it found none.
		app().setTaocanId(99);
		TaocanDetailActivity detail = Robolectric.buildActivity(TaocanDetailActivity.class).setup().get();
		waitFor(() -> texts(detail).contains("没有查询到该套餐！"));
	}
}
