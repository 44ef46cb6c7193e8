/*
 * Shows the terminal's phone book page by page and places a call when a row is tapped. MyAsyncTask
 * requests pages through InitData.tellbookData as index windows of ten: 1–10, then 11–20, and so
 * on. The result is read back from TelbookRecord's data into listViewdatas. onScroll starts the
 * next page when the bottom is reached, and needLoad keeps this to one request at a time. A window
 * that fails is stepped back by ten, so the same page is requested again.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.TelbookRecord;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 通讯录Activity
 * **/
public class ContactsActivity extends CommonActivity implements OnScrollListener {
	private MyLinearLayout left_laLayout;
	private ListView listView;
	/**
	 * Rows for the SimpleAdapter, keyed "name" and "phone"; rows are only ever added while the
	 * screen lives.
	 */
	private List<Map<String, String>> listViewdatas = new ArrayList<Map<String, String>>();

	/**
	 * Loading footer shown during a page request; a second footer, added in initData, stays for
	 * good.
	 */
	private View footerView;
	/**
	 * lastBegin and lastEnd are the current request window; lastDataSize is the row count after
	 * the previous load.
	 */
	private int lastBegin, lastEnd, lastDataSize = 0;
	/**
	 * needLoad starts false so that scrolling cannot start a request before the first page
	 * returns.
	 */
	private boolean needLoad = false, isLastData = false;

	private ProgressDialog pd;
	private SimpleAdapter adapter;
	private TelbookRecord telbookRecord;
	private TelbookRecord.TelbookRecordData telbookRecordData;// 数据源

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除应用标题栏
		setContentView(R.layout.activity_contacts);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		listView = (ListView) findViewById(R.id.listview);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_page_load, null);
	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		telbookRecord = new TelbookRecord();
		// Clears the record's data before the first request so that no earlier rows are read into
		// the list.
		telbookRecord.getData().clearAll();
		adapter = new SimpleAdapter(this, listViewdatas, R.layout.item4phonedirectory, new String[] { "name", "phone" },
				new int[] { R.id.name, R.id.phone });
		listView.setOnScrollListener(this);
		// Because this footer is permanent, getFooterViewsCount() is 1 exactly when the loading
		// footer is absent.
		listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.listview_page_load_tem, null));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyItemClickListener());
		lastBegin = 1;
		lastEnd = 10;
		new MyAsyncTask().execute("");
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.hpcx, -1, this);
	}

	@Override
	public void initLinstener() {
		// 按钮监听
		left_laLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		super.initLinstener();
	}

	/**
	 * 通用异步任务
	 * */
	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			return InitData.tellbookData(ContactsActivity.this, lastBegin, lastEnd);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			if (result >= 0) {
				telbookRecordData = telbookRecord.getData();
				for (int i = 0; i < telbookRecordData.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", telbookRecordData.getName(i));
					map.put("phone", telbookRecordData.getPhone(i));
					listViewdatas.add(map);
				}
				// /**空数据处理**/
				if (listViewdatas.size() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", "终端通讯录无记录！");
					// Placeholder row with a null phone, which the item click listener skips.
					map.put("phone", null);
					listViewdatas.add(map);
				}
				pd.dismiss();
				adapter.notifyDataSetChanged();
				listView.removeFooterView(footerView);
				// If a load adds no rows, the end has been reached. Example: after the first page
				// lastDataSize is 10; if the next page adds nothing, the count stays 10 and
				// isLastData becomes true.
				if (lastDataSize == adapter.getCount())
					isLastData = true;
				else
					lastDataSize = adapter.getCount();

				if (isLastData)
					Toast.makeText(getApplicationContext(), R.string.nomoreData, Toast.LENGTH_SHORT).show();
				// Loading is re-enabled only once a load has finished, so one page request runs at
				// a time.
				needLoad = true;
			} else {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				// Error -690 also closes the screen.
				if (result == -690)
					ContactsActivity.this.finish();
				// 窗口退回，下次滑到底重新请求这十条
				lastBegin = lastBegin - 10;
				// Example: a failed first request moves the window from 1–10 to −9–0, and the next
				// scroll steps it back to 1–10.
				lastEnd = lastEnd - 10;
				needLoad = true;
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads only when the last row, footers included, is on screen, no load is running, the
		// end has not been reached and at least six rows are visible.
		if (firstVisibleItem + visibleItemCount == view.getCount() && needLoad && !isLastData && visibleItemCount >= 6) {
			needLoad = false;
			if (listView.getFooterViewsCount() == 1)
				listView.addFooterView(footerView);
			lastBegin = lastBegin + 10;
			lastEnd = lastEnd + 10;
			new MyAsyncTask().execute("");
		} else if (firstVisibleItem + visibleItemCount != view.getCount()) {
			isLastData = false;
		}
	}

	/**
	 * ListView 监听器
	 * */
	private class MyItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳过footer行和无号码的占位行
			if (position < listViewdatas.size() && listViewdatas.get(position).get("phone") != null) {
				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + listViewdatas.get(position).get("phone")));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		}
	}

	protected void onStart() {
		// Sets the shared InitData.experienceFlag to true each time this screen starts, before the
		// base onStart runs.
		InitData.experienceFlag = true;
		super.onStart();
	}
}
