/*
 * Holds the event list shared by statistics requests; addList appends a whole batch, skips a null
 * list, and keeps duplicates and null elements.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.ui.helper.AnalyseEventManager;

import java.util.ArrayList;
import java.util.List;

public abstract class EvtStatRequest extends BaseRequest {

	/**
	 * Public and mutable, so subclasses and callers read and change the same list instance.
	 */
	public List<AnalyseEventManager.BaseEvtData> mEvtList = new ArrayList<AnalyseEventManager.BaseEvtData>();

	public void addList(List<AnalyseEventManager.BaseEvtData> evtList) {
		if (evtList != null) {
			mEvtList.addAll(evtList);
		}
	}

}
