/*
 * Wraps the raw validateStatus string from a password-recovery code request and exposes it as a
 * FindPassMsgResult carrying a code and message.
 */
package com.milalix.tinyapp.models.web;

import com.milalix.tinyapp.utils.Tools;

public class FindPassMsgResponse {
	private String validateStatus;

	public FindPassMsgResult getValidateStatus() {
		return FindPassMsgResult.fromCode(validateStatus);
	}

	public static enum FindPassMsgResult {
		SUCCESS(0, "验证码发送成功，请注意查收..."), NOT_REGIST(1, "账号未注册..."), OTHER_ERROR(
				-1, "网络不给力");
		int code;
		String desc;

		FindPassMsgResult(int code, String desc) {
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
		 * Scans the values for a matching code; -1 is passed as the second argument, OTHER_ERROR's
		 * own code, and any unmatched code also returns OTHER_ERROR.
		 */
		public static FindPassMsgResult fromCode(String codeStr) {
			int code = Tools.parseInt(codeStr, -1);
			FindPassMsgResult[] results = values();
			for (FindPassMsgResult result : results) {
				if (code == result.getCode()) {
					return result;
				}
			}
			return OTHER_ERROR;
		}
	}
}
