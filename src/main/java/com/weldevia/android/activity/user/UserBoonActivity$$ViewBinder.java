/*
 * Connects UserBoonActivity to its layout for ButterKnife: bind looks up the list and the empty
 * placeholder by id, casts them and stores them on the activity, and routes back-button clicks to
 * backAciton, while unbind clears just the two view fields.
 */
package com.weldevia.android.activity.user;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;
import com.weldevia.android.view.XListView;

public class UserBoonActivity$$ViewBinder<T extends UserBoonActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.listView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.userboon_list, "field 'listView'"), R.id.userboon_list, "field 'listView'");
		target.empty_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty_layou, "field 'empty_layout'"), R.id.empty_layou, "field 'empty_layout'");
		View view;
		view=(View) finder.findRequiredView(source, R.id.button_back, "method 'backAciton'");
		// The debouncing listener ignores quick repeat taps, so a double tap on back calls
		// backAciton once.
		view.setOnClickListener(new DebouncingOnClickListener(){
	    	@Override
			public void doClick(View p0) {
	    		target.backAciton();
			}
			});
	}

	@Override
	public void unbind(T target) {
		target.listView = null;
		target.empty_layout = null;
	}

}
