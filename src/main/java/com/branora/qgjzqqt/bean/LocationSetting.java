/*
 * Fetches a location for the user's selected child terminal from the server and keeps its
 * longitude, latitude and address name. fetchData sends the request and parse stores the reply.
 */
package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;

public class LocationSetting {

	
	public void setLongitude ( double l ) {
		
		longitude = l;
	}
	
	public void setLatitude ( double l ) {
		
		latitude = l;
	}
	
	public void setAddrname ( String addr ) {
		
		addrname = addr;
	}
	
	public double getLongitude ( ){
		
		return longitude;
	}
	
	public double getLatitude ( ) {
		
		return latitude;
	}
	
	public String getAddrname ( ) {
		
		return addrname;
	}
	
	

	
	public int parse ( String pkg ) {
		
		String msg = Parser.trim( pkg );
		if ( "".equals(msg) )
		    return -2;
		
		String[] fields = msg.split( "@" );
	
		try {
			longitude = Double.parseDouble(fields[0]) * 1E6;
			latitude = Double.parseDouble(fields[1]) * 1E6;
			
			addrname = fields[2];	
		}
		
		catch (Exception ex) {
			
			return -2;
		}
	
		return 0;
	}
	
	/**
	 * Joins the selected terminal's number, the type and the user's own number with "@".
	 */
	public String pack (String type) {
		
		String msg = user.getTers().get(user.getSelectedChildIndex()).getFtmobile() 
				+ "@" + type + "@" + user.getFmobile();

		return msg;
	}
	
	public int fetchData(String type) {
		
		String respond;
		
		respond = HttpUtil.getInstance().getPost( 7, pack(type) );
		return (respond == null ? -2 : parse(respond));
	}
	
	protected double longitude;
	protected double latitude;
	protected String addrname;

	private User user;
	
	public LocationSetting( ) {
		
		user = User.getInstance();
	}
}
