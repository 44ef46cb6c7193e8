/*
 * Keeps one shared set of five key-number slots: slot 0 holds a bare number, and slots 1 to 4 each
 * hold a name and a number. parse overwrites the shared data from a server package, and getData
 * hands out a copy for editing. sync pushes an edited copy, skipping the server in experience
 * mode, and then writes it back.
 */
package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

public class KeyNumber {
	
	
	public KeyNumberDate getData( ) {
		
		KeyNumberDate d = new KeyNumberDate( keyData );
		return d;
	}
	
	public int sync( KeyNumberDate d, SharePreferencesTool spt) {
		
		int ret = 0;
		String msg = pack( d );
		if (!spt.getBooleanPreference("isexperience")){
			ret = HttpUtil.getInstance().pushData( 3, msg );
			if ( ret < 0 ) {
				return ret;
			}
		}
		
		keyData.save( d );
	    
		return 0;
	}
	
	/**
	 * The shared data is cleared first, so even an empty package that returns -1 leaves all slots
	 * empty. The format is "num0@i!name!num@..."; e.g. "100@2!A!200" sets slot 0 to "100" and slot
	 * 2 to name "A", number "200".
	 */
	public int parse ( String pkg ) {
		
		String msg;
		keyData.save( new KeyNumberDate( ) );
		msg = Parser.trim( pkg );
		if ( "".equals(msg) ) {
			
			return -1;
		}
		
		String[] items = msg.split( "@" );
		int index;
		
		keyData.setNum(0,items[0]);
		
		for ( int i = 1; i < items.length; i++ ) {
			
			String[] contect = items[i].split("!");
			
			index = Integer.parseInt( contect[0] );
			
			keyData.setName(index, contect[1]);
			keyData.setNum(index, contect[2]);
		}
		
		return 0;
	}
	
	/**
	 * Slot 0 is always written; slots 1 to 4 appear only with a non-empty number, each tagged with
	 * its index so parse can restore it to the same slot.
	 */
	private String pack( KeyNumberDate d ) {
		
		StringBuffer buf = new StringBuffer(70);
		
		buf.append(d.mNum[0]);
		for ( int i = 1; i < 5; i++ ) {
			
			if ( d.mNum[i] != null && d.mNum[i].length() > 0 ) {
			
				buf.append("@" + i + "!" + d.mName[i] + "!" + d.mNum[i]);
			}
		}
		
		return buf.toString();
	}
	
	public class KeyNumberDate {
		
		protected String[] mName = new String[5];
		protected String[] mNum = new String[5];
		
		public KeyNumberDate (  ) {
		}
		
		/**
		 * Null slots are skipped, so empty slots stay null in the copy.
		 */
		public KeyNumberDate (KeyNumberDate data) {
			
			for ( int i = 0; i < 5; i++ ) {
				
				if ( data.mNum[i] != null ) {
				
					mNum[i] = new String( data.mNum[i] );
				}
				
				if ( data.mName[i] != null ) {
					
					mName[i] = new String( data.mName[i] );
				}
			}
		}
		
		public String getNum( int index ) {
			return mNum[index];
		}
		
		public String getName( int index ) {
			return mName[index];
		}
		
		public void setName( int index, String n ) {
			
			mName[index] = n;
		}
		
		public void setNum( int index, String n ) {
			
			mNum[index] = n;
		}
		
		public void save( KeyNumberDate data ) {
			
			for ( int i = 0; i < 5; i++ ) {
				
				mNum[i] = data.mNum[i];
				mName[i] = data.mName[i];
			}
		}
	};
	
	protected static KeyNumberDate keyData;
	
	/**
	 * The shared data is created once, and later instances reuse it.
	 */
	public KeyNumber ( ) {
		
		if ( keyData == null ) {
		
			keyData = new KeyNumberDate ( );
		}
	}
}
