// Stand-in for the Baidu SDK, written for this project: a layer of Graphics.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	/** Returns the index of the added graphic. */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size() - 1;
	}

	public List<Graphic> getGraphics() {
		return graphics;
	}
}
