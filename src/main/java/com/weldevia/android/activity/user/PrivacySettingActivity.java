/*
 * Shows two toggles that act as a pair, standing for a stored anti-disturb value of 0 or 1.
 * onCreate reads that value and checks the matching toggle. Each tap runs selectOnClick and then
 * setPrivacyType, which keeps one toggle checked and records "0" or "1" in anti. onPause sends
 * anti to a sync service in an explicit intent. setDisturbSetting posts the toggle state to the
 * server and reports any failure through a TipView.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PrivacySettingActivity extends Activity {
	@Bind(R.id.privacy_setting_contacts_togglebutton)
	ToggleButton privacy_contacts_button;

	@Bind(R.id.privacy_setting_all_togglebutton)
	ToggleButton privacy_all_button;
	@Bind(R.id.textview_title)
	TextView title;
	/**
	 * Holds "0" or "1" as set by setPrivacyType, and stays null if the stored preference was
	 * neither, in which case onPause sends a null extra.
	 */
	private String anti;// 防打扰设置参数
	private RequestHandle requestHandler1;

	/**
	 * Forces both toggles, so exactly one is checked: true checks the all button and records "0",
	 * false checks the contacts button and records "1". A tap on the toggle that is already
	 * checked first flips it off, and this call then checks it again.
	 */
	private void setPrivacyType(boolean privacy) {
		if (privacy) {
			privacy_all_button.setChecked(true);
			privacy_contacts_button.setChecked(false);
			anti = "0";

		} else {
			privacy_all_button.setChecked(false);
			privacy_contacts_button.setChecked(true);
			anti = "1";

		}

	}

	@OnClick(R.id.button_back)
	void backOnClick() {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting);
		ButterKnife.bind(this);
		// Only 0 and 1 select a toggle; any other stored value leaves the toggles as the layout
		// set them and anti null.
		int antiDisturb = PreferenceManager.getAntiDisturb();
		if (antiDisturb == 0) {
			setPrivacyType(true);
		}
		if (antiDisturb == 1) {
			setPrivacyType(false);
		}
		title.setText(getResources().getText(R.string.privacy));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		privacy_all_button = null;
		privacy_contacts_button = null;
		title = null;
		// onPause runs before onDestroy, so anti has already been sent by the time it is cleared
		// here.
		anti = null;
		requestHandler1 = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// setPackage makes the service intent explicit to this app, which startService requires on
		// Android 5.0 and later for action-only intents.
		Intent intent = new Intent("com.weldevia.service.syncservice");
		intent.setPackage(getPackageName());
		Bundle b = new Bundle();
		// Every pause sends category 6 with the current anti, whether or not the choice changed.
		b.putInt("category", 6);
		intent.putExtra("antiDisturb", anti);
		intent.putExtras(b);
		startService(intent);
	}

	@OnClick({ R.id.privacy_setting_all_togglebutton,
			R.id.privacy_setting_contacts_togglebutton })
	void selectOnClick(View v) {
		switch (v.getId()) {
		case R.id.privacy_setting_all_togglebutton:
			setPrivacyType(true);
			break;
		case R.id.privacy_setting_contacts_togglebutton:
			setPrivacyType(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the checked toggle as antiDisturb, and with no network shows only the server-error
	 * tip. If both toggles are checked, the second put overwrites and "1" is sent; if neither is
	 * checked, params stays empty.
	 */
	public void setDisturbSetting() {
		if (!CommonsUtil.hasNetWork(PrivacySettingActivity.this)) {

			new TipView(PrivacySettingActivity.this).show(
					PrivacySettingActivity.this, R.string.message_server_error)
					.show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (privacy_all_button.isChecked()) {
				params.put("antiDisturb", "0");

			}
			if (privacy_contacts_button.isChecked()) {
				params.put("antiDisturb", "1");
			}
			// The handle is kept in requestHandler1 and only dropped in onDestroy.
			requestHandler1 = ApiClient2.sendRequest(
					"https://api.app.example/v3/modifyAntiDisturbSettings", params,
					new JsonResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							new TipView(PrivacySettingActivity.this).show(
									PrivacySettingActivity.this,
									R.string.message_server_error).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject json) {
							// A null body or a status other than "success" becomes an exception
							// carrying the response code, routed to onFailure as 500, so the user
							// sees the same tip as for a transport failure. A missing status makes
							// getString throw a JSONException, and a null json makes getInt throw
							// a NullPointerException; the catch receives either one.
							try {
								if (json == null
										|| json.getString("status") == null
										|| !json.getString("status").equals(
												"success")) {
									throw new Exception(String.valueOf(json
											.getInt("code")));
								}
							} catch (Exception e) {
								onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR,
										null, e.getMessage(), e);
							}
						}
					});
		}
	}
}
