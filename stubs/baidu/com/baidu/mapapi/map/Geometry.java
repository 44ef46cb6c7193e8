// Stand-in for the Baidu SDK, written for this project: a shape on the map (a circle or a polyline).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private GeoPoint center;
	private int radius;
	private GeoPoint[] points;

	/** Circle around a copy of center, radius in metres. */
	public void setCircle(GeoPoint center, int radius) {
		this.center = new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
		this.radius = radius;
	}

	/** Line through copies of the points, in order. */
	public void setPolyLine(GeoPoint[] points) {
		this.points = new GeoPoint[points.length];
		for (int i = 0; i < points.length; i++)
			this.points[i] = new GeoPoint(points[i].getLatitudeE6(), points[i].getLongitudeE6());
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}

	public GeoPoint[] getPoints() {
		return points;
	}
}
