/*
 * Drives the older account and form screens in Robolectric against the StandInServer back end,
 * which is started before each test and reset after it. Each test builds an Activity, types into
 * its fields and clicks its views by id, then checks toasts, shown texts or the next started
 * Activity. Answers come back on other threads, so checks on server results go through waitFor,
 * while checks the screen makes by itself read the latest toast at once. Logins are made either
 * through LoginActivity or with Harness.loginAs, and they persist in UserInfo until reset.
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
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.main.activity.LaunchActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.model.CityModel;
import com.landetra.taohuichang.model.NewOrder;
import com.landetra.taohuichang.model.Order;
import com.umeng.fb.ConversationActivity;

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

import standin.StandInServer;

/** The older version's account and form screens: my page, register, find password, my demands, publish, about, old orders. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {
	/**
	 * Eleven digits ending in 9000; the logged-in page is expected to show a name carrying those
	 * last four digits.
	 */
	private static final String PHONE = "13900139000";

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		// Clears what a test put in the back end, such as members, demands and sent codes, so
		// tests do not see each other's data.
		StandInServer.reset();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) {
		// Polls until the newest toast has exactly this text, since the toast appears only after
		// the back end answers.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Robolectric's getNextStartedActivity takes the intent off the queue, so each call sees only
	 * the start caused by its own click.
	 */
	private static void opens(Activity from, int id, Class<?> next) {
		click(from, id);
		assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPageShowsTheCurrentLoginItsRowsAndLogsOut() {
		StandInServer.addMember(PHONE, Utils.MD5("secret1"));
		// The controller is kept so the page can be paused and resumed later; the page shows a new
		// or ended login only after that.
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity my = c.get();
		assertTrue(texts(my).contains("登录|注册|我的收藏|"));
		opens(my, R.id.my_regist_buttonId, RegistActivity.class);
		opens(my, R.id.my_shoucang_relativeLayoutId, MyCollectionActivity.class);
		opens(my, R.id.my_guanyu_relativeLayoutId, AboutUsActivity.class);
		// While logged out, the orders and red-packet rows lead to LoginActivity instead of their
		// own screens.
		opens(my, R.id.my_dingdan_relativeLayoutId, LoginActivity.class);
		opens(my, R.id.my_hongbao_relativeLayoutId, LoginActivity.class);
		click(my, R.id.my_login_buttonId);
		login(follow(my, LoginActivity.class), PHONE, "secret1");
		// Pause then resume, so the page shows the login that just finished.
		c.pause().resume();
		assertTrue(texts(my).contains("设置|用户9000|普通会员|红包余额：|0.00|我的收藏|"));
		assertTrue(texts(my).endsWith("退出登录|"));
		opens(my, R.id.my_dingdan_relativeLayoutId, MyNewOrderActivity.class);
		click(my, R.id.my_hongbao_relativeLayoutId);
		assertTrue(texts(follow(my, MyHongBaoActivity.class)).contains("可用红包余额（元）|0.00|"));

		click(my, R.id.my_exit_buttonId);
		// The exit button clears the login in UserInfo right away, with no server round trip to
		// wait for.
		assertFalse(new UserInfo(app()).isLogin());
		c.pause().resume();
		assertTrue(texts(my).contains("登录|注册|我的收藏|"));
		assertFalse(texts(my).contains("用户9000"));
	}

	/**
	 * Checks the code button's gate: with the seven-digit "1390013" it is not clickable, with a
	 * full number it is. After the click the test waits until the button text is digits only (a
	 * countdown) and expects it to be unclickable again.
	 */
	private static void sendCode(Activity a, int phoneId, int buttonId, String phone) {
		View button = a.findViewById(buttonId);
		type(a, phoneId, "1390013");
		assertFalse(button.isClickable());
		type(a, phoneId, phone);
		assertTrue(button.isClickable());
		button.performClick();
		waitFor(() -> ((TextView) button).getText().toString().matches("\\d+"));
		assertFalse(button.isClickable());
	}

	private static String wrongCode(String phone) {
		// Returns a six-digit code sure to differ from the one last sent: "111111" if the back end
		// sent "000000", otherwise "000000".
		return "000000".equals(StandInServer.lastSmsCode(phone)) ? "111111" : "000000";
	}

	private static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_login);
		// A successful login finishes LoginActivity, which is what this waits for before checking
		// UserInfo.
		waitFor(() -> login.isFinishing());
		assertTrue(new UserInfo(app()).isLogin());
	}

	@Test
	public void registerSendsTheCodeAndMakesAMemberTheCurrentLoginKnows() {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		sendCode(reg, R.id.regist_username_editTextId, R.id.regist_yanzheng_buttonId, PHONE);
		waitToast("验证码已发送,注意查收!");
		// A wrong code first, so the refusal toast is seen before the real code from
		// StandInServer.lastSmsCode is used.
		type(reg, R.id.regist_yanzheng_editTextId, wrongCode(PHONE));
		type(reg, R.id.regist_password_editTextId, "secret1");
		click(reg, R.id.regist_regist_buttonId);
		waitToast("验证码错误");
		type(reg, R.id.regist_yanzheng_editTextId, StandInServer.lastSmsCode(PHONE));
		click(reg, R.id.regist_regist_buttonId);
		waitToast("注册成功！");
		assertTrue(reg.isFinishing());
		// Logging in with the new password proves the registered member exists in the back end.
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "secret1");

		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(again, R.id.regist_username_editTextId, PHONE);
		// A second register for the same, now registered number makes the code request fail with
		// the generic failure toast.
		click(again, R.id.regist_yanzheng_buttonId);
		waitToast("请求失败,请稍后重试！");
	}

	@Test
	public void theAgreementBoxGatesRegisterAndTheAgreementOpens() {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View button = reg.findViewById(R.id.regist_regist_buttonId);
		// The agreement box starts ticked: the register button is clickable, one click on the box
		// disables it and a second enables it again.
		assertTrue(button.isClickable());
		click(reg, R.id.regist_xieyi_checkBoxId);
		assertFalse(button.isClickable());
		click(reg, R.id.regist_xieyi_checkBoxId);
		assertTrue(button.isClickable());
		click(reg, R.id.regist_user_use_relativeLayoutId);
		UserXieyiActivity xieyi = follow(reg, UserXieyiActivity.class);
		assertEquals("file:///android_asset/regist_xieyi.html",
				shadowOf((WebView) xieyi.findViewById(R.id.xieyi_webViewId)).getLastLoadedUrl());
		opens(reg, R.id.regist_login_imageViewId, LoginActivity.class);
	}

	@Test
	public void findPasswordRefusesAMismatchThenResetsThePassword() {
		StandInServer.addMember(PHONE, Utils.MD5("secret1"));
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		sendCode(find, R.id.find_password_username_editTextId, R.id.find_password_yanzheng_buttonId, PHONE);
		waitToast("验证码已发送,注意查收!");
		type(find, R.id.find_password_yanzheng_editTextId, wrongCode(PHONE));
		type(find, R.id.find_password_password_editTextId, "newpass1");
		type(find, R.id.find_password_second_password_editTextId, "newpass2");
		click(find, R.id.find_password_commit_buttonId);
		// Read without waiting: the mismatch of the two passwords is refused on the screen before
		// any request is sent.
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_password_second_password_editTextId, "newpass1");
		click(find, R.id.find_password_commit_buttonId);
		waitToast("验证码错误");
		type(find, R.id.find_password_yanzheng_editTextId, StandInServer.lastSmsCode(PHONE));
		click(find, R.id.find_password_commit_buttonId);
		waitToast("密码修改成功！");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "newpass1");
	}

	private static void demand(String phone) {
		// Posts a demand straight to the gateway with city 394, 50 heads and the given phone,
		// bypassing the form.
		String url = app().getString(R.string.address_ip_test) + "/gateway/demandcreatenew?meetingDemand.city=394"
				+ "&meetingDemand.headCount=50&meetingDemand.linkman=x&meetingDemand.phoneMob=" + phone;
		// The answer text carries escaped quotes, so the match is on success\":true with the
		// backslash.
		assertTrue(HttpUtils.getJsonContent(url).contains("success\\\":true"));
	}

	private static void pull(AbPullListView list) {
		// One drag from y 10 to y 600 (590 px) over 20 ms of event time, down, move and up, which
		// the pull list takes as a pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void myDemandsListTenAPageRefreshLoadMoreAndOpenTheStore() {
		Harness.loginAs(PHONE, "secret1");
		MyNewOrderActivity none = Robolectric.buildActivity(MyNewOrderActivity.class).setup().get();
		// With no demands yet the list shows its empty view.
		waitFor(() -> none.findViewById(R.id.new_order_noDataId).getVisibility() == View.VISIBLE);
		for (int i = 0; i < 4; i++) {
			demand(PHONE);
		}
		// A demand under another phone; it must not count among this member's rows.
		demand("13700137000");
		MyNewOrderActivity mine = Robolectric.buildActivity(MyNewOrderActivity.class).setup().get();
		AbPullListView list = (AbPullListView) mine.findViewById(R.id.new_order_mListViewId);
		// The adapter is not unwrapped here, so these are raw adapter counts with any header and
		// footer rows; the footer click loads a page more (12 to 14) and the pull refresh goes
		// back to 12.
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.getFooterView().performClick();
		waitFor(() -> list.getAdapter().getCount() == 14);
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 12);

		shadowOf(list).performItemClick(1);
		MerchantDetailActivity store = follow(mine, MerchantDetailActivity.class);
		String name = ((NewOrder) list.getAdapter().getItem(1)).getName();
		// Store names have the form "name(hall)"; only the part before '(' is looked for on the
		// store page, and a name without '(' would throw here.
		waitFor(() -> texts(store).contains(name.substring(0, name.indexOf('('))));
	}

	@Test
	public void publishADemandWithThePickersAndSeeItInTheCurrentInquiryList() {
		// Launching LaunchActivity makes the app save its city list into the FinalDb; the city
		// picker reads from there, so the test waits for NormalCity rows.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		FinalDb db = ((ThcApplication) app()).getFinalDb();
		waitFor(() -> !db.findAll(NormalCity.class).isEmpty());
		Harness.loginAs(PHONE, "secret1");

		FanganActivity form = Robolectric.buildActivity(FanganActivity.class).setup().get();
		click(form, R.id.fangan_city_relativeLayoutId);
		CityActivity city = follow(form, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.city_listViewId);
		int i = 0;
		// Scans the city adapter for the row named 成都; if it were missing, the index would run
		// past the end and the lookup would throw.
		while (!((CityModel) cities.getAdapter().getItem(i)).getName().equals("成都")) {
			i++;
		}
		shadowOf(cities).performItemClick(i);
		// The pick is handed back to the form through the main looper, so it has to run before the
		// form's texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		click(form, R.id.fangan_type_relativeLayoutId);
		HuodongTypeActivity type = follow(form, HuodongTypeActivity.class);
		shadowOf((GridView) type.findViewById(R.id.huodong_type_gridViewId)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(form).contains("活动城市|成都|活动类型|年会|"));

		click(form, R.id.fangan_commit_buttonId);
		// Commit without a head count is refused on the screen first.
		assertEquals("请输入活动人数！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.fangan_renshu_editTextId, "80");
		type(form, R.id.fangan_yusuan_editTextId, "20000");
		type(form, R.id.fangan_lianxi_editTextId, "张三");
		// Ten digits, one short, to get the wrong-phone toast.
		type(form, R.id.fangan_phone_editTextId, "1390013900");
		click(form, R.id.fangan_commit_buttonId);
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.fangan_phone_editTextId, PHONE);
		click(form, R.id.fangan_commit_buttonId);
		// peekNextStartedActivity leaves the intent in place, so follow can still take it once the
		// server has answered.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertTrue(texts(follow(form, CommitSuccessActivity.class)).contains("需求提交成功！"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_inquiry);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Page 2 of the main pager is the inquiry tab's fragment; its view must come to list the
		// published 成都 annual-meeting demand.
		View inquiries = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
		waitFor(() -> texts(inquiries).matches(".*成都.*年会.*"));
	}

	@Test
	public void aboutShowsTheVersionIntroductionAndFeedback() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(texts(about).matches(".*THC1.0.*当前版本号：1.0.*"));
		click(about, R.id.about_jieshao_relativeLayoutId);
		IntroductionActivity intro = follow(about, IntroductionActivity.class);
		assertEquals("file:///android_asset/about.html",
				shadowOf((WebView) intro.findViewById(R.id.introduction_webViewId)).getLastLoadedUrl());
		click(about, R.id.about_update_relativeLayoutId);
		// The update check answers with a toast at once, with no wait needed.
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
		click(about, R.id.about_fankui_relativeLayoutId);
		FanKuiActivity fankui = follow(about, FanKuiActivity.class);
		// The feedback screen goes straight on to the feedback library's ConversationActivity.
		assertEquals(ConversationActivity.class.getName(), shadowOf(fankui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldOrdersRefreshLoadMoreAndOpenTheDetail() {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		AbPullListView list = (AbPullListView) orders.findViewById(R.id.my_order_mListViewId);
		// Checked without waiting: the first 8 entries are in the adapter as soon as setup
		// returns, then a refresh gives 9 and load-more 10.
		assertEquals(8, list.getAdapter().getCount());
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 9);
		list.getFooterView().performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("李四", ((Order) list.getAdapter().getItem(8)).getName());
		shadowOf(list).performItemClick(1);
		follow(orders, MyOrderDetailActivity.class);
	}

	@Test
	public void theShellsShow() {
		// These three screens are only checked to open and show their titles.
		assertTrue(texts(Robolectric.buildActivity(MyCollectionActivity.class).setup().get()).contains("我的收藏"));
		assertTrue(texts(Robolectric.buildActivity(BaoliaoActivity.class).setup().get()).contains("报料"));
		assertTrue(texts(Robolectric.buildActivity(YuYueActivity.class).setup().get()).contains("预约"));
	}
}
