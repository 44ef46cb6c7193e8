/*
 * Shows and edits three area-warning settings, one per tab (schooltv, hometv, temptv), each with a
 * map circle, an address and two time windows. initData loads the settings on a worker thread and
 * returns the result to a UI-thread Handler, which fills areaWarningSettingItem and draws the map.
 * Every later step reads the entry chosen by areaType. Picking a tab goes through refreshData.
 * Child screens return edits through onActivityResult, which writes them into that entry. The save
 * button syncs only the current entry on another worker thread.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.AreaWarningSetting;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Time;
import com.branora.qgjzqqt.map.BaiduMapApplication;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch.OnSwitchListener;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.SlipSwitch4Conflict;
import com.branora.qgjzqqt.utils.BaiduUtil;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.MyMKSearchListenerImpl;

public class AreaWarmingActivity extends CommonActivity {

	private MyLinearLayout left_laLayout;
	private MyLinearLayout right_layout;
	private TextView schooltv, hometv, temptv;
	private TextView area_context ,morning_context,afternoon_context;
	private SlipSwitch4Conflict morningswitch,afternoonswitch;
	private RelativeLayout morning_set,afternoon_set,areaset;
	private MapView mapView;
	private MapController mMapCtrl;
	private BaiduMapApplication app;
	private MKSearch mSearch;
	private int returnNum;
	private ProgressDialog pd;
	private ScrollView scrollView;
	private int areaType=0;
	private AreaWarningSetting areaWarningSetting;
	/**
	 * One entry per tab, indexed by areaType (0, 1 or 2). Entries stay null until the initial
	 * fetch succeeds, so each access below checks for null first.
	 */
	private AreaWarningSetting.AreaWarningSettingItem[] areaWarningSettingItem = new AreaWarningSetting.AreaWarningSettingItem[3];
	private PopupWindowTool pwt = new PopupWindowTool();

	/**
	 * lat and lon are in microdegrees (degrees times 1E6), the unit GeoPoint uses. radius is the
	 * circle size passed to drawCycle and stored with setArea.
	 */
	private int lat;
	private int lon;
	private int radius;
	private GeoPoint geoPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to run before setContentView, so the title bar is
		// removed before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_area_warming);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_layout = (MyLinearLayout) findViewById(R.id.right_layout);
		schooltv = (TextView) findViewById(R.id.schooltv);
		hometv = (TextView) findViewById(R.id.hometv);
		temptv = (TextView) findViewById(R.id.temptv);
		mapView = (MapView) findViewById(R.id.map_view);
		area_context = (TextView)findViewById(R.id.area_context);
		morning_context =(TextView)findViewById(R.id.morning_context);
		afternoon_context = (TextView)findViewById(R.id.afternoon_context);
		scrollView =(ScrollView)findViewById(R.id.scrollview);
		morningswitch =(SlipSwitch4Conflict) findViewById(R.id.morningswitch);
		afternoonswitch =(SlipSwitch4Conflict)findViewById(R.id.afternoonswitch);
		areaset =(RelativeLayout)findViewById(R.id.areaset);
		morning_set = (RelativeLayout)findViewById(R.id.morning_set);
		afternoon_set = (RelativeLayout) findViewById(R.id.afternoon_set);

	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		morningswitch.setViewGroup(scrollView);
		afternoonswitch.setViewGroup(scrollView);
		PublicMethod.initHeadData(R.string.back, R.string.area_waring,
				R.string.save, this);
		// Until the fetch returns, the map state defaults to the Configure.fujianGeo point with
		// radius 200.
		areaWarningSetting=new AreaWarningSetting();
		// geoPoint is a copy of Configure.fujianGeo, so the later setLatitudeE6 and
		// setLongitudeE6 calls leave that shared default point alone.
		geoPoint = new GeoPoint(Configure.fujianGeo.getLatitudeE6(), Configure.fujianGeo.getLongitudeE6());
		lat = Configure.fujianGeo.getLatitudeE6();
		lon = Configure.fujianGeo.getLongitudeE6();
		radius = 200;

		app = (BaiduMapApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaiduMapApplication.MyGeneralListener());
		}
		// Reverse geocoding is asynchronous. initOhterData starts it, and this listener later
		// writes the resolved address into area_context. Results of any other type are ignored.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MyMKSearchListenerImpl(){
			// 添加回退逆地址编码数据功能
					public void onGetAddrResult(MKAddrInfo res, int error) {

						if (res != null && res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
							// 当地址解析类型为逆地址解析时，成员变量strAddr为地址信息
							area_context.setText(res.strAddr);
						}
					}
						
				});
		// The Handler is created on the UI thread, so handleMessage can touch views even though
		// the message is sent from the worker thread below.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// A negative what is an error code. -690 closes the screen. Any other error still
				// falls through to draw the map at the default point.
				if(msg.what < 0){
					Toast.makeText(AreaWarmingActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					if(msg.what == -690){
						AreaWarmingActivity.this.finish();
					}
				}else{
					
					// 设置距离范围
					
					for (int i = 0; i < areaWarningSettingItem.length; i++) {
						areaWarningSettingItem[i] =areaWarningSetting.getSetting(i);
					lat=(int)(areaWarningSettingItem[areaType].getLatitude() * 1E6);
					lon=(int)(areaWarningSettingItem[areaType].getLongitude() * 1E6);
					geoPoint.setLatitudeE6(lat);
					geoPoint.setLongitudeE6(lon);
					radius=areaWarningSettingItem[areaType].getRange();
					}
					
				}
				// Both paths draw the map and fill the time rows from whatever lat, lon, radius
				// and entries are current.
				initBaiduMap();
				initOhterData();
			}  
		};
		new Thread() {
			public void run() {
				// The result code from fetchData is sent as the message's what value, so the
				// Handler's sign check decides success or failure.
				returnNum = InitData.fetchData(5, AreaWarmingActivity.this);
				handler.sendEmptyMessage(returnNum);
			};
		}.start();
	}

	@Override
	public void initLinstener() {
		// One Intent is shared by all the click handlers below. Extras from an earlier click stay
		// on it, and each click overwrites only the keys it sets.
		final Intent it =new Intent();
		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwt.pwTip(AreaWarmingActivity.this, R.id.main);
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pwt.closePwTip();
						if ( msg.what <0 ) {
							Toast.makeText(getApplicationContext(), ErrorCode
									.toString(msg.what), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.success, Toast.LENGTH_SHORT).show();
						}
					}
				};
				new Thread() {
					public void run() {
						// If the current entry is still null, the sync is skipped and -690 is
						// reported as the error code.
						int ret = -690;
						if (areaWarningSettingItem[areaType] != null) {
							ret = areaWarningSetting.sync(areaWarningSettingItem[areaType], areaType,
									AreaWarmingActivity.this);
							}
						handler.sendEmptyMessage(ret);
					}
				}.start();
			}
		});
		schooltv.setOnClickListener(new AreaTextLintener(0));
		hometv.setOnClickListener(new AreaTextLintener(1));
		temptv.setOnClickListener(new AreaTextLintener(2));

		areaset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getApplicationContext(), AreaSetActivity.class);
				it.putExtra("address", area_context.getText());
				// The area screen gets the current state in microdegrees. Request code 1 routes
				// its result to the area branch of onActivityResult.
				it.putExtra("lat", lat);
				it.putExtra("lon", lon);
				it.putExtra("radius",radius);
				it.putExtra("areaType", areaType);
				AreaWarmingActivity.this.startActivityForResult(it, 1);
			}
		});
		morning_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request codes 2 and 3 mark morning and afternoon edits. Both send the current
				// window's start and end as separate hour and minute extras.
				if (areaWarningSettingItem[areaType] != null) {
				it.setClass(getApplicationContext(), AddTimeActivity.class);
				it.putExtra("timeFlag", "MORNING_FLAG");
				it.putExtra("beginHour", areaWarningSettingItem[areaType].getTimeAmStart().getHour());
				it.putExtra("beginMinute",areaWarningSettingItem[areaType].getTimeAmStart().getMin());
				it.putExtra("endHour", areaWarningSettingItem[areaType].getTimeAmEnd().getHour());
				it.putExtra("endMinute", areaWarningSettingItem[areaType].getTimeAmEnd().getMin());
				AreaWarmingActivity.this.startActivityForResult(it, 2);
			}
			}
		});
		afternoon_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (areaWarningSettingItem[areaType] != null) {
					it.putExtra("timeFlag", "AFTERNOON_FLAG");
					it.putExtra("beginHour", areaWarningSettingItem[areaType].getTimePmStart().getHour());
					it.putExtra("beginMinute",areaWarningSettingItem[areaType].getTimePmStart().getMin());
					it.putExtra("endHour", areaWarningSettingItem[areaType].getTimePmEnd().getHour());
					it.setClass(getApplicationContext(), AddTimeActivity.class);
					it.putExtra("endMinute", areaWarningSettingItem[areaType].getTimePmEnd().getMin());
					AreaWarmingActivity.this.startActivityForResult(it, 3);
			}
			}
		});
		
		morningswitch.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (areaWarningSettingItem[areaType] != null) {
					if (isSwitchOn) {
						// Index 0 is the morning window and index 1 the afternoon window. These
						// match getStatus(0) and getStatus(1) in initOhterData.
						areaWarningSettingItem[areaType].enable(0);
					} else {
						areaWarningSettingItem[areaType].disable(0);
					}
				}

			}});
		afternoonswitch.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (areaWarningSettingItem[areaType] != null) {
					if (isSwitchOn) {
						areaWarningSettingItem[areaType].enable(1);
					} else {
						areaWarningSettingItem[areaType].disable(1);
					}
				}

			}});
		mapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning true consumes every touch, so the MapView never receives gestures and
				// the circle stays centred where drawCycle put it.
				return true;
			}
		});
	}

	private void initBaiduMap() {
		mMapCtrl = mapView.getController();
		mapView.setClickable(true);
		BaiduUtil.getInstance().setZoomControls(this,mapView);
		// The zoom is reset to 16 on every redraw, including after a tab switch or an area edit.
		mMapCtrl.setZoom(16);
		drawCycle(geoPoint, radius);
	}

	protected void initOhterData(){
		// The address shown is recomputed from geoPoint each time, so the asynchronous listener
		// set in initData replaces area_context shortly after.
		mSearch.reverseGeocode(geoPoint);
		if (areaWarningSettingItem[areaType] != null) {
			morning_context.setText(areaWarningSettingItem[areaType].getTimeAm());
			afternoon_context.setText(areaWarningSettingItem[areaType].getTimePm());
			// clear runs before setSwitchState. Each switch is on only when the stored status
			// string is exactly "1".
			morningswitch.clear();
			afternoonswitch.clear();
			morningswitch.setSwitchState("1".equals(areaWarningSettingItem[areaType].getStatus(0)));
			afternoonswitch.setSwitchState("1".equals(areaWarningSettingItem[areaType].getStatus(1)));
		}
	}

	private void drawCycle(GeoPoint geoPoint, int r) {
		// Existing overlays are removed first, so only one circle is ever shown. Switching tabs
		// replaces the previous tab's circle.
		mapView.getOverlays().clear();
		mapView.refresh();
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(geoPoint, r);

		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 0;
		circleColor.green = 255;
		circleColor.blue = 0;
		// Pure green with an alpha of 126 out of 255 draws the circle at roughly half opacity over
		// the map.
		circleColor.alpha = 126;
		circleSymbol.setSurface(circleColor, 1, 3);

		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);

		if (mapView.getOverlays().size() >= 1) {
			mapView.getOverlays().removeAll(mapView.getOverlays());
		}
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
		graphicsOverlay.setData(circleGraphic);
		mapView.getOverlays().add(graphicsOverlay);
		// The map is centred on the circle's point, so the whole area stays in view at the fixed
		// zoom.
		mMapCtrl.setCenter(geoPoint);
		mapView.refresh();

	}


	public void refreshData(int type){
		// All three tabs are first reset to the unselected grey background and green text, then
		// the chosen tab is set to white with black text.
		schooltv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		schooltv.setTextColor(Color.parseColor("#66C172"));
		hometv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		hometv.setTextColor(Color.parseColor("#66C172"));
		temptv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		temptv.setTextColor(Color.parseColor("#66C172"));
		// A type outside 0 to 2 leaves areaType and the highlight unchanged, so the tab that was
		// already selected is redrawn.
		switch(type){
		case 0:
			schooltv.setBackgroundColor(Color.parseColor("#ffffff"));
			schooltv.setTextColor(Color.parseColor("#000000"));
			areaType =0;
			break;
		case 1:
			hometv.setBackgroundColor(Color.parseColor("#ffffff"));
			hometv.setTextColor(Color.parseColor("#000000"));
			areaType =1;
			break;
		case 2:
			temptv.setBackgroundColor(Color.parseColor("#ffffff"));
			temptv.setTextColor(Color.parseColor("#000000"));
			areaType =2;
			break;
		}
		// If the chosen tab has no entry, lat, lon and radius keep the previous tab's values, and
		// the map redraws at that earlier point.
		if (areaWarningSettingItem[areaType] != null) {
		lat=(int)(areaWarningSettingItem[areaType].getLatitude() * 1E6);
		lon=(int)(areaWarningSettingItem[areaType].getLongitude() * 1E6);
		radius=areaWarningSettingItem[areaType].getRange();
		}
		geoPoint.setLatitudeE6(lat);
		geoPoint.setLongitudeE6(lon);
		initBaiduMap();
		initOhterData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 is handled. Any other result, including a cancelled child
		// screen, leaves the settings unchanged.
		if (resultCode == 1) {
			if (areaWarningSettingItem[areaType] != null) {
				// The time extras are read for every request code but are used only by codes 2 and
				// 3. Missing extras default to 0.
				int bh = data.getIntExtra("beginHour", 0);
				int bm = data.getIntExtra("beginMinute", 0);
				int eh = data.getIntExtra("endHour", 0);
				int em = data.getIntExtra("endMinute", 0);
				
				if (requestCode == 1) {
					lat =data.getIntExtra("lat", 0);
					lon =data.getIntExtra("lon", 0);
					radius=data.getIntExtra("radius", 0);
					geoPoint.setLatitudeE6(lat);
					geoPoint.setLongitudeE6(lon);
					initBaiduMap();
					area_context.setText(data.getStringExtra("adress"));
					// setArea takes longitude before latitude and converts microdegrees back to
					// degrees. For example, 26500000 / 1E6 gives 26.5.
					areaWarningSettingItem[areaType].setArea(lon/1E6,lat/1E6, radius);
				} else if(requestCode == 2){
					areaWarningSettingItem[areaType].setAm( new Time(bh, bm), new Time(eh, em));
				}
				else if(requestCode == 3){
					areaWarningSettingItem[areaType].setPm(new Time(bh, bm),new Time(eh, em));
				}
				// Edits change only the in-memory entry. They reach the server only when the save
				// button calls sync.
				initOhterData();
			}
		}
	}

	class AreaTextLintener implements OnClickListener {
		/**
		 * This field shadows the activity's areaType and holds the fixed tab index (0, 1 or 2)
		 * that this listener passes to refreshData.
		 */
		int areaType;
		public AreaTextLintener(int at) {
			areaType = at;
		}
		@Override
		public void onClick(View v) {
			refreshData(areaType);
		}
	}

}
