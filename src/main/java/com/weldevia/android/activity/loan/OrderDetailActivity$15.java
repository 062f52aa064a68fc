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
class OrderDetailActivity$15
        extends JsonResponseHandler
{
    final OrderDetailActivity orderDetailActivity;
    final Activity context_week;
    final int prepaymentFlag;

    OrderDetailActivity$15(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity, int paramInt)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.context_week = paramActivity;
        this.prepaymentFlag = paramInt;
    }
    
    @Override
    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        // Codes 2004 and 7002 to 7004 have their own messages. Every other code, including 500
        // from a caught exception, shows the generic server error.
        switch (paramInt)
        {
        case 2004:
            new TipView(this.context_week).show(this.context_week, R.string.anonymousborrow_codeerror).show();
            break;
        case 7002:
            new TipView(this.context_week).show(this.context_week, R.string.anonymousborrow_codeerror2).show();
            break;
        case 7003:
            new TipView(this.context_week).show(this.context_week, R.string.anonymousborrow_codeerror3).show();
            break;
        case 7004:
            new TipView(this.context_week).show(this.context_week, R.string.anonymousborrow_codeerror4).show();
            break;
        default:
            new TipView(this.context_week).show(this.context_week, R.string.message_server_error).show();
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
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        // A null body shows nothing; only onFinish runs and dismisses the loading dialog.
        if (paramJSONObject != null) {
            try
            {
                if ((paramJSONObject.getString("status") != null) && (paramJSONObject.getString("status").equals("success")))
                {
                    ToastUtils.showDebugToast("生成订单ok");
                    Intent localIntent = new Intent(this.context_week, OrderApplyStatusActivity.class);
                    // The order ID comes from the response, not from this screen's intent, because
                    // the order was just created.
                    localIntent.putExtra("orderID", paramJSONObject.getInt("orderId"));
                    localIntent.putExtra("ORDER_REAL_ANONYMITY", this.prepaymentFlag);
                    // The bean is forwarded as this screen received it, not reloaded.
                    localIntent.putExtra("orderDetaiBean", (OrderDetaiBean)this.orderDetailActivity.getIntent().getParcelableExtra("orderDetaiBean"));
                    this.orderDetailActivity.startActivity(localIntent);
                    this.orderDetailActivity.sendBrodcastToRrefresh();
                    // Broadcast so the anonymous-borrow screen also closes, leaving the status
                    // screen on top.
                    CommonsUtil.sendBrodcastToFinish(this.context_week, "Intent.ANONYMOUSBORROWACTIVITY_FINISH");
                    this.orderDetailActivity.finish();
                }
                else if ((paramJSONObject.getString("status") != null) && (paramJSONObject.getString("status").equals("error")))
                {
                    // An error status with any code other than 7001 or 7004 is ignored without a
                    // message. Here 7004 opens binding, whereas 7004 as a transport failure only
                    // shows a tip.
                    switch (paramJSONObject.getInt("code"))
                    {
                    case 7001:
                        new TipView(this.context_week).show(this.context_week, R.string.anonymousborrow_codeerror).show();
                        break;
                    case 7004:
                        // ID card and bank card are not bound yet
                        ToastUtils.showDebugToast("请绑定身份证和银行卡信息");
                        Intent localIntent = new Intent(this.context_week, UserIDCardActivity.class);
                        localIntent.putExtra("openstyle", 1);
                        this.orderDetailActivity.startActivity(localIntent);
                        this.context_week.overridePendingTransition(R.anim.slide_in_bottom, 0);
                        break;
                    default:
                        break;
                    }
                }
            }
            catch (Exception localException)
            {
                onFailure(500, null, localException.getMessage(), localException);
            }
        }
    }
}
