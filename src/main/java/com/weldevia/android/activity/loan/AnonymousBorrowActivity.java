/*
 * Lets the user set up a loan request from an amount, a term, and either a total interest or an
 * annualized rate, with the other of the pair derived as the user types. The amount limits, rate
 * caps and list of terms arrive as extras on the starting Intent and are parsed in
 * setPretreatmentData into two parallel lists and a map keyed by term id. Text and focus listeners
 * on the three edit fields call showYearRate or showInterest, which recompute the paired field,
 * run the amount and rate-cap checks and set the submit button's enabled state. Submitting sends
 * the amount, term id and rate through ApiClient and opens OrderDetailActivity with the parsed
 * reply. A local broadcast closes the screen.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匿名借款界面
 */
@ViewClick(ids = { R.id.button_anonymousborrow_back, R.id.imagebutton_anonymousborrow_help })
public class AnonymousBorrowActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 低位借款标题
	 */
	@ID(id = R.id.anonymousborrow_borrowtitle)
	private TextView borrowtitle;

	/**
	 * 借款副标题
	 */
	@ID(id = R.id.anonymousborrow_borrowsubtitle)
	private TextView borrowsubtitle_textview;

	/**
	 * 匿名/实名借款切换按钮
	 */
	@ID(id = R.id.anonymousborrow_togglebutton, click = true)
	private ToggleButton togglebutton;

	/**
	 * 借款金额文本编辑框
	 */
	@ID(id = R.id.edittext_anonymousborrow_borrowmoney, click = true)
	EditText borrowMoney_editText;

	/**
	 * 借款金额超出警告信息
	 */
	@ID(id = R.id.textview_anonymousborrow_warning)
	private TextView borrowMoneyWarning;

	/**
	 * 时间选择按钮
	 */
	@ID(id = R.id.textview_anonymousborrow_timelimit_content, click = true)
	TextView timelimitContent;

	/**
	 * 计算出来的利息显示
	 */
	@ID(id = R.id.textview_anonymousborrow_interest)
	EditText interest_textView;

	/**
	 * 計算出來的年化利率顯示
	 */
	@ID(id = R.id.edittext_anonymousborrow_yeyearsofconversionrate, click = true)
	EditText yearsOfConversionrate_editText;

	/**
	 * 年化利率超出警告
	 */
	@ID(id = R.id.textview_anonymousborrow_yearsofconversionrate_warning)
	private TextView yearsofConversionrateWarning;

	/**
	 * 提交订单按钮
	 */
	@ID(id = R.id.button_borrowloan_anonymous, click = true)
	private TextView borrowloan_anonymous;

	/**
	 * 协议选择按钮
	 */
	@ID(id = R.id.button_anonymousborrow_agreementcheckbox, click = true)
	private Button agreementCheckbox;

	/**
	 * 协议按钮
	 */
	@ID(id = R.id.button_anonymousborrow_agreementbutton, click = true)
	private Button agreementButton;

	/**
	 * 借款期限TextViews
	 */
	ArrayList<TextView> loanPeriodTextViews;

	/**
	 * 查询订单的请求句柄
	 */
	RequestHandle requestHandle;

	/**
	 * 用戶頭像
	 */
	@ID(id = R.id.anonymousborrow_user_cover)
	ImageView userCoverImageView;

	/**
	 * 用戶頭像
	 */
	@ID(id = R.id.anonymousborrow_user_cover_unit)
	private ImageView userCoverImageViewUnit;

	/** 当前选中借款期限 */
	int currentTimeLimitID = -1;// -1表示未选中

	// Display labels for the terms, in the order the JSON list gave them; index i matches
	// timelimitIDs index i, which the term picker relies on.
	ArrayList<String> timelimitsString;

	// Term id to a map holding the keys "type", "timelimit" and "timelimitstr", all as strings; it
	// is looked up with String.valueOf(currentTimeLimitID), so ids must be plain integer strings
	// that round-trip through Integer.valueOf.
	HashMap<String, HashMap> timelimitMap;

	/** 借款期限ID */
	ArrayList<String> timelimitIDs;

	// Lower amount limit, truncated to int from the "minAmount" double extra; 0 when the extra is
	// absent.
	private int minAmount;

	// Upper amount limit, truncated to int from the "maxAmount" double extra.
	private int maxAmount;

	// Rate cap in percent for day terms and one-month terms; overwritten in setPretreatmentData
	// with the extra times 100, so the default extra of 5 gives the same 500.
	private double maxRate1 = 500;

	// Rate cap in percent for month terms of up to six months.
	private double maxRate2 = 300;

	// Rate cap in percent for month terms of seven to twelve months.
	private double maxRate3 = 100;

	private double minRate;

	// The "avgRateYear" extra, shown only inside the rate field's hint.
	private String aveRateString;

	// Mirrors whether the agreement button is in its selected state; onClick flips the button from
	// this value, not from the button itself.
	private boolean agreementFlag = false;

	/** true：实名 */
	boolean realAnonymousFlag = false;

	/**
	 * 添加功能实现
	 */
	private void addTextChangeListener() {

		// Amount is range-checked only when the field loses focus, so the warning does not flash
		// while a number is still being typed.
		borrowMoney_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {// 失去焦点
					// 检测借款金额
					showBorrowMoneyWarning();
				}
			}
		});

		// A lone "0" is cleared at once so no amount starts with zero; any other change recomputes
		// the rate from the current interest.
		borrowMoney_editText.addTextChangedListener(new SimpleTextWatcher() {

			double number;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if ("0".equals(s.toString().trim())) {
					// 清空文本编辑框
					borrowMoney_editText.setText(null);
				} else {
					showYearRate();

				}
			}
		});

		// Leaving the interest field recomputes the rate once more, so the warning and button
		// state match the final text.
		interest_textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 利息超出警告
					showYearRate();

				}
			}
		});

		// The focus checks stop the two fields from feeding each other forever: when the rate
		// field has focus, showInterest writes this field, and this watcher then skips
		// showYearRate. Typing here writes the rate field, and that field's watcher skips
		// showInterest because it is not focused.
		interest_textView.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (interest_textView.isFocused()) {
					checkYearsOfConversionrate(s, interest_textView);
				}
				if (!yearsOfConversionrate_editText.isFocused()) {
					// 利息变化引起的年化利率变化
					showYearRate();
				}

			}
		});

		yearsOfConversionrate_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Only typing in this field drives the interest; text written here by showYearRate is
		// ignored because the field lacks focus.
		yearsOfConversionrate_editText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (yearsOfConversionrate_editText.isFocused()) {
					// 计算利息，超出警告
					checkYearsOfConversionrate(s, yearsOfConversionrate_editText);
					showInterest();
				}
			}
		});

	}

	/**
	 * 说明： 年华利率和利息格式检测
	 * 
	 * @param s
	 * @param editText
	 */
	final void checkYearsOfConversionrate(CharSequence s, EditText editText) {
		// Any setText below fires the watchers again with the corrected text, so each rule is
		// reapplied until the text passes.
		String str = s.toString();

		if (!TextUtils.isEmpty(str)) {
			// A lone "." is removed so Double.valueOf below never sees it.
			if (str.indexOf(".") != -1 && ".".equals(str)) {// 第一个字符是"."
				editText.setText(null);
			} else if (str.indexOf(".") != -1 && str.length() - str.indexOf(".") > 3) {// 保留小数位不能超过2个字符
				editText.setText(str.substring(0, str.length() - 1));
				editText.setSelection(str.length() - 1);
			} else {
				// A leading zero on a whole number is dropped, e.g. "05" becomes "5"; "0.5" keeps
				// its zero because it has a point.
				if (str.startsWith("0") && str.length() > 1 && str.indexOf(".") == -1) {// 去掉数字前的“0”
					editText.setText(str.substring(1, str.length()));
					editText.setSelection(str.length() - 1);
				}
				// Values above 1000000 lose their last typed digit, e.g. "1000001" becomes
				// "100000".
				if (Double.valueOf(str) > 1000000) {// 不能超过1000000
					editText.setText(str.substring(0, str.length() - 1));
					editText.setSelection(str.length() - 1);
				}
			}
		}

	}

	/**
	 * 说明： 根据年化利率计算出来的利息
	 * 
	 * @param amount
	 * @param timeLimit
	 * @param rate
	 * @param type
	 * @return
	 */
	private double getInterest(String amount, String timeLimit, String rate, int type) {

		// Interest = amount × (term / periods per year) × (rate / 100), cut down to two decimals.
		// Type 0 divides the term by 12 and type 1 by 365; any other type leaves both divisors at
		// zero and divide throws ArithmeticException. Example: amount 10000, term 3, type 0, rate
		// 12 gives 3/12 = 0.25, 12/100 = 0.12, and 10000 × 0.25 × 0.12 = 300.00.
		BigDecimal rateDecimal = new BigDecimal(rate);
		BigDecimal amountDecimal = new BigDecimal(amount);
		BigDecimal timeLimitDecimal = new BigDecimal(timeLimit);
		BigDecimal monthDecimal = new BigDecimal("0");
		if (type == 0) {
			monthDecimal = new BigDecimal("12");
		}
		BigDecimal dayDecimal = new BigDecimal("0");
		if (type == 1) {
			dayDecimal = new BigDecimal("365");
		}

		// Picks the 365 divisor when it was set, else the 12 one; the term fraction keeps ten
		// decimals before multiplying.
		BigDecimal timeDecimal = (timeLimitDecimal.divide(dayDecimal.equals(new BigDecimal(0)) ? monthDecimal : dayDecimal, 10, BigDecimal.ROUND_HALF_DOWN));
		BigDecimal divideDecimal = new BigDecimal("100");
		BigDecimal ratetDecimal = (rateDecimal.divide(divideDecimal, 10, BigDecimal.ROUND_HALF_DOWN));
		BigDecimal interestDecimal = amountDecimal.multiply(timeDecimal).multiply(ratetDecimal);

		// ROUND_DOWN truncates, so 12.349 becomes 12.34, never 12.35.
		BigDecimal interestDecimalfinal = interestDecimal.setScale(2, BigDecimal.ROUND_DOWN);

		return Double.valueOf(interestDecimalfinal.toString());
	}

	/**
	 * 说明：根据利息计算出来的年化利率
	 * 
	 * @param amount
	 * @param timeLimit
	 * @param interest
	 * @param type
	 * @return
	 */
	private double getRate(String amount, String timeLimit, String interest, int type) {

		// Inverse of getInterest: rate = interest / amount × (periods per year / term) × 100,
		// rounded half up to two decimals. Example: interest 300, amount 10000, term 3, type 0
		// gives 0.03 × (12/3 = 4) × 100 = 12.00. A zero amount or term makes divide throw
		// ArithmeticException.
		BigDecimal interestDecimal = new BigDecimal(interest);
		BigDecimal amountDecimal = new BigDecimal(amount);
		BigDecimal timeLimitDecimal = new BigDecimal(timeLimit);
		BigDecimal monthDecimal = new BigDecimal("0");
		if (type == 0) {
			monthDecimal = new BigDecimal("12");
		}
		BigDecimal dayDecimal = new BigDecimal("0");
		if (type == 1) {
			dayDecimal = new BigDecimal("365");
		}
		BigDecimal timeDecimal = (monthDecimal.equals(new BigDecimal(0)) ? dayDecimal : monthDecimal).divide(timeLimitDecimal, 10, BigDecimal.ROUND_HALF_DOWN);
		BigDecimal divideDecimal = new BigDecimal("100");
		BigDecimal ratetDecimal = interestDecimal.divide(amountDecimal, 10, BigDecimal.ROUND_HALF_DOWN).multiply(timeDecimal).multiply(divideDecimal);

		BigDecimal rateDecimalFinal = (ratetDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));

		return Double.valueOf(rateDecimalFinal.toString());
	}

	/**
	 * 获取用戶头像并加载
	 */
	private void initUserCover() {
		// A null or empty cover URL shows the bundled default head image; a failed load falls back
		// to the same image.
		String userCover = PreferenceManager.getUserCover();
		if (userCover == null || TextUtils.isEmpty(userCover)) {
			userCoverImageView.setImageResource(R.drawable.realname_head);
		} else {
			ImageLoader.getInstance().displayImage(PreferenceManager.getUserCover(), userCoverImageView, null, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					userCoverImageView.setImageResource(R.drawable.realname_head);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					userCoverImageView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	/** 初始化视图 */
	private void initView() {
		// 默认选中实名借款
		selectBorrowType(true);
		// 设置页面数据
		setPretreatmentData();
		// 绑定事件
		addTextChangeListener();
		// 初始化用戶头像
		initUserCover();

		// 禁用－下单按钮
		borrowloan_anonymous.setEnabled(false);
		// Submit starts disabled; only showYearRate or showInterest can enable it, and both need a
		// chosen term, an amount and a rate.
		borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white_40));
	}

	/** 注册广播 */
	private void registerReceiver() {
		// Any local broadcast with this action finishes the screen; the receiver is unregistered
		// in onDestroy.
		filter = new IntentFilter();
		filter.addAction("Intent.ANONYMOUSBORROWACTIVITY_FINISH");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * 查询订单金额和利息
	 */
	private void requestOrderAmount() {
		// Nothing is sent unless the amount and rate fields both have text.
		String amount = borrowMoney_editText.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			return;
		}
		// The request carries the chosen term's id, not its length from timelimitMap.
		String timeLimit = String.valueOf(currentTimeLimitID);

		if (TextUtils.isEmpty(timeLimit)) {
			return;
		}
		// Despite its name, this holds the annualized rate text, sent as the third value.
		String interest = yearsOfConversionrate_editText.getText().toString().trim();
		if (TextUtils.isEmpty(interest)) {
			return;
		}
		// 发送请求
		final LoadingDialog loadingDialog = new LoadingDialog(this, true, true);

		// Backing out of the loading dialog cancels the request if it is still running.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (requestHandle != null && !requestHandle.isFinished()) {
					requestHandle.cancel(false);
					Logger.get().error("requestHandle取消请求成功");
				}
			}
		});
		loadingDialog.show();

		final Activity activity = this;
		// The handle is kept so the dialog's cancel listener can cancel this request.
		requestHandle = ApiClient.getInstance().getOrderAmount(this, timeLimit, amount, interest, new ResultCallback() {
			@Override
			public void OnFinish() {
				// Closes the dialog once the request ends.
				super.OnFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			};

			@Override
			public void OnSuccess(Object responseInfo) {
				super.OnSuccess(responseInfo);
				// Stays empty when the reply lacks "expectedTime"; the order screen still opens.
				String expectedTime = ""; // 预期到账时间

				JSONObject userJsonObject = (JSONObject) responseInfo;
				try {
					expectedTime = userJsonObject.getString("expectedTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();

				// 转换成订单详情对象
				OrderDetaiBean orderDetaiBean = gson.fromJson(userJsonObject.toString(), OrderDetaiBean.class);
				// orderType 1 and the real-name flag as 1 or 0 go to OrderDetailActivity with the
				// parsed bean and the expected time.
				if (orderDetaiBean != null) {
					int isRealAnonymous = realAnonymousFlag ? 1 : 0;
					Intent intent = new Intent(activity, OrderDetailActivity.class);
					intent.putExtra("orderType", 1);
					intent.putExtra("orderDetaiBean", orderDetaiBean);
					intent.putExtra("ORDER_EXPECTEDTIME", expectedTime);// 预期到账时间
					intent.putExtra("ORDER_REAL_ANONYMITY", isRealAnonymous);
					startActivity(intent);

				} else {
					// 解析失败
					TipView tipView = new TipView(activity);
					tipView.show(activity, R.string.message_server_error).show();
				}

			}
		});
	}

	/**
	 * 更新数据
	 * 
	 * @param flag
	 */
	private void selectBorrowType(boolean flag) {
		// flag true means real-name: sets the toggle, the title and subtitle texts,
		// realAnonymousFlag, and hides the second cover image; false shows it.
		Resources resources = getResources();
		togglebutton.setChecked(flag);
		borrowtitle.setText(flag ? resources.getString(R.string.borrowload_realname) : resources.getString(R.string.borrowload_anonymous));
		borrowsubtitle_textview.setText(flag ? resources.getString(R.string.borrowload_realname_sub) : resources.getString(R.string.borrowload_anonymous_sub));
		realAnonymousFlag = flag;

		if (!flag) {
			userCoverImageViewUnit.setVisibility(View.VISIBLE);
		} else {
			userCoverImageViewUnit.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 说明：设置初始化数据
	 */

	private void setPretreatmentData() {
		final Resources resources = getResources();
		Intent intent = getIntent();

		// 借款金额范围
		minAmount = (int) intent.getDoubleExtra("minAmount", 0);

		// When the "IS_DUBUG" meta flag is true, the lower limit is forced to 1 whatever the extra
		// says.
		if (AppUtils.getMetaBoolean("IS_DUBUG")) {
			minAmount = 1;
		}

		maxAmount = (int) intent.getDoubleExtra("maxAmount", 0);
		// The term list is parsed only while timelimitsString is still empty, so a second call
		// keeps the existing lists.
		if (timelimitsString == null || timelimitsString.size() <= 0) {

			String timelimitsStrings = intent.getStringExtra("list");

			JSONArray datas = null;
			try {
				datas = new JSONArray(timelimitsStrings);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			timelimitsString = new ArrayList<String>();
			timelimitMap = new HashMap<String, HashMap>();
			timelimitIDs = new ArrayList<String>();

			for (int i = 0; i < datas.length(); i++) {
				String timelimit = null, id = null, timelimitstr = null;
				int type;

				// If any key is missing, type falls back to 0 and the fields not yet read stay
				// null, but the entry is still added.
				try {
					timelimit = datas.getJSONObject(i).getString("timeLimit");
					id = datas.getJSONObject(i).getString("id");
					type = datas.getJSONObject(i).getInt("type");

				} catch (JSONException e1) {
					e1.printStackTrace();
					type = 0;
				}
				// Type 0 formats the label with the term string resource, any other type with the
				// day resource.
				timelimitstr = String.format(getResources().getString(type == 0 ? R.string.borrowloan_term : R.string.borrowload_day), timelimit);

				HashMap timemap = new HashMap<>();
				timemap.put("type", String.valueOf(type));
				timemap.put("timelimit", timelimit);
				timemap.put("timelimitstr", timelimitstr);

				timelimitMap.put(id, timemap);
				timelimitsString.add(timelimitstr);
				timelimitIDs.add(id);
			}

		}

		// Hint reads as min + resource text + max formatted with CommonsUtil.numberFormat.
		borrowMoney_editText.setHint(
		String.valueOf(minAmount) + resources.getString(R.string.anonymousborrow_borrowmoney_text_hint) +

				CommonsUtil.numberFormat.format(maxAmount));

		interest_textView.setHint(resources.getString(R.string.borrowload_maxratge));

		aveRateString = intent.getStringExtra("avgRateYear");
		yearsOfConversionrate_editText.setHint(String.format(resources.getString(R.string.borrowload_avgstring), aveRateString));

		// Extras are fractions, stored as percentages: 5 becomes 500, matching the field defaults.
		maxRate1 = intent.getDoubleExtra("maxRate1", 5) * 100;
		maxRate2 = intent.getDoubleExtra("maxRate2", 3) * 100;
		maxRate3 = intent.getDoubleExtra("maxRate3", 1) * 100;

	}

	/**
	 * 说明：检测借款金额
	 * 
	 * @return 借款金额在范围内时返回true
	 */
	final boolean showBorrowMoneyWarning() {

		// Returns false only for a non-empty amount outside [minAmount, maxAmount], showing the
		// warning; an empty field hides the warning and returns true.
		boolean flag = true;
		if (!TextUtils.isEmpty(borrowMoney_editText.getText().toString().trim())) {

			double number = Double.valueOf(borrowMoney_editText.getText().toString().trim());

			if (number < minAmount || number > maxAmount) {

				borrowMoneyWarning.setVisibility(View.VISIBLE);
				flag = false;
			} else {
				borrowMoneyWarning.setVisibility(View.INVISIBLE);
			}

		} else {
			borrowMoneyWarning.setVisibility(View.INVISIBLE);
		}
		return flag;

	}

	/**
	 * 说明： 计算出利息，并显示
	 */
	@SuppressWarnings("unused")
	final void showInterest() {

		String amount = borrowMoney_editText.getText().toString().trim();

		// Stops with no change until both an amount and a term are chosen.
		if (TextUtils.isEmpty(amount) || currentTimeLimitID == -1) {
			return;
		}
		HashMap<String, String> timelimitMap1 = timelimitMap.get(String.valueOf(currentTimeLimitID));

		String timeLimit = timelimitMap1.get("timelimit");

		int type = Integer.valueOf(timelimitMap1.get("type"));

		if (TextUtils.isEmpty(timeLimit)) {
			return;
		}

		// An empty rate clears the interest too, leaving the submit button's state as it was.
		String interest = yearsOfConversionrate_editText.getText().toString().trim();
		if (TextUtils.isEmpty(interest)) {
			interest_textView.setText(null);
			return;
		}
		Double rate = getInterest(amount, timeLimit, interest, type);

		interest_textView.setText(String.valueOf(rate));

		// 检测此次的金额是否超出警告
		// 金额超出警告
		Boolean isAmountbtnEnable = true;
		// Out-of-range amounts ask showBorrowMoneyWarning, which both updates the warning and
		// returns false for them.
		Double number_amount = Double.valueOf(amount);
		if (number_amount > maxAmount || number_amount < minAmount) {
			if (showBorrowMoneyWarning()) {
				isAmountbtnEnable = true;

			} else {
				isAmountbtnEnable = false;
			}
		}

		// 检测此次年化利率是否超出警告
		Boolean isyearbtnEnable = true;
		Double number_year = Double.valueOf(interest);

		// False also when no term is picked or the rate field is empty, which disables submit.
		isyearbtnEnable = showYearsofConversionrateWarning();
		// The button is enabled only when the amount is within the limits, the rate within its cap
		// and the agreement button not in its selected state.
		if (isyearbtnEnable && isAmountbtnEnable) {

			if (!agreementCheckbox.isSelected()) {
				borrowloan_anonymous.setEnabled(true);
				// 设置为白色
				borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white));
			} else {
				borrowloan_anonymous.setEnabled(false);
				// 设置为半透明白色
				borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white_40));
			}

		} else {
			borrowloan_anonymous.setEnabled(false);
			// 设置为半透明白色
			borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white_40));
		}

	}

	/**
	 * 说明：计算利率然后显示
	 */
	final void showYearRate() {
		// Mirror of showInterest: reads the interest field and writes the rate field, then runs
		// the same two checks and button update.
		String amount = borrowMoney_editText.getText().toString().trim();
		if (TextUtils.isEmpty(amount) || currentTimeLimitID == -1) {
			return;
		}
		HashMap<String, String> timelimitMap1 = timelimitMap.get(String.valueOf(currentTimeLimitID));

		String timeLimit = timelimitMap1.get("timelimit");

		if (TextUtils.isEmpty(timeLimit)) {
			return;
		}

		int type = Integer.valueOf(timelimitMap1.get("type"));

		String interest = interest_textView.getText().toString().trim();
		// An empty interest clears the rate field and returns before any check.
		if (TextUtils.isEmpty(interest)) {
			yearsOfConversionrate_editText.setText(null);
			return;
		}
		Double rate = getRate(amount, timeLimit, interest, type);

		String yearsofConversionrate = String.valueOf(rate);

		yearsOfConversionrate_editText.setText(yearsofConversionrate);

		// 检测此次的金额是否超出警告
		// 金额超出警告
		Boolean isAmountbtnEnable = true;
		Double number_amount = Double.valueOf(amount);
		if (number_amount > maxAmount || number_amount < minAmount) {
			if (showBorrowMoneyWarning()) {

				isAmountbtnEnable = true;
			} else {
				isAmountbtnEnable = false;
			}

		}
		// 检测此次年化利率是否超出警告
		Boolean isyearbtnEnable = true;

		isyearbtnEnable = showYearsofConversionrateWarning();
		if (isyearbtnEnable && isAmountbtnEnable) {

			if (!agreementCheckbox.isSelected()) {
				borrowloan_anonymous.setEnabled(true);
				// 设置为白色
				borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white));
			} else {
				borrowloan_anonymous.setEnabled(false);
				// 设置为半透明白色
				borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white_40));
			}

		} else {
			borrowloan_anonymous.setEnabled(false);
			// 设置为半透明白色
			borrowloan_anonymous.setTextColor(getResources().getColor(R.color.white_40));
		}
	}

	/**
	 * 说明： 检测年化利率 超出警告
	 */

	private boolean showYearsofConversionrateWarning() {

		// Returns false, and leaves the warning as it was, when no term is chosen or the rate is
		// empty.
		if (currentTimeLimitID == -1) {
			return false;
		}

		HashMap<String, String> timelimitMap1 = timelimitMap.get(String.valueOf(currentTimeLimitID));

		String timeLimitString = timelimitMap1.get("timelimit");
		int type = Integer.valueOf(timelimitMap1.get("type"));

		if (TextUtils.isEmpty(timeLimitString)) {
			return false;
		}

		// 年化利率输入
		String yearsofConversionrateStr = yearsOfConversionrate_editText.getText().toString().trim();

		if (TextUtils.isEmpty(yearsofConversionrateStr)) {
			return false;
		}
		double rate = Double.valueOf(yearsofConversionrateStr);

		// The warning text is filled with the interest the amount would earn at the cap, shown
		// with two decimals; 0 when there is no amount.
		String formatterString = getResources().getString(R.string.borrowload_warningmoney);
		Double interest = 0.0;
		String amount = borrowMoney_editText.getText().toString().trim();

		// The cap depends on the term: type 1 uses maxRate1; type 0 uses maxRate1 for one month,
		// maxRate2 up to six, maxRate3 up to twelve. Example: amount 10000, six months, cap 300
		// gives 10000 × 0.5 × 3 = 15000.00 in the warning. A rate equal to the cap still passes.
		if (type == 1) {

			interest = TextUtils.isEmpty(amount) ? 0 : getInterest(amount, timeLimitString, String.valueOf(maxRate1), type);
			DecimalFormat new_df = new DecimalFormat("0.00");

			formatterString = String.format(formatterString, String.valueOf(new_df.format(interest)));

			yearsofConversionrateWarning.setText(formatterString);
			yearsofConversionrateWarning.setVisibility(rate > maxRate1 ? View.VISIBLE : View.INVISIBLE);

			return rate > maxRate1 ? false : true;

		} else if (type == 0) {

			// Integer.valueOf throws NumberFormatException if the term text is not a whole number.
			int timeLimit = Integer.valueOf(timeLimitString);

			if (timeLimit == 1) {

				interest = TextUtils.isEmpty(amount) ? 0 : getInterest(amount, timeLimitString, String.valueOf(maxRate1), type);
				DecimalFormat new_df = new DecimalFormat("0.00");

				formatterString = String.format(formatterString, String.valueOf(new_df.format(interest)));

				yearsofConversionrateWarning.setText(formatterString);
				yearsofConversionrateWarning.setVisibility(rate > maxRate1 ? View.VISIBLE : View.INVISIBLE);

				return rate > maxRate1 ? false : true;

			} else if (timeLimit <= 6) {

				interest = TextUtils.isEmpty(amount) ? 0 : getInterest(amount, timeLimitString, String.valueOf(maxRate2), type);
				DecimalFormat new_df = new DecimalFormat("0.00");

				formatterString = String.format(formatterString, String.valueOf(new_df.format(interest)));

				yearsofConversionrateWarning.setText(formatterString);

				yearsofConversionrateWarning.setVisibility(rate > maxRate2 ? View.VISIBLE : View.INVISIBLE);

				return rate > maxRate2 ? false : true;

			} else if (timeLimit <= 12) {

				interest = TextUtils.isEmpty(amount) ? 0 : getInterest(amount, timeLimitString, String.valueOf(maxRate3), type);
				DecimalFormat new_df = new DecimalFormat("0.00");

				formatterString = String.format(formatterString, String.valueOf(new_df.format(interest)));

				yearsofConversionrateWarning.setText(formatterString);
				yearsofConversionrateWarning.setVisibility(rate > maxRate3 ? View.VISIBLE : View.INVISIBLE);

				return rate > maxRate3 ? false : true;

			}

		}

		// Month terms above twelve and types other than 0 or 1 have no cap: the warning hides and
		// the rate passes.
		yearsofConversionrateWarning.setVisibility(View.INVISIBLE);
		return true;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_anonymousborrow_back:
			finish();
			break;
		case R.id.imagebutton_anonymousborrow_help:
			// Records the click with the analytics event code before opening the cost page.
			CommonsUtil.umengClickEvent(AnonymousBorrowActivity.this, "E0128", "E0128 借贷-匿名借款-确认借款信息-费用说明");
			Intent intent = new Intent(AnonymousBorrowActivity.this, WebActivity.class);
			intent.putExtra("url", "http://www.loanapp.example/cost.html");
			intent.putExtra("title", getResources().getString(R.string.borrowingconfirmation_explanationofcost));
			startActivity(intent);

			// 进入动画
			overridePendingTransition(R.anim.slide_in_bottom, 0);

			break;
		// The toggle has already flipped itself, so its new checked state is the mode to show.
		case R.id.anonymousborrow_togglebutton:
			// 设置切换按钮
			selectBorrowType(togglebutton.isChecked());
			break;
		case R.id.textview_anonymousborrow_timelimit_content:
			// 选择借款期限

			String[] strColours = new String[timelimitsString.size()];
			// Dialog item i matches timelimitsString index i and so timelimitIDs index i.
			timelimitsString.toArray(strColours);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			String option = getResources().getString(R.string.borrowloan_term_text);

			TextView title = new TextView(this);
			title.setTextColor(getResources().getColor(R.color.white));
			title.setText(option);
			title.setBackgroundColor(getResources().getColor(R.color.grey_dialog));
			title.setTextSize(18);
			title.setHeight(150);
			title.setGravity(Gravity.CENTER_VERTICAL);
			// Left padding of 20 pixels, no other padding.
			title.setPadding(30 - 10, 0, 0, 0);

			alertDialog.setCustomTitle(title);
			alertDialog.setTitle(option).setItems(strColours, new DialogInterface.OnClickListener() {
				// Stores the id as an int, shows the label and recomputes the rate so the cap for
				// the new term is checked.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 监听选项
					String selection = timelimitsString.get(which);
					// 选择的借款期限是按顺序来的。有序
					currentTimeLimitID = Integer.valueOf(timelimitIDs.get(which));
					// 更新显示
					timelimitContent.setText(selection);

					// 检测，效验利率
					showYearRate();
				}
			}).create().show();
			break;
		case R.id.button_anonymousborrow_agreementcheckbox:
			// Flips the button's selected state from agreementFlag and copies it back, then reruns
			// showYearRate so the submit button reflects the new state.
			agreementCheckbox.setSelected(!agreementFlag);

			// 更新agreementFlag 标记
			agreementFlag = agreementCheckbox.isSelected();
			// 计算一次利率
			showYearRate();
			break;
		case R.id.button_anonymousborrow_agreementbutton:
			// 协议按钮 -》个人借款协议

			Intent intent1 = new Intent(AnonymousBorrowActivity.this, WebActivity.class);
			intent1.putExtra("url", "http://www.loanapp.example/lendingAgreement.html");
			intent1.putExtra("title", getResources().getString(R.string.borrowingconfirmation_borrowandloancontract));
			startActivity(intent1);

			// 进入动画
			overridePendingTransition(R.anim.slide_in_bottom, 0);

			break;
		case R.id.button_borrowloan_anonymous:
			// 确认借款按钮

			String btnId = String.valueOf(v.getId());
			// Returns early when ButtonRepeatUtil reports a repeat click for this button id.
			if (ButtonRepeatUtil.isRepeatClick(btnId)) {
				return;
			}
			// 统计点击事件-借贷-匿名借款界面-确认借款信息
			CommonsUtil.umengClickEvent(AnonymousBorrowActivity.this, "E0127", "E0127 借贷-匿名借款-确认借款信息");
			// 请求。跳转到确认借款界面
			requestOrderAmount();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewHelper.inject, and injection must run before initView
		// because initView uses the injected views.
		setContentView(R.layout.anonymousborrow);
		// 注册注解视图
		ViewHelper.inject(this);
		// 初始化视图
		initView();

		// 注册广播
		registerReceiver();
	}

	private IntentFilter filter;

	// Finishes the screen on any broadcast matching the filter from registerReceiver.
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, then drops view references and resets
		// limits and selection state.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		userCoverImageView = null;

		borrowtitle = null;

		togglebutton = null;

		borrowMoney_editText = null;

		borrowMoneyWarning = null;

		timelimitContent = null;

		interest_textView = null;

		yearsOfConversionrate_editText = null;

		yearsofConversionrateWarning = null;

		borrowloan_anonymous = null;

		agreementCheckbox = null;

		agreementButton = null;

		loanPeriodTextViews = null;

		timelimitsString = null;
		timelimitIDs = null;

		timelimitMap = null;

		currentTimeLimitID = -1;

		minAmount = 0;

		maxAmount = 0;

		if (requestHandle != null && !requestHandle.isFinished()) {
			new Runnable() {
				@Override
				public void run() {
					requestHandle.cancel(true);
				}
			};
		}

		filter = null;

		maxRate1 = 0;

		maxRate2 = 0;

		maxRate3 = 0;

		minRate = 0;

		aveRateString = null;

		agreementFlag = false;

		realAnonymousFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics library sees each visible
		// period.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
