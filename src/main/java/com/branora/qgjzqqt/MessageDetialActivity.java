/*
 * Lists the message history for the phone number passed in the intent extra "phone", which also
 * becomes the header title. initData takes that number's rows from MessageRecord's per-phone
 * grouping and reverses their order. A SimpleAdapter binds phone, time and content, and its
 * getView adjusts the phone label by message type.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.MessageRecord;
import com.branora.qgjzqqt.bean.Terminal;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.HttpUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 消息详情
 *
 */
public class MessageDetialActivity extends CommonActivity{
	
	private ListView listView;
	private List<Map<String, String>> datas;
	private SimpleAdapter simpleAdapter;
	private HttpUtil hp = HttpUtil.getInstance();
	private MyLinearLayout left_laLayout;
	private User user = User.getInstance();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_message_detial);
		super.initLayout();
	}

	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		super.initLinstener();
	}

	@Override
	public void initData() {
		left_laLayout=(MyLinearLayout) findViewById(R.id.left_layout);
		String phone = getIntent().getStringExtra("phone");
		PublicMethod.getInstance().initHeadData(R.string.back, phone, -1, this);  
		listView = (ListView) findViewById(R.id.listview);
		MessageRecord messageRecord  = new MessageRecord();
		MessageRecord.MessageRecordData mData = messageRecord.getData();
		// Each row is a map with phone, time, context and type keys. Collections.reverse flips the
		// order of this list object itself rather than a copy.
		datas = mData.getDataSortByPhone().get(phone);
		Collections.reverse(datas);
		simpleAdapter = new SimpleAdapter(this, datas, R.layout.item4message_detail,
				new String[]{"phone","time","context"},
				new int[]{R.id.phone,R.id.time,R.id.context}){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Map<String, String> dataMap = datas.get(position);
				TextView phoneTv =(TextView) v.findViewById(R.id.phone);
				TextView timeTv=(TextView) v.findViewById(R.id.time);
				TextView contextTv=(TextView) v.findViewById(R.id.context);
				// For "已发" rows, the label becomes the nickname of a terminal whose number equals
				// HttpUtil's phone number. The loop does not stop, so the last match wins, and
				// with no match the bound phone value stays.
				if("已发".equals(dataMap.get("type"))){
					for (Terminal term : user.getTers()) {
						if(hp.getPhoneNum().equals(term.getFtmobile())){
							phoneTv.setText(term.getNickname());
						}
					}
				}else if(!"未发".equals(dataMap.get("type"))){
					phoneTv.setText(dataMap.get("phone"));
				}
				// super.getView has already bound these keys, so setting them again shows the same
				// text.
				timeTv.setText(dataMap.get("time"));
				contextTv.setText(dataMap.get("context"));
				return v;
			}
			
		};
		listView.setAdapter(simpleAdapter);
	}
}
