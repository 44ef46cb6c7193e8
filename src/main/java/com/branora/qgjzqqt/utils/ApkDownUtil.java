/*
 * Checks the server for a newer build and shows the matching dialog. getServerVerCode must run
 * first: it stores the download address and the error code in static fields that
 * doNewVersionUpdate and notNewVersionShow then read. Both dialog methods clear
 * SettingActivity.isupdating once the dialog is shown.
 */
package com.branora.qgjzqqt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.SettingActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.CustomDialog_1;

import org.json.JSONObject;

/**
 * 版本检查与更新。服务器地址为 aqqt.url + "/version"，返回
 * {"verCode":版本号,"verName":"版本名","apkUrl":"安装包地址"}
 */
public class ApkDownUtil {
	private static int errno;
	private static String apkUrl;

	/**
	 * 服务器版本号大于已安装的versionCode时返回true
	 */
	public static boolean getServerVerCode(Activity act) {
		// Cleared first so an earlier failure does not make notNewVersionShow report an error
		// after a successful check.
		errno = 0;
		String res = HttpUtil.getInstance().httpRequest2(HttpUtil.getUrl() + "/version");
		if (res == null) {
			errno = HttpUtil.getInstance().getErrno();
			return false;
		}
		try {
			JSONObject json = new JSONObject(res);
			// Stored before the version comparison, so it is set whenever the reply parses.
			apkUrl = json.optString("apkUrl");
			// Missing verCode, malformed JSON or a failed package lookup all end as errno -2 and
			// false.
			return json.getInt("verCode") > act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			errno = -2;
			return false;
		}
	}

	/**
	 * 提示有新版本，确定后打开安装包地址下载
	 */
	public static void doNewVersionUpdate(final Activity act) {
		final CustomDialog cus = new CustomDialog(act);
		cus.setTitle(R.string.friendlyReminder);
		cus.setMessage(R.string.appUpdate);
		cus.setPositiveText("更新");
		cus.setNegativeText("取消");
		cus.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cus.dismiss();
				// Opens the address from the last getServerVerCode call with whatever app handles
				// it.
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		});
		cus.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cus.dismiss();
			}
		});
		cus.show();
		SettingActivity.isupdating = false;
	}

	/**
	 * 已是最新版本，或检查失败时提示错误
	 */
	public static void notNewVersionShow(Activity act) {
		CustomDialog_1 cus = new CustomDialog_1(act);
		cus.setTitle(R.string.friendlyReminder);
		// Only a negative errno counts as an error; 0 shows the up-to-date message.
		cus.setMessage(errno < 0 ? ErrorCode.toString(errno) : "当前已是最新版本");
		cus.show();
		SettingActivity.isupdating = false;
	}
}
