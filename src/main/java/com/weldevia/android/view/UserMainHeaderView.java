/*
 * A pull-to-refresh header placed above a list. It shows an arrow that flips up or down, or a
 * spinning progress bar, depending on the state passed to setState. Its visible height is read
 * from and written to the header content's layout params, which lets the owning list stretch the
 * header as the finger drags. initView must run in every constructor, because setState and the
 * height methods use the views and animations it creates.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldevia.android.R;
import com.weldevia.android.utils.preference.CommonsUtil;

/**
 * UserMainListView的头部类，覆盖ListView的顶部ListItem
 */
public class UserMainHeaderView extends LinearLayout
{
	/** 定义显示的状态 **/
	private int state = CommonsUtil.STATE_NORMAL;
	/** 箭头 **/
	private ImageView arrowImage;
	/** 转动的进度条 **/
	private ProgressBar progressBar;
	/** 顶部布局 **/
	private RelativeLayout headerContent;
	/** 填充的主布局 **/
	private RelativeLayout mainView;
	/** 向上转动的动画 **/
	private Animation rotateUpAnimation;
	/** 向下转动的动画 **/
	private Animation rotateDownAnimation;
	/** 定义旋转的角度，用于动画 **/
	private final int flipAngle = 180;

	/**
	 * Static, so every header instance shares the value written by the latest initView.
	 */
	private static int minHeight;
	
	public UserMainHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public UserMainHeaderView(Context context, AttributeSet xAttributeSet) {
		super(context, xAttributeSet);
		initView(context);
	}

	/**
	 * 更新届面
	 * 
	 * @param statePar
	 */
	public void setState(int statePar) {

		// Repeating the current state is ignored, so animations are not restarted.
		if (statePar == state)
			return;

		// Refreshing swaps the arrow for the progress bar. Every other state shows the arrow and
		// hides the bar.
		if (statePar == CommonsUtil.STATE_REFRESHING){
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (statePar) {
		case CommonsUtil.STATE_READY:
			// Entering READY flips the arrow to -180 degrees. The old animation is cleared first,
			// so the flip starts from a clean state.
			if(state != CommonsUtil.STATE_READY){
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
			}

			break;
		case CommonsUtil.STATE_NORMAL:
			
			// Going from READY back to NORMAL rotates the arrow from -180 back to 0.
			if(state == CommonsUtil.STATE_READY){
				arrowImage.startAnimation(rotateDownAnimation);
			}
			
			if(state == CommonsUtil.STATE_REFRESHING){
				arrowImage.clearAnimation();
			}
			
			// Coming out of REFRESHING, the arrow animation is cleared, so the arrow is drawn
			// without any rotation.
			progressBar.setVisibility(View.INVISIBLE);

			break;
		case CommonsUtil.STATE_REFRESHING:
			break;
		default:
		}

		// The new state is stored only after the switch, because the branches above compare
		// against the old state.
		state = statePar;
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {

		// 用于定义视图容器的布局行为，会直接影响子视图在层次结构里的显示
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Inflated with a null root, so the layout params passed to addView decide its size in
		// this layout.
		mainView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.user_main, null);
		addView(mainView, layoutParams);
		// Bottom gravity keeps the header content against the list's first row as the header
		// grows.
		setGravity(Gravity.BOTTOM);
		
		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		headerContent = (RelativeLayout) findViewById(R.id.xlistview_header_content);

		// Both animations turn about the view's center over 180 ms. fillAfter keeps the arrow at
		// its end angle.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(180L);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(180L);
		rotateDownAnimation.setFillAfter(true);
		
		// minHeight takes the WRAP_CONTENT constant from these params, not a measured pixel size.
		minHeight = layoutParams.height;
		
	}

	/**
	 * 获取实际可视的高度
	 * 
	 * @return
	 */
	public int getVisiableHeight() {
		return headerContent.getHeight();
	}

	/**
	 * 设置实际的可视高度
	 * 
	 * @param headerHeight
	 */
	public void setVisiableHeight(int headerHeight) {
		
		// Values below minHeight are raised to it before being applied.
		if (headerHeight < minHeight)
			headerHeight = minHeight;
		
		// The cast needs headerContent to sit directly inside a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerContent.getLayoutParams();
		
		layoutParams.height = headerHeight;
		headerContent.setLayoutParams(layoutParams);
		
	}
}
