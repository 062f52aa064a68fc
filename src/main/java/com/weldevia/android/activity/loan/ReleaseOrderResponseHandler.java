package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;

import com.weldevia.android.R;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handler for the order-creation request. Failures and exceptions are shown as tips; success
 * replaces this screen with the application-status screen.
 */
class ReleaseOrderResponseHandler
        extends JsonResponseHandler
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;
    final int borrowerNameFlag;

    ReleaseOrderResponseHandler(OrderDetailActivity orderDetailActivity, Activity activity, int borrowerNameFlag)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
        this.borrowerNameFlag = borrowerNameFlag;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        // Codes 2004 and 7002 to 7004 have their own messages. Every other code, including 500
        // from a caught exception, shows the generic server error.
        switch (statusCode)
        {
        case 2004:
            new TipView(this.activity).show(this.activity, R.string.anonymousborrow_codeerror).show();
            break;
        case 7002:
            new TipView(this.activity).show(this.activity, R.string.anonymousborrow_codeerror2).show();
            break;
        case 7003:
            new TipView(this.activity).show(this.activity, R.string.anonymousborrow_codeerror3).show();
            break;
        case 7004:
            new TipView(this.activity).show(this.activity, R.string.anonymousborrow_codeerror4).show();
            break;
        default:
            new TipView(this.activity).show(this.activity, R.string.message_server_error).show();
            break;
        }
    }
    
    @Override
    public void onFinish()
    {
        super.onFinish();
        this.orderDetailActivity.dismisLoadingDialog();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        // A null body shows nothing; only onFinish runs and dismisses the loading dialog.
        if (response != null) {
            try
            {
                if ((response.getString("status") != null) && (response.getString("status").equals("success")))
                {
                    ToastUtils.showDebugToast("生成订单ok");
                    Intent intent = new Intent(this.activity, OrderApplyStatusActivity.class);
                    // The order ID comes from the response, not from this screen's intent, because
                    // the order was just created.
                    intent.putExtra("orderID", response.getInt("orderId"));
                    intent.putExtra("ORDER_REAL_ANONYMITY", this.borrowerNameFlag);
                    // The bean is forwarded as this screen received it, not reloaded.
                    intent.putExtra("orderDetaiBean", (OrderDetaiBean)this.orderDetailActivity.getIntent().getParcelableExtra("orderDetaiBean"));
                    this.orderDetailActivity.startActivity(intent);
                    this.orderDetailActivity.sendBrodcastToRrefresh();
                    // Broadcast so the anonymous-borrow screen also closes, leaving the status
                    // screen on top.
                    CommonsUtil.sendBrodcastToFinish(this.activity, "Intent.ANONYMOUSBORROWACTIVITY_FINISH");
                    this.orderDetailActivity.finish();
                }
                else if ((response.getString("status") != null) && (response.getString("status").equals("error")))
                {
                    // An error status with any code other than 7001 or 7004 is ignored without a
                    // message. Here 7004 opens binding, whereas 7004 as a transport failure only
                    // shows a tip.
                    switch (response.getInt("code"))
                    {
                    case 7001:
                        new TipView(this.activity).show(this.activity, R.string.anonymousborrow_codeerror).show();
                        break;
                    case 7004:
                        // ID card and bank card are not bound yet
                        ToastUtils.showDebugToast("请绑定身份证和银行卡信息");
                        Intent intent = new Intent(this.activity, UserIDCardActivity.class);
                        intent.putExtra("openstyle", 1);
                        this.orderDetailActivity.startActivity(intent);
                        this.activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
                        break;
                    default:
                        break;
                    }
                }
            }
            catch (Exception exception)
            {
                onFailure(500, null, exception.getMessage(), exception);
            }
        }
    }
}
