/*
 * Builds one new call-in entry (a name, a number and a list of time periods) and saves it.
 * initData finds the views and creates temData from a fresh CallinSetting. initLinstener then
 * wires back, save and add-time, so it needs those views to exist first. Periods come back from
 * AddTimeActivity through onActivityResult and are removed through a confirm dialog on each row;
 * every change rebuilds the list through initListViewData. Save checks the periods for overlap and
 * the inputs, then runs callinSetting.save on a worker thread and reports its code to a Handler,
 * which shows an error or returns to CallinActivity.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.CallinSetting;
import com.branora.qgjzqqt.bean.CallinSetting.CallinSetData;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.Limit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallInAddActivity extends CommonActivity {

	private MyLinearLayout left_laLayout;
	private MyLinearLayout right_laLayout;
	private ListView listView;

	private CallinSetting callinSetting;// 呼入设置
	/**
	 * The entry being edited holds the periods shown in the list; it gets name and number only at
	 * save time, on the worker thread.
	 */
	private CallinSetData temData;// 本地呼入设置
	private LinearLayout addTimell;// 添加时间
	private EditText nameEt;// 名称
	private EditText numberEt;// 号码
	private SimpleAdapter adapter;// 列表adapter
	/**
	 * Shows the wait tip before the save thread starts; the Handler closes it whatever the result.
	 */
	private PopupWindowTool pwt = new PopupWindowTool();
	private CustomDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_add);
		
		super.initLayout();
	}

	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		right_laLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先做校验
				DateFormat df=new SimpleDateFormat("HH:mm");
				// Each period j is compared with every later period i, so n periods cost n(n-1)/2
				// checks; the first overlap shows a toast and stops the save before any input
				// check runs.
				for(int j=0;j<temData.size();j++){
					Peroid p=temData.getPeroid(j);
					// A time that fails to parse silently drops the rest of period j's
					// comparisons, and the save goes on.
					try {
						Date start=df.parse(p.getStart().getTime());
						Date end=df.parse(p.getEnd().getTime());
						for(int i=j+1;i<temData.size();i++){
							// p is reused for period i, while start and end keep period j's
							// bounds.
							p=temData.getPeroid(i);
							Date start1=df.parse(p.getStart().getTime());
							Date end1=df.parse(p.getEnd().getTime());
							// Periods are compared pairwise as "HH:mm" times with inclusive
							// bounds, so 08:00-09:00 and 09:00-10:00 count as overlapping and
							// block the save, as does a later period inside an earlier one.
							if((start.getTime()>=start1.getTime()&&start.getTime()<=end1.getTime())||end.getTime()>=start1.getTime()&&end.getTime()<=end1.getTime()
									||start1.getTime()>=start.getTime()&&start1.getTime()<=end.getTime()){
								Toast.makeText(getApplicationContext(), R.string.mixtime, Toast.LENGTH_SHORT).show();
								return;
							}
						}
					} catch (Exception e) {}
				}
				
				
				// The save starts only when every field check passes; the wait tip is shown before
				// the thread starts so it covers the whole save.
				if (checkInput()) {
					pwt.pwTip(CallInAddActivity.this, R.id.main);
					new Thread(){
						public void run() {
							temData.setName(nameEt.getText().toString());
							temData.setNum(numberEt.getText().toString());
							
							// save returns a status code: a negative value is an error code, and
							// anything else counts as success in the Handler.
							int ret=callinSetting.save(temData,CallInAddActivity.this);
							handler.sendEmptyMessage(ret);
						};
					}.start();
				}

			}

			// Checks run in order and stop at the first failure, so only one toast shows: empty
			// name, empty number, number shorter than Limit.PHONE_NUM_MIN after trimming, more
			// than five periods. The emptiness checks don't trim, so a name made only of spaces
			// passes.
			private boolean checkInput() {
				boolean ret = false;
				if (nameEt.getText() == null
						|| "".equals(nameEt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入称谓！",
							Toast.LENGTH_SHORT).show();
				} else if (numberEt.getText() == null
						|| "".equals(numberEt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入号码！",
							Toast.LENGTH_SHORT).show();
				} else if (numberEt.getText().toString().trim().length() < Limit.PHONE_NUM_MIN) {
					Toast.makeText(getApplicationContext(), "号码格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (temData.size() > 5) {
					Toast.makeText(getApplicationContext(), "最多只能添加五个时间段！",
							Toast.LENGTH_SHORT).show();
				} else {
					ret = true;
				}

				return ret;
			}

			// Created with this listener, so it is bound to the looper of the thread that built
			// it; the worker thread reaches the UI only through sendEmptyMessage.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					Intent intent = new Intent();
					pwt.closePwTip();
					if(msg.what<0){
						Toast.makeText(CallInAddActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT)
						.show();
					}else{
						Toast.makeText(CallInAddActivity.this, R.string.success, Toast.LENGTH_SHORT)
						.show();
						// On success the list screen is started and this one finishes, so back
						// does not return to the filled form.
						intent.setClass(getApplicationContext(), CallinActivity.class);
						startActivity(intent);
						finish();
					}
					
				};
			};
		});
		
		addTimell.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding stops once six periods exist; a sixth period can be added, but checkInput
				// still refuses to save with six.
				if(temData.size()>=6){
					Toast.makeText(getApplicationContext(), R.string.oversix, Toast.LENGTH_SHORT).show();
				}else{
					Intent it = new Intent();
					it.setClass(getApplicationContext(), AddTimeActivity.class);
					it.putExtra("flag", "callin");
					// Request code 1 must match the check in onActivityResult, or the returned
					// period is dropped.
					it.putExtra("index", callinSetting.size()-1);
					startActivityForResult(it, 1);
				}
				
			}
		});

		super.initLinstener();
	}

	@Override
	public void initData() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		
		nameEt=(EditText) findViewById(R.id.name);
		numberEt=(EditText) findViewById(R.id.number);
		addTimell=(LinearLayout) findViewById(R.id.addTime);
		listView=(ListView) findViewById(R.id.listview);
		
		callinSetting=new CallinSetting();
		// createItem gives the blank entry the form edits; nothing is stored until save.
		temData=callinSetting.createItem();
		
		PublicMethod.initHeadData(R.string.back, R.string.addcallinnum, R.string.save, this);

		initListViewData();
		
		super.initData();
	}
	
	
	/**
	 * Rebuilt from temData on every change: a new row list and a new adapter each time. Its
	 * getView ignores convertView, inflates a fresh row and reads the text straight from temData.
	 */
	private void initListViewData() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

		for (int i = 0; i < temData.size(); i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("time", temData.getPeroidStr(i));
			datas.add(m);
		}
		adapter = new SimpleAdapter(getApplicationContext(), datas,
				R.layout.item4delate_callin, new String[] { "time" },
				new int[] { R.id.pointtime }) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item4delate_callin, null);
				TextView timeTv= (TextView) v.findViewById(R.id.pointtime);
				RelativeLayout deleterl=(RelativeLayout) v.findViewById(R.id.delete);	

				timeTv.setText(temData.getPeroidStr(position));
				// 添加点击事件
				deleterl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog = new CustomDialog(CallInAddActivity.this);
						dialog.setTitle(R.string.friendlyReminder);
						dialog.setMessage(R.string.silenthint);
						dialog.setPositiveText("确定");
						dialog.setNegativeText("取消");
						dialog.setOnPositiveListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// position is the row captured when this view was built; the list
								// is rebuilt right after the delete, so the remaining rows get
								// fresh positions.
								temData.deletePeroid(position);

								initListViewData();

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

				return v;
			}
		};
		// The height is set before setAdapter, so the divider term counts the new adapter's rows.
		dynamycSetLVHeight();
		listView.setAdapter(adapter);
	}

	/**
	 * 根据数据长度动态加载Listview高度
	 */
	protected void dynamycSetLVHeight() {
		// Worked example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px; an
		// empty list gives 0 px because the divider count is clamped at zero. measure(0, 0)
		// measures each row with no size limit.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// 获取ListView的每一个子项
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取子项的高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取ListView的布局参数
		LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
		// 把布局参数赋还给ListView
		listView.setLayoutParams(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for request 1 adds a period; a missing extra defaults to 0, so a time
		// with no extras becomes 00:00.
		if (requestCode == 1 && resultCode == 1) {
			int bh = data.getIntExtra("beginHour", 0);
			int bm = data.getIntExtra("beginMinute", 0);
			int eh = data.getIntExtra("endHour", 0);
			int em = data.getIntExtra("endMinute", 0);

			temData.AddPeroid(bh, bm, eh, em);
			// This measures the adapter from before the add; the height that holds comes from the
			// call inside initListViewData.
			dynamycSetLVHeight();
			initListViewData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Back always starts CallinActivity explicitly and finishes, dropping any unsaved input.
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), CallinActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
