/*
 * Shows the settings screen, whose rows open other screens, dialogs or a browser page, and which
 * can start a version check. initLayout looks up the rows, initData fills the header, and
 * initLinstener wires each row's click. The version check is guarded by a static flag shared by
 * every instance, so while that flag is set, further taps do nothing.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.tools.CustomDialog_pic;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ApkDownUtil;

/**
 * 设置
 *
 */
public class SettingActivity extends CommonActivity{

	private MyLinearLayout left_laLayout;
	private RelativeLayout statement_layout;
	private RelativeLayout terminal_buy_layout;
	private RelativeLayout about_layout;
	private RelativeLayout feedback_layout;
	private RelativeLayout checkupdate_layout;
	private RelativeLayout question;
	// 学生端下载
	private RelativeLayout dl_student_client_layout;
	// 是否正在更新
	public static boolean isupdating = false;
	/**
	 * Kept in a field so the listeners built inside the feedback dialog can cancel that same
	 * instance; each feedback tap replaces it with a new dialog.
	 */
	private CustomDialog_pic custom_pic;

	protected void onCreate(Bundle savedInstanceState) {

		// Android accepts requestWindowFeature only before content is set, so it comes ahead of
		// setContentView and the superclass call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);

	}

	public void initLayout() {

		super.initLayout();
		left_laLayout = (MyLinearLayout)findViewById(R.id.left_layout);
		statement_layout = (RelativeLayout)findViewById(R.id.statement_layout);
		terminal_buy_layout = (RelativeLayout)findViewById(R.id.terminal_buy_layout);
		question = (RelativeLayout)findViewById(R.id.guide_layout);
		about_layout = (RelativeLayout)findViewById(R.id.about_layout);
		feedback_layout = (RelativeLayout)findViewById(R.id.feedback_layout);
		checkupdate_layout= (RelativeLayout)findViewById(R.id.checkupdate_layout);
		// 学生端下载
		dl_student_client_layout = (RelativeLayout)findViewById(R.id.dl_student_client);
	}

	public void initData() {

		// The header gets a back label and the settings title; -1 is passed where SilentActivity
		// passes its save label.
		PublicMethod.initHeadData(R.string.back, R.string.setting, -1, this);

		super.initData();
	}

	public void initLinstener() {
		/**left_laLayout返回上一级页面*/
		left_laLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The back row only finishes this activity, returning to whatever screen lies
				// below it on the stack.
				SettingActivity.this.finish();
			}
		});
		/*产品声明*/
		statement_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						DeclarationActivity.class);
				startActivity(intent);
			}
		});

		/*终端购买*/
		terminal_buy_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomDialog_1.tipWindow(SettingActivity.this);
			}
		});

		/*帮助页面*/
		question.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						QuestionActivity.class);
				startActivity(intent);

			}
		});

		/*关于 */
		about_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						AboutActivity.class);
				startActivity(intent);

			}
		});

		/*反馈与建议*/
		feedback_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new dialog is built on every tap. It shows the hotline number from resources,
				// its image starts a call to that number, and its positive button only closes it.
				custom_pic = new CustomDialog_pic(SettingActivity.this);

				custom_pic.setTitle(R.string.feedback_tip);

				custom_pic.setMessage(
						"服务热线："+getResources().getString(R.string.kfrx_phone));

				custom_pic.setImageViewResoure(R.drawable.icon_call3);
				custom_pic.show();
				custom_pic.setOnPositiveListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

								custom_pic.cancel();
							}
						});
				custom_pic.setImageListener(
						new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and the number is read from the same resource the message shows.
							Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					                Uri.parse("tel:"+getApplicationContext().getResources().getString(R.string.kfrx_phone)));
					        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        startActivity(phoneIntent);
							custom_pic.cancel();
						}
				});
				custom_pic.setOnPositiveListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						custom_pic.cancel();
					}
				});

			}
		});

		// 学生端下载
		dl_student_client_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// The download page opens only after the user confirms the power-use warning;
				// cancelling just closes the dialog.
				final CustomDialog cus = new CustomDialog(SettingActivity.this);
				cus.setTitle(R.string.friendlyReminder);
				cus.setTitle("耗电提示：");
				cus.setMessage("尊敬的亲情通用户您好，"
						+ "学生端插件使用会造成一定电量消耗！是否继续下载安装？");
				cus.setPositiveText("确定");
				cus.setNegativeText("取消");
				cus.setOnPositiveListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						cus.dismiss();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// The page is opened with a plain VIEW intent in the browsable category,
						// so a browser or another link handler shows it.
						intent.setData(Uri.parse("http://apk.example/student_client.html"));
						startActivity(intent);

					}
				});
				cus.setOnNegativeListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						cus.dismiss();
					}
				});

				cus.show();
			}
		});

		// 检查版本
		checkupdate_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkVersion();
			}

		});

	}

	/**
	 * 检测版本
	 */
	public void checkVersion()
	{
		// The flag is raised before asking the server, so a second tap during a check or update
		// returns at once; being static, it also blocks other instances. A true result from
		// getServerVerCode leads to the update flow, otherwise the user is told there is no new
		// version.
		if (!isupdating)
		{
			isupdating = true;
			if (ApkDownUtil.getServerVerCode(SettingActivity.this))
			{
				ApkDownUtil.doNewVersionUpdate(SettingActivity.this);
			} else
			{
				ApkDownUtil.notNewVersionShow(SettingActivity.this);
			}
		}
	}
}
