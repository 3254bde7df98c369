/*
 * Draws an audio waveform from a byte buffer passed to setVisualizer, which sets up the paint,
 * stores the samples and calls invalidate so that onDraw renders them. onDraw turns each sample's
 * magnitude into two sets of lines around the vertical middle of a height read from a dimension
 * resource. One set is a zig-zag between neighbouring samples and the other is a vertical bar per
 * sample. Both point arrays are rebuilt on every draw.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.voiceshow.R;

public class VisualizerView extends View {
    protected Paint mForePaint = new Paint();
    protected byte[] mBytes;
    protected float[] mPoints;
    protected float[] mUpPoints;
    protected int mWidth = 0;
    protected Context mContext;
    
    int length = 100;
    
    int index = 20;

    public VisualizerView(Context context) {
        this(context, null, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Puts a white-to-green vertical gradient shader, mirrored every 400 px, on the shared paint
     * and clears any stored samples.
     */
    private void init() {
    	// 自定义一个线性渲染  
        LinearGradient mRadialGradient= new LinearGradient(0f, 0f,0f,400f, new int[] { 
        		Color.WHITE, Color.GREEN }, null, Shader.TileMode.MIRROR);  
        
        mBytes = null;

        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setShader(mRadialGradient);
    }
    
    public void setVisualizer(byte[] bytes, int color, int width) {

    	// A negative color selects cyan; any other value is treated as a color resource id and
    	// resolved through the resources.
    	if(color<0){
    		color = Color.CYAN;
    	} else {
    		color = getResources().getColor(color);
    	}
    	
    	mForePaint.setColor(color);
    	
    	mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setStyle(Paint.Style.STROKE);
        
        mBytes = bytes;
        mWidth = width;
        invalidate();
        
    }
    
    public byte[] getData(){
    	return mBytes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	this.setPadding(1, 1, 1, 1);
        if (mBytes == null || mBytes.length < 3) 
        	return;
        
        // Only magnitudes are plotted, so negative samples land on the same side of the middle as
        // positive ones.
        byte[] temp = new byte[mBytes.length];
        for(int i=0; i<mBytes.length; i++){
        	temp[i] = (byte) Math.abs(mBytes[i]);
        }
        
        // Both arrays are set to null after each draw, so this always allocates new zero-filled
        // arrays with four floats (x0, y0, x1, y1) per sample; slots the loop does not write stay
        // 0.
        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
            mUpPoints = new float[mBytes.length * 4];
        }
        
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);
        
        // The loop walks the padded width, capped at the sample count. It reads temp[i + 1] and
        // writes i * 4 + 3, so the cap keeps it inside both arrays.
        int width = this.getWidth()-this.getPaddingLeft()-this.getPaddingRight();
        width = Math.min(width, mBytes.length);
        for (int i = 0; i < width; i++) {
        	if(i != width-1){
        		mPoints[i * 4] = width - (width - i)  + getPaddingLeft();
        		// Integer math scales a magnitude out of 128 to a third of the height: height 90
        		// and temp 64 give 45 - 64*30/128 = 30, so this end sits 15 px above the middle.
        		mPoints[i * 4 + 1] = (height / 2) - (temp[i] * (height / 3) ) / 128 ;
        		mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
        		mPoints[i * 4 + 3] = (height / 2) + (temp[i + 1] * (height / 3) ) / 128;
        	}
        	
        	// Bars start at the second sample and reach the same distance above and below the
        	// middle at x = i plus the left padding.
        	if(i > 0){
        		mUpPoints[i * 4] = width - (width - i) + getPaddingLeft();
        		mUpPoints[i * 4 + 1] = (height / 2) + (temp[i] * (height / 3) ) / 128;
        		mUpPoints[i * 4 + 2] = width - (width - i)  + getPaddingLeft();
        		mUpPoints[i * 4 + 3] = (height / 2) - (temp[i] * (height / 3) ) / 128;
        	}
        }
        
        canvas.drawLines(mPoints, mForePaint);
        canvas.drawLines(mUpPoints, mForePaint);
        
        mPoints = null;
        mUpPoints = null;
    }
}
