/*
 * Settings screen that shows the current cache size, opens sub-screens and web pages from its
 * rows, clears cached files on a worker thread and logs the user out. onCreate binds the title
 * through ButterKnife, looks up the other views by id and routes each row's click to onClick,
 * which dispatches on the view id. Cache clearing posts its result through a Handler that updates
 * cacheTextView. Logout tears down the chat session and local data before finishing. onDestroy
 * nulls the views, so the cache callback checks for that.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weldevia.android.R;
import com.weldevia.android.activity.chat.ChatActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.FileSizeUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.UpdateManager;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ResetEvent;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {

	@Bind(R.id.textview_title)
	TextView title;
	private ImageView userCoverImageView;
	private int idFlag, bindBankStatus, bindPhoneSum;
	private TextView idCardFlag, bankFlag;
	private TextView userPhoneTextView, vserionTextView;
	/**
	 * Package-visible and read by the clearing Handler; it is null after onDestroy.
	 */
	TextView cacheTextView;
	private ProgressBar updateProgress;

	// 清理缓存完成后，发送消息到ui
	private void clearAppCache() {
		// An empty label means getCache found nothing to clear at its last reading, so no thread
		// is started.
		String cacheSize = cacheTextView.getText().toString();
		if (cacheSize == null || cacheSize.trim().equals("")) {
			return;
		}

		// The Handler is created on the main thread from onClick, so handleMessage runs there and
		// can touch views. The null check covers the activity being destroyed while the worker
		// ran.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (cacheTextView == null) {
					return;
				}
				if (msg.what == 1) {
					Toast.makeText(SettingActivity.this,
							R.string.clear_cache_success, Toast.LENGTH_LONG)
							.show();
					// The label is measured again rather than set to empty, because files modified
					// after the cutoff are kept.
					cacheTextView.setText(getCache());
				} else {
					Toast.makeText(SettingActivity.this,
							R.string.clear_cache_fail, Toast.LENGTH_LONG)
							.show();
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Each folder gets the time of its own call, so any entry last modified before
					// that moment is deleted. The StorageUtils cache directory is cleared too,
					// though getCache does not count it.
					clearCacheFolder(getExternalCacheDir(),
							System.currentTimeMillis());
					clearCacheFolder(getFilesDir(), System.currentTimeMillis());
					clearCacheFolder(StorageUtils.getCacheDirectory(SettingActivity.this),
							System.currentTimeMillis());
					// clearCacheFolder catches its own exceptions, so reaching this point does not
					// mean every file was deleted.
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param dir
	 *            文件
	 * @param lastModif
	 *            最后修改日期
	 * @return int 删除文件的总数量
	 */
	final int clearCacheFolder(File dir, long lastModif) {
		// Children are cleared before the delete attempt, so a directory emptied by the recursion
		// can then be deleted. A directory still holding newer files fails to delete and is not
		// counted. The count includes deleted directories.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles returns null for a directory it cannot read; the resulting exception
				// is caught below, which ends the loop for this directory and returns the count so
				// far.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, lastModif);
					}
					if (child.lastModified() < lastModif) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	final String getCache() {
		// A total of 0, for example with both folders empty, gives "", which clearAppCache treats
		// as nothing to clear.
		long size = FileSizeUtils.getFolderSize(getExternalCacheDir())
				+ FileSizeUtils.getFolderSize(getFilesDir());
		if (size <= 0)
			return "";
		return CommonsUtil.formatFileSize(size);
	}

	@OnClick(R.id.button_back)
	void backAction() {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	/**
	 * 
	 * logout() 作用:登出方法
	 * 
	 */
	public void logout() {
		// The dialog stays up until the background database cleanup finishes in onPostExecute.
		final LoadingDialog loadingDialog = new LoadingDialog(SettingActivity.this);
		loadingDialog.show();
		// 注销，通知同步服务
		Intent intent = new Intent("com.weldevia.service.syncservice");
		intent.setPackage(getPackageName());
		// Category 4 is sent with no other extra.
		Bundle b = new Bundle();
		b.putInt("category", 4);
		intent.putExtras(b);
		startService(intent);

		// 发送登出请求
		ApiClient2.sendRequest("https://api.app.example/v3/logout",
				new HashMap<String, Object>(), new JsonResponseHandler());

		// The server logout request just above is not awaited, and its handler ignores the reply.
		// After the chat logout, private conversations are removed by target id. The loop stops at
		// the first null conversation or empty target id, so any later ones are left.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().logout();
			List<Conversation> list = RongIM.getInstance().getRongIMClient()
					.getConversationList();
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					Conversation conversation = list.get(i);
					if (conversation == null
							|| TextUtils.isEmpty(conversation.getTargetId())) {
						break;
					}
					String userId = conversation.getTargetId();
					RongIM.getInstance()
							.getRongIMClient()
							.removeConversation(
									Conversation.ConversationType.PRIVATE,
									userId);
				}
			}
		}

		// 开启异步清理
		new AsyncTask<Object, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				// Runs off the main thread; onPostExecute does not use its Boolean result.
				return DBUtils.logout();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Preferences are cleared and ResetEvent posted only after the database cleanup,
				// on the main thread; then the dialog is dismissed and the activity finishes.
				PreferenceManager.logout();
				BusProvider.getBus().post(new ResetEvent());
				loadingDialog.dismiss();
				finish();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// Same exit as backAction, with the right_out animation.
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {

		// Every row registered in onCreate lands here; an id without a case does nothing.
		switch (v.getId()) {
		case R.id.button_back:
			// 返回
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		case R.id.setting_notification:
			// 新消息提醒
			CommonsUtil.umengClickEvent(this, "E0189", "E0189  我-设置-新消息提醒");
			startActivity(new Intent(SettingActivity.this,
					NotificationSettingActivity.class));
			overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.setting_preventtrouble:
			// 防打扰设置
			CommonsUtil.umengClickEvent(this, "E0190", "E0190 我-设置-隐私设置");
			startActivity(new Intent(SettingActivity.this,
					PrivacySettingActivity.class));
			overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.setting_clean:
			// 清理缓存
			MobclickAgent.onEvent(this, "E020");
			clearAppCache();
			break;
		case R.id.setting_update:
			// 软件更新
			MobclickAgent.onEvent(this, "E019");
			// A new UpdateManager is made per tap and handed the version label and the progress
			// bar.
			UpdateManager um = new UpdateManager(SettingActivity.this);
			um.checkUpdateWithLoading(vserionTextView, updateProgress);
			break;
		case R.id.setting_share:
			MobclickAgent.onEvent(this, "E022");
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("category", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, 0);
			break;
		case R.id.setting_score:
			// 给应用评分
			CommonsUtil.umengClickEvent(this, "E026", "E026  易达-设置-给易达评价");
			AppUtils.openMarket(SettingActivity.this);
			break;
		case R.id.setting_legal:
			// 法律协议
			CommonsUtil.umengClickEvent(this, "E0161", "E0161  易达-设置-法律协议");
			Intent intent4 = new Intent(this, WebActivity.class);
			intent4.putExtra("url", "http://www.app.example/userAgreement.html");
			intent4.putExtra("title", getResources().getString(R.string.setting_legal));
			intent4.putExtra("hide", 1);
			startActivity(intent4);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.setting_loancontract:
			// 借贷合同
			CommonsUtil.umengClickEvent(this, "E0162", "E0162  易达-设置-借贷合同");
			Intent intent22 = new Intent(this, WebActivity.class);
			intent22.putExtra("url", "http://www.app.example/lendingAgreement.html");
			intent22.putExtra("hide", 1);
			intent22.putExtra("title",
					getResources().getString(R.string.setting_loancontract));
			startActivity(intent22);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.setting_feedback:
			Intent mIntent = new Intent(this, ChatActivity.class);
			mIntent.putExtra("targetUserId", "WeldeviaAssistant");
			mIntent.putExtra("conversation_title", "易达小助手");
			mIntent.putExtra("CONVERSATION_DIALOGUEID", "WeldeviaAssistant");
			startActivity(mIntent);
			break;
		case R.id.setting_function:
			CommonsUtil.umengClickEvent(this, "E0162",
					"E0162  易达-设置-功能设置");
			Intent func_intent = new Intent(this, WebActivity.class);
			func_intent.putExtra("url", "http://www.app.example/gongneng.html");
			func_intent.putExtra("hide", 1);
			func_intent.putExtra("title", getResources().getString(R.string.setting_funtion));
			startActivity(func_intent);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.button_logout:
			// 登出
			MobclickAgent.onEvent(this, "E028");
			// Disabling the button blocks repeated taps while logout runs; the activity finishes
			// from logout's onPostExecute, not here.
			v.setEnabled(false);
			// The broadcast goes out before logout starts, and its null permission means receivers
			// need none.
			sendBroadcast(new Intent("Intent.BROADCAST_LOGOUT"), null);
			logout();
			overridePendingTransition(0, R.anim.right_out);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// bind sets a listener on button_back that calls backAction. The setOnClickListener(this)
		// just below replaces it, since a view holds one click listener, so back taps reach
		// onClick's button_back case.
		ButterKnife.bind(this);
		title.setText(getResources().getText(R.string.setting));
		// 返回
		findViewById(R.id.button_back).setOnClickListener(this);
		userCoverImageView = (ImageView) findViewById(R.id.user_cover);
		userPhoneTextView = (TextView) findViewById(R.id.user_phone);
		vserionTextView = (TextView) findViewById(R.id.setting_version);
		cacheTextView = (TextView) findViewById(R.id.setting_cache);
		// The size is measured on the main thread before the screen shows.
		String cache = getCache();
		cacheTextView.setText(cache);
		updateProgress = (ProgressBar) findViewById(R.id.update_progress);
		// 检查软件版本
		findViewById(R.id.setting_update).setOnClickListener(this);
		// 清理缓存
		findViewById(R.id.setting_clean).setOnClickListener(this);
		// 小助手帮助
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		// 分享
		findViewById(R.id.setting_share).setOnClickListener(this);
		// 登出
		findViewById(R.id.button_logout).setOnClickListener(this);
		// 新消息提醒
		findViewById(R.id.setting_notification).setOnClickListener(this);
		// 法律协议
		findViewById(R.id.setting_legal).setOnClickListener(this);
		// 借贷合同
		findViewById(R.id.setting_loancontract).setOnClickListener(this);
		// 评分
		findViewById(R.id.setting_score).setOnClickListener(this);
		// 防打扰设置
		findViewById(R.id.setting_preventtrouble).setOnClickListener(this);
		// 功能介绍
		findViewById(R.id.setting_function).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache Handler checks cacheTextView for null because it is cleared here.
		userCoverImageView = null;
		userPhoneTextView = null;
		vserionTextView = null;
		cacheTextView = null;
		updateProgress = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

}
