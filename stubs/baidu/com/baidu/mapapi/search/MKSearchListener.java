// Stand-in for the Baidu SDK, written for this project: answers of MKSearch, delivered on the main thread.
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);
}
