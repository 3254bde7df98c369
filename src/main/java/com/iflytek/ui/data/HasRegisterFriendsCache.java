/*
 * Stores a list of WeiboFriend objects as a small XML file in app-private storage, under a file
 * name the caller passes, such as one of the three constants, and reads it back. save turns the
 * list into a string and writes it. The XML has an fdslist root with one friend element per entry,
 * each holding nickname, id and account children. load opens the file and runs a pull parser that
 * builds one WeiboFriend per friend start tag through WeiboFriend.parse.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.utility.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HasRegisterFriendsCache {

	public static final String HAS_REGISTER_PHONEFRIENDS_LSIT_FILE = "has_register_phonefriends_list.xml";
	public static final String HAS_REGISTER_SINAFRIENDS_LSIT_FILE = "has_register_sinafriends_list.xml";
	public static final String HAS_REGISTER_TENCENTFRIENDS_LSIT_FILE = "has_register_tencentfriends_list.xml";

	public static void save(List<WeiboFriend> list, Context context, String file) throws IOException {
		String data = null;

		data = modulesToString(list);
		// A null list produces null data, so nothing is written and any existing file keeps its
		// content.
		if (data != null) {
			OutputStream os = context.openFileOutput(file, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(data);
			// Closing the writer flushes its buffered text before the underlying stream is closed.
			osw.close();
			os.close();
		}
	}

	public static List<WeiboFriend> load(Context context, String file) {
		InputStream is = null;
		// Stays null, not an empty list, when the file is missing or cannot be parsed; a missing
		// file raises FileNotFoundException, which is an IOException and is caught below.
		List<WeiboFriend> modules = null;
		try {
			is = context.openFileInput(file);
			modules = parser(is);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				FileHelper.closeInputStreamSilent(is);
			}
		}
		return modules;
	}

	private static List<WeiboFriend> parser(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new InputStreamReader(is));
		return parser(parser);
	}

	public static List<WeiboFriend> parser(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		List<WeiboFriend> list = new ArrayList<WeiboFriend>();
		int eventType = parser.getEventType();
		String tag = null;
		WeiboFriend item = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = parser.getName();
			// Events without a name, such as text and document start, are skipped. Only a
			// START_TAG named friend, in any letter case and at any nesting depth, adds an entry,
			// and WeiboFriend.parse receives the parser positioned on that tag.
			if (tag == null || tag.trim().length() <= 0) {
				eventType = parser.next();
				continue;
			}

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("friend".equalsIgnoreCase(tag)) {
					item = WeiboFriend.parse(parser, tag);
					list.add(item);
				}
				break;
			}

			eventType = parser.next();
		}
		return list;
	}

	private static String modulesToString(List<WeiboFriend> list)
			throws IllegalArgumentException, IllegalStateException, IOException {
		String xml = null;
		if (list != null) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag("", "fdslist");

			int len = list.size();
			WeiboFriend item = null;
			for (int i = 0; i < len; i++) {
				item = list.get(i);
				serializer.startTag("", "friend");
				writeNode(serializer, item.getNickName(), "nickname");
				writeNode(serializer, item.getUserId(), "id");
				writeNode(serializer, item.getAccount(), "account");
				serializer.endTag("", "friend");
			}
			serializer.endTag("", "fdslist");
			serializer.endDocument();

			xml = writer.toString();
		}
		return xml;
	}

	private static boolean writeNode(XmlSerializer serializer, String val, String node)
			throws IllegalArgumentException, IllegalStateException, IOException {
		boolean result = false;
		// A null value leaves the element out of the file altogether. An exception from text is
		// swallowed, which leaves an empty element.
		if (val != null) {
			serializer.startTag("", node);
			try {
				serializer.text(val);
			} catch (Exception e) {
			}
			serializer.endTag("", node);
			result = true;
		}
		return result;
	}

	/**
	 * Returns null in every case, as do the next two methods.
	 */
	public static String getPhoneFdsFile() {

		return null;

	}

	public static String getTencentFdsFile() {

		return null;

	}

	public static String getSinaFdsFile() {

		return null;

	}
}
