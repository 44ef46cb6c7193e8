/*
 * Home screen that shows the parent's main card, the selected child card and a grid of feature
 * menus. The layout, data and listener setup methods build the views and click handlers, and
 * onResume refreshes the cards and the grid from the shared User singleton each time the screen
 * shows. With no child cards the grid offers every Configure menu. Otherwise the selected child's
 * menu comes from the local database or, after a child switch or in experience mode, from
 * MenuListTask, which reconciles the server list with the stored one. The experience button logs
 * in through Login and handleLogin, which rebuild the child list and restart this screen.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Login;
import com.branora.qgjzqqt.bean.Terminal;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.tools.CustomDialog_familylove;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.tools.DragGrid;
import com.branora.qgjzqqt.tools.MyGridViewAdapter;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.Scroll4Gridview;
import com.branora.qgjzqqt.tools.Userentity;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class FamilyLoveActivity extends CommonActivity {
	/**
	 * Bundle key under which onSaveInstanceState stores the User singleton and onCreate reads it
	 * back.
	 */
	private static final String saveKey = "SAVE_USER";
	private DBManager dbManager =null;
	private CustomDialog_familylove shadeDialog;
	private   PublicMethod publicMethod = PublicMethod.getInstance();
	private HttpUtil hp = HttpUtil.getInstance();

    private User user = User.getInstance();
    private SharePreferencesTool spt=new SharePreferencesTool(FamilyLoveActivity.this);

	private ProgressDialog pd;
	private PopupWindowTool pwt = PopupWindowTool.getinstance();
	
	private DragGrid gridView;
	/**
	 * Snapshots of the User's child terminals and login state ("1" after a login, "0" logged out),
	 * taken again on every onResume and read by the grid click handler.
	 */
	private List<Terminal> ters;
	private String loginstate;
	
	private RelativeLayout childCardLayout,maincard_layout,transactionLayout;
	private LinearLayout left_layout, right_layout;
	private ScrollView scrollView;
	private Button feeling;
	private TextView id_current_child_card_num,//孩子卡界面，当前页面手机卡号
						id_current_main_card_num;//主卡区域显示的手机卡号
	protected void onCreate(Bundle savedInstanceState) {
		// On the first launch the welcome pager is started and the flag saved, so it shows only
		// once; finish() does not stop the rest of this method, so the remaining setup still runs.
		if(!spt.getBooleanPreference("IS_FIRST_SHOW_WELCOME")){
			Intent intent = new Intent(this.getApplicationContext(),ViewpagerActivity.class);
			intent.putExtra("from_activity", "welcome_activity");
			spt.saveBooleanPreference("IS_FIRST_SHOW_WELCOME", true);
            startActivity(intent);
            finish();
		}
		
		// The restored User is installed as the singleton before super.onCreate, so everything
		// after this point, onResume included, sees the saved login and child data.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(saveKey)) {
			user = (User) savedInstanceState.getSerializable(saveKey);
			User.setInstance(user);
		}

		super.onCreate(savedInstanceState);
		// scrollView is assigned in initData, so this call needs super.onCreate to have run it; it
		// keeps the page starting at the top.
		scrollView.smoothScrollTo(0, 0);
	}
	
	
	@Override
	public void initLayout() {
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_family_love);
	}

	@Override
	public void initLinstener() {
		left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Logged-out users go to LoginActivity, anyone else to the personal centre.
				if (user.getLoginState().equals("0")) {
					it.setClass(getApplicationContext(), LoginActivity.class);
				} else {
					it.setClass(getApplicationContext(),
							PersonalCenterActivity.class);
				}
				startActivity(it);
			}
		});

		right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
			}
		});
		
		
		feeling.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The experience flag makes onResume show the demo account label and always
					// refetch the menu, and the demo number from resources becomes the main number
					// before logging in.
					spt.saveBooleanPreference("isexperience", true);
					user.setFmobile(getApplicationContext().getResources().getString(R.string.qqtFmobile));
			        // A negative login result is an error code, and anything else is handled as a
			        // successful login.
			        handleLogin.sendEmptyMessage(mLog.log(FamilyLoveActivity.this));
				}
			}
		);
	
		
		maincard_layout.setOnClickListener(new MainCardClickListener());
	}
	@Override
	public void initData() {
		transactionLayout= (RelativeLayout)findViewById(R.id.transaction_layout);
		childCardLayout= (RelativeLayout)findViewById(R.id.child_card_layout);
		scrollView = (Scroll4Gridview)findViewById(R.id.scroll4Gridview);
		left_layout = (LinearLayout)findViewById(R.id.left_layout);
		right_layout = (LinearLayout)findViewById(R.id.right_layout);
		PublicMethod.initHeadData(R.string.personalCenter,R.string.home_title,R.string.setting, this);
		
		maincard_layout= (RelativeLayout)findViewById(R.id.main_card_layout);
		id_current_main_card_num= (TextView)findViewById(R.id.id_current_main_card_num);
		gridView = (DragGrid)findViewById(R.id.gridview);
		feeling = (Button)findViewById(R.id.feeling);
		// notFirstUse stays false until the overlay's positive button is pressed, so the overlay
		// comes back on each start until then; isFinishing skips it when onCreate has already sent
		// the user to the welcome pager.
		boolean notFirstUse = spt.getBooleanPreference("notFirstUse");
		dbManager = DBManager.getInstance(getApplicationContext());
		//初次安装，弹出蒙版（先去欢迎页时不弹，回到首页再弹）
		if(!notFirstUse && !isFinishing()){
			shadeDialog = new CustomDialog_familylove(FamilyLoveActivity.this,R.layout.familylove_shade_2);
			shadeDialog.show();
			shadeDialog.setOnPositiveListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shadeDialog.cancel();
						spt.saveBooleanPreference("notFirstUse", true);
					}
			});
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Configure.init(this);
		ters = user.getTers();
		loginstate = user.getLoginState();
		
		
		// Main card text is the demo label in experience mode, the main number when logged in, and
		// a login prompt when logged out; any other state leaves the text as it was.
		if(loginstate.equals("1")){
			if(spt.getBooleanPreference("isexperience")){
				id_current_main_card_num.setText(R.string.theFellingAccount) ;
			}else{
				id_current_main_card_num.setText(user.getFmobile()) ;
			}
			
		}
		if(loginstate.equals("0")){
			id_current_main_card_num.setText("请登录") ;
		}
		
		// Without child cards the transaction panel replaces the child card and the grid lists
		// every menu id, e.g. a Configure.text of length 6 gives "0".."5".
		if (ters == null || ters.size() == 0) {
			childCardLayout.setVisibility(View.GONE);
			List<String> ls= new ArrayList<String>();
			transactionLayout.setVisibility(View.VISIBLE);
			for(int i=0;i<Configure.text.length;i++){
				ls.add(""+i);
			}
			initGridData(ls);
		}else{
			childCardLayout.setVisibility(View.VISIBLE);
			transactionLayout.setVisibility(View.GONE);
			childCardLayout.setOnClickListener(new ChildCardClickListener());
			 id_current_child_card_num= (TextView)findViewById(R.id.id_current_child_card_num);
			if(spt.getBooleanPreference("isexperience")){
				String fellingAccount =getResources().getString(R.string.theFellingAccount)+"(正常)";
				id_current_child_card_num.setText(fellingAccount) ;
			}else{
				 // The child card shows the selected terminal's number followed by its state in
				 // parentheses.
				 id_current_child_card_num.setText(ters.get(user.getSelectedChildIndex()).getFtmobile()+"("+ters.get(user.getSelectedChildIndex()).getTerminalState()+")");
			}
			hp.setPhoneNum(ters.get(user.getSelectedChildIndex()).getFtmobile());

			// A changed child or experience mode downloads the menu; otherwise the open menu list
			// saved for this main/child number pair is read from the database with no network
			// call.
			if (user.selectedChildChange || spt.getBooleanPreference("isexperience")) {
				// 发生切换,重新下载配置			
                new MenuListTask().execute(ters.get(user.getSelectedChildIndex()).getFtmobile());
			} else {
				 Userentity userentity = new Userentity(user.fmobile, user.ters.get(user.selectedChildIndex).getFtmobile());
				 dbManager.query(userentity);
				 initGridData(  publicMethod.String2List(userentity.getOpenMenuList()));
			}
		}
	}


	private void initGridData(final List<String> l ) {
		
		MyGridViewAdapter adapter = new MyGridViewAdapter(this,l,Configure.image,Configure.text,gridView);
		
		// A W86 terminal outside experience mode swaps to the watch menu. l is cleared and
		// refilled in place with "0".."watchText.length-1", so a list passed in by a caller is
		// overwritten too.
		if(ters !=null && ters.size()!=0 && !spt.getBooleanPreference("isexperience") && "W86".equals(user.getTers().get(user.getSelectedChildIndex()).getFversion())){
			l.clear();
			for(int i=0;i<Configure.watchText.length;i++){
				l.add(i+"");
			}
			 adapter = new MyGridViewAdapter(this,l,Configure.watchImage,Configure.watchText,gridView);
		}
		gridView.setAdapter(adapter);
		// Three items per row, so 7 items give ceil(7 / 3.0) = 3 rows.
		resetgridViewHeight(gridView,(int)Math.ceil(l.size() / 3.0));
		gridView.setParentView( (Scroll4Gridview)findViewById(R.id.scroll4Gridview));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					String loginState =user.getLoginState();
					// Logged out or without a child card, every item only shows a reminder; the
					// logged-out message wins when both hold.
					if (ters==null ||ters.size() == 0 ||loginState.equals("0")) {
						final CustomDialog_1 customDialog = new CustomDialog_1(
								FamilyLoveActivity.this);
						customDialog.setTitle(R.string.friendlyReminder);
						if(loginState.equals("0")){
							customDialog.setMessage(getResources().getString(
									R.string.unlogin_tip));
						}else if(ters==null ||ters.size() == 0){
							customDialog.setMessage(getResources().getString(
									R.string.untransact_tip));
						}
					
						customDialog.show();
						customDialog
						.setOnPositiveListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.cancel();
							}
						});
					} else {
						
						// Each list entry is a menu id string, so the tapped position maps through
						// l to an index into Configure.redirectActivity; a null target shows a tip
						// instead of navigating.
						if(Configure.redirectActivity[Integer.parseInt(l.get(position))] ==null){
							CustomDialog_1.tipWindow(FamilyLoveActivity.this);
						}else{
							Intent intent = new Intent();
							
							if(ters !=null && ters.size()!=0 && !spt.getBooleanPreference("isexperience") && "W86".equals(user.getTers().get(user.getSelectedChildIndex()).getFversion())){
								// In watch mode every item opens the first watch activity and
								// passes which function through the static Configure.FUCTIN_ID,
								// normally the position.
								intent.setClass(FamilyLoveActivity.this,(Class<?>) Configure.redirectActivity_watch[0]);
								
								if(position==1){
									Configure.FUCTIN_ID = 999;//手表模式下第二项使用单独的功能编号
								}else{
									Configure.FUCTIN_ID =position;
								}
								
								 startActivity(intent);
							}else{
								intent.setClass(FamilyLoveActivity.this,(Class<?>) Configure.redirectActivity[Integer.parseInt(l.get(position))]);
								 startActivity(intent);
							}
							
						}
						
					}

		
			}
		});
		adapter.notifyDataSetChanged();
		
	}
	//重置gridview高度
			private void resetgridViewHeight(GridView gv,int rownum){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)gv.getLayoutParams();
				// Height is gridItemHeight times the row count plus 4, written straight into the
				// grid's existing layout params; 3 rows give 3 * gridItemHeight + 4.
				lp.height = (int) (Configure.gridItemHeight * rownum)+ 4;
			}
	class MenuListTask extends AsyncTask<String, Integer, Integer> {

		protected void onPreExecute() {
			// Experience mode downloads without a progress dialog.
			if(!spt.getBooleanPreference("isexperience")){
				pd = PublicMethod.getProgressDialog(FamilyLoveActivity.this);
			}
			super.onPreExecute();
		}

		protected Integer doInBackground(String... params) {
			// Runs off the UI thread; a negative result is an error code, as onPostExecute reads
			// it.
			return InitData.fetchMenuList(FamilyLoveActivity.this);

		}

		protected void onPostExecute(Integer result) {
			
			if (pd != null) {
				pd.dismiss();
			}
			// On error selectedChildChange stays set, so the next onResume tries the download
			// again.
			if (result < 0) {
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(result), Toast.LENGTH_SHORT).show();
			} else {				
				 List<String> toList = user.ters.get(user.selectedChildIndex)
						.getMenuList();
				 Userentity userentity = new Userentity(user.fmobile, user.ters.get(user.selectedChildIndex).getFtmobile());
				 dbManager.query(userentity);
				 String openMenuList = userentity.openMenuList;
				 String closeMenuList = userentity.closeMenuList;
				 // Nothing stored yet for this card pair, so the server list becomes the open list
				 // and is inserted as a new row.
				 if( openMenuList ==null && closeMenuList == null ){
					 userentity.setOpenMenuList(toList.toString());
					 dbManager.add(userentity);
					 initGridData(toList);
				 }else{
					 // Open and closed lists together give every menu the user had; if datachange
					 // reports they differ from the server list, the stored split is reset to
					 // all-open, otherwise the user's saved open list is shown.
					 List<String> openMenuArray = publicMethod.String2List(openMenuList);
					 List<String> closeMenuArray = publicMethod.String2List(closeMenuList);
					 List<String> tem = new ArrayList<String>();
					 tem.addAll(openMenuArray);
					 tem.addAll(closeMenuArray);
					 boolean ischange = publicMethod.datachange(tem,toList);
					 if(ischange){
						 userentity.setOpenMenuList(toList.toString());
						 userentity.setCloseMenuList(null);
						 dbManager.update(userentity);
						 initGridData(toList);
					 }else{
						 initGridData(openMenuArray);
					 }
				 }
				
				// Cleared only after a successful download, so later resumes read the database
				// instead.
				user.selectedChildChange = false;
			}
		

		}
	}

	
	/**
	 * 解析登录返回的孩子卡列表并保存到用户信息
	 */
	private void FetchChildData() {
		user.setLoginState("1");
		List<Terminal> ters = new ArrayList<Terminal>();		

		// Records are split on "!" and fields on "|", which needs the [|] class because a bare |
		// is regex alternation; each record must have at least four fields.
		String[] childLst = mLog.getList().split("!");
        // Walking backwards stores terminals in reverse order: "A|2|x|a!B|1|y|b" gives [B, A],
        // with A marked Android since its second field is "2".
        for (int k = childLst.length - 1; k >= 0; k--) {
            String[] ccArr = childLst[k].split("[|]");
            Terminal  terminal = new Terminal();
            terminal.setFtmobile(ccArr[0]);           
            terminal.setIsandroid("2".equals(ccArr[1]));
            terminal.setType(ccArr[2]);
            terminal.setNickname(ccArr[3]);                                 
            ters.add(terminal);
        }		
		user.setTers(ters);
	}

	 private Login mLog = new Login();
	/**
	 * Same handling as handleLogin, but closes the PopupWindowTool tip first.
	 */
	private Handler hanleLogin = new Handler(){

		public void handleMessage(Message msg) {
			  pwt.closePwTip();
	            if (msg.what < 0) {                
	                Toast.makeText(getApplicationContext(), ErrorCode.toString(msg.what), Toast.LENGTH_LONG).show();                
	            } else {
	            	 FetchChildData();                 
	                 Toast.makeText(getApplicationContext(), R.string.loginSuccess, Toast.LENGTH_LONG).show();
	                 startApp();
	            }	
		};

		
	};

	private Handler handleLogin = new Handler() {

		public void handleMessage(Message msg) {

			// The what code comes from Login.log; on success the child list is rebuilt and
			// startApp reopens this screen.
			if (msg.what < 0) {
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(msg.what), Toast.LENGTH_LONG)
						.show();
			} else {
				 FetchChildData();
               Toast.makeText(getApplicationContext(),
						R.string.loginSuccess, Toast.LENGTH_LONG)
						.show();
               startApp();
			}
			
		}
	};
	private void startApp(){
		// Starting a fresh FamilyLoveActivity and finishing this one runs onCreate and onResume
		// again with the new login data.
		Intent intent = new Intent();
        intent.setClass(FamilyLoveActivity.this,
        		FamilyLoveActivity.class);
		startActivity(intent);
       finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore the singleton when the activity is recreated.
		outState.putSerializable(saveKey, user);
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog, and the key is still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			CustomDialog.exitApp(this);
		}
		return super.onKeyDown(keyCode, event);
	}


	
	/**
	 * 主卡区域点击事件
	 */
	class  MainCardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			if (user.getLoginState().equals("0")) {
				// Both targets get from=familyLove, whichever login state applies.
				it.putExtra("from", "familyLove");
				it.setClass(FamilyLoveActivity.this, LoginActivity.class);
			} else {
				it.putExtra("from", "familyLove");
				it.setClass(FamilyLoveActivity.this, PersonalCenterActivity.class);
			}
			startActivity(it);
		}
		
	}
	/**
	 * 子卡区域点击事件
	 */
	class  ChildCardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(FamilyLoveActivity.this, ChangeChirdCardActivity.class);
			startActivity(it);
			// This screen is finished rather than kept on the back stack.
			finish();
	
		}
		
	}
}
