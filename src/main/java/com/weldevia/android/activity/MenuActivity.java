package com.weldevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.Manifest;
import com.weldevia.android.R;
import com.weldevia.android.fragment.CreditFragment;
import com.weldevia.android.fragment.NewsFragment;
import com.weldevia.android.fragment.NotificationFragment;
import com.weldevia.android.fragment.UserFragment;
import com.weldevia.android.notification.NotificationHitReceiver;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.DBUtils;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.UserDefaults;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class MenuActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button userButton;
	private Button creditButton;
	private Button notificationButton;
	private Button knowledgeButton;
	private LoginMenuCreditReceiver loginMenuCreditReceiver;
	private NotificationHitReceiver notificationHitReceiver;
	private LogoutReceiver logoutReceiver;
	private LoginReceiver loginReceiver;
	private RequestHandle requestHandle;
	private LocalChangeReceiver localChangeReceiver;

	private boolean backHome = false;

	private int currentMenuId;
	private int userId;
	public boolean isShowGuide() {
		return showGuide;
	}

	public void setShowGuide(boolean showGuide) {
		this.showGuide = showGuide;
	}

	private boolean showGuide = false;
	private boolean updateNotification = false;//避免频繁启动通知更新

	private int wifi_code;
	private boolean wifi_status = false;
	private boolean loginout = false;
	

	public boolean isUpdateNotification() {
		return updateNotification;
	}

	public void setUpdateNotification(boolean updateNotification) {
		this.updateNotification = updateNotification;
	}

	
	@Override
	public void onBackPressed() {

		if (backHome == false) {
			backHome = true;
			Toast toast = Toast.makeText(this, R.string.back_home,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			backHome = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		userButton = (Button) findViewById(R.id.user_button);
		userButton.setOnClickListener(this);
		creditButton = (Button) findViewById(R.id.credit_button);
		creditButton.setOnClickListener(this);
		notificationButton = (Button) findViewById(R.id.notification_button);
		notificationButton.setOnClickListener(this);
		knowledgeButton = (Button) findViewById(R.id.knowledge_button);
		knowledgeButton.setOnClickListener(this);

		login();

		showGuide = UserDefaults.getGuide(MenuActivity.this);

		int code = getIntent().getIntExtra("code", 0);
		int menuId = UserDefaults.getCurrentMenu(MenuActivity.this);
		showMenuStatus(menuId);

		Fragment mContent = null;
		if (code == 0) {
			if (menuId > 0) {
				Bundle args = new Bundle();
				if (menuId == 1) {
					mContent = new UserFragment();
				} else if (menuId == 2) {
					mContent = new CreditFragment();
				} else if (menuId == 3) {
					mContent = new NotificationFragment();
				} else if (menuId == 4) {
					mContent = new NewsFragment();
				}

				if (mContent != null) {
					mContent.setArguments(args);
				}
			} else {
				menuId = 1;
				mContent = new UserFragment();
			}
		} else {
			// start from notification
			mContent = new NotificationFragment();
			updateNotification = true;//直接从通知启动，此时不需要查询更新
			menuId = 3;
		}
		showMenuStatus(menuId);
		currentMenuId = menuId;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_frame, mContent, ""
				+ menuId);
		fragmentTransaction.commit();

		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction("Intent.BROADCAST_LOGOUT");
		logoutReceiver = new LogoutReceiver();
		this.registerReceiver(logoutReceiver, logoutFilter, Manifest.permission.JPUSH_MESSAGE, null);

		if (notificationHitReceiver == null) {
			IntentFilter hitNotificationFilter = new IntentFilter();
			hitNotificationFilter
					.addAction("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE");
			hitNotificationFilter
					.addAction("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE");

			notificationHitReceiver = new NotificationHitReceiver(
					notificationButton);
			this.registerReceiver(notificationHitReceiver, hitNotificationFilter);
		}
		if (loginReceiver == null) {
			IntentFilter loginFilter = new IntentFilter();
			loginFilter.addAction("Intent.BROADCAST_LOGIN_STATUS");
			loginReceiver = new LoginReceiver();
			this.registerReceiver(loginReceiver, loginFilter);
		}
		
		if (localChangeReceiver == null) {
			IntentFilter loginFilter = new IntentFilter();
			loginFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			localChangeReceiver = new LocalChangeReceiver();
			this.registerReceiver(localChangeReceiver, loginFilter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_button) {
			if (currentMenuId != 1) {
				showFragment(1);
			}
		} else if (v.getId() == R.id.credit_button) {
			if (currentMenuId != 2) {
				showFragment(2);
			}
		} else if (v.getId() == R.id.notification_button) {
			if (currentMenuId != 3) {
				showFragment(3);
			}
		} else if (v.getId() == R.id.knowledge_button) {
			if (currentMenuId != 4) {
				showFragment(4);
			}
		}
	}

	public void showFragment(int cur) {
		showMenuStatus(cur);

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment mContent = fragmentManager.findFragmentByTag("" + cur);

		if (cur == 2 && loginout == true) {
			// after a logout the credit fragment is created anew
			mContent = null;
			loginout = false;
		}
		if (currentMenuId == 2 && cur != 2) {//当前为信用中心，转向别的标签
			CreditFragment creditFragment = (CreditFragment) fragmentManager
					.findFragmentByTag("2");
			if (creditFragment != null) {
				creditFragment.resetManageStatus();
			}
		}

		if (mContent == null) {
			Bundle args = new Bundle();
			if (cur == 1) {
				mContent = new UserFragment();
			} else if (cur == 2) {
				mContent = new CreditFragment();
			} else if (cur == 3) {
				mContent = new NotificationFragment();
			} else if (cur == 4) {
				mContent = new NewsFragment();
			}
			mContent.setArguments(args);
		}

		if (!mContent.isAdded()) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.fragment_frame, mContent, ""
					+ cur);
			transaction.addToBackStack("" + cur);
			transaction.commitAllowingStateLoss();
			currentMenuId = cur;
		}
	}

	public void showMenuStatus(int menuId) {
		if (currentMenuId != menuId) {
			if (menuId == 1) {
				userButton.setSelected(true);
				creditButton.setSelected(false);
				notificationButton.setSelected(false);
				knowledgeButton.setSelected(false);
			} else if (menuId == 2) {
				creditButton.setSelected(true);
				userButton.setSelected(false);
				notificationButton.setSelected(false);
				knowledgeButton.setSelected(false);
			} else if (menuId == 3) {
				notificationButton.setSelected(true);
				userButton.setSelected(false);
				creditButton.setSelected(false);
				knowledgeButton.setSelected(false);
			} else if (menuId == 4) {
				knowledgeButton.setSelected(true);
				userButton.setSelected(false);
				creditButton.setSelected(false);
				notificationButton.setSelected(false);
			}
		}
	}

	public void login() {

		userId = UserDefaults.getUser(MenuActivity.this);
		JPushInterface.setAlias(this, String.valueOf(userId),
				new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
					}

				});

		if (userId > 0) {
			if (updateNotification == false) {
				newNotification();
			}
			if (loginMenuCreditReceiver != null) {
				try {
					MenuActivity.this.unregisterReceiver(loginMenuCreditReceiver);
				} catch (Exception e) {
				}
			}
			loginMenuCreditReceiver = null;
		}
	}

	public void logout() {

		JPushInterface.setAlias(this, "", new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
		UserDefaults.logout(MenuActivity.this);
		DBUtils.logout();

		showLogin();
	}

	public boolean hasNewNotification() {
		boolean hasNew = false;
		Drawable[] drawables = notificationButton.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
					hasNew = true;
					break;
			}
		}
		return hasNew;
	}

	public void cleanNewNotification() {
		notificationButton.setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
	}
		
	public void showLogin() {

		userId = UserDefaults.getUser(MenuActivity.this);
		if (userId <= 0) {
			showFragment(1);
			Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, 0);

			if (loginMenuCreditReceiver == null) {
				IntentFilter loginFilter = new IntentFilter();
				loginFilter
						.addAction("Intent.BROADCAST_MENU_CREDIT_SHOW");
				loginMenuCreditReceiver = new LoginMenuCreditReceiver();
				this.registerReceiver(loginMenuCreditReceiver, loginFilter);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		int code = intent.getIntExtra("code", 0);
		if (code == 3) {
			showFragment(3);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showLogin();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu item) {
		return super.onPrepareOptionsMenu(item);
	}

	public void newNotification() {
		if (Commons.hasNetWork(MenuActivity.this)) {
			String lastTime = "";
			try{
				Map<String, Object> params = DBUtils.findNotificationByMaxTime();
				if(params == null){
					lastTime = Commons.dateFormat.format(new Date(System.currentTimeMillis()));
				}else{
					Date time = Commons.dateFormat.parse((String)params.get("pushTime"));
					lastTime = Commons.dateFormat.format(time);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userId", String.valueOf(UserDefaults.getUser(MenuActivity.this)));
			paramsMap.put("time", lastTime);
			
			requestHandle=HttpUtil.post("http://api.app.example/v1/newNotificationCount", paramsMap,new JsonDecryptResponseHandler(){	

				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {

						if (response != null
								&& response.getString("status") != null
								&& response.getString("status").equals(
										"success")) {
							
							int sum = response.getInt("sum");
							
							if(sum >0){//有最新通知
								Intent intent = new Intent("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE");
								sendBroadcast(intent,null);//转播 显示NEW图标
							}
						} else {
							throw new Exception(""+response.getInt("code"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.onFailure(500, null, e.getMessage(), e);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(requestHandle != null){
			requestHandle.cancel(true);
		}
		requestHandle = null;
		userButton = null;
		creditButton = null;
		notificationButton = null;
		knowledgeButton = null;
		
		if (loginMenuCreditReceiver != null) {
			try {
				this.unregisterReceiver(loginMenuCreditReceiver);
			} catch (Exception e) {
			}
		}
		loginMenuCreditReceiver = null;
		
		if (notificationHitReceiver != null) {
			try {
				this.unregisterReceiver(notificationHitReceiver);
			} catch (Exception e) {
			}
		}
		notificationHitReceiver = null;
		if (logoutReceiver != null) {
			try {
				this.unregisterReceiver(logoutReceiver);
			} catch (Exception e) {
			}
		}
		logoutReceiver = null;
		
		if (loginReceiver != null) {
			try {
				this.unregisterReceiver(loginReceiver);
			} catch (Exception e) {
			}
		}
		loginReceiver = null;
		
		if (localChangeReceiver != null) {
			try {
				this.unregisterReceiver(localChangeReceiver);
			} catch (Exception e) {
			}
		}
		localChangeReceiver = null;
	}			

	class LoginMenuCreditReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Intent.BROADCAST_MENU_CREDIT_SHOW")) {
				showFragment(2);
				if (loginMenuCreditReceiver != null) {
					try {
						MenuActivity.this.unregisterReceiver(loginMenuCreditReceiver);
					} catch (Exception e) {
					}
				}
				loginMenuCreditReceiver = null;
			}
		}
	}

	class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("Intent.BROADCAST_LOGOUT")) {
				loginout = true;
				logout();
				
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (fragmentManager != null) {
					UserFragment userFragment = (UserFragment) fragmentManager
							.findFragmentByTag("1");
					if (userFragment != null) {
						userFragment.logout();
					}

				}
			}
		}
	}

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("Intent.BROADCAST_LOGIN_STATUS")) {
				login();
			}
		}
	}
	
	class LocalChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("TEST","LocalChangeReceiver:"+ intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				TimeUtils.localChange();
			}
		}
	}

	class MobileStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!wifiNetInfo.isAvailable() && mobNetInfo.isAvailable()
					&& Commons.hasNetWork(MenuActivity.this)) {
			}

		}
	}

	class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int newstate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_ENABLED);
				if (wifi_code != newstate) {
					wifi_code = newstate;
					if (wifi_code == WifiManager.WIFI_STATE_ENABLED) {
						wifi_status = true;
						return;
					}
				}
				wifi_status = false;
			}
		}
	}
}
