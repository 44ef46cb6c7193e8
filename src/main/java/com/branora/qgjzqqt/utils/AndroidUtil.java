package com.branora.qgjzqqt.utils;

public class AndroidUtil {

	/**
	 * 校验邮件地址格式
	 */
	public static boolean validateEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}
}
