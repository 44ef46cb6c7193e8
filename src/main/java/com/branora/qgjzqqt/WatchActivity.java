/*
 * Loads a help page into a WebView, using Configure.FUCTIN_ID to pick both the header title and
 * the URL from the parallel arrays watchText and redirect_url.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.PublicMethod;

/**
 * 手表功能说明页：显示Configure.FUCTIN_ID对应的assets页面
 */
public class WatchActivity extends CommonActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_web);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		// 999 是手表菜单第二项（快速定位）的单独编号
		int id = Configure.FUCTIN_ID == 999 ? 1 : Configure.FUCTIN_ID;
		PublicMethod.getInstance().initHeadData(R.string.back, Configure.watchText[id], -1, this);
		webview.loadUrl(Configure.redirect_url[id]);
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
