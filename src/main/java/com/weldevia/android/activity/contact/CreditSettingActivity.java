/*
 * Lets the user pick a credit amount for one contact on a seek bar of stored categories and shows
 * how the user's balance would change. onCreate reads the contact from the "contactCredit" extra
 * and the categories from preferences, adding a zero option in front. Each seek bar pick passes
 * through checkChangeCredit and then showChangeCredit, which keep balance and the selected amount
 * in step. On finish, a changed choice is handed to the sync service by intent; otherwise the
 * screen just closes.
 */
package com.weldevia.android.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.comboseekbar.ComboSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditSettingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView userNameTextView;

	private TextView userBalanceTextView;
	/**
	 * Contact being edited, taken from the first entry of the "contactCredit" extra and passed on
	 * to the sync service.
	 */
	private Map<String, Object> contactCredit;
	/**
	 * lastAccountId and lastAccount hold the contact's amount on entry; selectedAccountId and
	 * selectedAccount follow the current seek bar choice and start equal to them.
	 */
	private int lastAccountId;
	private int lastAccount;
	private int selectedAccountId;
	private int selectedAccount;
	/**
	 * User balance from preferences, adjusted by every accepted pick.
	 */
	private int balance;
	private ComboSeekBar comboSeekBar;

	/**
	 * Categories parsed in onCreate with the zero entry first; a seek bar position indexes
	 * straight into it.
	 */
	private JSONArray array;
	
  View  emptyLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_setting);

		findViewById(R.id.button_finish).setOnClickListener(this);

		emptyLayout=findViewById(R.id.credit_empty_layout);
		emptyLayout.setOnClickListener(this);
		
		comboSeekBar = (ComboSeekBar) findViewById(R.id.credit_category_listView);
		userNameTextView = (TextView) findViewById(R.id.user_name);
		userBalanceTextView = (TextView) findViewById(R.id.user_balance);

		Intent intent = getIntent();

		ArrayList creditList = intent
				.getParcelableArrayListExtra("contactCredit");

		// Without a contact the screen shows no name, no categories and no background fade.
		if (creditList == null || creditList.isEmpty()) {
			return;
		}

		contactCredit = (HashMap<String, Object>) creditList.get(0);

		String name = (String) contactCredit.get("name");
		if (name == null) {
			name = "";
		}

		// Long names are cut: a 15-character name becomes its first 10 characters plus "...",
		// while names of 12 or fewer are kept.
		if (name.length() > 12) {
			name = name.substring(0, 10) + "...";
		}
		userNameTextView.setText(name);

		lastAccountId = (Integer) contactCredit.get("accountId");
		lastAccount = (Integer) contactCredit.get("account");

		selectedAccountId = lastAccountId;
		selectedAccount = lastAccount;

		try {
			balance = PreferenceManager.getUserBalance();
			userBalanceTextView.setText(CommonsUtil.numberFormat.format(balance));

			String categoryText = PreferenceManager.getCreditCategory();

			if (categoryText != null && !"".equals(categoryText)) {
				// Puts an entry with account 0, description "0" and accountId 0 in front of the
				// stored entries, so the seek bar offers no credit as its first stop.
				String newCategoryText = categoryText.replace("[","[{\"account\":0,\"description\":\"0\",\"accountId\":0},");

				array = new JSONArray(newCategoryText);
				int pos = 0;
				List<String> categories = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					categories.add(object.getString("description"));
					// The seek bar starts at the last category whose accountId matches the
					// contact's current one, or at position 0 if none does.
					if (object.getInt("accountId") == lastAccountId) {
						pos = i;
					}
				}

				comboSeekBar.setAdapter(categories);
				comboSeekBar.setOnItemClickListener(this);
				comboSeekBar.setSelection(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
     // After 300 ms the background layer fades from transparent to 0.6 alpha over 250 ms; tapping
     // it closes the screen.
     new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(emptyLayout!=null){
					emptyLayout.setAlpha(0);
					emptyLayout.setVisibility(View.VISIBLE);
					emptyLayout.animate().alpha(0.6f).setDuration(250).setListener(null);
				}
			}
		}, 300);
	}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			 userNameTextView = null;
			 userBalanceTextView = null;
			 if(contactCredit!=null){
				 contactCredit.clear();
			 }
			 contactCredit = null;
			 emptyLayout = null;
			 comboSeekBar = null;
			 array = null;
		}
	@Override
	public void onClick(View v) {
		// Hides the background layer before any click is handled.
		closeBackground();
		switch (v.getId()) {
		case R.id.button_finish:
			MobclickAgent.onEvent(this, "E033");
			// An unchanged choice just closes; a changed one is sent to the sync service with the
			// contact, the new accountId and a sort of 2 when the amount went down, else 1.
			if (lastAccountId == selectedAccountId) {
				finish();
				this.overridePendingTransition(0, R.anim.slide_out_bottom);
			} else {
				// Disabling the button keeps a second tap from starting the service again.
				v.setEnabled(false);
				CommonsUtil.showNotification(this, R.string.contract_credit_update, false);
				Intent intent = new Intent("com.weldevia.service.syncservice");
				intent.setPackage(getPackageName());
				Bundle bundle = new Bundle();
				bundle.putInt("category", 1);

				ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(contactCredit);
				intent.putExtra("contactCredit", list);
				intent.putExtra("selectedAccountId", selectedAccountId);
				intent.putExtra("sort", selectedAccount < lastAccount ? 2 : 1);
				intent.putExtras(bundle);
				startService(intent);
				finish();
				this.overridePendingTransition(0, R.anim.slide_out_bottom);
			}
			break;
		case R.id.credit_empty_layout:
			finish();
			this.overridePendingTransition(0, R.anim.slide_out_bottom);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		closeBackground();
		finish();
		this.overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	public void closeBackground(){
		emptyLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "E032");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 校验额度是否合法
	 */
	public boolean checkChangeCredit(int account) {
		// Accepts a new amount only if balance + selectedAccount - account is not negative; with
		// balance 100 and 50 selected, 200 gives -50 and is refused with a toast. Choosing the
		// current amount again returns false.
		if (account != selectedAccount) {
			int money = 0;
			if (account == 0) {
				money = money + balance + selectedAccount;
			} else {
				if (account >= selectedAccount) {
					money = money + balance
							- (account - selectedAccount);
				} else {
					money = money + balance
							+ (selectedAccount - account);
				}

			}
			if (money < 0) {
				Toast.makeText(this, R.string.check_user_account, Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public void showChangeCredit(int accountId, int account) {
		// Moves the difference between the current and new amount into the balance, the same sum
		// checkChangeCredit tested, then makes the new pick current; with balance 100, 50 selected
		// and 80 picked, balance becomes 70.
		if (selectedAccountId != accountId) {
			if (account == 0) {
				balance = balance + selectedAccount ;
			} else {
				if (account >= selectedAccount) {
					balance = balance
							- (account - selectedAccount);
				} else {
					balance = balance + (selectedAccount - account);
				}
			}
		
			userBalanceTextView.setText(CommonsUtil.numberFormat.format(balance));
			selectedAccountId = accountId;
			selectedAccount = account;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Position indexes the parsed array, whose zero entry makes position 0 the no-credit
			// choice.
			JSONObject object = array.getJSONObject(position);
			int account = object.getInt("account");
			 if (this.checkChangeCredit(account)) {
					this.showChangeCredit(object.getInt("accountId"),
							account);
				}// 如果不合法，就不做处理

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
