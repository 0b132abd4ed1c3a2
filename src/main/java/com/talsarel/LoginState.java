/*
 * Holds process-wide static login data: a logged-in flag, the current LoginResponseInfo, an
 * encryption string and a list of login responses. The accessors are plain unsynchronized getters
 * and setters. BaseFragmentActivity treats a null response info as not logged in.
 */
package com.talsarel;

import com.talsarel.common.pojo.LoginResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginState {
	//登录状态   true登录 false未登录
	private static boolean isLogin= false;
	/**
	 * Null until setsLoginResponseInfo is called; resetting it to null makes BaseFragmentActivity
	 * request a new login on resume.
	 */
	private static LoginResponseInfo sLoginResponseInfo ;
	private static String sEncryption ;
	private static List<LoginResponseInfo> loginList = new ArrayList<LoginResponseInfo>();
	public static LoginResponseInfo getsLoginResponseInfo() {
		return sLoginResponseInfo;
	}
	public static void setsLoginResponseInfo(
			LoginResponseInfo sLoginResponseInfo) {
		LoginState.sLoginResponseInfo = sLoginResponseInfo;
	}
	public static String getsEncryption() {
		return sEncryption;
	}
	public static void setsEncryption(String sEncryption) {
		LoginState.sEncryption = sEncryption;
	}
	public static boolean isLogin() {
		return isLogin;
	}
	public static void setLogin(boolean isLogin) {
		LoginState.isLogin = isLogin;
	}
	public static List<LoginResponseInfo> getLoginList() {
		// Returns the shared list itself, so a caller's changes affect every later reader until
		// setLoginList replaces it.
		return loginList;
	}
	public static void setLoginList(List<LoginResponseInfo> loginList) {
		LoginState.loginList = loginList;
	}
	
}
