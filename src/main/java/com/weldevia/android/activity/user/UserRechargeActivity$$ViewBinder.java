/*
 * Wires UserRechargeActivity's annotated fields and click handlers to views in its inflated
 * layout. bind finds each required view by id, casts it into the matching field of the target, and
 * attaches click listeners that call the target's handler methods. unbind clears the six view
 * fields again.
 */
package com.weldevia.android.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class UserRechargeActivity$$ViewBinder<T extends UserRechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root passed to ButterKnife.bind. Every lookup here is required, so a missing id
   * fails with the quoted description instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'title'");
    // castView converts the found view to the field's declared type.
    target.title = finder.castView(view, R.id.textview_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.userrecharge_amount_editText, "field 'amount_editText'");
    target.amount_editText = finder.castView(view, R.id.userrecharge_amount_editText, "field 'amount_editText'");
    view = finder.findRequiredView(source, R.id.userrecharge_authcode_edittext, "field 'userAuthcode_editText'");
    target.userAuthcode_editText = finder.castView(view, R.id.userrecharge_authcode_edittext, "field 'userAuthcode_editText'");
    view = finder.findRequiredView(source, R.id.userrecharge_getcode, "field 'getcodebutton' and method 'getCodeOnClick'");
    target.getcodebutton = finder.castView(view, R.id.userrecharge_getcode, "field 'getcodebutton'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // then calls the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.getCodeOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userrecharge_next_textview, "field 'nextButton_textview' and method 'nextOnClickListener'");
    target.nextButton_textview = finder.castView(view, R.id.userrecharge_next_textview, "field 'nextButton_textview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.nextOnClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.userrecharge_code_notice, "field 'codenotice_textview' and method 'codeWarningOnClick'");
    target.codenotice_textview = finder.castView(view, R.id.userrecharge_code_notice, "field 'codenotice_textview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.codeWarningOnClick();
      }
    });
    // The back button is wired only to backAciton and has no field.
    view = finder.findRequiredView(source, R.id.button_back, "method 'backAciton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.backAciton();
      }
    });
  }

  /**
   * Clears the six view fields; listeners already set on the views stay in place.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.amount_editText = null;
    target.userAuthcode_editText = null;
    target.getcodebutton = null;
    target.nextButton_textview = null;
    target.codenotice_textview = null;
  }
}
