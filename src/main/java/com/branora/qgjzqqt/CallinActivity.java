/*
 * Shows the list of call-in settings with a master on/off switch in the list header, and sends
 * taps to the screens that add or edit an entry. Setting data is fetched on a background
 * AsyncTask. The list rows are built from CallinSetting.getmCallinSettings() once that task
 * finishes. The switch sends its new state from a worker thread and reports back through a Handler
 * on the UI thread, which stores the state in preferences only when the call succeeds.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.CallinSetting;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.SlipSwitch4Conflict;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallinActivity extends CommonActivity {

	private MyLinearLayout left_laLayout, right_laLayout;
	private SharePreferencesTool spt;
	private ListView listView;
	private View headView;
	/**
	 * Row data for the adapter, one map per setting in the same order as
	 * CallinSetting.getmCallinSettings(), so a row index is also the settings index in getView.
	 */
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private SimpleAdapter simpleAdapter;
	private SlipSwitch4Conflict switchbtn;
	private ProgressDialog pd;
	/**
	 * Preference value chosen by the last switch toggle: "2" for on and "1" for off. It is written
	 * to preferences only after enableSwitch reports success.
	 */
	private String switchType;
	private PopupWindowTool pwt = new PopupWindowTool();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		// 顶部View初始化
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_callin);
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		listView = (ListView) findViewById(R.id.listview);
		// The header is inflated on its own here and attached to the list only in onPostExecute.
		// The switch lives inside it, so it is looked up from headView rather than from the
		// activity.
		headView = LayoutInflater.from(this).inflate(R.layout.callin_head, null);
		switchbtn = (SlipSwitch4Conflict) headView.findViewById(R.id.slipBtn);
		PublicMethod.initHeadData(R.string.back, R.string.callin_set, R.string.add, this);
		super.initLayout();
	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		new MyAsyncTask().execute("");
		// spt is created after the task starts, but onPostExecute runs on the main thread, which
		// cannot reach it until this method has returned, so spt is set by then.
		spt = new SharePreferencesTool(this);
	}

	@Override
	public void initLinstener() {
		// A single Intent is shared by the add button and is only ever pointed at
		// CallInAddActivity.
		final Intent intent = new Intent();
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 添加新的免扰
		right_laLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.setClass(getApplicationContext(), CallInAddActivity.class);
				startActivity(intent);
				// This list closes itself when leaving. CallinSetActivity reopens it on back, save
				// and delete, and initData then fetches the data again.
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view holding the switch, so setting rows start at 1 and
				// are shifted down: tapping the first setting passes position 0 to
				// CallinSetActivity.
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					intent.setClass(getApplicationContext(), CallinSetActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		switchbtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			// Created in the listener's field initializer while initLinstener runs on the main
			// thread, so the Handler is tied to the main looper and handleMessage can show toasts
			// and close the tip.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					pwt.closePwTip();
					// Negative results are error codes. Zero or positive counts as success, and
					// only then is the new switch state persisted.
					if (msg.what < 0) {
						Toast.makeText(CallinActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					} else {
						spt.saveStringPreference("callin_switch", switchType);
						Toast.makeText(CallinActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
					}
				}
			};

			@Override
			public void onSwitched(final boolean isSwitchOn) {
				final CallinSetting callinSetting = new CallinSetting();
				pwt.pwTip(CallinActivity.this, R.id.main);
				// Example: turning the switch on stores "2". The value is kept in a field so the
				// handler can save it after the worker thread returns.
				switchType = isSwitchOn ? "2" : "1";
				// enableSwitch runs off the main thread, and its result code comes back as
				// msg.what.
				new Thread() {
					public void run() {
						int ret = callinSetting.enableSwitch(isSwitchOn, CallinActivity.this);
						handler.sendEmptyMessage(ret);
					}
				}.start();
			}
		});
		super.initLinstener();
	}

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return InitData.fetchData(2, CallinActivity.this);
		}

		protected void onPostExecute(Integer result) {
			pd.dismiss();
			// Errors are reported, but the list is still built afterwards from whatever
			// getmCallinSettings() holds. Only -690 also closes the screen.
			if (result < 0) {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				if (result == -690) {
					finish();
				}
			}
			for (CallinSetting.CallinSetData caData : CallinSetting.getmCallinSettings()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", caData.getName());
				map.put("timePairSize", String.valueOf(caData.size()));
				datas.add(map);
			}
			simpleAdapter = new SimpleAdapter(CallinActivity.this, datas, R.layout.item4callin,
					new String[] { "title" }, new int[] { R.id.title }) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Each call inflates a fresh row and ignores convertView, so period views from
					// an earlier call are never appended to the same row twice.
					View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item4callin, null);
					Map<String, String> dataMap = datas.get(position);
					TextView titleTv = (TextView) v.findViewById(R.id.title);
					LinearLayout timeLayout;
					titleTv.setText(dataMap.get("title"));
					// At most four child views are added: periods 0 to 2 as text, then at i == 3 a
					// fourth view with its icon hidden and its text replaced by "..." before the
					// loop stops. Example: five periods show the first three and "...", while
					// three periods show all three.
					for (int i = 0; i < Integer.parseInt(dataMap.get("timePairSize")); i++) {
						timeLayout = (LinearLayout) v.findViewById(R.id.time);
						String timeStr = CallinSetting.getmCallinSettings().get(position).getPeroidStr(i);
						View mView = LayoutInflater.from(getApplicationContext()).inflate(
								R.layout.children_callin_lv, null);
						TextView timepairTv = (TextView) mView.findViewById(R.id.timepair);
						timepairTv.setText(timeStr);
						if (i == 3) {
							ImageView imageView = (ImageView) mView.findViewById(R.id.timeimg);
							imageView.setVisibility(View.GONE);
							timepairTv.setText("...");
							timeLayout.addView(mView);
							break;
						}
						timeLayout.addView(mView);
					}
					return v;
				}
			};
			// Any stored value other than "1", including no value at all, shows the switch as on.
			switchbtn.setSwitchState(!"1".equals(spt.getStringPreference("callin_switch")));
			// The header is added before setAdapter, which older Android versions require for
			// ListView headers.
			listView.addHeaderView(headView);
			listView.setAdapter(simpleAdapter);
			switchbtn.setViewGroup(listView);
		}
	}
}
