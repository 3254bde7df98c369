/*
 * Scatters its child views in a loosely random arrangement the first time it draws with children.
 * layout() sorts children widest first and packs them greedily into rows no wider than 80% of the
 * width. It then checks the row count against the available height, asking an OnUnsuitableListener
 * for more or fewer views, and splits, rebalances and shuffles the rows before giving each view
 * random left and top margins. A view may rise into free space left by earlier rows; that space is
 * tracked as Rectangles and measured by calcBlankRegion. Children stay invisible until a posted
 * message shows them, and setNeedLayout re-arms the pass.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RandomLayout extends RelativeLayout {

	private static final int MESSAGE_SHOW = 1;

	/**
	 * Spacing values; layout() overwrites all six from the current size before placing any view.
	 */
	private int mIntervalX = 5;
	private int mIntervalY = 2;
	private int mIntervalParentTop = 5;
	private int mIntervalParentBottom = 5;
	private int mIntervalParentLeft = 5;
	private int mIntervalParentRight = 5;

	/**
	 * Stays true until a layout pass succeeds, so each draw retries while layout() returns false.
	 */
	private boolean mNeedLayout = true;

	private OnUnsuitableListener mListener = null;

	public RandomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RandomLayout(Context context) {
		super(context);
	}

	public RandomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Area already taken by a placed view, including its trailing horizontal gap and the vertical
	 * gap below it.
	 */
	private class Rectangle{
		public int left;
		public int right;
		public int top;
		public int bottom;

		public Rectangle(int left, int right, int top, int bottom){
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}

	}

	private class BlankRegion{
		//能下落多少行，一行是dyBase
		public int lines = 0;
		/**
		 * Distance from the current row top up to the bottom of the lowest overlapping view in the
		 * nearest blocking row.
		 */
		public int pixel = 0;

		public BlankRegion(){}

		public BlankRegion(int lines, int px){
			this.lines = lines;
			this.pixel = px;
		}
	}

	//返回能落在该列的空白区域上界
	private BlankRegion calcBlankRegion(ArrayList<ArrayList<Rectangle>> lines, int left, int right, int currentLineHeigth){
		if(false == lines.isEmpty()){
			int linecount = 0;
			int px = currentLineHeigth;
			boolean found = true;
			for(int j=lines.size()-1; j >= 0; --j ){
				found = true;
				for(int i=0; i < lines.get(j).size(); ++i){
					if(false == notIntersect(lines.get(j).get(i).left, lines.get(j).get(i).right, left, right)){
						int pxtmp = currentLineHeigth - lines.get(j).get(i).bottom;
						if(px > pxtmp){
							px = pxtmp;
						}
						found = false;
					}
				}

				if(true == found){
					linecount++;
				}else{
					break;
				}
			}

			return new BlankRegion(linecount, px);
		}

		// With nothing placed yet both values are zero, so views in the first row never see a free
		// row above.
		return new BlankRegion();
	}

	/**
	 * 获取行宽度列表（忽略行与行之间的间隔）
	 * @param viewList
	 * @return
	 */
	private List<Integer> getLineWidthList(List<? extends List<? extends View>> viewList){
		List<Integer> list = new ArrayList<Integer>();
		for(List<? extends View> al:viewList){
			int width = 0;
			for(View tv:al){
				width += tv.getWidth();
			}

			list.add(width);
		}

		return list;
	}

	private boolean notIntersect(int baseLeft, int baseRight, int xLeft, int xRight){
		// Edges are inclusive: ranges that meet at a single pixel count as intersecting.
		return (xRight < baseLeft || xLeft > baseRight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returning before super.onDraw skips this frame's drawing when layout() fails, and
		// mNeedLayout stays set for the next draw.
		if(mNeedLayout && getChildCount() > 0){
			if(!layout()){
				return;
			}else{
				mNeedLayout = false;
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 根据viewGroup的高度，寻找合适的view布局
	 * @return 是否进行布局成功
	 */
	private boolean layout() {
		// Hidden so views are not seen at their old positions while margins change; MESSAGE_SHOW
		// reveals them again.
		for(int i = 0; i < getChildCount(); ++i){
			getChildAt(i).setVisibility(View.INVISIBLE);
		}

		int maxWidth = getWidth() * 80 / 100;
		int maxHeight = getHeight() * 65 / 100;
		mIntervalParentTop = 0;
		mIntervalParentBottom = getHeight() * 12 / 100;
		mIntervalParentLeft = 0;
		mIntervalParentRight = 0;
		mIntervalX = getWidth() * 5 / 100;
		mIntervalY = getHeight() * 2 / 100;
		int maxViewHeight = 0;
		Random random = new Random();

		//首先把view按宽度，分成行
		ArrayList<ArrayList<View>> lines = new ArrayList<ArrayList<View>>();
		//首先对所有view排序,宽度从大到小
		View[] viewSortArray = new View[this.getChildCount()];
		for(int i = 0; i < this.getChildCount(); ++i){
			viewSortArray[i] = this.getChildAt(i);
		}

		// Widest first, so the greedy packing below starts each row with the widest remaining
		// view.
		Arrays.sort(viewSortArray, new Comparator<View>(){
			public int compare(View lhs, View rhs) {
				return (lhs.getWidth() < rhs.getWidth()) ? 1 : (lhs.getWidth() > rhs.getWidth()? -1 : 0);
			}});

		List list = Arrays.asList(viewSortArray);
		// A mutable copy, because Arrays.asList cannot remove elements and the packing loop
		// removes each placed view.
		List<View> viewList = new LinkedList<View>(list);

		while(viewList.size() != 0){
			ArrayList<View> line = new ArrayList<View>();
			int linewidth = 0;
			// i advances only on a skip; removing a placed view shifts the next one into i. A view
			// wider than maxWidth still fills an empty row alone, so every row holds at least one
			// view and the outer loop always ends.
			for(int i = 0; i < viewList.size();){
				if(maxViewHeight < viewList.get(i).getHeight()){
					maxViewHeight = viewList.get(i).getHeight();
				}

				int linewidthTmp = linewidth + viewList.get(i).getWidth();

				if(linewidthTmp > maxWidth && !line.isEmpty()){
					++i;
					continue;
				}

				line.add(viewList.get(i));
				linewidth = linewidthTmp;
				viewList.remove(i);
			}

			lines.add(line);
		}

		// Rows filling less than half of maxHeight ask the listener for more views, scaling the
		// child count by the unused rows. Example: maxHeight 650, maxViewHeight 50, 3 rows, 12
		// children gives emptyline (325-150)/50 = 3 and morecount 12*3/3 = 12. A true reply
		// abandons the pass with mNeedLayout still set.
		if(lines.size() * maxViewHeight < (maxHeight*1/2) && mListener != null){
			int emptyline = (maxHeight * 1/2 - lines.size() * maxViewHeight) / maxViewHeight;

			int morecount = 2;
			if(emptyline >= 1){
				morecount = getChildCount() * emptyline / lines.size();
			}

			if(mListener.onNeedMore(this, morecount)){
				return false;
			}
		}

		// One row beyond what fits is tolerated; more rows go to onNeedCutDown and the pass fails.
		int maxLines = maxHeight / maxViewHeight;
		if(lines.size() <= maxLines + 1){
			// Until the rows fill maxHeight, the fullest row (the last one on ties) gives 1 to
			// count/2 random views to a new row. It always keeps at least one view, and the
			// splitting ends once every row holds a single view.
			while(lines.size() * maxViewHeight < (maxHeight)){
				int index = 0, count = 0;
				for(int i = 0; i < lines.size(); ++i){
					if(count <= lines.get(i).size()){
						index = i;
						count = lines.get(i).size();
					}
				}

				if(count < 2){
					break;
				}

				ArrayList<View> line = new ArrayList<View>();
				int moveCount = random.nextInt(count/2) + 1;
				for(int i = 0; i < moveCount; ++i){
					int j = random.nextInt(lines.get(index).size());
					line.add(lines.get(index).get(j));
					lines.get(index).remove(j);
				}

				lines.add(line);
			}

			//宽度尽量均衡
			for(int tryTimes = 0; tryTimes < this.getChildCount(); ++tryTimes){
				// Each of getChildCount() rounds tries up to three random rows and moves the last
				// view of the first one that has two or more views onto the narrowest row,
				// provided that row stays under maxWidth.
				List<Integer> lineswidth = getLineWidthList(lines);

				int minWidth = Integer.MAX_VALUE;
				int minindex = 0;
				for(int i = 0; i < lineswidth.size(); ++i){
					if(minWidth > lineswidth.get(i)){
						minWidth = lineswidth.get(i);
						minindex = i;
					}
				}

				for(int i = 0; i < 3; ++i){
					int maxindex = random.nextInt(lineswidth.size());
					if((lines.get(maxindex).size() >= 2)
							&& ((lineswidth.get(minindex).intValue() + lines.get(maxindex).get(lines.get(maxindex).size() - 1).getWidth()) < maxWidth)){
						lines.get(minindex).add(lines.get(maxindex).get(lines.get(maxindex).size() - 1));
						lines.get(maxindex).remove(lines.get(maxindex).size() - 1);
						break;
					}
				}
			}


			//把每一行打乱
			for(int i = 0; i < lines.size(); ++i){
				// Swapping random pairs once per element mixes the order within the row; the loop
				// below does the same for row order.
				for(int j = 0; j < lines.get(i).size(); ++j){
					int swpl = random.nextInt(lines.get(i).size());
					int swpr = random.nextInt(lines.get(i).size());
					View tmpView = lines.get(i).get(swpl);
					lines.get(i).set(swpl, lines.get(i).get(swpr));
					lines.get(i).set(swpr, tmpView);
				}
			}

			//把所有行打乱
			for(int i = 0; i < lines.size(); ++i){
				int swpl = random.nextInt(lines.size());
				int swpr = random.nextInt(lines.size());
				ArrayList<View> tmp = lines.get(swpl);
				lines.set(swpl, lines.get(swpr));
				lines.set(swpr, tmp);
			}

			//每行宽度
			List<Integer> linesWidth = getLineWidthList(lines);
			//记录已经落下的区域
			ArrayList<ArrayList<Rectangle>> lineSplitList = new ArrayList<ArrayList<Rectangle>>();

			// Rows share the height left after the top and bottom margins evenly. mIntervalY
			// shrinks by one until a row band exceeds the tallest view, which can take it to zero
			// or below.
			int singleLineHeight = (getHeight() - mIntervalParentTop - mIntervalParentBottom) / lines.size();
			int dyBase;
			do{
				dyBase = singleLineHeight - (mIntervalY * 2);
				if(dyBase - maxViewHeight > 0){
					break;
				}else{
					mIntervalY--;
				}
			}while(dyBase - maxViewHeight <= 0);
			//随机分配每行
			int yBase = mIntervalParentTop;
			for(int i = 0; i < lines.size(); ++i){
				//每行
				ArrayList<View> viewLine = lines.get(i);
				int xBase = mIntervalParentLeft;
				int dxBase;
				int intervalXTmp = mIntervalX;
				do{
					int gap = (viewLine.size());
					// Free width per view in this row minus a gap on each side; the gap shrinks
					// until the slot is positive, so nextInt gets a valid bound. Rows are never
					// empty, so the divisor is never zero. Example: width 1000, row width 600, 4
					// views, gap 50 gives 100 - 100 = 0, so the gap drops to 49 and dxBase becomes
					// 2.
					dxBase = (getWidth() - mIntervalParentLeft - mIntervalParentRight - linesWidth.get(i))/gap - (intervalXTmp * 2);
					if(dxBase > 0){
						break;
					}else{
						intervalXTmp--;
					}
				}while(dxBase <= 0);

				//一行已经被分配的区域
				ArrayList<Rectangle> lineSplitCur = new ArrayList<Rectangle>();

				for(View view : viewLine){
					int x = 0;
					BlankRegion blank = new BlankRegion();
					//尝试10次，看能否找到足够大的空位
					for(int k = 0; k < 10 && blank.lines == 0; ++k){
						// Offsets in the lower half get a third of dxBase added half the time,
						// pushing x away from the slot's left edge; with dxBase 90, a dx of 20
						// becomes 50.
						int dx = random.nextInt(dxBase);
						if(dx < (dxBase / 2)){
							if(random.nextBoolean()){
								dx += dxBase / 3;
							}
						}
						x = xBase + dx + intervalXTmp;

						// The loop stops on the first try that finds a free row above; in the
						// first row no placed rows exist, so all ten tries run and the last x is
						// kept.
						blank = calcBlankRegion(lineSplitList, x, x+view.getWidth() + intervalXTmp, yBase);
					}

					// More free rows above lets the view rise further up and narrows the random
					// range; the range is kept at least 1 so nextInt always gets a positive bound.
					int yRandomBase = Math.max((blank.pixel + dyBase - maxViewHeight) * (5-blank.lines)/5, 1);
					int dy = random.nextInt(yRandomBase);
					int y = yBase - blank.pixel + dy + mIntervalY + (blank.pixel + dyBase - maxViewHeight) * blank.lines/10;

					// Margins with alignWithParent position the view from the top-left of this
					// layout; the cast requires children to carry RelativeLayout params.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					lp.alignWithParent = true;
					lp.topMargin = y;
					lp.leftMargin = x;
					view.setLayoutParams(lp);

					lineSplitCur.add(new Rectangle(x, x+view.getWidth() + intervalXTmp, y, y+view.getHeight() + mIntervalY));
					// The next view in the row starts to the right of this one and its gap.
					xBase = x + view.getWidth() + intervalXTmp;
				}

				lineSplitList.add(lineSplitCur);
				// Each row band is dyBase plus one vertical gap above and one below.
				yBase += mIntervalY + dyBase + mIntervalY;
			}

			// Posted instead of run here, so the children become visible only after this draw
			// returns.
			mHandler.sendEmptyMessage(MESSAGE_SHOW);

			return true;
		}else{
			if(mListener != null){
				mListener.onNeedCutDown(this);
			}
		}

		return false;
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_SHOW:
				for(int i = 0; i < getChildCount(); ++i){
					getChildAt(i).setVisibility(View.VISIBLE);
				}
				break;
			}

			super.handleMessage(msg);
		}

	};

	public void setListener(OnUnsuitableListener listener){
		this.mListener = listener;
	}

	/**
	 * Invalidating causes onDraw to run, and onDraw reruns layout() when needLayout is true.
	 */
	public void setNeedLayout(boolean needLayout){
		this.mNeedLayout = needLayout;
		this.invalidate();
	}

	/**
	 * onNeedMore receives a suggested number of views to add and returns true to abandon the
	 * current pass; onNeedCutDown is called when there are too many rows for the height.
	 */
	public interface OnUnsuitableListener{
		void onNeedCutDown(RandomLayout view);
		boolean onNeedMore(RandomLayout view, int count);
	}
}
