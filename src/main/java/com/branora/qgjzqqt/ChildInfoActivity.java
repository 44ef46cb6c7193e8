/*
 * Shows the stored details of one child terminal, chosen by the "index" extra from User's terminal
 * list, and lets the name, school and address be edited. Each edit goes through EditTextActivity
 * with request code 1. The result code tells which field came back, and both the text view and the
 * Terminal are updated with it. Outside experience mode each returned edit is followed by
 * terminal.sync(). A separate button runs a background terminal sync and reports its result.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Terminal;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/***
 * 子终端卡信息Activity
 * 
 * */
public class ChildInfoActivity extends CommonActivity {
	private MyLinearLayout left_laLayout;

	private TextView child_number, child_type, child_city, child_status, child_time, child_name, child_sex,
			child_birthday, child_school, child_address;
	private RelativeLayout relative_name, relative_sex, relative_birthday, relative_school, relative_address;
	/**
	 * Terminal at curretnPosition in User's list, read once in initData and changed by returned
	 * edits.
	 */
	private Terminal terminal;
	private Button datasyc;
	private int curretnPosition;
	private SharePreferencesTool spt = new SharePreferencesTool(this);

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除应用标题栏
		setContentView(R.layout.activity_childinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);

		child_number = (TextView) findViewById(R.id.child_number);
		child_type = (TextView) findViewById(R.id.child_type);
		child_status = (TextView) findViewById(R.id.child_status);
		child_city = (TextView) findViewById(R.id.child_city);
		child_time = (TextView) findViewById(R.id.child_time);
		child_name = (TextView) findViewById(R.id.child_name);
		child_sex = (TextView) findViewById(R.id.child_sex);
		child_birthday = (TextView) findViewById(R.id.child_birthday);
		child_school = (TextView) findViewById(R.id.child_school);
		child_address = (TextView) findViewById(R.id.child_address);
		relative_name = (RelativeLayout) findViewById(R.id.relative_name);
		relative_sex = (RelativeLayout) findViewById(R.id.relative_sex);
		relative_birthday = (RelativeLayout) findViewById(R.id.relative_birthday);
		relative_school = (RelativeLayout) findViewById(R.id.relative_school);
		relative_address = (RelativeLayout) findViewById(R.id.relative_address);

		datasyc = (Button) findViewById(R.id.datasyc);
		// Views are looked up before the base initLayout is called.
		super.initLayout();
	}

	@Override
	public void initData() {
		// If the activity is started without extras, getExtras() returns null; callers must pass
		// "index" as an int within the size of User's terminal list.
		curretnPosition = getIntent().getExtras().getInt("index");
		terminal = User.getInstance().getTers().get(curretnPosition);
		child_number.setText(terminal.getFtmobile());
		child_type.setText(terminal.getType());
		child_status.setText(terminal.getTerminalState());
		child_city.setText(terminal.getCity());
		child_time.setText(terminal.getTime());
		child_name.setText(terminal.getNickname());
		child_sex.setText(terminal.getSex());
		child_birthday.setText(terminal.getBirthday());
		child_school.setText(terminal.getSchool());
		child_address.setText(terminal.getAddress());
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.child_info, -1, this);
		super.initData();
	}

	@Override
	public void initLinstener() {
		// 按钮监听
		left_laLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back only finishes this screen, returning to whichever screen opened it.
				ChildInfoActivity.this.finish();
			}
		});

		// One Intent is shared by the three editors; each click sets all three extras again, so
		// values left from an earlier field are overwritten before the editor starts.
		final Intent intent = new Intent(getApplicationContext(), EditTextActivity.class);
		relative_name.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("flag", "child_name");
				// headStr carries a string resource id and context carries the field's current
				// text.
				intent.putExtra("headStr", R.string.child_name);
				intent.putExtra("context", child_name.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		relative_sex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		relative_birthday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		relative_school.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("flag", "child_school");
				intent.putExtra("headStr", R.string.child_school);
				intent.putExtra("context", child_school.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		relative_address.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("flag", "child_address");
				intent.putExtra("headStr", R.string.child_address);
				intent.putExtra("context", child_address.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		datasyc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new MyAsyncTask().execute("");
			}
		});

		super.initLinstener();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without data are ignored.
		if (requestCode == 1 && data != null) {
			// Result code 8 brings the name, 9 the school and 10 the address, each in the "result"
			// extra.
			if (resultCode == 8) {
				String fname = data.getStringExtra("result");
				child_name.setText(fname);
				terminal.setNickname(fname);
			} else if (resultCode == 9) {
				String school = data.getStringExtra("result");
				child_school.setText(school);
				terminal.setSchool(school);
			} else if (resultCode == 10) {
				String address = data.getStringExtra("result");
				child_address.setText(address);
				terminal.setAddress(address);
			}
			// When the "isexperience" preference is false, the edited terminal is synced and its
			// name is copied into User's list entry; a result with data but any other code still
			// reaches this step.
			if (!spt.getBooleanPreference("isexperience")) {
				terminal.sync();
				User.getInstance().getTers().get(curretnPosition).setNickname(child_name.getText().toString());
			}
		}
	}

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Returns 0 on success and 1 on sync failure; any other value is read as an error
			// code.
			return InitData.termianlSyn();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				Toast.makeText(getApplicationContext(), R.string.ter_syc, Toast.LENGTH_LONG).show();
			} else if (result == 1) {
				Toast.makeText(getApplicationContext(), "终端同步失败！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_SHORT).show();
			}
		}

	}

}
