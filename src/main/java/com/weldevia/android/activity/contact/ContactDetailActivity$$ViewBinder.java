/*
 * Connects ContactDetailActivity's views to its fields through ButterKnife. bind looks up four
 * required views in source, casts them and stores them on the target. Only the ignore button gets
 * a click handler here. unbind clears the same four fields so the activity stops holding the
 * views.
 */
package com.weldevia.android.activity.contact;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class ContactDetailActivity$$ViewBinder<T extends ContactDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.contact_detail_list, "field 'listView'"), R.id.contact_detail_list, "field 'listView'");
        View view;
        view = finder.findRequiredView(source, R.id.button_ignore, "field 'ignoreButton' and method 'ignoreOnclick'");
        target.ignoreButton = finder.castView(view, R.id.button_ignore, "field 'ignoreButton'");
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // opens the ignore confirmation only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ignoreOnclick();
                    }

                });
        target.creditButton = finder.castView((View) finder.findRequiredView(source, R.id.button_credit, "field 'creditButton'"), R.id.button_credit, "field 'creditButton'");
        target.button_sendmsg = finder.castView((View) finder.findRequiredView(source, R.id.button_sendmsg, "field 'button_sendmsg'"), R.id.button_sendmsg, "field 'button_sendmsg'");
    }

    @Override
    public void unbind(T target) {
        // Only the four fields set in bind are cleared. The click listener stays attached to the
        // ignore button view.
        target.listView = null;
        target.ignoreButton = null;
        target.creditButton = null;
        target.button_sendmsg = null;
    }

}
