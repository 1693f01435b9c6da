/*
 * Drives the app's start-up under Robolectric: each test builds LaunchActivity or MainActivity,
 * lets the main looper run, and checks which screen follows, what the pager tabs show, which local
 * tables the start fills and whether an update dialog is offered. Harness.server() runs before
 * each test and StandInServer.reset() after it, so server settings one test changes, such as the
 * latest version, are reset before the next. The guide flag in UserInfo decides whether the
 * launcher leads to the guide or straight to MainActivity.
 */
package com.landetra.taohuichang.main;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.main.activity.GuideActivity;
import com.landetra.taohuichang.main.activity.LaunchActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.meetingplace.typeutils.TypeUser;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FacilitysModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The start: launcher, guide, the four tabs, the local tables, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so settings made with calls such as
		// setLatestVersion are reset before the next test.
		StandInServer.reset();
	}

	private LaunchActivity launch() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Advances the main looper clock by 600 ms so work the launcher posts with a delay inside
		// that window runs before the caller follows it to the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return launch;
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToMain() {
		// On a first run the launcher must open GuideActivity, and the guide flag read back from
		// UserInfo must still be false.
		GuideActivity guide = follow(launch(), GuideActivity.class);
		assertFalse(new UserInfo(guide).isGuide());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Page 2 is the third and last guide page; idling lets the pager lay out its children
		// after the jump.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View sure = null;
		// The pager holds several page views as children, each with its own tv_sure, so the
		// visible one is taken as the last page's button; if none is visible, sure stays null and
		// the click below fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View candidate = pager.getChildAt(i).findViewById(R.id.tv_sure);
			if (candidate.getVisibility() == View.VISIBLE) {
				sure = candidate;
			}
		}
		sure.performClick();
		follow(guide, MainActivity.class);
	}

	@Test
	public void laterRunsGoStraightToMainWithItsFourTabs() {
		// setGuide(false) records the guide as already seen, so the launcher skips it.
		new UserInfo(RuntimeEnvironment.getApplication()).setGuide(false);
		MainActivity main = follow(launch(), MainActivity.class);
		final View banner = main.findViewById(R.id.rl_bannr);
		// The test waits until the home banner is shown, so the tab has loaded before its texts
		// are read.
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.mainRadioGallery)).getChildCount());
		// texts joins the screen's texts with "|", so the four tab labels must appear next to each
		// other in this order.
		assertTrue(texts(main).contains("首页|顾问|询价单|我的"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The buttons are clicked from the second tab round to the first, so each one selects page
		// (i + 1) % 4: rb_consultant gives page 1, rb_mine page 3, and rb_main, at i = 3, wraps to
		// page 0.
		int[] tabs = { R.id.rb_consultant, R.id.rb_inquiry, R.id.rb_mine, R.id.rb_main };
		String[] shown = { "联系顾问", "我的询价单", "请点击登录", "找会场" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			int page = (i + 1) % 4;
			assertEquals(page, pager.getCurrentItem());
			// The selected page's fragment is taken from the adapter, and its view must contain
			// the text expected for that tab; texts is passed as the failure message.
			View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
			assertTrue(texts(tab), texts(tab).contains(shown[i]));
		}
	}

	@Test
	public void theStartFillsTheLocalTables() {
		launch();
		final FinalDb db = ((ThcApplication) RuntimeEnvironment.getApplication()).getFinalDb();
		// A non-empty FeaturesModel table is the condition waited for before every other table is
		// checked.
		waitFor(() -> !db.findAll(FeaturesModel.class).isEmpty());
		// The default city 重庆 must resolve to city id "394" from the filled city tables.
		assertEquals("394", UtilFinalDbHelper.FindCityId(db, "重庆"));
		for (Class<?> table : new Class<?>[] { HotCity.class, NormalCity.class, FirstSpois.class,
				SecondSpois.class, ThirdlySpois.class, TypeUser.class, PlaceModel.class, AssortsModel.class,
				FacilitysModel.class }) {
			// The simple class name is the failure message, so a failing assertion names the empty
			// table.
			assertFalse(table.getSimpleName(), db.findAll(table).isEmpty());
		}
		// The second-level areas for 重庆 must include rows whose parentCode is BUSINESS.
		assertFalse(db.findAllByWhere(SecondSpois.class, "cityNam=\"重庆\" AND parentCode=\"BUSINESS\"").isEmpty());
	}

	@Test
	public void aFailedFixLoadsTheDefaultCityAndNoLaterFixRewritesTheTables() {
		// fixFound is static, so setting it false makes location requests in this test fail; the
		// finally block restores it so later tests get a fix again.
		com.baidu.location.LocationClient.fixFound = false;
		try {
			LaunchActivity launch = launch();
			final FinalDb db = ((ThcApplication) RuntimeEnvironment.getApplication()).getFinalDb();
			waitFor(() -> !db.findAll(FeaturesModel.class).isEmpty());
			// Without a fix, the type table is still filled for the default city 重庆.
			assertFalse(db.findAllByWhere(TypeUser.class, "cityNam=\"重庆\"").isEmpty());
			// areas the find screen keeps for a city picked there
			FirstSpois picked = new FirstSpois();
			picked.setName("行政区");
			picked.setCityNam("成都");
			// One first-level 成都 row is saved, as the find screen does after a city is picked
			// there.
			UtilFinalDbHelper.saveFirstData(db, picked, "成都", "行政区");
			// This second request stands for a later fix; after 800 ms there must still be exactly
			// one 成都 row, so the fix neither rewrote nor duplicated the tables.
			launch.mLocationClient.requestLocation();
			Harness.pause(800);
			assertEquals(1, db.findAllByWhere(FirstSpois.class, "cityNam=\"成都\"").size());
		} finally {
			com.baidu.location.LocationClient.fixFound = true;
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndItsDownloadKeepsTheSignatureCheck() {
		// At the server's default version no update dialog may appear within one second.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.pause(1000);
		assertNull("no update offered at the same version", ShadowDialog.getLatestDialog());

		// With the latest version raised to 2, a second MainActivity must offer the update in an
		// InfoDialog whose text contains 建议更新.
		StandInServer.setLatestVersion(2);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("建议更新"));
		// mDownFile is static and cleared first, so the wait below only passes for a file that
		// this click downloads.
		TaskDownLoadApk.mDownFile = null;
		dialog.findViewById(R.id.bt_info_ok).performClick();
		// downloaded from the stand-in, then deleted: it is not this app's signed APK
		waitFor(() -> TaskDownLoadApk.mDownFile != null && !TaskDownLoadApk.mDownFile.exists()
				&& !TaskDownLoadApk.mIsTasking);
		// No activity, such as an installer, may have been started after the file was removed.
		assertNull("nothing is installed", shadowOf(main).getNextStartedActivity());
	}
}
