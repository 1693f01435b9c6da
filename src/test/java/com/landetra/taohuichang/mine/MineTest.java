/*
 * Exercises the Mine tab of MainActivity and the screens it opens: member info, favourites,
 * settings with cache and update, wallet and withdrawal, pay password, and the server-loaded web
 * pages. One MainActivity per test is built lazily by main(), and open() taps an entry on it and
 * follows the activity it starts. Server state is seeded by posting the same form calls the app
 * makes (call(), favourite()) and read back the same way (storedPayPassword()), so tests can check
 * what the server stored. member holds the id returned by Harness.loginAs and must be set before
 * favourite() or storedPayPassword() runs. Toasts are read through toast(), which handles both
 * plain and custom-view toasts.
 */
package com.landetra.taohuichang.mine;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.main.activity.MainActivity;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.mine.activity.*;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;
import com.umeng.fb.ConversationActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;

import standin.StandInServer;

/** The Mine tab: user info, favourites, settings and update, wallet, withdrawal, pay password, agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Used as the login name and, per the assertions, shown as both the member's name and number.
	 */
	private static final String PHONE = "13900139000";
	private ActivityController<MainActivity> main;
	/**
	 * Member id from loginAs; favourite() and storedPayPassword() send it, so tests set it before
	 * calling them.
	 */
	private long member;

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** Main with its Mine tab shown. */
	private MainActivity main() {
		// Built once per test and reused, so later taps and follow() calls all work on the same
		// activity; idling the looper lets the tab switch finish.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			main.get().findViewById(R.id.rb_mine).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main.get();
	}

	private <T extends Activity> T open(int entry, Class<T> next) {
		main().findViewById(entry).performClick();
		return follow(main.get(), next);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns "" when no toast was shown; a toast made from a custom view has no plain text, so
	 * the texts of its view are used instead.
	 */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		String s = t == null ? "" : ShadowToast.getTextOfLatestToast();
		return s != null ? s : texts(t.getView());
	}

	private static void click(Activity a, int id, String toast) {
		// Clears earlier toasts so a message from a previous step cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> toast().contains(toast));
	}

	/** A call to the stand-in as the app makes it (form parameters). */
	private static JSONObject call(String method, String... params) throws Exception {
		// Parameters come in name, value pairs; e.g. ("userId", "7") gives "version=1.0&userId=7".
		// Values are sent as given, without URL encoding.
		String form = "version=1.0";
		for (int i = 0; i < params.length; i += 2) {
			form += "&" + params[i] + "=" + params[i + 1];
		}
		// The base address is the app's address_ip_test string, so these calls reach the same
		// server as the app.
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.address_ip_test) + "/uapi?method=taohuichang." + method);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes());
		return new JSONObject(read(c.getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), "UTF-8");
	}

	/**
	 * Adds a favourite of the given type ("STORE" or "PRODUCT") for member; any code other than 0
	 * fails the test at once.
	 */
	private void favourite(String type, long id) throws Exception {
		assertEquals(0, call("member.favoritecreate", "memberFavoriteInfoDTO.memberId", "" + member,
				"memberFavoriteInfoDTO.businessId", "" + id, "memberFavoriteInfoDTO.type", type).getInt("code"));
	}

	/**
	 * Reads the stored pay password from the account info; tests compare it with Utils.MD5 of the
	 * expected digits.
	 */
	private String storedPayPassword() throws Exception {
		return call("member.account.info", "userId", "" + member).getJSONObject("data").getJSONObject("account").getString("password");
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void mineTabAsksForALoginThenShowsTheMemberAndOpensItsScreens() {
		assertEquals("请点击登录", text(main(), R.id.tv_user_info));
		open(R.id.layout_info, LoginActivity.class);
		// Each of these needs a login: the tab shows "请先登录" and starts nothing, while settings and
		// feedback below open without one.
		for (int entry : new int[] { R.id.layout_order, R.id.layout_wallet, R.id.layout_collect }) {
			ShadowToast.reset();
			main().findViewById(entry).performClick();
			assertEquals("请先登录|", toast());
			assertNull(shadowOf(main.get()).getNextStartedActivity());
		}
		open(R.id.iv_setting, SettingActivity.class);
		open(R.id.layout_feedback, ConversationActivity.class);

		Harness.loginAs(PHONE, "secret1");
		// Pausing and resuming makes the tab read the now logged-in user again.
		main.pause().resume();
		assertEquals(PHONE + "\n" + PHONE, text(main(), R.id.tv_user_info));
		String info = texts(open(R.id.layout_info, UserInfoActivity.class));
		assertTrue(info, info.contains("姓名|" + PHONE + "|手机号码|" + PHONE + "|"));
		open(R.id.layout_order, MyOrderActivity.class);
		open(R.id.layout_wallet, WalletActivity.class);
		open(R.id.layout_collect, CollectActivity.class);
	}

	@Test
	public void favouritesListStoresOpensOneAndDeletesSeveral() throws Exception {
		member = Harness.loginAs(PHONE, "secret1");
		for (long id = 101; id <= 103; id++) {
			favourite("STORE", id);
		}
		CollectActivity collect = open(R.id.layout_collect, CollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		waitFor(() -> list.getAdapter().getCount() == 3);
		String first = texts(row(list, 0));
		assertTrue(first, first.startsWith("观音桥会议中心|") && first.contains("共有3块场地 >"));
		// tv_right enters delete mode; rows 0 and 2 are marked and btn_delete removes both,
		// leaving the middle row, which the last step opens as 江北嘴洲际酒店.
		collect.findViewById(R.id.tv_right).performClick();
		row(list, 0).findViewById(R.id.layout_delete).performClick();
		row(list, 2).findViewById(R.id.layout_delete).performClick();
		collect.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);

		row(list, 0).performClick();
		MerchantDetailActivity store = follow(collect, MerchantDetailActivity.class);
		waitFor(() -> text(store, R.id.tv_merch_name).equals("江北嘴洲际酒店"));
	}

	/** A pull to refresh, and the list laid out again (moved by the pull) before the answer lands. */
	private static void refreshMovingTheList(View page, ListView list, int rows) {
		((AbPullToRefreshView) page.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		// Shifts the list down one pixel so it is laid out again while the request is in flight;
		// the wait then checks that the answer still fills the list with the expected count.
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void myCollectPagesStoresAndRoomsAndOpensAStore() throws Exception {
		member = Harness.loginAs(PHONE, "secret1");
		// Twelve stores: the first page holds 10, and a footer load brings the last two, so row 11
		// is the first favourite added, store 101 (渝都国际大酒店).
		for (long id = 101; id <= 112; id++) {
			favourite("STORE", id);
		}
		favourite("PRODUCT", 10202);
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
		View stores = pages.getItem(0).getView();
		ListView storeList = (ListView) stores.findViewById(R.id.list_view);
		waitFor(() -> storeList.getAdapter().getCount() == 10);
		refreshMovingTheList(stores, storeList, 10);
		((AbPullToRefreshView) stores.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitFor(() -> storeList.getAdapter().getCount() == 12);
		View last = row(storeList, 11);
		assertTrue(texts(last), texts(last).startsWith("渝都国际大酒店|渝中区 | 星级酒店 | 3块场地|"));
		last.performClick();
		MerchantDetailActivity store = follow(a, MerchantDetailActivity.class);
		waitFor(() -> text(store, R.id.tv_merch_name).equals("渝都国际大酒店"));

		// The second tab holds the one room favourite, 10202.
		a.findViewById(R.id.rb_tab_1).performClick();
		View rooms = pages.getItem(1).getView();
		ListView roomList = (ListView) rooms.findViewById(R.id.list_view);
		waitFor(() -> roomList.getAdapter().getCount() == 1);
		refreshMovingTheList(rooms, roomList, 1);
		View room = row(roomList, 0);
		assertTrue(texts(room), texts(room).startsWith("江景会议室|江北嘴洲际酒店|面积"));
	}

	@Test
	public void settingsShowTheVersionClearTheCacheCheckForAnUpdateAndOpenAbout() throws Exception {
		// A 3,000,000-byte file under the cache's volley/img path gives the settings page a known
		// size, shown as "3MB"; clearing then shows "0KB" and deletes the file, and a second clear
		// reports nothing cached.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley/img");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3000000]);
		}
		SettingActivity s = open(R.id.iv_setting, SettingActivity.class);
		assertEquals("V1.0", text(s, R.id.tv_version_no));
		assertEquals("3MB", text(s, R.id.tv_cache));
		click(s, R.id.layout_clear_cache, "缓存已清理");
		assertEquals("0KB", text(s, R.id.tv_cache));
		assertFalse(cached.exists());
		click(s, R.id.layout_clear_cache, "当前无缓存");

		// With the server's latest version unchanged the check reports the app is current;
		// setLatestVersion(2) then makes it offer an update in an InfoDialog.
		click(s, R.id.layout_update, "当前已是最新版本");

		StandInServer.setLatestVersion(2);
		s.findViewById(R.id.layout_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("建议更新"));
		// mDownFile is reset so the wait below sees the file of this download; the download ends
		// with that file gone and no task running, and since the archive is not signed like the
		// app nothing is installed.
		TaskDownLoadApk.mDownFile = null;
		dialog.findViewById(R.id.bt_info_ok).performClick();
		waitFor(() -> TaskDownLoadApk.mDownFile != null && !TaskDownLoadApk.mDownFile.exists() && !TaskDownLoadApk.mIsTasking);
		assertNull("not this app's signed APK: not installed", shadowOf(s).getNextStartedActivity());

		s.findViewById(R.id.layout_about).performClick();
		AboutActivity aboutScreen = follow(s, AboutActivity.class);
		String about = texts(aboutScreen);
		assertTrue(about, about.contains(s.getString(R.string.app_name) + "|V1.0|关于我们|"));
		aboutScreen.findViewById(R.id.layout_about_us).performClick();
		WebIntroduceActivity us = follow(aboutScreen, WebIntroduceActivity.class);
		assertTrue(texts(us).contains("关于我们"));
		// The about-us entry loads aboutUS.html into the web view.
		assertTrue(shadowOf((WebView) us.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/aboutUS.html"));
	}

	@Test
	public void anUpdateSignedLikeTheAppIsDownloadedIntoItsOwnFolderAndOpenedForInstall() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo update = new PackageInfo();
		update.packageName = app.getPackageName();
		// The installed package and the downloaded archive get the same signature, the case in
		// which the downloaded APK is opened for install.
		update.signatures = pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		// The download lands in the app's private "taohuichang" folder as taohuichang.apk, the
		// path the archive info is registered for.
		File apk = new File(app.getDir("taohuichang", Context.MODE_PRIVATE), "taohuichang.apk");
		pm.setPackageArchiveInfo(apk.getPath(), update);
		StandInServer.setLatestVersion(2);
		SettingActivity s = open(R.id.iv_setting, SettingActivity.class);
		s.findViewById(R.id.layout_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_info_ok).performClick();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The server sends the file without a length, so the size check shows the whole body was
		// written; the progress notification must be gone afterwards.
		assertTrue("the whole download (sent without a length)", apk.length() > 8000);
		assertEquals("the progress notice ends with it", 0, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void walletShowsTheBalanceWithdrawsToAlipayAndListsTheMovements() {
		Harness.loginAs(PHONE, "secret1");
		WalletActivity wallet = open(R.id.layout_wallet, WalletActivity.class);
		// A new member starts with a balance of 500.00.
		waitFor(() -> text(wallet, R.id.tv_balance).equals("￥500.00"));
		wallet.findViewById(R.id.layout_cash).performClick();
		WithdrawCashActivity cash = follow(wallet, WithdrawCashActivity.class);
		waitFor(() -> text(cash, R.id.tv_balance).equals("￥500.00"));
		type(cash, R.id.et_alipay_name, "张三");
		type(cash, R.id.et_alipay_account, "zs@example.com");
		// "." is not an amount and 600 exceeds the 500.00 balance; 120 succeeds and the balance
		// drops to 500 − 120 = 380.00.
		type(cash, R.id.et_cash_money, ".");
		click(cash, R.id.btn_cash, "请输入提现金额");
		type(cash, R.id.et_cash_money, "600");
		click(cash, R.id.btn_cash, "提现金额超过可用余额");
		type(cash, R.id.et_cash_money, "120");
		click(cash, R.id.btn_cash, "申请成功");
		waitFor(() -> text(cash, R.id.tv_balance).equals("￥380.00"));

		wallet.findViewById(R.id.layout_bill).performClick();
		BillDetailActivity bills = follow(wallet, BillDetailActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.lv_bill);
		// Newest first: the 120.00 withdrawal, then the 500.00 welcome credit.
		waitFor(() -> list.getAdapter().getCount() == 2);
		String withdrawal = texts(row(list, 0));
		assertTrue(withdrawal, withdrawal.startsWith("提现|-120.00|") && withdrawal.endsWith("|余额 ￥380.00|提现到支付宝 zs@example.com|"));
		assertTrue(texts(row(list, 1)).startsWith("新会员礼金|500.00|"));
	}

	private static <T extends Activity> T next(Activity from, Class<T> next) {
		// Waits for the start first, since these steps start the next screen only after a server
		// answer.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, next);
	}

	/** The SMS code (a wrong one refused), then the new pay password twice. */
	private ForgetPayPwdFinishActivity smsSteps(ForgetPayPwdActivity phone, String title, String password) {
		phone.findViewById(R.id.btn_check).performClick();
		ForgetPayPwdCheckActivity check = next(phone, ForgetPayPwdCheckActivity.class);
		String code = StandInServer.lastSmsCode(PHONE);
		// Picks a wrong code that cannot equal the real one: "000000", or "111111" when the real
		// code is "000000".
		type(check, R.id.et_identify, "000000".equals(code) ? "111111" : "000000");
		click(check, R.id.btn_check, "验证码错误");
		type(check, R.id.et_identify, code);
		check.findViewById(R.id.btn_check).performClick();
		ForgetPayPwdFinishActivity finish = next(check, ForgetPayPwdFinishActivity.class);
		assertTrue(texts(finish).contains(title));
		type(finish, R.id.et_new_pay_pwd, password);
		type(finish, R.id.et_new_pay_pwd_again, password);
		return finish;
	}

	private static <T extends Activity> T payPassword(WalletActivity wallet, Class<T> next) {
		// Waits for the account answer before tapping, since per these tests the entry opens
		// ForgetPayPwdActivity while no password is set and PayPwdSettingActivity once one is.
		waitFor(() -> text(wallet, R.id.tv_balance).length() > 0);
		wallet.findViewById(R.id.layout_set_pwd).performClick();
		return follow(wallet, next);
	}

	@Test
	public void thePayPasswordIsSetBySmsChangedWithTheOldOneAndResetWhenForgotten() throws Exception {
		member = Harness.loginAs(PHONE, "secret1");
		WalletActivity wallet = open(R.id.layout_wallet, WalletActivity.class);
		// No pay password yet, so the SMS flow sets the first one under the title "设置支付密码".
		ForgetPayPwdFinishActivity finish = smsSteps(payPassword(wallet, ForgetPayPwdActivity.class), "设置支付密码", "123456");
		click(finish, R.id.btn_finish, "支付密码设置成功");
		WalletActivity reopened = follow(finish, WalletActivity.class);

		PayPwdSettingActivity settings = payPassword(reopened, PayPwdSettingActivity.class);
		settings.findViewById(R.id.layout_change_pay_pwd).performClick();
		ChangePayPwdActivity change = follow(settings, ChangePayPwdActivity.class);
		type(change, R.id.et_old_pay_pwd, "654321");
		type(change, R.id.et_new_pay_pwd, "222222");
		type(change, R.id.et_new_pay_pwd_again, "222222");
		// A wrong old password is refused; the right one saves 222222, closes both pay-password
		// screens, and the server then holds Utils.MD5("222222").
		click(change, R.id.btn_finish, "原支付密码错误");
		type(change, R.id.et_old_pay_pwd, "123456");
		click(change, R.id.btn_finish, "支付密码修改成功");
		assertTrue(change.isFinishing() && settings.isFinishing());
		assertEquals(Utils.MD5("222222"), storedPayPassword());

		PayPwdSettingActivity again = payPassword(reopened, PayPwdSettingActivity.class);
		// The forgotten-password path repeats the SMS flow under "忘记密码"; on success it closes the
		// settings and the earlier wallet and opens a new WalletActivity.
		again.findViewById(R.id.layout_forget_pay_pwd).performClick();
		finish = smsSteps(follow(again, ForgetPayPwdActivity.class), "忘记密码", "333333");
		click(finish, R.id.btn_finish, "支付密码修改成功");
		assertTrue(again.isFinishing() && reopened.isFinishing());
		follow(finish, WalletActivity.class);
		assertEquals(Utils.MD5("333333"), storedPayPassword());
	}

	@Test
	public void theAgreementAndAboutPagesLoadFromTheServer() throws Exception {
		Intent agreement = new Intent(RuntimeEnvironment.getApplication(), WebIntroduceActivity.class).putExtra("fromType", "1");
		// Each pair is the title expected on screen and a text the loaded URL's body must contain.
		String[][] pages = { { "乐享场地预订协议", "场地预订协议" }, { "关于我们", "关于淘会场" } };
		for (String[] page : pages) {
			// The same intent serves both pages: fromType "1" gives the agreement, and after
			// removeExtra the second pass gets the about page.
			WebIntroduceActivity a = Robolectric.buildActivity(WebIntroduceActivity.class, agreement).setup().get();
			assertTrue(texts(a).contains(page[0]));
			String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
			assertTrue(url, read(new URL(url).openStream()).contains(page[1]));
			agreement.removeExtra("fromType");
		}
	}
}
