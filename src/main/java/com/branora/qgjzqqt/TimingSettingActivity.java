/*
 * Picks a time of day on two wheels, hours 0–23 and minutes in 5-minute steps, and returns it as
 * "time". The minute wheel holds indexes rather than minutes, so incoming minutes are divided by
 * minuteInterval and the chosen index is multiplied back on save.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure4Timpicker;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.wheel.widget.WheelView;

/**
 * 定时定位时间设置：选一个时间，保存时以结果码1返回"time"（HH:mm）
 */
public class TimingSettingActivity extends CommonActivity {
	private WheelView hour, minute;
	/**
	 * Minute wheel step; 60 / 5 gives 12 entries.
	 */
	private int minuteInterval = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		hour = (WheelView) findViewById(R.id.hour);
		minute = (WheelView) findViewById(R.id.minute);
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.timeingSetting, R.string.save, this);
		Intent it = getIntent();
		// Example: an incoming minute of 37 gives index 7, which is shown and returned as 35,
		// because integer division drops the remainder.
		new Configure4Timpicker(hour, minute, this).initData(it.getIntExtra("hour", 0), it.getIntExtra("minute", 0) / minuteInterval, 24, 60 / minuteInterval, null, true);
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "00:00" 表示关闭该定时
				String time = PublicMethod.getInstance().getTimeFormat(hour.getCurrentItem(), minute.getCurrentItem() * minuteInterval);
				setResult(1, new Intent().putExtra("time", time));
				finish();
			}
		});
	}
}
