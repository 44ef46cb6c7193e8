// Stand-in for the Baidu SDK, written for this project: a plain view that keeps overlays, popups, centre and zoom (it draws no map).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private ZoomControls zoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The popup now shown on this map, if any (kept apart from the overlays). */
	public List<PopupOverlay> getPopups() {
		return popups;
	}

	/**
	 * A tap goes to the marker layers, top first, as the point under the finger (from the centre and zoom);
	 * a tap that no layer takes is a click on the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		GeoPoint c = controller.getCenter();
		if (e.getAction() == MotionEvent.ACTION_UP && c != null) {
			double lat = c.getLatitudeE6() / 1E6, cos = Math.cos(Math.toRadians(lat));
			double m = 156543.03 * cos / Math.pow(2, controller.getZoom()) / 111320; // degrees of latitude per pixel
			GeoPoint pt = new GeoPoint((int) ((lat - (e.getY() - getHeight() / 2.0) * m) * 1E6),
					(int) ((c.getLongitudeE6() / 1E6 + (e.getX() - getWidth() / 2.0) * m / cos) * 1E6));
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).onTap(pt, this)) {
					e.setAction(MotionEvent.ACTION_CANCEL);
					break;
				}
		}
		super.onTouchEvent(e);
		return true;
	}

	public void refresh() {
		invalidate();
	}

	/** Adds the +/- buttons once; later calls only show or hide them. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
		if (zoomControls != null)
			zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	/**
	 * Empty here, and onPause below is empty too, while the SDK's MapView resumes and pauses map
	 * rendering in these calls, made from the activity's own onResume and onPause.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only empties the lists here, while the SDK's destroy frees the map's resources.
	 */
	public void destroy() {
		overlays.clear();
		popups.clear();
	}
}
