package com.branora.qgjzqqt.bean;

import android.content.Context;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackMap {
	protected double longitude;	
	protected double latitude;
	protected int num;

	protected String start;
	protected String end;
	
	
	public double getLongitude(){
		return longitude;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public int getNum(){
		return num;
	}
	
	
	public void setlongitude(double _longitude) {
		longitude = _longitude;
	}

	public void setLatitude(double _latitude) {
		latitude = _latitude;
	}
	
	public void setStart(String _start) {
		start = _start;
	}

	public void setEnd(String _end) {
		end = _end;
	}

	
	/**
	 * Points are separated by "@", each as "longitude!latitude", and appended to lat and lon
	 * without clearing them. num becomes the point count. Each point needs both parts.
	 */
	public int parse(String pkg,List<Double> lat,List<Double> lon)
	{
		String msg = Parser.BaseTrim(pkg);
		if("".equals(msg))
		{
			return -1;
		}
		else {
			String[] geoPoint = msg.split("@");
			num = geoPoint.length;
			
			List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
			for(int i = 0; i< num ; i++)	
			{
				Map<String, Object> map = new HashMap<String, Object>();
				String[] point = geoPoint[i].split("!");
				
				map.put("Longitude", point[0]);
				map.put("Latitude", point[1]);
				listData.add(map);				
			}
			
			for (Map<String, Object> map : listData)
			{
				String latS = map.get("Latitude")==null?"":(String) map.get("Latitude");
				String longS = map.get("Longitude")==null?"":(String) map.get("Longitude");
				
				lat.add(Double.parseDouble(latS));
				lon.add(Double.parseDouble(longS));
			}
			
			
			
			return 0;
		}
	}
	
	/**
	 * Requests "phone@start@end" with command 31. Returns -1 on a null response, -2 on fewer than
	 * three comma-separated fields, otherwise the parse result.
	 */
	public int pushData(List<Double> lat, List<Double> lon, Context context){	
		int result = -2;
		
		String msg = HttpUtil.getInstance().getPhoneNum() + "@" + start + "@" + end;
		
		String respond = "";
		if(new SharePreferencesTool(context).getBooleanPreference("isexperience")){
			// In experience mode a fixed sample response in the same bracketed shape replaces the
			// network call.
			respond = "[201402141706530,32,119.351494!26.090609@119.353494!26.091861@119.355494!26.090609@119.357494!26.091861@119.359494!26.090609@119.361494!26.091861@119.363494!26.090609@119.365494!26.093061]";
		}else{
			respond = HttpUtil.getInstance().getPost(31, msg);
		}
		
		if(respond == null){
			result = -1;
		}else{
			
			String[] res = respond.split(",");
			
			if(res.length < 3){
				result = -2;
			}else{
				result = parse(respond,lat,lon);
			}
				
		}
		
		return result;
	}	
}
