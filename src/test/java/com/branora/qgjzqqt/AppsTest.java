/*
 * Tests of function screens opened from the logged-in home grid. They cover app usage and install
 * lists paged from the server in two tabs, switching a home function off and on in the function
 * settings, the watch child's menu pages loaded from assets, and screens that close when the
 * network is down. home() logs in and keeps the controller of the home screen that login starts,
 * so a test can drive its lifecycle; open builds on it. The Config line uses the tab and
 * activity-group shadows declared in RecordsTest.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(shadows = {RecordsTest.RealTabHost.class, RecordsTest.RealTabSpec.class, RecordsTest.RealTabActivity.class,
		RecordsTest.RealActivityGroup.class, RecordsTest.TabPages.class})
public class AppsTest extends AppTestCase {
	/** 登录后的首页（功能格已载入） */
	static ActivityController<FamilyLoveActivity> home() {
		// The intent that login's home started is given to a new controller, which setup brings to
		// resumed.
		ActivityController<FamilyLoveActivity> c = Robolectric.buildActivity(FamilyLoveActivity.class,
				shadowOf(login(PARENT, PASSWORD)).getNextStartedActivity()).setup();
		waitFor(() -> grid(c.get()).getCount() > 0);
		return c;
	}

	/** 从首页功能格打开第fn项功能 */
	static <T extends Activity> T open(int fn, Class<T> cls) {
		return open(home().get(), fn, cls);
	}

	// Only non-null items are collected, so the size counts real records.
	static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) != null)
				l.add(lv.getAdapter().getItem(i).toString());
		return l;
	}

	@Test
	public void usageAndInstalledAppsPageByPageInTwoTabs() {
		AppActivity app = open(10, AppActivity.class);
		assertEquals("应用查询", text(app, R.id.head_context));
		// The list lives in the tab's embedded activity, not in AppActivity itself.
		ListView use = app.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview);
		// 13条使用记录：每页10条，滚到底取下一页，直到没有更多
		waitFor(() -> rows(use).size() >= 10);
		assertEquals("{appName=微信, time=25-03-11}", rows(use).get(0));
		// After the failed fetch the list still holds the first 10 rows.
		pageFails(use); // 下次滑到底再取这一页
		use.setSelection(use.getAdapter().getCount() - 1);
		// 13 rows: 10 from the first page plus 3 from the second.
		waitFor(() -> rows(use).size() == 13);
		assertEquals("{appName=QQ, time=25-03-06}", rows(use).get(12));
		use.setSelection(use.getAdapter().getCount() - 1);
		// A third scroll to the bottom finds no more records, and only the toast says so.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(use).size());
		TabHost tabs = app.getTabHost();
		assertEquals("应用安装查询", ((TextView) tabs.getTabWidget().getChildAt(1).findViewById(R.id.tvTitle)).getText());
		tabs.setCurrentTab(1);
		// Switching tabs makes another activity current, so the list is looked up anew.
		ListView ins = app.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview);
		waitFor(() -> rows(ins).size() == 4);
		assertEquals(Arrays.asList("{appName=百词斩, time=25-03-01}", "{appName=喜马拉雅, time=25-02-18}",
				"{appName=微信, time=25-02-15}", "{appName=作业帮, time=25-02-15}"), rows(ins));
	}

	/** 点首页最后一项"更多功能"，在功能设置里切换"定时定位"，返回首页 */
	static void switchTiming(ActivityController<FamilyLoveActivity> c, boolean wasOn) {
		// After the function is switched, leaving through the header's back button and cycling the
		// home controller through pause, stop, restart and resume rebuilds the grid, as when
		// returning from another screen.
		GridView g = grid(c.get());
		int last = g.getCount() - 1;
		assertEquals("更多功能", labels(g).get(last));
		g.performItemClick(null, last, last);
		MenuSettingActivity ms = next(c.get(), MenuSettingActivity.class);
		assertEquals("功能设置", text(ms, R.id.head_context));
		View row = ((ListView) ms.findViewById(R.id.listview)).getChildAt(3); // 表头之后第3行
		assertEquals("定时定位", ((TextView) row.findViewById(R.id.function_text)).getText());
		assertEquals(wasOn, on(row.findViewById(R.id.slipBtn)));
		// The tap flips the switch; wasOn checks its state before the flip.
		tap(row.findViewById(R.id.slipBtn), 5, 5);
		click(ms, R.id.left_layout);
		c.pause().stop().restart().start().resume();
		idle();
	}

	@Test
	public void functionSettingsSwitchHomeFunctionsOffAndOn() {
		ActivityController<FamilyLoveActivity> c = home();
		// With all 15 functions on, 定时定位 is third on the grid.
		assertEquals("定时定位", labels(grid(c.get())).get(2));
		switchTiming(c, true);
		// Switched off, the grid drops from 15 items to 14.
		assertEquals(14, grid(c.get()).getCount());
		assertFalse(labels(grid(c.get())).contains("定时定位"));
		switchTiming(c, false);
		assertEquals(15, grid(c.get()).getCount());
		// Switched back on, it returns at index 13, just before the last item 更多功能, not at its old
		// place.
		assertEquals("定时定位", labels(grid(c.get())).get(13));
	}

	@Test
	public void eachWatchMenuItemOpensItsExplanationPage() throws Exception {
		FamilyLoveActivity old = home().get();
		// Index of the watch child among the user's children, in whichever order they come.
		int w = User.getInstance().getTers().get(0).getFtmobile().equals(WATCH_CHILD) ? 0 : 1;
		assertEquals(0, InitData.setCurrentChildData(old, w));
		// A fresh home screen is built after the child is switched, so it loads the watch child's
		// menu.
		FamilyLoveActivity h = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		waitFor(() -> grid(h).getCount() > 0);
		assertEquals(WATCH_CHILD, phone());
		// Asset page names in grid order; each page must carry its item's label as its heading.
		List<String> pages = Arrays.asList("ljdw", "ksdw", "dsdw", "nz", "qygj", "ljcx", "hrhm", "qqhm", "skjm", "txl", "yjsj", "yjjt",
				"xhh", "xxsz", "bbzl");
		List<String> names = labels(grid(h));
		for (int i = 0; i < 15; i++) {
			grid(h).performItemClick(null, i, i);
			WatchActivity page = next(h, WatchActivity.class);
			assertEquals(names.get(i), text(page, R.id.head_context));
			String file = "watch/" + pages.get(i) + ".html";
			assertEquals("file:///android_asset/" + file, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			try (InputStream in = page.getAssets().open(file)) { // 页面写着功能名和说明
				assertTrue(file, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(">" + names.get(i) + "</h2>\n<p>"));
			}
			// The header's back button finishes the page, and the loop moves on to the next item
			// from the same home.
			click(page, R.id.left_layout);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void withoutNetworkEachScreenSaysSoAndCloses() {
		FamilyLoveActivity h = home().get();
		// The network stays off for the whole loop; each screen is checked as it opens.
		network(false);
		List<Class<? extends Activity>> screens = Arrays.asList(AppActivity.class, MessageActivity.class, PhraseActivity.class);
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			// Functions 10, 12 and 13 open the three screens in the order listed.
			Activity a = open(h, new int[] {10, 12, 13}[i], screens.get(i));
			// For AppActivity it is the tab's embedded activity that finishes, so that is the one
			// waited on.
			Activity screen = a instanceof AppActivity ? ((AppActivity) a).getLocalActivityManager().getCurrentActivity() : a;
			waitFor(screen::isFinishing);
			assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		}
	}
}
