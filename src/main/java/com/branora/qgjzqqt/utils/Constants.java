/*
 * Holds preference key names and a helper that reports whether a package is installed.
 */
package com.branora.qgjzqqt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Constants {
	// 用户配置文件名
	public static final String SHARE_USER_DATA_NAME = "qqt_user_data";
	// 是否已建立V网亲情家庭
	public static final String BUILDEDHOME = "buildedHome";

	/**
	 * 判断应用是否已安装
	 */
	public static boolean appExist(String packageName, Context context) {
		try {
			// The returned info is discarded; only whether the lookup throws NameNotFoundException
			// matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
