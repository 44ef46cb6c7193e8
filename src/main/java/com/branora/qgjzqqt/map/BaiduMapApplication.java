/*
 * Application subclass that publishes itself through a static getter at startup and keeps the map
 * manager that the map screens share. Its nested listener shows a long toast when the map engine
 * reports a network or key-check failure.
 */
package com.branora.qgjzqqt.map;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.branora.qgjzqqt.utils.ReflectUtil;

/**
 * 应用入口：保存全局的百度地图管理对象
 */
public class BaiduMapApplication extends Application {

	private static BaiduMapApplication instance;
	public BMapManager mBMapManager = null; // 由第一个地图界面创建，之后各界面共用

	public static BaiduMapApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any Activity starts, so getInstance is non-null from then on;
		// MyGeneralListener uses it as the toast context.
		instance = this;
		// 放宽StrictMode，允许在主线程访问网络
		ReflectUtil.getInstance().enableStrictMode();
	}

	/**
	 * 地图引擎的网络和授权状态回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// A zero code means success; any other value shows the toast.
			if (iError != 0) {
				Toast.makeText(instance, "网络出错，地图无法正常使用", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Toast.makeText(instance, "百度地图授权Key验证失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
