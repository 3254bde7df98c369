/*
 * Holds the parsed category list and splits it into display pages by measured text width and item
 * count. doPage must run first: it measures each name with the given Paint and fills mPageMap
 * under keys "0", "1" and so on. The page accessors read that map, and mCurExplePage tracks the
 * page shown, starting at -1 so that the first getNextExplePage returns page 0.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本分类列表结果，可根据文字宽度以及每页最大条目数动态分页。
 */
public class QueryTextCategoryListResult extends HasCacheResult {
	/*
	 * mPageMap用于存放分页预处理的结果集，键为页码
	 */
	public Map<String, List<TextCategoryItem>> mPageMap = new HashMap<String, List<TextCategoryItem>>();
	private List<TextCategoryItem> mTextCategoryList = new ArrayList<TextCategoryItem>();
	public int mCurExplePage = -1;

	public void addItem(TextCategoryItem item) {
		mTextCategoryList.add(item);
	}

	public List<TextCategoryItem> getTextList() {
		return mTextCategoryList;
	}

	/**
	 * 将该Result中的分类词根据文字宽度以及每页最大条目数进行分页
	 * 
	 * @param maxWidth
	 *            最大宽度
	 * @param maxNum
	 *            每页最大条目数
	 * @param pt
	 *            画笔
	 */
	public void doPage(int maxWidth, int minWidth, int maxNum, Paint pt) {
		int size = mTextCategoryList.size();
		// 将mTextCategoryList列表中各个item的宽度做计算,并将其存入到数组中
		float wStack[] = new float[size];
		for (int i = 0; i < size; i++) {
			String next = mTextCategoryList.get(i).mName;
			// A null name is measured as an empty string, giving width zero.
			if (next == null)
				next = "";

			float widths[] = new float[next.length()];

			pt.getTextWidths(next, widths);
			wStack[i] = sum(widths);// 计算item宽度
		}
		// Clearing first lets doPage run again, for example after a width change, without leaving
		// old pages behind.
		mPageMap.clear();
		float totalWidth = sum(wStack);
		// 如果条目总宽度大于最大宽度则进行分页
		if (totalWidth <= maxWidth && size < maxNum) {// 不需要分页
			// Page "0" is the item list itself, so later addItem calls appear on it.
			mPageMap.put("0", mTextCategoryList);
		} else {// 需要分页
			int pageIndex = 0;
			float widthTmpSum = 0;
			List<TextCategoryItem> tmpLst = new ArrayList<TextCategoryItem>();
			int i = 0;
			for (i = 0; i < size; i++) {
				// A page closes when it holds maxNum items or when the next item's width would
				// pass maxWidth. For example, with maxWidth 100 and widths 60, 50, 30: 60+50>100
				// closes page 0, then 50+30 fits, so page 1 holds the last two.
				widthTmpSum += wStack[i];
				tmpLst.add(mTextCategoryList.get(i));
				if (tmpLst.size() == maxNum) {
					mPageMap.put(String.valueOf(pageIndex), tmpLst);
					tmpLst = new ArrayList<TextCategoryItem>();
					widthTmpSum = 0;
					pageIndex++;
				}
				// The last item flushes tmpLst unless the maxNum check just emptied it. For
				// example, 10 items with maxNum 5 give pages 0 and 1.
				if (i == size - 1) {
					if (!tmpLst.isEmpty())
						mPageMap.put(String.valueOf(pageIndex), tmpLst);
					break;
				}
				float nextItemW = wStack[i + 1];
				if (widthTmpSum + nextItemW > maxWidth) {
					mPageMap.put(String.valueOf(pageIndex), tmpLst);
					tmpLst = new ArrayList<TextCategoryItem>();
					widthTmpSum = 0;
					pageIndex++;
				}
			}
		}
	}

	/**
	 * 求长度合
	 * 
	 * @param ary
	 * @return
	 */
	private float sum(float[] ary) {
		float result = 0;
		for (int i = 0; i < ary.length; i++) {
			result = result + ary[i];
		}
		return result;
	}

	/**
	 * 返回该page页所构成的数据集合
	 * 
	 * @param page
	 * @return
	 */
	public List<TextCategoryItem> getExplePage(int page) {
		mCurExplePage = page;
		// The index is stored before the range check. Any page at or past the page count returns
		// null.
		if (mCurExplePage >= getExplePageCount())
			return null;

		String key = String.valueOf(page);
		List<TextCategoryItem> tmp = mPageMap.get(key);
		return tmp;

	}

	/**
	 * 是否还有下一页
	 * 
	 * @return
	 */
	public boolean hasNextPageExple() {
		// With no pages the count is 0, so this returns false only while mCurExplePage is still
		// -1.
		if (mCurExplePage == (getExplePageCount() - 1)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获得下一页数据
	 * 
	 * @return
	 */
	public List<TextCategoryItem> getNextExplePage() {
		// Wraps from the last page back to page 0. For example, with 3 pages the sequence is 0, 1,
		// 2, 0.
		if (mCurExplePage == (getExplePageCount() - 1)) {
			mCurExplePage = 0;
		} else {
			mCurExplePage = mCurExplePage + 1;
		}

		String key = String.valueOf(mCurExplePage);

		List<TextCategoryItem> tmp = mPageMap.get(key);
		return tmp;
	}

	/**
	 * 返回现在展示页中item的数目
	 * 
	 * @return
	 */
	public int getCurExplePageSize() {
		List<TextCategoryItem> tmp = getExplePage(mCurExplePage);
		return tmp.size();
	}

	/**
	 * 获取该mPageMap所构成的页数
	 * 
	 * @return
	 */
	public int getExplePageCount() {
		return mPageMap.size();
	}

	/**
	 * 获取当前的页数
	 * 
	 * @return
	 */
	public int getCurExplePage() {
		return mCurExplePage;
	}

	/**
	 * 设置当前的页数
	 */
	public void setCurExplePage(int curExplePage) {
		mCurExplePage = curExplePage;
	}

	public static class TextCategoryItem {
		public String mId;
		public String mName;
	}
}
