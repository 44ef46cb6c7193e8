// Stand-in for the Baidu SDK, written for this project: a bubble of bitmaps anchored at a point of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private GeoPoint point;

	/**
	 * The listener is dropped, so onClickedPopup never fires, unlike the SDK, which calls it for a
	 * tapped bubble.
	 */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	/** Keeps only the point (the bitmaps may be null: a view not yet laid out); replaces the bubble shown before. */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.point = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.getPopups().clear();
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

	public GeoPoint getPoint() {
		return point;
	}
}
