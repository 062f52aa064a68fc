/*
 * Wires PrivacySettingActivity's views to its fields and click methods once its layout exists.
 * bind looks up each required view in source and stores the two toggle buttons and the title on
 * target. Clicks on both toggles go to selectOnClick, and clicks on the back button go to
 * backOnClick. unbind clears only the stored fields, and the listeners stay attached to the views.
 */
package com.weldevia.android.activity.user;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class PrivacySettingActivity$$ViewBinder<T extends PrivacySettingActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// view is reused for each toggle, so one lookup serves both the field assignment and the
		// click listener.
		View view;
		// findRequiredView fails with an error that includes the description string if the id is
		// absent from source, so a layout without this toggle fails at bind time rather than
		// leaving a null field.
		view = finder.findRequiredView(source,
				R.id.privacy_setting_all_togglebutton,
				"field 'privacy_all_button' and method 'selectOnClick'");
		target.privacy_all_button = finder.castView(view,
				R.id.privacy_setting_all_togglebutton, "field 'privacy_all_button'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.selectOnClick(v);
			}
		});
		view = finder.findRequiredView(source,
				R.id.privacy_setting_contacts_togglebutton,
				"field 'privacy_contacts_button' and method 'selectOnClick'");
		target.privacy_contacts_button = finder.castView(view,
				R.id.privacy_setting_contacts_togglebutton,
				"field 'privacy_contacts_button'");
		// Both toggles share selectOnClick, which tells them apart by the clicked view's id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.selectOnClick(v);
			}
		});
		target.title = finder.castView(
				(View) finder.findRequiredView(source, R.id.textview_title, "field 'title'"),
				R.id.textview_title, "field 'title'");
		((View) finder.findRequiredView(source, R.id.button_back, "method 'backOnClick'"))
				.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View v) {
						target.backOnClick();
					}
				});
	}

	/**
	 * Only the three fields are cleared; the back button is looked up just for its listener and
	 * never had a field.
	 */
	@Override
	public void unbind(T target) {
		target.privacy_all_button = null;
		target.privacy_contacts_button = null;
		target.title = null;
	}
}
