// Stand-in for the Baidu SDK, written for this project: how a Geometry is painted; the stand-in draws nothing, so the style is not kept.
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int red, green, blue, alpha;

		public Color() {
		}
	}

	public void setSurface(Color color, int status, int lineWidth) {
	}

	public void setLineSymbol(Color color, int lineWidth) {
	}
}
