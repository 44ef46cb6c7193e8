// Stand-in for the Baidu SDK, written for this project: the map engine handle; any key is accepted.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/**
	 * Never calls the listener, unlike the SDK, which reports a failed key check through
	 * onGetPermissionState.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
