/*
 * Tests the home tab and the find-a-venue screen by clicking through real activities under
 * Robolectric: start() launches the app with the guide marked as seen and waits for the local
 * tables, find() opens FindMeetingPlaceActivity from the home tab, and the pick helpers open a
 * picker, choose a row or dates and hand the picker's result back to the opener. search() then
 * clicks the search button and returns the HashMap the results screen would receive, so tests
 * assert on the city, type, time and area values sent. All helpers share the application's
 * FinalDb, which tests query to wait for area rows or to check that rows are not rewritten.
 */
package com.landetra.taohuichang.meetingplace;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.main.activity.DemandActivity;
import com.landetra.taohuichang.main.activity.LaunchActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.merchant.BannrWebActivity;
import com.landetra.taohuichang.search.Control.SearchResultsActivity;
import com.landetra.taohuichang.search.Model.FeaturesModel;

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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

import standin.StandInServer;

/** The home tab and "find a venue": banners, calls, the city/type/time/area pickers, the search. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
	/**
	 * The application's own database, so waits on its tables see the rows the app saves.
	 */
	private final FinalDb db = ((ThcApplication) RuntimeEnvironment.getApplication()).getFinalDb();

	@Before
	public void setUp() {
		Harness.server();
		// The guide is marked as seen, so the launcher leads straight to MainActivity.
		new UserInfo(RuntimeEnvironment.getApplication()).setGuide(false);
	}

	@After
	public void tearDown() {
		// Runs after every test so server settings changed there do not carry over.
		StandInServer.reset();
	}

	private MainActivity start() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Lets the launcher's delayed work within 600 ms run before it is followed to its next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		MainActivity main = follow(launch, MainActivity.class);
		// FeaturesModel rows are the sign used here that the start has filled the local tables.
		waitFor(() -> !db.findAll(FeaturesModel.class).isEmpty());
		return main;
	}

	/**
	 * In the tests below page 0 is the home tab and page 1 the adviser tab; the fragment's view is
	 * returned, so lookups stay inside that tab.
	 */
	private static View tab(MainActivity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private FindMeetingPlaceActivity find(MainActivity main) {
		tab(main, 0).findViewById(R.id.iv_find).performClick();
		FindMeetingPlaceActivity find = follow(main, FindMeetingPlaceActivity.class);
		// The city label must first show the located city 重庆, then the pause lets that city's area
		// answer arrive before any picker is used.
		waitFor(() -> "重庆".equals(text(find, R.id.tv_city_nam)));
		Harness.pause(800); // the located city's hotpoi answers
		return find;
	}

	private static String toast() {
		// Texts of the latest toast's view, ending in "|" as the assertions expect.
		return texts(ShadowToast.getLatestToast().getView());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String bannerPage(View screen, Activity host, int position) {
		// The gallery is clicked only once the banner is visible; the position is passed as both
		// position and id, and the URL last loaded by the opened page's web view is returned.
		waitFor(() -> screen.findViewById(R.id.rl_bannr).getVisibility() == View.VISIBLE);
		((AdapterView<?>) screen.findViewById(R.id.newImageGallery)).performItemClick(null, position, position);
		WebView web = (WebView) follow(host, BannrWebActivity.class).findViewById(R.id.web_view);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The position of the row showing name; click true: taps the row's own view (the area lists). */
	private static int row(AdapterView<?> list, String name, boolean click) {
		// Each row is built fresh with getView and a null convertView, so it is not a view the
		// list shows; its texts must end with name followed by "|", so name has to be the row's
		// last text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).endsWith(name + "|")) {
				// A click on the row calls the row's own listener, as the area lists need;
				// otherwise the list's item click listener gets the row and its position.
				if (click) {
					row.performClick();
				} else {
					list.performItemClick(row, i, i);
				}
				return i;
			}
		}
		// fail throws, so the return of -1 is never reached and is there only for the compiler.
		fail(name + " not in " + list.getAdapter().getCount() + " rows");
		return -1;
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> picker) {
		// The picker is expected to be the activity that this click starts.
		from.findViewById(id).performClick();
		return follow(from, picker);
	}

	private static void back(Activity from, Activity picker) {
		// The picker must have called finish after the choice; its result code and intent are then
		// given to the opener as the result of the intent that started the picker.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void pickCity(Activity from, int id, String name) {
		SelectCityActivity city = open(from, id, SelectCityActivity.class);
		// Cities, like types, are chosen through the list's item click, unlike the area rows.
		row((ListView) city.findViewById(R.id.lv_city), name, false);
		back(from, city);
	}

	private static void pickType(Activity from, int id, String name) {
		SelectTypeActivity type = open(from, id, SelectTypeActivity.class);
		row((ListView) type.findViewById(R.id.lv_type), name, false);
		back(from, type);
	}

	private static void pickTime(Activity from, int id, Calendar begin, Calendar end) {
		// With cb_only cleared both dates count; DatePicker months, like Calendar.MONTH, start at
		// 0, so the Calendar fields pass straight through.
		SelectTimeActivity time = open(from, id, SelectTimeActivity.class);
		((CheckBox) time.findViewById(R.id.cb_only)).setChecked(false);
		((DatePicker) time.findViewById(R.id.dp_start)).updateDate(begin.get(Calendar.YEAR),
				begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		((DatePicker) time.findViewById(R.id.dp_end)).updateDate(end.get(Calendar.YEAR),
				end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		((RadioButton) time.findViewById(R.id.rb_start_morning)).setChecked(true);
		((RadioButton) time.findViewById(R.id.rb_end_afternoon)).setChecked(true);
		// The start was set to morning and the end to afternoon, which the screens show as 上午 and
		// 下午.
		time.findViewById(R.id.bt_sure).performClick();
		back(from, time);
	}

	private static Calendar inDays(int days) {
		// Calendar rolls over month and year ends, so inDays(4) near a month's end lands in the
		// next month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	private static String day(Calendar day) {
		// The yyyy-MM-dd form is the one the screens and the search data are expected to show.
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static void pickArea(Activity from, String... path) {
		SelectAreaActivity area = open(from, R.id.rl_area, SelectAreaActivity.class);
		// path[i] is matched in the i-th list, so a path has one to three levels, and each click
		// must fill the next list before it is searched.
		int[] lists = { R.id.listView, R.id.listView2, R.id.listView3 };
		for (int i = 0; i < path.length; i++) {
			row((ListView) area.findViewById(lists[i]), path[i], true);
		}
		back(from, area);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> search(Activity find) {
		find.findViewById(R.id.bt_search).performClick();
		// The started intent is only inspected, so the results screen never opens; its "data"
		// extra holds the search values as strings.
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(SearchResultsActivity.class.getName(), next.getComponent().getClassName());
		return (HashMap<String, String>) next.getSerializableExtra("data");
	}

	@Test
	public void aBannerOpensItsPageFromTheHomeTabAndTheFindScreen() {
		MainActivity main = start();
		// the home tab loops its three banners: position 4 is the second
		assertTrue(bannerPage(tab(main, 0), main, 4).endsWith("/page/ad/2"));
		FindMeetingPlaceActivity find = find(main);
		// On the find screen position 0 already opens ad 4, so its banners differ from the home
		// tab's.
		assertTrue(bannerPage(find.getWindow().getDecorView(), find, 0).endsWith("/page/ad/4"));
	}

	@Test
	public void theHotlineAndTheAdviserAreDialled() {
		MainActivity main = start();
		// Page 0's iv_call must dial the first number and page 1's btn_call the second;
		// ACTION_DIAL only opens the dialler with the number filled in.
		String[] numbers = { "tel:400-555-0100", "tel:400-000-0000" };
		int[] buttons = { R.id.iv_call, R.id.btn_call };
		for (int page = 0; page < 2; page++) {
			tab(main, page).findViewById(buttons[page]).performClick();
			Intent dial = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(numbers[page], dial.getDataString());
		}
	}

	@Test
	public void aVenueIsSearchedWithTheChosenCityTypeTimeAndArea() {
		FindMeetingPlaceActivity find = find(start());
		pickCity(find, R.id.rl_city, "成都");
		// The area picker is opened only after third-level 成都 rows exist.
		waitFor(() -> !db.findAllByWhere(ThirdlySpois.class, "cityNam=\"成都\"").isEmpty());
		pickType(find, R.id.rl_type, "发布会");
		Calendar begin = inDays(3), end = inDays(4);
		pickTime(find, R.id.rl_time, begin, end);
		pickArea(find, "地铁沿线", "地铁1号线", "锦江宾馆");
		assertTrue(texts(find), texts(find).contains("成都|活动类型|发布会|活动时间|" + day(begin) + " 上午 至 "
				+ day(end) + " 下午|区域位置|锦江宾馆|"));

		HashMap<String, String> data = search(find);
		// A third-level pick sends its poi 7612 with its area name and coordinates, leaving
		// districtId and distance empty; 成都 goes out as cityId 395 and 发布会 as venueUse 4.
		assertEquals("成都", data.get("cityNam"));
		assertEquals("395", data.get("cityId"));
		assertEquals("4", data.get("venueUse"));
		// The picked times go out as dates with FORENOON and AFTERNOON, matching the 上午 and 下午 on
		// screen.
		assertEquals(day(begin) + " FORENOON " + day(end) + " AFTERNOON", data.get("useBeginTime") + " "
				+ data.get("useBeginDayPart") + " " + data.get("useEndTime") + " " + data.get("useEndDayPart"));
		assertEquals("7612||", data.get("poi") + "|" + data.get("districtId") + "|" + data.get("distance"));
		assertEquals("锦江宾馆 30.646 104.071", data.get("areaName") + " " + data.get("lat") + " " + data.get("lng"));
	}

	@Test
	public void searchingWithoutATypeIsRefused() {
		FindMeetingPlaceActivity find = find(start());
		// No type has been picked, so the click only shows the toast and starts no activity.
		find.findViewById(R.id.bt_search).performClick();
		assertEquals("请选择活动类型|", toast());
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void aDistrictIsChosenAtTheSecondLevelAndSentAsDistrictId() {
		FindMeetingPlaceActivity find = find(start());
		pickType(find, R.id.rl_type, "年会");
		// The path stops at the second level, so the third list is never touched.
		pickArea(find, "行政区", "渝中区");
		HashMap<String, String> data = search(find);
		assertEquals("重庆|394|渝中区", data.get("cityNam") + "|" + data.get("cityId") + "|" + data.get("areaName"));
		// The district goes out as districtId 500103 with poi and distance empty, and useEndTime
		// is empty because no time was picked.
		assertEquals("|500103|", data.get("poi") + "|" + data.get("districtId") + "|" + data.get("distance"));
		assertEquals("", data.get("useEndTime"));
		// another city puts the area back to 不限
		pickCity(find, R.id.rl_city, "北京");
		data = search(find);
		assertEquals("北京|52|不限", data.get("cityNam") + "|" + data.get("cityId") + "|" + data.get("areaName"));
		// After 北京, city id 52, the area name is 不限 and poi, districtId, distance and lat are all
		// empty.
		assertEquals("|||", data.get("poi") + "|" + data.get("districtId") + "|" + data.get("distance") + "|" + data.get("lat"));
	}

	@Test
	public void noLaterFixReachesAPickedCityOrALeftScreen() {
		// This screen is set up on its own, left to receive its located city's answer and then
		// destroyed, so it stands for a screen the user has left.
		ActivityController<FindMeetingPlaceActivity> left = Robolectric.buildActivity(FindMeetingPlaceActivity.class).setup();
		Harness.pause(800); // the located city's hotpoi
		left.pause().stop().destroy();
		FindMeetingPlaceActivity find = find(start());
		pickType(find, R.id.rl_type, "年会");
		pickCity(find, R.id.rl_city, "北京");
		waitFor(() -> !db.findAllByWhere(SecondSpois.class, "cityNam=\"北京\"").isEmpty());
		// the next fix of each screen's minute scan
		left.get().mLocationClient.requestLocation();
		find.mLocationClient.requestLocation();
		// After both fixes 北京 must stay the search city and the label, and 北京's second-level rows
		// must still be there.
		Harness.pause(800);
		HashMap<String, String> data = search(find);
		assertEquals("北京|52|北京", data.get("cityNam") + "|" + data.get("cityId") + "|" + text(find, R.id.tv_city_nam));
		assertFalse(db.findAllByWhere(SecondSpois.class, "cityNam=\"北京\"").isEmpty());
	}

	@Test
	public void pickingTheLocatedCityAgainKeepsOneRowPerSubArea() {
		FindMeetingPlaceActivity find = find(start());
		// Rows for 重庆 are counted after its first load; picking the same city again and waiting
		// must leave the count unchanged.
		int before = db.findAllByWhere(ThirdlySpois.class, "cityNam=\"重庆\"").size();
		pickCity(find, R.id.rl_city, "重庆");
		Harness.pause(800);
		assertEquals(before, db.findAllByWhere(ThirdlySpois.class, "cityNam=\"重庆\"").size());
	}

	@Test
	public void anEndBeforeTheBeginIsRefused() {
		FindMeetingPlaceActivity find = find(start());
		SelectTimeActivity time = open(find, R.id.rl_time, SelectTimeActivity.class);
		((CheckBox) time.findViewById(R.id.cb_only)).setChecked(false);
		// Only the start date, five days ahead, is set; the end picker keeps its initial date,
		// which the test expects to count as earlier.
		Calendar begin = inDays(5);
		((DatePicker) time.findViewById(R.id.dp_start)).updateDate(begin.get(Calendar.YEAR),
				begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		time.findViewById(R.id.bt_sure).performClick();
		assertEquals("结束日期不能早于开始日期|", toast());
		// The picker stays open after the refusal, so no result is handed back.
		assertFalse(time.isFinishing());
	}

	@Test
	public void theDemandScreenShowsWhatThePickersReturn() {
		MainActivity main = start();
		tab(main, 0).findViewById(R.id.iv_demand).performClick();
		DemandActivity demand = follow(main, DemandActivity.class);
		// Runs the demand screen's pending main-looper work before its pickers are opened.
		shadowOf(Looper.getMainLooper()).idle();
		pickCity(demand, R.id.rl_city, "北京");
		pickType(demand, R.id.rl_type, "年会");
		Calendar begin = inDays(2), end = inDays(6);
		pickTime(demand, R.id.rl_time, begin, end);
		// Each picker's result must reach the matching label, with the time in the same 上午 至 下午
		// form the find screen shows.
		assertEquals("北京|年会|" + day(begin) + " 上午 至 " + day(end) + " 下午", text(demand, R.id.tv_city_nam) + "|"
				+ text(demand, R.id.tv_type_nam) + "|" + text(demand, R.id.tv_time_nam));
	}
}
