// Stand-in for the Baidu SDK, written for this project: one position fix, in degrees.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
