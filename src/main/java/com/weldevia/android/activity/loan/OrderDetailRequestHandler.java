/*
 * Processes the answer to the order-detail request for OrderDetailActivity, and onSuccess takes
 * one of three paths. A "success" status writes the order to the database, redraws the screen from
 * the stored row, then fills credit and borrowing history. Any other status is read by its code,
 * where 1002 shows a no-data tip and closes the screen after three seconds. Any exception becomes
 * onFailure(500) with the server-error tip. All display state lives on the activity's views, and
 * the order type and order ID come from its intent extras, read on each call.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactDetailActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for the order-detail request. On success it stores the response in the local database,
 * redraws from it, then fills credit and borrowing history. onFinish always stops the list's
 * refresh and load-more indicators.
 */
class OrderDetailRequestHandler
        extends JsonResponseHandler
{
    /**
     * orderDetailActivity and activity are stored separately. The redraw and the views use the
     * first; the success-path no-data tip, its delayed finish and the refresh-time label use the
     * second.
     */
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;
    /**
     * Order ID given at construction; it goes only into the credit click listener, while the
     * database reload reads the ID from the intent.
     */
    final int orderID;

    OrderDetailRequestHandler(OrderDetailActivity orderDetailActivity, Activity activity, int orderID)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
        this.orderID = orderID;
    }
    
    /**
     * Rebuilds the history rows under the four fixed children of borrowHistory_layout from
     * totalCount, totalSum and list, each entry holding count, sum and status. Any missing key
     * throws JSONException, which onSuccess turns into failure 500.
     */
    private void initBorrowingHistory(JSONObject response)
            throws JSONException
    {
        // Typed alias used as the Context for dp conversion and for the new rows.
        OrderDetailActivity detailActivity = this.orderDetailActivity;
        // History is shown only for order type 3; a missing type (-1) also returns here.
        if (this.orderDetailActivity.getIntent().getIntExtra("orderType", -1) != 3) {
            return;
        }
        int childCount = this.orderDetailActivity.borrowHistory_layout.getChildCount();
        int i = 0;
        // Keep only the first four fixed rows before appending the history entries
        if (childCount > 4)
        {
            // Example: with 7 children, index 4 is removed 3 times, leaving rows 0 to 3. This
            // keeps repeated refreshes from stacking old entries.
            childCount = this.orderDetailActivity.borrowHistory_layout.getChildCount();
            i = 0;
            // Always removes at index 4, because the remaining children shift down after each
            // removal.
            while (i < childCount - 4)
            {
                this.orderDetailActivity.borrowHistory_layout.removeViewAt(4);
                i += 1;
            }
        }
        // totalCount goes into the summary text as received, with no parsing.
        String totalCount = response.getString("totalCount");
        // totalSum arrives as a string and is parsed as a double. A non-numeric value throws and
        // ends as failure code 500.
        String totalSum = MoneyUtils.formatMoney(Double.valueOf(response.getString("totalSum")).doubleValue());
        this.orderDetailActivity.history_borrowerinfo.setVisibility(View.VISIBLE);
        this.orderDetailActivity.history_borrowerinfo.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerinfo, new Object[] { totalCount, totalSum }));
        JSONArray list = response.getJSONArray("list");
        // With an empty list the summary line is still shown; only the per-status rows are
        // skipped.
        if ((list == null) || (list.length() == 0)) {
            return;
        }
        // The four labels are loaded once and reused for every row.
        String status6 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status6);
        String status7 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status7);
        String status8 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status8);
        String status9 = this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_status9);
        i = 0;
        while (i < list.length())
        {
            // A new LayoutParams per row, since the first row's margins differ from the rest; both
            // sides get 16dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets no top margin; later rows get 3dp so they stack with a small gap.
            if (i == 0) {
                layoutParams.setMargins(DensityUtils.dpToPx(detailActivity, 16.0F), 0, DensityUtils.dpToPx(detailActivity, 16.0F), 0);
            } else {
                layoutParams.setMargins(DensityUtils.dpToPx(detailActivity, 16.0F), DensityUtils.dpToPx(detailActivity, 3.0F), DensityUtils.dpToPx(detailActivity, 16.0F), 0);
            }
            JSONObject entry = list.getJSONObject(i);
            // count, the status label and the formatted sum fill the three format slots in that
            // order; e.g. count 2, status 7, sum 3000 give one row built from those three values.
            long count = entry.getLong("count");
            // sum is read as a long, so any fractional part in the response is dropped before
            // formatting.
            String sum = MoneyUtils.formatMoney(Double.valueOf(entry.getLong("sum")).doubleValue());
            int status = entry.getInt("status");
            // Every row starts at 16sp in black_light; only status 8 overrides the color below.
            TextView historyRow = new TextView(detailActivity);
            historyRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            historyRow.setLayoutParams(layoutParams);
            historyRow.setTextColor(this.orderDetailActivity.getResources().getColor(R.color.black_light));
            // Statuses 6 to 9 each select their own label, and 8 is also drawn in red. Any other
            // status still adds a row, but with no text.
            switch (status)
            {
                case 6:
                    historyRow.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(count), status6, sum }));
                    break;
                case 7:
                    historyRow.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(count), status7, sum }));
                    break;
                case 8:
                    historyRow.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(count), status8, sum }));
                    historyRow.setTextColor(this.orderDetailActivity.getResources().getColor(R.color.red));
                    break;
                case 9:
                    historyRow.setText(this.orderDetailActivity.getResources().getString(R.string.waitinglist_history_borrowerhistory, new Object[] { Long.valueOf(count), status9, sum }));
                    break;
                default:
                    break;
            }
            // Rows are appended in list order after the fixed children.
            this.orderDetailActivity.borrowHistory_layout.addView(historyRow);
            i += 1;
        }
    }
    
    /**
     * Fills the credit section in one of two forms chosen by borrowerNameFlag. Each form sets the
     * title, the history text and what a click on creditInformationLayout opens.
     */
    private void initCreditHistory(JSONObject response)
            throws JSONException
    {
        int orderType = this.orderDetailActivity.getIntent().getIntExtra("orderType", -1);
        // Credit history applies only to order types 3, 4, 9, 14 and 16.
        if ((orderType != 9) && (orderType != 4) && (orderType != 3) && (orderType != 16) && (orderType != 14)) {
            return;
        }
        // Flag 1 shows a single named contact that opens its detail page; any other value shows
        // the aggregate view.
        if (1 == response.getInt("borrowerNameFlag"))
        {
            String contactsName = response.getString("contactsName");
            int contactsLimit = response.getInt("contactsLimit");
            // The phone arrives encrypted and is decrypted with CryptoUtil before it is shown.
            String contactsPhone = CryptoUtil.decrypt(response.getString("contactsPhone"));
            // The title reads contactsName and contactsLimit again as strings; the info text below
            // uses the values read above, with contactsLimit as an int.
            this.orderDetailActivity.textview_credittitle.setText(this.orderDetailActivity.getResources().getString(R.string.orderdetail_credittitle, new Object[] { response.getString("contactsName"), response.getString("contactsLimit") }));
            // A contactsLimit of 0 selects the "none" text; the same format arguments are passed
            // either way.
            this.orderDetailActivity.textview_credithistory_info.setText(this.orderDetailActivity.getResources().getString(response.getInt("contactsLimit") == 0 ? R.string.orderdetail_credit_none : R.string.orderdetail_credit_info2, new Object[] { contactsName, Integer.valueOf(contactsLimit) }));
            this.orderDetailActivity.creditHistory.setVisibility(View.VISIBLE);
            // Name and decrypted phone are joined by four spaces on one line.
            this.orderDetailActivity.creditHistory.setText(contactsName + "    " + contactsPhone);
            // The contact ID is read last, after the texts above are set.
            int contactsId = response.getInt("contactsId");
            // A click opens this contact's detail page through ContactClickListener.
            this.orderDetailActivity.creditInformationLayout.setOnClickListener(new ContactClickListener(this, contactsId));
        }
        else
        {
            this.orderDetailActivity.textview_credittitle.setText(this.orderDetailActivity.getResources().getString(R.string.waitingpayment_credit));
            String contactsLimit = response.getString("contactsLimit");
            long contactsSum = response.getLong("contactsSum");
            String contactsName = response.getString("contactsName");
            this.orderDetailActivity.creditHistory.setVisibility(View.VISIBLE);
            // The aggregate text takes limit, sum and name in that order, matching the
            // waitingpayment_credit_all format arguments.
            this.orderDetailActivity.creditHistory.setText(this.orderDetailActivity.getResources().getString(R.string.waitingpayment_credit_all, new Object[] { contactsLimit, Long.valueOf(contactsSum), contactsName }));
            // A contactsSum of 5 removes the click target and hides the related views; any other
            // value makes the section clickable. contactsLimit must parse as a long, or the
            // exception ends as failure code 500.
            this.orderDetailActivity.creditInformationLayout.setOnClickListener(contactsSum == 5L ? null : this.orderDetailActivity.new CreditClickListner(this.orderID, Long.valueOf(contactsLimit).longValue(), contactsSum));
            this.orderDetailActivity.credithistory_allconstract.setVisibility(contactsSum == 5L ? View.GONE : View.VISIBLE);
            this.orderDetailActivity.line_credithistory.setVisibility(contactsSum == 5L ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * Writes the whole response into the local database first, then reloads the order by the
     * intent's ID, so the screen shows the stored row rather than the raw JSON. Any exception
     * propagates to onSuccess and becomes failure 500.
     */
    private void updateOrderData(JSONObject response)
            throws Exception
    {
        // The full response is logged at error level on every successful load.
        Logger.get().error(response.toString());
        DBUtils.updateOrderById(response);
        int intentOrderID = this.orderDetailActivity.getIntent().getIntExtra("orderID", -1);
        // With no order ID in the intent, the database is still updated but the screen is not
        // redrawn.
        if (intentOrderID != -1)
        {
            OrderDetaiBean bean = DBUtils.findOrderById(intentOrderID);
            // No redraw happens if the order is not found locally after the update.
            if (bean != null)
            {
                // setViewLayout runs both before and after the bean's data is set; keep this order
                // when changing these calls.
                this.orderDetailActivity.setViewLayout(bean);
                this.orderDetailActivity.setOrderDataFromDB(bean);
                this.orderDetailActivity.setViewLayout(bean);
            }
        }
    }
    
    /**
     * Reached from the transport layer and from onSuccess's catch, with code 500 and null headers.
     * Only 1002 closes the screen; every other code leaves it open with a tip.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        // Same object as orderDetailActivity, typed as Activity for TipView and for the delayed
        // finish.
        Activity detailActivity = this.orderDetailActivity;
        switch (statusCode)
        {
            case 1002:
                // The refresh broadcast goes out before the tip and the delayed close.
                this.orderDetailActivity.sendBrodcastToRrefresh();
                new TipView(this.orderDetailActivity).show(detailActivity, R.string.orderdetail_nodata).show();
                // The 3000 ms delay keeps the tip visible before the screen closes.
                new Handler().postDelayed(new FailureFinishRunnable(this, detailActivity), 3000L);
                break;
            default:
                new TipView(this.orderDetailActivity).show(detailActivity, R.string.message_server_error).show();
                break;
        }
    }
    
    @Override
    public void onFinish()
    {
        super.onFinish();
        // Both indicators are stopped, whichever one started the request.
        this.orderDetailActivity.xListView.stopRefresh();
        this.orderDetailActivity.xListView.stopLoadMore();
    }
    
    /**
     * Runs for HTTP success; the body's own status field then decides between the data path and
     * the error-code path.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);
        try
        {
            // A null body falls into the else branch, where reading code throws; the catch then
            // reports it as failure 500.
            if ((response != null) && (response.getString("status") != null) && (response.getString("status").equals("success")))
            {
                updateOrderData(response);
                // The push time is stored only after the database update succeeds, so a failed
                // update leaves the previous refresh time.
                PreferenceManager.setOrderDetailPushTime(TimeUtils.formatNow(0));
                // The refresh time is stored first, then read back to label the list header.
                this.orderDetailActivity.xListView.setRefreshTime(TimeUtils.formatIntervalTime(this.activity, PreferenceManager.getOrderDetailPushTime()));
                // Both history builders run in the same try; an exception in the credit section
                // skips borrowing history and shows the server-error tip instead.
                initCreditHistory(response);
                initBorrowingHistory(response);
            }
            else
            {
                // getInt throws if the body has no code, which also ends in failure 500.
                switch (response.getInt("code"))
                {
                    case 1002:
                        // The order no longer exists: refresh the lists and close this screen
                        this.orderDetailActivity.sendBrodcastToRrefresh();
                        // Here the tip uses activity, while the transport failure path uses
                        // orderDetailActivity.
                        new TipView(this.activity).show(this.activity, R.string.orderdetail_nodata).show();
                        // Same 3-second delayed close as the 1002 transport failure.
                        new Handler().postDelayed(new NoDataFinishRunnable(this), 3000L);
                        break;
                    default:
                        new TipView(this.activity).show(this.activity, R.string.message_server_error).show();
                        break;
                }
            }
        }
        catch (Exception exception)
        {
            // Any exception, including JSON or number-parsing errors in the history builders, ends
            // in the generic server error tip.
            onFailure(500, null, exception.getMessage(), exception);
        }
    }

    /**
     * Finishes activity, the object given to the handler's constructor, not orderDetailActivity.
     */
    static class NoDataFinishRunnable
        implements Runnable
    {
        final OrderDetailRequestHandler responseHandler;

        NoDataFinishRunnable(OrderDetailRequestHandler responseHandler)
        {
            this.responseHandler = responseHandler;
        }
        
        @Override
        public void run()
        {
            // Finishes the screen once the delayed no-data tip has been shown.
            this.responseHandler.activity.finish();
        }
    }

    /**
     * Opens contact details for one contact. The detail screen receives a one-element list whose map
     * holds the ID under "id".
     */
    static class ContactClickListener
        implements View.OnClickListener
    {
        /**
         * Handler kept so the click can reach the detail screen for starting the activity.
         */
        final OrderDetailRequestHandler responseHandler;
        final int contactsId;

        ContactClickListener(OrderDetailRequestHandler responseHandler, int contactsId)
        {
            this.responseHandler = responseHandler;
            this.contactsId = contactsId;
        }
        
        @Override
        public void onClick(View view)
        {
            // Raw map and list of the same shape MipcaActivityCapture builds: one map with the
            // contact ID under "id".
            HashMap contact = new HashMap();
            contact.put("id", Integer.valueOf(this.contactsId));
            ArrayList creditList = new ArrayList();
            creditList.add(contact);
            Activity detailActivity = this.responseHandler.orderDetailActivity;
            Intent intent = new Intent(detailActivity, ContactDetailActivity.class);
            intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
            intent.putExtra("creditList", creditList);
            this.responseHandler.orderDetailActivity.startActivity(intent);
            // The slide-in animation is set right after startActivity so it applies to that
            // launch.
            detailActivity.overridePendingTransition(R.anim.right_in, 0);
        }
    }

    /**
     * Runnable posted by onFailure for code 1002; it keeps its own activity reference rather than
     * reading one from the handler.
     */
    static class FailureFinishRunnable
        implements Runnable
    {
        final OrderDetailRequestHandler responseHandler;
        final Activity activity;

        FailureFinishRunnable(OrderDetailRequestHandler responseHandler, Activity activity)
        {
            this.responseHandler = responseHandler;
            this.activity = activity;
        }
        
        @Override
        public void run()
        {
            // Delayed finish for the failure path; the activity passed in is the detail screen itself.
            this.activity.finish();
        }
    }
}
