package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.MessageRecord;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Message list grouped by phone number. Records load ten at a time as the user scrolls to the
 * bottom.
 */
public class SmsRecordActivity extends CommonActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	private ProgressDialog pd;
	private View footerView;
	/**
	 * The adapter holds this same list, so it is refilled in place with clear and add and never
	 * reassigned.
	 */
	private List<Map<String, String>> listViewdatas = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private MessageRecord messageRecord;
	/**
	 * Inclusive record window for each load. It is 1..10 at first, then 11..20 and 21..30 after
	 * each scroll load.
	 */
	private int lastBegin;
	private int lastEnd;
	/**
	 * Row count after the previous load. An unchanged nonzero count marks the end of the data.
	 */
	private int lastDataSize = 0;
	private boolean needLoad = false;
	private boolean isLastData = false;
	private boolean isOnpause = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_smsrecord);
		listView = (ListView) findViewById(R.id.listview);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_page_load, null);
	}

	public void initLinstener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= listViewdatas.size()) return;// 底部视图不对应短信
				Intent it = new Intent();
				it.setClass(SmsRecordActivity.this,
						MessageDetialActivity.class);
				it.putExtra("phone",
						((TextView) view.findViewById(R.id.phone)).getText());
				startActivity(it);

			}

		});
		super.initLinstener();
	}

	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		messageRecord = new MessageRecord();
		// The list must start empty because onPostExecute rebuilds it from everything held in this
		// data.
		messageRecord.getData().clearAll();

		adapter = new SimpleAdapter(this, listViewdatas,
				R.layout.item4message, new String[] { "phone", "time",
						"context" }, new int[] { R.id.phone, R.id.time,
						R.id.context }) {
			public View getView(int position, View convertView, ViewGroup parent) {
				Map<String, String> dataMap = listViewdatas.get(position);
				View v = super.getView(position, convertView, parent);
				TextView phoneTv = (TextView) v.findViewById(R.id.phone);
				TextView timeTv = (TextView) v.findViewById(R.id.time);
				TextView contextTv = (TextView) v.findViewById(R.id.context);
				phoneTv.setText(dataMap.get("phone"));
				// Only the text before the first space of the time is shown.
				timeTv.setText(dataMap.get("time").split(" ")[0]);
				contextTv.setText(dataMap.get("context"));

				return v;
			}
		};

		// 设置滚动监听
		listView.setOnScrollListener(this);
		// This footer stays for the life of the list, so a footer count of 1 below means the
		// loading footer is not shown yet.
		listView.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.listview_page_load_tem, null));
		listView.setAdapter(adapter);

		this.lastBegin = 1;
		this.lastEnd = 10;
		new MyAsyncTask().execute("");

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// getCount includes footers. needLoad is false while a task runs, which stops duplicate
		// loads. The last test skips loading when every row fits on screen.
		if (firstVisibleItem + visibleItemCount == view.getCount()
				&& needLoad && !isLastData && visibleItemCount < totalItemCount) {
			// 加载数据
			needLoad = false;
			if (listView.getFooterViewsCount() == 1) {
				listView.addFooterView(footerView);
			}

			lastBegin += 10;
			lastEnd += 10;
			new MyAsyncTask().execute("");
		}else if(firstVisibleItem + visibleItemCount != view.getCount()){
			isLastData = false;
		}

	}

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return InitData.messageRecordData(SmsRecordActivity.this,
					lastBegin, lastEnd);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A negative result is an error code, and -690 also closes the screen.
			if (result >= 0) {

				// Each row is the first record of one phone number's group.
				listViewdatas.clear();
				MessageRecord.MessageRecordData mData = messageRecord.getData();
				Set<String> set = mData.getDataSortByPhone().keySet();
				Iterator<String> iter = set.iterator();

				while (iter.hasNext()) {
					listViewdatas.add(mData.getDataSortByPhone()
							.get(iter.next()).get(0));
				}

				pd.dismiss();

				// 刷新列表并进行判断控制

				adapter.notifyDataSetChanged();

				listView.removeFooterView(footerView);

				
				// 控制加载是否结束：数的是短信条数，不是号码行数
				if (lastDataSize == mData.size() && lastDataSize != 0) {
					isLastData = true;
					
				} else {
					lastDataSize = mData.size();
				}				
				
				if(isLastData){
					// After onPause the no-more-data toast is skipped once, and the flag is reset.
					if(isOnpause == false){
					Toast.makeText(getApplicationContext(), R.string.nomoreData, Toast.LENGTH_SHORT).show();
					}else{
					isOnpause = false;	
					}
				}
				
				needLoad = true;

			} else {
				pd.dismiss();
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				if (result == -690) {
					SmsRecordActivity.this.finish();
				}
				// 窗口退回，下次滑到底重新请求这十条
				lastBegin -= 10;
				lastEnd -= 10;
				needLoad = true;
			}
		}

	}

	@Override
	protected void onPause() {
		isOnpause = true;
		super.onPause();
	}

	@Override
	protected void onStart() {
		InitData.experienceFlag = true;
		super.onStart();
	}

}
