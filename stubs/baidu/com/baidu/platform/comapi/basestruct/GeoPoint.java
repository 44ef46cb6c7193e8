// Stand-in for the Baidu SDK, written for this project: a point in micro-degrees (degrees x 1E6).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private int lat, lon;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lon = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}

	public void setLatitudeE6(int latitudeE6) {
		lat = latitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		lon = longitudeE6;
	}

	/** Great-circle (haversine) distance between two points, in metres. */
	public static double distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.lat / 1E6), la2 = Math.toRadians(b.lat / 1E6);
		double dla = la2 - la1, dlo = Math.toRadians((b.lon - a.lon) / 1E6);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).lat == lat && ((GeoPoint) o).lon == lon;
	}

	@Override
	public int hashCode() {
		return lat * 31 + lon;
	}

	@Override
	public String toString() {
		return "GeoPoint[" + lat + "," + lon + "]";
	}
}
