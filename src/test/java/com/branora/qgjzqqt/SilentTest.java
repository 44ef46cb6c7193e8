package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SilentTest extends AppTestCase {
	/** Opens the home grid's item (index into Configure.redirectActivity) and waits for its data. */
	static <T extends Activity> T open(Class<T> cls, String item) {
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int pos = 0;
		while (!item.equals(grid.getAdapter().getItem(pos)))
			pos++;
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
		T act = next(home, cls);
		waitFor(() -> !((Dialog) get(act, "pd")).isShowing());
		return act;
	}

	static Object get(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static List<String> rows(Activity a, int list) {
		ListView lv = a.findViewById(list);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.silentTimes));
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean ticked(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void addPeriod(Activity a, int bh, int bm, int eh, int em) {
		click(a, R.id.addTimeLinearLayout);
		AddTimeActivity add = next(a, AddTimeActivity.class);
		((WheelView) add.findViewById(R.id.beginhour)).setCurrentItem(bh);
		((WheelView) add.findViewById(R.id.beginminute)).setCurrentItem(bm / 5);
		((WheelView) add.findViewById(R.id.endhour)).setCurrentItem(eh);
		((WheelView) add.findViewById(R.id.endminute)).setCurrentItem(em / 5);
		click(add, R.id.right_layout);
		result(a, add);
	}

	static void result(Activity a, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		idle();
	}

	static void delete(Activity a, int list, int row) {
		ListView lv = a.findViewById(list);
		assertTrue(lv.getAdapter().getView(row, null, lv).findViewById(R.id.silentTimeCancel).performClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveView).performClick();
		idle();
	}

	/** Ticks the given weekdays (0 = Monday) on the custom-days screen and saves them. */
	static void customDays(Activity a, int... toggle) {
		click(a, R.id.custom_day);
		SetPeriodActivity sp = next(a, SetPeriodActivity.class);
		ListView lv = sp.findViewById(R.id.periodset);
		for (int d : toggle)
			lv.performItemClick(lv.getAdapter().getView(d, null, lv), d, 0);
		click(sp, R.id.right_layout);
		result(a, sp);
	}

	static void flip(Activity a) {
		View v = a.findViewById(R.id.slipBtn);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static boolean on(Activity a) {
		return (Boolean) get(a.findViewById(R.id.slipBtn), "isSwitchOn");
	}

	/** Saves and returns the toast shown. */
	static String save(Activity a) {
		ShadowToast.reset();
		click(a, R.id.right_layout);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up ? cm.getActiveNetworkInfo() : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, up ? cm.getActiveNetworkInfo() : null);
	}

	/** Logs out through the personal centre and logs in with another account. */
	static void relogin(String number, String password) {
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		click(home, R.id.left_layout);
		PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
		click(pc, R.id.logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveView).performClick();
		login(number, password);
	}

	SilentActivity open() {
		return open(SilentActivity.class, "5");
	}

	@Test
	public void showsTheSettingsFromTheServer() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		assertEquals(List.of("08:00 ~ 11:30", "14:00 ~ 16:30"), rows(s, R.id.silentTime));
		assertTrue(ticked(s, R.id.work_day_iv) && !ticked(s, R.id.every_day_iv) && !ticked(s, R.id.current_day_iv));
		assertTrue(on(s));
	}

	@Test
	public void addedAndDeletedPeriodsAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		addPeriod(s, 18, 0, 19, 30);
		delete(s, R.id.silentTime, 0);
		assertEquals(List.of("14:00 ~ 16:30", "18:00 ~ 19:30"), rows(s, R.id.silentTime));
		assertEquals("数据已更新", save(s));
		assertEquals(List.of("14:00 ~ 16:30", "18:00 ~ 19:30"), rows(open(), R.id.silentTime));
	}

	@Test
	public void repeatDaysAndSwitchAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		click(s, R.id.every_day);
		flip(s);
		assertEquals("数据已更新", save(s));
		s = open();
		assertTrue(ticked(s, R.id.every_day_iv) && !ticked(s, R.id.work_day_iv) && !on(s));
		click(s, R.id.current_day);
		save(s);
		s = open();
		assertTrue(ticked(s, R.id.current_day_iv) && !ticked(s, R.id.every_day_iv));
		click(s, R.id.work_day);
		customDays(s, 0, 2, 3, 4, 5, 6);
		assertEquals("周二、周六、周日", text(s, R.id.customperiod));
		save(s);
		s = open();
		assertEquals("周二、周六、周日", text(s, R.id.customperiod));
		assertTrue(!ticked(s, R.id.current_day_iv) && !ticked(s, R.id.work_day_iv) && !ticked(s, R.id.every_day_iv));
	}

	@Test
	public void atMostSixPeriodsCountingUnsavedOnes() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		for (int h = 17; h < 21; h++)
			addPeriod(s, h, 0, h, 30);
		ShadowToast.reset();
		shadowOf(s.getApplication()).clearNextStartedActivities();
		click(s, R.id.addTimeLinearLayout);
		assertEquals(s.getString(R.string.oversix), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		delete(s, R.id.silentTime, 5);
		addPeriod(s, 21, 0, 22, 0);
		assertEquals(6, rows(s, R.id.silentTime).size());
	}

	@Test
	public void badPeriodOverlapNoDayOrNoNetworkStopTheSave() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		click(s, R.id.addTimeLinearLayout);
		AddTimeActivity add = next(s, AddTimeActivity.class);
		click(add, R.id.right_layout);
		assertEquals(s.getString(R.string.notfixfomat), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		addPeriod(s, 11, 0, 12, 0);
		assertEquals(s.getString(R.string.mixtime), save(s));
		delete(s, R.id.silentTime, 2);
		customDays(s, 0, 1, 2, 3, 4);
		assertEquals(s.getString(R.string.cycle_warning), save(s));
		click(s, R.id.every_day);
		network(false);
		assertEquals(ErrorCode.toString(-690), save(s));
		s = open();
		assertTrue(s.isFinishing());
		assertEquals(ErrorCode.toString(-690), ShadowToast.getTextOfLatestToast());
		network(true);
		s = open();
		assertTrue(ticked(s, R.id.work_day_iv));
		assertEquals(2, rows(s, R.id.silentTime).size());
	}

	@Test
	public void anotherAccountsChildShowsItsOwnSettings() {
		login(PARENT, PASSWORD);
		open();
		relogin(OTHER_PARENT, OTHER_PASSWORD);
		SilentActivity s = open();
		assertTrue(rows(s, R.id.silentTime).isEmpty() && !on(s) && ticked(s, R.id.work_day_iv));
	}
}
