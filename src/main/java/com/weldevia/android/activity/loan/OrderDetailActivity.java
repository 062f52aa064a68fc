/*
 * Displays one loan order and runs the step its state allows. When the intent carries an orderID,
 * the order is loaded from the local database and setOrderDataFromDB fills every row.
 * setViewLayout then hides rows and relabels them for the order type, and pulling the list down
 * asks the server again through getOrderDetailData. The bottom button goes to getInto, which maps
 * the same order type to a cancel or confirm dialog, a pre-payment request, the account screen or
 * legal support. With orderType 1 and no orderID, the screen becomes a borrowing confirmation form
 * that asks for a verification code and publishes the request through releaseOrder.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.activity.user.LegalSupportActivity;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.adapter.LoanAdapter;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.SmsObserver;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.BothTextView;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.XListView;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The back button is bound by this class-level annotation rather than by a field; its id arrives
 * in onClick, which finishes the screen.
 */
@com.weldevia.android.utils.annotation.ViewClick(ids={R.id.button_back})
public class OrderDetailActivity extends BaseActivity
  implements View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener
{

  // Fields marked with this annotation are never given a view in this class; they are read only
  // after initOrderView runs the injection on the inflated header. Those with click=true, such as
  // the bottom button, the resend countdown and the code notice, have no listener set here, yet
  // onClick handles their ids.
  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_borroworloanmoney)
  private TextView borrowOrLoanMoney;

  // initOrderView later gives this row a WebViewClickListner; a view holds one click listener, so
  // that later one wins and taps open the contract page instead of reaching onClick.
  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.orderdetail_borrowandloancontract)
  private LinearLayout borrowandLoanContractLayout;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_borrowing_actualaccount)
  private BothTextView borrowingActualAccount;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_borrowing_counterfee)
  private BothTextView borrowingCounterfee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_borrowingperiod)
  private BothTextView borrowingPeriod;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_borrowing_principal)
  private BothTextView borrowingPrincipal;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_borrowingtime)
  private BothTextView borrowingTime;
  // Holds the ignore-order dialog built by ignoreOrder, rebuilt on each call, unlike the
  // code-notice dialog below, which is created once and reused.
  ConfirmationDialog confirmationDialog;
  private ConfirmationDialog confirmationDialog_code;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_contractno)
  private BothTextView contractNo;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_expectedtime)
  private BothTextView expectedtime_textview;

  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.orderdetail_explanationofcost)
  private RelativeLayout explanationofcost_layout;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_interest)
  private BothTextView interest;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_interestrate)
  private BothTextView interestRate;
  // Created near the end of initOrderView, so it is still null during the mode setup there; every
  // path that shows it runs later, from user actions. A user cancel aborts the request held in
  // requestOrderDetail.
  LoadingDialog loadingProgressDialog;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_okbutton_info)
  private TextView okbutton_info;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_okbutton_info2)
  private TextView okbutton_info2;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_ordernumber)
  private BothTextView orderIDTextView;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_status)
  private TextView orderdetailStatus;

  @com.weldevia.android.utils.annotation.ID(id=R.id.relativelayout_orderdetail_left)
  private RelativeLayout orderdetailTopleftLayout;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_orderinfo_text)
  private TextView orderdetail_borrower;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_borrowing_text)
  private TextView orderdetail_borrowing_text;

  @com.weldevia.android.utils.annotation.ID(id=R.id.view_orderdetail_line1)
  private View orderdetail_line1;

  @com.weldevia.android.utils.annotation.ID(id=R.id.view_orderdetail_line2)
  private View orderdetail_line2;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_overdue_loaner)
  private TextView orderdetail_overdue_loaner;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_repayment_text)
  private TextView orderdetail_repayment_text;

  // The single bottom action button; setViewLayout sets its label, colour and visibility per order
  // type, and in confirmation mode addEditListener keeps it disabled until a code is typed.
  // Accepted taps reach getInto through onClick.
  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.textview_orderdetail_ok)
  TextView orderdetail_ok;

  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.textview_title)
  private TextView orderdetail_title;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_overdue_borrower)
  private BothTextView overdue_borrower;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_orderdetail_overdue_loan)
  private TextView overdue_loan;

  @com.weldevia.android.utils.annotation.ID(id=R.id.linearlayout_overdue_loaner_title)
  private LinearLayout overdue_title_layout;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_paymentduetime)
  private BothTextView paymentDuetime;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_prepayment)
  private BothTextView prepaymentTextView;

  @com.weldevia.android.utils.annotation.ID(id=R.id.orderdetail_principalaggregate)
  private TextView principalaggregate;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_realpaymenttime)
  private BothTextView realRepaymenttime;

  @com.weldevia.android.utils.annotation.ID(id=R.id.relativelayout_counterfee)
  private RelativeLayout relativelayout_counterfee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.relativelayout_servicefee)
  private RelativeLayout relativelayout_servicefee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_counterfee)
  private BothTextView repaymentCounterfee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_lefttime)
  private BothTextView repaymentLeftTime;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_servicefee)
  private BothTextView repaymentServicefee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_day)
  private BothTextView repaymentTime;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_repayment_principal)
  private BothTextView repayment_principal;
  // Title-bar views found with findViewById in initOrderView rather than injected. rightText
  // becomes the ignore action for order type 3, rightimageLayout opens the cost page and is made
  // visible for types 2, 5 and 10, and shareLayout is shown only when an orderID is given.
  private TextView rightText;
  private RelativeLayout rightimageLayout;
  private RelativeLayout shareLayout;
  // Registered only in confirmation mode, so it stays null in detail mode; onDestroy checks for
  // that before unregistering.
  private SmsObserver smsContentObserver;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_counterfee)
  private TextView textview_counterfee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_counterfee_0)
  private TextView textview_counterfee_0;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_ordercancle_info)
  private TextView textview_ordercancle_info;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_servicefee)
  private TextView textview_servicefee;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_servicefee_0)
  private TextView textview_servicefee_0;

  // Shown only in confirmation mode, but onScroll reads its screen position on every scroll in
  // both modes, so the header must always contain it.
  @com.weldevia.android.utils.annotation.ID(id=R.id.orderdetail_verificationcode)
  private RelativeLayout verificationcode_layout;
  XListView xListView;

  @com.weldevia.android.utils.annotation.ID(id=R.id.bothtextview_yearsofconversionrate)
  private BothTextView yearsofConversionRate;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_confirmation_money)
  private TextView confirmationMoney;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_confirmation_info)
  private TextView confirmationInfo;

  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.textview_contract_info)
  private TextView contract_info;

  @com.weldevia.android.utils.annotation.ID(id=R.id.linearlayout_confirmation)
  private LinearLayout confirmationTopLayout;

  // Typed or filled verification code; releaseOrder parses its trimmed text as an int.
  @com.weldevia.android.utils.annotation.ID(id=R.id.edittext_borrowingconfirmation_code)
  EditText code_edittext;

  // Doubles as the resend button: runnable disables it while counting down and re-enables it with
  // the resend text at zero.
  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.textview_borrowingconfirmation_countdown)
  TextView countdown_textView;

  // Hint link that runnable reveals once the count drops below 40; tapping it opens the
  // code-notice dialog.
  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.code_notice)
  TextView codenotice_textview;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_credittitle)
  TextView textview_credittitle;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_history_borrowerinfo)
  TextView history_borrowerinfo;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_credithistory)
  TextView creditHistory;

  @com.weldevia.android.utils.annotation.ID(id=R.id.textview_credithistory_info)
  TextView textview_credithistory_info;

  @com.weldevia.android.utils.annotation.ID(id=R.id.line_credithistory)
  View line_credithistory;

  @com.weldevia.android.utils.annotation.ID(id=R.id.relativelayout_credithistory_allconstract)
  RelativeLayout credithistory_allconstract;

  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.orderdetail_borrowhistory)
  LinearLayout borrowHistory_layout;

  @com.weldevia.android.utils.annotation.ID(click=true, id=R.id.orderdetail_creditinformation)
  LinearLayout creditInformationLayout;
  // One slot shared by getOrderDetailData, comfirmOrder, prePayment and getVerificationCode; each
  // call overwrites it, so the loading dialog's cancel action and onDestroy abort only the latest
  // of these requests.
  RequestHandle requestOrderDetail;
  // Only releaseOrder writes this handle, so cancelling the loading dialog leaves a running
  // release alone; onDestroy cancels it if it is unfinished.
  RequestHandle requestReleaseOrder;
  // The cached order from the database in detail mode, or null in confirmation mode, where terms
  // come from the intent's bean instead. getInto's payment cases, the type 2 share branch and
  // toUserBankActivity dereference it, so those paths need the order to have been found.
  OrderDetaiBean orderDetaiBean;
  private IntentFilter filter;
  // Built with the activity, so it posts to the main thread; runnable reschedules itself on it
  // once per second.
  final Handler handler = new Handler();
  // Seconds left in the resend countdown; 60 is the start value, restored by runnable at zero and
  // set again by onClick before a resend.
  int countdownNumber = 60;

  // Finishes this screen when code in the same process sends the local ORDERDETAILACTIVITY_FINISH
  // action; registered in onCreate and removed in onDestroy.
  private BroadcastReceiver receiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      OrderDetailActivity.this.finish();
    }
  };

  // Counts the resend button down once per second, then re-enables it.
  Runnable runnable = new Runnable()
  {
    public void run()
    {
      // The chain ends here, without rescheduling, once the view field is null.
      if (OrderDetailActivity.this.countdown_textView == null)
        return;
      // Counting from 60, the run that sees 39 is the first to pass this test, so the code hint
      // appears about 21 seconds after the start and stays visible afterwards.
      if ((OrderDetailActivity.this.countdownNumber < 40) && (OrderDetailActivity.this.codenotice_textview.getVisibility() != View.VISIBLE))
        OrderDetailActivity.this.codenotice_textview.setVisibility(View.VISIBLE);
      // Each tick shows the current number, disables the button, lowers the count and posts itself
      // one second later; from 60 the label runs 60, 59 down to 1, and the run that finds 0 takes
      // the reset path below.
      if (OrderDetailActivity.this.countdownNumber > 0)
      {
        OrderDetailActivity.this.countdown_textView.setText(OrderDetailActivity.this.getResources().getString(R.string.borrowingconfirmation_countdown, new Object[] { Integer.valueOf(OrderDetailActivity.this.countdownNumber), "" }));
        OrderDetailActivity.this.countdown_textView.setEnabled(false);
        OrderDetailActivity.this.countdownNumber = (-1 + OrderDetailActivity.this.countdownNumber);
        OrderDetailActivity.this.handler.postDelayed(this, 1000L);
        return;
      }
      // At zero the button turns into a resend action and the count returns to 60, so the next run
      // starts a full count.
      OrderDetailActivity.this.countdown_textView.setText(OrderDetailActivity.this.getResources().getString(R.string.borrowingconfirmation_resend));
      OrderDetailActivity.this.countdown_textView.setEnabled(true);
      OrderDetailActivity.this.countdownNumber = 60;
    }
  };

  // Disables the bottom button and dims its text until the code field holds something; the watcher
  // then toggles both on every edit. Called only in confirmation mode, before the first code
  // request can fill the field.
  private void addEditListener()
  {
    this.orderdetail_ok.setEnabled(false);
    this.orderdetail_ok.setTextColor(getResources().getColor(R.color.white_40));
    this.code_edittext.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable)
      {
        // Trimming means a field of only spaces still counts as empty; any other character enables
        // the button, even text that releaseOrder cannot parse as a number.
        boolean hasCode = editable.toString().trim().length() > 0;
        OrderDetailActivity.this.orderdetail_ok.setEnabled(hasCode);
        OrderDetailActivity.this.orderdetail_ok.setTextColor(OrderDetailActivity.this.getResources().getColor(hasCode ? R.color.white : R.color.white_40));
      }

      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
      }
    });
  }

  // Asks for confirmation with an empty message before the order is withdrawn; the work done on
  // confirm belongs to CancelOrderConfirmListener.
  private void cancleOrder()
  {
    new ConfirmationDialog(this, new CancelOrderConfirmListener(this, this), getResources().getString(R.string.cancleorder_dialogtitle_info), "").show();
  }

  // Confirms the order on the server. On success it asks the loan screen to refresh, then goes on to
  // payment (or to payment-account registration first). listType is not sent; it only picks the
  // analytics event.
  final void comfirmOrder(final Activity activity, final int listType, int orderId)
  {
    this.loadingProgressDialog.show();
    // The handle goes into the shared requestOrderDetail slot, replacing any earlier request
    // stored there.
    this.requestOrderDetail = ApiClient.getInstance().confirmOrder(activity, String.valueOf(orderId), new ConfirmOrderResultCallback(this, listType, activity, orderId));
  }

  // Safe to call from any request callback: it does nothing when the dialog is missing or already
  // closed. It dismisses rather than cancels: the dialog's cancel listener aborts requestOrderDetail,
  // which may already hold the next request when the result came before the finish (confirming goes
  // straight on to the payment check).
  final void dismisLoadingDialog()
  {
    if ((this.loadingProgressDialog != null) && (this.loadingProgressDialog.isShowing()))
      this.loadingProgressDialog.dismiss();
  }

  // Turns the detail header into the borrowing confirmation form and fills it from the intent
  // extras orderDetaiBean, ORDER_EXPECTEDTIME and ORDER_REAL_ANONYMITY. Rows for order number,
  // payment due time, borrowing principal, counter fee, actual amount and repayment fees are
  // hidden; the expected repayment date, the cost explanation and the fee rows are shown.
  private void getBorrowingConfirmationData()
  {
    // There is no orderID to reload in this mode, so pull-to-refresh is switched off;
    // getOrderDetailData would stop at its missing-id check anyway.
    this.xListView.setPullRefreshEnable(false);
    this.verificationcode_layout.setVisibility(View.VISIBLE);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.verificationcode_layout.getLayoutParams();
    // Margins are converted from dp to pixels; the negative bottom value of 11 dp pulls the
    // following content up over the code row's lower edge.
    layoutParams.setMargins(DensityUtils.dpToPx(this, 8.0F), DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 8.0F), DensityUtils.dpToPx(this, -11.0F));
    this.verificationcode_layout.setLayoutParams(layoutParams);
    this.orderdetailTopleftLayout.setVisibility(View.INVISIBLE);
    this.confirmationTopLayout.setVisibility(View.VISIBLE);
    this.orderdetailStatus.setVisibility(View.INVISIBLE);
    this.orderdetail_title.setText(getResources().getString(R.string.borrowingconfirmation_tilte));
    this.orderIDTextView.setVisibility(View.GONE);
    this.orderdetail_line1.setVisibility(View.GONE);
    this.orderdetail_line2.setVisibility(View.GONE);
    this.orderdetail_borrowing_text.setVisibility(View.GONE);
    this.orderdetail_repayment_text.setVisibility(View.GONE);
    this.paymentDuetime.setVisibility(View.GONE);
    this.contract_info.setText(getResources().getString(R.string.borrowingconfirmation_thedefaultreminder_info));
    Intent intent = getIntent();
    // The intent bean is required: nearly every line below reads it, and a missing extra ends the
    // method with a NullPointerException.
    OrderDetaiBean bean = (OrderDetaiBean)intent.getParcelableExtra("orderDetaiBean");
    String expectedTime = intent.getStringExtra("ORDER_EXPECTEDTIME");
    this.expectedtime_textview.setVisibility(View.VISIBLE);
    // When CommonsUtil.isChinese() is false the date is reformatted first; either way only the
    // first ten characters are shown, so the string must have at least ten or substring throws.
    String displayTime = !CommonsUtil.isChinese() ? TimeUtils.reformatDate(expectedTime) : expectedTime;
    this.expectedtime_textview.setRightText(displayTime.substring(0, 10));
    this.confirmationMoney.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(false)));
    // Only 1 selects the real-name label; a missing extra reads as 0 and, like any other value,
    // shows the anonymous label.
    if (1 == intent.getIntExtra("ORDER_REAL_ANONYMITY", 0))
      this.confirmationInfo.setText(getResources().getString(R.string.borrowload_detailview_realname));
    else
      this.confirmationInfo.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
    this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
    this.borrowingTime.setRightText(bean.getCreateTime(true));
    // Time limit type 0 uses the borrowloan_term text and any other value borrowloan_term2; both
    // format the same number from getTimeLimit.
    if (bean.getTimeLimitType() == 0)
      this.borrowingPeriod.setRightText(getResources().getString(R.string.borrowloan_term, Integer.valueOf(bean.getTimeLimit())));
    else
      this.borrowingPeriod.setRightText(getResources().getString(R.string.borrowloan_term2, Integer.valueOf(bean.getTimeLimit())));
    this.interestRate.setRightText(getResources().getString(R.string.orderdetail_percent, bean.getRate()));
    this.yearsofConversionRate.setRightText(getResources().getString(R.string.orderdetail_percent, bean.getRateYear()));
    // The borrowing-side principal and counter-fee rows are hidden while the repayment principal
    // and interest stay, with the total repayment shown under them.
    this.borrowingPrincipal.setVisibility(View.GONE);
    this.borrowingCounterfee.setVisibility(View.GONE);
    this.explanationofcost_layout.setVisibility(View.VISIBLE);
    this.repayment_principal.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(true)));
    this.interest.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getInterest()));
    this.repaymentCounterfee.setVisibility(View.GONE);
    this.repaymentServicefee.setVisibility(View.GONE);
    this.principalaggregate.setVisibility(View.VISIBLE);
    this.principalaggregate.setText(getResources().getString(R.string.orderdetail_total_repayment3, bean.getRepaymentAmount(true)));
    this.borrowingActualAccount.setVisibility(View.GONE);
    this.repaymentTime.setVisibility(View.GONE);
    this.relativelayout_counterfee.setVisibility(View.VISIBLE);
    this.relativelayout_servicefee.setVisibility(View.VISIBLE);
    // Anti-aliasing is turned on again after each strike-through because setFlags drops every flag
    // it is not passed.
    this.textview_counterfee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    this.textview_counterfee.getPaint().setAntiAlias(true);
    this.textview_servicefee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    this.textview_servicefee.getPaint().setAntiAlias(true);
    // The test passes when either old amount is non-empty. An empty amount counts as zero; a
    // non-empty one must hold a decimal string, or BigDecimal throws NumberFormatException. With oldFee "1.50" and
    // oldFeeRepayment "2.25", the crossed-out text shows the formatted sum 3.75. The sum goes
    // through a double before formatting.
    if ((!TextUtils.isEmpty(bean.oldFee)) || (!TextUtils.isEmpty(bean.oldFeeRepayment)))
    {
      BigDecimal oldTotal = new BigDecimal(TextUtils.isEmpty(bean.oldFee) ? "0" : bean.oldFee).add(new BigDecimal(TextUtils.isEmpty(bean.oldFeeRepayment) ? "0" : bean.oldFeeRepayment));
      this.textview_counterfee.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, MoneyUtils.formatMoney(Double.valueOf(oldTotal.toString()).doubleValue())));
    }
    // The service-fee strike text always shows the old service fee, even when the counter-fee text
    // above keeps its layout default.
    this.textview_servicefee.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getOldServiceFee(true)));
    // The repaymentTime row is reused as a grey no-fee notice: its label becomes
    // orderdetail_nofee_info.
    this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
    this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
    // Free flag 0 keeps the struck old fees, shows the notice and returns before the _0 views are
    // filled. Any other value hides the struck amounts and the notice and shows the current fees
    // in the _0 views instead.
    if (bean.getFreeFlag() == 0)
    {
      this.repaymentTime.setVisibility(View.VISIBLE);
      return;
    }
    this.textview_servicefee.setVisibility(View.GONE);
    this.textview_counterfee.setVisibility(View.GONE);
    this.repaymentTime.setVisibility(View.GONE);
    // Unlike the old amounts, fee and feeRepayment are parsed with no empty check, so both must
    // hold decimal strings. With fee "3" and feeRepayment "1.2", the sum 4.2 passes through a
    // double to formatMoney.
    BigDecimal feeTotal = new BigDecimal(bean.fee).add(new BigDecimal(bean.feeRepayment));
    this.textview_counterfee_0.setText(getResources().getString(R.string.borrowloan_principal, MoneyUtils.formatMoney(Double.valueOf(feeTotal.toString()).doubleValue())));
    this.textview_servicefee_0.setText(getResources().getString(R.string.borrowloan_principal, bean.getServiceFee(true)));
  }

  // Asks the server for the latest details of this order. The order id must come from the intent;
  // the status comes from the intent or, when absent, from the cached bean. If either is still
  // missing, a debug toast is shown and nothing is sent.
  private void getOrderDetailData()
  {
    if (!CommonsUtil.hasNetWork(this))
    {
      new TipView(this).show(this, R.string.message_server_error).show();
      return;
    }
    Map<String, Object> map = new HashMap<String, Object>();
    Intent intent = getIntent();
    // With orderStatus missing from the intent and a cached bean present, the cached status is
    // used, so a screen opened with only an orderID can still refresh once the database lookup
    // found the order.
    final int orderId = intent.getIntExtra("orderID", -1);
    int orderStatus = intent.getIntExtra("orderStatus", -1);
    if ((orderStatus == -1) && (this.orderDetaiBean != null))
      orderStatus = this.orderDetaiBean.getOrderStatus();
    if ((orderId == -1) || (orderStatus == -1))
    {
      ToastUtils.showDebugToast("orderID或者orderStatus为空");
      return;
    }
    // Any non-zero withdraw-status extra is sent as "1", zero or a missing extra as "0"; an extra
    // of 3 becomes "1".
    map.put("withDrawStatus", String.valueOf(intent.getIntExtra("order_withdrawstatus", 0) != 0 ? 1 : 0));
    map.put("orderId", String.valueOf(orderId));
    map.put("orderStatus", String.valueOf(orderStatus));
    // The order id also goes to the response handler, and the handle replaces whatever
    // requestOrderDetail held, so a later dialog cancel aborts this call.
    this.requestOrderDetail = ApiClient2.sendRequest("https://api.lending.example/v3/orderDetail", map, new OrderDetailRequestHandler(this, this, orderId));
  }

  // Shows the ignore dialog for order type 3 and keeps it in confirmationDialog; the confirm
  // action belongs to IgnoreOrderConfirmListener.
  private void ignoreOrder()
  {
    this.confirmationDialog = new ConfirmationDialog(this, new IgnoreOrderConfirmListener(this, this), getResources().getString(R.string.cancleorder_lgnoreorder), getResources().getString(R.string.cancleorder_lgnoreorder_info));
    this.confirmationDialog.show();
  }

  // Builds the list with the injected header and chooses the mode. An orderID selects detail mode:
  // the cached order is painted at once and a refresh is started. Without one, orderType 1 selects
  // confirmation mode; anything else only gets a debug toast. The loading dialog is created last,
  // whichever branch ran.
  private void initOrderView()
  {
    // Title-bar views live outside the list header, so they are found here with findViewById and
    // wired to onClick directly.
    this.xListView = ((XListView)findViewById(R.id.xlistview_orderdetail));
    this.xListView.setOnScrollListener(this);
    this.rightText = ((TextView)findViewById(R.id.textview_righttext));
    this.rightText.setOnClickListener(this);
    this.rightimageLayout = ((RelativeLayout)findViewById(R.id.relativelayout_backlyout_rightimage));
    this.rightimageLayout.setOnClickListener(this);
    this.shareLayout = ((RelativeLayout)findViewById(R.id.relativelayout_backlyout_share));
    this.shareLayout.setOnClickListener(this);
    // The refresh label shows the interval since the stored order-detail push time.
    this.xListView.setRefreshTime(TimeUtils.formatIntervalTime(this, PreferenceManager.getOrderDetailPushTime()));
    // The header is inflated with no parent and added to the list; orderdetail_title and the other
    // annotated fields are read only after the injection call, so it must stay ahead of them.
    View headView = getLayoutInflater().inflate(R.layout.orderdetail_headview, null);
    this.xListView.addHeaderView(headView);
    ViewHelper.injectWithView(this, headView);
    // A list lays out its header views only once an adapter is set, so one is attached even though
    // no row data is passed; pull-to-load is off, which leaves onLoadMore empty.
    this.xListView.setAdapter(new LoanAdapter(this, null));
    this.xListView.setPullLoadEnable(false);
    this.xListView.setXListViewListener(this);
    this.orderdetail_title.setText(getResources().getString(R.string.orderdetail_title_text));
    // These listeners replace any click handling registered on the two rows by the injection, so
    // their taps open the web pages, not onClick.
    this.borrowandLoanContractLayout.setOnClickListener(new WebViewClickListner("http://www.lending.example/lendingAgreement.html", getResources().getString(R.string.borrowingconfirmation_borrowandloancontract)));
    this.explanationofcost_layout.setOnClickListener(new WebViewClickListner("http://www.lending.example/cost.html", getResources().getString(R.string.borrowingconfirmation_explanationofcost)));
    int orderId = getIntent().getIntExtra("orderID", -1);
    if (orderId != -1)
    {
      this.shareLayout.setVisibility(View.VISIBLE);
      this.orderDetaiBean = DBUtils.findOrderById(orderId);
      // A refresh is started and the cached copy painted right after; onRefresh, registered above,
      // sends the server request. setOrderDataFromDB must run before setViewLayout, which hides
      // rows and overwrites labels, such as the borrowing time, that the first call filled.
      this.xListView.startRefresh();
      if (this.orderDetaiBean != null)
      {
        setOrderDataFromDB(this.orderDetaiBean);
        setViewLayout(this.orderDetaiBean);
      }
      else
      {
        // With no cached order the header keeps its layout defaults and only a debug toast is
        // shown.
        ToastUtils.showDebugToast("orderDetaiBean为空");
      }
    }
    else if (getIntent().getIntExtra("orderType", -1) == 1)
    {
      // Confirmation mode: the SMS observer and the code watcher are set up before the code is
      // requested, and runnable's first tick runs at once, starting the resend countdown.
      this.shareLayout.setVisibility(View.GONE);
      registerSMSContentObserver();
      addEditListener();
      getBorrowingConfirmationData();
      getVerificationCode("0");
      this.runnable.run();
    }
    else
    {
      ToastUtils.showDebugToast("orderID为空");
    }
    this.loadingProgressDialog = new LoadingDialog(this, true, true);
    this.loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        // Aborts only the handle currently in requestOrderDetail; a running releaseOrder request
        // is not touched.
        if (OrderDetailActivity.this.requestOrderDetail != null)
          OrderDetailActivity.this.requestOrderDetail.cancel(true);
      }
    });
  }

  // Sends a preliminary request for the order to the given URL and, on success, opens
  // PrePayActivity. The repaymentType (as REQUEST_TYPE), the order id and the display amount (as
  // MONEY) are passed through unchanged. The amount is already formatted text, not a number.
  final void prePayment(final int orderId, String url, final int repaymentType, int orderType, final String principal)
  {
    this.loadingProgressDialog.show();
    // The callback receives the order id, request type and amount, and the handle takes the shared
    // requestOrderDetail slot, so cancelling the dialog aborts this request.
    this.requestOrderDetail = ApiClient.getInstance().requestWithOrderId(url, this, String.valueOf(orderId), true, new PrePaymentResultCallback(this, this, orderId, repaymentType, principal));
  }

  // Listens for the local finish action so that other code can close this screen; paired with the
  // unregister in onDestroy.
  private void registerReceiver()
  {
    this.filter = new IntentFilter();
    this.filter.addAction("Intent.ORDERDETAILACTIVITY_FINISH");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, this.filter);
  }

  // Watches the SMS content URI, descendants included, and hands the observer a
  // SmsCodeChangeCallback; the observer is kept in a field so onDestroy can unregister it.
  private void registerSMSContentObserver()
  {
    Uri smsUri = Uri.parse("content://sms/");
    this.smsContentObserver = new SmsObserver(this, this.handler, new SmsCodeChangeCallback(this));
    getContentResolver().registerContentObserver(smsUri, true, this.smsContentObserver);
  }

  // Publishes the confirmed borrowing request using the typed code and the terms from the intent's
  // bean. On success it opens the application-status screen, refreshes the loan screen and closes
  // this screen and the borrow screen.
  private void releaseOrder()
  {
    // Without a network only a tip is shown and nothing is sent, so the loading dialog never
    // appears.
    if (!CommonsUtil.hasNetWork(this))
    {
      new TipView(this).show(this, R.string.message_server_error).show();
      return;
    }
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("userId", String.valueOf(PreferenceManager.getUser()));
    // The code is parsed and printed again as an int: "0123" is sent as "123", and text that is
    // not a whole number, or one above Integer.MAX_VALUE, throws NumberFormatException before any
    // request starts.
    map.put("code", String.valueOf(Integer.valueOf(this.code_edittext.getText().toString().trim()).intValue()));
    Intent intent = getIntent();
    // Terms come from the same intent bean that filled the form; principal is sent as the raw
    // field, while the form showed the text from getPrincipal.
    OrderDetaiBean bean = (OrderDetaiBean)intent.getParcelableExtra("orderDetaiBean");
    int borrowerNameFlag = intent.getIntExtra("ORDER_REAL_ANONYMITY", 0);
    map.put("timeLimitId", String.valueOf(bean.getTimeLimitId()));
    map.put("rateYear", bean.getRateYear());
    map.put("principal", bean.principal);
    map.put("borrowerNameFlag", String.valueOf(borrowerNameFlag));
    this.loadingProgressDialog.show();
    // The anonymity flag also goes to the response handler, and this handle is kept apart from
    // requestOrderDetail.
    this.requestReleaseOrder = ApiClient2.sendRequest("https://api.lending.example/v3/releaseOrder", map, new ReleaseOrderResponseHandler(this, this, borrowerNameFlag));
  }

  // Sends the local BROADCAST_LOAN_REFRESH action; only receivers registered with
  // LocalBroadcastManager in this process get it.
  final void sendBrodcastToRrefresh()
  {
    Intent intent = new Intent();
    intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  // Same as above with BROADCAST_LOANLIST_REFRESH, a separate action from the loan refresh.
  final void sendBrodcastToRrefreshLoanlist()
  {
    Intent intent = new Intent();
    intent.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  // Sets a two-text row's visibility and, unless it is GONE, its right text from a string resource
  // and its colour. With GONE the string id is never resolved, so callers may pass 0 when hiding.
  private void setBothTextViewItemData(int colorId, BothTextView view, int visibility, int stringId, Object... formatArgs)
  {
    Resources resources = getResources();
    view.setVisibility(visibility);
    if (visibility != View.GONE)
    {
      view.setRightText(resources.getString(stringId, formatArgs));
      view.setRightTextColor(resources.getColor(colorId));
    }
  }

  // Black-text form of the resource helper above.
  private void setBothTextViewItemData(BothTextView view, int visibility, int stringId, Object... formatArgs)
  {
    setBothTextViewItemData(R.color.black, view, visibility, stringId, formatArgs);
  }

  // Same as the resource form but takes ready text; formatArgs are not applied, the text is shown
  // as given.
  private void setBothTextViewItemData(int colorId, BothTextView view, int visibility, String text, Object... formatArgs)
  {
    Resources resources = getResources();
    view.setVisibility(visibility);
    if (visibility != View.GONE)
    {
      view.setRightText(text);
      view.setRightTextColor(resources.getColor(colorId));
    }
  }

  // Black-text form of the ready-text helper.
  private void setBothTextViewItemData(BothTextView view, int visibility, String text, Object... formatArgs)
  {
    setBothTextViewItemData(R.color.black, view, visibility, text, formatArgs);
  }

  // Fills every row of the detail header from the cached bean, whatever the order type;
  // setViewLayout runs next and hides rows or overwrites labels for that type. The heading uses
  // getPrincipal(false), the principal rows getPrincipal(true).
  final void setOrderDataFromDB(OrderDetaiBean bean)
  {
    this.borrowOrLoanMoney.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(false)));
    this.overdue_borrower.setRightText(bean.getUserName());
    this.orderIDTextView.setRightText(String.valueOf(bean.getId()));
    this.contractNo.setRightText(bean.getContractNo());
    // Filled with the payment time here; many order types replace it with the creation time and
    // change its label.
    this.borrowingTime.setRightText(bean.getPaymentTime(true));
    if (bean.getTimeLimitType() == 0)
      this.borrowingPeriod.setRightText(getResources().getString(R.string.borrowloan_term, Integer.valueOf(bean.getTimeLimit())));
    else
      this.borrowingPeriod.setRightText(getResources().getString(R.string.borrowloan_term2, Integer.valueOf(bean.getTimeLimit())));
    this.paymentDuetime.setRightText(bean.getContractTime(true));
    this.interestRate.setRightText(getResources().getString(R.string.orderdetail_percent, bean.getRate()));
    this.yearsofConversionRate.setRightText(getResources().getString(R.string.orderdetail_percent, bean.getRateYear()));
    this.borrowingPrincipal.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(true)));
    this.repayment_principal.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(true)));
    this.borrowingCounterfee.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getFee()));
    this.borrowingActualAccount.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getActualAmount(true)));
    this.interest.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getInterestAccurate(true)));
    this.repaymentCounterfee.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getOldFeeRepayment(true)));
    this.repaymentServicefee.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getOldServiceFee(true)));
    // The remaining time is formatted as a duration; order type 4 makes the row visible, others
    // leave it as the layout has it.
    this.repaymentLeftTime.setRightText(TimeUtils.formatDuration(bean.getRemainingTime()));
    this.repaymentTime.setRightText(bean.getRepaymentTime(true));
    // The aggregate line shows the capital sum here; most order types overwrite it with their own
    // total.
    this.principalaggregate.setText(getResources().getString(R.string.orderdetail_principalaggregate, bean.getCapitalSum(true)));
    this.relativelayout_counterfee.setVisibility(View.VISIBLE);
    this.relativelayout_servicefee.setVisibility(View.VISIBLE);
    // Same crossed-out fee rules as in getBorrowingConfirmationData: flag 16 replaces all paint
    // flags, and each non-empty old amount must parse, an empty one counting as zero. Keep the two copies in
    // step.
    this.textview_counterfee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    this.textview_counterfee.getPaint().setAntiAlias(true);
    this.textview_servicefee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    this.textview_servicefee.getPaint().setAntiAlias(true);
    if ((!TextUtils.isEmpty(bean.oldFee)) || (!TextUtils.isEmpty(bean.oldFeeRepayment)))
    {
      BigDecimal oldTotal = new BigDecimal(TextUtils.isEmpty(bean.oldFee) ? "0" : bean.oldFee).add(new BigDecimal(TextUtils.isEmpty(bean.oldFeeRepayment) ? "0" : bean.oldFeeRepayment));
      this.textview_counterfee.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, MoneyUtils.formatMoney(Double.valueOf(oldTotal.toString()).doubleValue())));
    }
    this.textview_servicefee.setText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getOldServiceFee(true)));
    this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
    this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
    // The free-flag branch matches the confirmation form: 0 keeps the struck amounts and the
    // notice and returns early, any other value hides them and fills the _0 views from fee,
    // feeRepayment and the current service fee.
    if (bean.getFreeFlag() == 0)
    {
      this.repaymentTime.setVisibility(View.VISIBLE);
      return;
    }
    this.textview_servicefee.setVisibility(View.GONE);
    this.textview_counterfee.setVisibility(View.GONE);
    this.repaymentTime.setVisibility(View.GONE);
    // fee and feeRepayment have no empty check, so each must parse as a decimal; "2" and "0.5"
    // show as the formatted 2.5.
    BigDecimal feeTotal = new BigDecimal(bean.fee).add(new BigDecimal(bean.feeRepayment));
    this.textview_counterfee_0.setText(getResources().getString(R.string.borrowloan_principal, MoneyUtils.formatMoney(Double.valueOf(feeTotal.toString()).doubleValue())));
    this.textview_servicefee_0.setText(getResources().getString(R.string.borrowloan_principal, bean.getServiceFee(true)));
  }

  // TextView form of the row helper: with GONE only the visibility changes, so the string id may
  // be 0, as order type 14 passes.
  private void setTextViewItemData(int colorId, TextView view, int visibility, int stringId, Object... formatArgs)
  {
    Resources resources = getResources();
    view.setVisibility(visibility);
    if (visibility != View.GONE)
    {
      view.setText(resources.getString(stringId, formatArgs));
      view.setTextColor(resources.getColor(colorId));
    }
  }

  // Black-text form of the TextView helper.
  private void setTextViewItemData(TextView view, int visibility, int stringId, Object... formatArgs)
  {
    setTextViewItemData(R.color.black, view, visibility, stringId, formatArgs);
  }

  // Adapts the header to the intent's orderType, 2 to 18; any other value leaves the screen as
  // setOrderDataFromDB painted it. Each case sets only the views it names, so untouched views keep
  // their layout default or earlier state. Cases repeat whole blocks instead of sharing them, so
  // changing one row often means changing it in several cases.
  final void setViewLayout(OrderDetaiBean bean)
  {
    int orderType = getIntent().getIntExtra("orderType", -1);
    // Read from the bean once; only case 2 uses it.
    int prepaymentFlag = bean.prepaymentFlag;
    switch (orderType)
    {
    // Type 2 offers cancelling: the bottom button becomes a red cancel label on a white
    // background, its info line is hidden, and the fee rows are shown, with the no-fee notice only
    // for free flag 0.
    case 2:
      this.rightimageLayout.setVisibility(View.VISIBLE);
      this.orderdetail_title.setText(getResources().getString(R.string.orderdetail_title_text));
      this.orderdetailStatus.setText(getResources().getString(R.string.waitinglist_text));
      this.verificationcode_layout.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      setTextViewItemData(R.color.red, this.orderdetail_ok, View.VISIBLE, R.string.borrowingconfirmation_cancelorder, new Object[0]);
      this.orderdetail_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_white_selector));
      setTextViewItemData(R.color.grey, this.okbutton_info, View.GONE, R.string.borrowingconfirmation_button_info, new Object[0]);
      this.okbutton_info.setGravity(Gravity.CENTER);
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      this.repayment_principal.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getPrincipal(true)));
      this.paymentDuetime.setVisibility(View.GONE);
      this.interest.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getInterestAccurate(true)));
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.VISIBLE);
      this.relativelayout_servicefee.setVisibility(View.VISIBLE);
      this.borrowingPrincipal.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      // The notice row is shown only for free flag 0; its text and grey colour are set either way.
      this.repaymentTime.setVisibility(bean.getFreeFlag() == 0 ? View.VISIBLE : View.GONE);
      this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
      this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
      this.principalaggregate.setVisibility(View.VISIBLE);
      // The total joins two strings: the label, then the repayment amount in the
      // borrowloan_principal format.
      this.principalaggregate.setText(getResources().getString(R.string.orderdetail_total_repayment) + getResources().getString(R.string.borrowloan_principal, bean.getRepaymentAmount(true)));
      // Prepayment flag 1 shows the prepayment label and bolds the actual-amount row's paint; 0
      // hides the label; any other value leaves it as it was.
      if (1 == prepaymentFlag)
      {
        this.prepaymentTextView.setVisibility(View.VISIBLE);
        this.borrowingActualAccount.getPaint().setFakeBoldText(true);
        this.prepaymentTextView.setText(getResources().getString(R.string.loanlist_quickrepayment_me));
        break;
      }
      if (prepaymentFlag == 0)
        this.prepaymentTextView.setVisibility(View.GONE);
      break;
    // Type 3 offers agreeing or ignoring: the borrower line shows the name only for flag 1, the
    // top-right text becomes the ignore action, the bottom button the agreement, and a red warning
    // with the principal sits above it. Borrow history and credit information appear, and the fee
    // rows are hidden.
    case 3:
      if (1 == bean.getBorrowerNameFlag())
      {
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname2, bean.getBorrowerName()));
        this.orderdetail_borrower.setTextColor(getResources().getColor(R.color.black));
      }
      else
      {
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowingconfirmation_loan));
      }
      this.orderdetail_title.setText(getResources().getString(R.string.orderdetail_title_text));
      this.orderdetailStatus.setText(getResources().getString(R.string.waitinglist_text));
      this.rightText.setVisibility(View.VISIBLE);
      this.rightText.setText(getResources().getString(R.string.cancleorder_lgnore));
      this.verificationcode_layout.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.borrowHistory_layout.setVisibility(View.VISIBLE);
      this.creditInformationLayout.setVisibility(View.VISIBLE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.orderdetail_ok.setText(getResources().getString(R.string.waitinglist_agreement));
      this.paymentDuetime.setVisibility(View.GONE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      this.okbutton_info.setVisibility(View.VISIBLE);
      // The warning formats the principal into waitinglist_loan_warning and is drawn in red.
      this.okbutton_info.setText(getResources().getString(R.string.waitinglist_loan_warning, bean.getPrincipal(true)));
      this.okbutton_info.setTextColor(getResources().getColor(R.color.red));
      this.okbutton_info2.setVisibility(View.VISIBLE);
      this.borrowingActualAccount.setRightTextFakeBold(true);
      this.repaymentTime.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      break;
    // Type 4 waits for payment: the remaining time is shown in red, the status badge uses the
    // waiting-payment text, and the bottom button gets waitingpayment_aplly, which getInto maps to
    // a pre-payment or the account screen.
    case 4:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname2, bean.getBorrowerName()));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrowerstatus2));
      this.orderdetail_ok.setText(getResources().getString(R.string.waitingpayment_aplly));
      this.okbutton_info.setText(getResources().getString(R.string.waitingpayment_aplly_info));
      this.okbutton_info.setVisibility(View.VISIBLE);
      this.verificationcode_layout.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.paymentDuetime.setVisibility(View.GONE);
      this.repaymentLeftTime.setVisibility(View.VISIBLE);
      this.repaymentLeftTime.setRightText(TimeUtils.formatDuration(bean.getRemainingTime()));
      this.repaymentLeftTime.setRightTextColor(getResources().getColor(R.color.red));
      this.creditInformationLayout.setVisibility(View.VISIBLE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.waitingpayment_text, new Object[0]);
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      // The waiting-payment total shows the principal, not a repayment amount.
      setTextViewItemData(R.color.red, this.principalaggregate, View.VISIBLE, R.string.waitingpayment_total, new Object[] { bean.getPrincipal(true) });
      this.repaymentTime.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      break;
    // Type 5 hides the bottom button, both separator lines and the section titles, and shows the
    // top-right cost icon, the repayment total, the fee rows and the notice row.
    case 5:
      this.rightimageLayout.setVisibility(View.VISIBLE);
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.waitingpayment_text, new Object[0]);
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      this.verificationcode_layout.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.paymentDuetime.setVisibility(View.GONE);
      this.orderdetail_line1.setVisibility(View.GONE);
      this.orderdetail_line2.setVisibility(View.GONE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      this.orderdetail_borrowing_text.setVisibility(View.GONE);
      this.orderdetail_repayment_text.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.borrowingActualAccount.setRightTextFakeBold(true);
      this.interest.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getInterestAccurate(true)));
      this.principalaggregate.setVisibility(View.VISIBLE);
      this.principalaggregate.setText(getResources().getString(R.string.borrowlist_principalandinterest, bean.getRepaymentAmount(true)));
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.VISIBLE);
      this.relativelayout_servicefee.setVisibility(View.VISIBLE);
      this.borrowingPrincipal.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(View.VISIBLE);
      break;
    // Types 6 and 7 both show the borrowingfailed_title status with the same badge and hide the
    // bottom button. Type 6 keeps the fee rows and the notice row; type 7 hides them and the
    // credit row.
    case 6:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      this.orderdetailStatus.setText(getResources().getString(R.string.borrowingfailed_title));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.paymentDuetime.setVisibility(View.GONE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      this.principalaggregate.setText(getResources().getString(R.string.borrowingfailed_reason));
      this.repaymentServicefee.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.VISIBLE);
      this.relativelayout_servicefee.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(View.VISIBLE);
      break;
    case 7:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname, bean.getBorrowerName()));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrowerstatus2));
      this.orderdetailStatus.setText(getResources().getString(R.string.borrowingfailed_title));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.paymentDuetime.setVisibility(View.GONE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      // Unlike type 6, the aggregate line here carries the loanfailed_reason text, and the
      // borrower's name is shown when the name flag is 1.
      this.principalaggregate.setText(getResources().getString(R.string.loanfailed_reason));
      this.repaymentServicefee.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.creditInformationLayout.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(View.GONE);
      break;
    // Type 8 shows repayment in progress or under review. Audit flag 1 gives the repayment status
    // and button; 0 gives the checking status and hides the button; any other value sets neither.
    case 8:
      // The grey colour set here stays, while the text is replaced just after by the name-flag
      // choice.
      setTextViewItemData(R.color.grey, this.orderdetail_borrower, View.VISIBLE, R.string.orderdetail_loanstatus, new Object[0]);
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      if (1 == bean.tenderAuditFlag)
      {
        setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.repayment_status, new Object[0]);
        this.orderdetail_ok.setText(getResources().getString(R.string.repayment_button));
        this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_huankuanzhong);
      }
      else if (bean.tenderAuditFlag == 0)
      {
        setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.checking_status, new Object[0]);
        this.orderdetail_ok.setVisibility(View.GONE);
        this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      }
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      setTextViewItemData(R.color.red, this.principalaggregate, View.VISIBLE, R.string.borrowlist_principalandinterest, new Object[] { bean.getRepaymentAmount(true) });
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      // The second call wins: the notice row ends visible only for free flag 0.
      this.repaymentTime.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(bean.getFreeFlag() == 0 ? View.VISIBLE : View.GONE);
      this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
      this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
      // Credit information is shown only when the lender name flag is 1.
      this.creditInformationLayout.setVisibility(1 == bean.getLenderNameFlag() ? View.VISIBLE : View.GONE);
      break;
    // Type 9 makes the same audit-flag choice as type 8, but the bottom button is hidden further
    // down in every case, so only the status badge depends on the flag.
    case 9:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname, bean.getBorrowerName()));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrowerstatus2));
      if (1 == bean.tenderAuditFlag)
      {
        setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.repayment_status, new Object[0]);
        this.orderdetail_ok.setText(getResources().getString(R.string.repayment_button));
        this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_huankuanzhong);
      }
      else if (bean.tenderAuditFlag == 0)
      {
        setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.checking_status, new Object[0]);
        this.orderdetail_ok.setVisibility(View.GONE);
        this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      }
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.creditInformationLayout.setVisibility(View.VISIBLE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      break;
    // Type 10 waits for cash to be taken: the bottom button gets standbycurrent_button, which
    // getInto maps to a pre-payment with the actual amount, and the aggregate shows that amount.
    // The counter-fee row is given the fee text and hidden again at the end of the case.
    case 10:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      this.rightimageLayout.setVisibility(View.VISIBLE);
      this.orderdetailStatus.setText(getResources().getString(R.string.standbycurrent_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentCounterfee.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getFee()));
      this.orderdetail_ok.setText(getResources().getString(R.string.standbycurrent_button));
      this.principalaggregate.setText(getResources().getString(R.string.orderdetail_actualaccount2, bean.getActualAmount(true)));
      this.relativelayout_counterfee.setVisibility(View.VISIBLE);
      this.relativelayout_servicefee.setVisibility(View.VISIBLE);
      this.repaymentTime.setRightText("");
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      break;
    // Type 11 shows the same state to the other party: its button leads to a pre-payment with the
    // capital sum, which the aggregate line shows, and the fee rows are hidden.
    case 11:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname, bean.getBorrowerName()));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrowerstatus));
      this.orderdetailStatus.setText(getResources().getString(R.string.standbycurrent_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(View.GONE);
      this.orderdetail_ok.setText(getResources().getString(R.string.standbycurrent_button));
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.borrowingCounterfee.setRightText(getResources().getString(R.string.borrowingconfirmation_borrowmoney, bean.getFee()));
      this.principalaggregate.setText(getResources().getString(R.string.orderdetail_principalaggregate, bean.getCapitalSum(true)));
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      break;
    // Types 12 and 13 show the complete status and add the actual repayment-time row; 12 totals
    // principal and interest and leaves the fee rows visible from setOrderDataFromDB, 13 shows the
    // capital sum and the credit row only for lender name flag 1.
    case 12:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      this.orderdetailStatus.setText(getResources().getString(R.string.complete_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(View.VISIBLE);
      this.repaymentTime.setRightText("");
      setTextViewItemData(R.color.black, this.principalaggregate, View.VISIBLE, R.string.borrowlist_principalandinterest, new Object[] { bean.getRepaymentAmount(true) });
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.realRepaymenttime.setVisibility(View.VISIBLE);
      this.realRepaymenttime.setText(getResources().getString(R.string.orderdetail_actualrepaymenttime));
      this.realRepaymenttime.setRightText(bean.getRepaymentTime(true));
      break;
    case 13:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrow_realname, bean.getBorrowerName()));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_borrowerstatus2));
      this.orderdetailStatus.setText(getResources().getString(R.string.complete_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(View.GONE);
      setTextViewItemData(R.color.black, this.principalaggregate, View.VISIBLE, R.string.orderdetail_principalaggregate, new Object[] { bean.getCapitalSum(true) });
      this.creditInformationLayout.setVisibility(1 == bean.getLenderNameFlag() ? View.VISIBLE : View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      this.realRepaymenttime.setVisibility(View.VISIBLE);
      this.realRepaymenttime.setText(getResources().getString(R.string.orderdetail_actualrepaymenttime));
      this.realRepaymenttime.setRightText(bean.getRepaymentTime(true));
      break;
    // Type 14 is an overdue order seen by the lender: the heading and amount are hidden, a red
    // line names the user, and the bottom button, on a blue background, opens legal support
    // through getInto.
    case 14:
      this.explanationofcost_layout.setVisibility(View.GONE);
      // Hiding goes through the helper with string id 0, which is never looked up because the
      // visibility is GONE.
      setTextViewItemData(this.orderdetail_borrower, View.GONE, 0);
      setTextViewItemData(this.borrowOrLoanMoney, View.GONE, 0);
      setTextViewItemData(R.color.white, this.orderdetailStatus, View.VISIBLE, R.string.overdue_status, new Object[0]);
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiweihuan);
      setTextViewItemData(R.color.red, this.overdue_loan, View.VISIBLE, R.string.overdue_borrower, new Object[] { bean.getUserName() });
      // The user's name and phone are written into overdue_borrower, and the row is hidden right
      // after.
      this.overdue_borrower.setText(bean.getUserName() + ":");
      setBothTextViewItemData(this.overdue_borrower, View.VISIBLE, bean.getUserPhone(), new Object[0]);
      this.overdue_borrower.setVisibility(View.GONE);
      setBothTextViewItemData(this.repayment_principal, View.GONE, 0, new Object[0]);
      setBothTextViewItemData(this.borrowingCounterfee, View.GONE, 0, new Object[0]);
      setBothTextViewItemData(this.borrowingActualAccount, View.GONE, 0, new Object[0]);
      setBothTextViewItemData(this.repaymentCounterfee, View.GONE, 0, new Object[0]);
      setBothTextViewItemData(this.repaymentServicefee, View.GONE, 0, new Object[0]);
      this.contractNo.setVisibility(View.VISIBLE);
      this.orderdetail_ok.setText(getResources().getString(R.string.overdue_legalaid));
      this.orderdetail_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_blue_selector));
      this.creditInformationLayout.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      break;
    // Type 15 is an overdue order seen by the borrower: the overdue title block replaces the
    // heading, status and amount, a red line shows the days from TimeUtils.toDays, and the bottom
    // button leads to repayment.
    case 15:
    {
      this.orderdetail_borrower.setVisibility(View.GONE);
      this.orderdetailStatus.setVisibility(View.GONE);
      this.borrowOrLoanMoney.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.overdue_title_layout.setVisibility(View.VISIBLE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.orderdetail_ok.setText(getResources().getString(R.string.overdue_payment));
      int overdueDays = TimeUtils.toDays(bean.getOverdueTime());
      setTextViewItemData(R.color.red, this.orderdetail_overdue_loaner, View.VISIBLE, R.string.borrowlist_overdue_day, new Object[] { Integer.valueOf(overdueDays) });
      setTextViewItemData(R.color.red, this.principalaggregate, View.VISIBLE, R.string.borrowlist_principalandinterest, new Object[] { bean.getRepaymentAmount(true) });
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentTime.setVisibility(bean.getFreeFlag() == 0 ? View.VISIBLE : View.GONE);
      this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
      this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
      break;
    }
    // Types 16 and 17 show the overdue-repaid status with the actual repayment time and hide the
    // bottom button; 16 names the user in the heading and totals the capital sum, 17 totals
    // principal and interest.
    case 16:
      this.orderdetail_borrower.setText(getResources().getString(R.string.overdue_repayment_loanerstatus, bean.getUserName()));
      this.orderdetailStatus.setText(getResources().getString(R.string.overdue_repayment_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.overdue_borrower.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      setTextViewItemData(R.color.black, this.principalaggregate, View.VISIBLE, R.string.orderdetail_principalaggregate, new Object[] { bean.getCapitalSum(true) });
      this.creditInformationLayout.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.GONE);
      this.relativelayout_servicefee.setVisibility(View.GONE);
      this.realRepaymenttime.setVisibility(View.VISIBLE);
      this.realRepaymenttime.setText(getResources().getString(R.string.orderdetail_actualrepaymenttime));
      this.realRepaymenttime.setRightText(bean.getRepaymentTime(true));
      break;
    case 17:
      this.orderdetail_borrower.setText(getResources().getString(R.string.orderdetail_loanstatus));
      this.orderdetailStatus.setText(getResources().getString(R.string.overdue_repayment_status));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.repayment_principal.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.contractNo.setVisibility(View.VISIBLE);
      this.repaymentTime.setVisibility(bean.getFreeFlag() == 0 ? View.VISIBLE : View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      setTextViewItemData(R.color.black, this.principalaggregate, View.VISIBLE, R.string.borrowlist_principalandinterest, new Object[] { bean.getRepaymentAmount(true) });
      this.creditInformationLayout.setVisibility(View.GONE);
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.repaymentTime.setRightText("");
      this.realRepaymenttime.setVisibility(View.VISIBLE);
      this.realRepaymenttime.setText(getResources().getString(R.string.orderdetail_actualrepaymenttime));
      this.realRepaymenttime.setRightText(bean.getRepaymentTime(true));
      break;
    // Type 18 is cancelled: the contract number and bottom button are hidden, the fee rows are
    // shown, and the total uses black text.
    case 18:
      if (1 == bean.getBorrowerNameFlag())
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_realname));
      else
        this.orderdetail_borrower.setText(getResources().getString(R.string.borrowload_detailview_anonymous));
      this.orderdetailStatus.setText(getResources().getString(R.string.loanlistall_cancle));
      this.orderdetailStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
      this.contractNo.setVisibility(View.GONE);
      this.explanationofcost_layout.setVisibility(View.GONE);
      this.borrowingPrincipal.setVisibility(View.GONE);
      this.borrowingActualAccount.setVisibility(View.GONE);
      this.borrowandLoanContractLayout.setVisibility(View.GONE);
      this.borrowingCounterfee.setVisibility(View.GONE);
      this.orderdetail_ok.setVisibility(View.GONE);
      this.paymentDuetime.setVisibility(View.GONE);
      this.borrowingTime.setText(getResources().getString(R.string.orderdetail_creattime));
      this.borrowingTime.setRightText(bean.getCreateTime(true));
      this.repaymentTime.setVisibility(bean.getFreeFlag() == 0 ? View.VISIBLE : View.GONE);
      this.repaymentTime.setTextColor(getResources().getColor(R.color.grey));
      this.repaymentTime.setText(getResources().getString(R.string.orderdetail_nofee_info));
      this.principalaggregate.setTextColor(getResources().getColor(R.color.black));
      this.principalaggregate.setText(getResources().getString(R.string.borrowlist_principalandinterest, bean.getRepaymentAmount(true)));
      this.repaymentCounterfee.setVisibility(View.GONE);
      this.repaymentServicefee.setVisibility(View.GONE);
      this.relativelayout_counterfee.setVisibility(View.VISIBLE);
      this.relativelayout_servicefee.setVisibility(View.VISIBLE);
      // No other case in this class makes the cancel info text visible.
      this.textview_ordercancle_info.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
  }

  // Shows an alert and, on confirm, opens the identity-card screen for this order. The order id
  // comes from orderDetaiBean, which must be non-null by the time the user confirms.
  private void toUserBankActivity(final Activity activity)
  {
    String message = getResources().getString(R.string.bandcard_info_notbind);
    // With the value 1 no case matches, so the message stays the not-bound text set above.
    switch (1)
    {
    case 0:
      message = getResources().getString(R.string.bandcard_info_notbind);
      break;
    case 2:
      message = getResources().getString(R.string.bandcard_info_check);
      break;
    case 3:
      message = getResources().getString(R.string.bandcard_info_failed);
      break;
    default:
      break;
    }
    new ConfirmationDialog(activity, new ConfirmationDialog.ConfirmListener()
    {
      public void onSuccess()
      {
        Intent intent = new Intent(activity, UserIDCardActivity.class);
        // These are the extras that getInto's type 4 path sets, without openstyle.
        intent.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
        intent.putExtra("orderID", OrderDetailActivity.this.orderDetaiBean.getId());
        intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
      }
    }
    , getResources().getString(R.string.dialog_alert), message).show();
  }

  // Runs the bottom button's action for the intent's orderType; listType only picks which
  // analytics event, if any, is logged. Types with no case here, such as 5, 9 or 12, do nothing.
  // The payment cases read orderDetaiBean, so they need the cached order.
  public void getInto()
  {
    int orderType = getIntent().getIntExtra("orderType", -1);
    final int listType = getIntent().getIntExtra("order_listtpye", -1);
    final int orderId = getIntent().getIntExtra("orderID", -1);
    switch (orderType)
    {
    case 1:
      CommonsUtil.umengClickEvent(this, "E0135", "E0135 借贷-熟人发出的借贷申请-订单详细-同意协议并出借");
      releaseOrder();
      break;
    case 2:
      CommonsUtil.umengClickEvent(this, "E0132", "E0132 借贷-匿名借款-确认借款信息-同意协议并发布借款申请-(订单详细页)订单详细-撤回订单");
      cancleOrder();
      break;
    case 3:
      // Type 3 asks first; the listener gets listType and the order id to carry on with the
      // confirmation.
      new ConfirmationDialog(this, new ConfirmOrderDialogListener(this, this, listType, orderId), getResources().getString(R.string.dialog_alert), getResources().getString(R.string.orderdetail_confirm_info)).show();
      break;
    case 4:
    {
      // A stored registration status of 1 goes straight to the pre-payment request; any other
      // status opens the identity-card screen with openstyle 1 instead.
      if (1 == PreferenceManager.getUserYeePayRegisterStatus())
      {
        // The third argument becomes REQUEST_TYPE on the next screen: 5 here, 7 for repayment
        // (types 8 and 15), 6 and 8 for the two take-now flows.
        prePayment(orderId, "https://api.lending.example/v3/prePayment", 5, 4, this.orderDetaiBean.getPrincipal(true));
        break;
      }
      Intent intent = new Intent(this, UserIDCardActivity.class);
      intent.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
      intent.putExtra("orderID", this.orderDetaiBean.getId());
      intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
      intent.putExtra("openstyle", 1);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_bottom, 0);
      break;
    }
    case 8:
      // The event is logged only from list type 2, but the repayment request is sent from any
      // list.
      if (listType == 2)
        CommonsUtil.umengClickEvent(this, "E092", "E092 示例-全部订单-借入列表-还款中订单详细-还款");
      prePayment(orderId, "https://api.lending.example/v3/preRepayment", 7, 8, String.valueOf(this.orderDetaiBean.getRepaymentAmount(true)));
      break;
    case 10:
      CommonsUtil.umengClickEvent(this, "E0111", "E0111 示例-待取现列表-熟人借给你的订单-取现");
      // Type 10 passes the actual amount and request type 6 to the pre-payment step.
      prePayment(orderId, "https://api.lending.example/v3/preBorrowerTakeNow", 6, 10, String.valueOf(this.orderDetaiBean.getActualAmount(true)));
      break;
    case 11:
      CommonsUtil.umengClickEvent(this, "E0109", "E0109 示例-待取现列表-你借给熟人的订单-取现");
      // Type 11 passes the capital sum and request type 8.
      prePayment(orderId, "https://api.lending.example/v3/preLenderTakeNow", 8, 11, String.valueOf(this.orderDetaiBean.getCapitalSum(true)));
      break;
    case 14:
    {
      // List types 2 and 5 log different events; the legal support screen opens for any list type.
      if (listType == 2)
        CommonsUtil.umengClickEvent(this, "E076", "E076 示例-全部订单-借出列表-逾期未还订单详细-法律援助");
      else if (listType == 5)
        CommonsUtil.umengClickEvent(this, "E0122", "E0122 示例-逾期订单-他人逾期订单详细-法律援助");
      Intent intent = new Intent(this, LegalSupportActivity.class);
      intent.putExtra("orderId", orderId);
      startActivity(intent);
      overridePendingTransition(R.anim.right_in, 0);
      break;
    }
    case 15:
      if (listType == 2)
        CommonsUtil.umengClickEvent(this, "E087", "E087 示例-全部订单-借入列表-已逾期订单详细-还款");
      else if (listType == 5)
        CommonsUtil.umengClickEvent(this, "E0118", "E0118 示例-逾期订单列表-本人逾期订单详细-还款");
      // Type 15 sends the same repayment request as type 8; only the analytics events differ.
      prePayment(orderId, "https://api.lending.example/v3/preRepayment", 7, 15, String.valueOf(this.orderDetaiBean.getRepaymentAmount(true)));
      break;
    default:
      break;
    }
  }

  // Requests a verification code for the confirmation form. The principal comes from the intent
  // bean, which must be present; the type string is passed through unchanged, and the handle lands
  // in requestOrderDetail. Both callers in this class pass "0".
  public void getVerificationCode(String type)
  {
    CommonsUtil.umengClickEvent(this, "E0129", "E0129 借贷-匿名借款-确认借款信息-(借款确认页)获取验证码");
    OrderDetaiBean bean = (OrderDetaiBean)getIntent().getParcelableExtra("orderDetaiBean");
    this.requestOrderDetail = ApiClient.getInstance().getVerificationCode("4", String.valueOf(bean.principal), this, type, new ResultCallback()
    {
      // The handler hands over the response's "code" string.
      public void OnSuccess(Object code)
      {
        // A null or empty code leaves the field as it is; a filled one fires the text watcher,
        // which enables the bottom button.
        if (code == null)
          return;
        if (!TextUtils.isEmpty(code.toString()))
          OrderDetailActivity.this.code_edittext.setText(code.toString());
      }
    });
  }

  @Override
  public void onClick(View view)
  {
    // Dispatches every click routed to the activity: injected views, the title bar and the
    // class-level back button.
    switch (view.getId())
    {
    case R.id.button_back:
      finish();
      break;
    case R.id.textview_righttext:
      // The repeat-click guard is keyed by the view id as a string; a tap it reports as a repeat
      // does nothing.
      if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId())))
      {
        CommonsUtil.umengClickEvent(this, "E0134", "E0134 借贷-熟人发出的借贷申请-订单详细-忽略");
        ignoreOrder();
      }
      break;
    case R.id.relativelayout_backlyout_rightimage:
    {
      // Opens the cost explanation page in WebActivity, the same page as the cost row.
      Intent intent = new Intent(this, WebActivity.class);
      intent.putExtra("url", "http://www.lending.example/cost.html");
      intent.putExtra("title", getResources().getString(R.string.borrowingconfirmation_explanationofcost));
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_bottom, 0);
      break;
    }
    case R.id.relativelayout_backlyout_share:
    {
      // Sharing needs an orderID; without one the tap does nothing. The bean is read fresh from
      // the database, and the order type picks the share category: 2 gives 2; 3, 6, 7 and 18 give
      // 4; 4, 9, 11, 13, 14 and 16 give 1; 5, 8, 10, 12, 15 and 17 give 3.
      Intent intent = new Intent(this, ShareActivity.class);
      intent.putExtra("category", 5);
      int orderId = getIntent().getIntExtra("orderID", -1);
      if (-1 != orderId)
      {
        OrderDetaiBean bean = DBUtils.findOrderById(orderId);
        intent.putExtra("orderID", orderId);
        intent.putExtra("orderDetaiBean", bean);
        switch (getIntent().getIntExtra("orderType", -1))
        {
        case 2:
          intent.putExtra("ORDER_SHARE_CATEGORY", 2);
          // The SMS flag checks the bean loaded in initOrderView, not the fresh one read above.
          if (1 == this.orderDetaiBean.getBorrowerNameFlag())
            intent.putExtra("smsFlag", 1);
          break;
        case 3:
          intent.putExtra("ORDER_SHARE_CATEGORY", 4);
          break;
        case 4:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 5:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 6:
          intent.putExtra("ORDER_SHARE_CATEGORY", 4);
          break;
        case 7:
          intent.putExtra("ORDER_SHARE_CATEGORY", 4);
          break;
        case 8:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 9:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 10:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 11:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 12:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 13:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 14:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 15:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 16:
          intent.putExtra("ORDER_SHARE_CATEGORY", 1);
          break;
        case 17:
          intent.putExtra("ORDER_SHARE_CATEGORY", 3);
          break;
        case 18:
          intent.putExtra("ORDER_SHARE_CATEGORY", 4);
          break;
        default:
          break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, 0);
      }
      break;
    }
    case R.id.textview_orderdetail_ok:
      // Same id-keyed guard as the ignore text; an accepted tap runs getInto.
      if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId())))
        getInto();
      break;
    case R.id.textview_borrowingconfirmation_countdown:
      // runnable enables the button only once the count has reached zero, so one countdown chain
      // runs at a time; the count is set to 60 before the first tick, then a new code is
      // requested.
      this.countdownNumber = 60;
      this.runnable.run();
      getVerificationCode("0");
      break;
    case R.id.code_notice:
      // The dialog is built on first use and reused on later taps.
      if (this.confirmationDialog_code == null)
        this.confirmationDialog_code = new ConfirmationDialog(this, new CodeNoticeConfirmListener(this), "", getResources().getString(R.string.code_dialogtitle));
      this.confirmationDialog_code.show();
      break;
    default:
      break;
    }
  }

  // setContentView must come before initOrderView, whose findViewById calls need the layout; the
  // finish receiver is registered once the screen is built.
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.orderdetail);
    initOrderView();
    registerReceiver();
  }

  // Removes the receiver, cancels unfinished requests, unregisters the SMS observer if one was
  // set, and drops references to the views and the cached order.
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    // Only unfinished handles are cancelled; both handles are cleared afterwards either way.
    if ((this.requestReleaseOrder != null) && (!this.requestReleaseOrder.isFinished()))
      this.requestReleaseOrder.cancel(true);
    this.requestReleaseOrder = null;
    if ((this.requestOrderDetail != null) && (!this.requestOrderDetail.isFinished()))
      this.requestOrderDetail.cancel(true);
    if (this.smsContentObserver != null)
      getContentResolver().unregisterContentObserver(this.smsContentObserver);
    this.smsContentObserver = null;
    this.requestOrderDetail = null;
    this.xListView = null;
    this.orderdetail_title = null;
    this.rightText = null;
    this.rightimageLayout = null;
    this.orderdetail_borrower = null;
    this.borrowOrLoanMoney = null;
    this.confirmationMoney = null;
    this.overdue_loan = null;
    this.overdue_borrower = null;
    this.orderIDTextView = null;
    this.contractNo = null;
    this.borrowingTime = null;
    this.borrowingPeriod = null;
    this.paymentDuetime = null;
    this.interestRate = null;
    this.yearsofConversionRate = null;
    this.borrowingPrincipal = null;
    this.borrowingCounterfee = null;
    this.borrowingActualAccount = null;
    this.repayment_principal = null;
    this.interest = null;
    this.repaymentCounterfee = null;
    this.repaymentServicefee = null;
    this.repaymentLeftTime = null;
    this.repaymentTime = null;
    this.principalaggregate = null;
    this.orderdetail_ok = null;
    this.code_edittext = null;
    this.verificationcode_layout = null;
    this.explanationofcost_layout = null;
    this.borrowandLoanContractLayout = null;
    this.contract_info = null;
    this.creditInformationLayout = null;
    this.orderdetailTopleftLayout = null;
    this.confirmationTopLayout = null;
    this.orderdetail_line1 = null;
    this.orderdetail_line2 = null;
    this.orderdetail_borrowing_text = null;
    this.orderdetail_repayment_text = null;
    this.orderdetailStatus = null;
    this.okbutton_info = null;
    this.okbutton_info2 = null;
    this.history_borrowerinfo = null;
    this.borrowHistory_layout = null;
    this.orderdetail_overdue_loaner = null;
    this.creditHistory = null;
    this.credithistory_allconstract = null;
    this.line_credithistory = null;
    this.orderDetaiBean = null;
    this.filter = null;
  }

  // Nothing to load: pull-to-load is disabled in initOrderView.
  @Override
  public void onLoadMore()
  {
  }

  // Closes the analytics page session opened in onResume.
  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  // Pull-to-refresh reloads the order from the server; in confirmation mode pulling is disabled.
  @Override
  public void onRefresh()
  {
    getOrderDetailData();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  // Decides whether the code field may take focus. scrolled is how far the first visible child
  // sits above the list's top, 0 when the list has no children; it is compared with the code row's
  // y position on screen. With the child's top at -300 and the row's top at 250, 300 > 250 makes
  // the field unfocusable; otherwise it becomes focusable and requests focus on every scroll
  // event, in either mode.
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    View firstChild = view.getChildAt(0);
    int[] location = new int[2];
    this.verificationcode_layout.getLocationOnScreen(location);
    int codeLayoutTop = location[1];
    int scrolled;
    if (firstChild != null)
    {
      view.getFirstVisiblePosition();
      scrolled = -firstChild.getTop();
    }
    else
    {
      scrolled = 0;
    }
    if (scrolled > codeLayoutTop)
    {
      this.code_edittext.setFocusable(false);
      this.code_edittext.setFocusableInTouchMode(false);
      return;
    }
    this.code_edittext.setFocusable(true);
    this.code_edittext.setFocusableInTouchMode(true);
    this.code_edittext.requestFocus();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  // Opens OrderCreditActivity for an order, passing a sum and a count as extras. The extra keys
  // differ in case, OrderCredit_SUM and ORDERCREDIT_NUMBER, and the receiving screen must read
  // them exactly so.
  class CreditClickListner
    implements View.OnClickListener
  {
    private int orderID;
    private long sum;
    private long number;

    public CreditClickListner(int orderID, long sum, long number)
    {
      this.orderID = orderID;
      this.sum = sum;
      this.number = number;
    }

    @Override
    public void onClick(View view)
    {
      OrderDetailActivity activity = OrderDetailActivity.this;
      Intent intent = new Intent(activity, OrderCreditActivity.class);
      intent.putExtra("orderId", this.orderID);
      intent.putExtra("OrderCredit_SUM", this.sum);
      intent.putExtra("ORDERCREDIT_NUMBER", this.number);
      OrderDetailActivity.this.startActivity(intent);
      OrderDetailActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
  }

  // Opens WebActivity with a fixed url and title; initOrderView builds one for the contract row
  // and one for the cost row.
  private class WebViewClickListner
    implements View.OnClickListener
  {
    private String title;
    private String url;

    public WebViewClickListner(String url, String title)
    {
      this.url = url;
      this.title = title;
    }

    @Override
    public void onClick(View view)
    {
      OrderDetailActivity activity = OrderDetailActivity.this;
      Intent intent = new Intent(activity, WebActivity.class);
      intent.putExtra("url", this.url);
      intent.putExtra("title", this.title);
      OrderDetailActivity.this.startActivity(intent);
      OrderDetailActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
  }
}
