/*
 * Lets the user pick which of the account's child terminals becomes the selected one and saves
 * that choice through a background task. On every resume the list is rebuilt from the shared User
 * terminals, and both currentSelectposition and initSelectPosition are reset to the user's
 * selected index. Tapping a row's image moves the checkmark and updates currentSelectposition,
 * while tapping its text opens ChildInfoActivity for that row. The save button runs
 * ChangeChildCardTask only when the choice differs from the user's selected index. That task sets
 * HttpUtil's phone number to the new terminal before the request and sets it back if the request
 * fails.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Terminal;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.List;
import java.util.Map;

/***
 * 设置新主卡Activity
 * 
 * */
public class ChangeChirdCardActivity extends CommonActivity {
	/**
	 * Terminals shown in the list, taken from User on each resume; the adapter reads its rows
	 * straight from this list.
	 */
	private List<Terminal> terminals;
	private MyLinearLayout left_laLayout, right_layout;
	private ListView listView;
	/**
	 * Checkmark image of the currently selected row, kept so that choosing another row can reset
	 * it to the unselected picture.
	 */
	private ImageView currentSelectView;
	/**
	 * currentSelectposition follows taps and is what gets saved; initSelectPosition keeps the
	 * index from the last resume so a failed save can restore that terminal's phone number.
	 */
	private int currentSelectposition, initSelectPosition;
	private Map<String, Integer> terminalImgMap = Configure.getTerminalImg();// 设备图标
	User user = User.getInstance();
	private ProgressDialog pd;
	private HttpUtil hp = HttpUtil.getInstance();
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	MyAdapter adapter;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, because Android rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除应用标题栏
		setContentView(R.layout.change_child_card);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		super.initLayout();
	}

	@Override
	public void initLinstener() {
		// 按钮监听
		left_laLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}

		});

		right_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An unchanged choice needs no request, so it only shows the success message.
				if (currentSelectposition != user.getSelectedChildIndex()) {
					new ChangeChildCardTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void initData() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_layout = (MyLinearLayout) findViewById(R.id.right_layout);
		listView = (ListView) findViewById(R.id.listview);

		PublicMethod.getInstance().initHeadData(R.string.back, R.string.changechildcard, R.string.save, this);
	}

	@Override
	protected void onResume() {
		// 获得适配所需数据
		initlistViewData();
		super.onResume();
	}

	private void initlistViewData() {
		terminals = user.getTers();
		currentSelectposition = user.getSelectedChildIndex();
		initSelectPosition = user.getSelectedChildIndex();
		adapter = new MyAdapter();
		// Runs after the new adapter is assigned, because the measurement reads rows from the
		// adapter field rather than from the list.
		dynamycSetLVHeight();
		listView.setAdapter(adapter);
	}

	/*** 动态设置ListView的高度 **/
	protected void dynamycSetLVHeight() {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	public void onBackPressed() {
		// Going back opens FamilyLoveActivity explicitly and finishes this screen, rather than
		// only popping the back stack.
		Intent it = new Intent();
		it.setClass(getApplicationContext(), FamilyLoveActivity.class);
		startActivity(it);
		ChangeChirdCardActivity.this.finish();
		super.onBackPressed();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageViewSelect, imageTer;
		TextView textViewName, textViewPhone;
		RelativeLayout textLayout, imageLayout;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return terminals.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and an id of 0; getView reads terminals by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item4changechildcard, null);
				viewHolder.imageViewSelect = (ImageView) convertView.findViewById(R.id.terminal_select);
				viewHolder.textViewName = (TextView) convertView.findViewById(R.id.terminal_name);
				viewHolder.textViewPhone = (TextView) convertView.findViewById(R.id.terminal_phone);
				viewHolder.imageTer = (ImageView) convertView.findViewById(R.id.terminalimg);
				viewHolder.textLayout = (RelativeLayout) convertView.findViewById(R.id.text_layout);
				viewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ImageView imageSelect = viewHolder.imageViewSelect;
			ImageView imageTer = viewHolder.imageTer;
			TextView terminalNameTv = viewHolder.textViewName;
			TextView terminalPhoneTv = viewHolder.textViewPhone;

			int imgId;
			// A type missing from the icon map falls back to the APP icon for Android terminals
			// and to TEMP for the rest; a known type is looked up again in upper case.
			if (terminalImgMap.get(terminals.get(position).getType()) == null) {
				if (terminals.get(position).isIsandroid()) {
					imgId = terminalImgMap.get("APP");
				} else {
					imgId = terminalImgMap.get("TEMP");
				}
			} else {
				imgId = terminalImgMap.get(terminals.get(position).getType().toUpperCase());
			}
			imageTer.setImageResource(imgId);
			terminalNameTv.setText(terminals.get(position).getNickname());
			terminalPhoneTv.setText(terminals.get(position).getFtmobile());

			// Remembers the selected row's checkmark so that a later tap on another row can switch
			// it off.
			if (currentSelectposition == position) {
				imageSelect.setImageResource(R.drawable.card_selected);
				currentSelectView = imageSelect;
			}

			viewHolder.imageLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Tapping the selected row again changes no image; otherwise the new row's
					// checkmark is set and the previous one cleared before the position moves.
					if (currentSelectposition != position) {
						imageSelect.setImageResource(R.drawable.card_selected);
						currentSelectView.setImageResource(R.drawable.card_unselect);
					}
					currentSelectposition = position;
					currentSelectView = imageSelect;
				}

			});

			viewHolder.textLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ChangeChirdCardActivity.this, ChildInfoActivity.class);
					// ChildInfoActivity reads this index to find the terminal in User's list.
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * 设置新主卡
	 * **/
	public class ChangeChildCardTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			pd = PublicMethod.getProgressDialog(ChangeChirdCardActivity.this);
			// The chosen terminal's number is set on HttpUtil before the background call runs.
			hp.setPhoneNum(terminals.get(currentSelectposition).getFtmobile());
			super.onPreExecute();
		}

		protected Integer doInBackground(String... params) {
			// Runs off the UI thread; a negative result is treated as an error code.
			return InitData.setCurrentChildData(ChangeChirdCardActivity.this, currentSelectposition);
		}

		protected void onPostExecute(Integer result) {
			pd.dismiss();
			if (result < 0) {
				// On failure HttpUtil goes back to the number of the terminal selected at the last
				// resume, and the code is shown as text.
				hp.setPhoneNum(terminals.get(initSelectPosition).getFtmobile());
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_SHORT).show();
			} else {
				// On success the InitData flags are cleared and data is fetched again with -1
				// before the confirmation is shown.
				InitData.clearFlag();
				InitData.fetchData(-1, ChangeChirdCardActivity.this);
				Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

}
