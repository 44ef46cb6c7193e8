// Stand-in for the Baidu SDK, written for this project: a geocoding answer (type 1 = reverse geocoding).
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public static final int MK_REVERSEGEOCODE = 1;
	public int type;
	public String strAddr;
}
