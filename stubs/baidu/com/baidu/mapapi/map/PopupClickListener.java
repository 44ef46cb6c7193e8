// Stand-in for the Baidu SDK, written for this project: click on a map popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
