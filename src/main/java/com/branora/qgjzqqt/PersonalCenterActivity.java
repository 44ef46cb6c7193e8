/*
 * Shows a personal-center screen whose rows open other screens or a shared tip dialog, and whose
 * bottom popup sends a share text to one of three third-party apps or offers a download page when
 * that app is missing. initLayout inflates the layout, finds the rows and builds the popup;
 * initData sets the header and finds the logout button and the right-hand text view; initLinstener
 * then wires every click. Logout resets stored preferences and the InitData, User and
 * VnetFamilyInfo singletons before opening LoginActivity and finishing. The user field starts as
 * the User singleton, and onCreate may replace it with the object restored by the base class.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.bean.VnetFamilyInfo;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.Constants;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * The share download dialog is kept in the custom field rather than a local, so each positive or
 * negative handler can cancel it; a newer dialog replaces the reference.
 */
public class PersonalCenterActivity extends CommonActivity {
	private RelativeLayout current_count, ydyw_relative, xxhz_relative,
			share_layout;
	private TextView head_context, tv_right_text;
	private MyLinearLayout left_laLayout;
	private Button logOut;
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	private User user = User.getInstance();
	private RelativeLayout resetPwdLayout;
	private CustomDialog custom;
	private PopupWindow popupWindow = null;
	private View parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-empty fmobile on the singleton means a live session, so it is handed to the base
		// class through setSaveData; otherwise the user is taken from serializeableObj, and stays
		// the singleton if that is null too.
		if(user.fmobile!=null && !user.fmobile.equals("")){
			super.setSaveData(user);
		}else{
			if(serializeableObj!=null){
				user = (User)serializeableObj;
			}
		}
	}

	
	@Override
	public void initLayout() {
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_center);
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		head_context = (TextView) findViewById(R.id.head_context);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		current_count = (RelativeLayout) findViewById(R.id.current_count);
		ydyw_relative = (RelativeLayout) findViewById(R.id.ydyw_relative);
		xxhz_relative = (RelativeLayout) findViewById(R.id.xxhz_relative);
		resetPwdLayout = (RelativeLayout) findViewById(R.id.reset_pwd);
		// Must run after setContentView, because it looks up R.id.main as the anchor the popup is
		// later shown against.
		InitPopupWindow();
		
	}

	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back,
				R.string.area_waring, -1, this);
		head_context.setText(R.string.personalCenter);
		logOut = (Button) findViewById(R.id.logout);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		super.initData();
	}
	
	@Override 
	protected void onStart() { 
		// Shows the phone number only for a logged-in state "1" outside experience mode; it relies
		// on tv_right_text having been found in initData.
		if(user.getLoginState().equals("1")&&!spt.getBooleanPreference("isexperience")){
			tv_right_text.setText(user.getFmobile());
		} 
		super.onStart();
	
	}
	@Override
	public void initLinstener() {
		// The same Intent is later retargeted to LoginActivity in the logout handler, so its
		// FamilyLoveActivity class is replaced before any start.
		final Intent it = new Intent();
		it.setClass(this, FamilyLoveActivity.class);
		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		logOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final CustomDialog customDialog = new CustomDialog(
						PersonalCenterActivity.this);
				customDialog.setTitle(R.string.friendlyReminder);
				customDialog.setMessage("是否确定退出？");
				customDialog.setPositiveText("确定");
				customDialog.setNegativeText("取消");
				customDialog.show();
				// Listeners are attached after show(); they only fire on a later tap, so the order
				// is harmless.
				customDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						customDialog.cancel();
						// Session cleanup runs before LoginActivity starts, so the login screen
						// sees cleared singletons and the reset flags, including BUILDEDHOME set
						// to false.
						spt.saveBooleanPreference("hasAutoLogin", true);
						spt.saveBooleanPreference("isexperience", false);
						InitData.clearFlag();
						User.clearUserData();
						VnetFamilyInfo.getInstance().clearData();
						spt.saveBooleanPreference(Constants.BUILDEDHOME, false);
						it.setClass(PersonalCenterActivity.this, LoginActivity.class);
						startActivity(it);
						// Finishing removes this screen so back from the login screen does not
						// return to a logged-out center.
						finish();

					}
				});
				customDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						customDialog.cancel();
					}
				});
			}
		});

		current_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						UserInfoActivity.class);
				startActivity(intent);
			}
		});

		// Both this row and xxhz_relative show the same tip window instead of opening a screen.
		ydyw_relative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog_1.tipWindow(PersonalCenterActivity.this);
			}
		});
		
		xxhz_relative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog_1.tipWindow(PersonalCenterActivity.this);
			}
		});
		resetPwdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itIntent = new Intent(PersonalCenterActivity.this, ResetPwdActivity.class);
				startActivity(itIntent);
			}
		});
		share_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup fills its parent and is anchored at the bottom of the root view found
				// in InitPopupWindow.
				popupWindow.showAtLocation(parent,
						Gravity.BOTTOM, 0, 0);
			}
		});
		super.initLinstener();
	}
	
	/**
	 * Builds the share popup once. The three share entries follow one pattern: dismiss the popup
	 * if it is showing, check through Constants.appExist whether the target package is installed,
	 * and either send an ACTION_SEND restricted to that package or offer a browser download page
	 * in a CustomDialog. The click handlers read popupWindow, which is only assigned at the end of
	 * this method; this works because clicks can only happen after the popup exists.
	 */
	private void InitPopupWindow() {
		LayoutInflater mLayoutInflater = getLayoutInflater(); 
		View contentView = mLayoutInflater.inflate(R.layout.share_popwindow, null);
		LinearLayout xlwb = (LinearLayout)contentView.findViewById(R.id.xlwb);
		LinearLayout txwb = (LinearLayout)contentView.findViewById(R.id.txwb);
		LinearLayout wx = (LinearLayout)contentView.findViewById(R.id.wx);
		LinearLayout delete = (LinearLayout)contentView.findViewById(R.id.delete);
		xlwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				boolean appExist = Constants.appExist("com.sina.weibo", getApplicationContext());
				if(appExist){
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
			        intent.setType("image/*");  
			        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");  
			        intent.putExtra(Intent.EXTRA_TEXT,getApplicationContext().getResources().getString(R.string.share_content));  
			        // NEW_TASK lets the send start in its own task.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // setPackage restricts resolution to this single app instead of showing a
			        // chooser.
			        intent.setPackage("com.sina.weibo");
			        startActivity(intent); 
				}else{
					custom = new CustomDialog(PersonalCenterActivity.this);
					custom.setMessage("您还未安装新浪微博客户端，是否马上去下载？");
					custom.show();
					custom.setNegativeText("取消");
					custom.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							custom.cancel();
						}
					});
					custom.setOnPositiveListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_VIEW with CATEGORY_BROWSABLE on a web URI resolves to a
							// browser.
							Intent intent = new Intent();
				    		intent.setAction(Intent.ACTION_VIEW);    
				    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
				            Uri content_url = Uri.parse("http://m.weibo.com/web/cellphone.php?bottomnav=1#android");   
				            intent.setData(content_url);  
				            startActivity(intent);
				            custom.cancel();
						}
					});
				}
							
			}
		});
		txwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Same flow as the first share entry, differing only in package name, dialog
				// message and download address.
				boolean appExist = Constants.appExist("com.tencent.WBlog", getApplicationContext());
				if(appExist){
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
			        intent.setType("image/*");  
			        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");  
			        intent.putExtra(Intent.EXTRA_TEXT,getApplicationContext().getResources().getString(R.string.share_content));  
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setPackage("com.tencent.WBlog");
			        startActivity(intent); 
				}else{
					custom = new CustomDialog(PersonalCenterActivity.this);
					custom.setMessage("您还未安装腾讯微博客户端，是否马上去下载？");
					custom.show();
					custom.setNegativeText("取消");
					custom.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							custom.cancel();
						}
					});
					custom.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
				    		intent.setAction(Intent.ACTION_VIEW);    
				    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
				            Uri content_url = Uri.parse("http://p.t.qq.com/client.php?t=android");   
				            intent.setData(content_url);  
				            startActivity(intent);
				            custom.cancel();
						}
					});
				}
				
			}
		});
		wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Same flow again for the third package; only the package, message and download
				// address change.
				boolean appExist = Constants.appExist("com.tencent.mm", getApplicationContext());
				if(appExist){
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
			        intent.setType("image/*");  
			        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");  
			        intent.putExtra(Intent.EXTRA_TEXT,getApplicationContext().getResources().getString(R.string.share_content));  
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setPackage("com.tencent.mm");
			        startActivity(intent); 
				}else{
					custom = new CustomDialog(PersonalCenterActivity.this);
					custom.setMessage("您还未安装微信客户端，是否马上去下载？");
					custom.show();
					custom.setNegativeText("取消");
					custom.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							custom.cancel();
						}
					});
					custom.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
				    		intent.setAction(Intent.ACTION_VIEW);    
				    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
				            Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=6092541");   
				            intent.setData(content_url);  
				            startActivity(intent);  
				            custom.cancel();
						}
					});
				}
			}
		});
		// The delete entry only closes the popup.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		//创建PopWindow
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// 是否获取焦点
		popupWindow.setFocusable(true);
		// PopupWindow needs a background drawable so that focusable touches outside it and the
		// back key dismiss it; the empty BitmapDrawable draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		popupWindow.setAnimationStyle(R.style.animation);
		// Stored for showAtLocation in the share row handler.
		parent = findViewById(R.id.main);
	}
}
