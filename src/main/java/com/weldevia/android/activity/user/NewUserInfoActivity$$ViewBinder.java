/*
 * Connects NewUserInfoActivity's layout views and click handlers to the activity. bind finds each
 * required view in source by id and casts it into the matching target field. Four views also get
 * debouncing click listeners: one calls backAction, and three call weldeviaAction with the clicked
 * view. unbind clears the same six fields that bind filled.
 */
package com.weldevia.android.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

/**
 * The type parameter lets ButterKnife bind subclasses of the activity through this same binder.
 */
public class NewUserInfoActivity$$ViewBinder<T extends NewUserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error when the id is not in the layout, and the quoted
        // description names the field or method in that error. The same view is then cast into the
        // field and given the back listener.
        view = finder.findRequiredView(source, R.id.button_back, "field 'userSettingAbout' and method 'backAction'");
        target.userSettingAbout = finder.castView(view, R.id.button_back, "field 'userSettingAbout'");
        // The debouncing listener filters out rapid repeat clicks before it forwards one click to
        // the target method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.backAction();
            }
        });
        target.userCoverImageView = finder.castView((View) finder.findRequiredView(source, R.id.user_usercover, "field 'userCoverImageView'"), R.id.user_usercover, "field 'userCoverImageView'");
        target.weldeviaCodetextview = finder.castView((View) finder.findRequiredView(source, R.id.userinfo_shuxincode_textview, "field 'weldeviaCodetextview'"), R.id.userinfo_shuxincode_textview, "field 'weldeviaCodetextview'");
        // The clicked view is passed on so that weldeviaAction can tell this button apart from the
        // other two views that share the handler.
        view = finder.findRequiredView(source, R.id.userinfo_shuxincode_button, "field 'weldeviaCodeButton' and method 'weldeviaAction'");
        target.weldeviaCodeButton = finder.castView(view, R.id.userinfo_shuxincode_button, "field 'weldeviaCodeButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.weldeviaAction(v);
            }
        });
        target.shuxincode_arrow = finder.castView((View) finder.findRequiredView(source, R.id.userinfo_shuxincode_unit, "field 'shuxincode_arrow'"), R.id.userinfo_shuxincode_unit, "field 'shuxincode_arrow'");
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.textview_title, "field 'title'"), R.id.textview_title, "field 'title'");
        // These two views have no field; only their clicks are bound, sent to weldeviaAction, which
        // switches on the view id.
        view = finder.findRequiredView(source, R.id.setting_headerview, "method 'weldeviaAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.weldeviaAction(v);
            }
        });
        view = finder.findRequiredView(source, R.id.userinfo_qrcode_button, "method 'weldeviaAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.weldeviaAction(v);
            }
        });
    }

    /**
     * Only the field references are cleared here. The click listeners set in bind stay attached to
     * their views.
     */
    @Override public void unbind(T target) {
        target.userSettingAbout = null;
        target.userCoverImageView = null;
        target.weldeviaCodetextview = null;
        target.weldeviaCodeButton = null;
        target.shuxincode_arrow = null;
        target.title = null;
    }
}
