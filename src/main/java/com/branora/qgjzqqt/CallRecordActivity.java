/*
 * Shows the call records ten rows at a time and dials a number when its row is tapped. initData
 * binds a SimpleAdapter to listViewdatas and starts the first MyAsyncTask for rows 1 to 10;
 * onScroll starts the next window when the bottom is reached. Each task calls
 * InitData.taklingRecordData for the window in the background, then reads the rows from
 * talkingRecord.getData() and appends them. needLoad, isLastData and lastDataSize are shared by
 * onScroll and onPostExecute; they allow one scroll-triggered load at a time and stop paging at
 * the end of the data.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.TalkingRecord;
import com.branora.qgjzqqt.bean.TalkingRecord.TalkingRecordData;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录
 */
public class CallRecordActivity extends CommonActivity implements
		OnScrollListener {

	private ListView listView;

	/**
	 * Rows shown by the adapter; the list only grows, and each load appends after the rows already
	 * there.
	 */
	private List<Map<String, String>> listViewdatas = new ArrayList<Map<String, String>>();

	/**
	 * The window starts at 1 to 10 and moves by 10 per load, so 11 to 20 comes next; a failed load
	 * moves it back.
	 */
	private int lastBegin;// 上一次加载的开始索引
	private int lastEnd;// 上一次加载的结束索引
	// 用于显示是否还有列表数据
	private int lastDataSize = 0;
	/**
	 * Starts false, so no scroll load fires before the first load finishes.
	 */
	private boolean needLoad = false;// 用于限制不能频繁加载 是否可以再提交加载请求
	private boolean isLastData = false;// 控制是否显示为最后一条数据
	private View footerView;// 显示加载更多的视图

	private TalkingRecord talkingRecord;// 通话记录实体
	private SimpleAdapter adapter;

	/**
	 * Set by onPause; it suppresses the next no-more-data toast once and is cleared there.
	 */
	private boolean isOnpause = false;

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_callin_record);

		listView = (ListView) findViewById(R.id.listview);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_page_load, null);
		
		super.initLayout();
	}

	@Override
	public void initLinstener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 底部视图不对应通话记录
				if (position >= listViewdatas.size()) {
					return;
				}
				// ACTION_CALL places the call directly instead of only opening the dialer.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ listViewdatas.get(position).get("phone")));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		});
		super.initLinstener();
	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);

		talkingRecord = new TalkingRecord();

		adapter = new SimpleAdapter(this, listViewdatas,
				R.layout.item4talkingrecord, new String[] { "type", "phone",
						"long", "time" }, new int[] { R.id.typeimage,
						R.id.talkingPhone, R.id.talkingLong, R.id.beginTime }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				// Reads the row map again to replace text and icon values already bound by
				// super.getView.
				Map<String, String> dataMap = listViewdatas.get(position);
				String type = dataMap.get("type");
				ImageView typeImage = (ImageView) view
						.findViewById(R.id.typeimage);
				TextView phoneText = (TextView) view
						.findViewById(R.id.talkingPhone);
				TextView talkingLongText = (TextView) view
						.findViewById(R.id.talkingLong);
				TextView beginTimeText = (TextView) view
						.findViewById(R.id.beginTime);
				// Type 1 with duration 00:00:00 shows the dial-out icon and the refuse text;
				// otherwise it shows the dial-in icon and the duration. Type 2 with zero duration
				// shows dial-out and the not-talked text; otherwise it shows only the duration and
				// leaves the icon as bound. Type 3 always shows dial-out and not-talked. Other
				// types keep the bound values.
				if ("1".equals(type)) {
					if("00:00:00".equals(dataMap.get("long"))){
						typeImage.setImageResource(R.drawable.icon_dialout);
						talkingLongText.setText(R.string.refuseTalk);
					}else{
						typeImage.setImageResource(R.drawable.icon_dialin);
						talkingLongText.setText(dataMap.get("long"));
					}
				} else if("2".equals(type)){
					if("00:00:00".equals(dataMap.get("long"))){
						typeImage.setImageResource(R.drawable.icon_dialout);
						talkingLongText.setText(R.string.notTalk);
					}else{
						talkingLongText.setText(dataMap.get("long"));
					}
				}else if("3".equals(type)){
					typeImage.setImageResource(R.drawable.icon_dialout);
					talkingLongText.setText(R.string.notTalk);
				}
				// Shows the second space-separated field, so "d 12:30:05" gives 12:30:05; a time
				// with no space throws.
				beginTimeText.setText(dataMap.get("time").split(" ")[1]);
				phoneText.setText(dataMap.get("phone"));
				return view;
			}
		};
		listView.setOnScrollListener(this);
		// This fixed footer makes the footer count 1 when idle, which onScroll checks before
		// adding the loading footer.
		listView.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.listview_page_load_tem, null));
		listView.setAdapter(adapter);
		// The first load needs no scroll; later windows come from onScroll.
		lastBegin = 1;
		lastEnd = 10;
		new MyAsyncTask().execute("");
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// A load starts when the last item, footers included, is visible, no load is running, the
		// end isn't reached, and the list is taller than the screen; a list that fits on screen
		// never pages.
		if ((firstVisibleItem + visibleItemCount == view.getCount())
				&& needLoad == true && isLastData == false
				&& visibleItemCount < totalItemCount) {// 当最后一条数据显示时
			needLoad = false;
			// 添加底部视图
			if (listView.getFooterViewsCount() == 1) {
				listView.addFooterView(footerView);
			}
			lastBegin += 10;
			lastEnd += 10;
			new MyAsyncTask().execute("");
		} else if (firstVisibleItem + visibleItemCount != view.getCount()) {
			isLastData = false;
		}
	}

	@Override
	protected void onPause() {
		isOnpause = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Empties the record data when the screen is hidden; rows already copied into
		// listViewdatas stay.
		talkingRecord.getData().clearAll();
		super.onStop();
	}

	@Override
	protected void onStart() {
		InitData.experienceFlag = true;
		super.onStart();
	}
	

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Returns only a status; the rows are read from talkingRecord.getData() in
			// onPostExecute.
			return InitData.taklingRecordData(CallRecordActivity.this, lastBegin,
					lastEnd);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result < 0) {
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				// A result of -690 also closes the screen after the toast.
				if (result == -690) {
					finish();
				}
				// 窗口退回，下次滑到底重新请求这十条
				lastBegin -= 10;
				lastEnd -= 10;
			} else {
				// Every record in talkingRecord's data is appended after the existing rows.
				TalkingRecordData talkingRecordData = talkingRecord.getData();
				int size = talkingRecordData.size();
				for (int i = 0; i < size; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", talkingRecordData.getType(i));
					map.put("phone", talkingRecordData.getPhone(i));
					map.put("long", talkingRecordData.getTLong(i));
					map.put("time", talkingRecordData.getTime(i));
					listViewdatas.add(map);
				}
			}
			// These run for failure and success alike, so the dialog and the loading footer are
			// always removed.
			pd.dismiss();
			adapter.notifyDataSetChanged();
			listView.removeFooterView(footerView);
			// The end is reached when a load leaves the row count unchanged and nonzero, e.g. 20
			// rows before and 20 after. A failed load leaves it unchanged too: loading then waits
			// until the list is scrolled away from the bottom, without the toast.
			if (lastDataSize == adapter.getCount() && lastDataSize != 0) {
				isLastData = true;
			} else {
				lastDataSize = adapter.getCount();
			}
			// 处理显示没有更多数据的信息
			if (isLastData && result >= 0) {
				if (!isOnpause) {
					Toast.makeText(getApplicationContext(), R.string.nomoreData,
							Toast.LENGTH_SHORT).show();
				} else {
					isOnpause = false;
				}
			}
			// Re-armed for both outcomes, so after a failure the same window is requested again on
			// the next scroll to the bottom.
			needLoad = true;
		}
	}
}
