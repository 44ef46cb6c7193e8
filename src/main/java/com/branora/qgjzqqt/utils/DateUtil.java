/*
 * Returns weekday masks as new arrays, so callers may change them without affecting later calls.
 */
package com.branora.qgjzqqt.utils;

/**
 * 周期工具，数组下标0为周一，6为周日
 */
public class DateUtil {
	private static DateUtil instance = new DateUtil();

	public static DateUtil getInstance() {
		return instance;
	}

	// 工作日：周一至周五
	public boolean[] getWorkDay() {
		// Indexes 5 and 6, Saturday and Sunday, are false.
		return new boolean[] { true, true, true, true, true, false, false };
	}

	public boolean[] getEveryDay() {
		return new boolean[] { true, true, true, true, true, true, true };
	}
}
