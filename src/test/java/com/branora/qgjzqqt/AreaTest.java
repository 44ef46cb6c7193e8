/*
 * Tests of the area alarm screen, function 4 on the home grid. It shows three areas from the
 * server, each with a map circle, an address and two periods with switches. Edits made through the
 * area-setting and period screens are saved to the server and read back on reopening. shown joins
 * everything visible of the current area into one string, so a whole area is compared at once.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AreaTest extends AppTestCase {

	/** Opens 区域告警 from the home grid and waits for the areas from the server. */
	static AreaWarmingActivity open(FamilyLoveActivity home) {
		AreaWarmingActivity a = open(home, 4, AreaWarmingActivity.class);
		// The morning text stays empty until the server's areas arrive.
		waitFor(() -> !text(a, R.id.morning_context).isEmpty());
		idle();
		return a;
	}

	/** The area as the screen shows it: circle centre and radius, address, periods and switches. */
	static String shown(Activity a) {
		// Reads the first graphic of the first map overlay, which must be the circle of the area
		// now selected.
		Geometry g = ((GraphicsOverlay) ((MapView) a.findViewById(R.id.map_view)).getOverlays().get(0)).getGraphics().get(0).getGeometry();
		return g.getCenter() + " " + g.getRadius() + " " + text(a, R.id.area_context) + " " + text(a, R.id.morning_context) + " "
				+ on(a.findViewById(R.id.morningswitch)) + " " + text(a, R.id.afternoon_context) + " " + on(a.findViewById(R.id.afternoonswitch));
	}

	@Test
	public void showsTheThreeAreasAndSwitchesBetweenThem() {
		AreaWarmingActivity a = open(home(PARENT, PASSWORD));
		// The first area is shown first; hometv and temptv select the other two.
		assertEquals("GeoPoint[26084508,119296494] 300 北纬26°05′04″ 东经119°17′47″附近 07:30 ~ 11:30 true 13:30 ~ 17:00 true", shown(a));
		click(a, R.id.hometv);
		idle();
		assertEquals("GeoPoint[26097175,119304281] 200 北纬26°05′50″ 东经119°18′15″附近 06:00 ~ 07:30 false 17:30 ~ 21:00 true", shown(a));
		click(a, R.id.temptv);
		idle();
		assertEquals("GeoPoint[26033333,119316666] 200 北纬26°02′00″ 东经119°19′00″附近 00:00 ~ 00:00 false 12:00 ~ 12:00 false", shown(a));
	}

	@Test
	public void setAreaPeriodsAndSwitchesThenSaveComeBackFromTheServer() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		AreaWarmingActivity a = open(home);
		click(a, R.id.hometv);
		idle();
		String before = text(a, R.id.area_context);

		click(a, R.id.areaset);
		Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
		AreaSetActivity s = next(a, AreaSetActivity.class);
		assertEquals(before, text(s, R.id.address));
		MapView map = s.findViewById(R.id.map_view);
		// A tap 40 px right of the centre and 60 px above it moves the map centre away from the
		// area's own centre, and the address changes with it.
		tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f - 60);
		GeoPoint c = map.getController().getCenter();
		assertFalse(new GeoPoint(26097175, 119304281).equals(c));
		String addr = text(s, R.id.address);
		assertFalse(before.equals(addr));
		((SeekBar) s.findViewById(R.id.seek_bar)).setProgress(700);
		// Progress 700 shows 800 m, so the radius is the progress plus 100.
		assertEquals("800米", text(s, R.id.radiusValue));
		click(s, R.id.right_layout);
		// The area-setting screen's result goes back to the alarm screen, whose address then
		// matches the new one.
		shadowOf(a).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(addr, text(a, R.id.area_context));
		idle();

		period(a, R.id.morning_set, 7, 0, 11, 30);
		period(a, R.id.afternoon_set, 2, 5, 6, 0); // 下午的钟点
		tap(a.findViewById(R.id.morningswitch), 5, 5);
		tap(a.findViewById(R.id.afternoonswitch), 5, 5);
		// The afternoon wheels' items 2 and 6 read as 14 and 18. The home area's morning switch
		// was off and its afternoon one on, so one tap each flips them to true and false.
		String want = c + " 800 " + addr + " 07:00 ~ 11:30 true 14:05 ~ 18:00 false";
		assertEquals(want, shown(a));

		assertEquals(a.getString(R.string.success), save(a));
		a.finish();

		// Reopening from home fetches the areas again, so an equal string shows the server kept
		// every field.
		AreaWarmingActivity again = open(home);
		click(again, R.id.hometv);
		idle();
		assertEquals(want, shown(again));
	}

	@Test
	public void aPeriodMustBeginBeforeItEnds() {
		AreaWarmingActivity a = open(home(PARENT, PASSWORD));
		// 10:00 to 9:55 ends before it begins, and 8:30 to 8:30 is empty; both must be refused.
		for (int[] p : new int[][] { { 10, 0, 9, 55 }, { 8, 30, 8, 30 } }) {
			ShadowToast.reset();
			AddTimeActivity t = period(a, R.id.morning_set, p[0], p[1], p[2], p[3]);
			assertFalse(t.isFinishing());
			assertEquals(a.getString(R.string.notfixfomat), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(t).getResultIntent());
		}
		// The first area's morning period is unchanged after both refusals.
		assertEquals("07:30 ~ 11:30", text(a, R.id.morning_context));
	}
}
