/*
 * Tests of the incoming-call list (function 8) and its add and edit screens: entries come from the
 * server, the switch saves at once, and additions, edits and deletions come back in the reloaded
 * list. Each editing screen ends by opening the list anew, which back() takes and waits on.
 * entries renders each row as its name and period texts, so a whole list is compared at once.
 * Periods are added through AppTestCase.period and deleted with a row's delete button and the
 * confirming dialog.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CallinTest extends AppTestCase {
	/**
	 * Expected rows exactly as entries renders them.
	 */
	static final String GRANNY = "外婆 07:00~08:00 17:00~18:30", DAD = "爸爸 00:00~23:59";

	static CallinActivity open(FamilyLoveActivity home) {
		// Waits for the loading dialog to close, so the list holds the server's entries.
		return loaded(open(home, 8, CallinActivity.class));
	}

	static CallinActivity home() {
		return open(home(PARENT, PASSWORD));
	}

	/** The list screen that a screen opens when it is done, once it has loaded. */
	static CallinActivity back(Activity a) {
		return loaded(next(a, CallinActivity.class));
	}

	/** Each entry as its name and the period texts shown under it. */
	static List<String> entries(CallinActivity c) {
		ListView lv = c.findViewById(R.id.listview);
		List<String> l = new ArrayList<>();
		// Position 0 is not an entry: position 1 is the first entry and position 2 the second, as
		// edit relies on.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			StringBuilder s = new StringBuilder(text(v, R.id.title));
			ViewGroup times = v.findViewById(R.id.time);
			for (int j = 0; j < times.getChildCount(); j++)
				s.append(" ").append(text(times.getChildAt(j), R.id.timepair));
			l.add(s.toString());
		}
		return l;
	}

	static List<String> periods(Activity a) {
		ListView lv = a.findViewById(R.id.listview);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.pointtime));
		return l;
	}

	static CallinSetActivity edit(CallinActivity c, int row) {
		ListView lv = c.findViewById(R.id.listview);
		// The row's own view is passed as the clicked view, with its adapter position as the
		// position.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		return next(c, CallinSetActivity.class);
	}

	static void addPeriod(Activity a, int bh, int bm, int eh, int em) {
		assertTrue(period(a, R.id.addTime, bh, bm, eh, em).isFinishing());
	}

	static void deletePeriod(Activity a, int row) {
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(lv.getAdapter().getView(row, null, lv).findViewById(R.id.delete).performClick());
		// Deletion takes effect only after the confirming dialog's positive button.
		clickDialog(R.id.positiveView);
	}

	@Test
	public void listShowsTheEntriesFromTheServer() {
		CallinActivity c = home();
		assertEquals(List.of(GRANNY, DAD), entries(c));
		assertTrue(on(c.findViewById(R.id.slipBtn)));
	}

	@Test
	public void switchIsSavedAndComesBack() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		CallinActivity c = open(home);
		ShadowToast.reset();
		tap(c.findViewById(R.id.slipBtn), 5, 5);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The stored callin_switch value is emptied, so the off state seen on reopening is not
		// read from this preference.
		new SharePreferencesTool(c).saveStringPreference("callin_switch", "");
		c.finish();
		assertFalse(on(open(home).findViewById(R.id.slipBtn)));
	}

	@Test
	public void addedEntryWithPeriodsComesBack() {
		CallinActivity c = home();
		click(c, R.id.right_layout);
		CallInAddActivity add = next(c, CallInAddActivity.class);
		type(add, R.id.name, "小明");
		type(add, R.id.number, "13511112222");
		// Four periods, 8:00 to 9:30 up to 14:00 to 15:30, two hours apart.
		for (int h = 8; h < 16; h += 2)
			addPeriod(add, h, 0, h + 1, 30);
		assertEquals("操作成功", save(add));
		// The row shows the three latest periods, newest first, and an ellipsis for the rest.
		assertEquals(List.of("小明 14:00~15:30 12:00~13:30 10:00~11:30 ...", GRANNY, DAD), entries(back(add)));
	}

	@Test
	public void addChecksNameNumberPeriodsAndDuplicates() {
		CallinActivity c = home();
		click(c, R.id.right_layout);
		CallInAddActivity add = next(c, CallInAddActivity.class);
		assertEquals("请输入称谓！", save(add));
		type(add, R.id.name, "小明");
		assertEquals("请输入号码！", save(add));
		// Spaces around a short number are refused.
		type(add, R.id.number, " 12 ");
		assertEquals("号码格式不正确！", save(add));
		type(add, R.id.number, "13800000000");
		// 13800000000 belongs to 爸爸, already on the list.
		assertEquals("该号码已存在", save(add));
		type(add, R.id.number, "13511112222");
		addPeriod(add, 9, 0, 9, 30);
		addPeriod(add, 8, 0, 10, 0); // 已有的时段落在新时段里
		assertEquals(add.getString(R.string.mixtime), save(add));
		// Periods list newest first, so row 0 is 8:00 to 10:00; 9:15 to 10:00 then overlaps the
		// remaining 9:00 to 9:30.
		deletePeriod(add, 0);
		addPeriod(add, 9, 15, 10, 0);
		assertEquals(add.getString(R.string.mixtime), save(add));
		deletePeriod(add, 0);
		for (int h = 10; h < 15; h++)
			addPeriod(add, h, 0, h, 30);
		// The add screen takes a sixth period, but saving refuses more than five, and a seventh
		// cannot even be added.
		assertEquals(6, periods(add).size());
		assertEquals("最多只能添加五个时间段！", save(add));
		assertEquals(add.getString(R.string.oversix), toast(add, R.id.addTime));
		assertNull(shadowOf(add).getNextStartedActivity());
		// Back discards the new entry, so the reloaded list is unchanged.
		add.onBackPressed();
		assertEquals(List.of(GRANNY, DAD), entries(back(add)));
	}

	@Test
	public void editedEntryComesBack() {
		CallinSetActivity s = edit(home(), 2);
		assertEquals("爸爸", text(s, R.id.name));
		assertEquals("13800000000", text(s, R.id.phone));
		type(s, R.id.name, "老爸");
		// 爸爸 has one period, 00:00 to 23:59; the two new ones list newest first.
		deletePeriod(s, 0);
		addPeriod(s, 7, 0, 8, 0);
		addPeriod(s, 18, 0, 20, 0);
		assertEquals("操作成功", save(s));
		assertEquals(List.of(GRANNY, "老爸 18:00~20:00 07:00~08:00"), entries(back(s)));
	}

	@Test
	public void deletedPeriodIsGoneAfterSave() {
		CallinSetActivity s = edit(home(), 1);
		// Row 1 of 外婆 is 17:00 to 18:30.
		deletePeriod(s, 1);
		assertEquals(List.of("07:00~08:00"), periods(s));
		assertEquals("操作成功", save(s));
		assertEquals(List.of("外婆 07:00~08:00", DAD), entries(back(s)));
	}

	@Test
	public void editChecksOverlapAndFivePeriodsAndBackDropsEdits() {
		CallinSetActivity s = edit(home(), 1);
		// 7:30 to 9:00 overlaps 07:00 to 08:00. As the newest period it is row 0, so it is the one
		// deleted next, leaving two.
		addPeriod(s, 7, 30, 9, 0);
		assertEquals(s.getString(R.string.mixtime), save(s));
		deletePeriod(s, 0);
		for (int h = 9; h < 12; h++)
			addPeriod(s, h, 0, h, 30);
		// The edit screen refuses a sixth period when it is added, not only on save.
		assertEquals("最多只能设置五个时间段！", toast(s, R.id.addTime));
		assertNull(shadowOf(s).getNextStartedActivity());
		type(s, R.id.name, "姥姥");
		s.onBackPressed();
		assertEquals(List.of(GRANNY, DAD), entries(back(s)));
	}

	@Test
	public void deletedEntryIsGone() {
		CallinSetActivity s = edit(home(), 1);
		assertEquals("操作成功", toast(s, R.id.deletebt));
		assertEquals(List.of(DAD), entries(back(s)));
	}
}
