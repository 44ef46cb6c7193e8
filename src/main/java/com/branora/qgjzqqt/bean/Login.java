/*
 * Holds login credentials in static fields shared by every instance and sends them to the server
 * with log. log builds the request, or uses a fixed response in experience mode, then extracts a
 * result code and a list string from the reply. fetchData and parse run a separate check keyed
 * only by the user name.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import org.apache.commons.codec.binary.Base64;

public class Login {
	
	public Login (  ) {
		
		user = User.getInstance();
	}
	
	/**
	 * Switching to a different user name turns off the auth-code requirement; the same name keeps
	 * the current setting.
	 */
	public void set( String uname, 
						String password 
						) {
		
		if (!uname.equals(userName))
			authCodeNeed = false;
		
		pwd = password;
		userName = uname;
	}
	
	public static String getUserName(){
		return userName;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setAuthCode( String code ) {
		
		authCodeUsrInput = code;
	}
	
	public static String getAuthCode() {
		
		return authCode;
	}
	
	public int log (Activity act) {
		int resultCode = -2;
		
		String respond;
		list = "";
		SharePreferencesTool s = new SharePreferencesTool(act);
		boolean isExperience = s.getBooleanPreference("isexperience");
		if(!isExperience){
			String msg;

			// The trailing "@" keeps three fields even when no auth code is sent.
			if (authCodeNeed) {
				msg = userName + "@" + encode() + "@" + authCodeUsrInput;
			} else {
				msg = userName + "@" + encode() + "@"; 
			}

			respond = HttpUtil.getInstance().getPost(1, msg);
		}else{
		   respond="[201401201219390,2,0@13900000000|2|PG-03|女儿]";
		}
		if (respond == null) {
			resultCode = HttpUtil.getInstance().getErrno();
		} else {
			// Takes the third comma-separated field, drops its last character and splits on "@";
			// e.g. a third field "0@abc]" gives code 0 and list "abc". With fewer than three
			// fields the result stays -2.
			String res[] = respond.split(",");
			if ((res.length >= 3)) {
				res = res[2].substring(0, res[2].length() - 1)
						.split("@");
				
				try {
					resultCode = Integer.parseInt(res[0]);

					// Any non-zero server code is reported as -691, and a non-numeric code gives
					// -2.
					if (resultCode != 0){
						resultCode=-691;
					} else {
						if (res.length > 1) {
							list = res[1];
						}
						
						resultCode=0;
					}
				} catch ( Exception ex ) {
					resultCode = -2;
				}
			}
		}
		return resultCode;
	}
	
	public void reset( ) {
		userName = "";
		pwd = "";
		list="";
		authCodeNeed = true;
		authCode = "";
	}
	
	public void setAuthCodeNeed( boolean authCodeNeed ) {
		
		Login.authCodeNeed = authCodeNeed;
	}
	
	public boolean isAuthCodeNeed ( ) {
		
		return authCodeNeed ;
	}
	
	public String getList( ){
		return list;
		
	}
	/**
	 * Base64 of the password bytes in the platform default charset.
	 */
	private String encode() {
		
		String authBase64 = new String (Base64.encodeBase64 (pwd.getBytes()));
		return authBase64;
	}
	
	public int fetchData( ) {
		
		String respond = HttpUtil.getInstance().getPost(38, userName);
		
		return (respond == null ?
						HttpUtil.getInstance().getErrno() :
						parse(respond));
	}
	
	/**
	 * An empty package, or one that trims to "1", counts as a failure (-2); anything else returns
	 * 0.
	 */
	public int parse ( String pkg ) {
		
		String msg;
		msg = Parser.trim( pkg );
		
		if ( "".equals(msg) || "1".equals(msg.trim()) ) {
			
			return -2;
		}
		
		return 0;
	}
	private User 	user;
	public static	String	list;
	
	private static String userName;
	private static String pwd;
	private static String authCodeUsrInput;
	
	private static boolean authCodeNeed;
	private static String authCode;
}
