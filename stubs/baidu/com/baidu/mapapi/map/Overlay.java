// Stand-in for the Baidu SDK, written for this project: common type of what a MapView holds in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
