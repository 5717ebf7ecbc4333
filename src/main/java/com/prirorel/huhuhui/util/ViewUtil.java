/*
 * Screen and view helpers built on the application's display metrics: dp and px conversion, screen
 * width, a view's natural width, and an estimate of how many characters of a text fit a short
 * preview, plus blocking sleeps.
 */
package com.prirorel.huhuhui.util;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;

public class ViewUtil {	
    /** 
     * 根据屏幕宽度计算 TextView 中简略显示的文字个数 
     */  
    public static int getBriefTextCount(TextView textView,String sourceText,int other_width) {  
        if(textView == null || sourceText == null || sourceText.trim().length()==0) return 0;  
        
        Paint mTextPaint = textView.getPaint();  
        textView.setText(sourceText);  
 
        float paintMeasureTextWidth=mTextPaint.measureText(sourceText);
        int tvWidth=getScreenWidth()-ViewUtil.dip2px(other_width);
        
        Rect rect = new Rect();  
        mTextPaint.getTextBounds(sourceText, 0, sourceText.length(), rect);  

        int briefCount=(int) (sourceText.length()*tvWidth/paintMeasureTextWidth);
        char[] text=sourceText.toCharArray();
        int tmp=briefCount;
        // The newline scan runs only when the text is longer than one line's worth. Afterwards tmp
        // holds the newline's index, or briefCount if there is none.
        if(text.length>briefCount){
        	for(tmp=0;tmp<briefCount;tmp++){
            	if(text[tmp]=='\n'){
            		break;
            	}
            }
        }
        
        if(tmp<briefCount){
        	briefCount=tmp;
        	// Counts the text after the first newline; if it fills over 70% of a line, it is cut
        	// to that width and added to the count, else the whole text is kept.
        	sourceText=sourceText.substring(briefCount+1);
            paintMeasureTextWidth=mTextPaint.measureText(sourceText);
            if(tvWidth*0.7 < paintMeasureTextWidth){
            	// The compound assignment truncates the double result to int.
            	briefCount+=sourceText.length()*tvWidth*0.7/paintMeasureTextWidth;
            	return briefCount;
            }
            // If the text after the newline is short, the whole text is shown.
            return text.length;
        }
        if(tvWidth*1.6 < paintMeasureTextWidth){
            briefCount=(int) (sourceText.length()*tvWidth*1.6/paintMeasureTextWidth);
        }else{
        	briefCount= sourceText.length();
        }
        return briefCount;
    }  
    /*
     * 获取 View 宽度
     * */
    public static int measureView(View v)
	{
		int h = 0;
		int w = 0;
		// A measure spec of 0 means UNSPECIFIED mode, so the view reports its natural size.
		v.measure(w, h);
		return v.getMeasuredWidth();
	}
    /** 
     * 将dip或dp值转换为px值，保证尺寸大小不变 
     *  
     * @param dipValue 
     * @return 
     */  
    public static int dip2px(float dipValue) {  
        final float scale = SOApplication.getAppContext().getResources().getDisplayMetrics().density;  
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5 px.
        return (int) (dipValue * scale + 0.5f);  
    }  
  
    /** 
     * 将px值转换为dip或dp值，保证尺寸大小不变 
     *  
     * @param pxValue 
     * @return 
     */  
    public static int px2dip(float pxValue) {  
        final float scale = SOApplication.getAppContext().getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }  
    public static int getScreenWidth() {
        return SOApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }  
    
    /**
     * Blocks the calling thread for time ms, then finishes the activity even if the sleep was
     * interrupted.
     */
    public static void sleepFinish(Activity activity,int time){    	
    	try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	activity.finish();
    }
    
    public static void sleep(long time){    	
    	try {
			// An interrupt prints its stack trace and cuts the wait short.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
