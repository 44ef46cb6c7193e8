/*
 * Robolectric tests of the timing screen: each test opens it from a logged-in home screen and
 * reads its five slot times as one string. It then changes slots through the time-setting screen
 * or a switch, saves, and reopens the screen to check the list that loads back. setTime drives the
 * child screen and hands its result back by hand, because Robolectric does not link the two
 * activities on its own.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branora.hbjzqqt.R;
import com.branora.wheel.widget.WheelView;

import org.junit.Test;

public class TimingTest extends AppTestCase {
	static final int[] TEXTS = { R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5 };

	static TimingActivity openTiming(FamilyLoveActivity home) {
		TimingActivity t = open(home, 2, TimingActivity.class);
		// Returns only once slot 1 shows text, so callers never read the slots while they are
		// still empty.
		waitFor(() -> !text(t, R.id.t1).isEmpty());
		return t;
	}

	static String times(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : TEXTS)
			s.append(s.length() == 0 ? "" : " ").append(text(a, id));
		return s.toString();
	}

	/** Taps a slot's row, turns the wheels of the time screen and saves there. */
	static void setTime(TimingActivity t, int row, int hour, int minute) {
		click(t, row);
		// Peeked before the setting screen is taken, because receiveResult below needs this same
		// intent to find the pending request.
		Intent started = shadowOf(t).peekNextStartedActivityForResult().intent;
		TimingSettingActivity s = next(t, TimingSettingActivity.class);
		((WheelView) s.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) s.findViewById(R.id.minute)).setCurrentItem(minute / 5);
		click(s, R.id.right_layout);
		shadowOf(t).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void setSwitchOffAndSaveComeBackFromTheServer() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		TimingActivity t = openTiming(home);
		assertEquals("07:30 12:00 17:45 00:00 00:00", times(t));

		setTime(t, R.id.timer4, 20, 35);
		assertEquals("20:35", text(t, R.id.t4));
		tap(t.findViewById(R.id.slipBtn2), 5, 5);
		assertEquals("00:00", text(t, R.id.t2));
		assertEquals("操作成功", save(t));

		t.finish();
		// The reloaded list no longer has the switched-off slot and comes back in time order, with
		// 20:35 moved from slot 4 to slot 3.
		assertEquals("07:30 17:45 20:35 00:00 00:00", times(openTiming(home)));
	}

	@Test
	public void theSameTimeTwiceIsNotSaved() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		TimingActivity t = openTiming(home);
		setTime(t, R.id.timer4, 7, 30);
		// 07:30 already sits in slot 1, so the save is refused and the reload shows the first list
		// unchanged.
		assertEquals("定时时间重复", save(t));
		t.finish();
		assertEquals("07:30 12:00 17:45 00:00 00:00", times(openTiming(home)));
	}
}
