package com.weldevia.android.activity.loan;

import android.text.TextUtils;

import com.weldevia.android.utils.callback.ChangeCallback;

class OrderDetailActivity$3
  extends ChangeCallback
{
  final OrderDetailActivity orderDetailActivity;

  OrderDetailActivity$3(OrderDetailActivity paramOrderDetailActivity)
  {
    this.orderDetailActivity = paramOrderDetailActivity;
  }
  
  @Override
  public void onChange(String paramString)
  {
    super.onChange(paramString);
    // Empty or null values are ignored, so an empty update does not clear text already entered.
    // The edit field is nulled in onDestroy, so the field is checked before a late code is written
    // into it.
    if (!TextUtils.isEmpty(paramString) && this.orderDetailActivity.code_edittext != null)
    {
      this.orderDetailActivity.code_edittext.setText(paramString);
      // Moves the cursor to the end of the inserted code.
      this.orderDetailActivity.code_edittext.setSelection(paramString.length());
    }
  }
}
