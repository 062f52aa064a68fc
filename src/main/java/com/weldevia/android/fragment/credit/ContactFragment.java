/*
 * Shows the signed-in user's contacts as a sectioned, searchable list with credit figures, and
 * keeps it in step with a server list and a background contact-sync service. findContactList reads
 * the local database on a background task into data (section header maps carrying only "key",
 * followed by contact maps) and hands off to showContact, which snapshots data into source and
 * picks which views are visible. A refresh either starts the sync service, whose finish broadcast
 * leads to load, or calls load directly; load stores the server reply, loadBuild rewrites the
 * database, and findContactList runs again. search filters source into data, and
 * ContactCreditReceiver patches rows in place. The adapter holds the same list object as data, so
 * contents are changed with clear/addAll rather than by replacing the list.
 */
package com.weldevia.android.fragment.credit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.chat.AddFriend1Activity;
import com.weldevia.android.activity.chat.ChatActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.activity.contact.ContactIgnoreActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.service.SyncService;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ContactChangedEvent;
import com.weldevia.android.utils.bus.FlagEvent;
import com.weldevia.android.utils.bus.ResetEvent;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.SlideBar;
import com.weldevia.android.view.XListView;
import com.weldevia.format.PhoneFormatter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three things drive the fragment: lifecycle callbacks, the list's refresh and item callbacks, and
 * two broadcast receivers plus bus events. The bus registration made in onCreate is undone in
 * onDestroy, which also nulls most fields.
 */
public class ContactFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.XListViewListener {

	/**
	 * Row types returned by ContactAdapter.getItemViewType: a row whose map has a non-null "key"
	 * is a section header, and any other row is a contact.
	 */
	public static final int TYPE_VIEW_INDEX = 0;
	public static final int TYPE_VIEW_CONTACT = 1;

	/**
	 * Tag values stored on recycled row views so getView can tell which layout a recycled view
	 * holds; STRING_INDEX is also the map key under which a contact row keeps its section letter.
	 */
	public static final String STRING_INDEX = "index";
	public static final String STRING_CONTACT = "contact";

	XListView listView;
	ContactAdapter contactAdapter;

	/**
	 * onItemClick opens contact details only while this is false.
	 */
	private boolean manageStatus = false;

	View indexHeader;
	TextView indexTitleText;
	private SlideBar indexSlideBar;

	/**
	 * Rows currently shown, in display order, e.g. [{key:B}, b1, b2, {key:D}, d1]; list position
	 * is this index plus 2 because of the refresh and search headers.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Section letters that have contacts, filled by findContactList; the new-user section label is
	 * not added here.
	 */
	List<String> keys = new ArrayList<String>();

	/**
	 * Contact count read from preferences in onCreateView; when the local list is empty,
	 * showContact uses it to decide whether to pull from the server automatically.
	 */
	private int contactSum = 0;

	private View emptyLayout;
	LinearLayout list_layout;

	/**
	 * Chooses what the next onRefresh does: true starts the device contact-sync service, false
	 * calls load directly. onRefresh sets it back to true after a direct load.
	 */
	private boolean syncContact = true;
	/**
	 * Guards onRefresh against starting a second refresh while one runs. showContact, the load
	 * failure path and the delayed stop runnables clear it.
	 */
	boolean sync = false;

	/**
	 * Mirrors setUserVisibleHint; ContactCreditReceiver ignores broadcasts while it is false.
	 */
	private boolean userVisibleHint = false;

	/**
	 * Keyword last applied by search; search returns early when called again with the same text,
	 * so repeated text-change events do no work.
	 */
	String keyWord = "";
	ImageView searchIcon;
	EditText searchEdit;
	Button searchCancelButton;
	InputMethodManager inputMethodManager;
	private View searchHeader;

	/**
	 * Scratch list that search rebuilds on each call; its contents are copied into data.
	 */
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * Unfiltered snapshot taken by showContact whenever data is non-empty; search reads from it,
	 * and clearing the search copies it back into data.
	 */
	List<Map<String, Object>> source = new ArrayList<Map<String, Object>>();

	JSONArray creditCategoryList;

	View bottomView;

	/**
	 * Latest background task only; each call that starts a task overwrites this, so onDestroy
	 * cancels just the most recent one.
	 */
	private AsyncTask asyncTask;

	private ContactCreditReceiver contactCreditReceiver;
	private ContactSyncActivityReceiver contactSyncActivityReceiver;

	/**
	 * Pending server request from load, cancelled in onDestroy.
	 */
	private RequestHandle requestHandle;

	int userId;

	/**
	 * Fetches page 1 of the server contact list for userId and routes the reply: a "success"
	 * status with a non-empty list rewrites the database through loadBuild, and an empty list goes
	 * straight to showContact.
	 */
	private void load() {

		final Activity activity = getActivity();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cur", 1);
		params.put("userId", String.valueOf(userId));

		String uri = "https://api.example/v3/contactsList";

		requestHandle = ApiClient2.sendRequest(uri, params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				Log.i("TEST", "result:" + response);
				try {
					// getString throws JSONException when "status" is absent, so a malformed reply
					// also reaches the catch below.
					if (null != response && null != response.getString("status")
							&& response.getString("status").equals("success")) {

						// Records the refresh time first, so both the refresh header and
						// showContact's one-week check see the new time.
						PreferenceManager.setUpdateTime("UPDATE_TIME_CONTACT_LIST");
						PreferenceManager.setUserBalance(response.getInt("balance"));
						PreferenceManager.setCreditCategory(response.getString("accountList"));
						String user = PreferenceManager.getUserInfo();
						if (!TextUtils.isEmpty(user)) {
							ObjectMapper objectMapper = new ObjectMapper();
							// The cached user JSON is read as a plain map, its balance replaced
							// with the fresh value, and written back under the same userId, so the
							// stored user info and the stored balance agree.
							Map<String, Object> map = objectMapper.readValue(user, Map.class);
							map.put("balance", response.getInt("balance"));
							String info = objectMapper.writeValueAsString(map);
							PreferenceManager.setUser(userId, info);
						}

						JSONArray jsonArray = response.getJSONArray("list");
						if (jsonArray != null && jsonArray.length() > 0) {
							loadBuild(jsonArray);
							if (listView != null) {
								listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CONTACT_LIST"));
							}
						} else {
							showContact();
						}
					} else {
						// The server's code becomes the exception message; a missing "code" makes
						// getInt throw instead, and either way the catch hands off to onFailure.
						throw new Exception(String.valueOf(response.getInt("code")));
					}
				} catch (Exception e) {
					// Every parse or status failure is reported as status 500 through the same
					// path as a network failure.
					onFailure(500, null, e.getMessage(), e);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				// Clearing sync lets the next pull start a new refresh; the header is stopped only
				// if the view still exists.
				sync = false;
				if (listView != null) {
					listView.stopRefresh();
				}
				new TipView(activity).setMessage(activity, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
			}

		});

	}

	/**
	 * Chooses a data source: an empty database goes straight to showContact; the first display
	 * after the first-show flag is set fetches from the server; otherwise the rows are built from
	 * the database off the main thread.
	 */
	public void findContactList() {
		if (DBUtils.findContactCount() <= 0) {
			showContact();
		} else {
			if (PreferenceManager.isFirstShowContact()) {
				load();
				// The flag is cleared right after the request is sent, so a failed first load
				// falls back to the database path next time.
				PreferenceManager.setFirstShowContact(false);

			} else {
				// Resolved on the main thread before the task starts, since getResources needs the
				// fragment attached.
				final String newUserLabel = getResources().getString(R.string.new_user);
				asyncTask = new AsyncTask<Object, Void, Map<String, Object>>() {

					@Override
					protected void onPreExecute() {

						super.onPreExecute();
					}

					@Override
					protected Map<String, Object> doInBackground(Object... params) {

						// Builds the rows with a new-user section first, then one section per
						// letter that has contacts. Example: new users [n1] and letters B:[b1,b2],
						// D:[d1] give data [{key:new},n1,{key:B},b1,b2,{key:D},d1] and keys [B,D].
						Map<String, Object> resultMap = new HashMap<String, Object>();

						List<String> keys = new ArrayList<String>();
						List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
						Map<String, Object> map1 = new HashMap<String, Object>();
						List<Map<String, Object>> newUsers = DBUtils.findNewContactList();
						if (null != newUsers && newUsers.size() > 0) {
							map1.put("key", newUserLabel);
							listMap.add(map1);
							listMap.addAll(newUsers);
						}

						for (int i = 0; i < AppConstants.indexLetters.length; i++) {
							// New contacts are excluded here so they appear only once, in the
							// section above.
							List<Map<String, Object>> list = DBUtils.findContactListByIndexWithoutNewContact(AppConstants.indexLetters[i]);
							if (list == null || list.isEmpty()) {
								continue;
							}

							keys.add(AppConstants.indexLetters[i]);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("key", AppConstants.indexLetters[i]);
							listMap.add(map);
							listMap.addAll(list);
						}

						resultMap.put("data", listMap);
						resultMap.put("keys", keys);

						// A stored credit category that fails to parse is logged and left out;
						// onPostExecute then keeps the previous creditCategoryList.
						try {
							String creditCategory = PreferenceManager.getCreditCategory();
							if (null != creditCategory && !"".equals(creditCategory)) {
								JSONArray creditCategoryList = new JSONArray(creditCategory);
								resultMap.put("jsonArray", creditCategoryList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return resultMap;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {

						super.onPostExecute(result);
						// data and keys are refilled in place so the adapter, which holds the same
						// list object as data, sees the new rows.
						if (data == null) {
							data = new ArrayList<Map<String, Object>>();
						}
						if (keys == null) {
							keys = new ArrayList<String>();
						}
						data.clear();
						keys.clear();
						if (result != null) {
							List<String> listKeysData = (List<String>) result.get("keys");
							if (listKeysData != null && !listKeysData.isEmpty()) {
								keys.addAll(listKeysData);
							}
							List<Map<String, Object>> listData = (List<Map<String, Object>>) result.get("data");
							if (listData != null && !listData.isEmpty()) {
								data.addAll(listData);
							}
							JSONArray creditCategoryList = (JSONArray) result.get("jsonArray");
							if (creditCategoryList != null && creditCategoryList.length() > 0) {
								ContactFragment.this.creditCategoryList = creditCategoryList;
							}
						}

						// showContact runs after data is filled, because it snapshots data into
						// source and checks its size.
						showContact();
						contactAdapter.notifyDataSetChanged();
					}

				}.execute();
			}
		}
	}

	/**
	 * Replaces every stored contact with the server list on a background thread, deleting before
	 * inserting so no old rows remain.
	 */
	public void loadBuild(final JSONArray jsonArray) {

		asyncTask = new AsyncTask<Object, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Object... params) {

				DBUtils.deleteContactList();
				return DBUtils.insertContactList(jsonArray);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				super.onPostExecute(result);
				// When the insert reports failure, the current rows are shown as they are; on
				// success the list is re-read from the database and the change is posted on the
				// bus.
				if (!result) {
					showContact();
				} else {
					findContactList();
					BusProvider.getBus().post(new ContactChangedEvent(false, true));
				}
			}
		}.execute();
	}

	/**
	 * Bus handler: if the event asks for a reload, a stored contact count of zero or less clears
	 * the list and shows the empty layout without a request; otherwise load fetches from the
	 * server.
	 */
	@Subscribe
	public void loadFromEvet(ContactChangedEvent event) {
		if (event.shouldReload()) {
			if (PreferenceManager.getUserContactSum() <= 0) {
				data.clear();
				contactAdapter.notifyDataSetChanged();
				indexSlideBar.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				list_layout.setVisibility(View.GONE);
			} else {
				load();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Dispatches taps for the sync button, the ignored-contacts footer, and the add-friend and
	 * assistant entries in the search header.
	 */
	@Override
	public void onClick(View v) {

		Activity activity = getActivity();
		if (v.getId() == R.id.button_sync) {
			// Without a network or with the contacts provider disabled, the refresh header is
			// stopped and sync cleared; otherwise syncContact is set before autoRefresh so the
			// refresh takes the sync-service path.
			if (!CommonsUtil.hasNetWork(activity)) {
				new TipView(activity).setMessage(activity, R.string.message_server_error).show();
				listView.stopRefresh();
				sync = false;
			} else {
				if (!SyncService.isContactsProviderEnabled(activity)) {
					listView.stopRefresh();
					sync = false;
				} else {
					syncContact = true;
					listView.autoRefresh();
				}
			}
		} else if (v.getId() == R.id.button_contract_ignore) {
			CommonsUtil.umengClickEvent(activity, "E055", "E055 授信-联系人列表-已忽略联系人");

			Intent intent = new Intent(activity, ContactIgnoreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, 0);
		} else if (v.getId() == R.id.contact_adduser_layout) {

			CommonsUtil.umengClickEvent(activity, "E0180", "E0180 熟人-添加熟人");
			activity.startActivity(new Intent(activity, AddFriend1Activity.class));
		} else if (v.getId() == R.id.contact_assistant_layout) {
			CommonsUtil.umengClickEvent(activity, "E0181", "E0181 熟人-熟信小助手");
			// Opens a chat whose target id and dialogue id are the same fixed assistant id.
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("targetUserId", "WeldeviaAssistant");
			intent.putExtra("conversation_title", "熟信小助手");
			intent.putExtra("CONVERSATION_DIALOGUEID", "WeldeviaAssistant");
			activity.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered here, before any view exists, and unregistered in onDestroy; bus handlers
		// touch views, so events are expected only while the view is alive.
		BusProvider.getBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.contact_fragment, container, false);

		indexHeader = view.findViewById(R.id.index_header);
		indexTitleText = (TextView) view.findViewById(R.id.index_header_title);

		// The adapter is given the data list itself, not a copy; every later change to data must
		// be followed by notifyDataSetChanged.
		listView = (XListView) view.findViewById(R.id.list_view);
		contactAdapter = new ContactAdapter(getActivity(), data);
		listView.setAdapter(contactAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(false);
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CONTACT_LIST"));

		view.findViewById(R.id.button_sync).setOnClickListener(this);

		emptyLayout = view.findViewById(R.id.contract_empty_layou);
		indexSlideBar = (SlideBar) view.findViewById(R.id.list_index_slideBar);
		// Dragging over the slide bar jumps to the section header for the touched letter; last
		// suppresses repeated jumps while the finger stays on one letter.
		indexSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {

			private String last = "";

			@Override
			public void onTouchLetterChange(MotionEvent event, String s) {

				// "*" scrolls to the very top, before the search header.
				if ("*".equals(s)) {
					listView.setSelection(0);
				}
				if (!last.equals(s)) {
					last = s;
					// HashMap equality compares entries, so only a header map holding exactly
					// {key: s} matches; contact rows never do.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("key", s);
					int position = data.indexOf(map);
					if (position >= 0) {
						indexTitleText.setText(s);
						// Adds 2 for the refresh and search headers; e.g. header B at data index 2
						// is list position 4.
						listView.setSelectionFromTop(position + 2, 0);
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the first visible position is 2 or more, the search header has scrolled
				// away and the pinned index header is shown. Its title is taken from the "index"
				// of the row at firstVisibleItem - 1, and header rows, which have no "index",
				// leave it unchanged.
				if (totalItemCount > 0 && firstVisibleItem < totalItemCount) {
					if (firstVisibleItem >= 2) {
						indexHeader.setVisibility(View.VISIBLE);
						Map<String, Object> map = data.get(firstVisibleItem - 1);
						if (null != map && null != map.get(STRING_INDEX) && !((String) map.get(STRING_INDEX)).equals(indexTitleText.getText())) {
							indexTitleText.setText((String) map.get(STRING_INDEX));
						}
					} else {
						indexHeader.setVisibility(View.GONE);
					}
				}
			}
		});

		// Footer with the ignored-contacts button; showContact and the cancel button attach it
		// only when there are rows, and search removes it while a filter is shown.
		bottomView = inflater.inflate(R.layout.contact_bottom, null);
		bottomView.findViewById(R.id.button_contract_ignore).setOnClickListener(this);

		// Added as a list header, so it occupies list position 1 and shifts every data row by one
		// more position.
		searchHeader = inflater.inflate(R.layout.contact_search, null);
		listView.addHeaderView(searchHeader);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		searchCancelButton = (Button) searchHeader.findViewById(R.id.contact_search_cancel);
		searchIcon = (ImageView) searchHeader.findViewById(R.id.contact_search_icon);

		list_layout = (LinearLayout) searchHeader.findViewById(R.id.contact_action_list);
		searchHeader.findViewById(R.id.contact_adduser_layout).setOnClickListener(this);
		searchHeader.findViewById(R.id.contact_assistant_layout).setOnClickListener(this);

		searchEdit = (EditText) searchHeader.findViewById(R.id.contact_search_edit);
		searchEdit.setHint(Html.fromHtml("<small><small>" + getString(R.string.contact_search) + "</small></small>"));
		searchEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing disables pull-to-refresh so a refresh cannot overwrite filtered rows;
				// clearing the text restores the full list and re-enables it.
				if (s != null && s.length() > 0) {
					searchCancelButton.setVisibility(View.VISIBLE);
					listView.setPullRefreshEnable(false);
				} else if (s == null || s.length() <= 0) {
					searchCancelButton.setVisibility(View.INVISIBLE);
					listView.setPullRefreshEnable(true);
					// A size difference between data and source is taken as the sign that a filter
					// is active; when sizes match, nothing is copied.
					if (data.size() != source.size()) {
						data.clear();
						data.addAll(source);
						list_layout.setVisibility(View.GONE);
						contactAdapter.notifyDataSetChanged();
						keyWord = "";
						PreferenceManager.setContactsSearchKeyWord(keyWord);
					}
					return;
				}
				search(s.toString());
			}
		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText view = (EditText) v;
				if (hasFocus) {
					view.setHint("");
					if (searchIcon.getVisibility() == View.VISIBLE) {
						searchIcon.setVisibility(View.INVISIBLE);
					}
					MobclickAgent.onEvent(getActivity(), "E050");
				} else {
					// Losing focus while text remains keeps the focused look, so the icon and hint
					// come back only when the box is empty.
					if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
						return;
					}
					view.setHint(Html.fromHtml("<small><small>" + getString(R.string.contact_search) + "</small></small>"));
					if (searchIcon.getVisibility() == View.INVISIBLE) {
						searchIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		searchCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher above, which may already restore the
				// list; the steps below then restore it again and re-run showContact.
				searchEdit.setText("");
				keyWord = "";
				PreferenceManager.setContactsSearchKeyWord(keyWord);
				listView.requestFocus();
				searchEdit.setHint(Html.fromHtml("<small><small>" + getString(R.string.contact_search) + "</small></small>"));
				if (searchIcon.getVisibility() == View.INVISIBLE) {
					searchIcon.setVisibility(View.VISIBLE);
				}
				if (inputMethodManager != null && inputMethodManager.isActive()) {
					try {
						inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
				}
				data.clear();
				data.addAll(source);
				showContact();
				if (data.size() > 0) {
					// Removing before adding keeps the footer from being attached twice.
					listView.removeFooterView(bottomView);
					listView.addFooterView(bottomView);
				}

			}
		});

		// Registered once per fragment for credit update broadcasts and unregistered in onDestroy.
		if (contactCreditReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED");
			intentFilter.addAction("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
			intentFilter.addAction("Intent.BROADCAST_CONTACT_CREDIT_BATCH_UPDATE_FINISH");
			contactCreditReceiver = new ContactCreditReceiver();
			getActivity().registerReceiver(contactCreditReceiver, intentFilter);
		}

		// Both values must be read before findContactList, since showContact reads contactSum and
		// load sends userId.
		userId = PreferenceManager.getUser();
		contactSum = PreferenceManager.getUserContactSum();

		findContactList();

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Cancels the pending request so its callbacks do not touch views after teardown.
		if (requestHandle != null)
			requestHandle.cancel(true);
		requestHandle = null;

		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager = null;
		}

		if (contactCreditReceiver != null) {
			// Unregistering a receiver that is not registered throws, so failures here are
			// ignored.
			try {
				getActivity().unregisterReceiver(contactCreditReceiver);
			} catch (Exception e) {
			}
		}
		contactCreditReceiver = null;

		if (contactSyncActivityReceiver != null) {
			try {
				getActivity().unregisterReceiver(contactSyncActivityReceiver);
			} catch (Exception e) {
			}
		}
		contactSyncActivityReceiver = null;

		// Only the task stored last is cancelled; an earlier task whose reference was overwritten
		// keeps running.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		asyncTask = null;

		// After these lines most fields are null; callbacks that can still arrive, such as the
		// load handler and the delayed stop runnables, check listView before using it.
		emptyLayout = null;
		listView = null;
		indexHeader = null;
		indexTitleText = null;
		contactAdapter = null;
		indexSlideBar = null;
		data = null;
		keys = null;
		searchIcon = null;
		searchEdit = null;
		searchCancelButton = null;
		result = null;
		source = null;
		keyWord = null;
		searchHeader = null;
		bottomView = null;

		BusProvider.getBus().unregister(this);
	}

	/**
	 * Header rows are disabled by the adapter's isEnabled, so ListView does not dispatch clicks
	 * for them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// skip the refresh header and the search header
		position = position - 2;
		// After subtracting 2, a click on either header gives a negative index and is ignored.
		if (position >= 0 && position < data.size() && !manageStatus) {

			FragmentActivity activity = getActivity();

			// While the stored sync status is set, details are blocked and a message is shown
			// instead.
			if (PreferenceManager.getContactSyncStatus()) {
				Toast.makeText(activity, R.string.contract_sync, Toast.LENGTH_LONG).show();
			} else {
				// The detail screen receives a one-element list holding the clicked row's map.
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(data.get(position));
				Intent intent = new Intent(activity, ContactDetailActivity.class);
				intent.putExtra("creditList", (ArrayList<Map<String, Object>>) list);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, 0);
			}
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * On the reset event the list is hidden and the empty layout shown; data itself is left as it
	 * is.
	 */
	@Subscribe
	public void onLogout(ResetEvent event) {

		indexSlideBar.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		list_layout.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(getActivity());

		if (inputMethodManager != null && inputMethodManager.isActive()) {
			try {
				inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called by the list on pull or autoRefresh. It shows the list views, then takes the path
	 * chosen by syncContact; after a direct load, the next pull goes back to the sync-service
	 * path.
	 */
	@Override
	public void onRefresh() {

		if (!sync) {
			sync = true;
			listView.setHeaderTitle(R.string.contract_sync);

			emptyLayout.setVisibility(View.INVISIBLE);
			list_layout.setVisibility(View.GONE);
			indexSlideBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

			if (syncContact) {
				syncContact();
			} else {
				load();
				syncContact = true;
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		MobclickAgent.onResume(getActivity());
		MobclickAgent.onEvent(getActivity(), "E029");
		// A stored request to update the list triggers one direct server load, and the flag is
		// cleared first so it fires only once.
		if (PreferenceManager.getUpdateContactList()) {
			PreferenceManager.setUpdateContactList(false);
			syncContact = false;
			listView.autoRefresh();
		}

	}

	/**
	 * Filters source by case-insensitive name, normalized phone digits, or code substring, then
	 * rebuilds section headers for the matches. A blank keyword with no matches restores the full
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public void search(String keyword) {
		if (source == null || source.isEmpty()) {
			return;
		}
		if (keyWord.equals(keyword)) {
			return;
		}
		result.clear();
		Set<String> indexs = new HashSet<String>();
		for (Iterator<Map<String, Object>> iterator = source.iterator(); iterator.hasNext();) {
			Map<String, Object> map = iterator.next();
			// Header rows carry no name, phone or code, so they never match and are rebuilt below.
			String number = (String) map.get("phone");
			String name = (String) map.get("name");
			String weldeviaCode = (String) map.get("weldeviaCode");
			// A phone stored as the literal text "null" is treated as missing.
			String number1 = !TextUtils.isEmpty(number) && !"null".equals(number)
					? PhoneFormatter.normalize(number)
					: "";
			if (!TextUtils.isEmpty(name) && name.toLowerCase().indexOf(keyword.toLowerCase()) >= 0) {
				indexs.add((String) map.get("index"));
				result.add(map);
			} else if (!TextUtils.isEmpty(number1) && number1.indexOf(keyword) >= 0) {
				indexs.add((String) map.get("index"));
				result.add(map);
			} else if (!TextUtils.isEmpty(weldeviaCode) && weldeviaCode.indexOf(keyword) >= 0) {
				indexs.add((String) map.get("index"));
				result.add(map);
			}
		}
		if (result.isEmpty() && keyword.trim().equals("")) {
			data.clear();
			data.addAll(source);
		} else {
			// For each matched letter, a header is inserted before the first result row with that
			// letter. Example: results [b1(B), b2(B), d1(D)] give [{B},b1,b2,d1] for B, then {D}
			// is inserted at index 3, giving [{B},b1,b2,{D},d1].
			for (Iterator<String> iterator = indexs.iterator(); iterator.hasNext();) {
				String index = iterator.next();
				int g = 0;
				for (Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
					Map<String, Object> mp = iter.next();
					if (mp.get("index") != null && index.equals(String.valueOf(mp.get("index")))) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("key", index);
						// The scan stops right after the insert, so the list is never changed
						// under a running iterator.
						result.add(g, map);
						break;
					}
					g++;
				}
			}
			data.clear();
			data.addAll(result);
			PreferenceManager.setContactsSearchKeyWord(keyword);
		}

		listView.removeFooterView(bottomView);
		contactAdapter.notifyDataSetChanged();
		// Stored only after the list is updated, so the early-return check matches what is shown.
		keyWord = keyword;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		userVisibleHint = isVisibleToUser;
		// The pager names its first page visible before that page is attached to the activity.
		if (getActivity() == null) {
			return;
		}
		if (isVisibleToUser) {
			// Tells the host to show or hide its manage control depending on whether there are
			// rows.
			if (data.isEmpty()) {
				getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_HIDE"), null);
			} else {
				getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_SHOW"), null);
			}
			// A credit-status flag set by a credit update is consumed here and the list re-read
			// from the database.
			if (PreferenceManager.getCreditStatus()) {
				PreferenceManager.setCreditStatus(false);
				findContactList();
			}
		} else {
			// Resetting the keyword makes the next search with the same text run again.
			keyWord = "";
			PreferenceManager.setContactsSearchKeyWord(keyWord);
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				try {
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Ends any refresh and sets the view state from data. With rows, it snapshots data into source
	 * for searching and re-attaches the footer. When checkUpdateTime accepts the list's stored
	 * update time against a one-week interval, it also starts a direct server load through
	 * autoRefresh.
	 */
	public void showContact() {
		sync = false;
		listView.stopRefresh();
		if (data.size() > 0) {
			getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_SHOW"), null);

			source.clear();
			source.addAll(data);
			indexSlideBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.INVISIBLE);
			list_layout.setVisibility(View.VISIBLE);
			contactAdapter.notifyDataSetChanged();
			listView.removeFooterView(bottomView);
			listView.addFooterView(bottomView);
			if (PreferenceManager.checkUpdateTime("UPDATE_TIME_CONTACT_LIST", DateUtils.WEEK_IN_MILLIS)) {
				syncContact = false;
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				list_layout.setVisibility(View.VISIBLE);
				indexSlideBar.setVisibility(View.INVISIBLE);
				listView.autoRefresh();
			}
		} else {
			// With no rows, a positive contactSum from onCreateView triggers a direct server load.
			// Otherwise, a positive stored count keeps the list and action layout visible, and a
			// zero count shows the empty layout.
			getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_HIDE"), null);
			if (contactSum > 0) {
				syncContact = false;
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				indexSlideBar.setVisibility(View.INVISIBLE);
				listView.autoRefresh();
			} else {
				if (PreferenceManager.getUserContactSum() > 0) {
					indexSlideBar.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.INVISIBLE);
					list_layout.setVisibility(View.VISIBLE);
				} else {
					indexSlideBar.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
					list_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Starts the background sync service for contacts, or stops the refresh header when that
	 * cannot happen.
	 */
	public void syncContact() {

		final Activity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).setMessage(activity, R.string.message_server_error).show();
			// The refresh header is stopped 1.5 seconds later, and only if the view still exists
			// when the runnable runs.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (listView != null) {
						listView.stopRefresh();
						sync = false;
					}
				}
			}, 1500);
		} else {
			if (!SyncService.isContactsProviderEnabled(activity)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (listView != null) {
							listView.stopRefresh();
							sync = false;
						}
					}
				}, 1500);
			} else {
				MobclickAgent.onEvent(getActivity(), "E030");

				// Registered only once, while no receiver is active; the receiver unregisters
				// itself and clears this field after a result.
				if (contactSyncActivityReceiver == null) {
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("Intent.BROADCAST_CONTACT_SYNC_FINISH");
					intentFilter.addAction("Intent.BROADCAST_CONTACT_SYNC_FAILED");
					contactSyncActivityReceiver = new ContactSyncActivityReceiver();
					getActivity().registerReceiver(contactSyncActivityReceiver, intentFilter);
				}

				// An explicit package limits the intent to this app's own service; category 0 is
				// passed to the service in the extras.
				Intent intent = new Intent("com.weldevia.service.syncservice");
				intent.setPackage(activity.getPackageName());
				Bundle bundle = new Bundle();
				bundle.putInt("category", 0);
				intent.putExtras(bundle);
				getActivity().startService(intent);
				CommonsUtil.showNotification(activity, R.string.contract_sync, false);
			}
		}
	}

	/**
	 * View holders cached on each recycled row under R.string.tag_item.
	 */
	private final class IndexItem {

		TextView username;
	}

	private final class ContactItem {

		TextView username;
		TextView credit;
		TextView creditInfo;
		ImageView overdueImage;
	}

	/**
	 * Adapter over the same list object as the fragment's data; getItem returns the position, not
	 * the row map.
	 */
	@SuppressWarnings("unchecked")
	class ContactAdapter extends BaseAdapter {

		private Context context;

		private List<Map<String, Object>> data;

		private boolean init = true;

		public ContactAdapter(Context context, List<Map<String, Object>> data) {

			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {

			return data == null
					? 0
					: data.size();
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
		public int getItemViewType(int position) {

			// Must agree with the row-type constants and with getViewTypeCount, which returns 2.
			return data.get(position).get("key") != null
					? TYPE_VIEW_INDEX
					: TYPE_VIEW_CONTACT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Map<String, Object> map = data.get(position);

			switch (getItemViewType(position)) {
			case TYPE_VIEW_INDEX:
				IndexItem index;
				// A recycled view is reused only when its tag type matches the row type; otherwise
				// a new layout is inflated.
				if (convertView == null || !STRING_INDEX.equals(convertView.getTag(R.string.tag_type))) {
					index = new IndexItem();
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_index, null);
					index.username = (TextView) convertView.findViewById(R.id.contact_username);
					convertView.setTag(R.string.tag_type, STRING_INDEX);
					convertView.setTag(R.string.tag_item, index);
				} else {
					index = (IndexItem) convertView.getTag(R.string.tag_item);
				}
				index.username.setText((String) map.get("key"));
				break;
			case TYPE_VIEW_CONTACT:
				ContactItem contact;
				if (convertView == null || !STRING_CONTACT.equals(convertView.getTag(R.string.tag_type))) {
					contact = new ContactItem();
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
					contact.username = (TextView) convertView.findViewById(R.id.contact_username);
					contact.credit = (TextView) convertView.findViewById(R.id.contact_credit);
					contact.creditInfo = (TextView) convertView.findViewById(R.id.contact_credited_info);
					contact.overdueImage = (ImageView) convertView.findViewById(R.id.contact_overdue_image);
					convertView.setTag(R.string.tag_type, STRING_CONTACT);
					convertView.setTag(R.string.tag_item, contact);
				} else {
					contact = (ContactItem) convertView.getTag(R.string.tag_item);
				}
				// Contact maps must hold non-null Integer "account", "totalSum" and "overdueFlag"
				// values, since they are unboxed without null checks.
				contact.username.setText((String) map.get("name"));
				int account = (Integer) map.get("account");
				if (account > 0) {
					convertView.findViewById(R.id.unit_money).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.contact_credit_empty).setVisibility(View.INVISIBLE);
					contact.credit.setVisibility(View.VISIBLE);
					contact.credit.setText(CommonsUtil.numberFormat.format(account));
					// sort 1 uses the rise style and sort 2 the drop style; any other value, or
					// none, uses the normal style. ContactCreditReceiver sets these values.
					if (map.get("sort") != null && (Integer) map.get("sort") == 1) {
						contact.credit.setTextAppearance(context, R.style.contact_credit_rise);
					} else if (map.get("sort") != null && (Integer) map.get("sort") == 2) {
						contact.credit.setTextAppearance(context, R.style.contact_credit_drop);
					} else {
						contact.credit.setTextAppearance(context, R.style.contact_username_credit);
					}
				} else {
					convertView.findViewById(R.id.unit_money).setVisibility(View.INVISIBLE);
					convertView.findViewById(R.id.contact_credit_empty).setVisibility(View.VISIBLE);
					contact.credit.setVisibility(View.INVISIBLE);
				}

				int totalSum = (Integer) map.get("totalSum");
				if (totalSum > 0) {
					int totalAccount = (Integer) map.get("totalAccount");
					// Shows the credited count followed by the formatted total and the money unit;
					// with no credits, it shows the same text with a count of 0.
					contact.creditInfo.setText(String.format(getResources().getString(R.string.contract_credit_sum), totalSum)
							+ CommonsUtil.numberFormat.format(totalAccount)
							+ getResources().getString(R.string.unit_money));
				} else {
					contact.creditInfo.setText(String.format(getResources().getString(R.string.contract_credit_sum), 0));
				}
				if ((Integer) map.get("overdueFlag") == 1) {
					contact.overdueImage.setVisibility(View.VISIBLE);
				} else {
					contact.overdueImage.setVisibility(View.INVISIBLE);
				}
				break;
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public boolean isEnabled(int position) {

			// Header rows return false, which also keeps them from reaching onItemClick.
			return data.get(position).get("key") != null
					? false
					: super.isEnabled(position);
		}
	}

	class ContactCreditReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts are ignored while the fragment is not visible; setUserVisibleHint
			// re-reads the database when the credit-status flag is set.
			if (ContactFragment.this.userVisibleHint) {
				if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH")) {

					int id = intent.getIntExtra("contactId", 0);
					if (id == 0) {
						return;
					}

					// sort 0 means nothing changed; a negative sort removes the contact; a
					// positive sort reloads the row from the database and keeps sort for styling.
					int sort = intent.getIntExtra("sort", 0);
					if (sort == 0) {
						return;
					} else if (sort < 0) {
						for (Iterator<Map<String, Object>> iterator = data.iterator(); iterator.hasNext();) {
							Map<String, Object> map = iterator.next();
							if (map.get("id") != null) {
								if ((Integer) map.get("id") == id) {
									// Removing then breaking out of the outer loop keeps its
									// iterator from advancing over the changed list.
									data.remove(map);
									String index = (String) map.get(STRING_INDEX);
									int g = 0;
									if (index != null) {
										for (Iterator<Map<String, Object>> iter = data.iterator(); iter.hasNext();) {
											Map<String, Object> mp = iter.next();
											String s = (String) mp.get(STRING_INDEX);
											if (s != null && index.equals(s)) {
												g++;
											}
										}
									}

									// drop the section header once its last contact is gone
									if (g <= 0) {
										for (Iterator<Map<String, Object>> iter = data.iterator(); iter.hasNext();) {
											Map<String, Object> mp = iter.next();
											String s = (String) mp.get("key");
											Logger.get().info("key:" + s);
											if (s != null && index.equals(s)) {
												data.remove(mp);
												break;
											}
										}
									}
									contactAdapter.notifyDataSetChanged();
									// Tells bus listeners whether any rows remain.
									if (contactAdapter.getCount() == 0) {
										BusProvider.getBus().post(new FlagEvent(false));
									} else {
										BusProvider.getBus().post(new FlagEvent(true));
									}
									// These flags make setUserVisibleHint re-read the list on the
									// next display and signal other screens to refresh.
									PreferenceManager.setCreditStatus(true);
									PreferenceManager.setRankStatus(true);
									break;
								}
							}
						}
						return;
					}

					Map<String, Object> map = DBUtils.findContactById(id);

					for (Iterator<Map<String, Object>> iterator = data.iterator(); iterator.hasNext();) {
						Map<String, Object> mp = iterator.next();
						if (mp.get("id") != null) {
							// The existing map is updated in place, so source, which holds the
							// same map objects, also sees the new values.
							if ((Integer) mp.get("id") == id) {
								mp.put("id", map.get("id"));
								mp.put("name", map.get("name"));
								mp.put("phone", map.get("phone"));
								mp.put(STRING_INDEX, map.get(STRING_INDEX));
								mp.put("accountId", map.get("accountId"));
								mp.put("account", map.get("account"));
								mp.put("totalSum", map.get("totalSum"));
								mp.put("totalAccount", map.get("totalAccount"));
								mp.put("lastTime", map.get("lastTime"));
								mp.put("list", map.get("list"));
								mp.put("sort", sort);
								contactAdapter.notifyDataSetChanged();
								PreferenceManager.setCreditStatus(true);
								PreferenceManager.setRankStatus(true);
								break;
							}
						}
					}

				} else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_BATCH_UPDATE_FINISH")) {

					ArrayList contactsList = intent.getParcelableArrayListExtra("contactsList");
					Logger.get().info("contactsList:" + contactsList);

					int account = intent.getIntExtra("account", 0);
					int accountId = intent.getIntExtra("accountId", 0);
					if (contactsList != null && !contactsList.isEmpty()) {
						try {
							for (int i = 0; i < contactsList.size(); i++) {
								// Each entry must be a HashMap with an Integer "contactsId"; a bad
								// entry throws, and the exception is caught below, so earlier rows
								// keep their new values but the adapter is not notified.
								int contactId = (Integer) ((HashMap) contactsList.get(i)).get("contactsId");

								for (Iterator<Map<String, Object>> iterator = data.iterator(); iterator.hasNext();) {
									Map<String, Object> map = iterator.next();
									if (map.get("id") != null) {
										if ((Integer) map.get("id") == contactId) {
											map.put("accountId", accountId);
											// Compares the new amount with the old one: e.g. 500
											// to 800 gives sort 1 (rise style), and 500 to 300
											// gives sort 2 (drop style).
											map.put("sort", account >= (Integer) map.get("account")
													? 1
													: 2);
											map.put("account", account);
										}
									}
								}
							}
							contactAdapter.notifyDataSetChanged();
							PreferenceManager.setCreditStatus(true);
							PreferenceManager.setRankStatus(true);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED")) {
				}
			}
		}

	}

	/**
	 * Handles the sync service's result once and then unregisters itself, so each syncContact call
	 * registers a new receiver.
	 */
	class ContactSyncActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("Intent.BROADCAST_CONTACT_SYNC_FINISH")) {
				load();
			} else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_SYNC_FAILED")) {
				// When the sync fails but local contacts exist, load still fetches from the
				// server; the early return leaves this receiver registered.
				if (DBUtils.findContactCount() > 0) {
					load();
					return;
				}
				showContact();
			}
			if (contactSyncActivityReceiver != null) {
				try {
					getActivity().unregisterReceiver(contactSyncActivityReceiver);
				} catch (Exception e) {
				}
			}
			// Clearing the field lets the next syncContact register a new receiver.
			contactSyncActivityReceiver = null;
		}

	}

}
