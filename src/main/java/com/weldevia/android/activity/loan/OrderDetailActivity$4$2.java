package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens contact details for one contact. The detail screen receives a one-element list whose map
 * holds the ID under "id".
 */
class OrderDetailActivity$4$2
  implements View.OnClickListener
{
  final OrderDetailActivity$4 responseHandler;
  final int contactsId;

  OrderDetailActivity$4$2(OrderDetailActivity$4 paramOrderDetailActivity$4, int paramInt)
  {
    this.responseHandler = paramOrderDetailActivity$4;
    this.contactsId = paramInt;
  }
  
  @Override
  public void onClick(View paramView)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("id", Integer.valueOf(this.contactsId));
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(localHashMap);
    Activity localActivity = this.responseHandler.orderDetailActivity;
    Intent localIntent = new Intent(localActivity, ContactDetailActivity.class);
    localIntent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
    localIntent.putExtra("creditList", localArrayList);
    this.responseHandler.orderDetailActivity.startActivity(localIntent);
    localActivity.overridePendingTransition(R.anim.right_in, 0);
  }
}
