/*
 * Wraps the raw registerStatus string returned by user registration and exposes it as a
 * RegistResult with a code and message.
 */
package com.milalix.tinyapp.models.web;

import com.milalix.tinyapp.utils.Tools;

public class UserRegistResponse {
	private String registerStatus;

	public RegistResult getRegisterStatus() {
		return RegistResult.fromCode(registerStatus);
	}

	/**
	 * SUCCESS has an empty message, so callers showing desc get no text for it.
	 */
	public static enum RegistResult {
		SUCCESS(0, ""), INFO_INCOMPLETE(1, "注册信息不完整"), USERNAME_EXIST(2,
				"用户名已经注册"), PASSWORD_NOTVALID(3, "登陆密码不符合规则"), NICK_NOTVALID(
				4, "昵称不符合规则"), OTHER_ERROR(-1, "网络不给力");
		int code;
		String desc;

		RegistResult(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
		/**
		 * Scans the values for the parsed code; -1, the second argument, equals OTHER_ERROR's
		 * code, and any code outside 0 to 4 also returns OTHER_ERROR.
		 */
		public static RegistResult fromCode(String codeStr) {
			int code = Tools.parseInt(codeStr, -1);
			RegistResult[] results = values();
			for (RegistResult result : results) {
				if (code == result.getCode()) {
					return result;
				}
			}
			return OTHER_ERROR;
		}
	}
}
