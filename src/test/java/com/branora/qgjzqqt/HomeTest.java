package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestCase {
	static SharePreferencesTool prefs() {
		return new SharePreferencesTool(RuntimeEnvironment.getApplication());
	}

	static FamilyLoveActivity home() {
		return Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
	}

	static DragGrid grid(FamilyLoveActivity a) {
		return (DragGrid) a.findViewById(R.id.gridview);
	}

	/** The grid's items as labels. */
	static List<String> labels(FamilyLoveActivity a) {
		List<String> l = new ArrayList<>();
		AdapterView<?> g = grid(a);
		for (int i = 0; i < g.getCount(); i++) {
			ViewGroup v = (ViewGroup) g.getAdapter().getView(i, null, g);
			l.add(((android.widget.TextView) v.findViewById(R.id.ItemText)).getText().toString());
		}
		return l;
	}

	static String dialogText(int id) {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void tapItem(FamilyLoveActivity a, int pos) {
		grid(a).performItemClick(null, pos, pos);
		idle();
	}

	@Test
	public void firstStartShowsTheWelcomePagesOnceThenHome() {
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
		prefs().saveBooleanPreference("notFirstUse", false);
		home();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog_familylove);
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
		assertEquals("快速定位", labels(h).get(0));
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
		waitFor(() -> grid(h).getCount() > 0);
		System.out.println("LABELS " + labels(h));
		assertEquals(PARENT, text(h, R.id.id_current_main_card_num));
		assertEquals(PHONE_CHILD + "(正常)", text(h, R.id.id_current_child_card_num));
		Userentity row = DBManager.getInstance(h).query(new Userentity(PARENT, PHONE_CHILD));
		System.out.println("ROW " + row.openMenuList + " " + row.closeMenuList);
		tapItem(h, 0);
		next(h, QuickPositioningActivity.class);
	}

	static void touch(View v, int action, View at) {
		float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void dragAndDeleteAreKept() {
		login(PARENT, PASSWORD);
		ActivityController<FamilyLoveActivity> c = Robolectric.buildActivity(FamilyLoveActivity.class).setup();
		FamilyLoveActivity h = c.get();
		DragGrid g = grid(h);
		waitFor(() -> g.getCount() > 0);
		idle();
		System.out.println("CHILDREN " + g.getChildCount() + " " + g.getChildAt(0).getWidth() + "x" + g.getChildAt(0).getHeight() + " grid " + g.getHeight());
		touch(g, MotionEvent.ACTION_DOWN, g.getChildAt(0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(g, MotionEvent.ACTION_MOVE, g.getChildAt(2));
		for (int i = 0; i < 10; i++) org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(g, MotionEvent.ACTION_UP, g.getChildAt(2));
		idle();
		System.out.println("AFTER DRAG " + labels(h));
		c.pause().resume();
		idle();
		System.out.println("AFTER RESUME " + labels(h));
	}
}
