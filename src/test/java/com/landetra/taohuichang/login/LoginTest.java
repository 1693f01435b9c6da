package com.landetra.taohuichang.login;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.main.activity.MainActivity;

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

import standin.StandInServer;

/** Password and SMS login, the three-step register and the forgotten password, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String PHONE = "13800138000";
	/**
	 * Null at the start of every test, since JUnit builds a new instance for each. openLogin
	 * creates it once and reuses it on later calls.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	private View mineTab() {
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
		// Item 3 of the pager is the Mine tab.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
	}

	/** Main, the Mine tab, its info row: the login screen. */
	private LoginActivity openLogin() {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			main.get().findViewById(R.id.rb_mine).performClick();
			// Idles the main looper so the tab switch and the fragment's view are done before the
			// label is read.
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			// Pause and resume let the tab re-read the login state, for example after a test
			// clears the login flag.
			main.pause().resume();
		}
		assertEquals("请点击登录", text(mineTab(), R.id.tv_user_info));
		mineTab().findViewById(R.id.layout_info).performClick();
		// Paused here so that the resume in mineShows shows the state after login.
		main.pause();
		return follow(main.get(), LoginActivity.class);
	}

	private String mineShows() {
		main.resume();
		return text(mineTab(), R.id.tv_user_info);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick runs the listener even on a disabled view, so the button is checked to be
		// enabled first, as a user would need it to be.
		assertTrue("enabled", v.isEnabled());
		v.performClick();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns an empty string before any toast exists, so waitToast can keep polling.
		if (t == null) {
			return "";
		}
		String s = ShadowToast.getTextOfLatestToast();
		// Plain text when the toast was made with text, otherwise the tvTextToast label in its
		// custom view.
		return s != null ? s : text(t.getView(), R.id.tvTextToast);
	}

	private static void waitToast(String text) {
		waitFor(() -> toast().contains(text));
	}

	private static void passwordLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_login);
	}

	/** The SMS code screen: refuses a wrong code, then goes on with the one the stand-in sent. */
	private static RegisterThreeActivity verify(RegisterOneActivity one, String phone) {
		RegisterTwoActivity two = follow(one, RegisterTwoActivity.class);
		assertEquals("138****8000", text(two.getWindow().getDecorView(), R.id.tv_phone));
		// Types a code that differs from the one sent: 000000, or 111111 when the real code
		// happens to be 000000.
		type(two, R.id.et_identify, "000000".equals(StandInServer.lastSmsCode(phone)) ? "111111" : "000000");
		click(two, R.id.btn_next);
		waitToast("验证码错误");
		type(two, R.id.et_identify, StandInServer.lastSmsCode(phone));
		click(two, R.id.btn_next);
		// The check of the right code is asynchronous, so the next screen is awaited before
		// following it.
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		return follow(two, RegisterThreeActivity.class);
	}

	@Test
	public void passwordLoginKeepsTheMemberAndTheMineTabShowsIt() {
		long id = StandInServer.addMember(PHONE, Utils.MD5("secret1"));
		LoginActivity login = openLogin();
		passwordLogin(login, PHONE, "secret1");
		waitFor(login::isFinishing);
		UserInfo user = new UserInfo(RuntimeEnvironment.getApplication());
		assertTrue(user.isLogin());
		// The stored user id must be the one addMember returned, and the name is built from the
		// phone's last four digits.
		assertEquals(id, (long) user.getUserId());
		assertEquals("用户8000", user.getUserName());
		assertEquals(PHONE, user.getMobile());
		assertEquals("用户8000\n" + PHONE, mineShows());
	}

	@Test
	public void passwordLoginRefusesAShortPhoneAnUnknownOneAndAWrongPassword() {
		StandInServer.addMember(PHONE, Utils.MD5("secret1"));
		LoginActivity login = openLogin();
		// A ten-digit phone is refused on the device without a server call, so a fixed pause
		// replaces a wait.
		passwordLogin(login, "1380013800", "secret1");
		Harness.pause(500);
		assertEquals("请输入正确的手机号码", toast());
		passwordLogin(login, "13900139000", "secret1");
		waitToast("帐号不存在，请注册");
		passwordLogin(login, PHONE, "secret2");
		waitToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(new UserInfo(login).isLogin());
	}

	@Test
	public void smsLoginSendsACodeWithItsCountdownAndLogsInWithIt() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_fast_login).performClick();
		FastLoginActivity fast = follow(login, FastLoginActivity.class);
		type(fast, R.id.edit_phone, PHONE);
		click(fast, R.id.btn_identify);
		TextView identify = (TextView) fast.findViewById(R.id.btn_identify);
		// The countdown starts at 59S right after the code is sent.
		waitFor(() -> "59S".equals(identify.getText().toString()));
		String code = StandInServer.lastSmsCode(PHONE);
		type(fast, R.id.edit_identify, code.equals("123456") ? "654321" : "123456");
		click(fast, R.id.btn_login);
		waitToast("验证码错误");
		assertFalse(fast.isFinishing());
		// Advancing the clock by 60 seconds resets the button, and the code already sent is still
		// accepted after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", identify.getText().toString());
		type(fast, R.id.edit_identify, code);
		click(fast, R.id.btn_login);
		waitFor(fast::isFinishing);
		assertTrue(login.isFinishing());
		// The portrait URL saved after SMS login ends with the member id.
		assertTrue(new UserInfo(fast).getPortrait().endsWith("/img/portrait/" + new UserInfo(fast).getUserId() + ".png"));
		assertEquals("用户8000\n" + PHONE, mineShows());
	}

	@Test
	public void registerInThreeStepsLogsTheNewMemberIn() {
		// This phone already has an account, so registering it must be refused.
		StandInServer.addMember("13900139000", Utils.MD5("secret1"));
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_right).performClick();
		RegisterOneActivity one = follow(login, RegisterOneActivity.class);
		type(one, R.id.et_phone, "13900139000");
		// The first click unticks the agreement, so asking for a code shows the must-agree toast.
		// The second click ticks it again.
		one.findViewById(R.id.iv_agree).performClick();
		click(one, R.id.btn_identify);
		assertEquals("您必须同意示例平台用户协议才能进行下一步操作", toast());
		one.findViewById(R.id.iv_agree).performClick();
		click(one, R.id.btn_identify);
		waitToast("该手机号码已注册");
		assertNull(shadowOf(one).getNextStartedActivity());
		type(one, R.id.et_phone, PHONE);
		click(one, R.id.btn_identify);
		waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
		RegisterThreeActivity three = verify(one, PHONE);
		type(three, R.id.edit_password, "secret1");
		type(three, R.id.edit_password_sure, "secret2");
		click(three, R.id.btn_post);
		assertEquals("两次输入密码不一致\n请重新输入！", toast());
		type(three, R.id.edit_password_sure, "secret1");
		click(three, R.id.btn_post);
		waitFor(three::isFinishing);
		// RegisterTwoActivity is reached through its static activity field, because follow() in
		// verify only returns the third screen.
		assertTrue(login.isFinishing() && one.isFinishing() && RegisterTwoActivity.activity.isFinishing());
		assertEquals("用户8000\n" + PHONE, mineShows());

		// After logging out, a password login with the password set at registration must succeed.
		new UserInfo(login).setLogin(false);
		login = openLogin();
		passwordLogin(login, PHONE, "secret1");
		waitFor(login::isFinishing);
		assertEquals("用户8000\n" + PHONE, mineShows());
	}

	@Test
	public void aForgottenPasswordIsReplacedByTheNewOne() {
		StandInServer.addMember(PHONE, Utils.MD5("secret1"));
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_forget).performClick();
		RegisterOneActivity one = follow(login, RegisterOneActivity.class);
		// In reset mode the agreement row is gone, and the last step's button is labelled for
		// changing the password.
		assertEquals(View.GONE, one.findViewById(R.id.layout_agreement).getVisibility());
		type(one, R.id.et_phone, PHONE);
		click(one, R.id.btn_identify);
		waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
		RegisterThreeActivity three = verify(one, PHONE);
		assertEquals("修改密码", text(three.getWindow().getDecorView(), R.id.btn_post));
		type(three, R.id.edit_password, "secret2");
		type(three, R.id.edit_password_sure, "secret2");
		click(three, R.id.btn_post);
		waitFor(three::isFinishing);
		assertTrue(one.isFinishing());
		// The reset closes only its own screens and leaves the login screen open, where the old
		// password fails and the new one works.
		assertFalse(login.isFinishing());
		passwordLogin(login, PHONE, "secret1");
		waitToast("密码错误");
		passwordLogin(login, PHONE, "secret2");
		waitFor(login::isFinishing);
		assertEquals("用户8000\n" + PHONE, mineShows());
	}

	@Test
	public void anUnknownPhoneCannotResetItsPassword() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_forget).performClick();
		RegisterOneActivity one = follow(login, RegisterOneActivity.class);
		type(one, R.id.et_phone, PHONE);
		click(one, R.id.btn_identify);
		waitToast("该手机号未注册");
		assertNull(shadowOf(one).getNextStartedActivity());
	}
}
