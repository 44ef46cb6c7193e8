/*
 * Extends the simple expandable-list adapter to restyle each group row by its expanded state. The
 * row background and an optional indicator image switch between open and closed drawables, while
 * child rows are left to the base class; the listView argument is accepted but not kept.
 */
package com.branora.qgjzqqt.tools;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import com.branora.hbjzqqt.R;

/**
 * 可展开列表适配器：组项按展开/收起显示各自的背景和图标（列表已去掉默认指示器）
 */
public class MyExAdapter extends SimpleExpandableListAdapter {
	public MyExAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo,
			ExpandableListView listView) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The base view may be a recycled convertView, so both states are set on every call;
		// otherwise a reused row would keep another group's look.
		View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		groupView.setBackgroundResource(isExpanded ? R.drawable.expandlv_group_open_bg : R.drawable.expandlv_group_close_bg);
		// 组布局带R.id.groupImage时显示展开/收起图标
		ImageView iv = (ImageView) groupView.findViewById(R.id.groupImage);
		if (iv != null) {
			iv.setImageResource(isExpanded ? R.drawable.icon_open : R.drawable.icon_close);
		}
		return groupView;
	}
}
