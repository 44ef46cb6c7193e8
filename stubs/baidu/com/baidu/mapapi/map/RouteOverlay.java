// Stand-in for the Baidu SDK, written for this project: a layer holding one route and its end markers.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;
	private Drawable startMarker, endMarker;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}

	public void setStMarker(Drawable marker) {
		startMarker = marker;
	}

	public void setEnMarker(Drawable marker) {
		endMarker = marker;
	}

	public Drawable getStartMarker() {
		return startMarker;
	}

	public Drawable getEndMarker() {
		return endMarker;
	}
}
