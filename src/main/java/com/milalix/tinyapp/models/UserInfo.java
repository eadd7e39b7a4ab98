/*
 * Holds a user's account and profile fields as plain properties, plus helpers that convert the
 * birthday between epoch milliseconds and separate year, zero-based month and day values.
 * getBirthStrs and getTimeFromBirth form a pair: the month in the array one returns uses the same
 * numbering the other takes. hasLogin decides login state from userID alone.
 */
package com.milalix.tinyapp.models;

import com.milalix.tinyapp.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfo {

	String loginStatus;// 登录状态

	String bbsName;

	String loginPwd;

	String lastedLoginDeviceTokens;

	public String getLastedLoginDeviceTokens() {
		return lastedLoginDeviceTokens;
	}

	public void setLastedLoginDeviceTokens(String lastedLoginDeviceTokens) {
		this.lastedLoginDeviceTokens = lastedLoginDeviceTokens;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	String roledID;// 角色信息ID

	String userID;

	String userName;

	String headImgPath;

	public String getRoledID() {
		return roledID;
	}

	public void setRoledID(String roledID) {
		this.roledID = roledID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	String phoneNumber;
	long birthday;

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * Shared by every instance; its year-month-day pattern fixes the order getBirthStrs relies on
	 * when it splits on '-'.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Formats birthday in the default time zone and splits it into three ints. The month is
	 * reduced by one to match Calendar's zero-based months, so a month part of 03 yields 2. Any
	 * exception returns null rather than a partial array.
	 */
	public int[] getBirthStrs() {
		int[] dates = new int[3];
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(birthday);
			Date d = c.getTime();
			String[] dateStrs = simpleDateFormat.format(d).split("-");
			dates[0] = Tools.parseInt(dateStrs[0]);
			dates[1] = Tools.parseInt(dateStrs[1]) - 1;
			dates[2] = Tools.parseInt(dateStrs[2]);
		} catch (Exception e) {
			dates = null;
		}
		return dates;
	}

	/**
	 * Ignores the instance's birthday field. Calendar.getInstance starts at the current moment and
	 * set changes only the date fields, so the result keeps the current time of day. The month is
	 * zero-based, and 0 is returned if an exception is thrown.
	 */
	public long getTimeFromBirth(int year, int month, int day) {
		long time = 0;
		try {
			Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			time = c.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * True only when Tools.parseInt yields a positive number for userID.
	 */
	public boolean hasLogin() {
		return Tools.parseInt(userID) > 0;
	}
}
