/*
 * Runs phone-and-password login and is the entry point to registration and password recovery. Both
 * inputs have watchers that switch their icon between normal and highlighted and call
 * contentCheck, which enables the login button only when both fields have text. On login,
 * loginCheck validates the input, then login locks the form, posts the credentials, and on success
 * stores the user through UserDefaults, broadcasts a login-status intent and closes. The register
 * and forget buttons lazily register an inner receiver so that RegisterActivity can close this
 * screen, or fill in the phone number, by broadcast. onDestroy cancels the request, clears the
 * view fields and unregisters the receiver.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

public class LoginActivity extends Activity implements View.OnClickListener  {
	
	private EditText userPhone;
	private EditText userPassword;
	private ImageView userPhoneImg;
	private ImageView userPasswordImg;
	private Button loginButton;
	private LoginActivityReceiver loginActivityReceiver;
	private RequestHandle requestHandle;
	/**
	 * Set by the first back press and cleared by the second, which goes to the home screen.
	 */
	private boolean backHome = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.login);
		
        this.loginButton = (Button)this.findViewById(R.id.button_login);
        this.loginButton.setOnClickListener(this);
        this.findViewById(R.id.button_register).setOnClickListener(this);
        this.findViewById(R.id.button_forget).setOnClickListener(this);
		// The watchers added here read userPhoneImg and userPasswordImg, which are found further
		// down. Those lookups must stay before the setText call below that pre-fills the phone,
		// because that call triggers the phone watcher.
		this.userPhone = (EditText) this.findViewById(R.id.user_phone);
		this.userPhone.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					if (LoginActivity.this.userPhoneImg.getDrawable() != LoginActivity.this.getResources().getDrawable(R.drawable.icon_phone_highlighted)) {
						LoginActivity.this.userPhoneImg.setImageDrawable(LoginActivity.this.getResources().getDrawable(R.drawable.icon_phone_highlighted));
					}
				} else {
					if (LoginActivity.this.userPhoneImg.getDrawable() != LoginActivity.this.getResources().getDrawable(R.drawable.icon_phone_normal)) {
						LoginActivity.this.userPhoneImg.setImageDrawable(LoginActivity.this.getResources().getDrawable(R.drawable.icon_phone_normal));
					}
				}
				// The return value of contentCheck is ignored here; only its side effect on the
				// login button matters.
				LoginActivity.this.contentCheck();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		this.userPassword = (EditText) this.findViewById(R.id.user_password);
		this.userPassword.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					if (LoginActivity.this.userPasswordImg.getDrawable() != LoginActivity.this.getResources().getDrawable(R.drawable.icon_lock_highlighted)) {
						LoginActivity.this.userPasswordImg.setImageDrawable(LoginActivity.this.getResources().getDrawable(R.drawable.icon_lock_highlighted));
					}
				} else {
					if (LoginActivity.this.userPasswordImg.getDrawable() != LoginActivity.this.getResources().getDrawable(R.drawable.icon_lock_normal)) {
						LoginActivity.this.userPasswordImg.setImageDrawable(LoginActivity.this.getResources().getDrawable(R.drawable.icon_lock_normal));
					}
				}
				LoginActivity.this.contentCheck();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		this.userPhoneImg = (ImageView) this.findViewById(R.id.user_phone_img);
		this.userPasswordImg = (ImageView) this.findViewById(R.id.user_password_img);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
        // Pre-fills the device's own number when the telephony service reports one; the "+86"
        // prefix is stripped so the field holds the bare number.
        String phone = tm.getLine1Number();
        if (TextUtils.isEmpty(phone)) {
        	this.userPhone.setFocusable(true);
        } else {
        	phone = phone.replace("+86", "");
        	this.userPhone.setText(phone);
        	// Puts the cursor after the pre-filled digits.
        	this.userPhone.setSelection(phone.length());
        	if (this.userPhoneImg.getDrawable() != this.getResources().getDrawable(R.drawable.icon_phone_highlighted)) {
				this.userPhoneImg.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_phone_highlighted));
			}
        }
        
        // Each hint is wrapped in two small tags so it renders smaller than the text typed in the
        // field.
        this.userPhone.setHint(Html.fromHtml("<small><small>"+ getString(R.string.mobile)+"</small></small>"));
        this.userPassword.setHint(Html.fromHtml("<small><small>"+ getString(R.string.password)+"</small></small>"));
    }
    
    @Override
    public void onBackPressed() {
    	// The first press only shows a toast; a second press sends a home-screen intent instead of
    	// closing this activity, and then resets the flag.
    	if (!backHome) {
    		backHome = true;
    		Toast.makeText(this, R.string.back_home, Toast.LENGTH_SHORT).show();
    	} else {
    		Intent i = new Intent(Intent.ACTION_MAIN);
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.addCategory(Intent.CATEGORY_HOME);
        	this.startActivity(i);
        	backHome = false;
    	}
    }
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		  //统计时长
		MobclickAgent.onEvent(this, "E001");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_login){
			if(this.loginCheck()) {
				this.login();
			}
        } else if (v.getId() == R.id.button_register) {
        	
        	// The receiver is created and registered only if none exists yet, so its filter is the
        	// one from whichever of register or forget was pressed first.
        	if (this.loginActivityReceiver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("Intent.BROADCAST_LOGIN_HIDE");
				this.loginActivityReceiver = new LoginActivityReceiver();
				this.registerReceiver(loginActivityReceiver, intentFilter);
			}

        	Intent intent = new Intent(this,RegisterActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, 0);
			
        } else if (v.getId() == R.id.button_forget) {
        	if (this.loginActivityReceiver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("Intent.BROADCAST_LOGIN_HIDE");
				intentFilter.addAction("Intent.BROADCAST_LOGIN_PHONE");
				this.loginActivityReceiver = new LoginActivityReceiver();
				this.registerReceiver(loginActivityReceiver, intentFilter);
			}

        	Intent intent = new Intent(this,RegisterActivity.class);
        	// The "forget" extra opens RegisterActivity in its password-recovery mode, and the
        	// filter for this path also accepts the phone broadcast.
        	intent.putExtra("forget", 1);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, 0);
        }
    }
    
    /**
     * Enables the login button at full opacity only when both fields are non-empty, and otherwise
     * disables it at 0.6 opacity. It always returns true.
     */
    public boolean contentCheck() {
    	if (!TextUtils.isEmpty(this.userPhone.getText()) && !TextUtils.isEmpty(this.userPassword.getText())) {
    		this.loginButton.setEnabled(true);
			this.loginButton.setAlpha(1F);
    	} else {
    		this.loginButton.setEnabled(false);
			this.loginButton.setAlpha(0.6F);
    	}
    	return true;
    }
    
    public void login() {
    	
    	if (!Commons.hasNetWork(this)) {
			new NavMessage(this).makeText(this, R.string.message_server_error).show();
			return;
		}
    	final Activity activity = this;
    	// Passing false locks a field and true unlocks it. The form stays locked until onFinish
    	// runs.
    	this.readOnly(this.userPhone, false);
		this.readOnly(this.userPassword, false);
		this.loginButton.setText(R.string.login_load);
		this.loginButton.setEnabled(false);
		this.findViewById(R.id.button_register).setEnabled(false);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", this.userPhone.getText().toString());
		paramsMap.put("password", this.userPassword.getText().toString());
		
    	requestHandle = HttpUtil.post("https://api.app-backend.example/v1/login", paramsMap, new JsonDecryptResponseHandler() {	
			
			@Override
			public void onFinish() {
				// onDestroy sets these fields to null, so a callback that arrives after the screen
				// is gone returns here without touching the views.
				if (LoginActivity.this.userPhone == null || LoginActivity.this.userPassword == null || LoginActivity.this.loginButton == null) {
					return;
				}
				LoginActivity.this.readOnly(LoginActivity.this.userPhone, true);
				LoginActivity.this.readOnly(LoginActivity.this.userPassword, true);
				LoginActivity.this.loginButton.setText(R.string.login);
				LoginActivity.this.loginButton.setEnabled(true);
				
				LoginActivity.this.findViewById(R.id.button_register).setEnabled(true);
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
					// Any non-success status becomes an exception carrying the response's code,
					// which onFailure maps to a tip. For example, code 2001 shows the
					// wrong-password tip and 2002 the check-mobile tip.
					if (result == null || result.getString("status") == null || !result.getString("status").equals("success") ) {
						throw new Exception(String.valueOf(result.getInt("code")));
					} else {
						int user_id = result.getInt("userId");
						// If the user cannot be stored, the exception message "9999" falls through
						// to the generic server-error tip in onFailure.
						if (!UserDefaults.setUser((Activity)activity, user_id, result.toString())) {
							throw new Exception(String.valueOf("9999"));
						} else {
							UserDefaults.setUserCover((Activity)activity, result.getString("cover"));
							UserDefaults.setUserContactSum((Activity)activity, result.getInt("contactsSum"));
							// The login-status broadcast is sent only after the user, cover and
							// contact count are saved.
							LoginActivity.this.sendBroadcast(new Intent("Intent.BROADCAST_LOGIN_STATUS"), null);
							LoginActivity.this.finish();
							LoginActivity.this.overridePendingTransition(0, R.anim.slide_out_bottom);
						}
					}
				} catch (Exception e) {
					this.onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// responseString holds the exception message passed from onSuccess, so these
				// string comparisons are really matching on the server's error code.
				if ("2001".equals(responseString)) {
					new NavMessage(activity).makeText(activity, R.string.user_password_error).show();
				} else if ("2002".equals(responseString)) {
					new NavMessage(activity).makeText(activity, R.string.check_mobile).show();
				} else {
					new NavMessage(activity).makeText(activity, R.string.message_server_error).show();
				}
			}

		});
    }
    
	/**
	 * The flag sets cursor visibility, focusability and enabled state together; true makes the
	 * field editable again.
	 */
	public void readOnly(EditText view, boolean flag) {
		view.setCursorVisible(flag);
		view.setFocusable(flag);
		view.setFocusableInTouchMode(flag);
		view.setEnabled(flag);
	}
    
    public boolean loginCheck() {
   	 boolean flag = false;
   	 
   	 String phone = this.userPhone.getText().toString();
   	 
   	 // The phone number is checked with Commons.isMobile before the password, so only one tip
   	 // appears at a time.
   	 if (!Commons.isMobile(phone)) {
   		 new NavMessage(this).makeText(this, R.string.check_mobile).show();
   	 } else if (TextUtils.isEmpty(this.userPassword.getText())){
   		 new NavMessage(this).makeText(this, R.string.check_password).show();
   	 } else {
   		 flag = true;
   	 }
   	 return flag;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		requestHandle = null;
		this.userPhone = null;
		this.userPassword = null;
		this.userPhoneImg = null;
		this.userPasswordImg = null;
		this.loginButton = null;
		
		if (this.loginActivityReceiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered; that exception is
				// swallowed so that teardown always continues.
				this.unregisterReceiver(this.loginActivityReceiver);
			} catch(Exception e) {
			}
		}
		this.loginActivityReceiver = null;
	}
	
    class LoginActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LOGIN_HIDE closes this screen with the same exit animation as the back navigation in
			// the other activities.
			if (intent.getAction().equals("Intent.BROADCAST_LOGIN_HIDE")) {
				LoginActivity.this.finish();
				LoginActivity.this.overridePendingTransition(0, R.anim.right_out);
			} else if (intent.getAction().equals("Intent.BROADCAST_LOGIN_PHONE")) {
				String phone = intent.getStringExtra("phone");
				// A missing phone extra becomes an empty string, so setSelection places the cursor
				// at 0 instead of failing.
				if (phone == null) {
					phone = "";
				}
				LoginActivity.this.userPhone.setText(phone);
				LoginActivity.this.userPhone.setSelection(phone.length());
			}
		}
	}
}
