/*
 * Shows browsing records as an expandable list, with one group per time key and one child per URL.
 * An AsyncTask loads ten records at a time through InitData.onlineRecordData. Scrolling to the
 * bottom moves the lastBegin/lastEnd window forward and starts the next load. needLoad stops a
 * second load from starting before the first ends, and isLastData stops paging. Tapping a URL
 * opens it with an ACTION_VIEW intent.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.NetworkRecord;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnLineActivity extends CommonActivity implements AbsListView.OnScrollListener{
    private ExpandableListView expandlv;
    private SimpleExpandableListAdapter adapter;
    

    private NetworkRecord networkRecord;
    
    /**
     * The adapter keeps these two list objects, so onPostExecute clears and refills them instead
     * of assigning new lists; childData.get(g) must line up with groupData.get(g).
     */
    private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>(); 
    private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

    private ProgressDialog pd;

	 private View footerView;
	 
	 /**
	  * Range requested by the next load: 1..10 at first, then 11..20 for the second page.
	  */
	 private int lastBegin, lastEnd;

	 private int lastDataSize = 0;
 
	/**
	 * False while a load is running and before the first one ends; onPostExecute sets it back to
	 * true on success and on failure.
	 */
	private boolean needLoad = false;
	private boolean isLastData = false;
	private boolean isOnpause = false;
	 
    protected void onCreate(Bundle savedInstanceState) {
    	InitData.experienceFlag = true;
        super.onCreate(savedInstanceState);
    }

    public void initLayout() {
    	// The no-title request has to come before setContentView, since Android rejects window
    	// features requested after content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online);
        expandlv = (ExpandableListView) findViewById(R.id.expandableListView);
    }

    public void initLinstener() {
    	
		expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
					int childPosition, long id) {
				
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_VIEW); 
				intent.addCategory(Intent.CATEGORY_BROWSABLE);    
				String uri = childData.get(groupPosition).get(childPosition).get("URL");  
				intent.setData(Uri.parse(uri));
				try {
					startActivity(intent);
				} catch (Exception e) {
					intent.setData(Uri.parse("http://"+uri));
					startActivity(intent);
				}
				return false;
			}
		});
		super.initLinstener();
	}

	
    public void initData() {
    	
    	pd = PublicMethod.getProgressDialog(this);
        networkRecord = new NetworkRecord();
        networkRecord.clearData();
        //加载数据
        adapter = new SimpleExpandableListAdapter(
                this,
                groupData,
                R.layout.expand_online_parent,
                R.layout.expand_online_parent,
                new String[]{"time"},
                new int[]{R.id.time},
                childData,
                R.layout.expand_online_child,
                new String[]{"URL"},
                new int[]{R.id.URL}
                ) {
        	
        	@Override
        	public View getGroupView(int groupPosition, boolean isExpanded,
        			View convertView, ViewGroup parent) {
        		
        		View groupView = super.getGroupView(groupPosition, isExpanded,
        				convertView, parent);
                ImageView iv = (ImageView) groupView.findViewById(R.id.groupImage);
                 if(isExpanded){
                	 groupView.setBackgroundResource(R.drawable.expandlv_group_open_bg);
                	 groupView.setPadding(8, 0, 8, 0);
                	 iv.setImageResource(R.drawable.icon_open);
				} else {
					groupView.setBackgroundResource(R.drawable.expandlv_group_close_bg);
					groupView.setPadding(8, 0, 8, 0);  
					iv.setImageResource(R.drawable.icon_close);
				}
        		return groupView;
        	}
        	
        	
        };

        expandlv.setOnScrollListener(this);
        // Added before setAdapter, which older Android versions require for footers. It keeps
        // getFooterViewsCount at 1 when idle, which onScroll tests before adding the active
        // footer.
        expandlv.addFooterView(LayoutInflater.from(this).inflate(R.layout.listview_page_load_tem, null)); //设置默认的footerView，并赋予一个不活动的效果
        expandlv.setGroupIndicator(null); //去掉了自带的箭头指示器
        expandlv.setAdapter(adapter);
        
        // Added only while a later page loads, and removed after each result.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_page_load, null); //正式的FooterView
        lastBegin = 1;
        lastEnd = 10;
        new MyAsyncTask().execute("");
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Loads only when the last visible row is the list's last one, footers included, and no
		// load is pending, the end is not reached and the list is longer than the screen. With 12
		// rows and rows 4 to 11 visible, 4 + 8 = 12 starts a load.
		if(firstVisibleItem + visibleItemCount == view.getCount()
				&& needLoad && !isLastData && visibleItemCount<totalItemCount) {
			
			needLoad = false;
			//添加一个状态为active的View
			if(expandlv.getFooterViewsCount() == 1 ) {
				expandlv.addFooterView(footerView);
			}
			lastBegin += 10;
			lastEnd += 10;
			new MyAsyncTask().execute("");
			
		} else if(firstVisibleItem + visibleItemCount != view.getCount()) {
			// Scrolling away from the bottom clears isLastData, so returning to the bottom asks
			// for the next window again.
			isLastData = false;
		}
	}
	
	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			return InitData.onlineRecordData(OnLineActivity.this, lastBegin, lastEnd);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(result >= 0) {
				// Rebuilds everything from networkRecord's whole map in its iteration order,
				// counting URLs across all groups for the end test below.
				groupData.clear();
				childData.clear();
				
				LinkedHashMap<String, List<String>> networkRecordData = networkRecord.getData();
				Set<String> set = networkRecordData.keySet();
				Iterator<String> it = set.iterator();
				int urlCount = 0;
				while(it.hasNext()) {
					String key = it.next();
					Map<String, String> groupMap = new HashMap<String, String>();
					groupMap.put("time", key);
					groupData.add(groupMap);
					
					ArrayList<Map<String, String>> childLs = new ArrayList<Map<String, String>>();
					for(String url : networkRecordData.get(key)) {
						Map<String, String> childMap = new HashMap<String, String>();
						childMap.put("URL", url);
						childLs.add(childMap);
						urlCount++;
					}
					childData.add(childLs);
				}
				adapter.notifyDataSetChanged();
				expandlv.removeFooterView(footerView); //移除尾部
				
				// The end is assumed when the URL count is unchanged and nonzero. It counts URLs,
				// not time keys, which a next page may all share with the records shown.
				if(lastDataSize == urlCount && lastDataSize != 0) {
					isLastData = true;
				} else {
					lastDataSize = urlCount;
				}
				
				if(isLastData) {
					Toast.makeText(getApplicationContext(), R.string.nomoreData, Toast.LENGTH_SHORT).show(); 
				}
				needLoad = true;
				
			} else {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				if(result == -690) {
					finish();
				}
				// 窗口退回，下次滑到底重新请求这十条
				lastBegin -= 10;
				lastEnd -= 10;
				needLoad = true;
			}
			pd.dismiss();
		}
	}
	
    protected void onPause() {
    	isOnpause = true;
    	super.onPause();
    }
    
	protected void onStart() {
		// Set here as well as in onCreate, so it is true each time the activity starts, including
		// a return after it was stopped.
		InitData.experienceFlag = true;
		super.onStart();
	}
	
	
}
