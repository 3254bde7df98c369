/*
 * One search suggestion from the server: a keyword, or a singer and song pair, plus the text to
 * show for it. Every constructor fills mFmtedName, either with the given word or through
 * initShowName.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.Serializable;

/**
 * 搜索关键字匹配，关联信息bean对象
 * 
 */
public class SearchKey implements Serializable {
	private static final long serialVersionUID = 1L;

	//搜索关键字
	public String keyword;
	//歌手
	public String singer;
	//歌曲名
	public String song;
	//返回格式化关键字
	public String mFmtedName;
	/**
	 * Set only by the JSON constructor; initShowName uses it to decide whether the singer or the
	 * song is shown first.
	 */
	private String mKeyWord;
	
	public SearchKey(String searchKeyWord) {
		keyword = searchKeyWord;
		mFmtedName = searchKeyWord;
		singer = "";
		song = "";
	}
	
	public SearchKey(String searchKeyWord, String singer, String song) {
		keyword = searchKeyWord;
		this.singer = singer;
		this.song = song;
		mFmtedName = initShowName(this);
	}

	/**
	 * Keys missing from the JSON leave keyword, singer or song null, and initShowName has to cope
	 * with that.
	 */
	public SearchKey(String keyWord, JSONObject jobj) {
		mKeyWord = keyWord;
		if (jobj.containsKey("keyword")) {
			keyword = jobj.getString("keyword");
		}

		if (jobj.containsKey("singer")) {
			singer = jobj.getString("singer");
		}

		if (jobj.containsKey("song")) {
			song = jobj.getString("song");
		}
		
		mFmtedName = initShowName(this);
	}

	/**
	 * Uses the keyword when present. Otherwise it uses the singer alone when the song is blank, or
	 * the song alone when the singer is blank. In any other case it formats both parts with the
	 * search_associate_tip string.
	 */
	private String initShowName(SearchKey key) {
		String fmtedKW = "";
		if (StringUtil.isNotEmpty(key.keyword)) {
			fmtedKW = key.keyword;
		} else if (StringUtil.isNotEmpty(key.singer) && StringUtil.isEmptyOrWhiteBlack(key.song)) {
			//只搜到歌手的情况,展现：歌手
			fmtedKW = key.singer;
		}else if (StringUtil.isNotEmpty(key.song) && StringUtil.isEmptyOrWhiteBlack(key.singer)) {
			//只搜到歌名的情况，展现：歌名
			fmtedKW = key.song;
		} else {
			//歌手和歌名都有时，把包含搜索词的一项放在前面
			String singer_and_song = MyApplication.getInstance().getApplicationContext()
					.getString(R.string.search_associate_tip);
			// Example: search word "Ra", singer "Lin", song "Rain". Only the song contains "Ra",
			// so the song is passed as the first format argument. When both or neither contain the
			// word, the singer goes first.
			if (StringUtil.isNotEmpty(mKeyWord)) {
				boolean singerHit = key.singer != null && key.singer.contains(mKeyWord);
				boolean songHit = key.song != null && key.song.contains(mKeyWord);
				if (singerHit && !songHit) {
					fmtedKW = String.format(singer_and_song, key.singer, key.song);
				} else if (songHit && !singerHit) {
					fmtedKW = String.format(singer_and_song, key.song, key.singer);
				} else {
					fmtedKW = String.format(singer_and_song, key.singer, key.song);
				}
			} else {
				fmtedKW = String.format(singer_and_song, key.singer, key.song);
			}
		}
		return fmtedKW;
	}

}
