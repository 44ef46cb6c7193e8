/*
 * Collects a phone number and password, logs in through Login, then turns the returned child list
 * into Terminal objects on the shared User and opens FamilyLoveActivity. onCreate builds two
 * popups and, for the experience intent action, preloads demo credentials from resources;
 * otherwise initData fills the fields from saved preferences. The login button runs verifyInfo,
 * which validates, shows progressWindow, calls mLog.log and posts its code to handleLogin.
 * handleLogin parses the children via FetchChildData and calls startApp unless the user cancelled.
 * The experience button skips validation, marks experience mode and logs in with the demo number.
 */
package com.branora.qgjzqqt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Login;
import com.branora.qgjzqqt.bean.Terminal;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends CommonActivity {
	private Login mLog = new Login();
	private MyLinearLayout left_laLayout;
	private Button login, loginFeel;
	private EditText mainCardNumEt, passwordEt;
	private TextView preview, head_context;
	/**
	 * Set by the progress window's cancel button; the login call itself is not stopped, only the
	 * navigation after a successful result is skipped.
	 */
	private boolean isCancelLogin = false;
	private User user = User.getInstance();
	private String qqtFmobile = "", qqtPassword = "";
	private PopupWindow popupWindow, progressWindow;
	private LinearLayout remeber_psd_layout;
	private ImageView remeberImg;
	private PublicMethod pUMethod = PublicMethod.getInstance();
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	private boolean remeberImgIsClick;
	private View parent;
	private String fromActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		InitPopupWindow();
		initProgressWindow();
		Intent intent = getIntent();
		if (intent != null) {
			// Credentials from resources win over saved ones, because initData reads the stored
			// preferences only while these fields are still empty.
			if ("com.branora.fjjzqqt.experience".equals(intent.getAction())) {
				qqtFmobile = getApplicationContext().getResources().getString(R.string.qqtFmobile);
				qqtPassword = getApplicationContext().getResources().getString(R.string.qqtPassword);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		head_context = (TextView) findViewById(R.id.head_context);
		preview = (TextView) findViewById(R.id.preview);
		login = (Button) findViewById(R.id.login);
		loginFeel = (Button) findViewById(R.id.feel_login);
		super.initLayout();
	}

	@Override
	public void initData() {
		remeberImgIsClick = spt.getBooleanPreference("qqtRemember");

		mainCardNumEt = (EditText) findViewById(R.id.main_card_num);
		passwordEt = (EditText) findViewById(R.id.password);

		PublicMethod.initHeadData(R.string.back, R.string.area_waring, -1, LoginActivity.this);

		head_context.setText(R.string.login);

		// A stored value of "0" is shown as an empty field rather than as the digit.
		if (qqtFmobile.equals("")) {
			qqtFmobile = spt.getStringPreference("qqtFmobile").equals("0") ? "" : spt.getStringPreference("qqtFmobile");
		}
		if (qqtPassword.equals("")) {
			qqtPassword = spt.getStringPreference("qqtPassword").equals("0") ? "" : spt.getStringPreference("qqtPassword");
		}
		mainCardNumEt.setText(qqtFmobile);
		mainCardNumEt.setSelection(qqtFmobile.length());
		passwordEt.setText(qqtPassword);
		remeber_psd_layout = (LinearLayout) findViewById(R.id.remeber_pwd_layout);
		remeberImg = (ImageView) findViewById(R.id.remember_psw);
		if (remeberImgIsClick) {
			remeberImg.setImageResource(R.drawable.icon_mm_selected);
		} else {
			remeberImg.setImageResource(R.drawable.icon_mm_select);
		}
		// May be null when the extra is absent; startApp compares with the literal on the left, so
		// null simply takes the else branch.
		fromActivity = getIntent().getStringExtra("from");
		super.initData();
	}

	/**
	 * Checks run in order and the first failure wins: an empty trimmed number gives -689, an empty
	 * password -680, and a trimmed number whose length is not 11 gives -688. For example "
	 * 1381234567 " trims to 10 characters and gives -688. The password is not trimmed for its
	 * check, so a password of only spaces passes.
	 */
	private void verifyInfo() {
		if ("".equals(mainCardNumEt.getText().toString().trim()) || mainCardNumEt.getText().toString() == null) {
			popErrorDlg(-689);
		} else {
			if ("".equals(passwordEt.getText().toString()) || passwordEt.getText().toString() == null) {
				popErrorDlg(-680);
			} else {
				if (mainCardNumEt.getText().toString().trim().length() != 11) {
					popErrorDlg(-688);
				}else{
					progressWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
					// The untrimmed number and password are sent. mLog.log runs synchronously
					// here, and its return code is posted to handleLogin, which dismisses the
					// progress window.
					mLog.set(mainCardNumEt.getText().toString(),passwordEt.getText().toString());
					handleLogin.sendEmptyMessage(mLog.log(LoginActivity.this));
				}
			}
		}
	}

	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancelLogin = false;
				verifyInfo();
			}
		});

		loginFeel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The experience flag is saved before FetchChildData, which reads it and then
				// skips the version field for every terminal.
				spt.saveBooleanPreference("isexperience", true);
				user.setFmobile(getApplicationContext().getResources().getString(R.string.qqtFmobile));
				mLog.log(LoginActivity.this);
				FetchChildData();
				finish();
			}
		});

		remeber_psd_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the icon and the flag change here; the choice is saved in startApp, and
				// only after a successful login.
				if (!remeberImgIsClick) {
					remeberImg.setImageResource(R.drawable.icon_mm_selected);
					remeberImgIsClick = true;
				} else {
					remeberImg.setImageResource(R.drawable.icon_mm_select);
					remeberImgIsClick = false;
				}
			}
		});

		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ViewpagerActivity.class);
				startActivity(intent);
				finish();
			}
		});

		super.initLinstener();
	}

	private void InitPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.login_type_popwindow, null);
		TextView mServerLogin = (TextView) contentView.findViewById(R.id.mServerLogin);
		TextView mSmsLogin = (TextView) contentView.findViewById(R.id.mSmsLogin);

		mServerLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		mSmsLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Full-screen focusable popup; a background drawable is set because PopupWindow needs one
		// on older Android versions to react to outside touches and the back key. parent is the
		// anchor that verifyInfo passes to showAtLocation.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		parent = findViewById(R.id.activity_login);
	}

	private void initProgressWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.login_progress, null);
		TextView cancelView = (TextView) contentView.findViewById(R.id.cancel_login);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancelLogin = true;
				progressWindow.dismiss();
			}
		});

		progressWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		progressWindow.setFocusable(true);
		progressWindow.setBackgroundDrawable(new BitmapDrawable());
		progressWindow.setAnimationStyle(R.style.animation);
	}

	private void popErrorDlg(int errcode) {
		final CustomDialog_1 customDialog = new CustomDialog_1(this);
		customDialog.setTitle(R.string.friendlyReminder);
		customDialog.setMessage(ErrorCode.toString(errcode));
		customDialog.show();
		customDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handleLogin = new Handler() {
		public void handleMessage(Message msg) {
			// The progress window is closed for every result. On failure only the password field
			// is cleared. On success FetchChildData runs even after a cancel, so User is updated
			// either way.
			progressWindow.dismiss();
			if (msg.what < 0) {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(msg.what), Toast.LENGTH_LONG).show();
				passwordEt.setText("");
			} else {
				FetchChildData();
				if (!isCancelLogin) {
					Toast.makeText(getApplicationContext(), R.string.loginSuccess, Toast.LENGTH_LONG).show();
					startApp();
				}
			}
		};
	};

	private void startApp() {
		Intent intent = new Intent();
		if ("familyLove".equals(fromActivity)) {
			intent.setClass(LoginActivity.this, FamilyLoveActivity.class);
		} else {
			intent.setClass(LoginActivity.this, FamilyLoveActivity.class);
		}
		user.setFmobile(mainCardNumEt.getText().toString().trim());
		User.getInstance().setFmobile(mainCardNumEt.getText().toString().trim());
		// With remember on, the trimmed number and password are saved; with it off, both are
		// overwritten with empty strings so initData shows empty fields next time. The flag itself
		// is saved in both cases.
		if (remeberImgIsClick) {
			spt.saveStringPreference("qqtFmobile", user.getFmobile());
			spt.saveStringPreference("qqtPassword", passwordEt.getText().toString().trim());
		} else {
			spt.saveStringPreference("qqtFmobile", "");
			spt.saveStringPreference("qqtPassword", "");
		}
		spt.saveBooleanPreference("qqtRemember", remeberImgIsClick);
		// CLEAR_TOP reuses an existing FamilyLoveActivity in the task and removes activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 解析登录返回的子节点信息并设置当前用户的终端
	 */
	private void FetchChildData() {
		try {
			String[] childLst = null;
			Terminal terminal;
			List<Terminal> ters = new ArrayList<Terminal>();
			user.setLoginState("1");
			// Records are separated by "!" and fields by "|": field 0 is the child number, field 1
			// equals "2" for Android, field 3 is the nickname, and field 4, when present, is the
			// version. The loop runs backwards, so "a|2|x|Tom!b|1|y|Ann|3" yields b first with
			// version "3", then a with version "0". Records with fewer than two fields are
			// skipped.
			childLst = mLog.getList().split("!");
			for (int i = childLst.length - 1; i >= 0; i--) {
				String[] ccArr = childLst[i].split("[|]");
				terminal = new Terminal();
				if (ccArr.length > 1) {
					terminal.setFtmobile(ccArr[0]);
					terminal.setIsandroid(ccArr[1].equals("2"));// 是否是安卓机
					terminal.setNickname(ccArr[3]);
					if (!spt.getBooleanPreference("isexperience")) {
						if (ccArr.length > 4) {
							terminal.setFversion(ccArr[4]);
						} else {
							terminal.setFversion("0");
						}
					}
					ters.add(terminal);
				}
			}
			if(ters.size() == 0){
				ters = null;
			}
			user.setTers(ters);

			InitData.userFlag = true;

			HttpUtil hp = HttpUtil.getInstance();
			// The first terminal, which is the last record of the list, becomes the selected
			// child, and HttpUtil is pointed at its number before its data is loaded.
			if (user.getTers().size() > 0) {
				hp.setPhoneNum(user.getTers().get(0).getFtmobile());
				user.setSelectedChildIndex(0);
				InitData.fetchData(-1,LoginActivity.this);
				InitData.setCurrentChildData(this, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
