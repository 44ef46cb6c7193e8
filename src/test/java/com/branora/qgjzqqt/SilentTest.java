/*
 * Tests the silent-period screen, function 5 of the home grid. Its periods, repeat days and on/off
 * switch come from the server, can be edited, and after a save are checked again on a newly opened
 * screen. Each open() builds a new home screen and waits until the screen's pd dialog is hidden,
 * so every check reads loaded data. The helpers add a period through the time picker, delete a row
 * through its cancel view and confirm dialog, pick custom weekdays on the period screen and hand
 * its result back by hand, and log in again as another account.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.ErrorCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SilentTest extends AppTestCase {
	/** Opens the home grid's function on a new home screen and waits for its data. */
	static <T extends Activity> T open(int function, Class<T> cls) {
		T act = open(Robolectric.buildActivity(FamilyLoveActivity.class).setup().get(), function, cls);
		// The screen keeps its loading dialog in the field pd; the data counts as loaded once it
		// is hidden.
		waitFor(() -> !((Dialog) get(act, "pd")).isShowing());
		return act;
	}

	static List<String> rows(Activity a, int list) {
		ListView lv = a.findViewById(list);
		List<String> l = new ArrayList<>();
		// Rows are built from the adapter, so every period counts, including those not on screen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.silentTimes));
		return l;
	}

	static boolean ticked(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void addPeriod(Activity a, int bh, int bm, int eh, int em) {
		// period() returns the screen it opened, which must be finishing; a refused add fails
		// here.
		assertTrue(period(a, R.id.addTimeLinearLayout, bh, bm, eh, em).isFinishing());
	}

	static void delete(Activity a, int list, int row) {
		ListView lv = a.findViewById(list);
		// performClick returns false when no click listener is set, so this also checks that the
		// cancel view is wired.
		assertTrue(lv.getAdapter().getView(row, null, lv).findViewById(R.id.silentTimeCancel).performClick());
		clickDialog(R.id.positiveView);
	}

	/** Ticks the given weekdays (0 = Monday) on the custom-days screen and saves them. */
	static void customDays(Activity a, int... toggle) {
		click(a, R.id.custom_day);
		SetPeriodActivity sp = next(a, SetPeriodActivity.class);
		// Each item click toggles that day.
		ListView lv = sp.findViewById(R.id.periodset);
		for (int d : toggle)
			lv.performItemClick(lv.getAdapter().getView(d, null, lv), d, 0);
		click(sp, R.id.right_layout);
		assertTrue(sp.isFinishing());
		// Robolectric does not pass results back by itself, so the request, result code and result
		// intent are handed to the screen here.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(sp).getResultCode(), shadowOf(sp).getResultIntent());
		idle();
	}

	/** Logs out through the personal centre and logs in with another account. */
	static void relogin(String number, String password) {
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		click(home, R.id.left_layout);
		PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
		click(pc, R.id.logout);
		clickDialog(R.id.positiveView);
		login(number, password);
	}

	SilentActivity open() {
		return open(5, SilentActivity.class);
	}

	@Test
	public void showsTheSettingsFromTheServer() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		// The server's settings for this child: two periods, work days, switch on.
		assertEquals(List.of("08:00 ~ 11:30", "14:00 ~ 16:30"), rows(s, R.id.silentTime));
		assertTrue(ticked(s, R.id.work_day_iv) && !ticked(s, R.id.every_day_iv) && !ticked(s, R.id.current_day_iv));
		assertTrue(on(s.findViewById(R.id.slipBtn)));
	}

	@Test
	public void addedAndDeletedPeriodsAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		addPeriod(s, 18, 0, 19, 30);
		delete(s, R.id.silentTime, 0);
		// Row 0 was 08:00 ~ 11:30; the added period stays after 14:00 ~ 16:30.
		assertEquals(List.of("14:00 ~ 16:30", "18:00 ~ 19:30"), rows(s, R.id.silentTime));
		assertEquals("数据已更新", save(s));
		assertEquals(List.of("14:00 ~ 16:30", "18:00 ~ 19:30"), rows(open(), R.id.silentTime));
	}

	@Test
	public void repeatDaysAndSwitchAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		click(s, R.id.every_day);
		// Tapping at (5, 5) inside the slip button switches it off.
		tap(s.findViewById(R.id.slipBtn), 5, 5);
		assertEquals("数据已更新", save(s));
		s = open();
		assertTrue(ticked(s, R.id.every_day_iv) && !ticked(s, R.id.work_day_iv) && !on(s.findViewById(R.id.slipBtn)));
		click(s, R.id.current_day);
		save(s);
		s = open();
		assertTrue(ticked(s, R.id.current_day_iv) && !ticked(s, R.id.every_day_iv));
		click(s, R.id.work_day);
		// With work days ticked, Monday to Friday start ticked. Toggling 0 and 2 to 6 clears
		// Monday, Wednesday, Thursday and Friday and adds Saturday and Sunday, leaving Tuesday,
		// Saturday and Sunday.
		customDays(s, 0, 2, 3, 4, 5, 6);
		assertEquals("周二、周六、周日", text(s, R.id.customperiod));
		save(s);
		s = open();
		assertEquals("周二、周六、周日", text(s, R.id.customperiod));
		// A custom set matches none of the three presets, so none of them is ticked.
		assertTrue(!ticked(s, R.id.current_day_iv) && !ticked(s, R.id.work_day_iv) && !ticked(s, R.id.every_day_iv));
	}

	@Test
	public void atMostSixPeriodsCountingUnsavedOnes() {
		login(PARENT, PASSWORD);
		// Four more periods make six with the server's two.
		SilentActivity s = open();
		for (int h = 17; h < 21; h++)
			addPeriod(s, h, 0, h, 30);
		ShadowToast.reset();
		shadowOf(s.getApplication()).clearNextStartedActivities();
		click(s, R.id.addTimeLinearLayout);
		// The seventh add is refused by a toast before any screen starts, even though none of the
		// six is saved yet.
		assertEquals(s.getString(R.string.oversix), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		delete(s, R.id.silentTime, 5);
		// Freeing one row allows one more add.
		addPeriod(s, 21, 0, 22, 0);
		assertEquals(6, rows(s, R.id.silentTime).size());
	}

	@Test
	public void overlapNoDayOrNoNetworkStopTheSave() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		addPeriod(s, 11, 0, 12, 0);
		// 11:00 ~ 12:00 overlaps 08:00 ~ 11:30, so the save is refused with mixtime.
		assertEquals(s.getString(R.string.mixtime), save(s));
		delete(s, R.id.silentTime, 2);
		// Starting from work days, toggling positions 0 to 4 clears every day, so the save is
		// refused with cycle_warning.
		customDays(s, 0, 1, 2, 3, 4);
		assertEquals(s.getString(R.string.cycle_warning), save(s));
		click(s, R.id.every_day);
		network(false);
		// The failed save and the open that follows show the same ErrorCode text, and that open
		// finishes the screen.
		assertEquals(ErrorCode.toString(-690), save(s));
		s = open();
		assertTrue(s.isFinishing());
		assertEquals(ErrorCode.toString(-690), ShadowToast.getTextOfLatestToast());
		network(true);
		// None of the refused saves reached the server: work days and two periods come back.
		s = open();
		assertTrue(ticked(s, R.id.work_day_iv));
		assertEquals(2, rows(s, R.id.silentTime).size());
		System.setProperty("aqqt.url", UNREACHABLE);
		// With the server unreachable, the screen opens but cannot load its settings.
		nothingToSaveOrAdd(open());
	}

	/** Its settings could not be fetched: the screen stays open, and save, add and the switch do nothing. */
	static void nothingToSaveOrAdd(Activity a) {
		// Cleared so that only activities started by the three taps below are checked.
		shadowOf(a.getApplication()).clearNextStartedActivities();
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		click(a, R.id.right_layout);
		click(a, R.id.addTimeLinearLayout);
		tap(a.findViewById(R.id.slipBtn), 5, 5);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aPeriodInsideAnotherIsRefusedUntilItIsRemoved() {
		login(PARENT, PASSWORD);
		SilentActivity s = open();
		addPeriod(s, 18, 0, 19, 30);
		// Added rows are appended, so the list reads 08:00, 14:00, 18:00, 09:00, and 9:00 ~ 10:00
		// lies inside 08:00 ~ 11:30.
		addPeriod(s, 9, 0, 10, 0);
		assertEquals(s.getString(R.string.mixtime), save(s));
		// Row 3 is the 9:00 period, so removing it lets the save succeed.
		delete(s, R.id.silentTime, 3);
		assertEquals("数据已更新", save(s));
		assertEquals(List.of("08:00 ~ 11:30", "14:00 ~ 16:30", "18:00 ~ 19:30"), rows(open(), R.id.silentTime));
	}

	@Test
	public void anotherAccountsChildShowsItsOwnSettings() {
		login(PARENT, PASSWORD);
		open();
		relogin(OTHER_PARENT, OTHER_PASSWORD);
		SilentActivity s = open();
		// The other account's child has no periods, its switch is off and work days is ticked, so
		// nothing carries over from the first account.
		assertTrue(rows(s, R.id.silentTime).isEmpty() && !on(s.findViewById(R.id.slipBtn)) && ticked(s, R.id.work_day_iv));
	}
}
