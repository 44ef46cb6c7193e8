/*
 * Robolectric tests for the home screen (FamilyLoveActivity) and the screens it leads to. They
 * cover the one-time welcome pages, the first-use mask, the logged-out grid and its reminders, the
 * server-driven function menu, drag and delete of grid items across a resume, switching to a watch
 * child, the offline sample account and the header buttons. Tests set state through shared
 * preferences, the User singleton and a login before building the activity, so every home() call
 * reads that state afresh. Results are checked through started activities, dialogs, toasts and the
 * local menu database.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.tools.CustomDialog_familylove;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.tools.DragGrid;
import com.branora.qgjzqqt.tools.Userentity;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeTest extends AppTestCase {
	/**
	 * Each call wraps the Robolectric application, so a flag written here is what the next home()
	 * reads while it is being created.
	 */
	static SharePreferencesTool prefs() {
		return new SharePreferencesTool(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup() runs create, start and resume, so every call gives a new instance that re-reads
	 * preferences and login state.
	 */
	static FamilyLoveActivity home() {
		return Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
	}

	static void tapItem(FamilyLoveActivity a, int pos) {
		// The view is null and the position doubles as the id; idle() then runs posted work so
		// dialogs or started activities exist before the asserts.
		grid(a).performItemClick(null, pos, pos);
		idle();
	}

	@Test
	public void firstStartShowsTheWelcomePagesOnceThenHome() {
		// With the welcome flag false, home finishes at once and opens the pager. After "use
		// immediately" the new home stays open, and a later home starts nothing, so the welcome is
		// shown only once.
		prefs().saveBooleanPreference("IS_FIRST_SHOW_WELCOME", false);
		FamilyLoveActivity first = home();
		assertTrue(first.isFinishing());
		ViewpagerActivity pages = next(first, ViewpagerActivity.class);
		click(pages, R.id.use_immdiately);
		FamilyLoveActivity h = next(pages, FamilyLoveActivity.class);
		assertFalse(h.isFinishing());
		assertNull(shadowOf(home()).getNextStartedActivity());
	}

	@Test
	public void firstUseMaskStaysUntilItsButtonIsPressed() {
		// Clearing notFirstUse brings up the mask on creation, and it keeps coming back on each
		// new home until its positive button is pressed; the third home shows no dialog at all.
		prefs().saveBooleanPreference("notFirstUse", false);
		home();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog_familylove);
		// Resetting makes getLatestDialog report only what the next home() opens, not the mask
		// from before.
		ShadowDialog.reset();
		home();
		Dialog mask = ShadowDialog.getLatestDialog();
		assertTrue(mask.isShowing());
		assertTrue(mask.findViewById(R.id.positive).performClick());
		assertFalse(mask.isShowing());
		ShadowDialog.reset();
		home();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loggedOutHomeShowsAllFunctionsAndRemindsToLogIn() {
		FamilyLoveActivity h = home();
		assertEquals("请登录", text(h, R.id.id_current_main_card_num));
		assertEquals(View.GONE, h.findViewById(R.id.child_card_layout).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.transaction_layout).getVisibility());
		assertEquals(15, grid(h).getCount());
		assertEquals("快速定位", labels(grid(h)).get(0));
		tapItem(h, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog_1);
		assertEquals("您还未登录，请先登录", dialogText(R.id.message));
		assertNull(shadowOf(h).getNextStartedActivity());
		// 已登录但没有子卡：未办理业务
		User.getInstance().setLoginState("1");
		tapItem(h, 0);
		assertEquals("您还未办理亲情通业务", dialogText(R.id.message));
	}

	@Test
	public void loginShowsBothCardsAndTheChildsMenuFromTheServer() {
		login(PARENT, PASSWORD);
		FamilyLoveActivity h = home();
		// The menu arrives from the server after setup returns, so the grid is empty until this
		// wait passes.
		waitFor(() -> grid(h).getCount() > 0);
		assertEquals(PARENT, text(h, R.id.id_current_main_card_num));
		assertEquals(PHONE_CHILD + "(正常)", text(h, R.id.id_current_child_card_num));
		assertEquals(View.GONE, h.findViewById(R.id.transaction_layout).getVisibility());
		// 服务器菜单："应用查询"带出记录、号簿、应用三项，存入本地数据库
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 9, 10, 7, 8, 11, 12, 13, 14]", DBManager.getInstance(h).query(new Userentity(PARENT, PHONE_CHILD)).getOpenMenuList());
		assertEquals("号簿查询", labels(grid(h)).get(7));
		tapItem(h, 0);
		// Once logged in with a child, tapping position 0 opens QuickPositioningActivity instead
		// of a dialog.
		next(h, QuickPositioningActivity.class);
	}

	static void touch(View v, int action, View at) {
		// The point is the centre of child view at, in the grid's own coordinates, because getLeft
		// and getTop are relative to the parent.
		float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** 长按一项，（可选）拖到另一项上，松开 */
	static void drag(DragGrid g, int from, int to) {
		touch(g, MotionEvent.ACTION_DOWN, g.getChildAt(from));
		// Advancing the looper clock 700 ms lets the grid's delayed long-press callback run, so
		// the drag has started before any move.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		if (to != from) {
			touch(g, MotionEvent.ACTION_MOVE, g.getChildAt(to));
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		}
		// When to equals from this is a plain long press and release on one item, which the delete
		// test uses to bring up the item's delete badge.
		touch(g, MotionEvent.ACTION_UP, g.getChildAt(to));
		idle();
	}

	@Test
	public void dragAndDeleteSurviveTheNextResume() {
		login(PARENT, PASSWORD);
		// The controller is kept so the test can drive pause and resume and check that the order
		// and the deletion come back from storage.
		ActivityController<FamilyLoveActivity> c = Robolectric.buildActivity(FamilyLoveActivity.class).setup();
		FamilyLoveActivity h = c.get();
		DragGrid g = grid(h);
		waitFor(() -> g.getCount() > 0);
		idle();
		// 长按拖动时手势被系统取消：拖拽快照收起，首页又能滚动
		View first = g.getChildAt(0);
		touch(g, MotionEvent.ACTION_DOWN, first);
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		// After the long press the grid holds a drag snapshot; ACTION_CANCEL must remove it and
		// reset notSrcoll on the s4g field so the page can scroll again.
		assertNotNull(get(g, "dragImageView"));
		touch(g, MotionEvent.ACTION_CANCEL, first);
		assertNull(get(g, "dragImageView"));
		assertFalse((Boolean) get(get(g, "s4g"), "notSrcoll"));
		drag(g, 0, 2);
		c.pause().resume();
		idle();
		// Dragging position 0 onto 2 moves 快速定位 to position 2 and shifts the two before it up one;
		// the new order is still there after the resume.
		assertEquals(List.of("精确定位", "定时定位", "快速定位", "路径查询"), labels(grid(h)).subList(0, 4));
		drag(g, 3, 3);
		View del = g.getChildAt(3).findViewById(R.id.del_img);
		assertEquals(View.VISIBLE, del.getVisibility());
		assertTrue(del.performClick());
		c.pause().resume();
		idle();
		// Deleting 路径查询 at position 3 leaves 14 of 15 items after the resume and writes "[3]" as
		// the closed list in the database.
		assertEquals(14, g.getCount());
		assertFalse(labels(grid(h)).contains("路径查询"));
		assertEquals("[3]", DBManager.getInstance(h).query(new Userentity(PARENT, PHONE_CHILD)).getCloseMenuList());

	}

	@Test
	public void watchChildGetsTheWatchMenu() {
		login(PARENT, PASSWORD);
		FamilyLoveActivity h = home();
		waitFor(() -> grid(h).getCount() > 0);
		click(h, R.id.child_card_layout);
		assertTrue(h.isFinishing());
		ChangeChirdCardActivity cc = next(h, ChangeChirdCardActivity.class);
		ListView list = (ListView) cc.findViewById(R.id.listview);
		// Clicking the image in row 1 picks the second terminal; saving and going back makes a new
		// home whose grid is the watch menu.
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.image_layout).performClick());
		click(cc, R.id.right_layout);
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		cc.onBackPressed();
		FamilyLoveActivity w = next(cc, FamilyLoveActivity.class);
		waitFor(() -> grid(w).getCount() > 0);
		assertEquals(WATCH_CHILD + "(正常)", text(w, R.id.id_current_child_card_num));
		assertEquals("立即定位", labels(grid(w)).get(0));
		tapItem(w, 1);
		next(w, WatchActivity.class);
		// Position 1 sets Configure.FUCTIN_ID to 999 before WatchActivity starts, while position 4
		// sets it to 4, so the static value depends on which item was tapped.
		assertEquals(999, Configure.FUCTIN_ID);
		tapItem(w, 4);
		next(w, WatchActivity.class);
		assertEquals(4, Configure.FUCTIN_ID);
	}

	@Test
	public void experienceButtonLogsInWithTheSampleAccountOffline() {
		// With the server stopped, a successful login here shows that the experience account works
		// without the network.
		server.stop();
		FamilyLoveActivity h = home();
		click(h, R.id.feeling);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(h.isFinishing());
		FamilyLoveActivity e = next(h, FamilyLoveActivity.class);
		waitFor(() -> grid(e).getCount() > 0);
		assertEquals("体验账号", text(e, R.id.id_current_main_card_num));
		assertEquals("体验账号(正常)", text(e, R.id.id_current_child_card_num));
	}

	@Test
	public void headerOpensLoginOrPersonalCentreAndSettingsAndBackAsks() {
		FamilyLoveActivity h = home();
		click(h, R.id.left_layout);
		next(h, LoginActivity.class);
		// Logged out, the main card opens a screen with the extra from=familyLove; after login
		// both the left header and the main card open PersonalCenterActivity.
		click(h, R.id.main_card_layout);
		assertEquals("familyLove", shadowOf(h).getNextStartedActivity().getStringExtra("from"));
		click(h, R.id.right_layout);
		next(h, SettingActivity.class);
		// The back key asks for confirmation with a CustomDialog; the negative button only
		// dismisses it and leaves the home running.
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals("您是否确认退出程序？", dialogText(R.id.message));
		clickDialog(R.id.negativeView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(h.isFinishing());
		login(PARENT, PASSWORD);
		FamilyLoveActivity in = home();
		click(in, R.id.left_layout);
		next(in, PersonalCenterActivity.class);
		click(in, R.id.main_card_layout);
		next(in, PersonalCenterActivity.class);
	}
}
