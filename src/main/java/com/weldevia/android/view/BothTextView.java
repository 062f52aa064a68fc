/*
 * Draws a second, shorter string near the right edge of a bordered text view, on top of what the
 * inherited drawing produces. The constructor reads the right-side size, color, padding and text
 * from XML attributes into fields. On every draw, onDraw calls setTextValue to rebuild a separate
 * paint, either from the view's own paint or from those fields, then centers the string vertically
 * and places it near the right edge. Some setters request a redraw and others only store a value,
 * so those values show up on the next draw.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.weldevia.android.ResourceIds;
import com.weldevia.android.utils.DensityUtils;

public class BothTextView extends LineTextView {
	
	//未设置标记
	private final int unsetValue = -1;
	
	//默认右边文字大小
	private final int defaultTextSize = 15;
	//右边文字内容
	private String rightText;
	//右边文字大小
	private int rightTextSize;
	//右边文字间距
	private float rightPadding;
	
	//字体样式(例如：中划线)
	private int rightTextPaintFlag = unsetValue;
	
	//右边文字颜色
	private int rightTextColor;
	
	//是否为粗体
	private boolean rightTextFakeBold;
	
	//画笔对象
	private TextPaint rightPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	
	//是否使用Main字体信息
	private boolean useViewPaint;
	
	public BothTextView(Context context) {
		this(context, null);
	}

	public BothTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BothTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		//分析属性
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BothTextView);
		
		//rightTextSize
		int rightTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.BothTextView_both_text_size, 
				DensityUtils.spToPx(context, defaultTextSize));
		setRigthTextSize(rightTextSize);
		
		//textColor
		ColorStateList rightTextColors = a.getColorStateList(ResourceIds.Styleable.BothTextView_both_text_color);
		setRightTextColor(rightTextColors);
		
		// Reads the same attribute as a plain color, falling back to black when it is absent; this
		// is the value stored in rightTextColor.
		int rightTextColor = a.getColor(ResourceIds.Styleable.BothTextView_both_text_color, Color.BLACK);
		setRightTextColor(rightTextColor);
		
		// rightPadding 
		float rightPadding = a.getDimension(ResourceIds.Styleable.BothTextView_both_padding_right,  DensityUtils.dpToPx(context, 10));
		setRightPadding(rightPadding);
	
		//rightText
		int resId = a.getResourceId(ResourceIds.Styleable.BothTextView_both_text, unsetValue);
		// The sentinel default is ignored by setRightText, so with no attribute the text stays
		// null and onDraw draws nothing extra.
		setRightText(resId);
		
		// Defaults to true, so the right text copies the main text's color and size; the size and
		// color read above apply only when this attribute is false.
		useViewPaint = a.getBoolean(ResourceIds.Styleable.BothTextView_both_default, true);
		
		a.recycle();		
	}
	
	public String getRightText() {
		return rightText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(!TextUtils.isEmpty(rightText)){
			
			// Called on every draw because setTextValue resets rightPaint; alignment and
			// anti-aliasing are set after it, since the reset and any custom flags would otherwise
			// clear them.
			setTextValue(useViewPaint);
			
			Rect bounds = new Rect(0, 0, getWidth(), getHeight());
			Paint.FontMetricsInt fontMetrics = rightPaint.getFontMetricsInt();
			// Centers the font box vertically: for a height of 100 with top -30 and bottom 8, (100
			// - 8 - 30) / 2 + 0 + 30 = 61.
			int baseline = (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2 + bounds.top - fontMetrics.top;
			rightPaint.setTextAlign(Paint.Align.CENTER);
			rightPaint.setAntiAlias(true);
			
			float textWidth = getPaint().measureText(rightText);
			// With centered alignment, x is the middle of the string, so its right end sits
			// rightPadding from the right edge; the width comes from the view's own paint.
			canvas.drawText(rightText, getWidth() - textWidth/2 - rightPadding, baseline, rightPaint);
			
		}
	}

	public void setRightPadding(float rightPadding) {
		// Always adds 10dp to the given value, so passing 0 still leaves a 10dp gap.
		this.rightPadding = rightPadding + DensityUtils.dpToPx(getContext(), 10);
	}

	public void setRightText(int res) {
		if(unsetValue != res){
			this.rightText = getContext().getString(res);
			invalidate();
		}
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
		invalidate();
	}

	public void setRightTextColor(ColorStateList rightTextColor) {
	}

	public void setRightTextColor(int rightTextColor) {
		this.rightTextColor = rightTextColor;
		invalidate();
	}

	public void setRightTextFakeBold(boolean rightTextFakeBold) {
		this.rightTextFakeBold = rightTextFakeBold;
		invalidate();
	}
	
	public void setRigthTextPaintFlag(int flag){
		this.rightTextPaintFlag = flag;
	}
	
	public void setRigthTextSize(int rightTextSize){
		this.rightTextSize = rightTextSize;
	}
	
	public void setTextValue(boolean useViewPaint){
		TextPaint paint = getPaint();
		// Clears every earlier setting, so each draw starts from a fresh paint.
		rightPaint.reset();
		if (null != paint && useViewPaint){
			rightPaint.setColor(paint.getColor());
			rightPaint.setTextSize(paint.getTextSize());
		} else {
			rightPaint.setColor(rightTextColor);
			rightPaint.setTextSize(rightTextSize);
		}
		rightPaint.setFakeBoldText(rightTextFakeBold);
		// setFlags replaces all flags, including anti-aliasing, which onDraw turns back on
		// afterwards.
		if(unsetValue != rightTextPaintFlag)
			rightPaint.setFlags(rightTextPaintFlag);
	}
}
