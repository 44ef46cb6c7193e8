// Stand-in for the Baidu SDK, written for this project: how a Geometry is painted (colour, fill status, line width).
package com.baidu.mapapi.map;

public class Symbol {
	private Color color;
	private int status, lineWidth;

	public class Color {
		public int red, green, blue, alpha;

		public Color() {
		}
	}

	/** A filled shape when status is 1, only its outline otherwise. */
	public void setSurface(Color color, int status, int lineWidth) {
		this.color = color;
		this.status = status;
		this.lineWidth = lineWidth;
	}

	public void setLineSymbol(Color color, int lineWidth) {
		setSurface(color, 0, lineWidth);
	}

	public Color getColor() {
		return color;
	}

	public int getStatus() {
		return status;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}
