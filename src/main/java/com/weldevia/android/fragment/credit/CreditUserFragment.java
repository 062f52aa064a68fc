/*
 * Shows the user's contacts grouped by credit account in a list, with a header row for each
 * account followed by that account's contact rows. findCreditList builds the rows from the local
 * database off the main thread, copies them into the shared data list, and showCreditContact
 * toggles the list against the empty layout. Pull-to-refresh calls the server, stores the returned
 * list through loadBuild, and then rebuilds the rows from the database. A broadcast receiver,
 * active only while the page is visible, edits data in place after single or batch credit changes
 * and sets a flag that makes the next visible moment reload everything. The Otto bus can also
 * force a reload, and onDestroy nulls data so that late async results are dropped.
 */
package com.weldevia.android.fragment.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ContactChangedEvent;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreditUserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	/**
	 * Matches the value getItemViewType returns for account header rows, which carry a "key"
	 * entry.
	 */
	public final static int TYPE_VIEW_INDEX = 0;

	/**
	 * Matches the value getItemViewType returns for contact rows; onItemClick opens details only
	 * for this type.
	 */
	public final static int TYPE_VIEW_CONTACT = 1;

	private RequestHandle requestHandle;

	private ContactCreditReceiver contactCreditReceiver;

	/**
	 * Mirrors the last setUserVisibleHint value; the receiver ignores every broadcast while it is
	 * false.
	 */
	private boolean userVisibleHint = false;

	private View emptyLayout;

	private View warnView;

	XListView listView;

	private CreditContactAdapter creditContactAdapter;

	/**
	 * The same list instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged. onDestroy sets it to null, and async callbacks test for that.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Holds the account keys of the header rows in the current data, refilled on each
	 * findCreditList result.
	 */
	List<String> accountList = new ArrayList<String>();

	class ContactCreditReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Local edits happen only while visible; an update that arrives while hidden is picked
			// up by the full reload in setUserVisibleHint only if the credit status flag was set
			// elsewhere.
			if (userVisibleHint) {
				if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH")) {
					int contactId = intent.getIntExtra("contactId", 0);
					if (contactId == 0)
						return;
					int sort = intent.getIntExtra("sort", 0);
					if (sort == 0)
						return;
					// A negative sort removes the contact. Each removal is followed by break or
					// return, because the enclosing for-each would throw
					// ConcurrentModificationException if it kept iterating after data.remove.
					if (sort < 0) {
						// 解除
						for (Map<String, Object> map : data) {
							if (map.get("id") != null && (Integer) map.get("id") == contactId) {
								data.remove(map);
								Integer account = (Integer) map.get("account");
								int sum = 0;
								if (account != null) {
									for (Map<String, Object> m : data) {
										Integer a = (Integer) m.get("account");
										if (a != null) {
											if (account.intValue() == a.intValue()) {
												sum++;
											}
										}
									}
								}
								// If no row with the removed contact's account remains, that
								// account's header row is dropped. For example, account 500 with
								// one contact loses both the contact row and the header "500".
								if (sum <= 0) {
									for (Map<String, Object> m : data) {
										String a = (String) m.get("key");
										if (a != null) {
											if (a.equals(String.valueOf(account))) {
												data.remove(m);
												break;
											}
										}
									}
								}
								creditContactAdapter.notifyDataSetChanged();
								PreferenceManager.setCreditStatus(true);
								PreferenceManager.setRankStatus(true);
								return;
							}
						}
						return;
					}
					// A positive sort moves the contact: the fresh database row replaces the old
					// one and is inserted directly under the header whose key equals its account.
					Map<String, Object> map = null;
					map = DBUtils.findContactById(contactId);
					Logger.get().info("contactId:" + contactId + " sort:" + sort);
					map.put("sort", sort);
					Map<String, Object> creditMap = null;
					for (Map<String, Object> mp : data) {
						if (mp.get("id") != null && (Integer) mp.get("id") == contactId) {
							data.remove(mp);
							creditMap = mp;
							break;
						}

					}
					Integer account = (Integer) map.get("account");
					for (int i = 0; i < data.size(); i++) {
						Map<String, Object> mp = data.get(i);
						if (mp != null) {
							String key = (String) mp.get("key");
							if (key != null) {
								if (key.equals(String.valueOf(account))) {
									// Placed at i + 1 so the contact sits first under its header.
									// If no header matches the account, the row is not re-added at
									// all.
									data.add(i + 1, map);
									break;
								}
							}
						}
					}
					// The count is taken for the account the contact left, not the one it joined.
					// For example, if account 500 had 3 rows and one moved out, the header sum
					// becomes "2"; at 0 the header is removed.
					Integer accountId = creditMap == null ? null : (Integer) creditMap.get("account");
					int sum = 0;
					if (accountId != null) {
						for (Map<String, Object> m : data) {
							Integer a = (Integer) m.get("account");
							if (a != null) {
								if (accountId.intValue() == a.intValue()) {
									sum++;
								}
							}
						}
					}
					if (sum <= 0) {
						for (Map<String, Object> m : data) {
							String a = (String) m.get("key");
							if (a != null) {
								if (a.equals(String.valueOf(accountId))) {
									data.remove(m);
									break;
								}
							}
						}
					} else {
						for (Map<String, Object> m : data) {
							String a = (String) m.get("key");
							if (a != null) {
								if (a.equals(String.valueOf(accountId))) {
									m.put("sum", String.valueOf(sum));
									break;
								}
							}
						}
					}
					creditContactAdapter.notifyDataSetChanged();
					PreferenceManager.setCreditStatus(true);
					PreferenceManager.setRankStatus(true);
					// With no rows left, the warning header is hidden and the empty layout is
					// shown; otherwise the reverse.
					if (data.isEmpty()) {
						warnView.setVisibility(View.GONE);
						if (emptyLayout.getVisibility() == View.INVISIBLE) {
							emptyLayout.setVisibility(View.VISIBLE);
						}
						return;
					}
					warnView.setVisibility(View.VISIBLE);
					if (emptyLayout.getVisibility() == View.VISIBLE) {
						emptyLayout.setVisibility(View.INVISIBLE);
					}

				} else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_BATCH_UPDATE_FINISH")) {
					// Batch update: every data row whose id matches a "contactsId" in the extra
					// list receives the broadcast's account and accountId. Any cast failure is
					// caught and printed, which leaves the rows partly updated.
					ArrayList contactsList = intent.getParcelableArrayListExtra("contactsList");
					Logger.get().info("contactsList:" + contactsList.toString());
					int account = intent.getIntExtra("account", 0);
					int accountId = intent.getIntExtra("accountId", 0);
					if (contactsList == null || contactsList.isEmpty()) {
						return;
					}
					try {
						for (int i = 0; i < contactsList.size(); i++) {
							int contactId = (Integer) ((HashMap) contactsList.get(i)).get("contactsId");
							for (Map<String, Object> mp : data) {
								if (mp.get("id") != null && (Integer) mp.get("id") == contactId) {
									mp.put("accountId", accountId);
									mp.put("account", account);
									mp.put("sort", account >= (Integer) mp.get("account") ? 1 : 2);
								}
							}

						}
						creditContactAdapter.notifyDataSetChanged();
						PreferenceManager.setCreditStatus(true);
						PreferenceManager.setRankStatus(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED")) {

				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int mainContentId = R.layout.credit_user_fragment;
		ViewGroup rootView = (ViewGroup) inflater.inflate(mainContentId, container, false);
		// Registers with the bus here and unregisters in onDestroy, so the subscription lasts for
		// the whole fragment instance, not just the view.
		BusProvider.getBus().register(CreditUserFragment.this);
		listView = (XListView) rootView.findViewById(R.id.list_view);
		initListview();
		emptyLayout = rootView.findViewById(R.id.contract_empty_layou);
		// warnView is added as a list header, so adapter positions are shifted in onItemClick.
		warnView = inflater.inflate(R.layout.credit_user_warn, null);
		listView.addHeaderView(warnView);
		// The null check keeps the receiver from being registered twice when the view is
		// recreated; onDestroy unregisters it and clears the field.
		if (contactCreditReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED");
			filter.addAction("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
			filter.addAction("Intent.BROADCAST_CONTACT_CREDIT_BATCH_UPDATE_FINISH");
			contactCreditReceiver = new ContactCreditReceiver();
			getActivity().registerReceiver(contactCreditReceiver, filter);
		}
		findCreditList();
		return rootView;
	}

	private void initListview() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		// The adapter shares the fragment's data list rather than copying it.
		creditContactAdapter = new CreditContactAdapter(getActivity(), data);
		listView.setAdapter(creditContactAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CREDIT_LIST"));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisibleHint = isVisibleToUser;
		if (isVisibleToUser) {
			// The credit status flag is set by the receiver and the bus paths after local edits;
			// it is cleared before reloading, so one visible moment triggers only one reload.
			if (PreferenceManager.getCreditStatus()) {
				PreferenceManager.setCreditStatus(false);
				findCreditList();
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onEvent(getActivity(), "E036");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		requestHandle = null;
		if (contactCreditReceiver != null) {
			try {
				// Unregistering may throw if the receiver is not registered; the exception is
				// swallowed so teardown continues.
				getActivity().unregisterReceiver(contactCreditReceiver);
			} catch (Exception e) {
			}
		}
		contactCreditReceiver = null;
		emptyLayout = null;
		listView = null;
		creditContactAdapter = null;
		if (data != null) {
			data.clear();
		}
		// Nulling data makes later onPostExecute and bus callbacks return early or skip their
		// clears.
		data = null;
		BusProvider.getBus().unregister(CreditUserFragment.this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	class CreditContactAdapter extends BaseAdapter {

		private Context context;

		private List<Map<String, Object>> data;

		private boolean init = true;

		public CreditContactAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Header rows are recognized only by a non-null "key" value; every other map renders
			// as a contact.
			if (data.get(position).get("key") != null) {
				return 0;
			}
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, Object> map = data.get(position);
			View view;
			// Header row: shows the account key with the money unit and parses "sum" as the
			// contact count. A count of 5 or more is shown with its unit; below that, for example
			// "3", the number is hidden and the unit view shows the credited_numberinfo text in
			// the overdue color.
			if (map.get("key") != null) {
				view = LayoutInflater.from(context).inflate(R.layout.credit_index, null);
				TextView unit_money = (TextView) view.findViewById(R.id.contact_username);
				TextView contact_people = (TextView) view.findViewById(R.id.contact_people);
				unit_money.setText((String) map.get("key") + getString(R.string.unit_money));
				int people = Integer.parseInt((String) map.get("sum"));
				if (people >= 5) {
					contact_people.setText(String.valueOf(people));
					view.findViewById(R.id.unit_people).setVisibility(View.VISIBLE);
				} else {
					contact_people.setVisibility(View.INVISIBLE);
					((TextView) view.findViewById(R.id.unit_people)).setText(getResources().getString(R.string.credited_numberinfo));
					((TextView) view.findViewById(R.id.unit_people)).setTextColor(getResources().getColor(R.color.contract_overdue));

				}
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.credit_contact_item, null);
				TextView contact_username = (TextView) view.findViewById(R.id.contact_username);
				view.findViewById(R.id.unit_money).setVisibility(View.INVISIBLE);
				contact_username.setText((String) map.get("name"));

			}
			return view;
		}
	}

	public void findCreditList() {
		new AsyncTask<Object, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				Map<String, Object> result = new HashMap<String, Object>();
				List<String> key = new ArrayList<String>();
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> accountList = DBUtils.findCreditAccountList();
				if (accountList != null && !accountList.isEmpty()) {
					for (Map<String, Object> m : accountList) {
						int account = (Integer) m.get("account");
						List<Map<String, Object>> dataList = DBUtils.findContactListByAccount(account);
						if (dataList != null) {
							if (!dataList.isEmpty()) {
								key.add(String.valueOf(account));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("key", String.valueOf(account));
								map.put("sum", String.valueOf(dataList.size()));
								data.add(map);
								data.addAll(dataList);
							}
						}
					}
					result.put("data", data);
					result.put("keys", key);
				} else {
					// A null result means no accounts; onPostExecute then leaves data empty and
					// shows the empty layout.
					result = null;
				}
				return result;
			}

			protected void onPostExecute(Map<String, Object> result) {
				// The fragment was destroyed while the query ran, so the result is discarded.
				if (data == null) {
					return;
				}
				if (data != null) {
					data.clear();
				}
				if (accountList != null) {
					accountList.clear();
				}
				if (result != null) {
					List<String> keys = (List<String>) result.get("keys");
					if (keys != null) {
						if (!keys.isEmpty()) {
							accountList.addAll(keys);
						}
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("data");
					if (list != null) {
						if (!list.isEmpty()) {
							data.addAll(list);
						}
					}

				}
				showCreditContact();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	@Subscribe
	public void loadFromEvet(ContactChangedEvent event) {
		if (event.shouldReload()) {
			if (data != null) {
				data.clear();
			}
			if (creditContactAdapter != null) {
				creditContactAdapter.notifyDataSetChanged();
			}
			findCreditList();

		}
	}

	public void showCreditContact() {
		// When the view reference is gone, the list is looked up again in the activity's decor
		// view and the adapter is rebuilt; with no activity or window nothing is shown.
		if (listView == null) {
			if (getActivity() == null) {
				return;
			}
			Window w = getActivity().getWindow();
			if (w == null) {
				return;
			}
			View view = w.getDecorView();
			if (view == null) {
				return;
			}
			listView = (XListView) view.findViewById(R.id.list_view);
			initListview();
		}
		if (0 < data.size()) {
			warnView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.INVISIBLE);
			creditContactAdapter.notifyDataSetChanged();

		} else {
			warnView.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// 604800000 ms is 7 × 24 × 3600 × 1000. stopRefresh on the next line runs whether or not
		// startRefresh ran.
		if (PreferenceManager.checkUpdateTime("UPDATE_TIME_CREDIT_LIST", 604800000l)) {// 一周更新一次
			listView.startRefresh();

		}
		listView.stopRefresh();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Converts a list position to an index in data by subtracting 2 for the rows ahead of the
		// adapter's items, one of which is warnView. For example, position 2 maps to data index 0.
		int itemPosition = position - 2;
		if (itemPosition >= 0) {
			if (data.size() > 0) {
				if (creditContactAdapter.getItemViewType(itemPosition) == TYPE_VIEW_CONTACT) {
					MobclickAgent.onEvent(getActivity(), "E037");
					// While a contact sync is running, a toast is shown instead of the detail
					// screen.
					if (PreferenceManager.getContactSyncStatus()) {
						Toast.makeText(getActivity(), R.string.contract_sync, Toast.LENGTH_LONG).show();
						return;
					}
					FragmentActivity activity = getActivity();
					// The detail activity receives a one-element list that holds only the tapped
					// row's map.
					ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
					creditList.add(data.get(itemPosition));
					Intent intent = new Intent(activity, ContactDetailActivity.class);
					intent.putExtra("creditList", creditList);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, 0);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		FragmentActivity activity = getActivity();
		// Without a network, a tip is shown and the refresh indicator is stopped right away and
		// again after 1.5 s. The delayed call checks listView because the view may be gone by
		// then.
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).show(activity, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						listView.stopRefresh();
					}
				}
			}, 1500);
			listView.stopRefresh();
			return;
		}
		load();
	}

	@Override
	public void onLoadMore() {

	}

	private void load() {
		final FragmentActivity activity = getActivity();
		String api = "https://api.credit-service.example/v3/creditList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", String.valueOf(PreferenceManager.getUser()));
		// The handle is kept so that onDestroy can cancel a request still in flight.
		requestHandle = ApiClient2.sendRequest(api, params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, JSONObject result) {
				Logger.get().info("result:" + result);

				try {
					String status = null;
					if (result != null) {
						status = result.getString("status");
					}
					// Any reply without status "success" is turned into an exception carrying the
					// server's code, and the catch block sends it to onFailure, which only shows a
					// tip.
					if (result == null || status == null || !status.equals("success")) {
						throw new Exception(String.valueOf(result.getInt("code")));
					}
					// The update time is saved only after a successful reply, which resets the
					// weekly check in showCreditContact and the refresh label.
					PreferenceManager.setUpdateTime("UPDATE_TIME_CREDIT_LIST");
					listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CREDIT_LIST"));
					JSONArray array = result.getJSONArray("list");
					// A non-empty list is written to the database before the rows are rebuilt; an
					// empty one just redraws the current rows.
					if (array != null && array.length() > 0) {
						loadBuild(array);
					} else {
						showCreditContact();
					}
				} catch (Exception e) {
					onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFinish() {
				// onFinish stops both indicators; listView is checked because the fragment may
				// have been destroyed during the request.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String msg, Throwable e) {
				new TipView(activity).show(activity, R.string.message_server_error).show();
			}

		});
	}

	public void loadBuild(final JSONArray array) {
		new AsyncTask<Object, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				// The insert runs off the main thread; its boolean decides the next step.
				return DBUtils.insertCreditList(array);

			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// If the insert fails, the current rows are redrawn unchanged; if it succeeds,
				// findCreditList rebuilds data from the database, so the rows reflect the stored
				// list.
				if (!result)
					showCreditContact();
				else
					findCreditList();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}
}
