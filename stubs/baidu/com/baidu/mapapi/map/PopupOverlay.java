// Stand-in for the Baidu SDK, written for this project: a bubble of bitmaps anchored at a point of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** The bitmaps may be null (a view not yet laid out); they are only kept. */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		this.yOffset = yOffset;
		if (!mapView.getPopups().contains(this))
			mapView.getPopups().add(this);
		mapView.refresh();
	}

	public void hidePop() {
		mapView.getPopups().remove(this);
		mapView.refresh();
	}

	public boolean isShowing() {
		return mapView.getPopups().contains(this);
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public int getYOffset() {
		return yOffset;
	}
}
