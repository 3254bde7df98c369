/*
 * Serializable record of a name, style, play URL, id and selection flag; the public fields and the
 * getters and setters are two equal ways to reach the same data.
 */
package com.iflytek.control.dialog;

import java.io.Serializable;

public class Bgmitem   implements Serializable {
	public boolean getSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}

	/**
	 * Fixed so serialized forms stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 6294623135382138750L;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	public String getStyle() {
		return mStyle;
	}

	public void setStyle(String style) {
		this.mStyle = style;
	}
	public String getPlayUrl() {
		return mPlayUrl;
	}

	public void setPlayUrl(String playerUrl) {
		this.mPlayUrl = playerUrl;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public  String mName;
	public  String mStyle;
	public  String mPlayUrl;
	public  String mId;
	public boolean mSelected = false;


}
