/*
 * Connects UserBalanceActivity's views through ButterKnife. bind finds the required title TextView
 * by id, casts it into the target's titleview field, and gives the back button a debouncing click
 * listener that calls backAction. unbind clears titleview again.
 */
package com.weldevia.android.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class UserBalanceActivity$$ViewBinder<T extends UserBalanceActivity> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.titleview = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_title, "field 'titleview'"), R.id.textview_title, "field 'titleview'"));
        ((View) finder.findRequiredView(source, R.id.button_back, "method 'backAction'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.backAction();
            }
        });
    }

    public void unbind(T target)
    {
        target.titleview = null;
    }
}
