package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.FreeFlowItem;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 从xml资源中读取免流列表：每个freeflow节点为一项（格式与配置中的免流列表相同）。
 */
public class FreeFlowListParser {

	/**
	 * Any error stops the parse and keeps the items read before it; the list is never null.
	 */
	public static List<FreeFlowItem> loadFromRes(Context c, int xmlResId) {
		List<FreeFlowItem> list = new ArrayList<FreeFlowItem>();
		try {
			XmlPullParser parser = c.getResources().getXml(xmlResId);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Tag names match in any case.
				if (event == XmlPullParser.START_TAG && "freeflow".equalsIgnoreCase(parser.getName())) {
					list.add(FreeFlowItem.parse(parser, "freeflow"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
