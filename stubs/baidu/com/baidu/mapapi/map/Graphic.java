// Stand-in for the Baidu SDK, written for this project: a Geometry with its Symbol (the Symbol is not kept: nothing is drawn).
package com.baidu.mapapi.map;

public class Graphic {
	private final Geometry geometry;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
