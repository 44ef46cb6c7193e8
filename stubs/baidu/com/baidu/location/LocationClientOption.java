// Stand-in for the Baidu SDK, written for this project: location request options (kept, not acted on).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, disableCache;
	String addrType, coorType;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void disableCache(boolean disable) {
		disableCache = disable;
	}
}
