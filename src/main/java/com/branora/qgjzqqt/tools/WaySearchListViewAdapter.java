/*
 * ListView adapter that shows each TimeBucketBean's time_bucket text in a row inflated from the
 * given layout. Rows are reused through a ViewCache stored in the view's tag, so the TextView is
 * looked up only when a row is first inflated. Item ids are simply positions.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.hbjzqqt.R;

import java.util.List;

public class WaySearchListViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<TimeBucketBean> tbbs;
	private int resource;

	public WaySearchListViewAdapter(List<TimeBucketBean> tbbs,int resource,Context context){
		this.tbbs=tbbs;
		this.resource=resource;
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return tbbs.size();
	}

	@Override
	public Object getItem(int position) {
		return tbbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView time_bucket=null;
		 if(convertView==null){
			 // Inflates without a parent, so the row's root layout parameters are not applied.
			 convertView=inflater.inflate(resource, null);
			 // The row layout must contain R.id.item_time_bucket.
			 time_bucket=(TextView)convertView.findViewById(R.id.item_time_bucket);
			 ViewCache vc=new ViewCache();
			 vc.tv=time_bucket;
			 convertView.setTag(vc);
		 }else{
			 // A reused view always carries the ViewCache set when it was inflated.
			 ViewCache vc=(ViewCache)convertView.getTag();
			 time_bucket=vc.tv;
		 }
		 TimeBucketBean dataBean=tbbs.get(position);
		 time_bucket.setText(dataBean.getTime_bucket());
		 return convertView;
	}
	
	private final class ViewCache{
		public TextView tv;
	}
}
