/*
 * Shows a two-tab screen under a header whose back button calls onBackPressed. Each tab hosts its
 * own activity: the app-use query in tab "0" and the app-install query in tab "1". The selected
 * tab is drawn with a white background and black text, the other with grey and green. initData
 * must run before initListener, since the tab listener is set on the tabHost that initData
 * fetches.
 */
package com.branora.qgjzqqt;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.PublicMethod;

/**
 * 此类引导到应用使用界面，这个页面主要是做了一个选项卡，并分别设置了不同的加载activity
 */
public class AppActivity extends TabActivity {
	private TabHost tabHost; //选项卡容器，是TabActivity自带的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_app);
		initData();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, "应用查询", -1, this);
		tabHost = getTabHost();
		/* 建立第一个tab对应的内容 */
		Intent userTab = new Intent(this, AppUserActivity.class);
		// The tab ids "0" and "1" are the strings onTabChanged compares against, so they must stay
		// in step with it.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator(
				prepareTabView(tabHost.getContext(), R.string.appusesearch))
				.setContent(userTab));
		/* 建立第二个tab对应的内容 */
		Intent installTab = new Intent(this, AppInstallActivity.class);
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(
				prepareTabView(tabHost.getContext(), R.string.appinstallsearch))
				.setContent(installTab));
		//把第一个选项卡的背景设置白色，字体设置黑色
		View v0 = tabHost.getTabWidget().getChildAt(0);
		v0.setBackgroundColor(Color.parseColor("#ffffff"));//背景白色
		TextView t0 = (TextView) v0.findViewById(R.id.tvTitle);
		t0.setTextColor(Color.parseColor("#000000")); //字体黑色

	}

	/**
	 * 初始化listener
	 */
	private void initListener() {
		findViewById(R.id.left_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		//当点击选项卡时改变字体颜色和背景色
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The bound of 2 matches the two tabs added in initData; every tab is reset before
				// the selected one is highlighted.
				for (int i = 0; i < 2; i++) {//把选项卡都设定默认背景色和字体颜色
					View v = tabHost.getTabWidget().getChildAt(i);//得到tab view
					v.setBackgroundColor(Color.parseColor("#f2f2f2"));//灰色
					TextView t = (TextView) v.findViewById(R.id.tvTitle);
					t.setTextColor(Color.parseColor("#66C172"));//字体绿色
				}
				View mView = null;
				if (tabId.equals("0")) {//如果是选中第一个选项卡，设置第一个的颜色
					mView = tabHost.getTabWidget().getChildAt(0);//得到tab view
				} else if (tabId.equals("1")) {
					mView = tabHost.getTabWidget().getChildAt(1);
				}
				mView.setBackgroundColor(Color.parseColor("#ffffff"));//白色
				TextView t = (TextView) mView.findViewById(R.id.tvTitle);
				t.setTextColor(Color.parseColor("#000000"));//黑色
			}
		});
	}


	/**
	 * 生成选项卡标签的view
	 *
	 * @param context
	 * @param title 标题的字符串资源id
	 * @return 选项卡标签view
	 */
	private View prepareTabView(Context context, int title) {
		// Inflated without a parent, so each call builds a new, detached label view for one tab.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_main_nav, null);
		TextView tv = (TextView) view.findViewById(R.id.tvTitle);
		tv.setText(title);
		return view;
	}

}
