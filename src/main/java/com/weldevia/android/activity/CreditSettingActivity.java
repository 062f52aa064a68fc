/*
 * Lets the user move one contact's credit to a different amount, taken from a stored category list
 * shown in a horizontal strip, while showing how the user's balance would change. onCreate reads
 * the contact from the intent, loads the balance and categories from UserDefaults, and fades in a
 * dimming overlay. Tapping a category calls checkChangeCredit to test the balance and then
 * showChangeCredit to apply the selection and new balance. The finish button hands a changed
 * choice to the sync service; the overlay, back key and an unchanged choice just close the screen.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.UserDefaults;
import com.weldevia.android.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CreditSettingActivity extends Activity implements View.OnClickListener
{
	private HorizontalListView categoryListView;
	private TextView userNameTextView;
	private TextView userBalanceTextView;
	/**
	 * The contact's credit map taken from the intent; it is sent back unchanged to the sync
	 * service.
	 */
	private Map<String, Object> contactCredit;
	/**
	 * last* hold the contact's original tier and selected* the current choice; balance is the
	 * user's balance after the current choice.
	 */
	private int lastAccountId;
	private int lastAccount;
	private int selectedAccountId;
	private int selectedAccount;
	private int balance;
	private CreditCategoryAdapter creditCategoryAdapter;
	private View emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_setting);
		findViewById(R.id.button_finish).setOnClickListener(this);
		emptyLayout = findViewById(R.id.credit_empty_layout);
		emptyLayout.setOnClickListener(this);
		categoryListView = (HorizontalListView) findViewById(R.id.credit_category_listView);
		userNameTextView = (TextView) findViewById(R.id.user_name);
		userBalanceTextView = (TextView) findViewById(R.id.user_balance);
		// Without a contact in the intent nothing is set up, including the overlay.
		ArrayList contactCreditList = getIntent().getParcelableArrayListExtra("contactCredit");
		if (contactCreditList != null && !contactCreditList.isEmpty())
		{
			contactCredit = (HashMap<String, Object>) contactCreditList.get(0);
			String name = (String) contactCredit.get("name");
			if (name == null)
			{
				name = "";
			}
			// Names over 12 characters keep 10 plus "...": a 15-character name becomes 13
			// characters.
			if (name.length() > 12)
			{
				name = name.substring(0, 10) + "...";
			}
			userNameTextView.setText(name);
			lastAccountId = (Integer) contactCredit.get("accountId");
			lastAccount = (Integer) contactCredit.get("account");
			selectedAccountId = lastAccountId;
			selectedAccount = lastAccount;
			try
			{
				String userJson = UserDefaults.getUserInfo(this);
				JSONObject json = new JSONObject(userJson);
				// Any parse failure skips the rest of the block, leaving no adapter and the
				// balance at 0.
				balance = json.getInt("balance");
				userBalanceTextView.setText(Commons.numberFormat.format(balance));
				String s = UserDefaults.getCreditCategory(this);
				if (s != null && !"".equals(s))
				{
					// Inserts an entry with account 0 and accountId 0 after every "[", which for a
					// flat array makes a zero amount the first choice.
					s = s.replace("[", "[{\"account\":0,\"description\":\"0\",\"accountId\":0},");
					JSONArray list = new JSONArray(s);
					creditCategoryAdapter = new CreditCategoryAdapter(this, list);
					categoryListView.setAdapter(creditCategoryAdapter);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The overlay fades to 60% opacity 300 ms after creation; the null check covers an
			// earlier onDestroy.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (emptyLayout != null)
					{
						emptyLayout.setAlpha(0.0f);
						emptyLayout.setVisibility(View.VISIBLE);
						emptyLayout.animate().alpha(0.6f).setDuration(250).setListener(null);
					}
				}
			}, 300);
		}
	}

	/**
	 * Hides the overlay before the exit animation.
	 */
	public void closeBackground()
	{
		emptyLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		closeBackground();
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "E032");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v)
	{
		// Runs for every click, including the overlay itself.
		closeBackground();
		if (v.getId() == R.id.button_finish)
		{
			MobclickAgent.onEvent(this, "E033");
			// Choosing the original tier again counts as no change and sends nothing.
			if (lastAccountId == selectedAccountId)
			{
				finish();
				overridePendingTransition(0, R.anim.slide_out_bottom);
				return;
			}
			// Disabled so a second tap cannot start the service twice before finish takes effect.
			v.setEnabled(false);
			Commons.showNotification(this, R.string.contract_credit_update, false);
			Intent intent = new Intent("com.weldevia.service.syncservice");
			Bundle bundle = new Bundle();
			bundle.putInt("category", 1);
			ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
			creditList.add(this.contactCredit);
			intent.putExtra("contactCredit", creditList);
			intent.putExtra("selectedAccountId", selectedAccountId);
			// Sort is 2 when the new amount is below the original and 1 otherwise, including equal
			// amounts under another id.
			intent.putExtra("sort", (selectedAccount < lastAccount ? 2 : 1));
			// Adds the bundle's "category" value 1 to the extras already set.
			intent.putExtras(bundle);
			startService(intent);
			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}
		else if (v.getId() == R.id.credit_empty_layout)
		{
			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}

	}

	/**
	 * Computes the balance that choosing account would leave, without storing it. Example: balance
	 * 100, current 50, pick 200: 100 − 150 = −50, so a toast is shown and false returned. Picking
	 * 0 gives 150. Picking the current amount returns false.
	 */
	public boolean checkChangeCredit(int account)
	{
		boolean flag = false;
		if (account != selectedAccount)
		{
			int sum = 0;
			if (account == 0)
			{
				sum = balance + selectedAccount;
			}
			else if (account >= selectedAccount)
			{
				sum = sum + balance - (account - selectedAccount);
			}
			else
			{
				sum = sum + balance + (selectedAccount - account);
			}
			if (sum < 0)
			{
				Toast.makeText(this, R.string.check_user_account, Toast.LENGTH_LONG).show();
			}
			else
			{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Applies the same balance rule as checkChangeCredit and stores the result, but is keyed on
	 * accountId, so two tiers with equal amounts still switch selection.
	 */
	public void showChangeCredit(int accountId, int account)
	{
		if (selectedAccountId != accountId)
		{
			int sum = 0;
			if (account == 0)
			{
				sum = balance + selectedAccount;
			}
			else if (account >= selectedAccount)
			{
				sum = sum + balance - (account - selectedAccount);
			}
			else
			{
				sum = sum + balance + (selectedAccount - account);
			}
			balance = sum;
			userBalanceTextView.setText(Commons.numberFormat.format(balance));
			selectedAccountId = accountId;
			selectedAccount = account;
		}

	}

	public class CreditCategoryAdapter extends BaseAdapter
	{
		private Context context;
		private JSONArray data;

		public CreditCategoryAdapter(Context context, JSONArray data)
		{
			this.context = context;
			this.data = data;
		}

		public JSONArray getData()
		{
			return data;
		}

		@Override
		public int getCount()
		{
			return data == null ? 0 : data.length();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				ViewHolder holder;
				JSONObject map = data.getJSONObject(position);
				if (convertView == null)
				{
					convertView = LayoutInflater.from(context).inflate(R.layout.credit_category_item, null);
					holder = new ViewHolder();
					holder.creditButton = (Button) convertView.findViewById(R.id.contact_credit_button);
					holder.creditTitle = (TextView) convertView.findViewById(R.id.contact_credit_title);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				// 获取数据
				final int account = map.getInt("account");
				final int aid = map.getInt("accountId");
				// Highlight comes from selectedAccountId at bind time, so recycled views show the
				// right state after scrolling.
				if (aid == selectedAccountId)
				{
					holder.creditButton.setSelected(true);
					holder.creditTitle.setTextAppearance(context, R.style.contact_credit_title_selected);
				}
				else
				{
					holder.creditButton.setSelected(false);
					holder.creditTitle.setTextAppearance(context, R.style.contact_credit_title);
				}
				// Captured so the click handler can restyle this item's title.
				final View week_view = convertView;
				holder.creditTitle.setText(Commons.numberFormat.format(account));
				holder.creditButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// On a valid change, every visible item is cleared and this one
						// highlighted; items not on screen are corrected by getView when they are
						// bound again.
						if (checkChangeCredit(account))
						{
							for (int i = 0; i < categoryListView.getChildCount(); i++)
							{
								View layout = categoryListView.getChildAt(i);
								((Button) layout.findViewById(R.id.contact_credit_button)).setSelected(false);
								((TextView) layout.findViewById(R.id.contact_credit_title)).setTextAppearance(context, R.style.contact_credit_title);
							}
							v.setSelected(true);
							((TextView) week_view.findViewById(R.id.contact_credit_title)).setTextAppearance(context, R.style.contact_credit_title_selected);
							showChangeCredit(aid, account);
						}
					}
				});
			}
			catch (Exception e)
			{
				Log.e("TEST", e.getMessage(), e);
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder
		{
			Button creditButton;
			TextView creditTitle;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		userNameTextView = null;
		userBalanceTextView = null;
		creditCategoryAdapter = null;
		contactCredit = null;
		categoryListView = null;
		emptyLayout = null;
	}

}
