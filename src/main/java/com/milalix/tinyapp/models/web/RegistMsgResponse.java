/*
 * Wraps the raw validateStatus string returned for a registration code request and exposes it as a
 * MsgResult carrying a code and message.
 */
package com.milalix.tinyapp.models.web;

import com.milalix.tinyapp.utils.Tools;

public class RegistMsgResponse {

	private String validateStatus;
	
	public MsgResult getValidateStatus() {
		return MsgResult.fromCode(validateStatus);
	}

	public static enum MsgResult {
		SUCCESS(0, ""), SEND_FAILED(1, "发送短信失败"), USERNAME_EXIST(2,
				"用户名已经注册"), OTHER_ERROR(-1, "网络不给力");
		int code;
		String desc;

		MsgResult(int code, String desc) {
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
		 * Scans the values for the parsed code; -1, passed as the second argument, is
		 * OTHER_ERROR's code, and codes such as 3 also fall through to OTHER_ERROR.
		 */
		public static MsgResult fromCode(String codeStr) {
			int code = Tools.parseInt(codeStr, -1);
			MsgResult[] results = values();
			for (MsgResult result : results) {
				if (code == result.getCode()) {
					return result;
				}
			}
			return OTHER_ERROR;
		}
	}

}
