/*
 * A ListView with a pull-to-refresh header. While the list is at its top, downward drags grow the
 * header at a quarter of the finger's movement. On release, a refresh starts if the header was
 * pulled more than 100 px past its natural height. Then a Scroller animates the header back toward
 * that height, driven frame by frame through computeScroll. The natural height is captured after
 * the first layout by UserMainLayoutListener. Scroll events are forwarded to an outside listener,
 * and header movement is reported to it when it is an OnHeaderScrollListener.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.weldevia.android.R;
import com.weldevia.android.utils.preference.CommonsUtil;

public class UserMainListView extends ListView implements AbsListView.OnScrollListener
{	
	/** 上一次触摸的Y坐标 */
	private float lastY = -1;
	/** 滚动类，这里用于头部的回弹滚动 */
	private Scroller scroller;
	/** 外部设置的滚动监听器 */
	private AbsListView.OnScrollListener scrollListener;
	/** 下拉刷新的监听器 */
	private OnRefreshListener refreshListener;
	/** 头部视图 */
	private UserMainHeaderView headerView;
	/** 头部内容布局 */
	RelativeLayout headerContent;
	/** 头部的高度 */
	int headerHeight;

	/** 总数量 */
	private int totalItemCount;
	/** 滚动的阶段 */
	private int scrollPhase;
	/** 实际密度 */
	private float density;
	
	/** 判断是否可以刷新 */
	private boolean pullRefreshEnabled = true;
	/** 是否正在刷新 */
	private boolean refreshing = false;
	/** 是否已设置Adapter */
	private boolean adapterSet = false;
	
	public UserMainListView(Context context) {
		super(context);
		initView(context);
	}

	public UserMainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UserMainListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void updateHeaderHeight(float delta) {
		
		// The drag delta is cut to an int and added to the current visible height. The header then
		// clamps the result to its minimum.
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) {
			// For example, with headerHeight 80, the header shows READY once it is taller than 180
			// px, and NORMAL at 180 or less.
			if (headerView.getVisiableHeight() > headerHeight + 100) {
				headerView.setState(CommonsUtil.STATE_READY);
			}
			else {
				headerView.setState(CommonsUtil.STATE_NORMAL);
			}
		}

		// Keeps the list at its first row, so the growing header stays in view.
		setSelection(0);

	}
	
	private void initView(Context context) {
		
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this class with the superclass directly, because the overridden
		// setOnScrollListener only stores the outside listener.
		super.setOnScrollListener(this);
		
		headerView = new UserMainHeaderView(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		density = context.getResources().getDisplayMetrics().density;
		
		addHeaderView(headerView);
		
		// headerHeight stays 0 until this listener runs after the first layout.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new UserMainLayoutListener(this));
		
	}

	private void notifyHeaderScroll() {
		if (scrollListener instanceof OnHeaderScrollListener) {
			((OnHeaderScrollListener) scrollListener).onHeaderScroll(this);
		}
	}

	private void resetHeader() {
		
		int h = headerView.getVisiableHeight();
		
		// Nothing to animate when the header is hidden, or when a refresh is running and the
		// header is no taller than its natural height.
		if (h == 0 || (refreshing && h <= headerHeight)) {
			return;
		}
		
		int finalHeight = 0;

		// Every path that reaches here satisfies this test. For example, h = 250 and headerHeight
		// = 100 scroll by -150 over 400 ms.
		if (!refreshing || h > headerHeight) {
			finalHeight = headerHeight;
		}
		
		scrollPhase = 0;
		
		scroller.startScroll(0, h, 0, finalHeight - h, 400);
		
		invalidate();
		
	}
	
	public void stopRefresh() {
		
		headerView.setState(CommonsUtil.STATE_NORMAL);
		
		if (refreshing) {
			refreshing = false;
		}
		
	}
	
	public void startRefresh() {
		
		refreshing = true;
		headerView.setState(CommonsUtil.STATE_REFRESHING);
		
		notifyHeaderScroll();
		
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
		
	}
	
	@Override
	public void computeScroll() {
		
		if (scroller.computeScrollOffset()) {
			
			// Only phase 0 exists here, and it writes the scroller's current value as the header
			// height each frame.
			if (scrollPhase == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			}
			
			// Posting another invalidate keeps computeScroll running until the scroller finishes.
			postInvalidate();
			
			notifyHeaderScroll();
			
		}
		
		super.computeScroll();
		
	}
	
	 @Override  
    public void onScroll(AbsListView view,  int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.totalItemCount = totalItemCount;
        
        if (scrollListener != null) {
        	scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }  
	  
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// -1 marks that no previous Y has been recorded, for example when a gesture starts without
		// a DOWN event reaching this view.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && deltaY > 0) {
				
				// The quarter ratio gives resistance: a 40 px finger move grows the header by 10
				// px.
				updateHeaderHeight(deltaY / 4);
				notifyHeaderScroll();
				
			}
			break;
		default:
			
			// UP, CANCEL and every other action end the drag and clear the last Y.
			lastY = -1;
			
			// 第一页
			if (getFirstVisiblePosition() == 0) {
				// 判断是否执行刷新
				if (pullRefreshEnabled && !refreshing && headerView.getVisiableHeight() > headerHeight + 100) {
					refreshing = true;
					headerView.setState(CommonsUtil.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				// Runs even when no refresh started, so a short pull still springs back.
				resetHeader();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1) {
			}
			
			break;
		}
		
		// The superclass still gets every event, so normal list scrolling and clicks keep working.
		return super.onTouchEvent(ev);
		
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		
		if (adapterSet == false) {
			adapterSet = true;
		}
		
		super.setAdapter(adapter);
		
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the listener rather than registering it, because this view is already the
		// registered scroll listener and forwards each call.
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// Enabling shows the header content. Disabling leaves its visibility unchanged and only
		// stops pulls and refreshes.
		if (pullRefreshEnabled) {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setXListViewListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		
		public void onRefresh();
		
	}

	public interface OnHeaderScrollListener extends AbsListView.OnScrollListener {
		
		public void onHeaderScroll(View headerView);
		
	}

}
