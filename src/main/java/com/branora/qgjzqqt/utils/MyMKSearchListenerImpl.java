/*
 * Both callbacks do nothing, so a subclass that overrides only one still satisfies the search
 * listener interface.
 */
package com.branora.qgjzqqt.utils;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/**
 * 百度检索监听的空实现，使用时只覆盖需要的回调
 */
public class MyMKSearchListenerImpl implements MKSearchListener {

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}
