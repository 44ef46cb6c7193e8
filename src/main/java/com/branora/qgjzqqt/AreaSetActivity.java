/*
 * Lets the user pick a circular area on a Baidu map: a tap moves the center, the seek bar sets the
 * radius, and a reverse-geocode lookup fills in the address text. The state is kept in lat, lon
 * (E6 integers) and radius. Every change calls drawCycle, which rebuilds all overlays from those
 * fields. The map manager is created on the shared application object before the layout holding
 * the MapView is inflated. The right header button hands the current values back to the caller.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.map.BaiduMapApplication;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.BaiduUtil;
import com.branora.qgjzqqt.utils.MyMKSearchListenerImpl;

/**
 * 区域设置：点击地图选中心点，拖动条调半径；"取中心点"以结果码1返回lat、lon（E6）、radius和"adress"
 */
public class AreaSetActivity extends CommonActivity {
	/** 半径范围100~2000米 */
	private static final int MIN_RADIUS = 100, MAX_RADIUS = 2000;
	/**
	 * Holds the shared BMapManager that both the map and MKSearch use.
	 */
	private BaiduMapApplication app;
	private MapView mapView;
	private TextView address, radiusValue;
	private SeekBar seek_bar;
	private MKSearch mSearch;
	/**
	 * lat and lon are micro-degrees (degrees × 1,000,000), as GeoPoint expects; radius is in
	 * metres.
	 */
	private int lat, lon, radius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (BaiduMapApplication) getApplication();
		// Only the first map screen to open creates the manager; later screens reuse the one on
		// the application.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaiduMapApplication.MyGeneralListener());
		}
		setContentView(R.layout.activity_area_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		mapView = (MapView) findViewById(R.id.map_view);
		address = (TextView) findViewById(R.id.address);
		radiusValue = (TextView) findViewById(R.id.radiusValue);
		seek_bar = (SeekBar) findViewById(R.id.seek_bar);
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.areaset, R.string.getCenterPoint, this);
		Intent it = getIntent();
		// Without extras, the view starts at Configure.fujianGeo with a 200 m radius.
		lat = it.getIntExtra("lat", Configure.fujianGeo.getLatitudeE6());
		lon = it.getIntExtra("lon", Configure.fujianGeo.getLongitudeE6());
		radius = it.getIntExtra("radius", 200);
		// 调用方传的是CharSequence
		address.setText(it.getCharSequenceExtra("address"));
		radiusValue.setText(radius + "米");
		// SeekBar counts from 0, so progress is offset by MIN_RADIUS: max is 1900, which stands
		// for 2000 m, and a radius of 200 sets progress 100.
		seek_bar.setMax(MAX_RADIUS - MIN_RADIUS);
		seek_bar.setProgress(radius - MIN_RADIUS);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MyMKSearchListenerImpl() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// The listener can receive other kinds of result; only reverse-geocode replies
				// update the address.
				if (res != null && res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					address.setText(res.strAddr);
				}
			}
		});
		BaiduUtil.getInstance().setZoomControls(this, mapView);
		mapView.getController().setZoom(16);
		drawCycle();
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("lat", lat);
				data.putExtra("lon", lon);
				data.putExtra("radius", radius);
				// AreaWarmingActivity按"adress"读取地址
				data.putExtra("adress", address.getText().toString());
				// Uses result code 1 rather than RESULT_OK, so the caller has to test for 1.
				setResult(1, data);
				finish();
			}
		});
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 300 gives radius 400 m. The circle is redrawn on every step
				// while dragging.
				radius = progress + MIN_RADIUS;
				radiusValue.setText(radius + "米");
				drawCycle();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/** 画出区域圆和中心点，点击地图时把中心移到点击处并重新查地址 */
	private void drawCycle() {
		// Each call builds both overlays from scratch; clearing the overlay list below keeps old
		// circles and markers from piling up.
		GeoPoint center = new GeoPoint(lat, lon);
		Geometry circle = new Geometry();
		circle.setCircle(center, radius);
		Symbol circleSymbol = new Symbol();
		Symbol.Color color = circleSymbol.new Color();
		color.red = 0;
		color.green = 255;
		color.blue = 0;
		// Alpha 126 of 255 makes the green fill roughly half transparent, so the map still shows
		// through.
		color.alpha = 126;
		circleSymbol.setSurface(color, 1, 3);
		GraphicsOverlay area = new GraphicsOverlay(mapView);
		area.setData(new Graphic(circle, circleSymbol));
		ItemizedOverlay<OverlayItem> point = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_cqzxd), mapView) {
			// This handler runs for taps anywhere on the map, not only on the marker, which is how
			// any tap can move the center.
			@Override
			public boolean onTap(GeoPoint pt, MapView mv) {
				lat = pt.getLatitudeE6();
				lon = pt.getLongitudeE6();
				// Redrawing replaces this overlay with a new one. The address text changes later,
				// when the reverse-geocode reply reaches onGetAddrResult.
				drawCycle();
				mSearch.reverseGeocode(new GeoPoint(lat, lon));
				return true;
			}
		};
		point.addItem(new OverlayItem(center, "", ""));
		mapView.getOverlays().clear();
		mapView.getOverlays().add(area);
		mapView.getOverlays().add(point);
		mapView.getController().setCenter(center);
		mapView.refresh();
	}

	@Override
	protected void onResume() {
		// The MapView has to follow the activity lifecycle, so resume, pause and destroy are
		// forwarded to it before the base class handles them.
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
