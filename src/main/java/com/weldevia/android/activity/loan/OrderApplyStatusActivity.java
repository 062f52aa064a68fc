/*
 * Shows the result screen after paying for a loan order, with texts chosen by the
 * ORDER_REAL_ANONYMITY extra. Clicks are routed through onClick. The SMS row opens a messaging app
 * with preset text. The title bar's right entry logs an analytics event and replaces this screen
 * with the order detail. The share row forwards the order bean and id to ShareActivity.
 */
package com.weldevia.android.activity.loan;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * Title: OrderApplyStatusActivity
 * </p>
 * <p>
 * Description: 确认借款申请(支付后跳转)
 * </p>
 */
@ViewClick(ids = {R.id.button_back, R.id.relativelayout_result_orderdetail,
		 	R.id.relativelayout_paymentresult_share,R.id.relativelayout_backlyout_share,R.id.relativelayout_paymentresult_smsshare})
public class OrderApplyStatusActivity extends BaseActivity implements
		View.OnClickListener {

	@ID(id = R.id.textview_title)
	private TextView title;

	@ID(id = R.id.textview_orderdetail_applystatus_success)
	private TextView success_textview;

	@ID(id = R.id.textview_orderdetail_applystatus_info)
	private TextView info_textview;

	@ID(id = R.id.imageview_backlayout_right)
	private ImageView imageview_right;

	@ID(id = R.id.relativelayout_backlyout_share)
	private RelativeLayout rightlayout;

	@ID(id = R.id.button_borrowloan_anonymous)
	private TextView shareButton_textview;

	@ID(id = R.id.relativelayout_paymentresult_smsshare)
	RelativeLayout smsshare_relativelayout;

	private void initView() {
		Intent intent = getIntent();
		Resources res = getResources();
		// Flag 1 selects the real-name texts, relabels the share button and reveals the SMS share
		// row. Any other value, including the default 0 when the extra is absent, keeps the
		// default texts and the layout's own visibility for that row.
		int flag = intent.getIntExtra("ORDER_REAL_ANONYMITY", 0);
		String success = (flag == 1
				? res.getString(R.string.borrowresult_ok_real)
				: res.getString(R.string.borrowresult_ok));
		String info = (flag == 1
				? res.getString(R.string.borrowresult_info_realname)
				: res.getString(R.string.borrowresult_info));
		
		if(flag==1)
			shareButton_textview.setText(res.getString(R.string.othershare));
		if(flag==1)
			smsshare_relativelayout.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.borrowresult_title));
		success_textview.setText(success);
		info_textview.setText(info);
		imageview_right.setImageResource(R.drawable.icon_form_n);
		// The right title-bar entry is shown in every case; its clicks lead to the order detail.
		rightlayout.setVisibility(View.VISIBLE);
	}
	// ACTION_SENDTO with an smsto: URI opens an SMS app with sms_body prefilled. With an empty
	// number, as onClick passes, the user picks the recipient there.
	public void doSendSMSTo(String phoneNumber,String message){ 

		Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber)); 
		intent.putExtra("sms_body", message); 
		startActivity(intent); 
		}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button_back:
            this.finish();
            break;
		case R.id.relativelayout_paymentresult_smsshare://点击短信分享
			String smsShareContent = getResources().getString(R.string.sharesmscontent);
			doSendSMSTo("", smsShareContent);
			break;
        case R.id.relativelayout_backlyout_share://点击查看订单
        	// Logs click event E0138 with its label before leaving.
        	CommonsUtil.umengClickEvent(this,
					"E0138",
					"E0138 \u501f\u8d37-\u719f\u4eba\u53d1\u51fa\u7684\u501f\u8d37\u7533\u8bf7-\u8ba2\u5355\u8be6\u7ec6-\u540c\u610f\u534f\u8bae\u5e76\u51fa\u501f-\u652f\u4ed8\u8ba2\u5355-\u786e\u5b9a-\uff08\u652f\u4ed8\u6210\u529f\uff09\u8ba2\u5355\u8be6\u7ec6");
    		// A missing orderID goes through as -1. The detail screen gets orderType 2 and
    		// orderStatus 0, and this screen finishes so that back from the detail does not return
    		// to the payment result.
    		int orderID = getIntent().getIntExtra("orderID", -1);
    		Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
    		orderDetailIntent.putExtra("orderType", 2);
    		orderDetailIntent.putExtra("orderID", orderID);
    		orderDetailIntent.putExtra("orderStatus", 0);
    		startActivity(orderDetailIntent);
    		this.finish();
        	break;
        case R.id.relativelayout_paymentresult_share://点击分享
        	// 分享
			Intent shareIntent = new Intent(this, ShareActivity.class);
			shareIntent.putExtra("category", 5);
			int serverorderID = this.getIntent().getIntExtra("orderID",-1);
			// Sharing only starts when an order id was passed. The order bean is forwarded as
			// received, so it is null if the caller left it out.
			if(-1!=serverorderID){
				OrderDetaiBean bean = (OrderDetaiBean)this.getIntent().getParcelableExtra("orderDetaiBean");
				shareIntent.putExtra("orderDetaiBean", bean);
				shareIntent.putExtra("orderID", serverorderID);
				shareIntent.putExtra("ORDER_SHARE_CATEGORY", 2);
				startActivity(shareIntent);
				overridePendingTransition(R.anim.slide_in_bottom, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail_applystatus);
		ViewHelper.inject(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		title = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 采用Activity对应的Session。
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 采用Activity对应的Session。
		MobclickAgent.onResume(this);
	}
}
