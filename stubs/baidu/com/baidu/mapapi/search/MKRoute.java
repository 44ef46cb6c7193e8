// Stand-in for the Baidu SDK, written for this project: one route, its points and its length in metres.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Collections;
import java.util.List;

public class MKRoute {
	private final List<GeoPoint> points;
	private final int distance;

	MKRoute(List<GeoPoint> points) {
		this.points = Collections.unmodifiableList(points);
		double d = 0;
		for (int i = 1; i < points.size(); i++)
			d += GeoPoint.distance(points.get(i - 1), points.get(i));
		distance = (int) Math.round(d);
	}

	public GeoPoint getStart() {
		return points.get(0);
	}

	public GeoPoint getEnd() {
		return points.get(points.size() - 1);
	}

	public int getDistance() {
		return distance;
	}
}
