package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * Shows the profile held in the User singleton. Each row opens EditTextActivity, and the edited
 * value comes back keyed by result code.
 */
public class UserInfoActivity extends CommonActivity{
	
	private MyLinearLayout left_laLayout;
	//控件
	private TextView my_number,my_bdtime,my_name, my_telphone,my_email,my_job,my_address,my_desc;
	private RelativeLayout relative_name,relative_phone,relative_email,
	relative_job,relative_address,relative_desc;
	private User user = User.getInstance();
	private SharePreferencesTool spt = new SharePreferencesTool(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		this.left_laLayout = (MyLinearLayout)findViewById(R.id.left_layout);
		this.my_number = (TextView)findViewById(R.id.my_number);
		this.my_bdtime = (TextView)findViewById(R.id.my_bdtime);
		this.my_name = (TextView)findViewById(R.id.my_name);
		this.my_telphone = (TextView)findViewById(R.id.my_telphone);
		this.my_email = (TextView)findViewById(R.id.my_email);
		this.my_job = (TextView)findViewById(R.id.my_job);
		this.my_address = (TextView)findViewById(R.id.my_address);
		this.my_desc = (TextView)findViewById(R.id.my_desc);
		this.relative_name = (RelativeLayout)findViewById(R.id.relative_name);
		this.relative_phone = (RelativeLayout)findViewById(R.id.relative_phone);
		this.relative_email = (RelativeLayout)findViewById(R.id.relative_email);
		this.relative_job = (RelativeLayout)findViewById(R.id.relative_job);
		this.relative_address = (RelativeLayout)findViewById(R.id.relative_address);
		this.relative_desc = (RelativeLayout)findViewById(R.id.relative_desc);
		super.initLayout();
	}

	@Override
	public void initData() {
		// This runs before the fields are read so the User singleton is filled first. Its return
		// code is not checked.
		InitData.fetchData(7, this);
		my_number.setText(user.getFmobile());
		my_bdtime.setText(user.getBdtime());
		my_name.setText(user.getFname());
		my_telphone.setText(user.getTelphone());
		if(user.getEmail()!=null){
		my_email.setText(user.getEmail().replace("#","@"));
		}
		my_job.setText(user.getJob());
		my_address.setText(user.getAddress());
		my_desc.setText(user.getDesc());
		PublicMethod.initHeadData(R.string.back, R.string.my_info,-1, this);
		super.initData();
	}

	@Override
	public void initLinstener() {
		this.left_laLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UserInfoActivity.this.finish();
				
			}
			
		});
		// One Intent serves every row. Each click sets all three extras again, so no value from an
		// earlier row remains.
		final Intent intent = new Intent(getApplicationContext(),EditTextActivity.class);
		this.relative_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_name");
				intent.putExtra("headStr", R.string.my_name);
				intent.putExtra("context", my_name.getText().toString());
				// flag identifies the row. In onActivityResult, result codes 2 to 7 map to name,
				// phone, email, job, address and desc.
				startActivityForResult(intent, 1);
				
			}
			
		});
		this.relative_phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_telphone");
				intent.putExtra("headStr", R.string.my_telphone);
				intent.putExtra("context",  my_telphone.getText().toString());
				startActivityForResult(intent, 1);
			}
			
		});
		this.relative_email.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_email");
				intent.putExtra("headStr", R.string.my_email);
				intent.putExtra("context", my_email.getText().toString());
				startActivityForResult(intent, 1);

				
			}
			
		});
		this.relative_job.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_job");
				intent.putExtra("headStr", R.string.my_job);
				intent.putExtra("context", my_job.getText().toString());
				startActivityForResult(intent, 1);
				
			}
			
		});
		this.relative_address.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_address");
				intent.putExtra("headStr", R.string.my_address);
				intent.putExtra("context", my_address.getText().toString());
				startActivityForResult(intent, 1);
				
			}
			
		});
		this.relative_desc.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				intent.putExtra("flag", "my_desc");
				intent.putExtra("headStr", R.string.my_desc);
				intent.putExtra("context", my_desc.getText().toString());
				startActivityForResult(intent, 1);
				
			}
			
		});
		super.initLinstener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1){
			// Null data, as when the editor closes without setting a result, skips both the update
			// and the sync.
			if(data!=null){
			if(resultCode==2){
				String fname = data.getStringExtra("result");
				my_name.setText(fname);
				user.setFname(fname);
			}else if(resultCode==3){
				String phone = data.getStringExtra("result");
				my_telphone.setText(phone);
				user.setTelphone(phone);
			}else if(resultCode==4){
				String email = data.getStringExtra("result");
				my_email.setText(email);
				// '@' is turned back into '#' before storing, the reverse of the display
				// conversion in initData.
				user.setEmail(email.replace("@","#"));
			}else if(resultCode==5){
				String job = data.getStringExtra("result");
				my_job.setText(job);
				user.setJob(job);	
			}else if(resultCode==6){
				String adress = data.getStringExtra("result");
				my_address.setText(adress);
				user.setAddress(adress);
			}else if(resultCode==7){
				String desc = data.getStringExtra("result");
				my_desc.setText(desc);
				user.setDesc(desc);
			}
			// In experience mode, edits stay only in the local User object and are not synced. Any
			// result with data triggers sync, even an unknown result code.
			boolean isExperience = spt.getBooleanPreference("isexperience");
			if(!isExperience){
			user.sync();}
		}
	}
}
}
