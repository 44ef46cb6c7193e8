/*
 * Fills a pair of wheel views with two-digit hour and minute labels and selects the starting
 * items.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;

import com.branora.wheel.widget.WheelView;

/**
 * 配置一组时、分滚轮：时轮第i项为i点（下午为i+12点），分轮第j项为j*5分
 */
public class Configure4Timpicker {
	private WheelView wvHour, wvMinute;

	public Configure4Timpicker(WheelView wvHour, WheelView wvMinute, Activity context) {
		this.wvHour = wvHour;
		this.wvMinute = wvMinute;
	}

	public void initData(int hourIndex, int minuteIndex, int hourCount, int minuteCount, String timeFlag, boolean cyclic) {
		// Only the exact string AFTERNOON_FLAG shifts hours by 12; any other value, null included,
		// starts at 0.
		int hourStart = "AFTERNOON_FLAG".equals(timeFlag) ? 12 : 0;
		String[] hours = new String[hourCount];
		for (int i = 0; i < hourCount; i++) {
			hours[i] = String.format("%02d", hourStart + i);
		}
		String[] minutes = new String[minuteCount];
		for (int j = 0; j < minuteCount; j++) {
			// Minutes are spread evenly over the hour: with minuteCount 12 item 3 reads 15, and
			// with 4 the items read 00, 15, 30, 45.
			minutes[j] = String.format("%02d", j * 60 / minuteCount);
		}
		// Labels are set before the current item so the index is wrapped or clamped against the
		// new list.
		wvHour.setCyclic(cyclic);
		wvHour.setLabels(hours);
		wvHour.setCurrentItem(hourIndex);
		wvMinute.setCyclic(cyclic);
		wvMinute.setLabels(minutes);
		wvMinute.setCurrentItem(minuteIndex);
	}
}
