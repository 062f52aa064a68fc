/*
 * Runs a server-side payment or account operation inside a WebView and turns the page's answer
 * into an app result. The launching Intent picks the operation with an integer pay type and
 * supplies an encrypted params body, which is POSTed to a server page. Requests to the known
 * payment endpoints are re-sent natively so they carry the k and t headers. The page reports back
 * through a JavaScript bridge whose decrypted JSON reaches payCallBack, which either finishes at
 * once, loads a second page, polls the order status through ApiClient, or shows an inline result
 * layout. payType, params, isAddHeader and rechargesSatus are shared by the bridge, the
 * WebViewClient and these flows, and every postUrl call is preceded by setting params and
 * isAddHeader.
 */
package com.weldevia.android.activity.commons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.loan.PrePayActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.AppConfig;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back button is wired through the ViewClick annotation, and onClick handles it by finishing
 * the activity.
 */
@ViewClick(ids = { R.id.button_back })
public class PayActivity extends BaseActivity implements View.OnClickListener {

	// Fields marked with ID are filled by ViewHelper.inject in onCreate, so they stay null until
	// setContentView and inject have both run.
	@ID(id = R.id.webview_content)
	WebView webView;
	@ID(id = R.id.relativelayout_pay_resultlayout)
	RelativeLayout resultLayout;
	@ID(id = R.id.imageview_pay_resulticon)
	ImageView resultIcon;
	@ID(id = R.id.textView_pay_resultinfo)
	TextView resultText;
	@ID(id = R.id.button_payment_finish)
	TextView button_finish;
	@ID(id = R.id.progressBar)
	ProgressBar load;
	@ID(id = R.id.textview_payment_money)
	TextView moneyText;
	@ID(id = R.id.textview_payment_content)
	TextView contentDetailText;

	// Raw amount string from the Intent, parsed as a Double only when a recharge or withdrawal
	// success is shown.
	String amount;
	// Selects both the page loaded in onCreate and the branch taken in payCallBack; bindCard
	// switches it to 5 in the middle of a registration flow.
	int payType;
	// Form body sent to every page, always prefixed with "params=", and reused by the interceptor
	// as the body of its own POST.
	String params;
	// Handles kept so onDestroy can cancel the prePayment request and the order-status poll if
	// they are still running.
	RequestHandle request;
	RequestHandle requestRechargeStatus;
	// Wait in milliseconds before each order-status poll; with the five-poll limit, a flow that
	// never matches waits about 15 seconds plus request time before showing the error.
	private int delayTime = 3000;
	// Counts order-status responses across every takeTransaction call and is never reset, so the
	// five-poll limit covers the whole life of the activity.
	int cycleCount = 0;
	// Only gates interception of the reset-password page: set true before each postUrl and set
	// false after one request has been re-sent with headers.
	boolean isAddHeader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.web_page);
		ViewHelper.inject(this);
		
		// The title must be set after inject and setContentView, since it looks up the title view
		// by id.
		this.setTitle();
		// The WebView client and the JS bridge must be installed before any postUrl below, or the
		// first page would load without the header interceptor.
		this.initWebview();
		this.payType = this.getIntent().getIntExtra(
				"PAYACTIVITY_PAY_TYPE", -1);
		// When this is 1 for types 0 and 2, the first step is treated as already done and the
		// fixed second-step endpoint is loaded directly.
		this.rechargesSatus = this.getIntent().getIntExtra("PAYACTIVITY_PAY_RECHARGESTATUS", -1);
		this.amount = this.getIntent().getStringExtra(
				"PAYACTIVITY_PAY_AMOUNT");
		
		String url = this.getIntent().getStringExtra(
				"PAYACTIVITY_YEE_URL");
		this.params = this.getIntent().getStringExtra(
				"PAYACTIVITY_URL_PARAMS");
		
		// Because of the prefix, params is never empty from here until onDestroy clears it, even
		// when the extra is missing, so the interceptor always takes its repost branch for
		// matching URLs.
		this.params = "params=" + this.params;
		this.isAddHeader = true;
		
		switch (this.payType) {
		// A missing pay type loads nothing, leaving a blank page with only the back button
		// working.
		case -1:
			break;
		case 0:
			// Types 0 and 2 are two-step flows: a success from the first page sets rechargesSatus
			// to 1 and loads the fixed endpoint, and a success from that endpoint starts the
			// order-status poll.
			if (1 == this.rechargesSatus) {
				this.webView.postUrl("https://api.payment.example/pay/action/toCpTransactionNew", this.params.getBytes());
			} else {
				this.webView.postUrl(url, this.params.getBytes());
			}
			break;
		case 1:
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 2://还款
			if (1 == this.rechargesSatus) {
				this.webView.postUrl("https://api.payment.example/pay/action/toCpRepaymentNew", this.params.getBytes());
			} else {
				this.webView.postUrl(url, this.params.getBytes());
			}
			break;
		case 3:
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 4://用户注册
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 5://绑定银行卡
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 6://退款
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 7:
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 8:
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 9://充值
			this.webView.postUrl(url, this.params.getBytes());
			break;
		case 10://提现
			this.webView.postUrl(url, this.params.getBytes());
			break;
		}
	}

	// Set on a recharge or withdrawal success so that onPause sends the success broadcast once the
	// activity leaves the foreground.
	private boolean isSuccessCharge = false;
	private int rechargesSatus = -1;

	// Visibility changes are posted to the UI thread because callers include the JS bridge and
	// network callbacks; state is one of the View visibility constants.
	final void showLoadingView(final int state) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PayActivity.this.load.setVisibility(state);
			}
		});
	}

	private void initWebview() {
		this.webView.setClickable(true);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 页面自适应设备
		webSettings.setUseWideViewPort(true);
		// Scale 0 lets the WebView choose its default scale, which together with wide viewport and
		// overview mode fits the page to the screen width.
		this.webView.setInitialScale(0);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// app缓存
		webSettings.setAppCacheEnabled(true);
		// 先到缓存中查看，若没有缓存，则再加载网络信息
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The app cache is capped at 8 MB (1024 * 1024 * 8 bytes).
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 供页面中的js回调结果
		this.webView.addJavascriptInterface(new PayResponse(), "payResponse");
		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PayActivity.this.load.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			// Load errors are only passed to the default handler; the result layout is not shown
			// for them.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				PayActivity.this.load.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			// Runs on a WebView background thread for every resource the page loads; only the
			// listed payment endpoints are re-sent, and everything else goes to the default
			// loader.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				
				if(TextUtils.isEmpty(PayActivity.this.params)) {
					
					return super.shouldInterceptRequest(view, url);
				} else {
					
					// The body comes from params, not from the WebView's own request, so params
					// must match the page being posted or the server receives the wrong form.
					String postData = PayActivity.this.params;
					
					Logger.get().error("添加head之前，posturl=" + url);
				
					// 支付页面的请求改为自行提交，以便带上 k/t 请求头
					if (url.contains("https://api.payment.example/pay/action/toRegister")
							|| url.contains("https://api.payment.example/pay/action/toRecharge")
							|| url.contains("https://api.payment.example/pay/action/toCpTransactionNew")
							|| url.contains("https://api.payment.example/pay/action/toCpRepaymentNew")
							|| url.contains("https://api.payment.example/pay/action/toWithdraw")
							|| url.contains("https://api.payment.example/pay/action/toBindBankCard")
							|| url.contains("https://api.payment.example/pay/action/toRefund")
							|| (url.contains("https://api.payment.example/pay/action/toResetPassword") && PayActivity.this.isAddHeader)) {

						try {
							Logger.get().error("posturl=" + url);
							// Opens a direct POST so custom headers can be added, which postUrl
							// cannot do.
							HttpURLConnection conn = (HttpURLConnection) new URL(url)
									.openConnection();
							conn.setDoInput(true);
							conn.setDoOutput(true);
							conn.setUseCaches(false);
							conn.setRequestMethod("POST");
							// k comes from CryptoUtil and t is the stored user ticket; both are
							// sent on every re-sent request.
							conn.setRequestProperty("k", CryptoUtil.getRequestKey());
							conn.setRequestProperty("t",
									PreferenceManager.getUserTicket());
							DataOutputStream dos = new DataOutputStream(
									conn.getOutputStream());
							dos.writeBytes(postData);
							dos.flush();

							// Once cleared, later loads of the reset-password page go through the
							// default loader until the next postUrl sets the flag again.
							PayActivity.this.isAddHeader = false;

							// The connection's content encoding is passed as the charset; the MIME
							// type is fixed to text/html whatever the server sends.
							return new WebResourceResponse(
									"text/html",
									conn.getContentEncoding(),
									conn.getInputStream());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached when the URL is not listed, or when the native request threw, in
					// which case the WebView loads the URL itself without the extra headers.
					return super.shouldInterceptRequest(view, url);
				}
			}
		});
	}

	// Instance exposed to the page as payResponse; its JavascriptInterface method runs on a
	// WebView thread, not the UI thread.
	protected final class PayResponse {

		/**
		 * 和js通信，返回结果中 code 为 "1" 表示成功
		 */
		@JavascriptInterface
		public void returnValue(String result) {

			// The page passes an encrypted string, so it is decrypted before JSON parsing.
			String responseString = CryptoUtil.decrypt(result);
			Logger.forObject("onSuccess").info("responseString:" + responseString);
			JSONObject o;
			try {
				o = new JSONObject(responseString.toString());
				Logger.get().error("PayResponse，result==" + o);
				PayActivity.this.payCallBack(o);
			} catch (JSONException e) {
				e.printStackTrace();
				// Also catches a JSONException thrown inside payCallBack, such as a missing code
				// field, so either failure shows the default error text.
				PayActivity.this.showErrorLayout(null);
			}
		}
	}

	// Branches on payType and treats code "1" as success; on any other code, that code string
	// itself is shown as the error message.
	private void payCallBack(JSONObject result) throws JSONException {

		switch (this.payType) {
		case 0:
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					// Second-step success for type 0: polls until the order reaches status 6.
					if (1 == this.rechargesSatus) {
						this.takeTransaction(6);
					} else {
						// First-step success: marks the first step done and loads the transaction
						// endpoint with the same params, so the next success from the page reaches
						// the branch above.
						this.isAddHeader = true;
						this.rechargesSatus = 1;
						// postUrl is a WebView call, so it is sent to the UI thread from the
						// bridge thread.
						this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PayActivity.this.webView.postUrl("https://api.payment.example/pay/action/toCpTransactionNew",
										PayActivity.this.params.getBytes());
							}
						});
					}
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 1:
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					// Types 1 and 3 keep the spinner up for 500 ms, then return RESULT_OK and
					// broadcast a loan list refresh before closing.
					this.showLoadingView(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							PayActivity.this.setResult(RESULT_OK);
							PayActivity.this.sendBrodcastToRrefreshLoanlist();
							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0,
									R.anim.right_out);
						}
					}, 500);
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			
			break;
		case 2:// 还款接口
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					if (1 == this.rechargesSatus) {
						// Repayment is accepted when the order reaches either status 7 or 9.
						this.takeTransaction(7, 9);
					} else {
						this.isAddHeader = true;
						this.rechargesSatus = 1;
						this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PayActivity.this.webView.postUrl(
										"https://api.payment.example/pay/action/toCpRepaymentNew",
										PayActivity.this.params.getBytes());
							}
						});
					}
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 3:
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					this.showLoadingView(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							PayActivity.this.setResult(RESULT_OK);
							PayActivity.this.sendBrodcastToRrefreshLoanlist();
							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0,
									R.anim.right_out);
						}
					}, 500);
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 4:// 用户注册
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {

					// Registration is recorded locally before branching, so the status is saved
					// even if the follow-up step fails.
					PreferenceManager.setUserYeePayRegisterStatus(1);
					
					// With the only-bind flag, registration is followed by card binding (after 3
					// seconds, in this same activity) or by the pre-payment screen; without it,
					// the activity simply returns RESULT_OK.
					if (this.getIntent().getBooleanExtra(
							"USERBANK_ONLYBINDYEEPEE_FLAG", false)) {

						if(this.getIntent().getBooleanExtra("USERIDCARD_ISBANDCARD", false)) {

							this.showLoadingView(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									
									PayActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											PayActivity.this.bindCard();
										}
									});
									
									
								}
							}, 3000);
						} else {

							// The order type passed on is 3 when the flow came from the detail
							// screen and 4 otherwise, for example 4 when
							// PAYMENTRESULT_ISFROMDETAIL is absent.
							this.prePayment(this.getIntent().getIntExtra("orderID", 0),
									"https://api.payment.example/v3/prePayment", 5,
									this.getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false) 
									? 3 : 4);
						}
					} else {

						this.setResult(RESULT_OK);
						this.finishActivty();
						this.overridePendingTransition(0, R.anim.right_out);
					}
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 5:// 绑定银行卡
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					this.showLoadingView(View.VISIBLE);
					// Posted with no delay, so the finish happens on the next turn of that
					// handler's queue.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							
							// From the ID card flow, broadcasts close that screen and refresh the
							// bank list; otherwise the caller gets RESULT_OK instead.
							if (PayActivity.this.getIntent().getBooleanExtra(
									"USERIDCARD_ISBANDCARD", false)) {

								CommonsUtil.sendBrodcastToFinishUserIDCardActivity(PayActivity.this);
								CommonsUtil
										.sendBrodcastToRefreshUserBankList(PayActivity.this);
							} else {

								PayActivity.this.setResult(RESULT_OK);
							}

							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0, R.anim.right_out);
						}
					});
					
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 6:// 退款接口
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					// Types 6, 7 and 8 show the success layout for 3 seconds before closing; 7 and
					// 8 also hand back the original Intent with RESULT_OK.
					this.showSuccessLayout(this.getResources().getString(
							R.string.setting_refund_suc));
					this.showLoadingView(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0,
									R.anim.right_out);
						}
					}, 3000);
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 7:
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					this.showSuccessLayout(this.getResources().getString(
							R.string.setting_resetpassword_suc));
					this.showLoadingView(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							
							PayActivity.this.setResult(RESULT_OK, PayActivity.this.getIntent());
							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0,
									R.anim.right_out);
						}
					}, 3000);
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 8:
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					this.showSuccessLayout("修改手机成功");
					this.showLoadingView(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							
							PayActivity.this.setResult(RESULT_OK, PayActivity.this.getIntent());
							PayActivity.this.finishActivty();
							PayActivity.this.overridePendingTransition(0,
									R.anim.right_out);
						}
					}, 3000);
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 9:// 充值接口
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					// Recharge and withdrawal leave the result screen open until the user taps
					// finish; the result is set now so it is already in place when they leave.
					this.showRechangeSuccessLayout("充值成功");
					this.showLoadingView(View.VISIBLE);
					
					this.setResult(RESULT_OK, this.getIntent());
					this.isSuccessCharge = true;
					
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		case 10://提现
			if (result != null && result.getString("code") != null
					&& ("1".equals(result.getString("code")))) {
				if ("1".equals(result.getString("code"))) {
					this.showRechangeSuccessLayout("取现成功");
					this.showLoadingView(View.VISIBLE);
					
					this.setResult(RESULT_OK, this.getIntent());
					this.isSuccessCharge = true;
				}
			} else {
				this.showErrorLayout(result.getString("code"));
			}
			break;
		}
	}
	
	/**
	 * 绑定银行卡
	 */
	final void bindCard() {
		
		((TextView) this.findViewById(R.id.textview_title)).setText(this
				.getResources().getString(R.string.setting_bank_title));
		
		// Builds the JSON {"userId": id}, encrypts it, then URL-encodes it so it can sit in a form
		// body; an exception is only printed and the page is still posted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(PreferenceManager.getUserID()));
		 ObjectMapper mapper = new ObjectMapper();
		 String encryption = "";
		 try {
		 encryption = mapper.writeValueAsString(params);
		 encryption = CryptoUtil.encrypt(encryption);
		 encryption = URLEncoder.encode(encryption.toString(), "utf-8");
		 } catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
		 } catch (JsonProcessingException e) {
		 e.printStackTrace();
		 }
		 PayActivity.this.params = "params=" + encryption;
		 // payType is switched to 5 so the bind-card page's result goes to the card-binding branch
		 // of payCallBack.
		 PayActivity.this.isAddHeader = true;
		 
		 PayActivity.this.payType = 5;
		 PayActivity.this.webView.postUrl("https://api.payment.example/pay/action/toBindBankCard",
				 PayActivity.this.params.getBytes());
	}
	
	/**
	 * 请求预计算数据
	 * 
	 * @param orderId
	 *            订单id
	 */
	private void prePayment(final int orderId, String url, final int requestType,
			final int orderType) {
		// Shows the spinner, then asks the server for pre-payment data on the order; only success
		// is handled here, where PrePayActivity is opened and this screen closes.
		this.showLoadingView(View.VISIBLE);
		request = ApiClient.getInstance().requestWithOrderId(url, PayActivity.this,
				String.valueOf(orderId), false, new ResultCallback() {

					@Override
					public void OnSuccess(Object object) {
						
						super.OnSuccess(object);
						PayActivity.this.showLoadingView(View.INVISIBLE);
						
						OrderDetaiBean orderDetaiBean = DBUtils.findOrderById(orderId);
						
						Intent intent = new Intent(PayActivity.this, PrePayActivity.class);
						intent.putExtra("orderID", orderId);
						intent.putExtra("REQUEST_TYPE", requestType);
						intent.putExtra("orderType", orderType);
						intent.putExtra("PAYMENTRESULT_ISFROMDETAIL",
								PayActivity.this.getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false));
						// MONEY is added only when the order is found in the local database;
						// otherwise PrePayActivity gets no amount extra.
						if(orderDetaiBean != null) {
							
							intent.putExtra("MONEY", orderDetaiBean.getPrincipal(true));
						}
						CommonsUtil.sendBrodcastToFinishUserIDCardActivity(PayActivity.this);
						PayActivity.this.startActivity(intent);
						PayActivity.this.finishActivty();
						PayActivity.this.overridePendingTransition(0, R.anim.right_out);
					}
				});
	}

	/**
	 * 通知借款列表刷新
	 */
	final void sendBrodcastToRrefreshLoanlist() {

		// Sent through LocalBroadcastManager, so only receivers in this app that are registered
		// for this action string get it.
		Intent intent = new Intent();
		intent.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
	}

	private void setTitle() {

		Intent intent = this.getIntent();
		// A missing title extra gives null, which leaves the title view empty.
		String title = intent.getStringExtra("PAYACTIVITY_TITLE");
		((TextView) this.findViewById(R.id.textview_title)).setText(title);
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		
		// Routed through finishActivty so the decor views are removed before finishing, the same
		// as every other exit.
		this.finishActivty();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finishActivty();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics agent is paired with its onResume call below for session tracking.
		MobclickAgent.onPause(this);
		try {
			this.webView.getClass().getMethod("onPause")
					.invoke(this.webView, (Object[]) null);// 调用pause
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.webView.onPause();
		// pauseTimers is process-wide, affecting every WebView in the app, so onResume must call
		// resumeTimers.
		this.webView.pauseTimers();
		
		// Fires on every pause after a recharge or withdrawal success, including the pause caused
		// by finishing.
		if(this.isSuccessCharge && (this.payType == 9 || this.payType == 10)) {
			
			CommonsUtil.sendBrodcastToFinish(this, "Intent.USERRECHAGE_SUCCESS");
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			this.webView.getClass().getMethod("onResume")
					.invoke(this.webView, (Object[]) null);// 调用onResume
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.webView.onResume();
		// Undoes the process-wide pauseTimers from onPause.
		this.webView.resumeTimers();
	}

	// Polls the order status after delayTime and finishes with RESULT_OK once it equals status;
	// otherwise it calls itself again, with a new dialog, until five responses in total have
	// arrived. Example: responses 2, 2, 6 for status 6 raise cycleCount to 1, 2 and 3, and the
	// activity finishes at the third after about 9 seconds.
	final void takeTransaction(final int status) {
		
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		
			this.showLoadingView(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// onDestroy nulls load, so a poll that fires after the activity is gone
					// returns without a request.
					if (PayActivity.this.load == null) {
						return;
					}
					PayActivity.this.requestRechargeStatus = ApiClient.getInstance().getOrderStatus(
							PayActivity.this,
							PayActivity.this.getIntent().getIntExtra("orderID", -1),
							0, false, new ResultCallback() {

								@Override
								public void OnSuccess(Object object) {
									super.OnSuccess(object);
									PayActivity.this.showLoadingView(View.INVISIBLE);
									JSONObject orderStatus = (JSONObject) object;
									// 重试开始
									PayActivity.this.cycleCount++;
									try {
										int orderStatu = orderStatus.getInt("orderStatus");
										// When the IS_DUBUG config flag is on, the reported status
										// is replaced by 6, so a poll for status 6 matches on its
										// first response.
										if(AppConfig.getBoolean("IS_DUBUG")) {
											orderStatu = 6;
										}
										if (status == orderStatu) {
											dialog.dismiss();
											
											PayActivity.this.setResult(RESULT_OK);
											PayActivity.this.finishActivty();
											PayActivity.this.overridePendingTransition(0, R.anim.right_out);
											
										} else {
											// The limit counts responses, not calls, so when the
											// fifth response still does not match, cycleCount is 5
											// and the error layout is shown instead of another
											// poll.
											if (PayActivity.this.cycleCount < 5) {

												dialog.dismiss();
												PayActivity.this.takeTransaction(status);
											} else {
												dialog.dismiss();
												PayActivity.this.showErrorLayout(null);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}, this.delayTime);

	}
	
	// Same polling as the single-status overload, but either of two statuses ends it; the debug
	// override is not applied here, and the cycleCount budget is shared with the other overload.
	final void takeTransaction(final int status, final int otherStatus) {
		
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		
			this.showLoadingView(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PayActivity.this.load == null) {
						return;
					}
					PayActivity.this.requestRechargeStatus = ApiClient.getInstance().getOrderStatus(
							PayActivity.this,
							PayActivity.this.getIntent().getIntExtra("orderID", -1),
							0, false, new ResultCallback() {

								@Override
								public void OnSuccess(Object object) {
									super.OnSuccess(object);
									PayActivity.this.showLoadingView(View.INVISIBLE);
									JSONObject orderStatus = (JSONObject) object;
									// 重试开始
									PayActivity.this.cycleCount++;
									try {
										int orderStatu = orderStatus.getInt("orderStatus");
										if (status == orderStatu || otherStatus == orderStatu) {
											dialog.dismiss();
											
											PayActivity.this.setResult(RESULT_OK);
											PayActivity.this.finishActivty();
											PayActivity.this.overridePendingTransition(0, R.anim.right_out);
											
										} else {
											if (PayActivity.this.cycleCount < 5) {

												dialog.dismiss();
												PayActivity.this.takeTransaction(status, otherStatus);
											} else {
												dialog.dismiss();
												PayActivity.this.showErrorLayout(null);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}, this.delayTime);
		
	}
	
	// Hides the WebView with GONE so the result layout takes its space; a null or empty message
	// falls back to the pay_error string.
	final void showErrorLayout(final String message) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				PayActivity.this.webView.setVisibility(View.GONE);
				PayActivity.this.resultLayout.setVisibility(View.VISIBLE);
				PayActivity.this.resultIcon.setImageResource(R.drawable.icon_failure);
				PayActivity.this.resultText.setText(!TextUtils.isEmpty(message) ? message : PayActivity.this
						.getResources().getString(R.string.pay_error));
			}
		});
		
	}
	
	private void showSuccessLayout(final String message) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// INVISIBLE keeps the WebView's space in the layout, unlike the error layout's
				// GONE.
				PayActivity.this.webView.setVisibility(View.INVISIBLE);
				PayActivity.this.resultLayout.setVisibility(View.VISIBLE);
				PayActivity.this.resultIcon.setImageResource(R.drawable.icon_success);
				PayActivity.this.resultText.setText(!TextUtils.isEmpty(message) ? message : PayActivity.this
						.getResources().getString(R.string.pay_success));
			}
		});
		
	}
	
	// Result screen for recharge and withdrawal: green text, the formatted amount with the yuan
	// suffix, and a finish button, which is the only way out apart from back.
	private void showRechangeSuccessLayout(final String message) {
		
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				PayActivity.this.webView.setVisibility(View.INVISIBLE);
				PayActivity.this.resultLayout.setVisibility(View.VISIBLE);
				PayActivity.this.resultIcon.setImageResource(R.drawable.icon_success);
				PayActivity.this.resultText.setText(!TextUtils.isEmpty(message) ? message : PayActivity.this
						.getResources().getString(R.string.pay_success));
				PayActivity.this.resultText.setTextColor(PayActivity.this.getResources()
						.getColor(R.color.green));
				if (PayActivity.this.amount != null) {
					PayActivity.this.moneyText.setText(CommonsUtil.numberFormat.format(Double.valueOf(PayActivity.this.amount))
							+ PayActivity.this.getResources().getString(R.string.loanlist_yuan));
				}
				PayActivity.this.moneyText.setVisibility(View.VISIBLE);
				// The extra detail text appears only for withdrawal (type 10).
				if (PayActivity.this.payType == 10) {
					PayActivity.this.contentDetailText.setVisibility(View.VISIBLE);
				}
				PayActivity.this.button_finish.setVisibility(View.VISIBLE);

				PayActivity.this.button_finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PayActivity.this.finishActivty();
					}
				});
			}
		});
	
	}

	// Safe to call from the bridge thread or network callbacks, because all the work is posted to
	// the UI thread.
	public void finishActivty() {
		
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The window's views are removed before finish.
				ViewGroup view = (ViewGroup) PayActivity.this.getWindow().getDecorView();
				view.removeAllViews();
				PayActivity.this.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The WebView is stopped and destroyed before its field is nulled; after this, calls that
		// touch the WebView fail, and only takeTransaction guards against that, by checking load.
		this.webView.stopLoading();
		this.webView.destroy();
		
		this.load = null;
		this.webView = null;
		this.resultLayout = null;
		this.resultIcon = null;
		this.resultText = null;
		this.params = null;
		
		// Runs synchronously right here, cancelling any unfinished prePayment or status request so
		// its callback no longer reaches this activity.
		new Runnable() {

			@Override
			public void run() {

				if (PayActivity.this.request != null
						&& !PayActivity.this.request.isFinished()) {
					PayActivity.this.request.cancel(true);
				}
				PayActivity.this.request = null;

				if (PayActivity.this.requestRechargeStatus != null
						&& !PayActivity.this.requestRechargeStatus.isFinished()) {
					PayActivity.this.requestRechargeStatus.cancel(true);
				}
				PayActivity.this.requestRechargeStatus = null;

			}
		}.run();
		
	}
	
}
