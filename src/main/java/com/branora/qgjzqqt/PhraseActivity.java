/*
 * Lists the stored frequent phrases and lets the user edit one at a time. initData adds a tip
 * header row, then fetches data on a worker thread and uses a Handler to either report an error
 * code or fill the list from Exps. Tapping a phrase opens EditTextActivity for a result, and an
 * accepted edit of up to 32 GBK bytes is saved through Exps.sync on an AsyncTask that refreshes
 * the list on success. The header row shifts every list position by one, which both the tap
 * handler and onActivityResult undo.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.Exps;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhraseActivity extends CommonActivity {
	private ListView listView;
	private ProgressDialog pd;
	private Exps exps = new Exps();
	private PopupWindowTool pwt = new PopupWindowTool();
	SimpleAdapter adapter;
	private MyLinearLayout left_laLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, unlike PersonalCenterActivity, which sets it
		// inside initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frequently_phrase);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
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
		final Intent it = new Intent();
		// Needs listView from initData. Position 0 is the header tip row and is ignored; position
		// 3, for example, sends index 3 and the phrase at exps.getExp(2).
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position > 0){
					it.setClass(getApplicationContext(), EditTextActivity.class);
					it.putExtra("flag", "phrase");
					it.putExtra("index", position);
					it.putExtra("headStr", R.string.frequentlyPhrases);
					it.putExtra("context", exps.getExp((position - 1)));
					startActivityForResult(it,1);
				}
			}
		});
	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		listView = (ListView) findViewById(R.id.listview);
		PublicMethod.getInstance().initHeadData(R.string.back,
				R.string.frequentlyPhrases, -1, this);
		
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.frequentlyPhrasesTip));
		tv.setBackgroundColor(Color.parseColor("#ffffff"));
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		tv.setPadding(10, 20, 10, 20);
		tv.setTextColor(getResources().getColor(R.color.common_text_color));
		tv.setLayoutParams(lp);
		// The header must be added before setAdapter in initLvData, which older ListView versions
		// require.
		listView.addHeaderView(tv);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// Negative values are error codes shown through ErrorCode; -690 also closes the
				// screen. Any other value rebuilds the list.
				if(msg.what < 0){
					Toast.makeText(getApplicationContext(),ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					if(msg.what == -690){
						finish();
					}
				}else{
					initLvData();
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread and passes only the int result back, so all view work
				// stays in the Handler on the main thread.
				int ret = InitData.fetchData(6,PhraseActivity.this);
				handler.sendEmptyMessage(ret);
			}
		}.start();
	}

	/**
	 * Rebuilds the adapter from scratch, one map per phrase under key "phrase", so it also
	 * refreshes after a successful save.
	 */
	protected void initLvData() {
		String[] phrases = exps.getExp();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < phrases.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phrase", phrases[i]);
			data.add(map);
		}
		adapter = new SimpleAdapter(this, data,
				R.layout.item4frequentlyphrase, new String[] { "phrase" },
				new int[] { R.id.phrase });
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with result code 2 counts as an accepted edit; other results leave the
		// phrases unchanged.
		if (requestCode ==1 && resultCode == 2) {
			String resultText = data.getStringExtra("resultText");
			int index = data.getIntExtra("index", -1);
			// Undoes the header offset, so list position 3 becomes phrase index 2.
			index = index -1;
			MyAsyncTask asyncTask = new MyAsyncTask();
			try {
				// GBK stores a Chinese character in 2 bytes and ASCII in 1, so 32 bytes allows 16
				// Chinese characters or 32 ASCII ones; longer text is rejected with a toast and
				// not saved.
				if(resultText.getBytes("GBK").length <= 32){
					asyncTask.execute(String.valueOf(index),resultText);
				}else{
					Toast.makeText(getApplicationContext(), "常用短语长度最多只能有16个汉字，包括标点符号！", Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * params[0] is the phrase index as a string and params[1] the new text; the integer result
	 * uses the same negative-is-error convention as the fetch.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {
		int index;

		@Override
		protected Integer doInBackground(String... params) {
			int index = Integer.parseInt(params[0]);
			String str = params[1];
			this.index = index;
			return exps.sync(index, str, PhraseActivity.this);
		}

		@Override
		protected void onPreExecute() {
			pwt.pwTip(PhraseActivity.this, R.id.main);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result < 0) {
				Toast.makeText(getApplicationContext(),ErrorCode.toString(result), Toast.LENGTH_LONG).show();
			} else {
				initLvData();
				Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_LONG).show();
			}
			// The tip opened in onPreExecute is closed on both the error and the success path.
			pwt.closePwTip();
		}

		@Override
		protected void onCancelled() {
			
		}

	}
}
