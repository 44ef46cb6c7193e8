/*
 * Lazily created shared helper that turns on the map view's built-in zoom controls.
 */
package com.branora.qgjzqqt.utils;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;

public class BaiduUtil {

	private static BaiduUtil instance = null;

	public static BaiduUtil getInstance() {
		if (instance == null) {
			instance = new BaiduUtil();
		}
		return instance;
	}

	/**
	 * 显示地图自带的缩放按钮，重复调用不会重复添加
	 */
	public void setZoomControls(Activity act, MapView mapView) {
		mapView.setBuiltInZoomControls(true);
	}
}
