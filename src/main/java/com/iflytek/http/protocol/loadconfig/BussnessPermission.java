/*
 * Encodes business permissions as a small int bit set and keeps four such values for saving,
 * downloading, posting and setting a color ring. buildPermission derives a value from two server
 * flags, and the check methods test its bits. writeXML and parsePermission store and read the four
 * values under the same element names.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BussnessPermission implements Serializable
{
	/**
	 * A "-1" in either argument gives -1, which counts as invalid. Otherwise "1" for save sets bit
	 * 2, "1" for down sets bit 4, and any set bit also adds bit 1. For example, save "1" with down
	 * "0" gives 3, both "1" give 7, and neither gives 0.
	 */
	public static final int buildPermission( String save, String down ) {
		int p = -1;

		if( "-1".equals( save ) || "-1".equals( down ) ) {
			p = -1;
		} else {
			p = 0;

			if( "1".equals( save ) )
				p |= 2;
			if( "1".equalsIgnoreCase( down ) )
				p |= 4;
			if ( p!=0 )
				p |= 1;
		}

		return p;
	}

	public static final boolean permissionIsInvalid(int p) {
		return p < 0;
	}

	public static final boolean permissionIsValid(int p) {
		return !permissionIsInvalid( p );
	}

	public static final boolean checkRingtonePermission(int p) {
		return p >= 0 && (p & 2) != 0;
	}

	public static final boolean checkCallerPermission(int p) {
		return p >= 0 && (p & 1) != 0;
	}

	public static final boolean checkDiyRingPermission(int p) {
		return p >= 0 && (p & 4) != 0;
	}

	/**
	 * Looks only at the low three bits and accepts 7 or 6, so both the save and download bits must
	 * be set, with or without bit 1.
	 */
	public static final boolean checkBothPermission(int p) {
		int pp = p & 7;
		return p >= 0 && ( pp == 7 || pp == 6 );
	}

	/**
	 * Each value starts at -1, which the checks above treat as invalid.
	 */
	private int mSaveDiyRing = -1;
	private int mDownloadRingring = -1;
	private int mSetColorRing = -1;
	private int mPost = -1;

	/**
	 * Resets only the save and download values; the color ring and post values keep what they had.
	 */
	public void reset() {
		mSaveDiyRing = -1;
		mDownloadRingring = -1;
	}

	public void setSaveRingPermission( int permission ) {
		mSaveDiyRing = permission;
	}

	public int getSaveRingPermission() {
		return mSaveDiyRing;
	}

	public void setDownloadRingingPermission( int permission ) {
		mDownloadRingring = permission;
	}

	public int getDownloadRingingPermission() {
		return mDownloadRingring;
	}
	
	public void setSetColorRingPermission( int p ) {
		mSetColorRing = p;
	}
	
	public int getSetColorRingPermission(){
		return mSetColorRing;
	}

	public void setPostPermission( int p ) {
		mPost = p;
	}

	public int getPostPermission() {
		return mPost;
	}

	/**
	 * Writes each value as decimal text in a node whose name parsePermission reads back.
	 */
	public void writeXML( XmlSerializer serializer )
		throws IllegalArgumentException, IllegalStateException, IOException {

		ConfigInfoParser.writeNode( serializer,
				String.valueOf(mSaveDiyRing), "saveringtone" );
		ConfigInfoParser.writeNode( serializer,
				String.valueOf(mDownloadRingring), "downloadringing" );
		ConfigInfoParser.writeNode( serializer,
				String.valueOf(mPost), "releasescript" );
		ConfigInfoParser.writeNode( serializer,
				String.valueOf(mSetColorRing), "setcolorring" );
	}

	public static BussnessPermission parsePermission( XmlPullParser parser )
		throws XmlPullParserException, IOException {

		BussnessPermission permission = new BussnessPermission();
		
		int eventType= parser.getEventType();
		while ( eventType!=XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			if( nodeName != null ) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
						if ("saveringtone".equalsIgnoreCase(nodeName)) {
							String save = XmlResourceParserHelper.getTextValue( parser, nodeName );
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// and it is not caught here.
							permission.setSaveRingPermission(Integer.parseInt( save ));
						} else if ("downloadringing".equalsIgnoreCase(nodeName)) {
							String download = XmlResourceParserHelper.getTextValue( parser, nodeName );
							permission.setDownloadRingingPermission(Integer.parseInt( download ));
						} else if ("releasescript".equalsIgnoreCase(nodeName)) {
							String post = XmlResourceParserHelper.getTextValue( parser, nodeName );
							permission.setPostPermission(Integer.parseInt( post ));
						} else if( "setcolorring".equalsIgnoreCase( nodeName ) ) {
							String set = XmlResourceParserHelper.getTextValue( parser, nodeName );
							permission.setSetColorRingPermission(Integer.parseInt( set ));
						}
					break;
				case XmlPullParser.END_TAG:
						// Returns at the closing permission tag; tag names are compared ignoring
						// case throughout this loop.
						if ("permission".equalsIgnoreCase(nodeName))
							return permission;
					break;
				}
			}
			eventType = parser.next();
		}	
		
		return permission;
	}
}
