// Stand-in for the Baidu SDK, written for this project: one marker point (a null point throws); title, snippet and marker are not kept.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
	}
}
