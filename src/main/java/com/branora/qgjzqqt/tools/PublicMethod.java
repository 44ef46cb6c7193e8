/*
 * Shared helpers for the app's screens, reached statically or through getInstance. The two
 * initHeadData methods fill a header bar in the given activity, found by fixed view ids, and pick
 * its icons from the string ids passed in. Other helpers format a time and today's date, report
 * whether the SIM is ready or a network is connected, and turn bracketed comma strings such as
 * "[2, 0, 1]" into lists that datachange can compare. MobileBelongTask looks up a phone number on
 * a remote segment service off the main thread and passes a result code to its subclass. The only
 * shared state is the lazily created instance and the sTool that getGridSortData sets.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicMethod extends Activity{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PublicMethod instance=null;
	/**
	 * Replaced with a new tool on every getGridSortData call; no other method reads it.
	 */
	private SharePreferencesTool sTool;

	private PublicMethod(){
	}
	
	/**
	 * The first call builds the single instance, and later calls return that same object.
	 */
	public static PublicMethod getInstance(){
		if(instance==null){
			instance=new PublicMethod();
		}
		return instance;
	}
	
	/**
	 * left and right are string resource ids; a listed id also picks the icon. right of -1 hides
	 * the right area and skips the text lookup. left has no such case and must be a valid id.
	 * title is a resource id here.
	 */
	public static void initHeadData(int left,int title,int right,Activity aty){
		TextView left_text=(TextView) aty.findViewById(R.id.left_text);
		TextView head_context=(TextView) aty.findViewById(R.id.head_context);
		TextView right_text=(TextView) aty.findViewById(R.id.right_text);
		left_text.setText(aty.getResources().getText(left));
		head_context.setText(title);
		ImageView leftimg=(ImageView)aty.findViewById(R.id.leftImg);
		ImageView rightimg=(ImageView)aty.findViewById(R.id.rightImg);
		// Only personalCenter and back change the left icon; any other left id keeps whatever the
		// layout gives leftImg.
		if(R.string.personalCenter==left){
			leftimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_individualcenter));
		}
		else if(R.string.back==left){
			leftimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_back));
		}
		// Six right ids choose an icon. Any other id, including -1, leaves rightImg as the layout
		// set it.
		if(R.string.add==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_add));
		}else if(R.string.save==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_ensure));
		}else if(R.string.callout==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_call));
		}else if(R.string.getCenterPoint==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_cqzxd));
		}else if(R.string.exit==right){	// 退出登陆
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_exit));
		}else if(R.string.find_child==right){	// 查找孩子
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.find_child));
		}
		if(right!=-1){
			right_text.setText(aty.getResources().getText(right));
		}else{
			right_text.setText("");
			// Hides the whole right area, icon included, not just its text.
			aty.findViewById(R.id.right_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Instance overload whose title is literal text rather than a resource id. Its icon list stops
	 * at getCenterPoint, so exit and find_child get their text here but keep the layout's icon.
	 */
	public void initHeadData(int left,String title,int right,Activity aty){
		TextView left_text=(TextView) aty.findViewById(R.id.left_text);
		TextView head_context=(TextView) aty.findViewById(R.id.head_context);
		TextView right_text=(TextView) aty.findViewById(R.id.right_text);
		left_text.setText(aty.getResources().getText(left));
		head_context.setText(title);
		ImageView leftimg=(ImageView)aty.findViewById(R.id.leftImg);
		ImageView rightimg=(ImageView)aty.findViewById(R.id.rightImg);
		if(R.string.personalCenter==left){
			leftimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_individualcenter));
		}
		else if(R.string.back==left){
			leftimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_back));
		}
		if(R.string.add==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_add));
		}else if(R.string.save==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_ensure));
		}else if(R.string.callout==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_call));
		}else if(R.string.getCenterPoint==right){
			rightimg.setImageDrawable(aty.getResources().getDrawable(R.drawable.icon_cqzxd));
		}
		if(right!=-1){
			right_text.setText(aty.getResources().getText(right));
		}else{
			right_text.setText("");
			aty.findViewById(R.id.right_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Sets only hour and minute on the current calendar and prints them zero-padded, e.g. hour 7,
	 * minute 5 gives "07:05". Calendar is lenient by default, so hour 25 rolls into the next day
	 * and prints as "01:05".
	 */
	public String getTimeFormat(int hour,int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);  
		c.set(Calendar.MINUTE, minute);  
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");  
		return sdf.format(c.getTime()); 
	}

	/**
	 * Today's date in the default time zone, e.g. "2020-03-09" for that day.
	 */
	public String getCurrentdate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		return sdf.format(new Date()); 
	}

	/**
	 * Returns true only for SIM_STATE_READY; absent, locked, PIN or PUK required, unknown and any
	 * other state all return false.
	 */
	public boolean exitSIM(Context mc){
		TelephonyManager tm = (TelephonyManager)mc.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getSimState()) { 
				case TelephonyManager.SIM_STATE_ABSENT: 
					break; 
				case TelephonyManager.SIM_STATE_UNKNOWN: 
					break; 
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
					break; 
				case TelephonyManager.SIM_STATE_PIN_REQUIRED: 
					break; 
				case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
					break; 
				case TelephonyManager.SIM_STATE_READY: 
					return true;
				default:
					break;
			}
		return false;
	}
	/**
	 * Reads the "grid_sort" preference. "0" yields the default order "0", "1", … up to
	 * Configure.text.length - 1; any other value is parsed as a bracketed comma list.
	 */
	public List<String> getGridSortData(Context ct) {
		List<String> ls=new ArrayList<String>();
		sTool = new SharePreferencesTool(ct);
		String grid_sort=sTool.getStringPreference("grid_sort");
		 if("0".equals(grid_sort)){
			 if(Configure.text.length>=9){
				 for(int i=0;i<Configure.text.length;i++){
					 ls.add(""+i);
				 }
			 }else{
				 for(int i=0;i<Configure.text.length;i++){
					 ls.add(""+i);
				 }
			 }
		 }else{
			// Drops the first and last characters, then splits on commas and trims, e.g. "[3, 1]"
			// gives "3, 1", then "3" and "1".
			String[] sort_tem=grid_sort.substring(1, grid_sort.length()-1).split(",");
			for(int i=0;i<sort_tem.length;i++){
				ls.add(sort_tem[i].trim());
			}
		 }
		return ls;
	}
	/**
	 * @param act 当前上下文
	 * @param period 定制时间的串
	 * @param size 最多显示个数
	 */
	public String getCustomPeriodStr(Activity act,boolean[] period,int size){
		String info="";
		StringBuffer sb=new StringBuffer();
		// i walks every weekday flag and j counts the names already added, so j reaches size after
		// size selected days.
		for(int i=0,j=0;i<period.length;i++){
			if(period[i]){
				if(j==size){
					// A selected day beyond the first size days cuts the text short: the trailing
					// "、" is dropped and "  ..." is appended. For example, three days selected
					// with size 2 gives the first two names followed by "  ...".
					info=sb.substring(0, sb.length()-1)+"  ...";
					return info;
				}
				// The day name comes from R.array.DayOfWeek at the flag's index, so period must
				// not be longer than that array.
				sb.append(act.getResources().getStringArray(R.array.DayOfWeek)[i]).append("、");
				j++;
			}
		}
		// With no day selected the result stays ""; otherwise the last separator is removed.
		if(sb.length()>0){
			info=sb.substring(0, sb.length()-1);
		}
		
		return info;
	}

	/**
	 * Delegates to isNetworkAvailable, using the activity as its Context.
	 */
	public static boolean commandNetWorkStatus(Activity activity) { 
	return isNetworkAvailable(activity);
	}
	/**
	 * Returns true if Wi‑Fi is available and connected, otherwise if mobile data is. A null
	 * NetworkInfo for either type counts as not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {  
	
		ConnectivityManager mConnMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	
		NetworkInfo mWifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	
		boolean flag = false;  
		if (mWifi != null) {  
			if (mWifi.isAvailable() && mWifi.isConnected()) {  
				flag = true;  
				return flag;  
			}  
		}  
	
		NetworkInfo mMobile = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		if (mMobile != null) {  
			if (mMobile.isAvailable() && mMobile.isConnected()) {  
				flag = true;  
			}  
		}  
	
		return flag;  
	}
	/**
	 * ProgressDialog.show displays the dialog at once with an empty title and the loading text.
	 * The caller must dismiss it.
	 */
	public static ProgressDialog getProgressDialog(Activity aty){
		ProgressDialog progressDialog=ProgressDialog.show(aty, "", aty.getResources().getText(R.string.loadding));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
		return progressDialog;
	}

	/**
	 * Removes only ASCII spaces, e.g. "12 34 56" gives "123456". Tabs and other whitespace stay.
	 */
	public static String replaceSpace(String phoneNum){
		return phoneNum.replace(" ", "");
	}

	/**
	 * Scans the keys in the map's iteration order and returns the first one whose value equals
	 * value or is the same object, or null if none matches. value must not be null, since equals
	 * is called on it.
	 */
	public static <T> Object getKeyByVlue(Map map, T value) {
        Set<Object> set = map.keySet();
        Iterator<Object> iter = set.iterator();
        while(iter.hasNext()) {
            Object object = iter.next();
            if(value.equals(map.get(object)) || value == map.get(object)) {
                return object;
            }
        }
        return null;
    }
	
	/**
	 * Inner task, so each instance needs an enclosing PublicMethod. execute takes the phone number
	 * as its first parameter. The subclass's onPostExecute receives 0 on a match, -7 on no match,
	 * and -690 on any exception.
	 */
	public abstract class MobileBelongTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String tel=params[0];
			try {
				// The number goes straight into the query string without encoding.
				HttpURLConnection urlConnection=(HttpURLConnection) new URL("http://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel="+tel+"&qq-pf-to=pcqq.c2c").openConnection();
				urlConnection.setConnectTimeout(5000);
				// A POST with an empty body: getting the output stream, then flushing and closing
				// it, sends the request before the response is read.
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestProperty("Charset","GBK");
				urlConnection.getOutputStream().flush();
				urlConnection.getOutputStream().close();
				urlConnection.connect();
				InputStream in=urlConnection.getInputStream();
				   // The response is decoded as GBK and joined into one string, with line breaks
				   // dropped.
				   BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in,"GBK"));
				   String line = bufferedReader.readLine();
				   StringBuffer response=new StringBuffer();
				   while (line != null) {
				    response.append(line);
				    line=bufferedReader.readLine();
				   }
				   bufferedReader.close();
				   Map<String, String> map=new HashMap<String, String>();
				   List<String> keys=new ArrayList<String>();
				   List<String> values=new ArrayList<String>();
				   String body=response.toString();
				   // Collects each word followed by a colon, in order, without the colon, e.g.
				   // "province:'x',catName:'y'" gives keys "province" and "catName".
				   String keyRegex="\\b\\w+:";//key
				   Matcher m = null;
				   Pattern p = Pattern.compile(keyRegex);
				   m = p.matcher(body);
				   while(m.find()){
					   String match=m.group(0);
					   keys.add(match.substring(0,match.length()-1));
				   }
				   // Collects each single-quoted word, in order, without the quotes, so the
				   // example above gives values "x" and "y".
				   String valueRegex="'\\w+'";//value
				   Matcher m1 = null;
				   Pattern p1 = Pattern.compile(valueRegex);
				   m1 = p1.matcher(body);
				   while(m1.find()){
					   String match=m1.group(0);
					   values.add(match.substring(1,match.length()-1));
				   }
				   // Pairs the i-th key with the i-th value. This needs at least as many values as
				   // keys; a shortfall throws and ends in -690.
				   for(int i=0;i<keys.size();i++){
					   map.put(keys.get(i), values.get(i));
				   }
				   
				   // Returns 0 only if both the province and the carrier equal the strings given
				   // here. A missing key throws here and also ends in -690.
				   if(map.get("province").equals("福建") && map.get("catName").equals("中国移动")){
					   return 0;
				   }
				   
				   else{
					   return -7;
				   }
				
			} catch (Exception e) {
				// Any failure to connect, read or parse ends up here.
				return -690;
			}
		}

		/**
		 * AsyncTask runs this on the UI thread with the code from doInBackground.
		 */
		@Override
		protected abstract void onPostExecute(Integer result);
		
	}
	/**
	 * 
	 * @param oldLs	之前的
	 */
	public List<String> String2List(String oldLs){
		List<String> newOldLs = new ArrayList<String>();	// 之前的
		// Null or "" gives an empty list. Otherwise it parses the same way as getGridSortData,
		// e.g. "[a, b]" gives "a" and "b".
		if(oldLs!=null&&!oldLs.equals("")){
			String[] sort_tem = oldLs.substring(1, oldLs.length() - 1).split(",");
			for (int i = 0; i < sort_tem.length; i++) {
				newOldLs.add(sort_tem[i].trim());
			}
		}
		return newOldLs;
	}
	
	/**
	 * 成员有变化	true
	 * 没有变			false
	 * 
	 * @param lsFrom	之前的
	 * @param lsTo	现在的
	 */
	public boolean datachange(List<String> lsFrom,List<String> lsTo){
		// Lists of different sizes always count as changed.
		if(lsFrom.size()!=lsTo.size()){
			return true;
		}
		else{
			// Checks only that each element of lsFrom is in lsTo, so ["a","a"] against ["a","b"]
			// gives false. Order is ignored.
			for(String str:lsFrom){
				if(!lsTo.contains(str))
						return true;
			}
		}
		return false;
	}
	
	/**
	 * Only null and "" count as empty; " " does not.
	 */
	public boolean isEmpty(String valueStr) {
		if (valueStr == null || valueStr.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是数字
	 */
	public static boolean isNum(String str){
		// Accepts an optional sign, then digits with an optional fraction or a fraction alone:
		// "-3.5", ".5" and "+7" match, while "5.", "1e3" and "" do not. A null str throws.
		if(str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")){
			return true;
		}else{
			return false;	
		}
	}
}
