/*
 * Shows five fixed common questions in an expandable list, each opening onto one answer.
 * initGroupData and initChildData fill two lists in step, so index i in groupData and in
 * childsData describe the same question. initData hands both lists to a MyExAdapter set on the
 * list, and initLinstener closes the screen from the header's back button.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyExAdapter;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 常见问题
 * </p>
 * <p>
 * Description: 展示一些常见问题与问题解答
 * </p>
 */
public class QuestionActivity extends CommonActivity{

	private MyLinearLayout left_laLayout; // 返回按钮
	private MyExAdapter adapter; // 自定义的展开列表器
	private ExpandableListView expandlv; // 可展开的列表控件

	/**
	 * Group i here pairs with child list i in childsData, so both lists must keep the same length
	 * and order.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, Object>>> childsData = new ArrayList<List<Map<String, Object>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		super.initLayout();
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.question_response, -1, this);

		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		expandlv = (ExpandableListView) findViewById(R.id.expandableListView);
	}

	@Override
	public void initData() {
		initGroupData();
		initChildData();
		// Passing null removes the default expand arrow from every group row.
		expandlv.setGroupIndicator(null);
		// Group maps are bound by key "group" to R.id.textGroup, and child maps by key "text" to
		// R.id.text.
		adapter = new MyExAdapter(getApplicationContext(), groupData,
				R.drawable.expandablelistview_groups_question, new String[] { "group" },
				new int[] { R.id.textGroup }, childsData, R.drawable.expandablelistview_child_question,
				new String[] { "text" }, new int[] { R.id.text }, expandlv){
			
			@Override
			 public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {	// 设置子项创建逻辑
				View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				// Each child row, recycled convertView included, gets the logo set again.
				ImageView img = (ImageView)v.findViewById(R.id.image);
				img.setImageResource(R.drawable.logo);
				return v;
			}
		};
		expandlv.setAdapter(adapter);
	}

	/**
	 * 初始化问题列表的描述
	 */
	private void initGroupData() {
		// The count is fixed at 5, so R.array.questions needs at least five entries or the index
		// throws.
		for (int i = 0; i < 5; i++) {
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("group", getResources().getStringArray(R.array.questions)[i]);
			groupData.add(hs);
		}
	}

	/**
	 * 初始化问题列表的回复
	 */
	private void initChildData() {
		// Uses the same index as the questions, so answer i belongs to question i, and each group
		// gets exactly one child.
		for (int i = 0; i < 5; i++) {
			List<Map<String, Object>> childItemdata = new ArrayList<Map<String, Object>>();
			HashMap<String, Object> hs = new HashMap<String, Object>();
			hs.put("text", getResources().getStringArray(R.array.responses)[i]);
			childItemdata.add(hs);
			childsData.add(childItemdata);
		}
	}

	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionActivity.this.finish(); // 点击返回按钮时关闭当前界面
			}
		});
	}
 
}
