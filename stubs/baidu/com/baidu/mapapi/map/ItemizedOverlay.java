// Stand-in for the Baidu SDK, written for this project: a layer of markers; a tap near a marker reaches onTap(index).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How near (in screen pixels at the map's zoom) a tap must fall to hit a marker. */
	private static final int HIT_PX = 24;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return true;
	}

	/** Hands the tap to onTap(index) of the nearest marker within reach; false when none is hit. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Web-Mercator ground resolution: 156543 m per pixel at zoom 0 on the equator
		double reach = HIT_PX * 156543.03 * Math.cos(Math.toRadians(pt.getLatitudeE6() / 1E6))
				/ Math.pow(2, mapView.getController().getZoom());
		int hit = -1;
		for (int i = 0; i < items.size(); i++) {
			double d = GeoPoint.distance(pt, items.get(i).getPoint());
			if (d <= reach) {
				reach = d;
				hit = i;
			}
		}
		return hit >= 0 && onTap(hit);
	}
}
