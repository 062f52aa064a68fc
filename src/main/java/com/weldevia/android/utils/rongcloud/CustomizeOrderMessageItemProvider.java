/*
 * Renders a custom chat message that carries a JSON notification as an order or credit notice
 * card, builds its one-line conversation-list summary, and handles taps on it. The chat kit calls
 * `newView` to inflate the row and attach a `ViewHolder` as its tag. `bindView` then reads that
 * tag, widens the card to the screen, parses the notice into a `NotificationBean` and hands it to
 * `showNotifycation`, which shows texts by the bean's numeric type. `getContentSummary` maps the
 * same types to a plain summary string. `onItemClick` opens a screen by type; for types 4 and 9 it
 * first loads order details through `getOrderDetailData`, and only a successful reply continues to
 * the detail screen.
 */
package com.weldevia.android.utils.rongcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.activity.user.UserBoonActivity;
import com.weldevia.android.activity.user.UserInfoActivity;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.apache.http.Header;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 定制消息 - 展示
 */


@ProviderTag(
        messageContent = CustomizeOrderMessage.class,
        centerInHorizontal = true,
        showPortrait = false
)
public class CustomizeOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeOrderMessage> {

    /**
     * Holds the widgets of one inflated row; it is created once per inflated view and stored as
     * that view's tag, so rebinding a recycled row reuses it.
     */
    class ViewHolder {

        @Bind(R.id.textview_item_notifytation_tilte)
        TextView title;
        @Bind(R.id.linearLayout_item_notifycation_layout)
        LinearLayout layout;
        @Bind(R.id.textview_item_notifytation_time)
        TextView time;
        @Bind(R.id.textview_item_notifytation_info)
        TextView info;
        @Bind(R.id.textview_item_notifytation_content)
        TextView content;
        @Bind(R.id.textview_item_notifytation_item1)
        TextView itme1;
        @Bind(R.id.textview_item_notifytation_item2)
        TextView itme2;
        @Bind(R.id.textview_item_notifytation_item3)
        TextView itme3;
        @Bind(R.id.textview_item_notifytation_item4)
        TextView itme4;
        @Bind(R.id.textview_item_clickinfo)
        TextView orderdetailClick;
        @Bind(R.id.view_item_line)
        View line;

        /**
         * Fills every annotated field from `view` through the generated binder; every field is set
         * before the constructor returns.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * The screen that owns the chat list; it starts activities, shows tip views, and provides the
     * context for the local broadcast.
     */
    Activity activity;

    public CustomizeOrderMessageItemProvider(Activity activity){
        this.activity = activity;
    }

    /**
     * 展示内容
     */
    @Override
    public void bindView(View v, int position, CustomizeOrderMessage content, UIMessage message) {
        // Depends on `newView` having stored a ViewHolder as the tag, so any view passed here must
        // have come from `newView`.
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The cast assumes the card's parent is a FrameLayout; the width is set to the full screen
        // width with 8dp margins on both sides so the card spans the list instead of wrapping its
        // content.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
        params.width = AppUtils.getScreenWidth(BaseApplication.getAppContext());
        params.leftMargin = DensityUtils.dpToPx(BaseApplication.getAppContext(),8.0F);
        params.rightMargin = DensityUtils.dpToPx(BaseApplication.getAppContext(),8.0F);
        holder.layout.setLayoutParams(params);
        // The bean may be null when the notice is not valid JSON for NotificationBean;
        // `showNotifycation` then only resets the row.
        final NotificationBean notificationBean = JsonUtils.fromJson(content.getNotice(), NotificationBean.class);
        showNotifycation(holder, v,notificationBean);
    }

    /**
     * 获取会话列表摘要.
     */
    @Override
    public Spannable getContentSummary(CustomizeOrderMessage data) {
        Spannable result;
        // Returns an empty summary for a missing message or empty notice, and likewise when
        // parsing yields null below.
        if (data == null || TextUtils.isEmpty(data.getNotice())) {
            result = new SpannableString("");
            return result;
        }

        NotificationBean notificationBean = JsonUtils.fromJson(data.getNotice(), NotificationBean.class);
        if (notificationBean == null) {
            result = new SpannableString("");
            return result;
        }

        Resources resources = BaseApplication.getAppContext().getResources();
        int type = notificationBean.getType();
        String summary = "";
        // Defaults to the "down" wording; only `orderFlag` equal to 1 switches it to "up", so any
        // other flag value reads as down.
        String upOfDown = resources.getString(R.string.news_down);

        if(notificationBean.getOrderFlag() == 1){
            upOfDown = resources.getString(R.string.news_up);
        }
        // Amounts and day counts are turned into text through MoneyUtils with scale argument 0
        // before they go into the format strings.
        BigDecimal oldCreditLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getOldCreditLimit()), 0);
        BigDecimal newCreditLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getNewCreditLimit()),0);
        BigDecimal timeLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getTimeLimit()),0);
        BigDecimal repaymentDays = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getRepaymentDays()), 0);
        BigDecimal overdueDays = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getOverdueDays()), 0);
        // The annual rate is rounded half-up to two places, so a rate of 12.345 becomes 12.35 and
        // 8 becomes 8.00.
        BigDecimal rateOfyear = new BigDecimal(notificationBean.getRateYear()).setScale(2,BigDecimal.ROUND_HALF_UP);

        // Types that have no case here (for example 0 or 14) leave `summary` empty. Type 5 with a
        // user type other than 1 or 2 also stays empty.
        switch (type) {
            case 1:
                summary = resources.getString(R.string.news_title1, oldCreditLimit.toString(), upOfDown, newCreditLimit.toString());
                break;
            case 2:
                summary = resources.getString(R.string.news_title2, notificationBean.getContactsName(), oldCreditLimit.toString(), upOfDown, newCreditLimit.toString());
                break;
            case 3:
                summary = notificationBean.getTitle();
                break;
            case 4:
                // `timeType` 0 selects the month-based wording; any other value selects the
                // day-based one.
                summary = resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title4 : R.string.news_title4_day, notificationBean.getPrincipal(false), timeLimit.toString(), rateOfyear.toString());
                break;
            case 5:
                int useType = notificationBean.getUserType();
                if (1 == useType) {
                    summary = resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title5 : R.string.news_title5_day, notificationBean.getPrincipal(false), notificationBean.getTimeLimit(), rateOfyear.toString());
                } else if (2 == useType) {
                    summary = resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title5_2 : R.string.news_title5_2_day, notificationBean.getPrincipal(false), notificationBean.getTimeLimit(), rateOfyear.toString());

                }
                break;
            case 6:
                summary = resources.getString(R.string.news_title6, notificationBean.getContactsName(), notificationBean.getCapitalSum(true));
                break;
            case 7:
                summary = resources.getString(R.string.news_title7, notificationBean.getContactsName(), notificationBean.getCapitalSum(true), overdueDays.toString());
                break;
            case 8:
                // `capacity` is the contacts sum times 10000, floored to a whole number (rounding
                // mode 3 is ROUND_FLOOR). For a contacts sum of 2.5 it is 25000, while
                // `contactSum` below floors 2.5 to 2.
                BigDecimal capacity = new BigDecimal(Double.toString(notificationBean.getContactsSum())).multiply(new BigDecimal("10000")).setScale(0, 3);
                BigDecimal contactSum = new BigDecimal(notificationBean.getContactsSum()).setScale(0,3);
                summary = resources.getString(R.string.news_title8, contactSum, CommonsUtil.numberFormat.format(Double.valueOf(capacity.toString())), notificationBean.getBalance(false));
                break;
            case 9:
                summary = resources.getString(R.string.news_title9, repaymentDays.toString(), notificationBean.getRepaymentAmount(true));
                break;
            case 10:
                summary = resources.getString(R.string.ordernotify_orderpaied_content);
                break;
            case 11:
                summary = resources.getString(R.string.ordernotify_payment_content);
                break;
            case 12:
                summary = resources.getString(R.string.ordernotify_repayment_content);
                break;
            case 13:
                summary = notificationBean.getTitle();
        }

        // Types 3 and 13 use the bean's title, which can be null, so null is mapped to an empty
        // summary here.
        result = new SpannableString(summary == null ? "" : summary);
        return result;
    }

    /**
     * 设置内容
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the row's layout params come from the container the chat
        // kit adds it to. `bindView` then adjusts them.
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_ordermessage, null);
        ViewHolder holder = new ViewHolder(view);
        // The holder is kept as the tag so that `bindView` can retrieve the widgets without
        // looking them up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, final CustomizeOrderMessage content, UIMessage message) {

        // Clicks on a notice that does not parse are ignored. Types without a case here (3, 5 to
        // 8, 10 to 12) do nothing when tapped.
        final NotificationBean notificationBean = JsonUtils.fromJson(content.getNotice(), NotificationBean.class);
        if (notificationBean == null) {
            return;
        }
        switch (notificationBean.getType()) {
            case 1://“您的信用额度已下调/上调”
                // Each branch acts only when ButtonRepeatUtil, keyed by the clicked view's id,
                // does not report a repeated click. This keeps fast double taps from opening two
                // screens.
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    Intent intent = new Intent();
                    intent.setClass(activity, UserInfoActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, 0);
                }
                break;
            case 2://”XXX(好友名字缩写)的手机号码授权已被下调/上调“
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    // The contact detail screen receives a one-element list holding a map with the
                    // contact id, together with a flag that marks the entry as coming from an
                    // order notice.
                    HashMap<String, Object> HashMap = new HashMap<>();
                    HashMap.put("id", notificationBean.getContactsId());
                    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
                    arrayList.add(HashMap);
                    Intent intent = new Intent(activity, ContactDetailActivity.class);
                    intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
                    intent.putExtra("creditList", arrayList);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case 4://放款通知
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    // An order id of 0 means there is no order to open, so the tap does nothing.
                    if(notificationBean.getOrderId()==0){
                        break;
                    }
                    // The detail screen opens only after the order request succeeds. The loan list
                    // is then asked to refresh, because the local order record was updated.
                    getOrderDetailData(notificationBean.getOrderId(), notificationBean.getOrderStatus(), new ResultCallback() {
                        @Override
                        public void OnSuccess(Object result) {
                            super.OnSuccess(result);
                            Intent intent = new Intent(activity, OrderDetailActivity.class);
                            intent.putExtra("orderType", 3);
                            intent.putExtra("orderID", notificationBean.getOrderId());
                            intent.putExtra("orderStatus",notificationBean.getOrderStatus());
                            activity.startActivity(intent);
                            refreashLoanList();

                        }
                    });
                }
                break;
            case 9://到期提醒
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    // Unlike type 4, type 9 sends any order id and goes through `toOrderDetail`
                    // with order type 8 instead of 3.
                    getOrderDetailData(notificationBean.getOrderId(), notificationBean.getOrderStatus(), new ResultCallback() {
                        @Override
                        public void OnSuccess(Object result) {
                            super.OnSuccess(result);
                            toOrderDetail(notificationBean, 8);
                        }
                    });
                }
                break;
            case 13:
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    Intent intent = new Intent(activity, UserBoonActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, 0);
                }
                break;


        }
    }

    /**
     * Long presses are not handled for this message type.
     */
    @Override
    public void onItemLongClick(View view, int position, CustomizeOrderMessage content, UIMessage message) {

    }


    /**
     * Posts the order id and status to the order detail endpoint and calls `callback.OnSuccess`
     * only when the reply's `status` is "success". In every other case a tip is shown, and the
     * callback is never invoked.
     */
    private void getOrderDetailData(int orderID, int orderStatus, final ResultCallback callback) {

        Map<String, Object> params = new HashMap<>();
        // -1 marks a missing id or status. The method then returns without a request or callback,
        // so the tap has no visible effect apart from a debug toast.
        if (orderID == -1 || orderStatus == -1) {
            ToastUtils.showDebugToast("orderID或者orderStatus为空");
            return;
        }
        // All parameters are sent as strings, and `withDrawStatus` is always "0".
        params.put("withDrawStatus", "0");
        params.put("orderId", String.valueOf(orderID));
        params.put("orderStatus", String.valueOf(orderStatus));
        ApiClient2.sendRequest("https://api.example/v3/orderDetail", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // A reply whose status is missing or not "success" is treated as an error.
                    // Error code 1002 means the order has no data, and any other code shows a
                    // generic server error tip.
                    if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
                        switch (response.getInt("code")) {

                            case 1002:
                                new TipView(activity).show(activity, R.string.orderdetail_nodata).show();
                                break;
                            default:
                                new TipView(activity).show(activity, R.string.message_server_error).show();
                                break;
                        }
                    } else {
                        // The local database is updated from the reply before the callback runs,
                        // so the opened detail screen can read the fresh order.
                        DBUtils.updateOrderById(response);
                        callback.OnSuccess(response);
                    }
                } catch (Exception e) {
                    // A parsing or other error inside the handler is routed to `onFailure` with
                    // status 500, which falls to the generic server error tip.
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseContent, Throwable error) {
                // Network failures use the HTTP status code; only 1002 selects the no-data tip,
                // and everything else shows the server error tip.
                switch (statusCode) {
                    case 1002:
                        new TipView(activity).show(activity, R.string.orderdetail_nodata).show();
                        break;
                    default:
                        new TipView(activity).show(activity, R.string.message_server_error).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Opens the order detail screen from the application context instead of the activity.
     * `OrderStatus` is passed as the screen's order type, not as the order's status.
     */
    final void toOrderDetail(NotificationBean notificationBean, int OrderStatus) {
        Intent intent = new Intent(BaseApplication.getAppContext(), OrderDetailActivity.class);
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // start fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderType", OrderStatus);
        intent.putExtra("orderID", notificationBean.getOrderId());
        intent.putExtra("orderStatus", notificationBean.getOrderStatus());
        BaseApplication.getAppContext().startActivity(intent);

    }

    /**
     * Sends a local broadcast with a fixed action name so that loan list screens in this process
     * can reload. It is called after opening a type 4 order and whenever a type 4 or type 10 row
     * is bound.
     */
    private void refreashLoanList(){


        Intent intent = new Intent();
        intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * 填充内容
     */
    private void showNotifycation(final ViewHolder holder, View v, final NotificationBean notificationBean) {
        final Resources resources = BaseApplication.getAppContext().getResources();
        // Rows are recycled, so every optional widget is hidden and the title color is reset to
        // black first. Each case below then shows only what it fills; without this, texts from a
        // previous notice type would stay visible.
        holder.content.setVisibility(View.GONE);
        holder.info.setVisibility(View.GONE);
        holder.itme1.setVisibility(View.GONE);
        holder.itme2.setVisibility(View.GONE);
        holder.itme3.setVisibility(View.GONE);
        holder.itme4.setVisibility(View.GONE);
        holder.orderdetailClick.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.title.setTextColor(resources.getColor(R.color.black));
        // With a null bean only the resets above apply: the time and title keep whatever a
        // previous binding set.
        if (notificationBean != null) {
            holder.time.setText(TimeUtils.
                    formatAltTimeString(BaseApplication.getAppContext(), notificationBean.getPushTime()));
            // Same rule as in the summary: `orderFlag` 1 reads as up, any other value as down.
            String upOfDown = notificationBean.getOrderFlag() == 1 ? resources.getString(R.string.news_up) : resources.getString(R.string.news_down);
            int type = notificationBean.getType();
            BigDecimal oldCreditLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getOldCreditLimit()), 0);
            BigDecimal newCreditLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getNewCreditLimit()), 0);
            BigDecimal timeLimit = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getTimeLimit()), 0);
            BigDecimal repaymentDays = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getRepaymentDays()), 0);
            BigDecimal overdueDays = MoneyUtils.toScaledDecimal(String.valueOf(notificationBean.getOverdueDays()), 0);
            v.setBackgroundResource(R.color.white);
            BigDecimal rateOfyear = new BigDecimal(notificationBean.getRateYear()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Here `timeType` 1 means days and any other value months. The content templates
            // below, by contrast, test for 0 to choose the month wording.
            String dayOfmonth = notificationBean.getTimeType() == 1 ? resources.getString(R.string.ordernotify_day) : resources.getString(R.string.ordernotify_month);

            // Types 1, 2, 4, 9, 10, 11, 12 and 13 give the card the selectable item background,
            // and 1, 2, 4 and 9 also show the order detail link and divider. Type 3 and unknown
            // types leave the row with only the title and time.
            switch (type) {
                case 1://您的信用额度已下调/上调”
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(resources.getString(R.string.ordernotify_mycredit_title, upOfDown));
                    holder.content.setText(resources.getString(R.string.news_title1, oldCreditLimit.toString(), upOfDown, newCreditLimit.toString()));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.orderdetailClick.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case 2://”XXX(好友名字缩写)的手机号码授权已被下调/上调“
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(resources.getString(R.string.ordernotify_friedncredit_title, notificationBean.getContactsName(), upOfDown));
                    holder.content.setText(resources.getString(R.string.news_title2, notificationBean.getContactsName(), oldCreditLimit.toString(), upOfDown, newCreditLimit.toString()));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.orderdetailClick.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case 4:// 放款通知
                    // Binding a loan notice also triggers a loan list refresh, so the broadcast
                    // fires each time this row is shown or recycled onto this notice.
                    refreashLoanList();
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(R.string.ordernotify_order_notify);
                    // The amount is passed unformatted in the content (`getPrincipal(false)`) and
                    // formatted in the item line (`getPrincipal(true)`). The term uses the scaled
                    // `timeLimit` in the content but the raw value in the item line.
                    holder.content.setText(resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title4 : R.string.news_title4_day, notificationBean.getPrincipal(false), timeLimit.toString(), rateOfyear.toString()));
                    holder.itme1.setText(resources.getString(R.string.ordernotify_money, notificationBean.getPrincipal(true)));
                    holder.itme2.setText(resources.getString(R.string.ordernotify_limit, notificationBean.getTimeLimit(), dayOfmonth));
                    holder.itme3.setText(resources.getString(R.string.ordernotify_rateofyear, rateOfyear.toString()));
                    holder.itme4.setText(resources.getString(R.string.ordernotify_interest, notificationBean.getInterest()));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);
                    holder.itme3.setVisibility(View.VISIBLE);
                    holder.itme4.setVisibility(View.VISIBLE);
                    holder.orderdetailClick.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // The title and content are set only for user types 1 and 2. For other values
                    // they keep what the previous binding set, while the three item lines are
                    // still filled.
                    int useType = notificationBean.getUserType();
                    if (1 == useType) {
                        holder.title.setText(resources.getString(R.string.ordernotify_borrow_title));
                        holder.content.setText(resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title5 : R.string.news_title5_day, notificationBean.getPrincipal(false), notificationBean.getTimeLimit(), rateOfyear.toString()));

                    } else if (2 == useType) {

                        holder.title.setText(resources.getString(R.string.ordernotify_loan_title));
                        holder.content.setText(resources.getString(notificationBean.getTimeType() == 0 ? R.string.news_title5_2 : R.string.news_title5_2_day, notificationBean.getPrincipal(false), notificationBean.getTimeLimit(), rateOfyear.toString()));
                    }
                    holder.itme1.setText(resources.getString(R.string.ordernotify_limit, notificationBean.getTimeLimit(), dayOfmonth));
                    holder.itme2.setText(resources.getString(R.string.ordernotify_rateofyear, rateOfyear.toString()));
                    holder.itme3.setText(resources.getString(R.string.ordernotify_interest, notificationBean.getInterest()));

                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);
                    holder.itme3.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.VISIBLE);

                    break;
                case 6://“逾期未还关联人”
                    holder.title.setText(resources.getString(R.string.ordernotify_friendoverdue_title));
                    // Only this type switches the title to red. The black reset at the top
                    // restores it when the row is reused for another type.
                    holder.title.setTextColor(resources.getColor(R.color.red));
                    holder.content.setText(resources.getString(R.string.news_title6, notificationBean.getContactsName(), notificationBean.getCapitalSum(true)));
                    holder.info.setText(resources.getString(R.string.ordernotify_expire_info));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.info.setVisibility(View.GONE);
                    holder.itme1.setVisibility(View.GONE);
                    holder.itme2.setVisibility(View.GONE);

                    break;
                case 7://逾期未还本金
                    holder.title.setText(resources.getString(R.string.ordernotify_friendoverdue_title));
                    holder.content.setText(resources.getString(R.string.news_title7, notificationBean.getContactsName(), notificationBean.getCapitalSum(true), overdueDays.toString()));
                    holder.itme1.setText(resources.getString(R.string.ordernotify_friendoverduepayment_item1, notificationBean.getCapitalSum(true)));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    // Same figures as in the summary: for a contacts sum of 2.5, the count shows 2
                    // and the credit shows 25000 through the shared number format.
                    BigDecimal capacity = new BigDecimal(Double.toString(notificationBean.getContactsSum())).multiply(new BigDecimal("10000")).setScale(0, 3);
                    BigDecimal contactSum = new BigDecimal(notificationBean.getContactsSum()).setScale(0,3);
                    holder.title.setText(resources.getString(R.string.ordernotify_title8));
                    holder.content.setText(resources.getString(R.string.news_title8, contactSum, CommonsUtil.numberFormat.format(Double.valueOf(capacity.toString())), notificationBean.getBalance(false)));
                    holder.itme1.setText(resources.getString(R.string.ordernotify_credit_item1, CommonsUtil.numberFormat.format(Double.valueOf(capacity.toString()))));
                    holder.itme2.setText(resources.getString(R.string.ordernotify_credit_item2, notificationBean.getBalance(false)));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);

                    break;
                case 9://到期提醒
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(resources.getString(R.string.ordernotify_expire_title));
                    holder.content.setText(resources.getString(R.string.news_title9, repaymentDays.toString(), notificationBean.getRepaymentAmount(true)));
                    holder.info.setText(resources.getString(R.string.ordernotify_expire_info));
                    // The expiry item lines show the order id and the formatted repayment amount.
                    // Type 9 is the only case that makes the info line visible.
                    holder.itme1.setText(resources.getString(R.string.ordernotify_expire_item1, notificationBean.getOrderId()));
                    holder.itme2.setText(resources.getString(R.string.ordernotify_expire_item2, notificationBean.getRepaymentAmount(true)));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.info.setVisibility(View.VISIBLE);
                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);
                    holder.orderdetailClick.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    // Like type 4, a paid order notice refreshes the loan list when it is bound.
                    refreashLoanList();
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(R.string.ordernotify_orderpaied_title);
                    holder.content.setText(resources.getString(R.string.ordernotify_orderpaied_content));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setText(resources.getString(R.string.ordernotify_money, notificationBean.getPrincipal(true)));
                    // Types 10 and 11 pass the raw annual rate, not the two-place rounded value
                    // used for types 4 and 5.
                    holder.itme2.setText(resources.getString(R.string.ordernotify_rateofyear, notificationBean.getRateYear()));
                    holder.itme3.setText(resources.getString(R.string.ordernotify_interest, notificationBean.getInterest()));

                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);
                    holder.itme3.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(R.string.ordernotify_payment_title);
                    holder.content.setText(resources.getString(R.string.ordernotify_payment_content));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setText(resources.getString(R.string.ordernotify_money, notificationBean.getPrincipal(true)));
                    holder.itme2.setText(resources.getString(R.string.ordernotify_rateofyear, notificationBean.getRateYear()));
                    holder.itme3.setText(resources.getString(R.string.ordernotify_interest, notificationBean.getInterest()));

                    holder.itme1.setVisibility(View.VISIBLE);
                    holder.itme2.setVisibility(View.VISIBLE);
                    holder.itme3.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(R.string.ordernotify_repayment_title);
                    holder.content.setText(resources.getString(R.string.ordernotify_repayment_content));
                    holder.itme1.setText(resources.getString(R.string.ordernotify_orderpaied_item1, notificationBean.getCapitalSum(true)));

                    holder.content.setVisibility(View.VISIBLE);
                    holder.itme1.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    holder.layout.setBackgroundResource(R.drawable.loanlist_itemselctor);
                    holder.title.setText(R.string.boonmsg);
                    // Type 13 shows the bean's title as the content under a fixed title, matching
                    // the summary, and a tap opens the user benefit screen.
                    holder.content.setText(notificationBean.getTitle());
                    holder.content.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

}
