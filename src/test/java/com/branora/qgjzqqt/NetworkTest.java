/*
 * Tests the network-time screen, reached from grid position 11 through the SilentTest helpers it
 * shares. It checks the periods, the repeat days and the on/off switch loaded from the server,
 * that added and deleted periods and day choices survive reopening, the six-period limit, the
 * refusal of overlapping periods or no repeat day, the behaviour offline and with an unreachable
 * server, and that another account sees its own settings.
 */
package com.branora.qgjzqqt;

import static com.branora.qgjzqqt.SilentTest.addPeriod;
import static com.branora.qgjzqqt.SilentTest.customDays;
import static com.branora.qgjzqqt.SilentTest.delete;
import static com.branora.qgjzqqt.SilentTest.relogin;
import static com.branora.qgjzqqt.SilentTest.rows;
import static com.branora.qgjzqqt.SilentTest.ticked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.ErrorCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NetworkTest extends AppTestCase {
	NetworkActivity open() {
		// Each call builds a new screen that loads from the server again, so reopening shows what
		// was actually saved.
		return SilentTest.open(11, NetworkActivity.class);
	}

	@Test
	public void showsTheSettingsFromTheServer() {
		login(PARENT, PASSWORD);
		NetworkActivity n = open();
		assertEquals(List.of("09:00 ~ 11:00", "19:00 ~ 21:00"), rows(n, R.id.netTime));
		assertEquals("周六、周日", text(n, R.id.customperiod));
		assertTrue(on(n.findViewById(R.id.slipBtn)) && !ticked(n, R.id.work_day_iv) && !ticked(n, R.id.every_day_iv));
	}

	@Test
	public void addedAndDeletedPeriodsAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		NetworkActivity n = open();
		// Rows are indexed from zero: deleting 1 removes 19:00 ~ 21:00, and the new 07:05 ~ 08:00
		// is appended after 09:00 ~ 11:00, not sorted in.
		delete(n, R.id.netTime, 1);
		addPeriod(n, 7, 5, 8, 0);
		assertEquals("数据已更新", save(n));
		assertEquals(List.of("09:00 ~ 11:00", "07:05 ~ 08:00"), rows(open(), R.id.netTime));
	}

	@Test
	public void repeatDaysAndSwitchAreSavedAndComeBack() {
		login(PARENT, PASSWORD);
		NetworkActivity n = open();
		click(n, R.id.work_day);
		tap(n.findViewById(R.id.slipBtn), 5, 5);
		assertEquals("数据已更新", save(n));
		n = open();
		assertTrue(ticked(n, R.id.work_day_iv) && !on(n.findViewById(R.id.slipBtn)));
		click(n, R.id.every_day);
		save(n);
		n = open();
		// Choosing every day clears work day, and choosing the current day clears every day, so
		// only one repeat option stays ticked.
		assertTrue(ticked(n, R.id.every_day_iv) && !ticked(n, R.id.work_day_iv));
		click(n, R.id.current_day);
		save(n);
		n = open();
		assertTrue(ticked(n, R.id.current_day_iv) && !ticked(n, R.id.every_day_iv));
		click(n, R.id.work_day);
		customDays(n, 5);
		assertEquals("周一、周二、周三、周四  ...", text(n, R.id.customperiod));
	}

	@Test
	public void atMostSixPeriods() {
		login(PARENT, PASSWORD);
		NetworkActivity n = open();
		// The two loaded periods plus these four make six; a seventh add gives the oversix toast
		// and starts no time picker.
		for (int h = 12; h < 16; h++)
			addPeriod(n, h, 0, h, 30);
		ShadowToast.reset();
		// Clearing first makes sure an activity left from an earlier add is not taken as one
		// started by this click.
		shadowOf(n.getApplication()).clearNextStartedActivities();
		click(n, R.id.addTimeLinearLayout);
		assertEquals(n.getString(R.string.oversix), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(n).getNextStartedActivity());
	}

	@Test
	public void overlapOrNoDayStopTheSaveAndNoNetworkClosesTheScreen() {
		login(PARENT, PASSWORD);
		NetworkActivity n = open();
		// 09:30 to 10:00 overlaps 09:00 to 11:00, so saving is refused with mixtime; deleting row
		// 2 removes it again.
		addPeriod(n, 9, 30, 10, 0);
		assertEquals(n.getString(R.string.mixtime), save(n));
		delete(n, R.id.netTime, 2);
		// This day choice leaves no repeat day, so the save gives cycle_warning.
		customDays(n, 5, 6);
		assertEquals(n.getString(R.string.cycle_warning), save(n));
		network(false);
		n = open();
		// Offline, the screen closes as soon as it opens and shows the message for error -690.
		assertTrue(n.isFinishing());
		assertEquals(ErrorCode.toString(-690), ShadowToast.getTextOfLatestToast());
		network(true);
		assertEquals("周六、周日", text(open(), R.id.customperiod));
		System.setProperty("aqqt.url", UNREACHABLE);
		SilentTest.nothingToSaveOrAdd(open());
	}

	@Test
	public void anotherAccountsChildShowsItsOwnSettings() {
		login(PARENT, PASSWORD);
		open();
		relogin(OTHER_PARENT, OTHER_PASSWORD);
		NetworkActivity n = open();
		// The other account's child has no periods, the switch is off and every day is ticked.
		assertTrue(rows(n, R.id.netTime).isEmpty() && !on(n.findViewById(R.id.slipBtn)) && ticked(n, R.id.every_day_iv));
	}
}
