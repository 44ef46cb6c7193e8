/*
 * Shows the about screen: a header with a back button and title, the app's version name read from
 * the package manager, and two rows that hand off to the system dialer and to a browser.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;

/**
 * 关于我们：版本号、客服热线、官方网站
 */
public class AboutActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// -1 is passed where other screens pass a string id for the right-hand header button.
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.aboutUs, -1, this);
		String version = "";
		try {
			// If the package lookup fails, the exception is swallowed and the label keeps the
			// initial value.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.version)).setText("版本：" + version);
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 客服热线：打开拨号界面
		findViewById(R.id.kfrx_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.kfrx_phone))));
			}
		});
		// 官方网站：用浏览器打开
		findViewById(R.id.layout_gfwz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.gfwz_url))));
			}
		});
	}
}
