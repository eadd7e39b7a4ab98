/*
 * Wraps the raw status string returned by a password update and exposes it as a PassUpdateResult
 * carrying a code and message.
 */
package com.milalix.tinyapp.models.web;

import com.milalix.tinyapp.utils.Tools;

public class UpdatePassResponse {
	private String status;

	public PassUpdateResult getStatus() {
		return PassUpdateResult.fromCode(status);
	}

	/**
	 * NOT_REGIST and OTHER_ERROR carry the same message text, so only their codes tell them apart.
	 */
	public static enum PassUpdateResult {
		SUCCESS(0, "找回密码成功"), NOT_REGIST(1, "找回密码失败"), OTHER_ERROR(-1,
				"找回密码失败");
		int code;
		String desc;

		PassUpdateResult(int code, String desc) {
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
		 * code, and any unmatched code returns OTHER_ERROR too.
		 */
		public static PassUpdateResult fromCode(String codeStr) {
			int code = Tools.parseInt(codeStr, -1);
			PassUpdateResult[] results = values();
			for (PassUpdateResult result : results) {
				if (code == result.getCode()) {
					return result;
				}
			}
			return OTHER_ERROR;
		}
	}
}
