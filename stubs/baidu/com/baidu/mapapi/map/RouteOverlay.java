// Stand-in for the Baidu SDK, written for this project: a layer holding one route (its end markers are not kept).
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}

	public void setStMarker(Drawable marker) {
	}

	public void setEnMarker(Drawable marker) {
	}
}
