/*
 * Collects a feedback message and a contact string, and posts them to the feedback endpoint.
 * Typing in the content field drives onTextChanged, which shows how many of the 140 allowed
 * characters are left and turns the send button on or off. Pressing send runs check, which shows a
 * tip and stops on the first problem it finds, and then send, which posts the form through
 * HttpUtil. On a success status both fields are cleared and finish closes the screen and hides the
 * keyboard; any other outcome shows the generic server error.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.NavMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedbackActivity  extends Activity implements View.OnClickListener, TextWatcher{

	private EditText contentEdit;
	private EditText contactEdit;
	private Button sendButton;
	private TextView contentSumText;
	private InputMethodManager imm;
	private RequestHandle requestHandle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		
		this.findViewById(R.id.button_back).setOnClickListener(this);
		this.contentEdit = (EditText) this.findViewById(R.id.feedback_content);
		this.contactEdit = (EditText) this.findViewById(R.id.feedback_contact);
		this.contentSumText = (TextView) this.findViewById(R.id.feedback_content_sum);
		this.sendButton = (Button) this.findViewById(R.id.button_send);
		this.sendButton.setOnClickListener(this);
		
		this.findViewById(R.id.button_send).setOnClickListener(this);
		this.contentEdit.addTextChangedListener(this);
		// The counter starts at the full 140 to match the empty field, which onTextChanged would
		// also report.
		this.contentSumText.setText(String.valueOf(140));
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the soft keyboard when the screen opens; finish hides it again before
		// leaving.
		imm.toggleSoftInputFromWindow(contentEdit.getWindowToken(), 0, 0);
		
		MobclickAgent.onEvent(this, "E069");
	}
	
	@Override  
    public void afterTextChanged(Editable s) {
    	
    }  
  
    @Override  
    public void beforeTextChanged(CharSequence s, int start, 
    		int count,int after) {
    
    }  
    
	@Override  
    public void onTextChanged(CharSequence s, int start, 
    		int before, int count) {
		// Worked cases: 0 chars gives 140 left and a disabled button, 10 chars gives "130" and an
		// enabled button, and 150 chars gives "-10" and a disabled button.
		String mText = s.toString();
		int len = mText.length();
		this.contentSumText.setText(String.valueOf(140 - len));
		if (len <= 140) {
			int sum = 140 - len;
			// The remainder can only reach 140 when the text is empty, so this branch is the
			// empty-input case.
			if(sum >= 140) {
				// The isEnabled guards only skip redundant setEnabled calls; the resulting state
				// is the same either way.
				if (this.sendButton.isEnabled()) {
					this.sendButton.setEnabled(false);
				}
				return;
			} else {
				if (!this.sendButton.isEnabled()) {
					this.sendButton.setEnabled(true);
				}
			}
		} else {
			int sum = len - 140;
			if (this.sendButton.isEnabled()) {
				this.sendButton.setEnabled(false);
			}
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_send) {
			String contact = this.contactEdit.getText().toString();
			String content = this.contentEdit.getText().toString();
			if(check(contact, content, v)) {
				send();
			}
		} else if (id == R.id.button_back){
			this.finish();
			this.overridePendingTransition(0, R.anim.right_out);
		}
	}

	/**
	 * Returns false after showing the first applicable tip, checking in this order: emoji present,
	 * content empty after filtering, content over 140 chars, then contact empty.
	 */
	private boolean check(String contact, String content, View v) {
		String msg = "";
		boolean flag = true;
		if (Commons.containsEmoji(content)) {
			new NavMessage((Activity) this).makeText((Activity) this, R.string.feedback_emoji_tip).show();
			flag = false;
		} else {
			// The empty and length tests below see the filtered text, not the raw field value.
			content = Commons.filterEmoji(content);
			if (TextUtils.isEmpty(content)) {
				new NavMessage((Activity) this).makeText((Activity) this, R.string.feedback_null_tip).show();
				flag = false;
			} else if (content.length() > 140) {
				new NavMessage((Activity) this).makeText((Activity) this, R.string.feedback_length_tip).show();
				flag = false;
			} else {
				// Only an exactly empty contact is rejected; a contact made only of spaces passes.
				if("".equals(contact)){
					flag = false;
					msg = this.getResources().getString(R.string.feedback_null_contact);
				}
				if(!flag) {
					new NavMessage((Activity) this).makeText((Activity) this, msg).show();
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * With no network it shows the server-error tip and sends nothing.
	 */
	private void send() {
		if(!Commons.hasNetWork(this)) {
			new NavMessage(this).makeText(this, R.string.message_server_error).show();
			return;
		}
		
		// Both fields are read again here instead of using the values that check examined.
		String mail=this.contactEdit.getText().toString(); 
		String content=this.contentEdit.getText().toString(); 
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("contact", mail);
		paramsMap.put("content", content);
		paramsMap.put("type", "1");
		
		requestHandle = HttpUtil.post("https://api.app-backend.example/v1/feedback", paramsMap, new JsonDecryptResponseHandler() {	
			
			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
					// A missing or non-"success" status is turned into an exception whose message
					// is the response's code field. The catch block sends it to onFailure, which
					// shows the same tip whatever the code is.
					if (result == null || result.getString("status") == null || !result.getString("status").equals("success") ) {
						throw new Exception(String.valueOf(result.getInt("code")));
					} else {
						FeedbackActivity.this.contentEdit.setText("");
						FeedbackActivity.this.contactEdit.setText("");
						FeedbackActivity.this.finish();
						FeedbackActivity.this.overridePendingTransition(0, R.anim.right_out);
					}
				} catch (Exception e) {
					this.onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				new NavMessage(FeedbackActivity.this).makeText(FeedbackActivity.this, R.string.message_server_error).show();
			}

		});
	}

	@Override
	public void finish() {
		// finish is reached both from the back button and after a successful send, so the keyboard
		// is hidden on either path.
		if (imm != null && imm.isActive()){
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "E021");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the pending post keeps its callbacks from touching the fields that are
		// cleared just below.
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		
		requestHandle = null;
		this.contentEdit = null;
		this.contactEdit = null;
		this.sendButton = null;
		this.imm = null;
		System.gc();
	}

}
