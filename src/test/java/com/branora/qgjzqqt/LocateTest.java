/*
 * Tests the quick and GPS locate map screens, opened from home grid positions 0 and 1. Each test
 * logs in, sets the phone's own position through a system property, then opens the screen and
 * answers its first-use reminder. Assertions read the map's overlays, controller and popups, and
 * read the address label through a private field. Other tests cover the find-child popup (call and
 * route), tapping the marker and the map, children without position data and a server that cannot
 * be reached.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LocateTest extends AppTestCase {
	/** The phone's own position that the stand-in's location client reports. */
	static final String ME = "26.090000,119.300000";

	/** Opens home (logged in) and taps the grid item of function index (0 quick, 1 GPS). */
	static <T extends Activity> T open(int index, Class<T> cls) {
		// The property is set before home is built, so the own position is in place before any map
		// screen asks for it.
		System.setProperty("baidu.location", ME);
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		// More than two items means both position 0 (quick) and position 1 (GPS) can be tapped.
		waitFor(() -> grid(home).getCount() > 2);
		return open(home, index, cls);
	}

	/** Answers the first-use reminder with its positive button. */
	static void confirm() {
		// Asserting first makes a missing reminder fail here and not as an unexplained click
		// failure.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickDialog(R.id.positiveView);
	}

	/** The find-child menu that the right header button opened last. */
	static PopupWindow menu() {
		// This is the latest popup for the whole application, so callers click right_layout just
		// before reading it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static MapView map(Activity a) {
		return a.findViewById(R.id.map_view);
	}

	static String field(Activity a, String name) {
		return ((TextView) get(a, name)).getText().toString();
	}

	static GeoPoint e6(String lat, String lon) {
		// The int cast truncates toward zero, so expected points are always built through this
		// same conversion and not written as integers.
		return new GeoPoint((int) (Double.parseDouble(lat) * 1E6), (int) (Double.parseDouble(lon) * 1E6));
	}

	@Test
	public void quickLocateShowsChildOfServerWithAddressBubble() {
		login(PARENT, PASSWORD);
		QuickPositioningActivity q = open(0, QuickPositioningActivity.class);
		confirm();
		MapView m = map(q);
		// The child's position is fetched asynchronously; one overlay means the child marker has
		// been placed.
		waitFor(() -> m.getOverlays().size() == 1);
		// 最新的基站定位记录（方式 2）
		GeoPoint child = e6("26.084400", "119.296600");
		assertEquals(child, ((ItemizedOverlay<?>) m.getOverlays().get(0)).getItem(0).getPoint());
		assertEquals(child, m.getController().getCenter());
		// After a fix the map is centred on the child at zoom level 16.
		assertEquals(16, m.getController().getZoom());
		PopupOverlay bubble = m.getPopups().get(0);
		assertEquals(child, bubble.getPoint());
		assertEquals("您查询的子卡" + PHONE_CHILD + "的位置:福建省福州市鼓楼区鼓楼第一中心小学附近", field(q, "adressTv"));
	}

	@Test
	public void gpsLocateUsesGpsRecordAndRoutesFromMyPosition() {
		login(PARENT, PASSWORD);
		GpsPositioningActivity g = open(1, GpsPositioningActivity.class);
		confirm();
		MapView m = map(g);
		waitFor(() -> m.getOverlays().size() == 1);
		GeoPoint child = e6("26.097175", "119.304281");
		assertEquals(child, m.getController().getCenter());
		assertEquals("您查询的子卡" + PHONE_CHILD + "的位置:福建省福州市鼓楼区鼓屏路88号", field(g, "adressTv"));
		// 找孩子菜单 → 查找路线
		click(g, R.id.right_layout);
		PopupWindow menu = menu();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.find_roud_tv).performClick();
		idle();
		// After routing there are three overlays in a fixed order: the child marker at 0, the
		// own-position marker at 1 and the route at 2.
		assertEquals(3, m.getOverlays().size());
		GeoPoint me = e6("26.090000", "119.300000");
		assertEquals(me, ((ItemizedOverlay<?>) m.getOverlays().get(1)).getItem(0).getPoint());
		MKRoute route = ((RouteOverlay) m.getOverlays().get(2)).getRoute();
		assertEquals(me, route.getStart());
		assertEquals(child, route.getEnd());
		// The route distance is checked to within 5 metres of 905.
		assertEquals(905, route.getDistance(), 5);
	}

	@Test
	public void findChildMenuCallsTheChild() {
		login(PARENT, PASSWORD);
		QuickPositioningActivity q = open(0, QuickPositioningActivity.class);
		click(q, R.id.right_layout);
		menu().getContentView().findViewById(R.id.call_child_ll).performClick();
		Intent call = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + PHONE_CHILD, call.getDataString());
	}

	@Test
	public void markerTapShowsBubbleAndMapTapHidesIt() {
		login(PARENT, PASSWORD);
		QuickPositioningActivity q = open(0, QuickPositioningActivity.class);
		confirm();
		MapView m = map(q);
		waitFor(() -> m.getOverlays().size() == 1);
		click(q, R.id.right_layout);
		// This click adds the own-position marker, so the centre tap below has a marker to hit.
		menu().getContentView().findViewById(R.id.find_roud__ll).performClick();
		idle();
		// 我的位置标注：点一下反查地址并弹出气泡
		GeoPoint me = e6("26.090000", "119.300000");
		// Centring on the own position puts that marker under the centre of the view, where the
		// tap lands.
		m.getController().setCenter(me);
		tap(m, m.getWidth() / 2f, m.getHeight() / 2f);
		assertEquals(1, m.getPopups().size());
		assertEquals(me, m.getPopups().get(0).getPoint());
		// The own position is shown in degrees, minutes and seconds: 26.09° is 26° plus 0.09×60 =
		// 5.4′, which is 5′24″, and 119.3° is 119°18′00″.
		assertEquals("您当前所在位置：\n北纬26°05′24″ 东经119°18′00″附近", field(q, "adressTv"));
		// 点地图空白处：气泡隐藏
		tap(m, 5, 5);
		assertEquals(0, m.getPopups().size());
	}

	@Test
	public void childWithoutPositionOffersTheOtherMethod() {
		// This account's child has no fixes: quick locate offers network locate and then reports
		// no network data, while GPS locate offers the other method and then reports no cell data,
		// with no overlay in either case.
		login(OTHER_PARENT, OTHER_PASSWORD);
		QuickPositioningActivity q = open(0, QuickPositioningActivity.class);
		confirm();
		waitFor(() -> "快速定位失败，请尝试网络定位 ！".equals(dialogText(R.id.message)));
		confirm();
		waitFor(() -> "终端暂无网络定位数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, map(q).getOverlays().size());

		click(q, R.id.left_layout);
		assertTrue(q.isFinishing());
		GpsPositioningActivity g = open(1, GpsPositioningActivity.class);
		confirm();
		waitFor(() -> q.getString(R.string.locationTipChange).equals(dialogText(R.id.message)));
		confirm();
		waitFor(() -> "终端暂无基站定位数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, map(g).getOverlays().size());
	}

	@Test
	public void routeBeforeAnyFixOrWithoutServerFails() {
		login(PARENT, PASSWORD);
		QuickPositioningActivity q = open(0, QuickPositioningActivity.class);
		click(q, R.id.right_layout);
		menu().getContentView().findViewById(R.id.find_roud_tv).performClick();
		// Routing before any fix is refused with a toast. The reminder is still open, and it is
		// answered only after the server URL points nowhere, so the query ends in the timeOut
		// toast.
		assertEquals("孩子信息未知，无法查找路线！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, map(q).getOverlays().size());
		System.setProperty("aqqt.url", UNREACHABLE); // 服务器连不上
		confirm();
		waitFor(() -> q.getString(R.string.timeOut).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, map(q).getOverlays().size());
	}
}
