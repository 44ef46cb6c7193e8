/*
 * Lets the user change their numeric password. The screen has fields for the old password, the new
 * one and a repeat of the new one. The save button validates the input on the UI thread and only
 * then starts MyAsync. MyAsync Base64-encodes both passwords, joins them with the user's mobile
 * number, sends the result through InitData.resetPwd, and turns the returned code into a message.
 * The progress dialog and task fields are shared with onBackPressed, so Back cancels a running
 * request instead of leaving the screen.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import org.apache.commons.codec.binary.Base64;

public class ResetPwdActivity extends CommonActivity {

	private MyLinearLayout left_laLayout;
	private MyLinearLayout right_laLayout;
	private EditText originalEt;
	private EditText newEt;
	private EditText reputEt;
	
	/**
	 * Created in onPreExecute, so it stays null until the first valid submit.
	 */
	private ProgressDialog pd;
	/**
	 * Holds the most recent task so that onBackPressed can cancel it.
	 */
	private MyAsync async;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_reset_pwd);
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		
		originalEt = (EditText) findViewById(R.id.original_pwd);
		newEt = (EditText) findViewById(R.id.new_pwd);
		reputEt = (EditText) findViewById(R.id.reput_pwd);
		
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.resetpwd,R.string.save,this);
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
				String originalStr = originalEt.getText().toString();
				String newStr = newEt.getText().toString();
				String reputStr = reputEt.getText().toString();
				// The checks run in order and stop at the first failure. For example, old "123456"
				// with new and repeat both "123456" passes the first three checks and is rejected
				// by the fourth.
				if(originalStr.equals("")){
					Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
				}else if(newStr.equals("")){
					Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
				}else if(!reputStr.equals(newStr)){
					Toast.makeText(getApplicationContext(), "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}else if(originalStr.equals(newStr)){
					Toast.makeText(getApplicationContext(), "新密码和旧密码相同，请重新输入新密码", Toast.LENGTH_SHORT).show();
				}else if(newStr.length() != 6 || !PublicMethod.isNum(newStr)){
					Toast.makeText(getApplicationContext(), "新密码必须为六位数字", Toast.LENGTH_SHORT).show();
				}else{
					async = new MyAsync();
					async.execute();
				}
			}
		});
	}
	
	/**
	 * 密码重置
	 */
	class MyAsync extends AsyncTask<String, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			pd = PublicMethod.getProgressDialog(ResetPwdActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// The field text is read again on the worker thread and encoded with the platform
			// default charset before being Base64-encoded.
			String originalEncode = new String(Base64.encodeBase64(originalEt.getText().toString().getBytes()));
			String newEncode = new String(Base64.encodeBase64(newEt.getText().toString().getBytes()));
			// The request payload has the form mobile@base64(old)@base64(new), with '@' as the
			// separator.
			String msg = User.getInstance().getFmobile() +"@"+originalEncode+"@"+newEncode;
			return InitData.resetPwd(msg,ResetPwdActivity.this);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			// A result of 0 means success and closes the screen, 1 means a generic failure, and 2
			// means the old password was wrong. Any other code is shown through
			// ErrorCode.toString.
			if(result==0){
				Toast.makeText(getApplicationContext(), "密码设置成功", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}else{
				if(result==1){
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
				}else{
					if(result==2){
						Toast.makeText(getApplicationContext(), "旧密码错误", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_SHORT).show();
					}
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			pd.dismiss();
			super.onCancelled();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// While a request is in progress, Back only cancels the task and the activity stays open.
		// A second Back, once the dialog is gone, leaves the screen.
		if(pd != null && pd.isShowing()){
			async.cancel(true);
		}else{
			super.onBackPressed();
		}
	}
}
