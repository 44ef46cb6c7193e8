/*
 * Draws a driving track for the time range passed in the "start" and "end" extras. initData fills
 * a TrackMap and calls pushData on a worker thread, handing it the lat and lon lists to fill.
 * pushData returns a result code, which reaches the UI thread through a Handler. Code 0 triggers
 * drawTrack, which turns the degree values into E6 points and draws a polyline with start and end
 * markers. Any other code is shown as a toast through ErrorCode.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.TrackMap;
import com.branora.qgjzqqt.map.BaiduMapApplication;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹查看：在地图上画出"start"到"end"时段内的行车轨迹
 */
public class RouteMapActivity extends CommonActivity {
	private MapView mapView;
	private ProgressDialog pd;
	/**
	 * Filled in degrees during pushData on the worker thread; drawTrack reads them only after the
	 * Handler receives code 0.
	 */
	private List<Double> lat = new ArrayList<Double>();
	private List<Double> lon = new ArrayList<Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BaiduMapApplication app = (BaiduMapApplication) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaiduMapApplication.MyGeneralListener());
		}
		setContentView(R.layout.routelocation);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		mapView = (MapView) findViewById(R.id.map_view_route);
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.TrackCheck, -1, this);
		final TrackMap trackMap = new TrackMap();
		trackMap.setStart(getIntent().getStringExtra("start"));
		trackMap.setEnd(getIntent().getStringExtra("end"));
		((TextView) findViewById(R.id.track_map_start)).setText(getString(R.string.beginTime) + "：" + getIntent().getStringExtra("start"));
		((TextView) findViewById(R.id.track_map_end)).setText(getString(R.string.endTime) + "：" + getIntent().getStringExtra("end"));
		mapView.getController().setZoom(16);
		pd = PublicMethod.getProgressDialog(this);
		// Created on the UI thread, so handleMessage runs there and can touch the dialog and the
		// map.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what != 0) {
					Toast.makeText(getApplicationContext(), ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
				} else {
					drawTrack();
				}
			}
		};
		new Thread() {
			public void run() {
				// The value pushData returns becomes the message code; 0 means success.
				handler.sendEmptyMessage(trackMap.pushData(lat, lon, RouteMapActivity.this));
			}
		}.start();
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 轨迹线加起点、终点标记，地图居中到轨迹范围的中心 */
	private void drawTrack() {
		// Degrees are multiplied by 1E6 and truncated to int; for example, 26.0333335 becomes
		// 26033333.
		GeoPoint[] points = new GeoPoint[lat.size()];
		// The bounds start at the extreme int values, so the first point sets all four.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < points.length; i++) {
			points[i] = new GeoPoint((int) (lat.get(i) * 1E6), (int) (lon.get(i) * 1E6));
			minLat = Math.min(minLat, points[i].getLatitudeE6());
			maxLat = Math.max(maxLat, points[i].getLatitudeE6());
			minLon = Math.min(minLon, points[i].getLongitudeE6());
			maxLon = Math.max(maxLon, points[i].getLongitudeE6());
		}
		Geometry line = new Geometry();
		line.setPolyLine(points);
		Symbol lineSymbol = new Symbol();
		Symbol.Color color = lineSymbol.new Color();
		color.red = 57;
		color.green = 149;
		color.blue = 225;
		color.alpha = 255;
		lineSymbol.setLineSymbol(color, 4);
		GraphicsOverlay track = new GraphicsOverlay(mapView);
		track.setData(new Graphic(line, lineSymbol));
		ItemizedOverlay<OverlayItem> marks = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_start), mapView);
		// The first point uses the overlay's default start icon. The last point has its marker
		// replaced with the end icon. With a single point, both markers sit in the same place.
		marks.addItem(new OverlayItem(points[0], "", ""));
		OverlayItem end = new OverlayItem(points[points.length - 1], "", "");
		end.setMarker(getResources().getDrawable(R.drawable.icon_end));
		marks.addItem(end);
		mapView.getOverlays().clear();
		mapView.getOverlays().add(track);
		mapView.getOverlays().add(marks);
		// Centers on the midpoint of the bounding box, not on the average of the points: latitudes
		// 26000000 and 26100000 give 26050000. Zoom stays at 16, so a long track may run off
		// screen.
		mapView.getController().setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		mapView.refresh();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
