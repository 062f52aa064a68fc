/*
 * Hosts a one-to-one chat from the chat kit; the target user id and title come from the intent. On
 * first creation a conversation fragment is added, or a message list fragment for the order
 * assistant id. onCreate also asks the server which contact belongs to the chat. On success it
 * shows the right-hand button as a contact-detail button when the server's fromUserId is the
 * current user, or as a shield/report button otherwise. shield routes taps to one of those two
 * actions, and the report popup's options come back through onClick.
 */
package com.weldevia.android.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseFragmentActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.TextEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.utils.rongcloud.CustomizeImageMessageItemProvider;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessageItemProvider;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:单聊会话页面
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Bind(R.id.imageview_backlayout_right)
	ImageView imageView_shield;
	@Bind(R.id.textview_title)
	TextView textview_title;
	@Bind(R.id.relativelayout_chat_shield)
	RelativeLayout relativelayout_shield;

	/**
	 * Built lazily by shieldReportAction and then reused; dismissed from onClick.
	 */
	PopupWindow shieldPopupWindow;
	/**
	 * Set by getContactsid's success callback at the same moment the shield button becomes
	 * visible, so it is filled before showContactsDetail can be tapped.
	 */
	String contactsId;
	/**
	 * True when the server's fromUserId matches the current user; shield then opens contact detail
	 * instead of the report popup. Defaults to false.
	 */
	boolean isFrom;

	private void initConversationFragment() {
		String TargetId = getIntent().getStringExtra("targetUserId");
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter("targetId", TargetId)
				.appendQueryParameter("title", getIntent().getStringExtra("conversation_title")).build();
		// Only the order assistant id gets a plain message list; every other id gets an
		// interactive ConversationFragment. Both go into the same container.
		if ("OrderAssistant".equals(TargetId)) {
			MessageListFragment fragment = new MessageListFragment();
			fragment.setUri(uri);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.framelayout_rongconversation, fragment);
			transaction.commit();
		} else {
			ConversationFragment fragment = new ConversationFragment();
			fragment.setUri(uri);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.framelayout_rongconversation, fragment);
			transaction.commit();
		}

		// 本地数据库中没有此人信息时发出事件
		if (DBUtils.findUserinfoByID(TargetId) == null) {
			BusProvider.getBus().post(new TextEvent(TargetId));
		}
	}

	@OnClick(R.id.button_back)
	void back() {
		finish();
	}

	/**
	 * @Description:获取联系人的id
	 */
	public RequestHandle getContactsid(final Activity activity, final String conversationId) {
		RequestHandle handler1 = null;
		// With no network a tip is shown and null is returned, so the shield button stays hidden
		// as onCreate left it.
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tiView = new TipView(activity);
			tiView.show(activity, R.string.message_server_error).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			String url = "https://api.chatapp.example/rong/getContactsId";
			// The given id is sent as dialogueId; onCreate passes the target user id here.
			params.put("dialogueId", conversationId);
			handler1 = ApiClient2.sendRequest(url, params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] header, JSONObject response) {
					try {
						// Anything but status "success" throws the response's numeric code as the
						// exception message, and the catch reports it to onFailure through codeIn
						// with the HTTP status.
						if (response != null && (response.getString("status") != null) && response.getString("status").equals("success")) {
							String fromUserId = response.getString("fromUserId");
							String userId = String.valueOf(PreferenceManager.getUserID());
							contactsId = response.getString("contactsId");
							// The stored user id is turned into text before comparing, e.g. 1024
							// becomes "1024" and must equal fromUserId exactly.
							if (!fromUserId.equals(userId)) {
								isFrom = false;
								imageView_shield.setImageResource(R.drawable.icon_report_btn);
								relativelayout_shield.setVisibility(View.VISIBLE);
							} else {
								isFrom = true;
								imageView_shield.setImageResource(R.drawable.icon_user_btn);
								relativelayout_shield.setVisibility(View.VISIBLE);
							}
							// 小助手和授信变化通知的会话不显示举报按钮
							if ("WeldeviaAssistant".equals(conversationId) || "OrderAssistant".equals(conversationId)) {
								relativelayout_shield.setVisibility(View.GONE);
							}
						} else {
							throw new Exception(String.valueOf(response.getInt("code")));
						}
					} catch (Exception e) {
						onFailure(codeIn(e.getMessage(), statusCode), null, e.getMessage(), e);
					}
				}

			});
		}
		// Null when no request was sent; onCreate ignores the returned handle.
		return handler1;
	}

	@OnClick(R.id.relativelayout_chat_shield)
	void shield(View v) {
		if (isFrom) {
			showContactsDetail();
		} else {
			shieldReportAction(v);
		}
	}

	@Override
	public void onBackPressed() {
		// With exactly one back stack entry, back pops it and finish closes the chat as well;
		// otherwise the default back handling runs alone.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			super.onBackPressed();
			finish();
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		String conversationId = getIntent().getStringExtra("CONVERSATION_DIALOGUEID");
		final String targeUserId = getIntent().getStringExtra("targetUserId");
		// Every entry passes CONVERSATION_DIALOGUEID (the chat list the target id, as the anonymous
		// chat does); with none, every popup action is ignored, including cancel.
		if(!TextUtils.isEmpty(conversationId)){
		// The shield option sends type "1" and shield-and-report sends "2". On success both
		// dismiss the popup, finish the chat and remove the private conversation through the chat
		// kit client.
		switch (v.getId()) {
			case R.id.textview_shield:
				ApiClient.getInstance().addToBlackList(this, targeUserId, "1", new ResultCallback() {
					@Override
					public void OnSuccess(Object result) {
						super.OnSuccess(result);
						shieldPopupWindow.dismiss();
						finish();
						RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, targeUserId);
					}
				});
				break;
			case R.id.textview_shield_report:
				ApiClient.getInstance().addToBlackList(this, targeUserId, "2", new ResultCallback() {
					@Override
					public void OnSuccess(Object result) {
						super.OnSuccess(result);
						shieldPopupWindow.dismiss();
						finish();
						RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, targeUserId);

					}
				});
				break;
			case R.id.textview_shield_cancle:
				shieldPopupWindow.dismiss();
				break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		ButterKnife.bind(this);
		BusProvider.getBus().register(this);
		getIntent().getStringExtra("CONVERSATION_DIALOGUEID");
		String targeUserId = getIntent().getStringExtra("targetUserId");
		// Hidden until getContactsid's reply decides which button to show.
		relativelayout_shield.setVisibility(View.GONE);
		String title = getIntent().getStringExtra("conversation_title");
		if (!TextUtils.isEmpty(title)) {
			textview_title.setText(title);
		}

		// After a restore the fragment manager re-adds the saved fragment itself, so adding again
		// would stack a second one.
		if (savedInstanceState == null) {
			initConversationFragment();
		}
		// 获取对方的contactsId
		getContactsid(this, targeUserId);
		// Registers the custom image and order message templates each time the activity is
		// created.
		RongIM.getInstance();
		RongIM.registerMessageTemplate(new CustomizeImageMessageItemProvider(this));
		RongIM.getInstance();
		RongIM.registerMessageTemplate(new CustomizeOrderMessageItemProvider(this));
	}

	// 个人密友详情
	private void showContactsDetail() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", contactsId);
		ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
		creditList.add(map);
		Intent i = new Intent(ChatActivity.this, ContactDetailActivity.class);
		i.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
		i.putExtra("creditList", creditList);
		startActivity(i);
		ChatActivity.this.overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getBus().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String targetId = getIntent().getStringExtra("targetUserId");
		// Opening an assistant chat records a click event with a fixed id through CommonsUtil on
		// every resume; other chats record nothing.
		if (targetId.contains("WeldeviaAssistant")) {
			CommonsUtil.umengClickEvent(this, "E0178", "E0178 熟人-熟信小助手");
		} else if (targetId.contains("OrderAssistant")) {
			CommonsUtil.umengClickEvent(this, "E0179", "E0179 熟人-授信变化通知");
		}

	}

	private void shieldReportAction(View parent) {
		// The popup view and its three listeners are built once; later taps reuse the same window.
		if (shieldPopupWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shield, null);
			TextView shield = (TextView) ButterKnife.findById(view, R.id.textview_shield);
			shield.setOnClickListener(this);
			TextView report = (TextView) ButterKnife.findById(view, R.id.textview_shield_report);
			report.setOnClickListener(this);
			TextView cancle = (TextView) ButterKnife.findById(view, R.id.textview_shield_cancle);
			cancle.setOnClickListener(this);
			// Full-screen and focusable, with outside touches enabled and a transparent background
			// drawable set so an outside tap can dismiss it.
			shieldPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			shieldPopupWindow.setFocusable(true);
			shieldPopupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0);
			shieldPopupWindow.setBackgroundDrawable(dw);
		}
		// Anchored below the tapped shield container.
		shieldPopupWindow.showAsDropDown(parent);
	}
}
