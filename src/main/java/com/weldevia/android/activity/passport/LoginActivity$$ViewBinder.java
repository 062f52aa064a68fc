/*
 * Binds LoginActivity's annotated views and click handlers. bind looks up each required view by id
 * in the source and casts it into the matching field. It also wraps clicks on the login, register
 * and forget buttons in debouncing listeners that call the activity's methods. unbind clears the
 * five view fields but leaves the click listeners attached.
 */
package com.weldevia.android.activity.passport;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.weldevia.android.R;

public class LoginActivity$$ViewBinder<T extends com.weldevia.android.activity.passport.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
    target.userPhone = finder.castView(view, R.id.user_phone, "field 'userPhone'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'userPassword'");
    target.userPassword = finder.castView(view, R.id.user_password, "field 'userPassword'");
    view = finder.findRequiredView(source, R.id.user_phone_img, "field 'userPhoneImg'");
    target.userPhoneImg = finder.castView(view, R.id.user_phone_img, "field 'userPhoneImg'");
    view = finder.findRequiredView(source, R.id.user_password_img, "field 'userPasswordImg'");
    target.userPasswordImg = finder.castView(view, R.id.user_password_img, "field 'userPasswordImg'");
    // The same looked-up view serves as the loginButton field and as the clickLogin target, so its
    // description names both.
    view = finder.findRequiredView(source, R.id.button_login, "field 'loginButton' and method 'clickLogin'");
    target.loginButton = finder.castView(view, R.id.button_login, "field 'loginButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin();
      }
    });
    // Register and forget only get click listeners and no field holds them, which is why unbind
    // clears five fields and not seven.
    view = finder.findRequiredView(source, R.id.button_register, "method 'clickRegister'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.button_forget, "method 'clickForget'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickForget();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.userPhone = null;
    target.userPassword = null;
    target.userPhoneImg = null;
    target.userPasswordImg = null;
    target.loginButton = null;
  }
}
