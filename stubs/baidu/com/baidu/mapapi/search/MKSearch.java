// Stand-in for the Baidu SDK, written for this project: reverse geocoding and walking routes computed locally, answered on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class MKSearch {
	/** Error passed with a null result when a route end has no point. */
	private static final int ERROR_NO_NODE = 4;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * The policy is ignored, while the SDK's MKSearch applies it to its transit route searches.
	 */
	public int setTransitPolicy(int policy) {
		return 0;
	}

	/** Answers with an address text made from the point as it is now (e.g. "北纬26°05′50″ 东经119°18′15″附近"). */
	public int reverseGeocode(GeoPoint pt) {
		final MKSearchListener l = listener;
		if (l == null || pt == null)
			return -1;
		final MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_REVERSEGEOCODE;
		info.strAddr = (pt.getLatitudeE6() >= 0 ? "北纬" : "南纬") + dms(pt.getLatitudeE6()) + " "
				+ (pt.getLongitudeE6() >= 0 ? "东经" : "西经") + dms(pt.getLongitudeE6()) + "附近";
		post(new Runnable() {
			public void run() {
				l.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/** Answers with one plan of one straight route from start to end, its length the great-circle distance. */
	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		if (l == null)
			return -1;
		final MKWalkingRouteResult result;
		if (start == null || end == null || start.pt == null || end.pt == null) {
			result = null;
		} else {
			MKRoute route = new MKRoute(Arrays.asList(new GeoPoint(start.pt.getLatitudeE6(), start.pt.getLongitudeE6()),
					new GeoPoint(end.pt.getLatitudeE6(), end.pt.getLongitudeE6())));
			result = new MKWalkingRouteResult(Collections.singletonList(new MKRoutePlan(Collections.singletonList(route))));
		}
		post(new Runnable() {
			public void run() {
				l.onGetWalkingRouteResult(result, result == null ? ERROR_NO_NODE : 0);
			}
		});
		return 0;
	}

	private static String dms(int e6) {
		long s = Math.round(Math.abs(e6 / 1E6) * 3600);
		return String.format(Locale.ROOT, "%d°%02d′%02d″", s / 3600, s / 60 % 60, s % 60);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
