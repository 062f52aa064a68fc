/*
 * Shows a guide view in a popup, sets its hint text and closes the popup when the root of the
 * guide view is tapped.
 */
package com.weldevia.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevia.android.R;

/**
 * 引导弹出提示信息布局
 *
 */
public class GuidePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    @SuppressWarnings("deprecation")
	public GuidePopupWindow(Activity activity, View guideHelpView, int viewWidth, int viewHeight, String guideText) {
        super(guideHelpView, viewWidth, viewHeight);
        
        ButterKnife.bind(guideHelpView);
        //根据引导界面的layout获取到各个控件进行相应的设置
        ButterKnife.findById(guideHelpView, R.id.linearLayout_guidepop_rootview).setOnClickListener(this);
        //显示引导界面的提示信息
        TextView warning = (TextView) ButterKnife.findById(guideHelpView, R.id.warning_guide_textview);
        warning.setText(guideText);
        this.activity = activity;
        setFocusable(true);
        // Focus, outside touches and a non-null background together let a tap outside the popup or
        // the back key close it; ColorDrawable(0) is fully transparent.
        setOutsideTouchable(true);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0));
    }

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
