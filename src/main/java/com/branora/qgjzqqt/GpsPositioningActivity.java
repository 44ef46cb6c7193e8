/*
 * Shows a selected child's position on a map beside the phone's own position, and lets the user
 * call the child or draw a walking route between the two. At startup the activity either shows a
 * first-run reminder dialog or waits 1.5 seconds. Then getData fetches the child's position on a
 * worker thread into the shared location, latitude, longitude and addressName fields, and sends a
 * status code to handler on the main thread. A success code runs DrawMap, which takes one device
 * fix, shows the child's bubble and marker, and stores myGpoint for later route searches.
 * Coordinates are kept as integer microdegrees throughout.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.LocationSetting;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.map.BaiduMapApplication;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.MyMKSearchListenerImpl;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GpsPositioningActivity extends CommonActivity {
	private MapView mMapView;
	private PopupOverlay myLocationPop = null, childPop = null;
	private GeoPoint myGpoint;
	private MapController mapController;
	/**
	 * Holds the child's fetched position. It starts with seeded defaults and is overwritten by
	 * fetchData in getData.
	 */
	private LocationSetting location = new LocationSetting();
	private BaiduMapApplication app;
	private List<GeoPoint> updatePoints = new ArrayList<GeoPoint>();
	/**
	 * Child coordinates in microdegrees. They are written on getData's worker thread and read on
	 * the main thread only after handler receives the result message.
	 */
	private double latitude ,longitude;
	private MyLinearLayout left_laLayout,right_laLayout;
	private TextView head_context;
	/**
	 * Cached HTML text for the own-location bubble. While it is null, tapping the own marker
	 * triggers a reverse geocode; after that the cached text is reused.
	 */
	private String myLocationStr;
	private PopupWindow popupWindow;
	private View viewCache = null,popupInfoView = null;
	private TextView adressTv = null;
	private String addressName = "";
	private CustomDialog dialog;
	private PopupWindowTool pwt = PopupWindowTool.getinstance();
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	private User user = User.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_position);
		//初始位置数据
		location.setAddrname("陕西省西安市鼓楼区鼓屏路西安市鼓楼第一中心小学");
		// Values are degrees times 1E6, the same scaling DrawMap uses, so 26097175 is 26.097175
		// degrees. The seed is set before super.onCreate so any initialisation run from it already
		// sees a position.
		location.setLatitude(26097175);
		location.setLongitude(119304281);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化布局
	 */
	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		head_context = (TextView) findViewById(R.id.head_context);
		super.initLayout();
	}

	@Override
	public void initData() {
		head_context.setText(R.string.gpsposition);
		app = (BaiduMapApplication) this.getApplication();
		// The map manager lives on the application object and is created only once, so every
		// activity that opens a map shares it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaiduMapApplication.MyGeneralListener());
				

		}

		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.setClickable(true);
		mapController = mMapView.getController();
		// The first centering uses the seeded or last fetched child position, which is already in
		// microdegrees and only needs an int cast.
		mapController.setZoom(16);
		mapController
				.setCenter(new GeoPoint((int) location.getLatitude(), (int) location
						.getLongitude()));
		PublicMethod.initHeadData(R.string.back, R.string.GPS_location,
				R.string.find_child, this);
		View contentView = getLayoutInflater().inflate(R.layout.find_child,
				null);
		OnClickListener call = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without a confirmation screen, using the mobile number
				// of the child at the selected index.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + user.getTers().get(user.getSelectedChildIndex()).getFtmobile()));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(phoneIntent);

			}
		};
		OnClickListener findWayListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A marker of type 1 is placed for the phone's own position. If that throws, the
				// route search is skipped and a toast is shown instead.
				try {
					// 定位自己并显示到多孩窗口
					showMarker(myGpoint, R.drawable.map_mark_mylocation, 1);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"孩子信息未知，无法查找路线！", Toast.LENGTH_LONG).show();
					return;
				}
				// 绘制从我的位置到孩子位置的步行路线
				showDriveWay(myGpoint, new GeoPoint((int) latitude,
						(int) longitude));
			}
		};
		((TextView) contentView.findViewById(R.id.call_child_tv))
				.setOnClickListener(call);
		((LinearLayout) contentView.findViewById(R.id.call_child_ll))
				.setOnClickListener(call);
		((TextView) contentView.findViewById(R.id.find_roud_tv))
				.setOnClickListener(findWayListener);
		((LinearLayout) contentView.findViewById(R.id.find_roud__ll))
				.setOnClickListener(findWayListener);
		// 布局放入popupWindow
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT);
	}
	//百度地图定位，获取我的位置并显示孩子位置
	private void DrawMap() {
		// A new client is created on each call. The listener below stops it after the first fix,
		// so each call yields one position.
		LocationClient mLocationClient = new LocationClient(this);     //声明LocationClient类
		BDLocationListener myListener = new BDLocationListener() {
   
	         public void onReceiveLocation(BDLocation location) {
	         	mLocationClient.stop(); // 只要这一次定位
	         	//根据用户的经纬度，显示地图和标记点
				myGpoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				GeoPoint childGpoint = new GeoPoint((int) latitude,(int) longitude);
				// 定位孩子并显示到多孩窗口
				showChildLocationWindow(childGpoint);
				try {
					// 定位孩子并显示到多孩窗口
					showMarker(childGpoint, R.drawable.map_mark_child, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMapView.refresh();
	         }   
	         public void onReceivePoi(BDLocation poiLocation) {   
	         }
	     };
	   
	     
	     LocationClientOption option = new LocationClientOption();
	     option.setOpenGps(true);//打开GPS定位
	     option.setAddrType("all");//返回的定位结果包含地址信息
	     option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
	     option.disableCache(true);//禁止启用缓存定位
	     mLocationClient.setLocOption(option);
	     mLocationClient.registerLocationListener(myListener);    //注册监听函数
	     mLocationClient.start();
	     // This check runs right after start(), so it is true only if the client reports itself
	     // started at that point. Only then is an explicit request issued.
	     if (mLocationClient != null && mLocationClient.isStarted()){
	         mLocationClient.requestLocation();
	     }
	}

	@Override
	public void initLinstener() {
		super.initLinstener();

		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing every overlay before finishing drops the markers, bubbles and routes
				// added during this visit.
				mMapView.getOverlays().clear();
				finish();
			}
		});

		right_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.setFocusable(true);
				// An empty background drawable is set so the popup can be dismissed by an outside
				// touch.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				//设置进入动画	 
				popupWindow.setAnimationStyle(R.style.animation_from_top);
				// The popup's top offset is the 58 dp title bar plus the status bar height. At
				// density 2.0 with a 50 px status bar, that is 116 + 50 = 166 px.
				float titleHeight = 58 * Configure.screenDensity;
				int height = (int) (titleHeight + Configure.getStaticBarHeight(GpsPositioningActivity.this));
				//显示在标题栏下方的右侧
				popupWindow.showAtLocation((View) findViewById(R.id.gps_setting),Gravity.RIGHT| Gravity.TOP,0,height);
			}
		});
		
		// Both dialog buttons start a mode "1" fetch. Only the negative button saves the flag, so
		// the dialog keeps appearing until that button is chosen.
		boolean hasNogpsTip = spt.getBooleanPreference("hasNogpsTip");
        if (!hasNogpsTip) {
        	dialog = new CustomDialog(this);
			dialog.setTitle(R.string.friendlyReminder);
			dialog.setMessage(R.string.friendlyReminderContentGPS);
			dialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					getData("1");
				}
			});
			dialog.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// 保存后不再显示该提示
					getData("1");
					spt.saveBooleanPreference("hasNogpsTip", true);
					
				}
			});
			dialog.show();
		}else{
			   // When no dialog is needed, the first fetch is delayed 1.5 seconds. The timer
			   // thread hands off through handlerlocate, because getData shows a popup tip and
			   // must start on the main thread.
			   Timer t = new Timer();
			      t.schedule(new TimerTask() {
			          @Override
			          public void run() {
			              handlerlocate.sendMessage(new Message());
			              // Cancelling inside run ends the timer's background thread after its
			              // single task.
			              t.cancel(); // 只执行一次，结束定时器线程
			          }
			      }, 1500);
		}
		// 实现地图点击事件监听，点击地图之后要做的事
		mMapView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLocationPop != null) {
					myLocationPop.hidePop();
				}
				if (childPop != null) {
					childPop.hidePop();
				}
			}
		});
	}
	
	/**
	 * This handler is created during field initialisation on the main thread, so handleMessage
	 * runs there even when the message comes from the timer thread.
	 */
	private Handler handlerlocate = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           getData("1");
        }
    };

	/**
	 * 根据输入的起点和终点坐标绘制路线
	 * 
	 * @param start 起点坐标
	 * @param end 终点坐标
	 */
	private void showDriveWay(GeoPoint start, GeoPoint end) {
		// 起点
		MKPlanNode startNode = new MKPlanNode();
		// 终点
		MKPlanNode endNode = new MKPlanNode();
		startNode.pt = start;
		endNode.pt = end;
		MKSearch mMKSearch = new MKSearch();
		// 设置换乘策略
		mMKSearch.setTransitPolicy(6);
		// The callback runs when the walking search completes. Only the first route of the first
		// plan is drawn, and each result adds another route overlay on top of earlier ones.
		mMKSearch.init(app.mBMapManager, new MyMKSearchListenerImpl() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,int error) {
				if (res == null) {
					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.show_line_error),
							Toast.LENGTH_LONG).show();
				} else {
					// 创建内部图层类对象
					RouteOverlay routeOverlay = new RouteOverlay(
							GpsPositioningActivity.this, mMapView);
					// 为图层加入路线数据
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					// 设置起点 图标
					routeOverlay.setStMarker(getResources().getDrawable(
							R.drawable.tem9));
					// 设置终点图标
					routeOverlay.setEnMarker(getResources().getDrawable(
							R.drawable.tem9));
					// 将图层加入到地图中
					mMapView.getOverlays().add(routeOverlay);
					mMapView.refresh();
				}
			}
		});
		// The two null arguments are passed where the walkingSearch call takes the start and end
		// city names; the search is driven by the two coordinate nodes.
		mMKSearch.walkingSearch(null, startNode, null, endNode);
	}

	// 在地图上添加标记点，点击时显示对应的多孩窗口
	protected void showMarker(final GeoPoint gpoint, int drawable, final int showType)
			throws Exception {
		// Each call adds a new single-item overlay, so repeated route requests stack markers until
		// the back action clears all overlays.
		ItemizedOverlay mOverlay = new ItemizedOverlay(getResources()
				.getDrawable(drawable), mMapView) {
			@Override
			protected boolean onTap(int index) {
				// 在气泡上显示标志信息
				switch (showType) {
				case 1:
					showMyLocationWindow(gpoint);
					break;
				case 2:
					showChildLocationWindow(gpoint);
					break;
				}
	
				// 地图定位
				mapController.setCenter(gpoint);
				return super.onTap(index);
			}
		};

		OverlayItem item = new OverlayItem(gpoint, "", "");
		item.setMarker(getResources().getDrawable(drawable));
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}



	private void showMyLocationWindow(final GeoPoint gpoint) {
		// 创建MKSearch对象
		MKSearch mSearch = new MKSearch();
		// 将我的位置点击，显示到多孩窗口
		if (myLocationStr == null) {
			// The search is created per call, and the callback both fills the cache and shows the
			// bubble, so the first tap waits for the geocode result.
			mSearch.init(app.mBMapManager, new MyMKSearchListenerImpl() {
				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					// Only result type 1 builds the popup. Any other type, or a failed search
					// without a result, shows nothing.
					if (res != null && res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						// 反地理编码：通过坐标点检索详细地址及周边poi
						String adressExplain = "您当前所在位置：";
						myLocationStr = "<font color='#666666'>" + adressExplain
								+ "</font><br><font color= 'green'>"
								+ res.strAddr + "</font>";
						popupMyLoacation(gpoint);
					}
				}
			});

			// 发起反地理编码请求
			mSearch.reverseGeocode(gpoint);
		} else {
			popupMyLoacation(gpoint);
		}

	}
	/**
	 * 展示我的位置信息多孩窗口
	 * 
	 * @param gpoint
	 */
	private void popupMyLoacation(GeoPoint gpoint) {
		// Needs myLocationStr to be set already by the geocode callback. The layout is inflated
		// here each time, since the child bubble reuses viewCache and adressTv.
		viewCache = getLayoutInflater().inflate(
				R.layout.map_overlay_my_location, null);
		adressTv = (TextView) viewCache
				.findViewById(R.id.adressInfo);
		adressTv.setText(Html.fromHtml(myLocationStr));
		popupInfoView = viewCache.findViewById(R.id.popupInfo);
		// The bubble is drawn as a bitmap snapshot of the inflated view, because PopupOverlay
		// takes images rather than live views.
		Bitmap[] bitMaps = { getBitmapFromView(popupInfoView) };
		myLocationPop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int i) {
			}
		});
		// The bubble is offset 55 px above the point so it sits over the marker icon.
		myLocationPop.showPopup(bitMaps, gpoint, 55);
		// 刷新地图
		mMapView.invalidate();
		mMapView.refresh();
	}

	/**
	 * 展示子卡定位信息到地图多孩窗口
	 * 
	 * @param childGpoint
	 */
	private void showChildLocationWindow(final GeoPoint childGpoint) {
		// The point is appended on every call and never removed, so the list grows with each child
		// bubble shown.
		updatePoints.add(childGpoint);
		// Experience mode uses a different bubble layout. In that mode getData also skips the
		// server fetch.
		if (!spt.getBooleanPreference("isexperience")) {
			viewCache = getLayoutInflater().inflate(
					R.layout.map_overlay_popwindow, null);
		} else {
			viewCache = getLayoutInflater().inflate(
					R.layout.experience_map_overlay_popwindow, null);
		}

		adressTv = (TextView) viewCache.findViewById(R.id.adressInfo);
		// 拼接多孩窗口中显示的数据
		String str = "<font color='#666666'>您查询的子卡</font>"
				+ "<font color= 'red'>"	+ user.getTers().get(user.getSelectedChildIndex()).getFtmobile()
				+ "</font><font color='#666666'>的位置:</font>"
				+ "<font color= 'green'>" + addressName + "</font>";
	
		adressTv.setText(Html.fromHtml(str));
		popupInfoView = viewCache.findViewById(R.id.popupInfo);
		Bitmap[] bitMaps = { getBitmapFromView(popupInfoView) };
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int i) {
			}
		};
		childPop = new PopupOverlay(mMapView, popListener);
		childPop.showPopup(bitMaps, childGpoint, 55);
		// 刷新地图
		mMapView.invalidate();
		mMapView.refresh();
		// 地图定位
		mapController.setCenter(childGpoint);
	}

	/**
	 * 处理定位请求的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result codes from getData are: 0 means a position was found and is drawn, -2 means
			// no GPS position was available, and -403 or any other negative code is shown as a
			// timeout.
			if (msg.what < 0) {
				if (msg.what == -2) {
					// Only a mode "1" failure offers switching modes. That branch closes the tip
					// itself and returns early. A mode "2" failure shows the server's address text
					// as a toast.
					if (msg.obj.toString().equals("1")) {
						pwt.closePwTip();
						changLocationType();
						return;
					}else{
						Toast.makeText(getApplicationContext(), addressName,
								Toast.LENGTH_SHORT).show();
						
					}
					
				} else {
					// The exception path in getData sends no obj. This is harmless because only
					// the -2 branch reads obj.
					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.timeOut), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				DrawMap();
			}
			pwt.closePwTip();
		}
	};

	/**
	 * 调用服务器定位接口，获取孩子所在位置
	 * 
	 * @param type 定位方式
	 */
	private void getData(final String type) {
		try {
			pwt.pwTip(GpsPositioningActivity.this, R.id.gps_setting);
			new Thread() {
				@Override
				public void run() {
					try {
						// ret stays 0 in experience mode, so the existing values in location are
						// used as the result without a fetch.
						int ret=0;
						if (!spt.getBooleanPreference("isexperience")) {
							ret = location.fetchData(type);
						}
						// Any nonzero code from fetchData is reported as -403, which handler shows
						// as a timeout. The type is attached for the handler.
						if (ret != 0) {
							Message msg = new Message();
							msg.what = -403;
							msg.obj = type;
							handler.sendMessage(msg);
						} else {
							// A latitude of zero or less is read as no GPS position. In that case
							// the old latitude and longitude are kept, and only the address text
							// is updated for the toast.
							if (location.getLatitude() > 0) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								addressName = location.getAddrname();

							} else {
								//代表无gps
								ret=-2;
								addressName = location.getAddrname();
							}
							Message msg = new Message();
							msg.what = ret;
							msg.obj = type;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.what = -403;
						handler.sendMessage(msg);
						// An IllegalArgumentException also closes the activity, after the timeout
						// message has been queued.
						if (e instanceof IllegalArgumentException) {
							finish();
						}
					}
				}
			}.start();
		} catch (Exception e) {
			finish();
		}
	}
	public static Bitmap getBitmapFromView(View view) {
		// The old cache is dropped first so a bitmap from an earlier layout of the same view is
		// not returned.
		view.destroyDrawingCache();
		// Measuring with UNSPECIFIED lets the view take its natural size, because the inflated
		// view was never attached to a window and has no size yet.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The MapView is forwarded every lifecycle change, so it can pause, resume and release its
		// rendering along with the activity.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * Returning true consumes taps on items, while the map-point variant returns false so
		 * plain map taps are not consumed.
		 */
		@Override
		public boolean onTap(int index) {
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
	}

	
	/**
	 * 提示是否切换定位方式
	 */
	public void changLocationType() {
		// Confirming retries the fetch in mode "2". Cancelling leaves the map as it is.
		dialog = new CustomDialog(this);
		dialog.setTitle(R.string.locationTip);
		dialog.setMessage(R.string.locationTipChange);
		dialog.setNegativeText("取消");
		dialog.setPositiveText("确定");
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			
				getData("2");
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The dialog is shown only if the activity is not already finishing, since the result can
		// arrive after the user has left.
		if (!isFinishing()) {
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears overlays and finishes like the title-bar back button, and the key event
			// is still passed on to the superclass.
			mMapView.getOverlays().clear();
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
