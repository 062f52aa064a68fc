/*
 * Runs the screen where a user sets a password for a phone number, or resets it when the "forget"
 * extra is 1; that flag picks the title, the analytics event, the endpoint and which broadcasts
 * follow success. Text watchers on both fields call contentCheck, which enables the finish button
 * only once both are filled. Tapping finish runs passwordCheck and then register, which posts the
 * phone and password and locks the inputs until onFinish unlocks them. onDestroy cancels any
 * pending request and clears the view fields, which is why onFinish checks them for null.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.NavMessage;
import com.weldevia.android.utils.UserDefaults;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PasswordActivity extends Activity implements View.OnClickListener {

	private String phone;
	private Button finishButton;
	private TextView titleText;
	private EditText passwordText;
	private EditText password2Text;
	private ImageView passwordImage;
	private ImageView password2Image;

	private RequestHandle requestHandle;
	/**
	 * 1 selects reset mode; any other value, including the default 0 when the extra is absent,
	 * selects registration.
	 */
	private int forget = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		// May be null if the starting intent lacks the extra; register then sends an empty string
		// instead.
		phone = getIntent().getStringExtra("phone");
		forget = getIntent().getIntExtra("forget", 0);
		
		findViewById(R.id.button_back).setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.button_finish);
		finishButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.passport_title);
		if(forget == 1) {
			titleText.setText(getResources().getString(R.string.reset_password));
		} else {
			titleText.setText(getResources().getString(R.string.set_password));
		}
		
		passwordText = (EditText) findViewById(R.id.user_password);
		// Swaps the lock icon between highlighted and normal depending on whether the field has
		// text, then re-evaluates the finish button.
		passwordText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)) {
					if(passwordImage.getDrawable() != getResources().getDrawable(R.drawable.icon_lock_highlighted)) {
						passwordImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_highlighted));
					}
				}else{
					if(passwordImage.getDrawable() != getResources().getDrawable(R.drawable.icon_lock_normal)) {
						passwordImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_normal));
					}
				}
				contentCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		password2Text = (EditText) findViewById(R.id.user_password2);
		password2Text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)) {
					if(password2Image.getDrawable() != getResources().getDrawable(R.drawable.icon_lock_highlighted)) {
						password2Image.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_highlighted));
					}
				}else{
					if(password2Image.getDrawable() != getResources().getDrawable(R.drawable.icon_lock_normal)) {
						password2Image.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_normal));
					}
				}
				contentCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordImage = (ImageView) findViewById(R.id.user_password_img);
		password2Image = (ImageView) findViewById(R.id.user_password2_img);

		// The nested small tags shrink the hint text by two steps relative to the typed text.
		passwordText.setHint(Html.fromHtml("<small><small>" + getString(R.string.check_password) + "</small></small>"));
		password2Text.setHint(Html.fromHtml("<small><small>" + getString(R.string.aging_password) + "</small></small>"));
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing uses the right_out exit animation, with no enter
		// animation for the screen underneath.
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.button_back) {
			finish();
			overridePendingTransition(0, R.anim.right_out);
		}

		else if (view.getId() == R.id.button_finish) {
			// Validation runs only on tap, not while typing, so format and mismatch messages
			// appear only when the user tries to submit.
			if(passwordCheck()) {
				register();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(forget == 1) {
			MobclickAgent.onEvent(this, "E006");
		}else{
			MobclickAgent.onEvent(this, "E004");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 两个密码都已填写时才启用完成按钮
	public boolean contentCheck() {
		// Both fields must be non-empty; otherwise the button is disabled and dimmed to 40%
		// opacity. The return value is always true.
		if(!TextUtils.isEmpty(passwordText.getText()) && !TextUtils.isEmpty(password2Text.getText())) {
			finishButton.setEnabled(true);
			finishButton.setAlpha(1f);
		}else{
			finishButton.setEnabled(false);
			finishButton.setAlpha(0.4f);
		}
		return true;
	}
	// 检查密码是否合法
	public boolean passwordCheck() {
		// The format rule from Commons.isPassword applies only to the first field, and only when
		// it has text; an empty first field skips this check.
		if(!TextUtils.isEmpty(passwordText.getText())) {
			String password = passwordText.getText().toString();
			if(!Commons.isPassword(password)) {
				new NavMessage(PasswordActivity.this).makeText(PasswordActivity.this, R.string.check_password).show();
				return false;
			}
		}
		// The match check runs only when both fields have text. With both empty the method returns
		// true, but contentCheck keeps the button disabled in that state.
		if(!TextUtils.isEmpty(passwordText.getText()) && !TextUtils.isEmpty(password2Text.getText())) {
			String password = passwordText.getText().toString();
			String password2 = password2Text.getText().toString();
			if(!password.equals(password2)) {
				new NavMessage(PasswordActivity.this).makeText(PasswordActivity.this, R.string.check_password2).show();
				return false;
			}
		}
		return true;
	}
	
	public void register() {
		// Bails out with the server-error message before any UI locking, so no onFinish is needed
		// to restore state.
		if(!Commons.hasNetWork(this)) {
			new NavMessage(PasswordActivity.this).makeText(PasswordActivity.this, R.string.message_server_error).show();
			return;
		}
		// Locks both fields and the button so the password cannot change or be resubmitted while
		// the request is in flight; onFinish reverses this.
		readOnly(passwordText, false);
		readOnly(password2Text, false);
		finishButton.setText(R.string.register_load);
		finishButton.setEnabled(false);
		
		final Activity activity = PasswordActivity.this;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", phone == null?"":phone);
		paramsMap.put("password", passwordText.getText().toString());
		
		String url = "https://api.app.example/v1/register";
		if(forget == 1) {
			url = "https://api.app.example/v1/changePassword";
		}
		
		requestHandle = HttpUtil.post(url, paramsMap, new JsonDecryptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Only a status of exactly "success" counts; any other status is turned into
					// an exception carrying the response's numeric code.
					if(response != null && response.getString("status") != null 
							&& response.getString("status").equals("success")) {
						sendBroadcast(new Intent("Intent.BROADCAST_REGISTER_HIDE"), null);
						// In reset mode, the phone number is broadcast so the login screen can use
						// it. In registration mode, the returned userId and full response are
						// stored as the current user before the login screen is hidden and the
						// credit menu is shown.
						if(forget == 1) {
							Intent intent = new Intent("Intent.BROADCAST_LOGIN_PHONE");
							intent.putExtra("phone", phone);
							sendBroadcast(intent, null);
						}else{
							int userId = response.getInt("userId");
							UserDefaults.setUser(activity, userId, response.toString());
							PasswordActivity.this.sendBroadcast(new Intent("Intent.BROADCAST_LOGIN_HIDE"), null);
							if(forget != 1) {
								PasswordActivity.this.sendBroadcast(new Intent("Intent.BROADCAST_MENU_CREDIT_SHOW"), null);
							}
						}
						
						finish();
						overridePendingTransition(0, R.anim.right_out);
						
					} else {
						throw new Exception(String.valueOf(response.getInt("code")));
					}
				} catch (Exception e) {
					// Routes every failure through onFailure with the exception message, so a
					// server code of 2005 arrives as the string "2005". A missing key or null
					// response produces a different message and the generic error.
					onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Code 2005 shows the password-format message again. Every other failure,
				// including network errors passed in directly, shows the server-error message.
				if("2005".equals(responseString)) {
					new NavMessage(activity).makeText(activity, R.string.check_password).show();
				}else{
					new NavMessage(activity).makeText(activity, R.string.message_server_error).show();
				}
				
			}

			@Override
			public void onFinish() {
				// 恢复输入框和按钮状态
				if(passwordText != null && password2Text != null && finishButton != null) {
					readOnly(passwordText, true);
					readOnly(password2Text, true);
					finishButton.setText(getString(R.string.finish));
					finishButton.setEnabled(true);
				}
			}
		});

	}

	// 输入框只读设置
	public void readOnly(EditText et, boolean readonly) {
		// The flag reads inverted: passing true makes the field editable and focusable, while
		// false locks it.
		et.setCursorVisible(readonly);
		et.setFocusable(readonly);
		et.setFocusableInTouchMode(readonly);
		et.setEnabled(readonly);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(requestHandle != null) {
			// Passing true allows the running request to be interrupted, so callbacks are less
			// likely to reach this destroyed activity.
			requestHandle.cancel(true);
		}
		requestHandle = null;
		// These references are cleared after cancellation, so the null check in onFinish stops a
		// late callback from touching released views.
		passwordText = null;
		password2Text = null;
		titleText = null;
		finishButton = null;
		phone = null;
		passwordImage = null;
		password2Image = null;
	}
}
