/*
 * Edits the route-monitoring setting: an on/off switch, a time period and a period type (current
 * day, workdays, every day). initData loads the stored values from RouteSetting and the previously
 * saved periods from the TIME_BUCKET table. Tapping a saved row, or returning from
 * AddTimeActivity, replaces the edited period. save uploads through RouteSetting.sync on a worker
 * thread. On code 0 it records the period in the table and reopens RouteActivity through
 * onBackPressed. The fields peroid, periodType and enable hold the edited state until then.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.bean.RouteSetting;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.DatabaseHelper;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.TimeBucketBean;
import com.branora.qgjzqqt.tools.WaySearchListViewAdapter;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路径查询设置：监控开关、时段和周期，保存后回到路径查询（RouteActivity已关闭）
 */
public class RoutePlaceActivity extends CommonActivity {
	private MySlipSwitch sws;
	private TextView result_settime;
	/**
	 * Check marks for the three period types, in the same order as the types array in
	 * setPeriodType.
	 */
	private View[] dayIv = new View[3];
	private ListView listview;
	private ProgressDialog pd;
	private RouteSetting routeSetting = new RouteSetting();
	private Peroid peroid;
	/** Configure.CURRENT_DAY / WORK_DAY / EVERY_DAY */
	private String periodType;
	private boolean enable;
	/** 之前保存过的时间段，保存在TIME_BUCKET表 */
	private List<TimeBucketBean> buckets = new ArrayList<TimeBucketBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_way_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		sws = (MySlipSwitch) findViewById(R.id.sws);
		result_settime = (TextView) findViewById(R.id.result_settime);
		dayIv[0] = findViewById(R.id.current_day_iv);
		dayIv[1] = findViewById(R.id.work_day_iv);
		dayIv[2] = findViewById(R.id.every_day_iv);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.way_search_set, R.string.save, this);
		RouteSetting.RouteSettingData data = routeSetting.getData();
		peroid = data.getPrevSetPeroid();
		enable = data.isEnable();
		// A missing period type falls back to every day.
		setPeriodType(data.getPeriodType() == null ? Configure.EVERY_DAY : data.getPeriodType());
		result_settime.setText(peroid == null ? "" : peroid.get());
		sws.updateSwitchState(enable);

		DatabaseHelper helper = new DatabaseHelper(this);
		// Reads only rows tagged LISTVIEW_TIME_TAG, newest id first; the item-click position
		// indexes buckets in this same order.
		Cursor c = helper.getReadableDatabase().query(Configure.TABLE_TIME_BUCKET, null, Configure.type + "=?", new String[] { Configure.LISTVIEW_TIME_TAG }, null, null, Configure.id + " DESC");
		while (c.moveToNext()) {
			buckets.add(new TimeBucketBean(c.getString(c.getColumnIndex(Configure.type)), c.getString(c.getColumnIndex(Configure.create_time)), c.getString(c.getColumnIndex(Configure.period_type)),
					c.getString(c.getColumnIndex(Configure.time_bucket)), c.getInt(c.getColumnIndex(Configure.switchstate))));
		}
		c.close();
		helper.close();
		listview.setAdapter(new WaySearchListViewAdapter(buckets, R.layout.way_search_lv_item, this));
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		sws.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Changes only local state; nothing is sent until save.
				enable = isSwitchOn;
			}
		});
		findViewById(R.id.set_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(), AddTimeActivity.class);
				// With no period set yet, AddTimeActivity is started without start or end extras.
				if (peroid != null) {
					it.putExtra("beginHour", peroid.getStart().getHour());
					it.putExtra("beginMinute", peroid.getStart().getMin());
					it.putExtra("endHour", peroid.getEnd().getHour());
					it.putExtra("endMinute", peroid.getEnd().getMin());
				}
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(it, 1);
			}
		});
		findViewById(R.id.current_day).setOnClickListener(new DayListener(Configure.CURRENT_DAY));
		findViewById(R.id.work_day).setOnClickListener(new DayListener(Configure.WORK_DAY));
		findViewById(R.id.every_day).setOnClickListener(new DayListener(Configure.EVERY_DAY));
		// 选用之前保存过的时段
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TimeBucketBean b = buckets.get(position);
				// Spaces are removed from the stored time_bucket text, which is then passed with
				// "~" as the separator to rebuild the Peroid.
				peroid = new Peroid(b.getTime_bucket().replace(" ", ""), "~");
				result_settime.setText(peroid.get());
				setPeriodType(b.getPeriod_type());
				enable = b.getSwitchstate() == 1;
				sws.setSwitchState(enable);
			}
		});
	}

	/**
	 * One listener per row, each bound to its period type string.
	 */
	class DayListener implements View.OnClickListener {
		String type;

		DayListener(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			setPeriodType(type);
		}
	}

	/**
	 * Stores the type and shows only the matching check mark; a type that matches none of the
	 * three hides them all.
	 */
	private void setPeriodType(String type) {
		periodType = type;
		String[] types = { Configure.CURRENT_DAY, Configure.WORK_DAY, Configure.EVERY_DAY };
		for (int i = 0; i < dayIv.length; i++) {
			dayIv[i].setVisibility(types[i].equals(type) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void save() {
		if (peroid == null) {
			Toast.makeText(getApplicationContext(), "请先设置监控时段", Toast.LENGTH_SHORT).show();
			return;
		}
		pd = PublicMethod.getProgressDialog(this);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what != 0) {
					Toast.makeText(getApplicationContext(), ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					return;
				}
				// The local history is written only after the server accepted the setting.
				saveBucket();
				Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
				onBackPressed();
			}
		};
		// The network sync runs off the UI thread; its result code goes back through the Handler
		// created above on the UI thread.
		new Thread() {
			public void run() {
				// pack读取开关状态
				routeSetting.getData().setEnable(enable);
				// The Configure period type string is parsed as an integer, and the period is sent
				// with "!" as its separator.
				handler.sendEmptyMessage(routeSetting.sync(Integer.parseInt(periodType), peroid.get("!"), new SharePreferencesTool(RoutePlaceActivity.this)));
			}
		}.start();
	}

	/** 记下本次时段，同一时段只留最新一条 */
	private void saveBucket() {
		// Deleting any row with the same tag and period before inserting keeps one row per period.
		// The new row gets the newest id, so it appears at the top of the list next time.
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(Configure.TABLE_TIME_BUCKET, Configure.type + "=? AND " + Configure.time_bucket + "=?", new String[] { Configure.LISTVIEW_TIME_TAG, peroid.get() });
		ContentValues cv = new ContentValues();
		cv.put(Configure.type, Configure.LISTVIEW_TIME_TAG);
		cv.put(Configure.create_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		cv.put(Configure.period_type, periodType);
		cv.put(Configure.time_bucket, peroid.get());
		cv.put(Configure.switchstate, enable ? 1 : 0);
		db.insert(Configure.TABLE_TIME_BUCKET, null, cv);
		helper.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries chosen times; any other code leaves the period unchanged.
		if (requestCode == 1 && resultCode == 1) {
			peroid = new Peroid(data.getIntExtra("beginHour", 0), data.getIntExtra("beginMinute", 0), data.getIntExtra("endHour", 0), data.getIntExtra("endMinute", 0));
			result_settime.setText(peroid.get());
		}
	}

	/** RouteActivity打开本界面时已关闭，返回时重新打开它 */
	@Override
	public void onBackPressed() {
		// Both the back button and a successful save reopen RouteActivity, because this screen is
		// reached after RouteActivity has been closed.
		startActivity(new Intent(getApplicationContext(), RouteActivity.class));
		finish();
	}
}
