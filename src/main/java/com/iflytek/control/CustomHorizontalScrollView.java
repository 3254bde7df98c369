/*
 * Reports when a horizontal scroll has come to rest and whether it stopped at the left edge, the
 * right edge or in between. startScrollerTask records the scroll offset, posts a polling task to
 * the view, and sums the children's widths once. The task re-posts itself every interval until two
 * readings match. It then calls the listener's stop callback, followed by an edge callback chosen
 * by the track mode.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.iflytek.utility.IFlytekLog;

public class CustomHorizontalScrollView extends HorizontalScrollView{
	/**
	 * Polling interval in milliseconds; the offset is compared once per interval, so a stop is
	 * reported at least 100 ms after motion ends.
	 */
	private int newCheck = 100;
	/**
	 * Content width used for the right-edge test; 0 means unmeasured, so checkTotalWidthForce
	 * clears it to make the next start re-sum the children.
	 */
	private int childWidth = 0;
	/**
	 * Scroll offset seen at the previous poll; the task compares it against the current offset.
	 */
	private int intitPosition;
    public interface OnScrollConditionListner{
    	public void onScrollToMiddle();
    	public void onScrollToRightEdge();
    	public void onScrollToLeftEdge();
    	public void onScrollStoped();
    	
    }
    
    private OnScrollConditionListner mListener;
    
    public static int TRACK_MODE_DEFAULT = 0x00;
    public static int TRACK_MODE_RIGHT = 0x0001;
    /**
     * Default mode reports left, right or middle; TRACK_MODE_RIGHT reports only the right edge.
     */
    private int mTrackMode = TRACK_MODE_DEFAULT;
    
    
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollConditionListner(OnScrollConditionListner listner){
    	mListener = listner;
    }
    
    public void setTrackMode(int mode){
    	mTrackMode = mode;
    }
    
	private Runnable scrollerTask = new Runnable() {

        public void run() {
        	int newPosition = getScrollX();
            // Stopped means the offset is unchanged over one interval, e.g. reads of 50 then 50
            // stop, while 0 then 50 keeps polling.
            if(intitPosition - newPosition == 0){

                //has stopped
            	if(mListener == null){
            		IFlytekLog.e("fgtian", "BAD:listener is null");
            	}else{
            		IFlytekLog.e("fgtian", "listener is not null");
            		mListener.onScrollStoped();
            		
            		Rect outRect = new Rect();//Rect to be filled with coordinates of the drawing region
                    // The drawing rect's right is scrollX plus view width, so with width 480, no
                    // padding and content 800, scrollX 320 gives 800 and matches the right edge.
                    getDrawingRect(outRect);

                    if(mTrackMode == TRACK_MODE_DEFAULT){
                        if(getScrollX() == 0){
                        	mListener.onScrollToLeftEdge();
                        }else{
                        	int right = getPaddingLeft() +
                        	childWidth + getPaddingRight();
                        	IFlytekLog.e("fgtian", "right = " + right);
                        	IFlytekLog.e("fgtian", "outRect.right = " + outRect.right);
                    		if(right == outRect.right){
                                mListener.onScrollToRightEdge();
                            }else{
                                //the middle position,just mean the position are not left or right
                            	mListener.onScrollToMiddle();
                            }
                        }
                    }else if(mTrackMode == TRACK_MODE_RIGHT){
                    	int right = getPaddingLeft() +
                    	childWidth + getPaddingRight();
                    	IFlytekLog.e("fgtian", "right = " + right);
                    	IFlytekLog.e("fgtian", "outRect.right = " + outRect.right);
                		if(right == outRect.right){
                            mListener.onScrollToRightEdge();
                        }
                    }
            		
            	}
            }  else{  
                // Still moving, so the current offset becomes the new baseline; polling ends only
                // when two consecutive reads agree.
                intitPosition = getScrollX();
                //we need to check
                postDelayed(scrollerTask, newCheck);  
            } 
        	
        } 
	};
	public void startScrollerTask(){

        intitPosition = getScrollX();
        postDelayed(scrollerTask, newCheck);
        checkTotalWidth();
    }
	
	
	public void checkTotalWidthForce(){
		childWidth = 0;
	}
	
	// sums the children's widths only while no width has been measured yet
	private void checkTotalWidth(){
		// Summing only while the width is not positive keeps repeated starts from adding the
		// children twice.
		if(childWidth <= 0){
			for(int i = 0; i < this.getChildCount(); i ++){
				childWidth = childWidth + getChildAt(i).getWidth();
			}
		}
	}
	
}
