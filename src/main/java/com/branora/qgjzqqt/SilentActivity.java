/*
 * Edits the silent schedule: a list of time periods, the weekdays they repeat on and a master
 * switch. A background task loads the settings, and on success getData fills the period list, the
 * day flags and the switch. New periods come back from an add screen (request 1) and custom days
 * from a period screen (request 2), and rows are removed through a confirm dialog. Save checks the
 * network, copies the switch and days into the settings, refuses overlapping periods, checks the
 * cycle and uploads on a worker thread, whose result code a Handler turns into a toast.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.bean.SilentSetting;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.SlipSwitch4Conflict;
import com.branora.qgjzqqt.utils.DateUtil;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * 静音设置
 * */
public class SilentActivity extends CommonActivity {

	private MyLinearLayout left_laLayout, right_laLayout;// 头部左右两个图片
	private LinearLayout addTimeLinearLayout;
	private ListView silentTime;
	/**
	 * Supplies the settings object through getData and uploads it through sync; these are the only
	 * calls made on it here.
	 */
	private SilentSetting slientSetting = new SilentSetting();
	private MyAdapter myAdapter;
	private SlipSwitch4Conflict slipBtn;
	/**
	 * Display strings for the periods, kept index for index with the periods in silentSettingData,
	 * so a row's position removes the matching entry from both.
	 */
	private List<String> silentPeroidStrList;
	/**
	 * Null until the background fetch succeeds; the add and save handlers return early while it is
	 * null.
	 */
	private SilentSetting.SlientSettingData silentSettingData;
	/**
	 * Mirrors the switch: set from the loaded data and on every toggle, then written into the
	 * settings on save.
	 */
	private boolean isSwitchOn;
	/**
	 * Seven flags, index 0 for Monday through index 6 for Sunday, following setDayIv's today - 1
	 * mapping.
	 */
	private boolean[] periodset;// 存放设置的重复天数

	private ScrollView scrollView;
	private ImageView currentDayIv;
	private ImageView workDayIv;
	private ImageView everyDayIv;

	private CustomDialog dialog;
	private ProgressDialog pd;
	private PopupWindowTool pwt = PopupWindowTool.getinstance(); // 提示框工具类

	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_silent);
		super.onCreate(savedInstanceState);

	}

	public void initLayout() {

		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		addTimeLinearLayout = (LinearLayout) findViewById(R.id.addTimeLinearLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		silentTime = (ListView) findViewById(R.id.silentTime);
		slipBtn = (SlipSwitch4Conflict) findViewById(R.id.slipBtn);
	}

	public void initData() {
		// The progress dialog is dismissed in onPostExecute. The adapter is attached after the
		// task starts, but onPostExecute runs on the main thread after initData returns, so
		// getData finds myAdapter already set.
		pd = PublicMethod.getProgressDialog(this);
		silentPeroidStrList = new ArrayList<String>();
		initPeriodButton();
		PublicMethod.initHeadData(R.string.back, R.string.class_silent,
				R.string.save, this);
		slipBtn.setViewGroup(scrollView);
		new MyAsyncTask().execute("");
		myAdapter = new MyAdapter(getApplicationContext());
		silentTime.setAdapter(myAdapter);
	}

	public void initLinstener() {
		/** left_laLayout返回上一级页面 */
		left_laLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SilentActivity.this.finish();
			}
		});

		/** 增加静音时段 */
		addTimeLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (silentSettingData == null) return; // 设置还未取到
				// 时间段已达6条时提示用户
				// At six or more periods a toast is shown and the add screen is not opened.
				if (silentPeroidStrList.size() >= 6) {
					Toast.makeText(getApplicationContext(), R.string.oversix,
							Toast.LENGTH_SHORT).show();
				} else {
					// Request code 1 marks the new-period result that onActivityResult handles.
					Intent inte = new Intent();
					inte.putExtra("flag", "silent");
					inte.setClass(getApplicationContext(),
							AddTimeActivity.class);
					startActivityForResult(inte, 1);

				}

			}
		});
		/** 保存静音设置 */
		right_laLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (silentSettingData == null) return; // 设置还未取到
				// Without a network the save stops before touching the data, using error code
				// -690, the same code that makes the initial load close the screen.
				if (!PublicMethod.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(
							getApplicationContext(),
							ErrorCode
									.toString(-690),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Switch state and day flags are written into the settings object before
				// validation, so they stay there even if the save then stops on an overlap.
				silentSettingData.enable(isSwitchOn);
				silentSettingData.setCycle(periodset);

				// 检查时间段是否有重叠
				DateFormat df = new SimpleDateFormat("HH:mm");
				// Each pair of periods is compared once as HH:mm times, ends included. The save
				// stops if either end of the earlier period lies inside the later one, or the later
				// one starts inside the earlier. Example: 08:00~10:00 against 09:30~11:00 is
				// refused because 10:00 lies inside.
				for (int j = 0; j < silentSettingData.size(); j++) {
					Peroid p = silentSettingData.getPeroid(j);
					// A time that fails to parse silently ends the comparisons for that outer
					// period; checking goes on with the next one.
					try {
						Date start = df.parse(p.getStart().getTime());
						Date end = df.parse(p.getEnd().getTime());
						for (int i = j + 1; i < silentSettingData.size(); i++) {
							Peroid p2 = silentSettingData.getPeroid(i);
							Date start2 = df.parse(p2.getStart().getTime());
							Date end2 = df.parse(p2.getEnd().getTime());
							if ((start.getTime() >= start2.getTime() && start
									.getTime() <= end2.getTime())
									|| (end.getTime() >= start2.getTime() && end
											.getTime() <= end2.getTime())
									|| (start2.getTime() >= start.getTime() && start2
											.getTime() <= end.getTime())) {
								Toast.makeText(getApplicationContext(),
										R.string.mixtime, Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
					} catch (Exception e) {

					}
				}

					
					// The upload runs only when isCycle returns 1; otherwise the cycle warning is
					// shown and nothing is sent.
					if (silentSettingData.isCycle() == 1) {
						// The tip window stays up until the handler closes it when the upload
						// returns.
						pwt.pwTip(SilentActivity.this,R.id.silent_main_layout);
						/**
						 * 开启线程将配置的参数上传
						 * */
						new Thread(){
							@Override
							public void run() {
								SharePreferencesTool spt=new SharePreferencesTool(getApplicationContext());
								// sync runs off the main thread; its return code reaches the
								// handler as the message's what, with a negative value meaning an
								// error.
								int ret=slientSetting.sync(silentSettingData,spt);
								handle.sendEmptyMessage(ret);
							}
						}.start();
					} else {
						// 给出错误提示
						Toast.makeText(
								getApplicationContext(),
								SilentActivity.this.getResources().getString(
										R.string.cycle_warning),
								Toast.LENGTH_SHORT).show();
					}

				
			}
		});
		slipBtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				SilentActivity.this.isSwitchOn = isSwitchOn;
			}
		});
	}

	/** 周期判断 */
	private void initPeriodButton() {

		currentDayIv = (ImageView) findViewById(R.id.current_day_iv);
		workDayIv = (ImageView) findViewById(R.id.work_day_iv);
		everyDayIv = (ImageView) findViewById(R.id.every_day_iv);

		// Each day button rewrites periodset and the tick marks through setDayIv. The custom
		// button instead passes the current flags to another screen and waits for request code 2.
		findViewById(R.id.current_day).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setDayIv(Configure.CURRENT_DAY);
					}
				});
		findViewById(R.id.work_day).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDayIv(Configure.WORK_DAY);
			}
		});
		findViewById(R.id.every_day).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDayIv(Configure.EVERY_DAY);
			}
		});
		findViewById(R.id.custom_day).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.putExtra("periodArray", periodset);
						it.putExtra("flag", "silent");
						it.setClass(getApplicationContext(),
								SetPeriodActivity.class);
						startActivityForResult(it, 2);
					}
				});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 返回新增时段数据
		 */
		if (requestCode == 1 && resultCode == 1) {
			// Missing extras default to 0, that is 00:00. The string and the period are appended
			// together so both lists keep the same indices, and the list height is recomputed
			// before the adapter refreshes.
			int bh = data.getIntExtra("beginHour", 0);
			int bm = data.getIntExtra("beginMinute", 0);
			int eh = data.getIntExtra("endHour", 0);
			int em = data.getIntExtra("endMinute", 0);
			Peroid p = new Peroid(bh, bm, eh, em);
			silentPeroidStrList.add(p.get(" ~ "));
			silentSettingData.AddPeroid(p);
			dynamycSetLVHeight();
			myAdapter.notifyDataSetChanged();
		}
		/**
		 * 返回静音周期数据
		 * 
		 * */
		if (requestCode == 2 && resultCode == 1) {
			// The returned flags replace periodset, and CUSTOM_DAY hides all three ticks and
			// rewrites the custom-days label from those flags.
			periodset = data.getBooleanArrayExtra("periodArray");
			setDayIv(Configure.CUSTOM_DAY);
		}

	}

	/** 获取静音时间段、周期以及总开关 */
	private void getData() {

		// Called only from onPostExecute after a successful fetch. It fills the display list from
		// the loaded periods, adopts the loaded day flags and switch state, then selects the
		// matching day button.
		silentSettingData = slientSetting.getData();
		// 将时间段添加到列表
		for (int i = 0; i < silentSettingData.getmTimeLst().size(); i++) {
			silentPeroidStrList.add(silentSettingData.getPeroidStr(i));
		}
		periodset = silentSettingData.getCycle();
		// 静音总开关
		slipBtn.updateSwitchState(silentSettingData.isEnabled());
		isSwitchOn = silentSettingData.isEnabled();
		// 判断周期类型：当天、工作日、每天或自定义
		getType(silentSettingData.getCycle());
		// 滚动到顶部
		scrollView.smoothScrollTo(0, 0);
		dynamycSetLVHeight();
		myAdapter.notifyDataSetChanged();
	}

	/** 判断周期类型 */
	public void getType(boolean[] cycle) {
		// The true flags become a day string: Monday to Friday gives "1!2!3!4!5!", which matches
		// WORK_DAY, and only today's day (for example "3!" on a Wednesday) matches CURRENT_DAY.
		// All seven days match EVERY_DAY, and anything else, including no day at all, falls to
		// CUSTOM_DAY.
		String ftype = "";
		for (int i = 0; i < cycle.length; i++) {
			if (cycle[i] == true) {
				ftype = ftype + (i + 1) + "!";
			}
		}
		// 得到当前星期
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// 因为通过Calendar获取到得当前星期如果是星期天,返回为1,周一2.。
		// 故需将其进行相应的转换。
		today = today - 1;
		if (today == 0) {
			today = 7;// 星期天用7表示。
		}
		String periodType;
		// Today is tested first, so a single flagged day equal to today counts as CURRENT_DAY, not
		// CUSTOM_DAY.
		if (String.valueOf(today).equals(ftype)
				|| (today + "!").equals(ftype)) {
			periodType = Configure.CURRENT_DAY;
		} else if ("1!2!3!4!5".equals(ftype)
				|| "1!2!3!4!5!".equals(ftype)) {
			periodType = Configure.WORK_DAY;
		} else if ("1!2!3!4!5!6!7".equals(ftype)
				|| "1!2!3!4!5!6!7!".equals(ftype)) {
			periodType = Configure.EVERY_DAY;
		} else {
			periodType = Configure.CUSTOM_DAY;
		}
		setDayIv(periodType);

	}

	/**
	 * Besides showing one tick, the first three cases replace periodset, so the array sent on save
	 * follows the last button pressed. The custom case keeps periodset as it is and only refreshes
	 * the label.
	 */
	public void setDayIv(String per) {
		if (per.equals(Configure.CURRENT_DAY)) {
			currentDayIv.setVisibility(View.VISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			// 当天
			Calendar calendar = Calendar.getInstance();
			// Example: on a Wednesday DAY_OF_WEEK is 4, so today becomes 3 and periodset[2] is
			// set.
			int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (today == 0) {
				today = 7;
			}
			// 周日比较特殊，1到6日分别是1至6，而周日则用7 表示。
			periodset = new boolean[7];
			// 数组都从0号位开始，故需减1.
			periodset[today - 1] = true;
		} else if (per.equals(Configure.WORK_DAY)) {
			// 工作日
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.VISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			periodset = DateUtil.getInstance().getWorkDay();

		} else if (per.equals(Configure.EVERY_DAY)) {

			// 每天
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.VISIBLE);
			periodset = DateUtil.getInstance().getEveryDay();
		} else {
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			String s = PublicMethod.getInstance().getCustomPeriodStr(this,
					periodset, 4);
			((TextView) findViewById(R.id.customperiod)).setText(s);
		}

	}

	/**
	 * Runs on the main thread for the upload thread's message. It first closes the tip window,
	 * then shows the code's error text if negative, or a data-updated toast.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			pwt.closePwTip();
			if (msg.what < 0) {
				Toast.makeText(SilentActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(SilentActivity.this, "数据已更新",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/** 设置ListView高度自适应 */
	protected void dynamycSetLVHeight() {
		// Sets the list height to the sum of every row's measured height plus the dividers between
		// rows; each row is built fresh and measured with unspecified size. Example: three 60 px
		// rows with 1 px dividers give 180 + 2 = 182, while an empty list gives 0, the max
		// stopping the divider count at zero.
		int totalHeight = 0;
		for (int i = 0; i < myAdapter.getCount(); i++) {
			View listItem = myAdapter.getView(i, null, silentTime);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = silentTime.getLayoutParams();
		params.height = totalHeight
				+ (silentTime.getDividerHeight() * Math.max(myAdapter.getCount() - 1, 0));

		silentTime.setLayoutParams(params);
	}

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			// Runs the fetch off the main thread; negative results are error codes.
			return InitData.fetchData(8, SilentActivity.this);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			// Any negative result is shown as text, and -690 also closes the screen. A
			// non-negative result fills the screen through getData.
			if (result < 0) {
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				if (result == -690) {
					finish();
				}
			} else {
				getData();
			}
		}
	}

	/** 数据适配器 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count follows the display list only; getItem and getItemId return fixed values.
		 */
		public int getCount() {
			return silentPeroidStrList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder tag, so child lookups happen once per
			// inflated view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.silent_times_item,
						null);
				holder.silentTimes = (TextView) convertView
						.findViewById(R.id.silentTimes);
				holder.silentTimeCancel = (RelativeLayout) convertView
						.findViewById(R.id.silentTimeCancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cancel listener is set on every bind, so a recycled row removes the position it
			// now shows. Confirming removes that index from both the settings and the display
			// list, then resizes and refreshes the list.
			holder.silentTimeCancel
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog = new CustomDialog(
									SilentActivity.this);
							dialog.setTitle(R.string.friendlyReminder);
							dialog.setMessage(R.string.silenthint);
							dialog.setPositiveText("确定");
							dialog.setNegativeText("取消");
							dialog.setOnPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									silentSettingData.remove(position);
									silentPeroidStrList.remove(position);
									dynamycSetLVHeight();
									myAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							});
							dialog.setOnNegativeListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();

						}
					});
			// Skips a position past the end of the list, leaving the row's old text in place.
			if (silentPeroidStrList.size() > position) {
				holder.silentTimes.setText(silentPeroidStrList.get(position));
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's two child views so getView can reuse them from the tag.
	 */
	public final class ViewHolder {
		public RelativeLayout silentTimeCancel;
		public TextView silentTimes;

	}

}
