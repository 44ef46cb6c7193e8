// Stand-in for the Baidu SDK, written for this project: keeps the map's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView mapView;
	private GeoPoint center;
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.refresh();
		return zoom;
	}

	public boolean zoomIn() {
		int old = zoom;
		return setZoom(old + 1) != old;
	}

	public boolean zoomOut() {
		int old = zoom;
		return setZoom(old - 1) != old;
	}

	public void setCenter(GeoPoint point) {
		center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.refresh();
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
