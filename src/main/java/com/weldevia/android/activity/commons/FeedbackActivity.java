/*
 * Feedback screen where the user types a message and a contact, then submits both to the feedback
 * service. As the message is typed, a counter shows how many of the 140 allowed characters remain,
 * and the send button is enabled only for 1 to 140 characters. On a send click, check validates
 * the input and shows a tip for the first problem it finds. Valid input is posted through
 * ApiClient2. On success the fields are cleared and the screen closes; otherwise a server error
 * tip is shown. The request handle is kept so onDestroy can cancel it, and finish hides the soft
 * keyboard.
 */
package com.weldevia.android.activity.commons;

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
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//意见反馈
public class FeedbackActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	EditText contentEdit = null;
	EditText contactEdit = null;
	private Button sendButton = null;

	private InputMethodManager imm;

	private TextView contentSumText = null;

	/**
	 * Returns true only when the content has no emoji, is non-empty and at most 140 characters
	 * after emoji filtering, and the contact is not the empty string. Each failure shows its own
	 * tip. Example: content "hi" with contact "" shows the missing-contact tip and returns false.
	 */
	private boolean check(String contant, String content, View v_) {
		String tip = "";
		boolean res = false;

		if (CommonsUtil.containsEmoji(content)) {
			new TipView(this).show(this,
					R.string.feedback_emoji_tip).show();
		} else {
			String content_ = CommonsUtil.filterEmoji(content);
			if (TextUtils.isEmpty(content_)) {
				new TipView(this).show(this,
						R.string.feedback_null_tip).show();
			} else if (content_.length() > 140) {
				new TipView(this).show(this,
						R.string.feedback_length_tip).show();
			} else {
				// Only an exactly empty contact is rejected, so a contact of spaces passes.
				if ("".equals(contant)) {
					res = false;
					tip = this.getResources().getString(
							R.string.feedback_null_contact);
				} else {
					res = true;
				}
				if (!res) {
					new TipView(this).show(this, tip)
							.show();
				}
			}
		}
		return res;
	}

	/**
	 * 取消请求
	 */
	private RequestHandle requestHandle;

	/**
	 * With no network, a tip is shown and nothing is sent. Otherwise the contact, the content and
	 * type "1" are posted.
	 */
	private void send() {

		JsonResponseHandler jsonResponseHandler = null;

		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(this).show(this, R.string.message_server_error).show();

		} else {
			// 取出意见反馈信息
			String contact = contactEdit.getText().toString();// 联系方式
			String content = contentEdit.getText().toString();// 内容

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("contact", contact);
			parameters.put("content", content);
			parameters.put("type", "1");

			jsonResponseHandler = new JsonResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject jsonObject) {
					try {
						// A reply counts as success only when its status equals "success".
						// Anything else throws, and the catch routes every exception, including
						// JSON errors, to onFailure with status 500.
						if (jsonObject == null
								|| jsonObject.getString("status") == null
								|| !jsonObject.getString("status").equals(
										"success")) {
							throw new Exception(jsonObject.getInt("code") + "");
						} else {
							// The fields are cleared before the screen closes, which then slides
							// out to the right.
							contentEdit.setText("");
							contactEdit.setText("");
							FeedbackActivity.this.finish();
							overridePendingTransition(0, R.anim.right_out);
						}
					} catch (Exception e) {
						onFailure(500, null, e.getMessage(), e);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

					new TipView(FeedbackActivity.this).show(
							FeedbackActivity.this, R.string.message_server_error)
							.show();
				}
			};

			// The handle is stored so that onDestroy can cancel a request still in flight.
			this.requestHandle = ApiClient2.sendRequest("https://api.feedback.example/v3/feedback",
					parameters, jsonResponseHandler);

		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void finish() {
		// The keyboard is hidden before closing; this runs for both the back button and a
		// successful send.
		if (null != imm && imm.isActive()) {
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
		super.finish();
	}

	@Override
	public void onClick(View v_) {

		// Send validates first and posts only when check passes. Back closes the screen with the
		// same slide-out used after a successful send.
		switch (v_.getId()) {
		// 发送
		case R.id.button_send:
			// 检查
			if (check(contactEdit.getText().toString(), contentEdit.getText()
					.toString(), v_)) {
				send();
			}
			break;

		// 返回
		case R.id.button_back:
			this.finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		// 返回
		this.findViewById(R.id.button_back).setOnClickListener(this);

		// 内容 及 联系方式
		contentEdit = (EditText) this.findViewById(R.id.feedback_content);
		contactEdit = (EditText) this.findViewById(R.id.feedback_contact);

		contentSumText = (TextView) this.findViewById(R.id.feedback_content_sum);

		sendButton = (Button) this.findViewById(R.id.button_send);
		sendButton.setOnClickListener(this);

		this.findViewById(R.id.button_send).setOnClickListener(this);

		// 字数统计
		contentEdit.addTextChangedListener(this);
		// The counter starts at the full 140 because the content is empty.
		contentSumText.setText(String.valueOf(140));

		// 实例化输入法控制类
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(contentEdit.getWindowToken(), 0, 0);

		// 友盟
		MobclickAgent.onEvent(this, "E069");// 意见反馈
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.requestHandle != null) {
			// Cancels an in-flight feedback request, interrupting it if it is running, so its
			// callbacks do not act on a destroyed screen.
			this.requestHandle.cancel(true);
		}
		this.requestHandle = null;
		contentEdit = null;
		contactEdit = null;
		sendButton = null;
		imm = null;
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();

		// umeng 跳出时
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// umeng 进入时
		MobclickAgent.onResume(this);

		MobclickAgent.onEvent(this, "E021");// 友盟事件 /意见反馈
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String temp = s.toString();
		int len = temp.length();

		// The counter shows 140 minus the length and goes negative when over. Examples: 150 chars
		// shows "-10" and disables send; 0 chars shows "140" and disables send (140 - 0 >= 140);
		// 20 chars shows "120" and enables send.
		contentSumText.setText(String.valueOf(140 - len));
		if (len > 140) {
			int num = len - 140;
			if (sendButton.isEnabled()) {
				sendButton.setEnabled(false);
			}
		} else if (140 - len >= 140) { // 内容为空
			if (sendButton.isEnabled()) {
				sendButton.setEnabled(false);
			}
		} else {
			if (!sendButton.isEnabled()) {
				sendButton.setEnabled(true);
			}
		}
	}
}
