package com.weldevia.android.activity.loan;

import android.text.TextUtils;

import com.weldevia.android.utils.callback.ChangeCallback;

class SmsCodeChangeCallback
  extends ChangeCallback
{
  final OrderDetailActivity orderDetailActivity;

  SmsCodeChangeCallback(OrderDetailActivity orderDetailActivity)
  {
    this.orderDetailActivity = orderDetailActivity;
  }
  
  @Override
  public void onChange(String code)
  {
    super.onChange(code);
    // Empty or null values are ignored, so an empty update does not clear text already entered.
    // The edit field is nulled in onDestroy, so the field is checked before a late code is written
    // into it.
    if (!TextUtils.isEmpty(code) && this.orderDetailActivity.code_edittext != null)
    {
      this.orderDetailActivity.code_edittext.setText(code);
      // Moves the cursor to the end of the inserted code.
      this.orderDetailActivity.code_edittext.setSelection(code.length());
    }
  }
}
