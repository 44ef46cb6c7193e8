/*
 * Exercises the route screen, function 3 of the home grid. Its records are grouped by date with
 * one child per period; a child opens a track map, more pages load on scrolling, a long press
 * deletes a period, and the header button leads to the screen where monitored periods are set.
 * records() flattens the expandable adapter into one string so that a whole page can be compared
 * at once, and row() scrolls a record into view so it can be clicked or long-pressed like a real
 * row. route() builds the screen from the intent already started by the previous screen.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.RouteSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class RouteTest extends AppTestCase {
	/** Opens the route screen from the home grid (function 3) and waits for its first page. */
	static ActivityController<RouteActivity> route(Activity from) {
		// From home the grid tap starts the screen; any other caller must already have started it.
		if (from instanceof FamilyLoveActivity)
			tap((FamilyLoveActivity) from, 3);
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// built only once.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), it.getComponent().getClassName());
		ShadowToast.reset();
		ActivityController<RouteActivity> c = Robolectric.buildActivity(RouteActivity.class, it).setup();
		// The wait ends on the first group or on any toast, so a screen whose load fails, or that
		// has no records to list, does not need a group.
		waitFor(() -> list(c.get()).getExpandableListAdapter().getGroupCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return c;
	}

	static ExpandableListView list(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.expandableListView);
	}

	/** The list as "date: period, period; date: ...". */
	static String records(Activity a) {
		ExpandableListAdapter ad = list(a).getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Groups and children are maps read under the keys group and child; e.g. two groups
			// give "A: x, y; B: z".
			s.append(g == 0 ? "" : "; ").append(((Map<?, ?>) ad.getGroup(g)).get("group")).append(":");
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				s.append(c == 0 ? " " : ", ").append(((Map<?, ?>) ad.getChild(g, c)).get("child"));
		}
		return s.toString();
	}

	/** The row of a record on screen (scrolled to it), by its group and child index. */
	static View row(Activity a, int g, int c) {
		ExpandableListView l = list(a);
		// Group and child are packed into one position and turned into a flat list index, so the
		// row can be scrolled to and found among the laid-out children.
		int flat = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		l.setSelection(flat);
		idle();
		return l.getChildAt(flat - l.getFirstVisiblePosition());
	}

	/** Scrolls to the bottom, as often as it takes, until the screen tells there is no more. */
	static void loadAll(Activity a) {
		ShadowToast.reset();
		ExpandableListView l = list(a);
		waitFor(() -> {
			// On every pass the list is scrolled to its end again while a footer is shown, so
			// several pages can load in turn until a toast appears.
			if (l.getFooterViewsCount() == 1)
				l.setSelection(l.getCount() - 1);
			return ShadowToast.getTextOfLatestToast() != null;
		});
		// Any other toast, such as a network error, fails here.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The last date lists one period only; its second period arrives with the next page, as the
	 * expected text after loadAll shows by continuing with ", 16:30 ~ 17:20".
	 */
	static final String PAGE1 = "2025-03-11: 07:30 ~ 08:10; 2025-03-10: 07:30 ~ 08:10, 16:30 ~ 17:20; 2025-03-09: 07:30 ~ 08:10, 16:30 ~ 17:20; "
			+ "2025-03-08: 07:30 ~ 08:10, 16:30 ~ 17:20; 2025-03-07: 07:30 ~ 08:10, 16:30 ~ 17:20; 2025-03-06: 07:30 ~ 08:10";

	@Test
	public void recordsByDateTrackOnTheMapThenBackLoadMoreAndDelete() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		ActivityController<RouteActivity> c = route(home);
		RouteActivity r = c.get();
		assertEquals(PAGE1, records(r));
		// Group 1, child 0 is the first period of the second date; performItemClick is given its
		// flat position, as a real click would be.
		View v = row(r, 1, 0);
		list(r).performItemClick(v, list(r).getPositionForView(v), 0);
		RouteMapActivity m = next(r, RouteMapActivity.class);
		assertEquals("开始时间：2025-03-10 07:30", text(m, R.id.track_map_start));
		MapView map = (MapView) m.findViewById(R.id.map_view_route);
		waitFor(() -> !map.getOverlays().isEmpty());
		// The track is the first graphic of the first overlay, a line of 5 points.
		GeoPoint[] pts = ((GraphicsOverlay) map.getOverlays().get(0)).getGraphics().get(0).getGeometry().getPoints();
		assertEquals(5, pts.length);
		assertEquals(new GeoPoint(26097175, 119304281), pts[0]);
		assertEquals(new GeoPoint(26084508, 119296494), pts[4]);

		// 从轨迹地图返回后，加载更多保留之前的记录，删除不再崩溃
		c.pause().stop();
		// The map is finished between stop and restart, the order the platform follows when going
		// back to this screen.
		m.finish();
		c.restart().resume();
		pageFails(list(r)); // 下次滑到底再取这一页
		loadAll(r);
		// The retried page and the next one add the last date's second period and one more date.
		assertEquals(PAGE1 + ", 16:30 ~ 17:20; 2025-03-05: 07:30 ~ 08:10, 16:30 ~ 17:20", records(r));
		// A long press on the second period of the second date opens the context menu; the
		// dialog's positive button confirms the deletion.
		assertTrue(list(r).showContextMenuForChild(row(r, 1, 1)));
		clickDialog(R.id.positiveView);
		// The wait holds until that date no longer lists a second period.
		waitFor(() -> !records(r).contains("2025-03-10: 07:30 ~ 08:10, 16:30"));
		assertTrue(records(r).contains("2025-03-10: 07:30 ~ 08:10; 2025-03-09"));
		r.finish();
		// A new screen built from home fetches the records again, which shows the deletion was
		// kept and not only removed from the list.
		assertTrue(records(route(home).get()).startsWith("2025-03-11: 07:30 ~ 08:10; 2025-03-10: 07:30 ~ 08:10; 2025-03-09"));
	}

	@Test
	public void addAMonitoredPeriodShowsInTheList() {
		RouteActivity r = route(home(PARENT, PASSWORD)).get();
		click(r, R.id.right_layout);
		RoutePlaceActivity p = next(r, RoutePlaceActivity.class);
		// The period screen replaces the route screen, so a new route screen has to be built
		// afterwards.
		assertTrue(r.isFinishing());
		assertEquals("07:30 ~ 08:10", text(p, R.id.result_settime));
		assertEquals(View.VISIBLE, p.findViewById(R.id.work_day_iv).getVisibility());

		// The picker opened by set_time is given 18:00 and 19:30.
		period(p, R.id.set_time, 18, 0, 19, 30);
		assertEquals("18:00 ~ 19:30", text(p, R.id.result_settime));
		// Switching from work days to every day is saved along with the period.
		click(p, R.id.every_day);
		ShadowToast.reset();
		click(p, R.id.right_layout);
		waitFor(() -> p.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// 本地数据清空，下面显示的都来自服务器
		RouteSetting.RouteSettingData d = new RouteSetting().getData();
		d.setPrevSetPeroid(null);
		d.setPeriodType(null);
		RouteActivity r2 = route(p).get();
		// The new period is listed under today's date in the zone Asia/Shanghai, ahead of the
		// older records.
		String today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
		assertTrue(records(r2).startsWith(today + ": 18:00 ~ 19:30; 2025-03-11"));
		click(r2, R.id.right_layout);
		RoutePlaceActivity p2 = next(r2, RoutePlaceActivity.class);
		assertEquals("18:00 ~ 19:30", text(p2, R.id.result_settime));
		// Every day is ticked, work days is hidden, and the period list's first row holds the
		// saved period.
		assertEquals(View.VISIBLE, p2.findViewById(R.id.every_day_iv).getVisibility());
		assertEquals(View.INVISIBLE, p2.findViewById(R.id.work_day_iv).getVisibility());
		assertEquals("18:00 ~ 19:30", text(((ListView) p2.findViewById(R.id.listview)).getAdapter().getView(0, null, null), R.id.item_time_bucket));
	}

	@Test
	public void noPeriodSetNothingSaved() {
		// With no previous period stored and an account without routes, the period screen opens
		// with nothing set.
		new RouteSetting().getData().setPrevSetPeroid(null);
		RouteActivity r = route(home(OTHER_PARENT, OTHER_PASSWORD)).get();
		assertEquals("", records(r));
		click(r, R.id.right_layout);
		RoutePlaceActivity p = next(r, RoutePlaceActivity.class);
		// Saving with no period is refused by a toast, and the screen stays open.
		click(p, R.id.right_layout);
		assertEquals("请先设置监控时段", ShadowToast.getTextOfLatestToast());
		assertTrue(!p.isFinishing());
		assertEquals("", text(p, R.id.result_settime));
	}
}
