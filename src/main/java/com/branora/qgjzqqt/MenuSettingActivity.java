/*
 * Lets the user turn individual menu functions on or off for the selected child account. initData
 * builds three parallel arrays of icon, grey icon and label resources, and passes them to an inner
 * adapter. The account's own functions come first, in their stored order, followed by the
 * remaining defaults. Each row's switch starts from the open list stored for this parent and child
 * pair. Every toggle edits the open and closed lists and writes both back through DBManager.
 */
package com.branora.qgjzqqt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.tools.ListView4SlipSwitch;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.Userentity;

import java.util.List;

//功能列表动态管理界面
public class MenuSettingActivity extends CommonActivity {
	private User user = User.getInstance();
	private ListView4SlipSwitch listView;
	private PublicMethod publicMethod = PublicMethod.getInstance();
	/**
	 * Parallel to newImageun and newText: index k in all three describes the same row, so they are
	 * filled in the same order. The size of 14 is also the adapter's row count.
	 */
	private int[] newImage = new int[14];//动态排序bean数组
	private int[] newImageun = new int[14];
	private int[] newText = new int[14];
	private List<String> childLastList;//子账号拥有的功能集合
	private List<String> openMenuList;//子账号拥有的功能集合(开启)
	private List<String> closeMenuList;//子账号拥有的功能集合(关闭)
	private MyLinearLayout left_laLayout;
	private DBManager dbManager;
	private Userentity userentity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initLayout() {
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_all_fucntion);
	}

	public void initLinstener() {
		// left_laLayout is assigned in initData, so initData must have run before this line or it
		// hits a null reference.
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void initData() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		listView = (ListView4SlipSwitch) findViewById(R.id.listview);
		LayoutInflater lf = LayoutInflater.from(this);
		// The header sits above the adapter rows and is not counted in the positions getView
		// receives.
		listView.addHeaderView(lf.inflate(R.layout.headvew4allfuc_lv, null));
		PublicMethod.getInstance().initHeadData(
				R.string.back, R.string.fuc_set, -1, this);
		// Every entry except the last is read as an index into the Configure arrays. size() - 1 is
		// the owned-function count used here and in getView.
		childLastList = user.ters.get(user.selectedChildIndex).getMenuList();
		dbManager= DBManager.getInstance(getApplicationContext());
		// The same entity is updated and written back on every toggle.
		userentity=new Userentity(user.fmobile, user.ters.get(user.getSelectedChildIndex()).getFtmobile());
		openMenuList=publicMethod.String2List(dbManager.query(userentity).getOpenMenuList());
		closeMenuList=publicMethod.String2List(dbManager.query(userentity).getCloseMenuList());
		//按子账号拥有的功能初始化动态排序数组
		for (int i = 0; i < childLastList.size() - 1; i++) {
			int newposition = Integer.parseInt(childLastList.get(i)); 
			newImage[i] = Configure.image[newposition];
			newImageun[i] = Configure.imageun[newposition];
			newText[i] = Configure.text[newposition];
		}
		// With the list above, fillData appends default indices 1, 2, 4 and onward after the two
		// owned rows. The image and text calls scan every default except the last, while the grey
		// icon call scans all of them.
		fillData(newImage, Configure.image, childLastList.size() - 1,Configure.image.length - 1); 
		fillData(newText, Configure.text, childLastList.size() - 1,Configure.text.length - 1);
		fillData(newImageun, Configure.imageun, childLastList.size() - 1,
				Configure.imageun.length);

		listView.setAdapter(new MyListViewAdapter(this));
	}
	
	//返回在默认排序中的位置
	private int  getOriginalPosition(int newposition){
		// Matches the row's icon resource id against Configure.image, excluding the last default,
		// and returns that default index. It returns -1 when nothing matches. This index is what
		// the open and closed lists store as text.
		int num=Configure.image.length-1;
		int originalPos=-1;
		for (int i = 0; i < num; i++) {
			if (newImage[newposition]==Configure.image[i]) {
				originalPos=i;
				break;
			}
		}
		return originalPos;
	}

	// 用默认排序中尚未出现的项填充数组剩余位置
	private void fillData(int[] newData, int[] originalData,
			int newDataSize, int originalDataSize) {
		// t counts appended items, so each one lands right after the newDataSize leading entries.
		// tem reaches newDataSize only when no leading entry equals the default. With newDataSize
		// 0, every scanned default is appended. newData must have room for all of them.
		int t = 0;
		for (int i = 0; i < originalDataSize; i++) {
			int tem = 0;
			for (int j = 0; j < newDataSize; j++) {
				if (originalData[i] != newData[j]) 
					tem++;
				else
					break;
			}
			if (tem == newDataSize) {
				newData[t + newDataSize] = originalData[i];
				t++;
			}
		}
	}

	private class MyListViewAdapter extends BaseAdapter {
		private LayoutInflater lInflater;

		public MyListViewAdapter(Context ct) {
			lInflater = LayoutInflater.from(ct);
		}

		public int getCount() {
			// Always 14 rows, whatever the number of owned functions.
			return newText.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = lInflater.inflate(R.layout.item4menu_lv, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.function_img);
				holder.tv = (TextView) convertView.findViewById(R.id.function_text);
				holder.ms = (MySlipSwitch) convertView.findViewById(R.id.slipBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row views are recycled, so the switch is reset and reconfigured on every call, not
			// only when first inflated.
			holder.ms.clear();
			holder.ms.setParentView(listView);
			
			holder.tv.setText(newText[position]);
			// Rows past the owned functions get the grey icon and a disabled switch held off.
			if(position>=childLastList.size()-1){
				holder.ms.setEnabled(false);
				holder.ms.setSwitchState(false);
				holder.iv.setImageResource(newImageun[position]);
			}else{
				holder.iv.setImageResource(newImage[position]);
				holder.ms.setEnabled(true);
				final int originalPosition= getOriginalPosition(position);//在默认排序中的位置
				// The lists hold default indices as strings, so the int is turned into text before
				// the lookup.
				if(openMenuList.contains(originalPosition+"")){
					holder.ms.setSwitchState(true);
				}else{
					holder.ms.setSwitchState(false);
				}
					
			
				holder.ms.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					public void onSwitched(boolean isSwitchOn) {
						if (isSwitchOn) {
							// Switching on inserts the index just before the open list's last
							// element and removes it from the closed list. Switching off does the
							// reverse and appends to the closed list.
							openMenuList.add(openMenuList.size()-1,originalPosition+"");
							closeMenuList.remove(originalPosition+"");
						}else{
							openMenuList.remove(originalPosition+"");
							closeMenuList.add(originalPosition+"");
						}
						// Both lists are stored as their toString forms and saved on each toggle.
						userentity.setOpenMenuList(openMenuList.toString());
						userentity.setCloseMenuList(closeMenuList.toString());
						dbManager.update(userentity);
					}
				});
			}
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) (47 * Configure.screenDensity));
			convertView.setLayoutParams(param);
			return convertView;
		}

		public final class ViewHolder {
			public ImageView iv;
			public TextView tv;
			public MySlipSwitch ms;

		}

	}

}
