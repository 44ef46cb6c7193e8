/*
 * Lets the user toggle each of the seven weekdays. periodArray holds the state: the adapter draws
 * each row's check mark from it, and an item tap flips one entry and updates that row directly.
 * Save returns the array with result code 1. Back returns no result, which the caller sees as
 * RESULT_CANCELED.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;

/**
 * 自定义周期：勾选一周中的哪几天（下标0为周一），保存时以结果码1返回"periodArray"
 */
public class SetPeriodActivity extends CommonActivity {
	private ListView periodset;
	/**
	 * All false by default; index follows the order of the DayOfWeek string array.
	 */
	private boolean[] periodArray = new boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_period);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		periodset = (ListView) findViewById(R.id.periodset);
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.customperiodset, R.string.save, this);
		// 调用方的数据未加载时传入null
		boolean[] in = getIntent().getBooleanArrayExtra("periodArray");
		if (in != null) {
			// Copies at most 7 entries, so a longer array cannot overflow, and a shorter one
			// leaves the remaining days false.
			System.arraycopy(in, 0, periodArray, 0, Math.min(in.length, 7));
		}
		periodset.setAdapter(new ArrayAdapter<String>(this, R.layout.item_periodchoise, R.id.dayofweek, getResources().getStringArray(R.array.DayOfWeek)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Rows are recycled, so visibility must be set on every call; otherwise a reused
				// row would keep another day's check mark.
				v.findViewById(R.id.select_img).setVisibility(periodArray[position] ? View.VISIBLE : View.INVISIBLE);
				return v;
			}
		});
	}

	@Override
	public void initLinstener() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1, new Intent().putExtra("periodArray", periodArray));
				finish();
			}
		});
		periodset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				periodArray[position] = !periodArray[position];
				// Updates only the tapped row's view instead of refreshing the whole adapter.
				view.findViewById(R.id.select_img).setVisibility(periodArray[position] ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
}
