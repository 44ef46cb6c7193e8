/*
 * Holds up to 16 text slots in a static array shared by all instances. parse fills them from a
 * server package, and sync updates one slot at a time, pushing the change first unless in
 * experience mode.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

public class Exps {
 
	public String getExp ( int index ) {
		
		return exp[index];
	}
	
	public int setExp ( int index,
						String str ) {
		
		exp[index] = str;
		return 0;
	}
	
	/**
	 * The package is "n@text@n@text..." with 1-based slot numbers; e.g. "2@hi" stores "hi" at
	 * index 1. An odd piece count returns -1, and the split limit of 32 caps it at 16 pairs.
	 */
	public int parse( String pkg ) {
		
		String msg;
		msg = Parser.trim( pkg );
		if ( "".equals(msg) ) {
			return -1;
		}
		
		String[] exps = msg.split( "@", 32 );
		if ( (exps.length % 2) == 0 ) {
			for ( int i = 0; i < exps.length; i += 2 ) {
				
				setExp( Integer.parseInt(exps[i]) - 1,
						exps[i + 1] );
			}
		}
		else
			return -1;
		
		return 0;
	}
	
	public int sync ( int index,
					  String str,
					  Activity activity) {
		
		int ret = 0;
		String msg = pack( index,str );
		SharePreferencesTool s = new SharePreferencesTool(activity);
		boolean isExperience = s.getBooleanPreference("isexperience");
		
		if(!isExperience){
			ret = HttpUtil.getInstance().pushData( 15, msg );
		}
		
		// A negative push result leaves the slot unchanged.
		if ( ret >= 0 ) {
			setExp( index,str );
		}
		
		return ret;
	}
	
	private String pack ( int index,
						  String str ) {
		
		String msg = Integer.toString( index + 1 ) + '@' + str;
		
		return msg;
	}
	
	public String[] getExp() {
		return exp;
	}

	protected static String[] exp = new String[16];
}
