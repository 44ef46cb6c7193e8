/*
 * Lets the user pick a begin and an end time on four wheels and returns them as hour and minute
 * extras with result code 1. initData turns the launching intent's values and timeFlag into wheel
 * positions. The save handler turns the positions back into hours and minutes and refuses a range
 * whose end is not after its begin. MORNING_FLAG and AFTERNOON_FLAG give 12-hour wheels, any other
 * flag 24-hour ones. initData must run before initLinstener, which attaches listeners to the
 * layouts initData looks up.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure4Timpicker;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.wheel.widget.WheelView;

/**
 * 添加时间段
 *
 */
public class AddTimeActivity extends CommonActivity {
	// 时间选择器
	private WheelView wvBeginHour = null;
	private WheelView wvBeginMinute = null;
	private WheelView wvEndHour = null;
	private WheelView wvEndMinute = null;
	private int hourInterval = 1;
	/**
	 * Minutes per minute-wheel item: item 3 is 15 minutes, and each minute wheel gets 60 / 5 = 12
	 * items.
	 */
	private int minuteInterval = 5;
	/**
	 * Only the strings MORNING_FLAG and AFTERNOON_FLAG change the hour mapping; null or any other
	 * value gives the 24-hour layout.
	 */
	private String timeFlag = null;
	private LinearLayout left_layout;
	private LinearLayout right_laLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_time);
	}

	@Override
	public void initLinstener() {
		final Intent it = new Intent();
		left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_laLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both ends are compared in minutes from wheel positions, e.g. 9:30 is 9*60 + 6*5
				// = 570; an equal or earlier end only shows a toast and the screen stays open. The
				// afternoon offset is left out here because it would add the same amount to both
				// sides.
				if (wvBeginHour.getCurrentItem() * 60 + wvBeginMinute.getCurrentItem() * minuteInterval >= wvEndHour.getCurrentItem() * 60 + wvEndMinute.getCurrentItem() * minuteInterval) {
					Toast.makeText(getApplicationContext(), R.string.notfixfomat, Toast.LENGTH_SHORT).show();
				} else {
					int bh, eh;
					int bm = wvBeginMinute.getCurrentItem() * minuteInterval;
					int em = wvEndMinute.getCurrentItem() * minuteInterval;
					if ("AFTERNOON_FLAG".equals(timeFlag)) {
						// Afternoon wheels show 0–11, so 12 is added back: item 2 becomes hour 14.
						bh = (wvBeginHour.getCurrentItem() + 12) * hourInterval;
						eh = (wvEndHour.getCurrentItem() + 12) * hourInterval;
					} else {
						bh = wvBeginHour.getCurrentItem();
						eh = wvEndHour.getCurrentItem();
					}
					it.putExtra("beginHour", bh);
					it.putExtra("beginMinute", bm);
					it.putExtra("endHour", eh);
					it.putExtra("endMinute", em);
					setResult(1, it);
					finish();
				}
			}
		});
	}

	@Override
	public void initData() {
		left_layout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.addTimebucket, R.string.save, this);
		wvBeginHour = (WheelView) findViewById(R.id.beginhour);
		wvBeginMinute = (WheelView) findViewById(R.id.beginminute);
		wvEndHour = (WheelView) findViewById(R.id.endhour);
		wvEndMinute = (WheelView) findViewById(R.id.endminute);
		Intent it = getIntent();
		int bh = it.getIntExtra("beginHour", 0);
		int bm = it.getIntExtra("beginMinute", 0);
		int eh = it.getIntExtra("endHour", 0);
		int em = it.getIntExtra("endMinute", 0);
		timeFlag = it.getStringExtra("timeFlag");
		Configure4Timpicker beginPicker = new Configure4Timpicker(wvBeginHour, wvBeginMinute, AddTimeActivity.this);
		Configure4Timpicker endPicker = new Configure4Timpicker(wvEndHour, wvEndMinute, AddTimeActivity.this);
		if ("MORNING_FLAG".equals(timeFlag)) {
			beginPicker.initData(bh / hourInterval, bm / minuteInterval, 12, 60 / minuteInterval, timeFlag, true);
			endPicker.initData(eh / hourInterval, em / minuteInterval, 12, 60 / minuteInterval, timeFlag, true);
		} else if ("AFTERNOON_FLAG".equals(timeFlag)) {
			// Afternoon hours 12–23 become wheel items 0–11, e.g. hour 14 becomes item 2.
			beginPicker.initData(bh / hourInterval - 12, bm / minuteInterval, 12, 60 / minuteInterval, timeFlag, true);
			endPicker.initData(eh / hourInterval - 12, em / minuteInterval, 12, 60 / minuteInterval, timeFlag, true);
		} else {
			beginPicker.initData(bh / hourInterval, bm / minuteInterval, 24, 60 / minuteInterval, timeFlag, true);
			endPicker.initData(eh / hourInterval, em / minuteInterval, 24, 60 / minuteInterval, timeFlag, true);
		}
	}
}
