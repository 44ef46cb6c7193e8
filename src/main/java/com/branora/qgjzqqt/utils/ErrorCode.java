/*
 * Maps numeric error codes to messages shown to the user; server status codes are first moved into
 * the -800 range.
 */
package com.branora.qgjzqqt.utils;

/**
 * 错误码及其提示文字
 */
public class ErrorCode {

	/**
	 * 服务器返回的状态码：0为成功，其他为失败，转为负的错误码（1失败，2参数错误，3超出限制）
	 */
	public static int getServerErr(int status) {
		// e.g. status 2 becomes -802 and status -3 becomes -803; only 0 stays 0.
		return status == 0 ? 0 : -(800 + Math.abs(status));
	}

	public static String toString(int code) {
		switch (code) {
		case -1: return "暂无数据";
		case -2: return "数据解析错误";
		case -3: return "该号码已存在";
		case -4: return "时间段有重叠";
		case -6: return "定时时间重复";
		case -7: return "该号码不是福建移动号码";
		case -401: return "网络连接失败，请稍后重试";
		case -402: return "数据编码错误";
		case -403: return "定位超时";
		case -680: return "请输入密码";
		case -688: return "请输入11位手机号码";
		case -689: return "请输入手机号码";
		case -690: return "网络不可用，请检查网络设置";
		case -691: return "用户名或密码错误";
		case -801: return "操作失败";
		case -802: return "参数错误";
		case -803: return "超出数量限制";
		}
		// 其他负值为HTTP状态码
		if (code <= -100 && code > -600) return "服务器错误(" + (-code) + ")";
		return "操作失败(" + code + ")";
	}
}
