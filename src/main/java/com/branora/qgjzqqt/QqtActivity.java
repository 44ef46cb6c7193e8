/*
 * Shows a service brochure screen whose header back area finishes the activity, and whose order
 * button qqt_dg is given a null click listener.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;

public class QqtActivity extends CommonActivity {
	private MyLinearLayout left_laLayout;
	private Button qqt_dg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qqt);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void initLayout() {
		super.initLayout();
		left_laLayout = (MyLinearLayout)findViewById(R.id.left_layout);
		qqt_dg = (Button) findViewById(R.id.qqt_dg);
	}
	@Override
	public void initData() {
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.serviceBrochure, -1, this);
		
	}
	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls finish directly, where the other screens call onBackPressed.
				finish();
			}
		});
		
		qqt_dg.setOnClickListener(null);
	}
}
