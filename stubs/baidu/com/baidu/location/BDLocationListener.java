// Stand-in for the Baidu SDK, written for this project: receives the phone's position.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
