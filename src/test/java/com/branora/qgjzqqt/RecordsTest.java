/*
 * Drives the record screen's three tabs (calls, messages, web visits) and the phone book against
 * the test server. Each test opens the screen from the home grid, checks the first page of rows,
 * makes one page fail, scrolls until the no-more toast, then taps a row and checks the intent that
 * was started. The @Config shadows put the platform's own TabHost and ActivityGroup code back and
 * let TabPages build each tab page with Robolectric, so tab() can click a tab and read its page
 * from the LocalActivityManager. The static helpers count rows only after the latest dialog has
 * closed.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.branora.hbjzqqt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** 通话、短信、上网记录（记录查询的三个标签页）与终端通讯录 */
@Config(shadows = {RecordsTest.RealTabHost.class, RecordsTest.RealTabSpec.class, RecordsTest.RealTabActivity.class,
		RecordsTest.RealActivityGroup.class, RecordsTest.TabPages.class})
public class RecordsTest extends AppTestCase {
	// The toast text that a list screen shows when a scroll to the end finds no further page;
	// noMore waits for exactly this text.
	static final String NO_MORE = "没有更多数据了";

	// Robolectric自带的TabHost/TabActivity替身不建标签也不启动标签页：换回平台自己的代码
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// A shadow with no @Implementation methods replaces nothing, so TabSpec, and likewise the two
	// classes below, run their real framework code instead of Robolectric's built-in shadows.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** 平台的LocalActivityManager要真正的ActivityThread：由Robolectric按TabHost给的intent建出标签页 */
	@Implements(LocalActivityManager.class)
	public static class TabPages {
		/**
		 * The last page built by this manager's shadow. It is replaced on every start, so
		 * getCurrentActivity only ever returns the newest page.
		 */
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// The id is ignored and a new activity is built on every start, from the class named
			// in the tab's intent. Running create, start, postCreate and resume gives the page its
			// views and starts its first load before TabHost shows the returned window.
			current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null).resume().get();
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

	/** 点第i个标签，返回标签页 */
	static Activity tab(RecordActivity r, int i) {
		// Clicking the tab's view goes through the real TabHost into TabPages.startActivity; the
		// page is read only after idle().
		r.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
		idle();
		return r.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(Activity a, int rows) {
		// The web page uses an expandable list; the other tabs and the phone book use a plain list
		// with the id listview.
		ListView lv = a.findViewById(a instanceof OnLineActivity ? R.id.expandableListView : R.id.listview);
		// Rows are counted only once the latest dialog, the page's loading dialog, is no longer
		// showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Footer rows are subtracted, so rows counts data rows only; 0 fits a child with no
		// records.
		assertEquals(rows, lv.getCount() - lv.getFooterViewsCount());
		return lv;
	}

	/** 滑到底，等加载完，应有rows行 */
	static void scrollToEnd(ListView lv, int rows) {
		// Cleared so that noMore's wait can only be satisfied by a toast raised after this scroll.
		ShadowToast.reset();
		lv.setSelection(lv.getCount() - 1);
		// The wait holds until one footer remains and exactly rows data rows sit above it; e.g. 10
		// rows plus a 2-row page gives getCount 13 for rows 12.
		waitFor(() -> lv.getFooterViewsCount() == 1 && lv.getCount() - 1 == rows);
	}

	static void noMore(ListView lv) {
		// Passes the current row count, so it succeeds only if the scroll adds nothing and the
		// no-more toast appears.
		scrollToEnd(lv, lv.getCount() - 1);
		waitFor(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String cell(ListView lv, int i, int id) {
		// A fresh row view is built from the adapter rather than read from the laid-out children,
		// so rows that are off screen can be checked too.
		return text(lv.getAdapter().getView(i, null, lv), id);
	}

	static void tap(ListView lv, int i) {
		// The item is scrolled into view first so that getChildAt finds its laid-out row. The
		// child index is the position minus the first visible one; e.g. position 7 with position 2
		// first visible is child 5.
		lv.setSelection(i);
		idle();
		lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, lv.getItemIdAtPosition(i));
		idle();
	}

	static Intent started() {
		// Each call takes the next started activity off the application's queue, or returns null;
		// an assertNull therefore means nothing was started since the last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void callRecordsLoadPageByPageAndTapCallsBack() {
		// Function 6 of the home grid opens the record screen, whose first tab is already loaded
		// when its page is read.
		RecordActivity r = open(home(PARENT, PASSWORD), 6, RecordActivity.class);
		ListView lv = list(r.getLocalActivityManager().getCurrentActivity(), 10);
		assertEquals("13800000000", cell(lv, 0, R.id.talkingPhone));
		assertEquals("通话时长:03分25秒", cell(lv, 0, R.id.talkingLong));
		assertEquals("17:05:12", cell(lv, 0, R.id.beginTime));
		assertEquals("未接通", cell(lv, 2, R.id.talkingLong));
		assertEquals("拒接", cell(lv, 3, R.id.talkingLong));
		pageFails(lv); // 下次滑到底再取这一页
		// 12 rows: the first page's 10 plus 2 from the retried page.
		scrollToEnd(lv, 12);
		assertEquals("15905910001", cell(lv, 10, R.id.talkingPhone));
		noMore(lv);
		assertEquals(12, lv.getCount() - 1);
		// Row 1's number is sent as a tel: URI with ACTION_CALL.
		tap(lv, 1);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000000", call.getDataString());
	}

	@Test
	public void smsGroupedByNumberAndTapOpensConversation() {
		RecordActivity r = open(home(PARENT, PASSWORD), 6, RecordActivity.class);
		// Tab 1 holds the messages; the cast checks which page class the tab built.
		SmsRecordActivity sms = (SmsRecordActivity) tab(r, 1);
		// Messages are grouped by number, so 6 counts numbers, not messages.
		ListView lv = list(sms, 6);
		assertEquals("13800000000", cell(lv, 0, R.id.phone));
		assertEquals("2025-03-11", cell(lv, 0, R.id.time));
		assertEquals("好的，马上到", cell(lv, 0, R.id.context));
		pageFails(lv);
		scrollToEnd(lv, 7); // 第二页的短信都来自已列出的号码，不算到底，接着取第三页
		assertEquals("15805910002", cell(lv, 6, R.id.phone));
		noMore(lv);
		tap(lv, 7); // 列表底部的空白行
		assertNull(started());
		tap(lv, 0);
		// Tapping the first group opens its conversation, titled with the number and holding the 2
		// messages for that number.
		MessageDetialActivity talk = next(sms, MessageDetialActivity.class);
		assertEquals("13800000000", text(talk, R.id.head_context));
		ListView msgs = talk.findViewById(R.id.listview);
		assertEquals(2, msgs.getCount());
		assertEquals("13800000000", cell(msgs, 0, R.id.phone));
		assertEquals("放学了，在校门口等你", cell(msgs, 0, R.id.context));
		assertEquals("张小雨", cell(msgs, 1, R.id.phone));
		assertEquals("2025-03-11 16:35:40", cell(msgs, 1, R.id.time));
	}

	@Test
	public void webRecordsGroupedByDayAndTapOpensAddress() {
		Context app = RuntimeEnvironment.getApplication();
		// A browser activity with a filter for http VIEW intents is registered.
		// checkActivities(true) makes startActivity fail when nothing resolves an intent, so the
		// final tap proves that the address can be opened.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addCategory(Intent.CATEGORY_BROWSABLE);
		f.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, f);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		RecordActivity r = open(home(PARENT, PASSWORD), 6, RecordActivity.class);
		// Tab 2 holds the web visits; its 5 rows are day groups, all collapsed.
		ExpandableListView lv = (ExpandableListView) list(tab(r, 2), 5);
		assertEquals("2025-03-11", cell(lv, 0, R.id.time));
		assertEquals("2025-03-07", cell(lv, 4, R.id.time));
		tap(lv, 0); // 展开当天，列表才超出屏幕
		assertTrue(lv.isGroupExpanded(0));
		// With day 0 expanded, its addresses take flat positions 1 onward, ahead of the next day's
		// group.
		assertEquals("www.zuoyebang.com", cell(lv, 1, R.id.URL));
		assertEquals("www.baidu.com", cell(lv, 3, R.id.URL));
		pageFails(lv);
		scrollToEnd(lv, 9); // 第二页的网址都在已列出的日期下，不算到底，接着取第三页
		assertEquals("2025-03-06", cell(lv, 8, R.id.time));
		noMore(lv);
		tap(lv, 1);
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.zuoyebang.com", open.getDataString());
	}

	@Test
	public void phoneBookLoadsPageByPageAndTapCalls() {
		// Function 9 of the home grid opens the phone book.
		ContactsActivity book = open(home(PARENT, PASSWORD), 9, ContactsActivity.class);
		assertEquals("号簿查询", text(book, R.id.head_context));
		ListView lv = list(book, 10);
		assertEquals("家里座机", cell(lv, 0, R.id.name));
		assertEquals("059187654321", cell(lv, 0, R.id.phone));
		assertEquals("李老师", cell(lv, 9, R.id.name));
		pageFails(lv);
		scrollToEnd(lv, 12);
		assertEquals("陈思思", cell(lv, 10, R.id.name));
		assertEquals("赵老师", cell(lv, 11, R.id.name));
		noMore(lv);
		tap(lv, 5);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
	}

	@Test
	public void childWithNoRecordsGivesEmptyLists() {
		// This account's child has no records. phone() is checked to be that child before any
		// screen is opened.
		FamilyLoveActivity home = home(OTHER_PARENT, OTHER_PASSWORD);
		assertEquals(EMPTY_CHILD, phone());
		RecordActivity r = open(home, 6, RecordActivity.class);
		list(r.getLocalActivityManager().getCurrentActivity(), 0);
		list(tab(r, 1), 0);
		list(tab(r, 2), 0);
		// An empty phone book shows a single placeholder row, and tapping it starts no call.
		ListView lv = list(open(home, 9, ContactsActivity.class), 1);
		assertEquals("终端通讯录无记录！", cell(lv, 0, R.id.name));
		tap(lv, 0);
		assertNull(started());
	}

	@Test
	public void failedLoadsAreToldAndNoNetworkClosesTheScreen() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		// Every later load in this test goes to UNREACHABLE, so each tab's first fetch fails.
		System.setProperty("aqqt.url", UNREACHABLE);
		ShadowToast.reset();
		RecordActivity r = open(home, 6, RecordActivity.class);
		for (int i = 0; i < 3; i++) {
			// Tab 0 loads when the screen opens; tabs 1 and 2 load when they are clicked, each
			// after a toast reset so that the wait sees that tab's own toast.
			if (i > 0) {
				ShadowToast.reset();
				tab(r, i);
			}
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			Dialog loading = ShadowDialog.getLatestDialog();
			// The loading dialog has to close when a load fails, not only when it succeeds.
			assertFalse(loading.isShowing());
		}
		network(false);
		ContactsActivity book = open(home, 9, ContactsActivity.class);
		// With no network the phone book finishes itself, and gives the reason in a toast.
		waitFor(() -> book.isFinishing());
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
