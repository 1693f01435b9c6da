/*
 * Reads and writes the user's profile in the private "userInfo" preferences. Name, mobile and
 * login state are cached in fields at construction. Each of their setters updates both the field
 * and the file with a synchronous commit. The other values are read from the file on every call,
 * so only they see changes made through another instance.
 */
package com.landetra.taohuichang.common.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户基本信息，保存在 "userInfo" 中（与旧版页面共用 USERNAME、USERID、PASSWORD、HONGBAO）
 */
public class UserInfo {
	private final SharedPreferences sp;
	public boolean isLogin;
	public String userName;
	public String mobile;

	public UserInfo(Context context) {
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = sp.getString("USERNAME", "");
		mobile = sp.getString("MOBILE", "");
		// Counts as logged in only with both the LOGIN flag and a stored USERNAME.
		isLogin = sp.getBoolean("LOGIN", false) && sp.contains("USERNAME");
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
		sp.edit().putBoolean("LOGIN", login).commit();
	}

	public Long getUserId() {
		// Stored as an int: it reads 0 when unset, and an id beyond the int range does not come
		// back unchanged.
		return (long) sp.getInt("USERID", 0);
	}

	public void setUserId(long userId) {
		sp.edit().putInt("USERID", (int) userId).commit();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		sp.edit().putString("USERNAME", userName).commit();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
		sp.edit().putString("MOBILE", mobile).commit();
	}

	public String getEmail() {
		return sp.getString("EMAIL", "");
	}

	public void setEmail(String email) {
		sp.edit().putString("EMAIL", email).commit();
	}

	public String getCompany() {
		return sp.getString("COMPANY", "");
	}

	public void setCompany(String company) {
		sp.edit().putString("COMPANY", company).commit();
	}

	public String getPortrait() {
		return sp.getString("PORTRAIT", "");
	}

	public void setPortrait(String portrait) {
		sp.edit().putString("PORTRAIT", portrait).commit();
	}

	public void setHongbao(String hongbao) {
		sp.edit().putString("HONGBAO", hongbao).commit();
	}

	public boolean isGuide() {
		// Defaults to true until set.
		return sp.getBoolean("GUIDE", true);
	}

	public void setGuide(boolean guide) {
		sp.edit().putBoolean("GUIDE", guide).commit();
	}
}
