/*
 * Lists driving records grouped by date in an expandable list and loads them in pages of ten as
 * the user scrolls. Each fetch or delete leaves its data in routeSetting, and refreshData then
 * rebuilds groupData and childsData from that whole map. A page is treated as the last one when
 * the total number of periods did not grow since the previous refresh. The needLoad and isLastData
 * flags stop onScroll from starting overlapping or pointless requests. Tapping a period opens a
 * map view for it, and a long press on a period offers to delete it.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.bean.RouteSetting;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyExAdapter;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行车记录
 *
 */
public class RouteActivity extends CommonActivity implements OnScrollListener{

	private ExpandableListView expandlv;
	private MyLinearLayout left_laLayout;
	private MyLinearLayout right_laLayout;
	private ProgressDialog pd;
	/**
	 * Loading indicator, attached only while a further page is being fetched and removed in
	 * refreshData.
	 */
	private View footerView;    //页脚
	private View headView;    //页眉
	/**
	 * The request window is 1-based and inclusive, starting at 1..10 and moving by 10 per page.
	 */
	private int lastBegin;  //本次请求的起始位置
	private int lastEnd;    //本次请求的结束位置
	private MyExAdapter adapter;
	
	//用来控制页面
	private List<Map<String,String>> groupData = new ArrayList<Map<String,String>>();
	private List<List<Map<String,String>>> childsData = new ArrayList<List<Map<String,String>>>();
	private RouteSetting routeSetting = new RouteSetting();
	
	/**
	 * Keyed by date in insertion order, which is also the group order shown in the list.
	 */
	LinkedHashMap<String, List<Peroid>> routeSettingListData = null;  //行车数据记录（整理过），用于填充到页面
	/**
	 * Total number of periods after the last refresh. Comparing it with the new total tells
	 * whether a page added anything.
	 */
	private int lastDataSize = 0;  //上次加载后的记录总数，用以判断是否还有更多数据
	/**
	 * Stays false until the first refresh finishes, so scrolling cannot trigger a second request
	 * while one is running.
	 */
	private boolean needLoad = false;
	private boolean isLastData = false;
	/**
	 * Makes sure groups are expanded automatically only on the first successful fill.
	 */
	private boolean isFirstBuild = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		// Must come before setContentView for the title to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route);
		left_laLayout = (MyLinearLayout)findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout)findViewById(R.id.right_layout);
		expandlv = (ExpandableListView) findViewById(R.id.expandableListView);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_page_load, null);
	}
	
	@Override
	public void initData(){
		pd = PublicMethod.getProgressDialog(this);
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.way_search,R.string.add,this);
		adapter = new MyExAdapter(
				getApplicationContext(),groupData,R.drawable.expandablelistview_groups,new String[] { "group" },new int[] { R.id.textGroup },childsData,R.drawable.expandablelistview_child,new String[] { "child" },new int[] { R.id.textChild },expandlv) {
		};
		
		headView = LayoutInflater.from(this).inflate(R.layout.listview_page_head, null);
		
		expandlv.setOnScrollListener(this);
		// A permanent placeholder footer. onScroll treats a footer count of 1 as "no loading
		// footer attached".
		expandlv.addFooterView(LayoutInflater.from(this).inflate(R.layout.listview_page_load_tem, null));
		expandlv.addHeaderView(headView);
		expandlv.setAdapter(adapter);
		expandlv.setGroupIndicator(null);
		lastBegin = 1;
		lastEnd = 10;
		// Cached route data is cleared once, before the first fetch.
		routeSetting.getData().getListData().clear();  //首次加载前初始化数据
		FetchAsycTask task = new FetchAsycTask();
		task.execute();
		
	}
	
	@Override
	public void initLinstener(){
		// A single Intent is reused, because only the add button sets its target class.
		final Intent intent=new Intent();
		// 返回按钮
		left_laLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加路线
		right_laLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(), RoutePlaceActivity.class);
				startActivity(intent);
				// The list is closed after opening the add screen, so returning to it creates a
				// fresh instance that loads again from the first page.
				finish();
			}
		});
		
		expandlv.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// Map 中可以获取到字符串
				Intent it = new Intent();
				it.setClass(getApplicationContext(), RouteMapActivity.class);
				
				String groupStr = groupData.get(groupPosition).get("group");  //获取日期
				String child = childsData.get(groupPosition).get(childPosition).get("child");
				// A period string is split on "~" into a start and an end. For example, "08:00 ~
				// 09:30" under group G gives the extras "G 08:00" and "G 09:30".
				String[] childtx = child.split("~");  //获取起始点
				it.putExtra("start", groupStr + " " + childtx[0].trim());
				it.putExtra("end", groupStr + " " + childtx[1].trim());
				startActivity(it);
				// Returns false, so the default child-click handling still runs after the map
				// screen is started.
				return false;
			}
		});

		expandlv.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPos,long id) {
				boolean res=false;
				// The packed id tells a group row from a child row. Only child rows, the periods,
				// can be deleted. Long presses on groups return false.
				final int type = ExpandableListView.getPackedPositionType(id);
				if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){  //判断是否长按点选中了group还是child  (group-0  child-1)
					ExpandableListView ev = (ExpandableListView)parent;
					long pos = ev.getExpandableListPosition(flatPos);
					int gPos = ExpandableListView.getPackedPositionGroup(pos);
					int cPos = ExpandableListView.getPackedPositionChild(pos);
					res = true;// true:代表方法已经处理完这个事件
					if(gPos >= 0 || cPos >= 0 ){
						final String date = groupData.get(gPos).get("group");  //获取日期
						final String peroidStr = childsData.get(gPos).get(cPos).get("child");  //获取时间段					 
						final CustomDialog cus = new CustomDialog(RouteActivity.this);
						cus.setTitle(R.string.friendlyReminder);
						cus.setMessage("您确定要删除该条记录吗？");
						cus.setPositiveText("确定");
						cus.setNegativeText("取消");
						cus.setOnPositiveListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								cus.dismiss();
								pd.show();
								DeleteDataTask dTask = new DeleteDataTask();
								// The date and the period text identify the record to delete, and
								// the task runs only after the user confirms.
								dTask.execute(date,peroidStr);
							}
						});
						
						cus.setOnNegativeListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								cus.dismiss();
							}
						});
						cus.show();
					}
				}
				return res;
			}
		});
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		//如果 footer可见 并且 存在更多数据
		if ((firstVisibleItem + visibleItemCount == view.getCount()) && needLoad == true && !isLastData && visibleItemCount < totalItemCount) {
			needLoad = false;      //不可加载
			// The window is advanced only when the loading footer is absent. If it is still
			// attached, the same window is requested again.
			if(expandlv.getFooterViewsCount() == 1){
				lastBegin += 10;  //更新请求参数
				lastEnd += 10;
				expandlv.addFooterView(footerView);
			}
			//尝试获取新的数据
			FetchAsycTask task = new FetchAsycTask();
			task.execute("");
		}else if(firstVisibleItem + visibleItemCount != view.getCount()){
			isLastData = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
	/**
	 * 删除某一项的行车数据
	 *
	 */
	class DeleteDataTask extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... arg0) {
			SharePreferencesTool spt = new SharePreferencesTool(getApplicationContext());
			// A non-negative result means success and goes to refreshData, which rebuilds the list
			// from the updated data. A negative result is an error code.
			return routeSetting.delectRouteData(arg0[0],arg0[1],spt);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			if(result < 0){
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
			}else{
				refreshData(result);
			}
		}
		
		
	}
	
	class FetchAsycTask extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... indexs) {
			// Asks for the records in lastBegin..lastEnd. The result is read afterwards from
			// routeSetting in refreshData.
			return InitData.routeData(RouteActivity.this,lastBegin,lastEnd);
		}

		@Override
		protected void onPostExecute(Integer result) {
			refreshData(result);
		}
		
	}
	
	/**
	 * 加载更多数据时重新填充页面
	 * 直接修改页面填充数据即可
	 */
	public void refreshData(int result){
		int childTotalCount = 0;  //本次加载后的记录总数
		pd.dismiss();
		if(result >= 0){
			
			// Rebuilds both lists from the complete map on every call, not only the newly added
			// page, so deleted entries disappear as well.
			routeSettingListData = routeSetting.getData().getListData();
			groupData.clear();
			childsData.clear();
			
			Iterator<String> iter = routeSettingListData.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<Peroid> value = routeSettingListData.get(key);
				HashMap<String, String> groupmap = new HashMap<String, String>();
				List<Map<String, String>> childItemdata = new ArrayList<Map<String, String>>();
				groupmap.put("group", key);
				groupData.add(groupmap);
				
				
				for(Peroid p : value){
					// Counts every period across all dates. The total is compared with
					// lastDataSize below.
					childTotalCount++;
					
					Map<String, String> childItemMap = new HashMap<String, String>();
					childItemMap.put("child",p.get());
					childItemdata.add(childItemMap);
				}
				childsData.add(childItemdata);
			}

			// 通知适配器重新填充数据
			adapter.notifyDataSetChanged();
			// 如果是第一次填充数据，则默认展开 group 项目
			if (isFirstBuild) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					expandlv.expandGroup(i);
				}
				isFirstBuild = false;
			}
		}else{
			Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
			// On this error code the screen is closed after the message is shown.
			if(result == -690){
				finish();
			}
			// 窗口退回，下次滑到底重新请求这十条
			lastBegin -= 10;
			lastEnd -= 10;
			// 记录总数不变：滑离底部之前不再请求
			childTotalCount = lastDataSize;
			needLoad = false;
		}
		
		
		pd.dismiss();
		adapter.notifyDataSetChanged();			
		// Removed on both success and failure, so the next onScroll sees a footer count of 1 and
		// may advance the window.
		expandlv.removeFooterView(footerView);
		// 当返回的条数和上次的数据条数相同，说明已经没有更多数据了
		if (lastDataSize == childTotalCount) {
			isLastData = true;
		}else{
			lastDataSize = childTotalCount;
		}
		// 加载失败时不提示没有更多数据
		if (isLastData && result >= 0) {
			Toast.makeText(getApplicationContext(), R.string.nomoreData, Toast.LENGTH_SHORT).show();
		}
		// Loading is re-enabled in every case. isLastData still blocks further requests until the
		// user scrolls away from the bottom.
		needLoad = true;
	}
}
