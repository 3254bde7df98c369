/*
 * Carries the default color ring item that DefColorRingParser fills in; the item stays null when
 * the reply has no resitem.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;

public class DefColorRingResult extends BaseResult implements Serializable {
	public QueryRingResListResult.RingResItem mDefColorRingItem; // 默认振铃对象
}
