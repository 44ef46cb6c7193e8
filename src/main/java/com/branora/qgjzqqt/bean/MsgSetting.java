/*
 * Holds which notification types are switched on, as five groups of static flags shared by every
 * instance, and converts them to and from a '!'-separated list of numeric codes. init clears all
 * flags and sets those named in a server reply. The get/set methods read or change one flag by
 * group index, and pack turns the flags back into codes. sync packs the current flags and pushes
 * them under code 64 unless the stored isexperience preference is set.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 消息提醒类
 */
public class MsgSetting {
	
	// 开关机提醒类型.
	public static final int POWER_ON_SMS = 0x0;
	public static final int SYNC_SMS = 0x1;
	public static final int POWER_OFF_SMS = 0x2;
	public static final int LOW_BATTERY = 0x3;
	
	/**
	 * Indexed by the POWER_ON_SMS to LOW_BATTERY constants; wire codes 1 to 4 map to indexes 0 to
	 * 3.
	 */
	public static boolean[] power = new boolean[4];
	
	// sos提醒类型.
	public static final int SOS_NOTIFY = 0x0;
	public static final int SOS_SMS = 0x1;
	public static final int SOS_MMS = 0x2;
	
	public static boolean[] sos = new boolean[3];
	
	// 激活提醒类型.
	public static final int ACTIVE_SMS = 0x0;
	public static final int ACTIVE_MMS = 0x1;
	
	public static boolean[] active = new boolean[2];
	
	// 定位异常提醒类型.
	public static final int DW_SMS = 0x0;
	public static final int DW_MMS = 0x1;
	
	public static boolean[] dw = new boolean[2];
	
	// 定时上传异常提醒类型.
	public static final int TIMING_SMS = 0x0;
	public static final int TIMING_MMS = 0x1;
	
	public static boolean[] timing = new boolean[2];
	
	public int init(String pkg) {
		
		// Clearing before parsing makes the reply the full set: a type absent from it stays off,
		// and an empty body returns -1 with everything off.
		power[0] = false;
		power[1] = false;
		power[2] = false;
		power[3] = false;
		sos[0] = false;
		sos[1] = false;
		sos[2] = false;
		active[0] = false;
		active[1] = false;
		dw[0] = false;
		dw[1] = false;
		timing[0] = false;
		timing[1] = false;

		String msg = Parser.BaseTrim(pkg);
		if ("".equals(msg)) {
			return -1;
		}
		String[] data = msg.split("!");
		for (int j = 0; j < data.length; j++) {
			// Each code picks a group and an index: 1-4 power, 5-7 sos, 8-9 active, 10-11 dw,
			// 12-13 timing, so 6 sets sos[1]; codes above 13 match no branch and are skipped.
			int num = Integer.parseInt(data[j]);
			if (num <= 4) {
				power[num - 1] = true;
			} else if (num >= 5 && num <= 7) {
				sos[num - 5] = true;
			} else if (num >= 8 && num <= 9) {
				active[num - 8] = true;
			} else if (num >= 10 && num <= 11) {
				dw[num - 10] = true;
			} else if (num >= 12 && num <= 13) {
				timing[num - 12] = true;
			}
		}

		return 0;
	}
	
	public void setPowerNotify(int func, boolean v) {
		power[func] = v;
	}
	
	public boolean getPowerNotify(int func) {
		return power[func];
	}
	
	public void setSos(int func, boolean v) {
		sos[func] = v;
	}
	
	public boolean getSos(int func) {
		return sos[func];
	}
	
	public void setActive(int func, boolean v) {
		active[func] = v;
	}
	
	public boolean getActive(int func) {
		return active[func];
	}
	
	public void setDW(int func, boolean v) {
		dw[func] = v;
	}
	
	public boolean getDW(int func) {
		return dw[func];
	}
	
	public void setTiming(int func, boolean v) {
		timing[func] = v;
	}
	
	public boolean getTiming(int func) {
		return timing[func];
	}
	
	/**
	 * Emits codes in group order by adding each group's offset to the index, e.g. power[0], sos[1]
	 * and timing[1] on give "1!6!13"; with nothing on the result is empty.
	 */
	public String pack() {
		// 类型!类型!类型... 
		String s = "";
		for (int i = 0; i < power.length; ++i) {
			if (power[i]) {
				s += (i + 1) + "!";		
			}
		}
		
		for (int i = 0; i < sos.length; ++i) {
			if (sos[i]) {
				s += (i + 5) + "!";		
			}
		}
		
		for (int i = 0; i < active.length; ++i) {
			if (active[i]) {
				s += (i + 8) + "!";		
			}
		}
		
		for (int i = 0; i < dw.length; ++i) {
			if (dw[i]) {
				s += (i + 10) + "!";		
			}
		}
		
		for (int i = 0; i < timing.length; ++i) {
			if (timing[i]) {
				s += (i + 12) + "!";		
			}
		}
		if (!s.equals("")) s =  s.substring(0, s.length() - 1);

		
		return s;
	}
	
	public int parse() {
		return 0;
	}
	
	public int sync(Activity act) {
		int ret = 0;
		SharePreferencesTool spt =  new SharePreferencesTool(act);
		// 体验用户不上传到服务器
		if(!spt.getBooleanPreference("isexperience")){
			String msg = pack();
			ret = HttpUtil.getInstance().pushData(64, msg);
			// Any non-negative push result is reported as 0; experience users skip the push and
			// also get 0.
			ret = ret < 0 ? ret : 0;
		}
		return ret;
	}
}
