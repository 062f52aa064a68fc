/*
 * Drives the phone-verification step shared by sign-up and forgotten-password flows: the user
 * enters a mobile number, requests a code, then submits number and code for checking before moving
 * on to PasswordActivity. The integer extra "forget" picks the flow once in onCreate; every
 * request, button label and analytics event afterwards branches on it. Requests go through
 * ApiClient2, and each JsonResponseHandler turns a non-"success" status into onFailure with the
 * server's code as the message. A java.util.Timer drives a one-second countdown that re-enables
 * the get-code button, with UI updates posted through a main-thread Handler. An SMS content
 * observer fills the code field automatically, and onDestroy cancels requests, timers, the
 * receiver and the observer.
 */
package com.weldevia.android.activity.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.SmsObserver;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.callback.ChangeCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.view.ConfirmationDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click and touch listener for its own views, so onClick and onTouch dispatch on
 * view ids instead of separate listener objects.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private Button agreeButton;
    /**
     * Starts true so the register button can be enabled as soon as both fields are filled; the
     * agree toggle flips it and contentCheck reads it.
     */
    private boolean agree = true;

    private ConfirmationDialog confirmationDialog;
    Button getcodebutton;
    EditText userAuthcode;
    Button userAuthcodeImg;
    EditText userPhone;
    private Button userPhoneImg;
    private RequestHandle requestHandle;
    private RequestHandle requestHandle2;
    Button registerButton;
    RegisterActivityReceiver registerActivityReceiver;
    
    /**
     * Checked before either get-code path fires a request; showTime and the countdown's final tick
     * reset it to false.
     */
    boolean sending = false;
    /**
     * Countdown seconds left before another code may be requested; sendingTime decrements it and
     * restores it to 60 when the countdown ends.
     */
    int sec = 60;
    Timer timer;
    TimerTask timerTask;
    int forget = 0; //判断是否是忘记密码
    TextView codenotice_textview;
    private SmsObserver smsContentObserver;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the Timer thread or
     * the SMS observer run where views may be touched.
     */
    Handler handler  = null;

    /**
     * Called from both text watchers and the agree toggle; the button is enabled only when phone
     * and code are non-empty and agree is true, otherwise it is disabled and dimmed to 0.6 alpha.
     * The return value is always true.
     */
    public boolean contentCheck() {
        if (TextUtils.isEmpty(userPhone.getText())
                || TextUtils.isEmpty(userAuthcode.getText()) || !agree) {
            registerButton.setEnabled(false);
            registerButton.setAlpha(0.6F);
        } else {
            registerButton.setEnabled(true);
            registerButton.setAlpha(1.0F);
        }
        return true;
    }

    /**
     * voice is sent as "voiceFlag": the plain get-code button passes "0" and the confirmation
     * dialog passes "1". An empty or invalid number shows a tip and sends nothing.
     */
    public void getAuthCode(String voice) {

            if (!CommonsUtil.hasNetWork(this)) {
                new TipView(this).setMessage(this, R.string.message_server_error).show();
                return;
            }			
            
    		if (TextUtils.isEmpty(userPhone.getText()) ||
    				!(CommonsUtil.isMobile(userPhone.getText().toString()))) {
    			new TipView(this).setMessage(this, R.string.check_mobile).show();
    			return;
    		}
    		// The phone field is locked while the request is in flight so the number cannot change
    		// under it; onFinish unlocks it.
    		readOnly(userPhone, false);

            registerButton.setText(R.string.register_load);
            registerButton.setEnabled(false);
            getcodebutton.setText(R.string.sending);
            getcodebutton.setEnabled(false);

    		String url = "https://api.app-service.example/v3/getVerificationCode";
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("phone", userPhone.getText().toString());
			// forget == 1 (forgotten password) sends type "2"; any other value sends "1". next()
			// applies the same mapping.
			if(forget==1){
				paramsMap.put("type", "2");
			}else{
				paramsMap.put("type", "1");	
			}
			paramsMap.put("lengthFlag", "1");
			paramsMap.put("voiceFlag", voice);
			
			requestHandle2 =ApiClient2.sendRequest(url,
					paramsMap, new JsonResponseHandler() {

						@Override
						public void onFinish() {
							// The null checks matter because onDestroy nulls these view fields,
							// and a response may arrive after the activity is gone.
							if (userPhone != null&&getcodebutton!=null&&registerButton!=null) {
								readOnly(userPhone, true);
								getcodebutton.setText(R.string.get_code);
								if(forget==0){
									registerButton.setText(R.string.next_step);
								}	
								if(forget==1){
									registerButton.setText(R.string.post_forget);
								}	

							}
						}

						@Override
						public void onFailure(int statusCode ,Header[] headers,
								String object ,Throwable throwable) {
							// Each known code string selects its own tip; any unmatched string
							// falls to the generic server-error message.
							getcodebutton.setEnabled(true);
							if(object.equals("2003")){
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.user_exist_phone).show();
							}
							else if (object.equals("1007")) {
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.check_auth_code).show();
								}
							else if (object.equals("2006")) {
								new TipView(RegisterActivity.this).show(RegisterActivity.this,
										getResources().getString(R.string.check_auth_nouser)).show();
								}
							else if (object.equals("2007")) {
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.register_phongbind_error).show();
								}
							else if (object.equals("1002")) {
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.check_mobile).show();
							}
							else{
							new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
									R.string.message_server_error).show();
							}
						}

						@Override
						public void onSuccess(int statusCode , Header[] headers,
								JSONObject object) {

							// A missing or non-"success" status is turned into an exception
							// carrying the server's integer "code", which the catch hands to
							// onFailure as its message string, so server errors and parse errors
							// share one path.
							try {
								if (object == null
										||object.getString("status")==null||!object.getString("status").equals(
												"success")) {
									throw new Exception(String.valueOf(object
											.getInt("code")));
								}

								// showTime paints the first label ("60" plus the retry text) at
								// once; sendingTime then schedules the per-second ticks.
								showTime();
								sendingTime();
							} catch (Exception e) {
								onFailure(
										500,
										null,
										e.getMessage(),
										e);
							}
						}
					});


    }

    /**
     * Only reached after nextCheck passes. Both fields are locked and both buttons disabled until
     * onFinish restores them.
     */
    public void next() {
    	
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).setMessage(this, R.string.message_server_error).show();
            return;
        }
        
		readOnly(userPhone, false);
		readOnly(userAuthcode, false);	

        registerButton.setText(R.string.register_load);
        registerButton.setEnabled(false);
        getcodebutton.setEnabled(false);

		String url = "https://api.app-service.example/v3/checkVerificationCode";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", userPhone.getText().toString());
		paramsMap.put("code", userAuthcode.getText().toString());
		if(forget==1){
			paramsMap.put("type", "2");
		}else{
			paramsMap.put("type", "1");	
		}
		
		requestHandle =ApiClient2.sendRequest(url,
				paramsMap, new JsonResponseHandler() {

					@Override
					public void onFinish() {
						// Unlike getAuthCode's onFinish, this one re-enables both buttons, since
						// this request also disabled the get-code button.
						if (userPhone!= null&&userAuthcode!=null&&registerButton!=null) {
							readOnly(userPhone, true);
							readOnly(userAuthcode, true);	
							if(forget==0){
								registerButton.setText(R.string.next_step);
							}	
							if(forget==1){
								registerButton.setText(R.string.post_forget);
							}	
							registerButton.setEnabled(true);
							getcodebutton.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int statusCode ,Header[] headers,
							String object ,Throwable throwable) {
							if(object.equals("2003")){
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.user_exist_phone).show();
							}
							else if (object.equals("2004")) {
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.auth_code_error).show();
								}
							else if (object.equals("2007")) {
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this,
										R.string.register_phongbind_error).show();
								}
							else{
								// Only this generic branch re-enables the get-code button itself;
								// onFinish re-enables both buttons after every outcome.
								new TipView(RegisterActivity.this).setMessage(RegisterActivity.this, 
										R.string.message_server_error).show();
									getcodebutton.setEnabled(true);
								}
						
					}

					@Override
					public void onSuccess(int statusCode , Header[] headers,
							JSONObject object) {

						try {
							if (object == null||
									object.getString("status")==null||!object.getString("status").equals(
											"success")) {
								throw new Exception(String.valueOf(object
										.getInt("code")));
							}

							// The receiver is registered at most once per activity, before
							// PasswordActivity starts, so a broadcast with action
							// "Intent.BROADCAST_REGISTER_HIDE" received later finishes this
							// screen.
							if (registerActivityReceiver == null) {
								IntentFilter filter = new IntentFilter();
								filter.addAction("Intent.BROADCAST_REGISTER_HIDE");
								registerActivityReceiver = new RegisterActivityReceiver();
								registerReceiver(registerActivityReceiver, filter);
							}

							// The verified phone, the flow flag and the code are all forwarded so
							// the next screen can continue the same request.
							Intent intent = new Intent(RegisterActivity.this,
									PasswordActivity.class);
							intent.putExtra("phone", userPhone.getText()
									.toString());
							intent.putExtra("forget", forget);
							intent.putExtra("code", userAuthcode.getText()
									.toString());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, 0);
						} catch (Exception e) {
							onFailure(
									500,
									null,
									e.getMessage(),
									e);
						}
					}
				});




    }

    /**
     * A field is only format-checked when non-empty; an empty phone or code passes here, and
     * contentCheck keeps the button disabled in that case.
     */
    public boolean nextCheck() {
        if (!(TextUtils.isEmpty(userPhone.getText()))
                && !(CommonsUtil.isMobile(userPhone.getText().toString()))) {
            new TipView(this).setMessage(this, R.string.check_mobile).show();
            return false;
        } else if (!(TextUtils.isEmpty(userAuthcode.getText()))
                && !(CommonsUtil.isAuthCode(userAuthcode.getText().toString()))) {
            new TipView(this).setMessage(this, R.string.check_auth_code).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.right_out);
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.button_get_code:
                // Taps are ignored while sending is true, so a new code is not requested
                // mid-countdown.
                if(!sending)
                	 getAuthCode("0");
                break;
            case R.id.code_notice:
                // The dialog is built once and reused; confirming it requests a code with voice
                // flag "1", subject to the same sending guard.
                if(confirmationDialog==null)
                    confirmationDialog = new ConfirmationDialog(RegisterActivity.this, new ConfirmationDialog.ConfirmListener() {
                        @Override
                        public void onSuccess() {
                            if(!sending)
                                getAuthCode("1");
                        }
                    }, "", getResources().getString(R.string.code_dialogtitle));
                confirmationDialog.show();
                break;
            case R.id.button_agreement:
				MobclickAgent.onEvent(this, "E003");
				String title = getResources().getString(R.string.user_agreement);
				Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", "http://www.app-service.example/userAgreement.html");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case R.id.button_register:
                if (nextCheck()) {
                    next();
                }
                break;
            // These two cases only swap which icon shows as pressed, mirroring onTouch for the
            // input fields.
            case R.id.user_authcode_img:
                userPhoneImg.setPressed(false);
                userAuthcodeImg.setPressed(true);
                break;
            case R.id.user_phone_img:
                userPhoneImg.setPressed(true);
                userAuthcodeImg.setPressed(false);
                break;
            case R.id.button_agree:
                // Unchecking disables the register button directly; re-checking defers to
                // contentCheck, which still requires both fields to be filled.
                if (agree) {
                    agree = false;
                    agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.agree_highlighted));
                    registerButton.setEnabled(false);
                    registerButton.setAlpha(0.6F);
                } else {
                    agree = true;
                    agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.agree_normal));
                    contentCheck();
                }
                break;
        }
    }

    /**
     * View setup must finish before the forget branch and the phone prefill, because both touch
     * the buttons and fields looked up here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        handler = new Handler(){};
        // Defaults to 0 (sign-up) when the extra is absent.
        forget = getIntent().getIntExtra("forget", 0);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_agreement).setOnClickListener(this);

        getcodebutton = (Button) findViewById(R.id.button_get_code);
        getcodebutton.setOnClickListener(this);

        agreeButton = (Button) findViewById(R.id.button_agree);
        agreeButton.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.button_register);
        registerButton.setOnClickListener(this);
        
        codenotice_textview = (TextView)findViewById(R.id.code_notice);
        codenotice_textview.setOnClickListener(this);
        
        userPhoneImg = (Button) findViewById(R.id.user_phone_img);
        userAuthcodeImg = (Button) findViewById(R.id.user_authcode_img);

        userPhone = (EditText) findViewById(R.id.user_phone);
        userPhone.setOnTouchListener(this);
        userPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });

        userAuthcode = (EditText) findViewById(R.id.user_authcode);
        userAuthcode.setOnTouchListener(this);
        userAuthcode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });

        // The forgotten-password flow forces agree to true and hides the agreement controls, so
        // contentCheck depends only on the two fields.
        if(forget==1){
            agree = true;
        	((TextView) findViewById(R.id.passport_title)).setText(R.string.forget_password);;
        	registerButton.setText(R.string.post_forget);	
        	agreeButton.setVisibility(View.GONE);
        	findViewById(R.id.button_agreement).setVisibility(View.GONE);
        	findViewById(R.id.button_agreement_desc).setVisibility(View.GONE);
        	findViewById(R.id.from_empty_layout).setVisibility(View.VISIBLE);
        }
        
        // Prefills the number from the SIM when available; an empty result leaves the field blank
        // and focusable.
        TelephonyManager tManger = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
        String phone = tManger.getLine1Number();

        if(TextUtils.isEmpty(phone)){
            userPhone.setFocusable(true);
        }else {
            // Removes a "+86" prefix, so "+8613800000000" becomes "13800000000" before being
            // placed in the field with the cursor at its end.
            phone = phone.replace("+86", "");
            userPhone.setText(phone);
            userPhone.setSelection(phone.length());
        }
        userPhone.setHint(getResources().getString(R.string.mobile));
        userAuthcode.setHint(getResources().getString(R.string.auth_code));
        userPhoneImg.setPressed(true);

        // 注册短信变化监听
        Uri SMS_INBOX = Uri.parse("content://sms/");
        // On each SMS change the observer passes a string; a non-empty one replaces the code field
        // and marks the code icon pressed, which also triggers contentCheck through the text
        // watcher.
        smsContentObserver = new SmsObserver(this,handler,new ChangeCallback(){
        	@Override
        	public void onChange(String str){
        		super.onChange(str);
                if(!TextUtils.isEmpty(str)){
                    userAuthcode.setText(str);
                    userAuthcode.setSelection(str.length());
                    userAuthcodeImg.setPressed(true);
                }

        	}
        });
        // Observes the SMS URI and its descendants (notifyForDescendants is true); onDestroy
        // unregisters the same observer.
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsContentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both possible in-flight requests are cancelled so their handlers do not act after
        // teardown.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
        
        if (requestHandle2 != null) {
            requestHandle2.cancel(true);
        }
        requestHandle2 = null;

        // Nulling the views is what the null guards in the onFinish handlers test for.
        this.userPhone = null;
        this.userAuthcode = null;
        this.registerButton = null;
        this.agreeButton = null;
        this.getcodebutton = null;
        this.userPhoneImg = null;
        this.userAuthcodeImg = null;
        // Cancelling the timer and task stops further ticks from posting to the handler that is
        // nulled just below.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        
        if(timerTask!=null){
        	timerTask.cancel();
        }
        timerTask = null;
        handler = null;
        if(registerActivityReceiver!=null){
	    	// unregisterReceiver throws if the receiver is not registered; the exception is
	    	// swallowed so teardown continues.
	    	try{
	    		unregisterReceiver(registerActivityReceiver);
	    	}catch (Exception e) {
	    		
			}
    	}
    	registerActivityReceiver = null;
    	
        // 取消监听短信的处理
    	this.getContentResolver().unregisterContentObserver(smsContentObserver);
    	smsContentObserver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
 		MobclickAgent.onResume(this);
 		// Reports a different analytics event per flow each time the screen resumes.
 		if(forget==1)
 			MobclickAgent.onEvent(this, "E005");
 		else
 			MobclickAgent.onEvent(this, "E002");
    }

    /**
     * Only ACTION_UP updates the icons; returning false leaves the touch to the EditText, so focus
     * and cursor placement still work.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.user_phone_img:
                case R.id.user_phone:
                    userPhoneImg.setPressed(true);
                    userAuthcodeImg.setPressed(false);
                    break;
                case R.id.user_authcode_img:
                case R.id.user_authcode:
                    userPhoneImg.setPressed(false);
                    userAuthcodeImg.setPressed(true);
                    break;
            }
        }

        return false;
    }

    
    /**
     * true restores normal editing; false hides the cursor and blocks focus and input, used while
     * a request for that field is running.
     */
    public void readOnly(EditText text,boolean bool){
		text.setCursorVisible(bool);
		text.setFocusable(bool);
		text.setFocusableInTouchMode(bool);	
		text.setEnabled(bool);
    }
    
	/**
	 * Schedules a tick every 1000 ms after a 1000 ms delay. The Timer thread only posts to the
	 * handler, so the runnable runs on the main thread.
	 */
	public void sendingTime() {
		if (timer == null)
			timer = new Timer();
		Runnable runnable = new Runnable() {
			public void run() {
				// A tick decrements sec while it is above 1. From 60, 59 ticks bring it to 1, when
				// showTime re-enables the button; the next tick takes the else branch and stops
				// the timer.
				if (getcodebutton!=null&&sec > 1) {
					// The code notice appears once sec drops below 40, about 21 seconds after
					// sending.
					if(sec<40&&codenotice_textview.getVisibility()!=View.VISIBLE)
						codenotice_textview.setVisibility(View.VISIBLE);
					sec--;
					showTime();
				} else {
					// Final tick: resets state for the next request and cancels both task and
					// timer, so sendingTime creates a new Timer next time.
					sec = 60;
					sending = false;

					if (timerTask != null)
						timerTask.cancel();
					timerTask = null;
					if (timer != null)
						timer.cancel();
					timer = null;
				}
			}
		};
		// A new request during the countdown replaces the running tick task.
		if (timerTask != null)
			timerTask.cancel();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.post(runnable);
			}

		};

		if (timerTask != null) {
			timer.schedule(timerTask, 1000,  1000);
		}
	}
    
    
	/**
	 * At sec <= 1 the countdown ends: the phone field unlocks and the button returns to its
	 * get-code label.
	 */
	public void showTime() {
		if (sec <= 1) {
			readOnly(userPhone, true);
			getcodebutton.setEnabled(true);
			getcodebutton.setText(getResources().getString(R.string.get_code));
			sending = false;
		}
		else {
			String s = getResources().getString(R.string.code_retry);
			// Single-digit values get two leading spaces, for example sec 9 shows "  9" plus the
			// retry text, so the label width stays closer to two-digit values.
			if(sec<10)
				getcodebutton.setText("  " + sec + s );
			else
				getcodebutton.setText(sec + s);
		}
	}   
	
    /**
     * Registered only after a successful code check; closes this activity with the same exit
     * animation as the back button.
     */
    class RegisterActivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.BROADCAST_REGISTER_HIDE")) {
                finish();
                overridePendingTransition(0, R.anim.right_out);
            }
        }
    }
}
