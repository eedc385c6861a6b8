/*
 * Colors one character range of a string and shows the result in a TextView, replacing its
 * previous text.
 */
package com.evsatro.helperinfo;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SetColor {

	//改变字体颜色
	public static void setColor(TextView textView,String change,int index,int length,int color){
		
		SpannableStringBuilder style=new SpannableStringBuilder(change);
		// The span runs from index up to but not including index+length, so "Total 12" with index
		// 6 and length 2 colors "12"; a range past the end throws.
		style.setSpan(new ForegroundColorSpan(color), index, index+length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(style);
		
	}
}
