/*
 * Locates the selected child's terminal and shows it on a Baidu map together with the phone's own
 * position. getData runs LocationSetting.fetchData on a worker thread, writes the child's
 * coordinates and address into shared fields, and reports a status code to handler on the main
 * thread. On success handler calls DrawMap, which gets one phone fix, stores it in myGpoint, and
 * shows the child's bubble and marker. The header's right button opens a menu to call the child or
 * to draw a walking route from myGpoint to the child. On a failed fast lookup, the user is offered
 * a retry with another type.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * <p>
 * Title: 快速定位
 * </p>
 */

public class QuickPositioningActivity extends CommonActivity {
	/**
	 * Bubble for the phone's own address; it is rebuilt on each tap of that marker and hidden by a
	 * map click.
	 */
	PopupOverlay myLocationPop; // 地图上的泡泡对象
	PopupOverlay childPop;
	/**
	 * Seeded in onCreate with a default address and coordinates, and overwritten by fetchData on
	 * each lookup.
	 */
	private LocationSetting location = new LocationSetting(); // 终端定位的类
	private BaiduMapApplication app; // APP信息类
	private MapView mMapView; // 地图显示类
	private MapController mapController; // 地图控制类
	private MyLinearLayout left_laLayout; // 返回按钮
	private MyLinearLayout right_laLayout; // 右侧按钮，弹出找孩子菜单
	private CustomDialog dialog; // 这是一个对自定义Dialog的类
	/**
	 * Written by the getData worker thread and read on the main thread after handler gets the
	 * message. They hold the 1e6-scaled integer form that GeoPoint takes, since they are cast
	 * straight to int.
	 */
	private double latitude, longitude; // 精度和维度的参数，记录小孩的位置
	/**
	 * Null until the first LocationClient fix arrives in DrawMap.
	 */
	private GeoPoint myGpoint; // 我的位置
	private List<GeoPoint> updatePoints = new ArrayList<GeoPoint>(); // 点的集合
	private View popupInfoView = null; // 视图工具
	private TextView adressTv = null; // 文本资源
	/**
	 * Shared by both bubble builders; each build inflates a fresh layout into it.
	 */
	private View viewCache = null; // 视图缓存
	private String addressName = ""; // 小孩所在位置的名称
	/**
	 * Null until a reverse geocode succeeds. After that it holds the HTML text and is reused
	 * without another search.
	 */
	private String myLocationStr;   // 我当前所在的名称
	private PopupWindow popupWindow; // 弹窗
	private PopupWindowTool pwt = PopupWindowTool.getinstance(); // 弹窗工具类
	/**
	 * Holds the flags "hasNoquickTip" (skip the first-run reminder) and "isexperience" (skip the
	 * real lookup and use another bubble layout).
	 */
	private SharePreferencesTool spt = new SharePreferencesTool(this); // 存储键值对
	private User user = User.getInstance();  // 用户信息类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_position);
		// 初始位置信息
		location.setAddrname("陕西省西安市鼓楼区鼓屏路西安市鼓楼第一中心小学");
		// Coordinates are 1e6-scaled integers, e.g. 26097175 is 26.097175 degrees. initData uses
		// them to centre the map before any lookup.
		location.setLatitude(26097175);
		location.setLongitude(119304281);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		super.initLayout();
	}

	@Override
	public void initData() {
		app = (BaiduMapApplication) getApplication();
		// The BMapManager is created once and kept on the application object, so later screens
		// reuse it. MKSearch.init in this class also takes it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaiduMapApplication.MyGeneralListener());
		}
		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.setClickable(true);
		mapController = mMapView.getController();
		mapController.setZoom(16);
		// 设置地图中心点
		mapController.setCenter(new GeoPoint((int) (location.getLatitude()), (int) (location.getLongitude())));
		
		// The tip is shown on every visit, whatever the reminder preference says.
		Toast.makeText(this.getApplicationContext(),R.string.lbs_tip ,Toast.LENGTH_LONG).show();  

		PublicMethod.getInstance().initHeadData(R.string.back, R.string.quickposition, R.string.find_child, this);

		View contentView = this.getLayoutInflater().inflate(R.layout.find_child, null, false);
		OnClickListener callListener = new OnClickListener() { // 打电话的监听器
			@Override
			public void onClick(View v) {
				// Calls the mobile number of the terminal at the selected index.
				// getSelectedChildIndex must be within getTers. ACTION_CALL dials at once, with no
				// confirmation step.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ user.getTers().get(user.getSelectedChildIndex()).getFtmobile()));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				QuickPositioningActivity.this.startActivity(phoneIntent);
			}
		};

		OnClickListener findWayListener = new OnClickListener() { // 查找路线的监听器

			@Override
			public void onClick(View v) {
				try {
					// My marker is added first. If that throws, a toast is shown and no route
					// search starts.
					showMarker(myGpoint, R.drawable.map_mark_mylocation, 1);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "孩子信息未知，无法查找路线！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
					return;
				}
				// The route ends at the child coordinates last stored by getData. Before any
				// lookup these are zero.
				showDriveWay(myGpoint, new GeoPoint((int) (latitude), (int) (longitude)));
			}
		};

		((TextView) contentView.findViewById(R.id.call_child_tv)).setOnClickListener(callListener); // 文本也点击也生效
		((LinearLayout) contentView.findViewById(R.id.call_child_ll)).setOnClickListener(callListener); // 图片也点击也生效
		((TextView) contentView.findViewById(R.id.find_roud_tv)).setOnClickListener(findWayListener);
		((LinearLayout) contentView.findViewById(R.id.find_roud__ll)).setOnClickListener(findWayListener);

		// Built once here and only shown by the right button. The menu items were wired above.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		super.initData();
	}

	@Override
	public void initLinstener() {
		super.initLinstener();
		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.getOverlays().clear();
				finish();
			}
		});

		right_laLayout.setOnClickListener(new OnClickListener() { // 右侧按钮监听
			@Override
			public void onClick(View v) {
				popupWindow.setFocusable(true);
				// A background drawable is set together with outside-touch so that taps outside
				// the popup dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setAnimationStyle(R.style.animation_from_top);
				// 使弹出窗口出现在标题栏下方，并右对齐
				float titleHeight = 58 * Configure.screenDensity;
				int top = (int) (Configure.getStaticBarHeight(QuickPositioningActivity.this) + titleHeight);
				popupWindow.showAtLocation((View) findViewById(R.id.gps_setting), Gravity.TOP | Gravity.RIGHT, 0, top);
			}
		});

		// The first visit shows a reminder whose two buttons both start fast lookup type "2". The
		// negative button also stores the flag, so later visits skip the dialog and start after
		// the timer instead.
		boolean hasNoquickTip = spt.getBooleanPreference("hasNoquickTip");
		if (!hasNoquickTip) {
			dialog = new CustomDialog(this);
			dialog.setTitle(R.string.friendlyReminder);
			dialog.setMessage(R.string.friendlyReminderContentLBS); // 提示带来的问题
			dialog.setOnPositiveListener(new OnClickListener() { // 确定就继续
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getData("2");
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() { // 取消就继续定位并不再提示
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getData("2");
					spt.saveBooleanPreference("hasNoquickTip", true);
				}
			});
			dialog.show();
		} else {
			// 定时器实现，1.5s后，handler接收消息
			Timer t = new Timer();
			// The TimerTask runs on the timer's own thread. It only posts to handlerlocate, so
			// getData and its UI tip run on the main thread. Cancelling stops the timer after this
			// single run.
			t.schedule(new TimerTask() {
				public void run() {
					handlerlocate.sendMessage(new Message());
					t.cancel(); // 只执行一次，结束定时器线程
				}
			}, 1500);
		}

		// 注册地图点击事件监听器
		mMapView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLocationPop != null) { // 点击地图隐藏弹窗
					myLocationPop.hidePop();
				}
				if (childPop != null) { // 同上
					childPop.hidePop();
				}
			}
		});
	}

	/**
	 * 获取我的位置并在地图上绘制小孩的位置
	 */
	private void DrawMap() {
		// A new client is made on each DrawMap call, and the callback stops it after its first
		// fix.
		LocationClient mLocationClient = new LocationClient(this);
		BDLocationListener myListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocationClient.stop(); // 只要这一次定位
				// BDLocation gives degrees, scaled here to GeoPoint's integer form, e.g. 26.097175
				// becomes 26097175.
				myGpoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
				GeoPoint childGpoint = new GeoPoint((int) latitude, (int) longitude); // 这是小孩的位置
				// The child's bubble is shown even if adding the marker fails afterwards. That
				// failure is only logged.
				showChildLocationWindow(childGpoint); // 显示小孩poi
				try {
					showMarker(childGpoint, R.drawable.map_mark_child, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mMapView.refresh();
			}
		};
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		// Requests Baidu's bd09ll coordinates so the fix matches the map's coordinate system.
		// disableCache asks for a fresh fix.
		option.setCoorType("bd09ll");
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	}

	/**
	 * 在地图上绘制行走的路线
	 */
	private void showDriveWay(GeoPoint startPoint, GeoPoint endPoint) {
		MKPlanNode start = new MKPlanNode();
		MKPlanNode end = new MKPlanNode();
		start.pt = startPoint;
		end.pt = endPoint;
		MKSearch mMKSearch = new MKSearch();
		mMKSearch.setTransitPolicy(6);
		mMKSearch.init(app.mBMapManager, new MyMKSearchListenerImpl() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
				// A null result gives a toast. Otherwise the first route of the first plan is
				// drawn, with the same image as start and end marker.
				if (result == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.show_line_error), Toast.LENGTH_LONG).show();
				} else {
					RouteOverlay routeOverlay = new RouteOverlay(QuickPositioningActivity.this, mMapView);
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					routeOverlay.setStMarker(getResources().getDrawable(R.drawable.tem9));
					routeOverlay.setEnMarker(getResources().getDrawable(R.drawable.tem9));
					mMapView.getOverlays().add(routeOverlay);
					mMapView.refresh();
				}
			}
		});
		// A walking search between the two points, with no city names given.
		mMKSearch.walkingSearch(null, start, null, end);
	}

	/**
	 * 在地图上显示图标
	 * 
	 * @param gpoint
	 *            坐标点
	 * @param drawable
	 *            要显示的图片
	 * @param showType
	 *            显示的类型（可用来判断是要显示自己，还是要显示孩子）
	 * @throws Exception
	 */
	protected void showMarker(GeoPoint gpoint, int drawable, int showType) throws Exception {
		// 用给定的图片创建标注图层
		ItemizedOverlay mOverlay = new ItemizedOverlay(getResources().getDrawable(drawable), mMapView) {

			// Tapping opens the bubble that matches showType: 1 for me, 2 for the child. Any other
			// value only recentres the map.
			@Override
			protected boolean onTap(int arg0) {
				switch (showType) {
				case 1:
					// 我自己的信息框
					showMyLocationWindow(gpoint);
					break;
				case 2:
					// 孩子的信息框
					showChildLocationWindow(gpoint);
					break;
				}
				mapController.setCenter(gpoint); // 把图标的坐标设为中心
				return super.onTap(arg0);
			}
		};
		// Each call adds a new overlay layer and never removes earlier ones, so repeated route
		// requests add more markers.
		OverlayItem item = new OverlayItem(gpoint, "", "");// 添加一个点
		item.setMarker(getResources().getDrawable(drawable));
		mOverlay.addItem(item); // 把标注点加入图层
		mMapView.getOverlays().add(mOverlay); // 把图层加入地图
		mMapView.refresh();
	}

	/**
	 * 在地图上显示我的坐标信息框
	 */
	private void showMyLocationWindow(final GeoPoint gpoint) {
		MKSearch mSearch = new MKSearch(); // 百度地图API中操作地理编码的类
		// The search runs only while no address is cached. If the geocode fails, no bubble appears
		// and the next tap searches again.
		if (myLocationStr == null) {
			// 设置监听器并初始化百度地图检索
			mSearch.init(app.mBMapManager, new MyMKSearchListenerImpl() {
				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					// 1 表示反地理编码的结果；检索失败时没有结果
					if (res != null && res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						String adressExplain = "您当前所在位置：";
						// The text is built as HTML for Html.fromHtml: a grey label, a line break,
						// then the address in green.
						myLocationStr = "<font color='#666666'>" + adressExplain + "</font><br>" + "<font color= 'green'>"
								+ res.strAddr + "</font>";
						popupMyLoacation(gpoint);
					}
				}
			});
			// 发起反地理码搜索
			mSearch.reverseGeocode(gpoint);
		} else {
			popupMyLoacation(gpoint);
		}
	}

	/**
	 * 实现弹窗效果的具体方法
	 * 
	 * @param gpoint
	 *            弹窗显示的位置
	 */
	private void popupMyLoacation(GeoPoint gpoint) {
		// The bubble is a bitmap snapshot of the view, so the text must be set before the
		// conversion. The layout is inflated each time, since the child bubble reuses viewCache.
		viewCache = getLayoutInflater().inflate(R.layout.map_overlay_my_location, null);
		adressTv = (TextView) viewCache.findViewById(R.id.adressInfo); // 显示地址信息的文本
		adressTv.setText(Html.fromHtml(myLocationStr));
		popupInfoView = viewCache.findViewById(R.id.popupInfo);
		// PopupOverlay takes an array of bitmaps; here it holds one snapshot of the bubble view.
		Bitmap[] bitMaps = { getBitmapFromView(popupInfoView) };
		myLocationPop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {

			}
		});
		myLocationPop.showPopup(bitMaps, gpoint, 55);
		mMapView.invalidate();
		mMapView.refresh();
	}

	/**
	 * 显示小孩的定位窗口的具体方法
	 */
	private void showChildLocationWindow(GeoPoint childGpoint) {

		// Each call appends the point, so repeated lookups keep growing the list.
		updatePoints.add(childGpoint);
		// Experience mode swaps in a different bubble layout.
		if (!spt.getBooleanPreference("isexperience")) {
			viewCache = this.getLayoutInflater().inflate(R.layout.map_overlay_popwindow, null);
		} else {
			viewCache = this.getLayoutInflater().inflate(R.layout.experience_map_overlay_popwindow, null);
		}
		adressTv = (TextView) viewCache.findViewById(R.id.adressInfo);
		// Uses the selected terminal's number and whatever addressName held at the time of the
		// call.
		String str = "<font color='#666666'>您查询的子卡</font><font color= 'red'>"
				+ user.getTers().get(user.getSelectedChildIndex()).getFtmobile()
				+ "</font><font color='#666666'>的位置:</font><font color= 'green'>"
				+ addressName + "</font>";
		adressTv.setText(Html.fromHtml(str));

		popupInfoView = viewCache.findViewById(R.id.popupInfo);
		Bitmap[] bitMaps = { getBitmapFromView(popupInfoView) };
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

			}
		};
		childPop = new PopupOverlay(mMapView, popListener);
		childPop.showPopup(bitMaps, childGpoint, 55);
		mMapView.invalidate();
		mMapView.refresh();
		mapController.setCenter(childGpoint); // 设置地图中心为小孩的位置
	}

	/**
	 * 对终端SIM卡定位
	 * 
	 * @param type
	 *            定位类型 2 快速定位
	 */
	private void getData(final String type) {
		try {
			// A waiting tip is anchored on gps_setting. Each path through handler closes it again.
			pwt.pwTip(this, R.id.gps_setting);
			new Thread() {
				public void run() {
					try {
						int ret = 0;
						int result = 0;
						// In experience mode the fetch is skipped and result stays 0, so the
						// values already in location are used.
						if (!spt.getBooleanPreference("isexperience")) {
							result = location.fetchData(type);
						}
						// Any nonzero fetch result is reported as -403, which handler shows as a
						// timeout toast.
						if (result != 0) {
							Message msg = new Message();
							msg.what = -403;
							msg.obj = type;
							handler.sendMessage(msg);
						} else {
							// Only a positive latitude counts as a fix. Otherwise status -2 is
							// sent, and addressName still takes the text from location.
							if (location.getLatitude() > 0) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								addressName = location.getAddrname();
							} else {
								ret = -2; // 定位失败，询问是否改变定位方式
								addressName = location.getAddrname();
							}

							Message msg = new Message();
							msg.what = ret; // 0 表示定位成功
							msg.obj = type;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// An exception on the worker thread closes the screen without posting a
						// status.
						finish();
					}
				}
			}.start();
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * handler初始化数据
	 */
	private Handler handlerlocate = new Handler() {
		// Created as a field on the main thread, so it handles messages there, which lets getData
		// show its tip.
		public void handleMessage(android.os.Message msg) {
			getData("2");
		};
	};

	private Handler handler = new Handler() {
		// The status codes are: -2 with type "2" closes the tip and offers lookup type "3" through
		// changLocationType; -2 with another type toasts addressName; any other negative code
		// gives a timeout toast; 0 or above calls DrawMap.
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what < 0) {
					if (msg.what == -2) {
						if (msg.obj.toString().equals("2")) {
							pwt.closePwTip();
							changLocationType();
							return;
						} else {
							Toast.makeText(getApplicationContext(), addressName, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.timeOut), Toast.LENGTH_SHORT).show();
					}
				} else {
					DrawMap();
				}
				pwt.closePwTip();
			} catch (Exception e) {
				QuickPositioningActivity.this.finish();
			}
		};
	};

	/**
	 * 把视图转化成位图
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The view is never attached, so it is measured without limits and laid out at its natural
		// size before its drawing cache is taken as the bitmap. The old cache is destroyed first
		// so stale text isn't reused.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * 确认是否改变定位方式
	 */
	public void changLocationType() {

		// Asks whether to retry after a failed fast lookup. The positive button starts lookup type
		// "3", and the negative button only closes the dialog.
		dialog = new CustomDialog(this);
		dialog.setTitle(R.string.locationTip);
		dialog.setMessage(R.string.locationTipChange);
		dialog.setNegativeText("取消");
		dialog.setPositiveText("确定");
		dialog.setMessage("快速定位失败，请尝试网络定位 ！");
		dialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); // 关闭对话框
				getData("3");
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// The MapView is destroyed, paused and resumed along with the activity.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // back按键
			// Overlays are cleared before finishing, as the header's back button does. The key
			// still goes on to the default handler.
			mMapView.getOverlays().clear(); // 清除地图上所有的图层
			finish(); // 关闭当前界面
		}
		return super.onKeyDown(keyCode, event);
	}
}
