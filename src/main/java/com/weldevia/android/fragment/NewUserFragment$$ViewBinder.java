/*
 * Wires a NewUserFragment's view fields and click handlers to the views of an inflated layout
 * through ButterKnife's ViewBinder contract. bind runs once per created view: for each id it asks
 * the Finder for the view inside source, casts it to the field's type, stores it on target, and
 * attaches listeners that forward clicks to the fragment's handler methods. Several ids share one
 * handler, and that handler tells them apart by the clicked view's id. unbind later clears only
 * the stored field references.
 */
package com.weldevia.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

/**
 * Generic over any NewUserFragment subtype, so the same binder serves target classes that extend
 * it.
 */
public class NewUserFragment$$ViewBinder<T extends NewUserFragment> implements ButterKnife.ViewBinder<T> {
    public NewUserFragment$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from source, putting the quoted
        // description in its message, so a layout missing one of these ids fails at bind time
        // rather than leaving a null field. castView reports a wrong view type the same way.
        target.userCoverImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_usercover, "field \'userCoverImageView\'"), R.id.user_usercover, "field \'userCoverImageView\'");
        target.backbutton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.button_back, "field \'backbutton\'"), R.id.button_back, "field \'backbutton\'");
        target.imageView_shield = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_backlayout_right, "field \'imageView_shield\'"), R.id.imageview_backlayout_right, "field \'imageView_shield\'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_title, "field \'title\'"), R.id.textview_title, "field \'title\'");
        // This id is both a field and a click source, so the view is looked up once into a local
        // and reused for the cast and the listener. The description names both uses for the error
        // message.
        View view = (View) finder.findRequiredView(source, R.id.newuser_setting_yeepayphone, "field \'yeepayPhoneLayout\' and method \'yeepayOnClick\'");
        target.yeepayPhoneLayout = (RelativeLayout) finder.castView(view, R.id.newuser_setting_yeepayphone, "field \'yeepayPhoneLayout\'");
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
        // handled, so a quick double tap reaches yeepayOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yeepayOnClick(v);
            }
        });
        // Same pattern as the phone row; both rows go to yeepayOnClick, which branches on
        // v.getId().
        view = (View) finder.findRequiredView(source, R.id.newuser_setting_yeepaypassword, "field \'yeepayPasswordLayout\' and method \'yeepayOnClick\'");
        target.yeepayPasswordLayout = (RelativeLayout) finder.castView(view, R.id.newuser_setting_yeepaypassword, "field \'yeepayPasswordLayout\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yeepayOnClick(v);
            }
        });
        target.userphone_textview = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_user_phone, "field \'userphone_textview\'"), R.id.user_user_phone, "field \'userphone_textview\'");
        target.user_surplus_textview = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.newuser_my_surplus, "field \'user_surplus_textview\'"), R.id.newuser_my_surplus, "field \'user_surplus_textview\'");
        target.user_balance_textview = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.newuser_my_balance, "field \'user_balance_textview\'"), R.id.newuser_my_balance, "field \'user_balance_textview\'");
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollview_user, "field \'scrollView\'"), R.id.scrollview_user, "field \'scrollView\'");
        ((View) finder.findRequiredView(source, R.id.user_userinfo_layout, "method \'clickAction\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // clickAction takes no View argument, so the listener discards v. Views bound only
                // for clicks get no field, so unbind has nothing to clear for them.
                target.clickAction();
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_setting_about, "method \'settingviewOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingviewOnClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_user_loan, "method \'orderListOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The five order-list ids all forward here; orderListOnClick picks the list type
                // from v.getId().
                target.orderListOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_user_debt, "method \'orderListOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.orderListOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_all_order, "method \'orderListOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.orderListOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_wait_pay, "method \'orderListOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.orderListOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_over_due, "method \'orderListOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.orderListOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_least_money, "method \'middleOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The balance, coupon and credit ids share middleOnClick, which switches on the
                // id.
                target.middleOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_cash_paper, "method \'middleOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.middleOnClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_credit_limit, "method \'middleOnClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.middleOnClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are nulled; the click listeners set in bind are not removed here.
        target.userCoverImageView = null;
        target.backbutton = null;
        target.imageView_shield = null;
        target.title = null;
        target.yeepayPhoneLayout = null;
        target.yeepayPasswordLayout = null;
        target.userphone_textview = null;
        target.user_surplus_textview = null;
        target.user_balance_textview = null;
        target.scrollView = null;
    }
}
