/*
 * Shows the SOS number and four editable key slots (name plus number) and lets the user change a
 * slot through EditKeyNumberActivity, then pushes the change back through KeyNumber.sync. initData
 * starts MyAsyncTask, whose background fetch result decides whether the views are filled from
 * keyData or an error is shown. Tapping a slot row opens the editor with that slot's index as
 * request code, and onActivityResult writes the returned name and number into keyData and the
 * views before syncing on a worker thread. The outcome is reported through handle. Edits are only
 * applied once keyData has been loaded.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.KeyNumber;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

public class KeyNumberActivity extends CommonActivity {
	private TextView name_1, name_2, name_3, name_4;
	private TextView num_1, num_2, num_3, num_4;
	private TextView num_sos;
	private MyLinearLayout left_laLayout;
	/**
	 * keynumber owns the slot data, and keyData is taken from it only after a successful fetch, so
	 * keyData stays null until then and onActivityResult ignores edits that come back earlier.
	 */
	private KeyNumber keynumber = new KeyNumber();
	private KeyNumber.KeyNumberDate keyData;
	private ProgressDialog pd;
	private PublicMethod pmd = PublicMethod.getInstance();
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_family_num);
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);

		name_1 = (TextView) findViewById(R.id.name_1);
		name_2 = (TextView) findViewById(R.id.name_2);
		name_3 = (TextView) findViewById(R.id.name_3);
		name_4 = (TextView) findViewById(R.id.name_4);

		num_sos = (TextView) findViewById(R.id.num_sos);
		num_1 = (TextView) findViewById(R.id.num_1);
		num_2 = (TextView) findViewById(R.id.num_2);
		num_3 = (TextView) findViewById(R.id.num_3);
		num_4 = (TextView) findViewById(R.id.num_4);
	}

	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.mom_layout).setOnClickListener(
				new MyOnclckLinstener(1));
		findViewById(R.id.dad_layout).setOnClickListener(
				new MyOnclckLinstener(2));
		findViewById(R.id.teacher_layout).setOnClickListener(
				new MyOnclckLinstener(3));
		findViewById(R.id.grandma_layout).setOnClickListener(
				new MyOnclckLinstener(4));
	}

	@Override
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		PublicMethod.initHeadData(R.string.back,
				R.string.familyNum, -1, KeyNumberActivity.this);

		// The fetch runs off the main thread, and its integer result code picks between the error
		// toast and filling the views in onPostExecute.
		new MyAsyncTask().execute("");
	}

	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			return InitData.fetchData(1,KeyNumberActivity.this);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			// A negative result is an error code shown through ErrorCode.toString; only -690 also
			// closes the screen, while other errors leave the empty layout open.
			if (result < 0) {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result),
						Toast.LENGTH_LONG).show();
				if (result == -690) {
					finish();
				}
			} else {
				keyData = keynumber.getData();
				// Slot 0 is the SOS number, which is only displayed; slots 1 to 4 match the four
				// rows wired in initLinstener. Slots 2 to 4 fall back to a fixed label when their
				// name is empty, but slot 1 is shown as is.
				num_sos.setText(keyData.getNum(0));
				name_1.setText(keyData.getName(1));
				num_1.setText(keyData.getNum(1));
				String cname = keyData.getName(2);
				name_2.setText(pmd.isEmpty(cname)?"按键二":cname);
				num_2.setText(keyData.getNum(2));
				cname = keyData.getName(3);
				name_3.setText(pmd.isEmpty(cname)?"按键三":cname);
				num_3.setText(keyData.getNum(3));
				cname = keyData.getName(4);
				name_4.setText(pmd.isEmpty(cname)?"按键四":cname);
				num_4.setText(keyData.getNum(4));
			}
		}
	}

	/**
	 * keyIndex doubles as the activity request code, so onActivityResult knows which slot came
	 * back: tapping dad_layout sends the extra "2" and the result arrives with requestCode 2.
	 */
	class MyOnclckLinstener implements View.OnClickListener {
		private int keyIndex;

		public MyOnclckLinstener(int keyIndex) {
			this.keyIndex = keyIndex;
		}

		@Override
		public void onClick(View v) {
			String name = "", number = "";
			Intent intent = new Intent();
			intent.setClass(KeyNumberActivity.this, EditKeyNumberActivity.class);
			intent.putExtra("requestCode", String.valueOf(keyIndex));
			switch (keyIndex) {
			case 1:
				name = name_1.getText().toString();
				number = num_1.getText().toString();
				break;
			case 2:
				name = name_2.getText().toString();
				number = num_2.getText().toString();
				break;
			case 3:
				name = name_3.getText().toString();
				number = num_3.getText().toString();
				break;
			case 4:
				name = name_4.getText().toString();
				number = num_4.getText().toString();
				break;
			default:
				break;
			}
			intent.putExtra("name", name);
			intent.putExtra("number", number);
			startActivityForResult(intent, keyIndex);
		}
	}

	/**
	 * Runs on the main thread to report the sync result posted by the worker thread in
	 * onActivityResult: a negative code shows its ErrorCode text, anything else the success
	 * message.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what < 0) {
				Toast.makeText(KeyNumberActivity.this,
						ErrorCode.toString(msg.what), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(KeyNumberActivity.this, R.string.dataUpdateSuccess, Toast.LENGTH_LONG).show();
			}
		};
	};

	protected void onActivityResult(int requestCode, int reultCode, Intent intent) {
		super.onActivityResult(requestCode, reultCode, intent);
		String name = "";
		String number = "";
		// A null intent leaves the views and keyData untouched; the result code itself is not
		// checked, so any returned intent is applied.
		if (intent != null) {
			name = intent.getStringExtra("name");
			number = intent.getStringExtra("number");
			if (keyData != null) {
				switch (requestCode) {
				case 1:
					keyData.setName(1, name);
					keyData.setNum(1, number);
					name_1.setText(name);
					num_1.setText(number);
					break;
				case 2:
					keyData.setName(2, name);
					keyData.setNum(2, number);
					name_2.setText(name);
					num_2.setText(number);
					break;
				case 3:
					keyData.setName(3, name);
					keyData.setNum(3, number);
					name_3.setText(name);
					num_3.setText(number);
					break;
				case 4:
					keyData.setName(4, name);
					keyData.setNum(4, number);
					name_4.setText(name);
					num_4.setText(number);
					break;
				default:
					break;
				}

				// The sync runs on its own thread, and its return code reaches the UI only through
				// handle, since views may only be touched from the main thread. The whole keyData
				// is sent, even when requestCode matched no slot.
				new Thread() {
					@Override
					public void run() {
						int ret = save();
						handle.sendEmptyMessage(ret);
					}
				}.start();
			}
		}
	}
	
	
	/**
	 * Hands every slot in keyData, together with the preferences helper, to keynumber.sync and
	 * returns its code, where a negative value is treated as an error by handle.
	 */
	public int save() {
		return this.keynumber.sync(keyData, spt);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};

}
