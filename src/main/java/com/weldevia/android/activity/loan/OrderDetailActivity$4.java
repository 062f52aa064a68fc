package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.crypto.CryptoUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the order-detail request. On success it stores the response in the local database,
 * redraws from it, then fills credit and borrowing history. onFinish always stops the list's
 * refresh and load-more indicators.
 */
class OrderDetailActivity$4
        extends JsonResponseHandler
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity_week;
    final int orderID;

    OrderDetailActivity$4(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity, int paramInt)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.activity_week = paramActivity;
        this.orderID = paramInt;
    }
    
    private void initBorrowingHistory(JSONObject paramJSONObject)
            throws JSONException
    {
        OrderDetailActivity localActivity = this.orderDetailActivity;
        // History is shown only for order type 3; a missing type (-1) also returns here.
        if (this.orderDetailActivity.getIntent().getIntExtra("orderType", -1) != 3) {
            return;
        }
        int j = this.orderDetailActivity.borrowHistory_layout.getChildCount();
        int i = 0;
        // Keep only the first four fixed rows before appending the history entries
        if (j > 4)
        {
            // Example: with 7 children, index 4 is removed 3 times, leaving rows 0 to 3. This
            // keeps repeated refreshes from stacking old entries.
            j = this.orderDetailActivity.borrowHistory_layout.getChildCount();
            i = 0;
            while (i < j - 4)
            {
                this.orderDetailActivity.borrowHistory_layout.removeViewAt(4);
                i += 1;
            }
        }
        String str1 = paramJSONObject.getString("totalCount");
        // totalSum arrives as a string and is parsed as a double. A non-numeric value throws and
        // ends as failure code 500.
        String str2 = MoneyUtils.formatMoney(Double.valueOf(paramJSONObject.getString("totalSum")).doubleValue());
        this.orderDetailActivity.history_borrowerinfo.setVisibility(0);
        this.orderDetailActivity.history_borrowerinfo.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerinfo, new Object[] { str1, str2 }));
        JSONArray localJSONArray = paramJSONObject.getJSONArray("list");
        // With an empty list the summary line is still shown; only the per-status rows are
        // skipped.
        if ((localJSONArray == null) || (localJSONArray.length() == 0)) {
            return;
        }
        String str3 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status6);
        String str4 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status7);
        String str5 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status8);
        String str6 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status9);
        i = 0;
        while (i < localJSONArray.length())
        {
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            // The first row gets no top margin; later rows get 3dp so they stack with a small gap.
            if (i == 0) {
                localLayoutParams.setMargins(DensityUtils.dpToPx(localActivity, 16.0F), 0, DensityUtils.dpToPx(localActivity, 16.0F), 0);
            } else {
                localLayoutParams.setMargins(DensityUtils.dpToPx(localActivity, 16.0F), DensityUtils.dpToPx(localActivity, 3.0F), DensityUtils.dpToPx(localActivity, 16.0F), 0);
            }
            JSONObject localJSONObject = localJSONArray.getJSONObject(i);
            long l = localJSONObject.getLong("count");
            // sum is read as a long, so any fractional part in the response is dropped before
            // formatting.
            String str7 = MoneyUtils.formatMoney(Double.valueOf(localJSONObject.getLong("sum")).doubleValue());
            int k = localJSONObject.getInt("status");
            TextView localTextView = new TextView(localActivity);
            localTextView.setTextSize(2, 16.0F);
            localTextView.setLayoutParams(localLayoutParams);
            localTextView.setTextColor(this.orderDetailActivity.getResources().getColor(R.color.black_light));
            // Statuses 6 to 9 each select their own label, and 8 is also drawn in red. Any other
            // status still adds a row, but with no text.
            switch (k)
            {
                case 6:
                    localTextView.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(l), str3, str7 }));
                    break;
                case 7:
                    localTextView.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(l), str4, str7 }));
                    break;
                case 8:
                    localTextView.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(l), str5, str7 }));
                    localTextView.setTextColor(this.orderDetailActivity.getResources().getColor(R.color.red));
                    break;
                case 9:
                    localTextView.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(l), str6, str7 }));
                    break;
                default:
                    break;
            }
            this.orderDetailActivity.borrowHistory_layout.addView(localTextView);
            i += 1;
        }
    }
    
    private void initCreditHistory(JSONObject paramJSONObject)
            throws JSONException
    {
        int i = this.orderDetailActivity.getIntent().getIntExtra("orderType", -1);
        // Credit history applies only to order types 3, 4, 9, 14 and 16.
        if ((i != 9) && (i != 4) && (i != 3) && (i != 16) && (i != 14)) {
            return;
        }
        // Flag 1 shows a single named contact that opens its detail page; any other value shows
        // the aggregate view.
        if (1 == paramJSONObject.getInt("borrowerNameFlag"))
        {
            String str1 = paramJSONObject.getString("contactsName");
            int j = paramJSONObject.getInt("contactsLimit");
            String str2 = CryptoUtil.decrypt(paramJSONObject.getString("contactsPhone"));
            this.orderDetailActivity.textview_credittitle.setText(this.orderDetailActivity.getResources().getString(R.string.orderdetail_credittitle, new Object[] { paramJSONObject.getString("contactsName"), paramJSONObject.getString("contactsLimit") }));
            // A contactsLimit of 0 selects the "none" text; the same format arguments are passed
            // either way.
            this.orderDetailActivity.textview_credithistory_info.setText(this.orderDetailActivity.getResources().getString(paramJSONObject.getInt("contactsLimit") == 0 ? R.string.orderdetail_credit_none : R.string.orderdetail_credit_info2, new Object[] { str1, Integer.valueOf(j) }));
            this.orderDetailActivity.creditHistory.setVisibility(0);
            this.orderDetailActivity.creditHistory.setText(str1 + "    " + str2);
            // i is reused here to hold the contact ID.
            i = paramJSONObject.getInt("contactsId");
            this.orderDetailActivity.creditInformationLayout.setOnClickListener(new OrderDetailActivity$4$2(this, i));
        }
        else
        {
            this.orderDetailActivity.textview_credittitle.setText(this.orderDetailActivity.getResources().getString(R.string.waitingpayment_credit));
            String str2 = paramJSONObject.getString("contactsLimit");
            long l = paramJSONObject.getLong("contactsSum");
            String str1 = paramJSONObject.getString("contactsName");
            this.orderDetailActivity.creditHistory.setVisibility(0);
            this.orderDetailActivity.creditHistory.setText(this.orderDetailActivity.getResources().getString(R.string.waitingpayment_credit_all, new Object[] { str2, Long.valueOf(l), str1 }));
            // A contactsSum of 5 removes the click target and hides the related views; any other
            // value makes the section clickable. contactsLimit must parse as a long, or the
            // exception ends as failure code 500.
            this.orderDetailActivity.creditInformationLayout.setOnClickListener(l == 5L ? null : this.orderDetailActivity.new CreditClickListner(this.orderID, Long.valueOf(str2).longValue(), l));
            this.orderDetailActivity.credithistory_allconstract.setVisibility(l == 5L ? 8 : 0);
            this.orderDetailActivity.line_credithistory.setVisibility(l == 5L ? 8 : 0);
        }
    }
    
    private void updateOrderData(JSONObject paramJSONObject)
            throws Exception
    {
        Logger.get().error(paramJSONObject.toString());
        DBUtils.updateOrderById(paramJSONObject);
        int i = this.orderDetailActivity.getIntent().getIntExtra("orderID", -1);
        // With no order ID in the intent, the database is still updated but the screen is not
        // redrawn.
        if (i != -1)
        {
            OrderDetaiBean localOrderDetaiBean = DBUtils.findOrderById(i);
            // No redraw happens if the order is not found locally after the update.
            if (localOrderDetaiBean != null)
            {
                this.orderDetailActivity.setViewLayout(localOrderDetaiBean);
                this.orderDetailActivity.setOrderDataFromDB(localOrderDetaiBean);
                this.orderDetailActivity.setViewLayout(localOrderDetaiBean);
            }
        }
    }
    
    @Override
    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        Activity localActivity = this.orderDetailActivity;
        switch (paramInt)
        {
            case 1002:
                this.orderDetailActivity.sendBrodcastToRrefresh();
                new TipView(this.orderDetailActivity).show(localActivity, R.string.orderdetail_nodata).show();
                // The 3000 ms delay keeps the tip visible before the screen closes.
                new Handler().postDelayed(new OrderDetailActivity$4$3(this, localActivity), 3000L);
                break;
            default:
                new TipView(this.orderDetailActivity).show(localActivity, R.string.message_server_error).show();
                break;
        }
    }
    
    @Override
    public void onFinish()
    {
        super.onFinish();
        this.orderDetailActivity.xListView.stopRefresh();
        this.orderDetailActivity.xListView.stopLoadMore();
    }
    
    @Override
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        super.onSuccess(paramInt, paramArrayOfHeader, paramJSONObject);
        try
        {
            // A null body falls into the else branch, where reading code throws; the catch then
            // reports it as failure 500.
            if ((paramJSONObject != null) && (paramJSONObject.getString("status") != null) && (paramJSONObject.getString("status").equals("success")))
            {
                updateOrderData(paramJSONObject);
                PreferenceManager.setOrderDetailPushTime(TimeUtils.formatNow(0));
                // The refresh time is stored first, then read back to label the list header.
                this.orderDetailActivity.xListView.setRefreshTime(TimeUtils.formatIntervalTime(this.activity_week, PreferenceManager.getOrderDetailPushTime()));
                initCreditHistory(paramJSONObject);
                initBorrowingHistory(paramJSONObject);
            }
            else
            {
                switch (paramJSONObject.getInt("code"))
                {
                    case 1002:
                        // The order no longer exists: refresh the lists and close this screen
                        this.orderDetailActivity.sendBrodcastToRrefresh();
                        new TipView(this.activity_week).show(this.activity_week, R.string.orderdetail_nodata).show();
                        // Same 3-second delayed close as the 1002 transport failure.
                        new Handler().postDelayed(new OrderDetailActivity$4$1(this), 3000L);
                        break;
                    default:
                        new TipView(this.activity_week).show(this.activity_week, R.string.message_server_error).show();
                        break;
                }
            }
        }
        catch (Exception localException)
        {
            // Any exception, including JSON or number-parsing errors in the history builders, ends
            // in the generic server error tip.
            onFailure(500, null, localException.getMessage(), localException);
        }
    }
}
