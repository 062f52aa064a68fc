/*
 * Lets the user type an order id and apply for a refund. The submit button is enabled only while
 * the field is non-empty. Tapping it calls refund, which asks the server for the order's refund
 * application status. For status 0, toRefund serializes the user id, order id and amount, encrypts
 * and URL-encodes them, and starts PayActivity with request code 998. Statuses 1 to 4 show a
 * matching tip instead. The pending network call is kept in the request field.
 */
package com.weldevia.android.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 退款申请
 *
 */

@ViewClick(ids = {R.id.button_back})
public class RefundActivity extends BaseActivity implements View.OnClickListener {

	@ID(id=R.id.textview_title)
	private TextView title;
	@ID(id=R.id.edittext_refund)
	private EditText orderIDEdittext;
	@ID(id=R.id.button_refund_submit,click=true)
	Button submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		// The order field starts empty, so submit starts disabled and dimmed until onTextChanged
		// sees text.
		submit.setEnabled(false);
		submit.setTextColor(getResources().getColor(R.color.white_40));
		title.setText(getResources().getString(R.string.setting_refund));
		orderIDEdittext.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Any character counts, including spaces, so a whitespace-only id still enables
				// submit.
				if(s.length()>0){
					submit.setEnabled(true);
					submit.setTextColor(getResources().getColor(R.color.white));
				}else{
					submit.setEnabled(false);
					submit.setTextColor(getResources().getColor(R.color.white_40));
				}
			}
		});
	}

	/**
	 * 1.查询退款申请状态
	 * 2.获取退款金额
	 * 3.跳转退款支付页
	 */
	private void refund(){
		final LoadingDialog loadingDialog=new LoadingDialog(this);
		// The dialog is dismissed in the response handler's onFinish, or at once without a network.
		loadingDialog.show();
		if(!CommonsUtil.hasNetWork(this)) { // 是否连网
			loadingDialog.dismiss();
			new TipView(this).show(this, R.string.message_server_error).show();
		} else{
			Map<String, Object> params = new HashMap<String, Object>();
			// The order id is sent as the raw field text; it is not parsed or checked as a number.
			params.put("orderId", orderIDEdittext.getText().toString());
			// The returned handle is stored so the call can be referred to after the activity is
			// gone.
			request = ApiClient2.sendRequest("https://api.lending.example/v3/refundApplyStatus", params,
					new JsonResponseHandler() {
						@Override
						public void onFailure(int statusCode,
											  Header[] headers,
											  String responseString,
											  Throwable throwable) {
							// Every failure path, including parse errors rerouted from onSuccess,
							// ends in the same generic server-error tip.
							new TipView(RefundActivity.this).show(RefundActivity.this, R.string.message_server_error).show();
						}

						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode,
											  Header[] headers,
											  JSONObject response) {
							try {
								if (response != null
										&& response.getString("status") != null
										&& response.getString("status")
										.equals("success")) {
									// A missing "applyStatus" or "amount" throws JSONException,
									// which the catch below turns into onFailure.
									int applyStatus=response.getInt("applyStatus");
									String amount=response.getString("amount");
									// No default branch: a status outside 0 to 4 closes the dialog
									// and shows nothing.
									switch (applyStatus){
										case 0:
											toRefund(amount);
											break;
										case 1:
											new TipView(RefundActivity.this).show(RefundActivity.this, R.string.setting_refund_status1).show();
											break;
										case 2:
											new TipView(RefundActivity.this).show(RefundActivity.this, R.string.setting_refund_status2).show();
											break;
										case 3:
											new TipView(RefundActivity.this).show(RefundActivity.this, R.string.setting_refund_status3).show();
											break;
										case 4:
											new TipView(RefundActivity.this).show(RefundActivity.this, R.string.setting_refund_status4).show();
											break;
									}
								} else {
									// For a non-success status, the server's "code" becomes the
									// exception message; a missing code throws JSONException,
									// which takes the same catch path.
									throw new Exception(String.valueOf(response.getInt("code")));
								}
							} catch (Exception e) {
								// The 500 code and null headers are passed in, but onFailure
								// ignores them and only shows the tip.
								this.onFailure(500, null,
										e.getMessage(), e);
							}
						}
					});
		}
	}

	//唤起退款页
	final void toRefund(String amount){
		// A null or empty amount makes this a no-op with no message to the user.
		if(!TextUtils.isEmpty(amount)) {
			Map<String,String> m = new HashMap<String,String>();
			m.put("userId", String.valueOf(PreferenceManager.getUserID()));
			m.put("orderId", orderIDEdittext.getText().toString());
			m.put("amount", amount);
			ObjectMapper mapper = new ObjectMapper();
			// Starts empty; if serialization or encoding fails, the exception is only printed and
			// PayActivity still starts with whatever value holds at that point.
			String value="";
			try {
				// The order is JSON first, then encrypt, then URL-encode, so the ciphertext can
				// travel as a URL parameter.
				value = mapper.writeValueAsString(m);
				value = CryptoUtil.encrypt(value);
				value = URLEncoder.encode(value.toString(),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(RefundActivity.this, PayActivity.class);
			intent.putExtra("PAYACTIVITY_YEE_URL", "https://api.lending.example/pay/action/toRefund");
			// Pay type 6 tells PayActivity this is a refund flow.
			intent.putExtra("PAYACTIVITY_PAY_TYPE", 6);
			intent.putExtra("PAYACTIVITY_TITLE", getResources().getString(R.string.setting_refund));
			intent.putExtra("PAYACTIVITY_URL_PARAMS", value);
			// Unlike PaymentResultActivity, which reads "orderID" as an int, this passes it as a
			// String.
			intent.putExtra("orderID", orderIDEdittext.getText().toString());
			startActivityForResult(intent, 998);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;

			case R.id.button_refund_submit:
				refund();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the view references held by this activity.
		super.onDestroy();
		title=null;
		orderIDEdittext=null;
		submit=null;
		new Runnable(){
			@Override
			public void run() {
				if (request != null) {
					if (!request.isFinished())
						request.cancel(true);
				}
				request = null;
			}
		};
	}

	// Set by refund to the in-flight status request; null until submit is first tapped.
	RequestHandle request;

}
