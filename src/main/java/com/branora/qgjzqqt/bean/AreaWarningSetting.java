/*
 * Holds the alarm areas for school, home and a temporary zone in a static array shared by every
 * instance, each one an AreaWarningSettingItem parsed from a "!"-separated record. parse fills the
 * array from a server reply, and getSetting hands out copies. sync uploads an edited copy and
 * stores it only when the upload succeeds. Copies are made by packing an item to its record string
 * and parsing it back.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 区域报警设置：0学校，1家，2临时区域，所有实例共用
 */
public class AreaWarningSetting {
	/**
	 * Static, created by the first constructor call; indexes 0 to 2.
	 */
	private static AreaWarningSettingItem[] mData;

	public AreaWarningSetting() {
		if (mData == null) {
			mData = new AreaWarningSettingItem[3];
			for (int i = 0; i < 3; i++)
				mData[i] = new AreaWarningSettingItem("0!0!200!00:00-00:00!0!12:00-12:00!0");
		}
	}

	/**
	 * 返回副本，修改后经sync保存
	 */
	public AreaWarningSettingItem getSetting(int areaType) {
		// Changing the returned item does not affect the stored data until it is passed to sync.
		return new AreaWarningSettingItem(mData[areaType].pack());
	}

	/**
	 * 三条记录以"@"分隔，每条为 经度!纬度!半径!上午开始-结束!上午状态!下午开始-结束!下午状态
	 */
	public int parse(String pkg) {
		String msg = Parser.trim(pkg);
		// An empty message returns -1 and keeps the current data.
		if ("".equals(msg)) return -1;
		String[] items = msg.split("@");
		// Items beyond the third are ignored; if there are fewer than three, the remaining entries
		// keep their old values.
		for (int i = 0; i < items.length && i < 3; i++)
			mData[i] = new AreaWarningSettingItem(items[i]);
		return 0;
	}

	/**
	 * 上传一个区域的设置（类型29：区域类型@记录，"!"换为"@"），成功后保存
	 */
	public int sync(AreaWarningSettingItem item, int areaType, Activity act) {
		int ret = 0;
		// In experience mode nothing is uploaded and ret stays 0, so the change is still stored
		// locally.
		if (!new SharePreferencesTool(act).getBooleanPreference("isexperience"))
			ret = HttpUtil.getInstance().pushData(29, areaType + "@" + item.pack().replace("!", "@"));
		// Any non-negative code stores the item; a negative code leaves the stored setting
		// untouched.
		if (ret >= 0)
			mData[areaType] = new AreaWarningSettingItem(item.pack());
		return ret;
	}

	public class AreaWarningSettingItem {
		private double latitude;
		private double longitude;
		private int range;
		private Peroid am;
		private Peroid pm;
		private String[] status = new String[2];

		public AreaWarningSettingItem(String record) {
			// Longitude comes first, then latitude. Fewer than seven fields throws
			// ArrayIndexOutOfBoundsException, and non-numeric coordinates or radius throw
			// NumberFormatException.
			String[] f = record.split("!");
			longitude = Double.parseDouble(f[0]);
			latitude = Double.parseDouble(f[1]);
			// 未设置的区域默认为福州（同Configure.fujianGeo）
			if (latitude <= 0) {
				latitude = 26.033333;
				longitude = 119.316666;
			}
			range = Integer.parseInt(f[2]);
			am = new Peroid(f[3]);
			status[0] = f[4];
			pm = new Peroid(f[5]);
			status[1] = f[6];
		}

		/**
		 * Periods are written with "-" to match the format the constructor reads, so pack followed
		 * by the constructor gives an equal item.
		 */
		public String pack() {
			return longitude + "!" + latitude + "!" + range + "!" + am.get("-") + "!" + status[0] + "!"
					+ pm.get("-") + "!" + status[1];
		}

		public double getLatitude() { return latitude; }
		public double getLongitude() { return longitude; }
		public int getRange() { return range; }
		public Time getTimeAmStart() { return am.getStart(); }
		public Time getTimeAmEnd() { return am.getEnd(); }
		public Time getTimePmStart() { return pm.getStart(); }
		public Time getTimePmEnd() { return pm.getEnd(); }
		public String getTimeAm() { return am.get(); }
		public String getTimePm() { return pm.get(); }

		// 0上午，1下午；"1"为开启
		public String getStatus(int period) { return status[period]; }
		public void enable(int period) { status[period] = "1"; }
		public void disable(int period) { status[period] = "0"; }

		/**
		 * Takes longitude first, matching the field order of the record.
		 */
		public void setArea(double lon, double lat, int radius) {
			longitude = lon;
			latitude = lat;
			range = radius;
		}

		public void setAm(Time start, Time end) { am.set(start, end); }
		public void setPm(Time start, Time end) { pm.set(start, end); }
	}
}
