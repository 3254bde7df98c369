/*
 * Holds the parsed task-status response: the top-level stop flag plus TaskItem entries in document
 * order. Each TaskItem keeps string fields filled by its own parse method. It answers questions
 * about them by comparing those strings with fixed codes, and getNotifyId turns the task id into
 * an int.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTaskStatusResult extends BaseResult {
	private String mStop;
	/**
	 * addTaskItem fills this list in parse order, and getTaskList hands out this same list, so
	 * callers that change it change the result.
	 */
	private List<TaskItem> mTaskList = new ArrayList<TaskItem>();

	public String getStop() {
		return mStop;
	}

	public void setStop(String stop) {
		mStop = stop;
	}

	public void addTaskItem(TaskItem item) {
		mTaskList.add(item);
	}

	public List<TaskItem> getTaskList() {
		return mTaskList;
	}

	/**
	 * 是否停止这次查询
	 * 
	 * @return
	 */
	public boolean isStopQuery() {
		// The string must match exactly, so null, "01" or " 1" all read as not stopped.
		if ("1".equals(mStop))
			return true;
		else
			return false;
	}

	/**
	 * 开通彩铃任务状态
	 * 
	 */
	public static class TaskItem implements Serializable {
		/**
		 * 状态是否全部完成
		 */
		public String mFinalStatus;
		/**
		 * 任务id
		 */
		public String mTaskId;
		/**
		 * 任务状态
		 */
		public String mTaskStatus;
		/**
		 * 状态内容
		 */
		public String mTaskDesc;
		
		/**
		 * 调用方
		 */
		public String mCaller;
		
		/**
		 * final_status:0，继续请求；1，结束请求
		 */
		public static final String FINAl_STATUS_STOP = "1";
		public static final String FINAL_STATUS_CONTINUE = "0";
		
		/**
		 * 是否要停止这任务
		 * @return
		 */
		public boolean isStop(){
			// Case is ignored. Because the constant is the receiver, a null mFinalStatus gives
			// false instead of throwing.
			if (FINAl_STATUS_STOP.equalsIgnoreCase(mFinalStatus))
				return true;
			else 
				return false;
		}
		
		/**
		 * 是否正在开通彩铃
		 * 
		 * @return
		 */
		public boolean openingRing() {
			// With the literal as receiver, a null status gives false.
			if ("1".equals(mTaskStatus))
				return true;
			else
				return false;
		}

		/**
		 * 是否正开通个性化彩铃
		 * 
		 * @return
		 */
		public boolean openingDiyRing() {
			if ("2".equals(mTaskStatus))
				return true;
			else
				return false;
		}

		/**
		 * 是否开通彩铃成功
		 * 
		 * @return
		 */
		public boolean openRingSuccess() {
			// （开通彩铃，开通个性化彩铃均包括）3 开通彩铃成功；4开通个性化彩铃成功；5开通官网彩铃成功；6开通分发彩铃成功；7开通周期彩铃成功。10
			// 开通能力失败；11 开通渠道彩铃成功

			if ("3".equals(mTaskStatus) || "4".equals(mTaskStatus)
					|| "5".equals(mTaskStatus) || "6".equals(mTaskStatus)
					|| "7".equals(mTaskStatus) || "10".equals(mTaskStatus)
					|| "11".equals(mTaskStatus))
				return true;
			else
				return false;
		}

		/**
		 * 是否开通个性化彩铃成功
		 * 
		 * @return
		 */
		public boolean openDiyRingSuccess() {
			// （开通彩铃，开通个性化彩铃均包括）3 开通彩铃成功；4开通个性化彩铃成功；5开通官网彩铃成功；6开通分发彩铃成功；7开通周期彩铃成功。10
			// 开通能力失败；11 开通渠道彩铃成功

			if ("3".equals(mTaskStatus) || "4".equals(mTaskStatus)
					|| "5".equals(mTaskStatus) || "6".equals(mTaskStatus)
					|| "7".equals(mTaskStatus) || "11".equals(mTaskStatus))
				return true;
			else
				return false;
		}

		/**
		 * Uses the task id as the notification id when it parses as an int. For example, "42"
		 * gives 42, while "abc" or a null id gives a random value from 0 to 9998, which can differ
		 * on each call.
		 */
		public int getNotifyId() {
			int _notifyId;
			if (mTaskId != null) {
				try {
					_notifyId = Integer.parseInt(mTaskId);
				} catch (Exception e) {
					_notifyId = new Random().nextInt(9999);
				}
			} else
				_notifyId = new Random().nextInt(9999);

			return _notifyId;

		}

		// <taskid></taskid>
		// <taskstatus></taskstatus>
		// <taskdesc></taskdesc>
		public static final TaskItem parse(XmlPullParser parser, String name)
				throws XmlPullParserException, IOException {
			// Starts at the parser's current event, which should be the opening tag passed as
			// name. Reads child tags into the new item until the closing tag with that name and
			// leaves the parser on it, so the caller's loop advances past it. Unknown children are
			// skipped.
			TaskItem result = new TaskItem();
			String TAG = null;
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				TAG = parser.getName();

				if (TAG == null)
					continue;

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("taskid".equalsIgnoreCase(TAG)) {
						result.mTaskId = XmlResourceParserHelper.getTextValue(
								parser, TAG);
					} else if ("taskstatus".equalsIgnoreCase(TAG)) {
						result.mTaskStatus = XmlResourceParserHelper
								.getTextValue(parser, TAG);
					} else if ("taskdesc".equalsIgnoreCase(TAG)) {
						result.mTaskDesc = XmlResourceParserHelper
								.getTextValue(parser, TAG);
					}
					else if ("finalstatus".equalsIgnoreCase(TAG)) {
						result.mFinalStatus = XmlResourceParserHelper
								.getTextValue(parser, TAG);
					}
					else if ("caller".equalsIgnoreCase(TAG)) {
						result.mCaller = XmlResourceParserHelper
								.getTextValue(parser, TAG);
					}
					break;

				case XmlPullParser.END_TAG:
					// Case is ignored, so an item opened as "TaskItem" closes on "taskitem".
					if (name.equalsIgnoreCase(TAG)) {
						return result;
					}
					break;
				}
			}

			// Reached only if the document ends before the closing tag, in which case the partly
			// filled item is returned.
			return result;
		}
	}
}
