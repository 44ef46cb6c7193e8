/*
 * Edits one call-in setting, picked by the list position passed from CallinActivity: its name, its
 * number and up to five time periods. Period changes are made on temData in memory. The save
 * button checks the periods for overlap, then passes temData to CallinSetting.sync on a worker
 * thread. The delete button removes the whole entry with CallinSetting.remove. Results come back
 * through Handlers on the UI thread, and every way out of the screen reopens CallinActivity before
 * finishing, since CallinActivity finished itself when it opened this one.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.CallinSetting;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallinSetActivity extends CommonActivity {

	private MyLinearLayout left_laLayout, right_laLayout;
	private EditText nameEt;
	private TextView phoneTv;
	private ListView listview;
	private LinearLayout addTimell;
	/**
	 * Working set for the edited entry. Adding or deleting a period changes it, and the list is
	 * rebuilt from it.
	 */
	private CallinSetting.CallinSetData temData;
	private MyAdapter adapter;
	private Button deletebt;
	/**
	 * Index into the settings list, read from the "position" extra. It is -1 when the extra is
	 * absent.
	 */
	private int position;
	private CustomDialog dialog;
	private PopupWindowTool pwt = new PopupWindowTool();

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView. Both run before super.onCreate, so
		// the layout is in place before any superclass setup runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_callin_set);
		super.onCreate(savedInstanceState);
	}

	public void initLayout() {
		super.initLayout();
	}

	public void initLinstener() {
		final CallinSetting callinSetting = new CallinSetting();
		left_laLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 增加时间段
		addTimell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Caps the entry at five periods, so a sixth add is refused with a toast.
				if (temData.size() >= 5) {
					Toast.makeText(getApplicationContext(), "最多只能设置五个时间段！", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent();
					it.setClass(getApplicationContext(), AddTimeActivity.class);
					it.putExtra("flag", "callin");
					// Request code 1 is matched in onActivityResult, which also requires result
					// code 1.
					startActivityForResult(it, 1);
				}
			}
		});
		right_laLayout.setOnClickListener(new View.OnClickListener() {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					Intent intent = new Intent();
					pwt.closePwTip();
					// Any nonzero result from sync is treated as an error here, unlike the delete
					// handler, which treats only negative values as errors.
					if (msg.what != 0) {
						Toast.makeText(CallinSetActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CallinSetActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
						intent.setClass(getApplicationContext(), CallinActivity.class);
						startActivity(intent);
						finish();
					}
				}
			};

			public void onClick(View v) {
				// Times are parsed as HH:mm only, so every period falls on the same day and the
				// millisecond values compare by time of day.
				DateFormat df = new SimpleDateFormat("HH:mm");

				// Each pair of periods is compared once, with period j checked against every later
				// period i.
				for (int j = 0; j < temData.size(); j++) {
					Peroid p = temData.getPeroid(j);
					Date start, end, start2, end2;
					// A parse failure skips the remaining comparisons for period j without
					// blocking the save.
					try {
						start = df.parse(p.getStart().getTime());
						end = df.parse(p.getEnd().getTime());
						for (int i = j + 1; i < temData.size(); i++) {
							Peroid p2 = temData.getPeroid(i);
							start2 = df.parse(p2.getStart().getTime());
							end2 = df.parse(p2.getEnd().getTime());
							// Two periods overlap when either end of the first falls inside the
							// second, or when the second starts inside the first. The bounds are
							// inclusive, so 08:00-09:00 and 09:00-10:00 are rejected because end
							// equals start2.
							if (start.getTime() >= start2.getTime() && start.getTime() <= end2.getTime()
									|| end.getTime() >= start2.getTime() && end.getTime() <= end2.getTime()
									|| start2.getTime() >= start.getTime() && start2.getTime() <= end.getTime()) {
								Toast.makeText(getApplicationContext(), R.string.mixtime, Toast.LENGTH_SHORT).show();
								return;
							}

						}
					} catch (Exception e) {
					}
				}
				// Reached only when no pair overlaps. A popup tip covers the screen until the
				// handler closes it.
				pwt.pwTip(CallinSetActivity.this, R.id.main);
				new Thread() {
					public void run() {
						// The name is copied from the text field into temData just before sync, so
						// the saved entry carries the edited name.
						temData.setName(nameEt.getText().toString());
						int ret = callinSetting.sync(temData, CallinSetActivity.this, position);
						handler.sendEmptyMessage(ret);
					}
				}.start();
			}

		});
		deletebt.setOnClickListener(new View.OnClickListener() {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					Intent intent = new Intent();
					pwt.closePwTip();
					// Negative results are errors. Otherwise the list screen is reopened with a
					// fresh fetch and this one closes.
					if (msg.what < 0) {
						Toast.makeText(CallinSetActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CallinSetActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
						intent.setClass(getApplicationContext(), CallinActivity.class);
						startActivity(intent);
						initListViewData();
						finish();
					}
				}
			};

			public void onClick(View v) {
				pwt.pwTip(CallinSetActivity.this, R.id.main);
				new Thread() {
					public void run() {
						// remove deletes the entry at position, the same index this screen was
						// opened with.
						int ret = callinSetting.remove(position, CallinSetActivity.this);
						handler.sendEmptyMessage(ret);
					}
				}.start();
			}
		});
		super.initLinstener();
	}

	// 控件初始化
	public void initData() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		nameEt = (EditText) findViewById(R.id.name);
		phoneTv = (TextView) findViewById(R.id.phone);
		listview = (ListView) findViewById(R.id.listview);
		addTimell = (LinearLayout) findViewById(R.id.addTime);
		deletebt = (Button) findViewById(R.id.deletebt);
		position = getIntent().getIntExtra("position", -1);
		// getTemItemData supplies the entry to edit, and its name, number and periods fill the
		// form.
		temData = new CallinSetting().getTemItemData(position);
		nameEt.setText(temData.getName());
		// Puts the cursor after the existing name; an empty name gives position 0.
		nameEt.setSelection(temData.getName().length());
		phoneTv.setText(temData.getNum());
		PublicMethod.initHeadData(R.string.back, R.string.callin_set, R.string.save, this);
		initListViewData();
		super.initData();
	}

	// 初始化listview
	private void initListViewData() {
		// A new adapter is built on each call instead of updating the old one, so every add or
		// delete rebuilds all rows from temData.
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		for (int i = 0; i < temData.size(); i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("time", temData.getPeroidStr(i));
			datas.add(m);
		}
		adapter = new MyAdapter(datas);
		dynamycSetLVHeight();
		listview.setAdapter(adapter);
	}

	// 适配器
	class MyAdapter extends BaseAdapter {

		List<Map<String, String>> datas;

		public MyAdapter(List<Map<String, String>> datas) {
			this.datas = datas;
		}

		public int getCount() {
			return datas.size();
		}

		/**
		 * getItem and getItemId are not used for lookup, because rows are drawn only from datas in
		 * getView.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder is created once per inflated view and recovered from
			// the tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item4delate_callin, null);
				holder.time = (TextView) convertView.findViewById(R.id.pointtime);
				holder.deleterl = (RelativeLayout) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.time.setText(datas.get(position).get("time"));

			// The listener is replaced on every bind, so the captured position always matches the
			// row now shown, including recycled views.
			holder.deleterl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = new CustomDialog(CallinSetActivity.this);
					dialog.setTitle(R.string.friendlyReminder);
					dialog.setMessage(R.string.silenthint);
					dialog.setPositiveText("确定");
					dialog.setNegativeText("取消");
					dialog.setOnPositiveListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deletes only from temData and redraws the list. Nothing is synced
							// until the save button is pressed.
							temData.deletePeroid(position);
							initListViewData();
							dialog.dismiss();
						}
					});
					dialog.setOnNegativeListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
				}
			});
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView time;
		public RelativeLayout deleterl;
	}

	protected void dynamycSetLVHeight() {
		// Sums the measured height of every row plus the dividers between rows, so the ListView is
		// as tall as its content. Example: three rows of 60px with a 1px divider give 180 + 2 =
		// 182.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// The rows are counted from the new adapter, which is attached only after this.
		params.height = totalHeight + listview.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listview.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the add-time screen with result code 1 are taken. Any other result
		// leaves temData unchanged.
		if (requestCode == 1 && resultCode == 1) {
			// Missing extras default to 0, which gives 00:00.
			int bh = data.getIntExtra("beginHour", 0);
			int bm = data.getIntExtra("beginMinute", 0);
			int eh = data.getIntExtra("endHour", 0);
			int em = data.getIntExtra("endMinute", 0);
			temData.AddPeroid(bh, bm, eh, em);
			// This call measures the old adapter. initListViewData then rebuilds the adapter and
			// sets the final height.
			dynamycSetLVHeight();
			initListViewData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void copyData() {

	}

	public void onBackPressed() {
		// CallinActivity finished itself when it opened this screen, so back has to start it again
		// instead of just finishing. Its initData then fetches the list again.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CallinActivity.class);
		startActivity(intent);
		finish();
	}

}
