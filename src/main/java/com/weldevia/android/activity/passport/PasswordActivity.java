/*
 * Collects a new password twice and sends it, with the phone number, the verification code and the
 * device ANDROID_ID, to a register endpoint or, when the "forget" extra is 1, to a change-password
 * endpoint. Text watchers keep the finish button enabled only while both fields hold text. A click
 * runs passwordCheck and then register, which locks both fields until the request's onFinish
 * unlocks them. A successful registration stores the returned token, ticket and user JSON, and
 * connectRongCloud then opens MenuActivity. A successful reset broadcasts the phone number and
 * closes.
 */
package com.weldevia.android.activity.passport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.PingEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	EditText passwordText;
	EditText password2Text;
	Button finishButton;
	String phone;

	/**
	 * These two buttons mark which password field was last touched; onTouch keeps only one of them
	 * pressed at a time.
	 */
	private Button passwordImage;
	private Button password2Image;
	private TextView titleText;

	/**
	 * Holds the in-flight request so onDestroy can cancel it.
	 */
	private RequestHandle requestHandle;

	private Handler handler = new Handler();
	/**
	 * Taken from the "code" extra and sent unchanged as the "code" parameter.
	 */
	private String verCode;

	// 0为注册 1为忘记密码
	int forget = 0;

	/**
	 * 连接融云服务器
	 */
	final void connectRongCloud () {
		// The dialog is dismissed in both OnFinish and OnSuccess, so it closes however the
		// connection ends.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		ChatHelper.connectOrLogin(this, new ResultCallback() {
			@Override
			public void OnFinish() {
				super.OnFinish();
				dialog.dismiss();
			}

			@Override
			public void OnSuccess(Object res) {
				super.OnSuccess(res);

				Intent intent = new Intent(PasswordActivity.this, MenuActivity.class);
				if(forget!=1){
					intent.putExtra("isRegister",true);
				}
				dialog.dismiss();
				startActivity(intent);

				// The PingEvent is posted after MenuActivity is started and before this screen
				// finishes.
				BusProvider.getBus().post(new PingEvent());
				finish();
				overridePendingTransition(0, R.anim.slide_out_bottom);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		// This may be null; register then sends an empty string for "phone".
		phone=getIntent().getStringExtra("phone");
		forget=getIntent().getIntExtra("forget", 0);
		verCode=getIntent().getStringExtra("code");
		findViewById(R.id.button_back).setOnClickListener(this);
		finishButton=(Button) findViewById(R.id.button_finish);
		finishButton.setOnClickListener(this);

		titleText=(TextView) findViewById(R.id.passport_title);
		if (forget==1){
			titleText.setText(getResources().getString(R.string.reset_password));
		} else {
			titleText.setText(getResources().getString(R.string.set_password));
		}
		passwordImage=(Button)findViewById(R.id.user_password_img);
		password2Image=(Button)findViewById(R.id.user_password2_img);

		passwordText=(EditText) findViewById(R.id.user_password);
		passwordText.setOnTouchListener(this);
		passwordText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentCheck();
			}
		});

		password2Text=(EditText) findViewById(R.id.user_password2);
		password2Text.setOnTouchListener(this);
		password2Text.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentCheck();
			}
		});
		passwordText.setHint(getResources().getString(R.string.check_password));
		password2Text.setHint(getResources().getString(R.string.aging_password));
		// The first field is marked as active before the user has touched anything.
		passwordImage.setPressed(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestHandle!=null) {
			requestHandle.cancel(true);
		}
		requestHandle=null;
		passwordText=null;
		password2Text=null;
		titleText=null;
		finishButton=null;
		phone=null;
		passwordImage=null;
		password2Image=null;
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);

		if (forget==1) {
			MobclickAgent.onEvent(this,"E006");
		} else {
			MobclickAgent.onEvent(this,"E004");
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger-up event switches the marker. Returning false leaves the touch to the
		// EditText, so focus and the cursor still work.
		if (event.getAction()==MotionEvent.ACTION_UP){
			switch (view.getId()) {
			case R.id.user_password:
				passwordImage.setPressed(true);
				password2Image.setPressed(false);
				break;
			case R.id.user_password2:
				passwordImage.setPressed(false);
				password2Image.setPressed(true);
				break;
			}
		}
		return false;
	}


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		case R.id.button_finish:

			if (passwordCheck()){
				register();
			}
			break;
		}
	}

	public boolean contentCheck() {
		// If either field is empty, the button is disabled and dimmed to 0.4 alpha; otherwise it
		// is enabled at full opacity.
		if (TextUtils.isEmpty(passwordText.getText())||TextUtils.isEmpty(password2Text.getText())) {
			finishButton.setEnabled(false);
			finishButton.setAlpha(0.4f);
			return true;
		}
		finishButton.setEnabled(true);
		finishButton.setAlpha(1);
		return true;
	}

	/**
	 * Length must be 6 to 12 characters inclusive. For example, "abc12" (5) fails and
	 * "abcdef123456" (12) passes. An empty field skips both checks, but the disabled button
	 * normally keeps this method from running then.
	 */
	public boolean passwordCheck() {
		if(!TextUtils.isEmpty(passwordText.getText())){
			String password=passwordText.getText().toString();
			if (password.length()>12||password.length()<6){
					new TipView(this).setMessage(this, R.string.check_password).show();
					return false;
			}
		}

		if (!TextUtils.isEmpty(passwordText.getText()) && !TextUtils.isEmpty(password2Text.getText()) && !passwordText.getText().toString().equals(password2Text.getText().toString())) {
			new TipView(this).setMessage(this, R.string.check_password2).show();
			return false;
		}
		return true;
	}

	/**
	 * Passing false stops editing and focus on the field; passing true restores them.
	 */
	public void readOnly(EditText editText,boolean write) {
		editText.setCursorVisible(write);//光标隐藏
		editText.setFocusable(write);//不响应控件事件
		editText.setFocusableInTouchMode(write);//不接受焦点
		editText.setEnabled(write);
	}

	public void register() {
		// The network check runs before the UI is locked, so an early return leaves nothing to
		// restore.
		if (!CommonsUtil.hasNetWork(PasswordActivity.this)){
			new TipView(this).setMessage(this, R.string.message_server_error).show();
			return;
		}
		readOnly(passwordText,false);
		readOnly(password2Text,false);
		finishButton.setText(R.string.register_load);
		finishButton.setEnabled(false);
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("uuid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		params.put("code", verCode);
		params.put("phone", phone==null?"":phone);
		params.put("password", passwordText.getText().toString());

		requestHandle = ApiClient2.sendRequest(forget == 1 ? "https://api.passport.example/v3/changePassword" : "https://api.passport.example/v3/register", params, new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				// The response string "2005" shows the password-rule tip and anything else shows
				// the server error. onSuccess also routes here with the server's numeric "code" as
				// the message, so a non-success body with code 2005 shows the password tip.
				if ("2005".equals(responseString)) {
					new TipView(PasswordActivity.this).setMessage(PasswordActivity.this, R.string.check_password).show();
				} else {
					new TipView(PasswordActivity.this).setMessage(PasswordActivity.this, R.string.message_server_error).show();
				}
			}

			@Override
			public void onFinish() {
				// onDestroy nulls these views, so a callback that arrives after teardown must not
				// touch them.
				if (passwordText!=null && password2Text!=null && finishButton!=null ) {
					readOnly(passwordText,true);
					readOnly(password2Text,true);
					finishButton.setText(getString(R.string.finish));
					finishButton.setEnabled(true);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				try {
					// If "status" is missing, getString throws, and the catch below reports it as
					// a server error. If json is null, json.getInt in the else branch throws, and
					// the catch handles it the same way.
					if (json!=null&&json.getString("status") != null && json.getString("status").equals("success")) {
						// This hide broadcast is sent for both reset and registration, before
						// either branch runs.
						sendBroadcast(new Intent("Intent.BROADCAST_REGISTER_HIDE"), null);
						if( forget == 1 ){
							Intent intent = new Intent("Intent.BROADCAST_LOGIN_PHONE");
							intent.putExtra("phone", phone);
							sendBroadcast(intent, null);
							finish();
							overridePendingTransition(0, R.anim.slide_out_bottom);

						} else {
							// Reading userId, ticket and token first means a missing field throws
							// before anything is stored. The user record and ID are saved before
							// connectRongCloud, which opens the main screen on success.
							int userId=json.getInt("userId");
							String ticket=json.getString("ticket");
							PreferenceManager.setUserToken(json.getString("token"));
							PreferenceManager.setUserTicket(ticket);
							PreferenceManager.setUser(userId, json.toString());
							PreferenceManager.setUserID(userId);
							sendBroadcast(new Intent("Intent.BROADCAST_LOGIN_HIDE"), null);
							connectRongCloud();
						}
					}else{
						throw new Exception(String.valueOf(json.getInt("code")));
					}
				} catch (Exception e) {
					// Status 500 is set here, not returned by the server; the exception message
					// carries the code used by the "2005" check.
					onFailure(500, null, e.getMessage(), e);
				}
			}
		});
	}

}
