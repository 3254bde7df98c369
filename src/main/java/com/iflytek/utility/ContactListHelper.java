/*
 * Wraps a contact list in a Serializable holder so the list can travel as one object.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<ContactInfo> mList;
	
	public ContactListHelper(List<ContactInfo> list) {
		mList = list;
	}
}
