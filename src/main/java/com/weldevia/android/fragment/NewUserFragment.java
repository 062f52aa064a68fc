/*
 * Shows the signed-in user's account screen: cover image, phone, balance, limit and the yeepay
 * settings rows, all read from PreferenceManager. onCreateView inflates and binds the layout and
 * registers a local broadcast receiver. Both onResume and that receiver call initView, so the
 * screen is refilled each time it returns to the foreground and whenever the USERHOME_FINISH
 * action is broadcast. onDestroyView unregisters the receiver, pairing with the registration in
 * onCreateView. Click handlers start other activities, most of them after recording an analytics
 * click event. The two yeepay rows send an encrypted, URL-encoded user id to PayActivity.
 */
package com.weldevia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.activity.loan.LoanListActivity;
import com.weldevia.android.activity.user.NewUserInfoActivity;
import com.weldevia.android.activity.user.SettingActivity;
import com.weldevia.android.activity.user.UserBalanceActivity;
import com.weldevia.android.activity.user.UserBoonActivity;
import com.weldevia.android.activity.user.UserInfoActivity;
import com.weldevia.android.fragment.Loan.LoanListAllFragment;
import com.weldevia.android.fragment.Loan.LoanListFragment;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * “我的”页面fragment
 */
public class NewUserFragment extends Fragment {
    @Bind(R.id.button_back)
    ImageView backbutton;
    @Bind(R.id.user_usercover)
    ImageView userCoverImageView;
    // 账号
    @Bind(R.id.user_user_phone)
    TextView userphone_textview;
    // 余额
    @Bind(R.id.newuser_my_surplus)
    TextView user_surplus_textview;
    // 额度
    @Bind(R.id.newuser_my_balance)
    TextView user_balance_textview;
    @Bind(R.id.imageview_backlayout_right)
    ImageView imageView_shield;
    // 标题
    @Bind(R.id.textview_title)
    TextView title;
    @Bind(R.id.scrollview_user)
    ScrollView scrollView;
    @Bind(R.id.newuser_setting_yeepayphone)
    RelativeLayout yeepayPhoneLayout;
    @Bind(R.id.newuser_setting_yeepaypassword)
    RelativeLayout yeepayPasswordLayout;
    private IntentFilter filter;
    /**
     * Reruns initView, which writes to the bound views. Those views exist from onCreateView to
     * onDestroyView, the same span in which this receiver is registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initView();

        }
    };

    /**
     * Loads the cover asynchronously from the URL kept in preferences, using the loader's default
     * options since none are passed. On failure the app icon is shown; on success the decoded
     * bitmap is set explicitly. initView checks for an empty URL before calling this.
     */
    private void initUserCover() {
        ImageLoader.getInstance().displayImage(PreferenceManager.getUserCover(), userCoverImageView, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                userCoverImageView.setImageResource(R.drawable.icon);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                userCoverImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }


    /**
     * 个人信息点击事件
     */
    @OnClick(R.id.user_userinfo_layout)
    void clickAction() {
        // The analytics event is logged before navigation. The new activity slides in with
        // push_left_in, and this screen gets no exit animation.
        CommonsUtil.umengClickEvent(getActivity(), "E0183", "E0183 我-个人信息");
        FragmentActivity context = getActivity();
        Intent intent = new Intent();
        intent.setClass(context, NewUserInfoActivity.class);
        this.startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.push_left_in, 0);


    }

    /**
     * 订单按钮点击事件
     */
    @OnClick({R.id.user_user_loan, R.id.user_user_debt, R.id.user_all_order, R.id.user_wait_pay,
            R.id.user_over_due
    })
    void orderListOnClick(View v) {
        FragmentActivity context = getActivity();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each case first asks ButtonRepeatUtil whether this id, as a string, was clicked too
        // recently, and does nothing if so. Otherwise it logs an event and opens LoanListActivity
        // with a listtype: loan 0, debt 1, all orders 2 (with LoanListAllFragment instead of
        // LoanListFragment), waiting pay 3, overdue 5. For example, tapping user_over_due passes
        // bundle {listtype=5} with LoanListFragment.
        switch (v.getId()) {
            case R.id.user_user_loan:
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                } else {
                    CommonsUtil.umengClickEvent(context, "E067", "E067 熟信-我的债权");
                    bundle.putInt("listtype", 0);
                    LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
                }
                break;
            case R.id.user_user_debt:
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                } else {
                    CommonsUtil.umengClickEvent(context, "E070", "E070 熟信-我的债务");
                    bundle.putInt("listtype", 1);
                    LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
                }
                break;
            case R.id.user_all_order:
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                } else {
                    CommonsUtil.umengClickEvent(context, "E073", "E073 熟信-全部订单");
                    bundle.putInt("listtype", 2);
                    LoanListActivity.toActivity(getActivity(), LoanListAllFragment.class, bundle);
                }
                break;

            case R.id.user_wait_pay:
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                } else {
                    CommonsUtil.umengClickEvent(context, "E098", "E098 熟信-待支付");
                    bundle.putInt("listtype", 3);
                    LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);

                }
                break;
            case R.id.user_over_due:
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                } else {
                    CommonsUtil.umengClickEvent(context, "E0114", "E0114 熟信-逾期订单");

                    bundle.putInt("listtype", 5);
                    LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
                }
                break;
        }

    }

    /**
     * 设置页按钮点击事件
     */
    @OnClick({R.id.user_setting_about})
    void settingviewOnClick() {
        // Opens SettingActivity with the same slide-in transition; unlike the other handlers, it
        // logs no analytics event.
        FragmentActivity context = getActivity();
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        this.startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
    }

    /**
     * 金钱，优惠券，信用按钮点击事件
     */
    @OnClick({R.id.user_least_money, R.id.user_cash_paper, R.id.user_credit_limit
    })
    void middleOnClick(View view) {
        FragmentActivity context = getActivity();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Balance and coupon log an event first, while credit opens UserInfoActivity without one.
        // All three start through the host activity and use the push_left_in transition.
        switch (view.getId()) {


            case R.id.user_least_money:
                CommonsUtil.umengClickEvent(context, "E0185", "E0185 我-钱包余额");
                //我的余额
                intent.setClass(context, UserBalanceActivity.class);
                getActivity().startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                break;
            case R.id.user_cash_paper:
                CommonsUtil.umengClickEvent(context, "E0188", "E0188 我-福利");
                //优惠券
                intent.setClass(context, UserBoonActivity.class);
                getActivity().startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                break;
            case R.id.user_credit_limit:
                //信用
                intent.setClass(context, UserInfoActivity.class);
                getActivity().startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                break;
        }

    }

    /**
     * 易宝点击方法
     */
    @OnClick({R.id.newuser_setting_yeepaypassword, R.id.newuser_setting_yeepayphone
    })
    void yeepayOnClick(View v) {

        // Both rows log an event, then hand off to resetpassword or resetphone, which build the
        // encrypted request.
        switch (v.getId()) {
            case R.id.newuser_setting_yeepaypassword:
                CommonsUtil.umengClickEvent(getActivity(), "E0192", "E0192 我-修改支付密码");
                resetpassword();
                break;
            case R.id.newuser_setting_yeepayphone:
                CommonsUtil.umengClickEvent(getActivity(), "E0193", "E0193 我-修改支付密码");
                resetphone();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated layout comes back detached, and the fragment manager
        // attaches it to the container afterwards.
        View view = inflater.inflate(R.layout.newuser_fragment, null);
        // Binding has to happen first, because the next lines dereference backbutton and title.
        ButterKnife.bind(this, view);
        backbutton.setVisibility(View.GONE);
        title.setText(getResources().getText(R.string.mine));
        // Registering here pairs with unregistering in onDestroyView, so each created view has one
        // live registration.
        registerReceiver();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top and refreshes from preferences on every resume, so values
        // changed on other screens show when the user returns.
        scrollView.scrollTo(0, 0);
        initView();
    }

    final void initView() {
        // TextUtils.isEmpty is true for both null and "", and in either case the default contact
        // picture is shown without calling the image loader.
        if (TextUtils.isEmpty(PreferenceManager.getUserCover())) {
            userCoverImageView.setImageResource(R.drawable.default_contacts01);
        } else {
            initUserCover();
        }

        imageView_shield.setImageResource(R.drawable.icon);

        userphone_textview.setText(PreferenceManager.getUserPhone());
        int status = PreferenceManager.getUserYeePayRegisterStatus();
        if (PreferenceManager.getBanlanceMoney() != null) {
            // The balance is stored as a string. Double.valueOf parses it, and the 0.00 pattern
            // keeps two decimals, so "12.5" shows as 12.50 and "3.456" as 3.46. A null value shows
            // zero through CommonsUtil.numberFormat instead. A non-numeric string makes
            // Double.valueOf throw NumberFormatException.
            double totalProfit = Double.valueOf(PreferenceManager.getBanlanceMoney());
            DecimalFormat df = new DecimalFormat("0.00");
            String user_surplus = df.format(totalProfit);
            user_surplus_textview.setText(user_surplus);
        } else {
            user_surplus_textview.setText(CommonsUtil.numberFormat.format(0L));
        }
        user_balance_textview.setText(CommonsUtil.numberFormat.format(PreferenceManager.getTotalLimit()));
        // Status 0 hides both yeepay rows and status 1 shows them. Any other value leaves their
        // visibility as set by the layout or by the previous pass.
        if (status == 0) {
            yeepayPasswordLayout.setVisibility(View.GONE);
            yeepayPhoneLayout.setVisibility(View.GONE);
        } else if (status == 1) {
            yeepayPasswordLayout.setVisibility(View.VISIBLE);
            yeepayPhoneLayout.setVisibility(View.VISIBLE);
        }
    }

    private void registerReceiver() {
        FragmentActivity context = getActivity();
        filter = new IntentFilter();// 创建IntentFilter对象
        // The action string must match exactly, and only broadcasts sent through the same
        // LocalBroadcastManager reach this receiver.
        filter.addAction("Intent.USERHOME_FINISH");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, filter);
    }

    private void resetpassword() {
        FragmentActivity context = getActivity();
        // Builds {"userId": id} as JSON, encrypts it with CryptoUtil, then URL-encodes the result
        // as UTF-8 so it can travel as a URL parameter.
        Map<String, String> urlparams = new HashMap<>();
        urlparams.put("userId", String.valueOf(PreferenceManager.getUserID()));
        ObjectMapper mapper = new ObjectMapper();
        String json = "";
        try {
            json = mapper.writeValueAsString(urlparams);
            json = CryptoUtil.encrypt(json);
            json = URLEncoder.encode(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // PayActivity receives the reset-password endpoint, pay type 7 and the localized title.
        // Request code 998 is the same one resetphone uses.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", "https://api.lending.example/pay/action/toResetPassword");
        intent.putExtra("PAYACTIVITY_PAY_TYPE", 7);
        intent.putExtra("PAYACTIVITY_TITLE", getResources().getString(R.string.changeyeepaycode));
        intent.putExtra("PAYACTIVITY_URL_PARAMS", json);
        startActivityForResult(intent, 998);

    }

    /**
     * Builds the same encrypted userId request as resetpassword, but targets the reset-mobile
     * endpoint with pay type 8 and the change-mobile title.
     */
    private void resetphone() {
        FragmentActivity context = getActivity();
        Map<String, String> urlparams = new HashMap<>();
        urlparams.put("userId", String.valueOf(PreferenceManager.getUserID()));
        ObjectMapper mapper = new ObjectMapper();
        String json = "";
        try {
            json = mapper.writeValueAsString(urlparams);
            json = CryptoUtil.encrypt(json);
            json = URLEncoder.encode(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", "https://api.lending.example/pay/action/toResetMobile");
        intent.putExtra("PAYACTIVITY_PAY_TYPE", 8);
        intent.putExtra("PAYACTIVITY_TITLE", getResources().getString(R.string.changemobilecode));
        intent.putExtra("PAYACTIVITY_URL_PARAMS", json);
        startActivityForResult(intent, 998);
    }

}
