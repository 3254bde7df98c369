/*
 * Keeps lyric lines keyed by start time in milliseconds, ordered ascending by the TreeMap, and
 * fills them from LRC-style text with parse or through putLine. Readers get the lines as a list,
 * as joined text, or as a fixed-size window around a playback time with getAt. The create methods
 * reuse another object's timestamps and fill them with new text.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lyrics {
	
	/** 歌词数据(按照时间从小到大的顺序排序) */
	protected SortedMap<Integer, String> _lines = new TreeMap<Integer, String>();
	
	
	/**
	 * 保存一行歌词
	 * 
	 * @param time  该行歌词开始的时间(单位:毫秒)
	 * @param line  歌词文本
	 */
	public void putLine(Integer time, String line) {
		// A time already present is overwritten, so only the last line given for it is kept.
		_lines.put(time, line);
	}
	
	public Map<Integer, String> getLyricsMap(){
		// Returns the backing map itself, so changes made through it alter this object.
		return _lines;
	}
	
	/**
	 * 获取歌词列表
	 */
	public List<String> getLyricsLines () {
		if (_lines == null || _lines.isEmpty()) {
			return null;
		}
		
		Set<Integer> keySet = _lines.keySet();
		
		Iterator<Integer> keyIter = keySet.iterator();
		
		List<String> lyricLines = new ArrayList<String> ();
		
		while (keyIter.hasNext()) {
			Integer key = keyIter.next();
			String value = _lines.get(key);
			// Null and whitespace-only lines are dropped, so the list can be shorter than the map.
			if (value != null && value.trim().length() > 0)
				lyricLines.add(value);
		}
		return lyricLines;
	}
	
	/**
	 * 获取歌词文本
	 */
	public String getLyricText (String sep) {
		if (_lines == null || _lines.isEmpty()) {
			return null;
		}
		
		Set<Integer> keySet = _lines.keySet();
		
		Iterator<Integer> keyIter = keySet.iterator();
		
		StringBuilder sb = new StringBuilder();
		
		while (keyIter.hasNext()) {
			Integer key = keyIter.next();
			String value = _lines.get(key);
			// sep follows every line including the last, and a null line appends the text "null".
			sb.append(value);
			sb.append(sep);
		}
		
		return sb.toString();
	}
	
	/**
	 * 获取指定时间附近的N行歌词
	 * 
	 * 此调用保证前后lines行歌词一致
	 * 
	 * @param time                  获取时间(单位:毫秒)
	 * @param extraLinesSurrounding 需要获取的歌词行数
	 */
	public List<String> getAt(int time, int extraLinesSurrounding) {
		if (_lines.size() > 0) {
			/** 非法传入参数，规为0 */
			if (extraLinesSurrounding < 0) {
				extraLinesSurrounding = 0;
			}
			
			/** 指定时间前应返回的行数 */
			int prePart = extraLinesSurrounding + 1;
			
			/** 指定时间后应返回的行数 */
			int nextPart = extraLinesSurrounding;

			/** 返回值列表 */
			List<String> retList = new ArrayList<String>();

			/** 先放入指定数量的空串 */
			for (int i = 0; i < prePart; i++) {
				retList.add("");
			}
			
			/** 递增遍历各歌词时间点 */
			Iterator<Integer> it = _lines.keySet().iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				
				if (time >= key) {
					retList.add(_lines.get(key));
					
					/** 删除一些不必要的元素以保证size尽量收敛 */
					while (retList.size() > prePart) {
						retList.remove(0);
					}
					
				} else {
					if (nextPart > 0) {
						retList.add(_lines.get(key));
						nextPart--;
					}
					
					// Stops at the first later line; the tail loop below continues from the
					// iterator just past it.
					break;
				}
			}
			
			/** 检查是否需要进一步填充尾部空串 */
			for (int i = 0; i < nextPart; i++) {
				if (!it.hasNext()) {
					retList.add("");
				} else {
					retList.add(_lines.get(it.next()));
				}
			}
			
			return retList;
		}
		
		return null;
	}
	
	/**
	 * 创建新的Lyrics类，与原歌词时间分割相同
	 * @param src （原歌词对象）
	 * @param text（新歌词文本）
	 */
	public static Lyrics create(Lyrics src, String text){
		if (src == null || src.getLyricsMap() == null
				|| text == null || "".equals(text.trim()))
			return null;
		
		Map<Integer, String> oldMap = src.getLyricsMap();
		
		if (oldMap.isEmpty()) // 原歌词为空
			return null;
		
		Lyrics ret = new Lyrics();
		Set<Integer> keys = oldMap.keySet();
		Iterator<Integer> keyIter = keys.iterator();
		
		int start = 0;
		while(keyIter.hasNext()){
			Integer key = keyIter.next();
			String oldLine = oldMap.get(key);
			if (oldLine == null)
				continue;
			
			String line = "";
			int len = oldLine.length();
			
			// Each new line takes as many characters as the old one had. Old lines "abc" and "de"
			// with text "12345678" give "123" and "45", and "678" is dropped; text "1234" gives
			// "123" and "4", with no entries for later times.
			int end = start+len;
			boolean earlyEnd = false;
			if (end > text.length()) {
				end = text.length();
				earlyEnd =true;
			}
			
			line = text.substring(start,end);
			
			ret.putLine(key, line);
			
			if (earlyEnd)
				break;
			
			start = end;
		}
		
		
		return ret;
	}
	
	
	/**
	 * 创建新的Lyrics类，与原歌词时间分割不同
	 * @param src	原歌词类
	 * @param text	新歌词文本
	 * @param divide 新歌词换句符号
	 */
	public static Lyrics create(Lyrics src, String text, String divide) {
		if (src == null || src.getLyricsMap() == null || text == null || divide == null
				|| "".equals(text.trim()))
			return null;

		// divide is a regular expression; text made only of separators splits to an empty array.
		String[] newLines = text.split(divide);
		
		if (newLines == null || newLines.length <= 0) {
			return null;
		}
		
		Map<Integer, String> oldMap = src.getLyricsMap();
		
		if (oldMap.isEmpty()) // 原歌词为空
			return null;
		
		Lyrics ret = new Lyrics();
		
		int index = 0;
		Set<Integer> keys = oldMap.keySet();
		Iterator<Integer> keyIter = keys.iterator();
		
		// Pieces and old times pair up in order until either one runs out.
		while(keyIter.hasNext()){
			Integer key = keyIter.next();
			
			String line = newLines[index];
			ret.putLine(key, line);
			index++;
			
			if(index >= newLines.length)
				break;
		}
		
		
		return ret;
	}
	
	
	/**
	 * 逐行解析
	 * 注：
	 *    1.[00:21.24]床前明月光
	 *    2.[00:41.67][00:28.22]疑是地上霜 ：一句歌词在同一个lrc文件中在不同时候可用有多组时间
	 * @param text
	 */
	public static Lyrics parse(String text){
		
		// An [offset:N] tag adds N milliseconds to every parsed time.
		Pattern p = Pattern.compile( "\\[offset:(-?\\d+?)\\]",
		        Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		int offset = 0;
		if( m.find( ) ) {
			String offsetStr =  m.group(1);
			offset = NumberUtil.parseInt(offsetStr);
		}

		Lyrics lyrics = new Lyrics();
		
		// Group 1 is a run of time tags and group 7 is the rest of the line; the same text is
		// stored under every tag in the run.
		p = Pattern.compile( "((\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\])+)(.*)?[\\r\\n]?");
		m = p.matcher(text);
		Pattern   p2   =   Pattern.compile( "\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\]");
		while( m.find( ) ) {
			String timeString = m.group(1);
			String lineText = m.group(7);
			Matcher m2   =   p2.matcher(timeString);
			while(m2.find()){
				int mm = NumberUtil.parseInt(m2.group(1));
				int ss = NumberUtil.parseInt(m2.group(2));
				String mmmString = m2.group(4);
				int mmm = 0;
				if( mmmString != null ) {
					mmm = NumberUtil.parseInt(mmmString);
					// Two digits are hundredths, so [00:21.24] gives 21*1000+240 = 21240. Other
					// lengths are used as they stand, and a missing minutes or seconds part parses
					// to 0.
					if( mmmString.length( ) == 2 ) {
						mmm *= 10;
					}
				}
				int time = ( mm*60+ss)*1000+mmm + offset;
				lyrics.putLine(time, lineText);
			}
			
		}
		
		return lyrics;
	}
}
