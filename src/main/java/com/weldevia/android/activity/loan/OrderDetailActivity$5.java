/*
 * Keeps the order detail confirm button in step with a text field's contents, enabling it with
 * white text only while the text holds a non-blank character, and otherwise disabling it with the
 * white_40 color.
 */
package com.weldevia.android.activity.loan;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.SimpleTextWatcher;

class OrderDetailActivity$5
  extends SimpleTextWatcher
{
  final OrderDetailActivity orderDetailActivity;

  OrderDetailActivity$5(OrderDetailActivity paramOrderDetailActivity)
  {
    this.orderDetailActivity = paramOrderDetailActivity;
  }
  
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    // Trimming first means input of only spaces, such as "   ", gives length 0 and keeps the
    // button disabled.
    this.orderDetailActivity.orderdetail_ok.setEnabled(paramCharSequence.toString().trim().length() > 0);
    this.orderDetailActivity.orderdetail_ok.setTextColor(paramCharSequence.toString().trim().length() > 0
        ? this.orderDetailActivity.getResources().getColor(R.color.white) : this.orderDetailActivity.getResources().getColor(R.color.white_40));
  }
}
