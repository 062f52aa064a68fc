/*
 * Shows the user's locally stored contacts as an alphabetical list with letter headers and an
 * index slide bar, and opens a chat with whichever contact is tapped. findContactList reads the
 * contact database on a background thread and refills the shared data list the adapter draws from,
 * keeping header-free rows in source for search to filter. Tapping the sync text view runs
 * loadcontact, which fetches contacts from the server, replaces the local table and reloads the
 * list. When the server returns an empty list, it starts the device sync service instead and waits
 * for that service's broadcast to fetch again. Bus registration in onCreateView is paired with
 * unregistration in onDestroy, which also cancels pending work.
 */
package com.weldevia.android.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.adapter.ContactSearchAdapter;
import com.weldevia.android.bean.DialogueIdBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.service.SyncService;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.android.view.SlideBar;
import com.weldevia.format.PhoneFormatter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAnonymousFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.list_index_slideBar)
    SlideBar indexSlideBar;
    @Bind(R.id.linearLayout_search_emptyview)
    LinearLayout emptyview;
    @Bind(R.id.textview_search_synccontact)
    TextView textview_search;
    /**
     * Rows shown by the adapter: header maps holding only "key" (a letter or the new-user label),
     * each followed by that section's contact maps; the adapter is built over this same list, so
     * it is changed in place.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Index letters that have at least one contact, in the order of AppConstants.indexLetters.
     */
    List<String> keys = new ArrayList<String>();
    /**
     * Contact maps from every letter section, without headers and without the new-contact section;
     * search filters this list.
     */
    List<Map<String, Object>> source = new ArrayList<Map<String, Object>>();
    /**
     * Scratch list rebuilt by each search and then copied into data.
     */
    private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    ContactSearchAdapter contactAdapter;
    /**
     * Most recently started background task, cancelled in onDestroy.
     */
    AsyncTask asyncTask;
    private InputMethodManager inputMethodManager;
    /**
     * Last search term applied; search skips a term equal to it, and hiding the page resets it so
     * the same term can run again.
     */
    private String keyWord = "";
    private ContactSyncActivityReceiver contactSyncActivityReceiver;
    /**
     * Handle of the server request from loadcontact, kept so onDestroy can cancel it.
     */
    private RequestHandle requestHandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchfriend_fragment, container, false);
        ButterKnife.bind(this, view);
        BusProvider.getBus().register(this);
        contactAdapter = new ContactSearchAdapter(getActivity(), data);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        indexSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            // Last letter handled, so repeated touch events on the same letter do not scroll
            // again.
            private String last = "";

            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // "*" jumps to the top; the lookup below still runs for it.
                if ("*".equals(s)) {
                    listView.setSelection(0);
                }
                if (!last.equals(s)) {
                    last = s;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("key", s);
                    // HashMap equality compares entries, so this finds the header row whose only
                    // entry is "key" = s, and contact rows never match. With data [A, a1, a2, B,
                    // b1], touching B gives position 3 and selects list position 4.
                    int position = data.indexOf(map);
                    if (position >= 0) {
                        listView.setSelectionFromTop(position + 1, 0);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (totalItemCount > 0 && firstVisibleItem < totalItemCount) {
                    Map<String, Object> map = data.get(firstVisibleItem);
                    if (map != null && map.get("index") == null) {

                    }
                }
            }
        });
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Runs after binding because findContactList toggles the bound views' visibility.
        findContactList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;

        // cancel(true) keeps onPostExecute from running, so the task cannot write into the lists
        // nulled below.
        if (asyncTask != null) asyncTask.cancel(true);
        asyncTask = null;
        listView = null;
        contactAdapter = null;
        indexSlideBar = null;
        data = null;
        keys = null;
        result = null;
        source = null;
        keyWord = null;
        BusProvider.getBus().unregister(this);
    }

    /**
     * Otto calls this for each ClearEvent posted while the fragment is registered, and it closes
     * the host activity.
     */
    @Subscribe
    public void closeActivity(ClearEvent event) {
        if (event != null) {
            getActivity().finish();
        }

    }

    /**
     * With no stored contacts, only the empty view with its sync button is shown and no task
     * starts, so data keeps its previous rows. Otherwise the whole sectioned list is rebuilt in
     * the background and swapped into data on the main thread.
     */
    public void findContactList() {
        if (DBUtils.findContactCount() <= 0) {
            indexSlideBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
        } else {
            emptyview.setVisibility(View.GONE);
            indexSlideBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // Resolved before the task starts, so the background code needs only the string.
            final String newUserLabel = getResources().getString(R.string.new_user);
            asyncTask = new AsyncTask<Object, Void, Map<String, Object>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<String, Object> doInBackground(Object... params) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    List<String> list = new ArrayList<String>();
                    List<Map<String, Object>> datamap = new ArrayList<Map<String, Object>>();
                    HashMap<String, Object> keymap;
                    // New contacts come first under one header carrying the new-user label; they
                    // are not added to source, so search never matches them.
                    List<Map<String, Object>> newContacts = DBUtils.findNewContactList();
                    if (newContacts != null && newContacts.size() > 0) {
                        keymap = new HashMap<String, Object>();
                        keymap.put("key", newUserLabel);
                        datamap.add(keymap);
                        datamap.addAll(newContacts);
                    }
                    // source is rebuilt here on the background thread from the per-letter queries
                    // below.
                    source.clear();
                    // One query per index letter; a letter with no contacts gets no header and no
                    // key, so touching it on the slide bar finds no row and the list stays put.
                    for (int i = 0; i < AppConstants.indexLetters.length; i++) {
                        List<Map<String, Object>> mdata = DBUtils.findContactListByIndexWithoutNewContact(AppConstants.indexLetters[i]);
                        if (mdata != null && !mdata.isEmpty()) {
                            source.addAll(mdata);

                            list.add(AppConstants.indexLetters[i]);
                            keymap = new HashMap<String, Object>();
                            keymap.put("key", AppConstants.indexLetters[i]);
                            datamap.add(keymap);
                            datamap.addAll(mdata);
                        }

                    }
                    map.put("data", datamap);
                    map.put("keys", list);
                    try {
                        // Stored account-category JSON; a parse failure is printed and the
                        // "jsonArray" entry is simply left out.
                        String accountList = PreferenceManager.getCreditCategory();
                        if (accountList != null && !"".equals(accountList)) {
                            JSONArray jsonArray = new JSONArray(accountList);
                            map.put("jsonArray", jsonArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return map;
                }

                @Override
                protected void onPostExecute(Map<String, Object> map) {
                    super.onPostExecute(map);
                    // data and keys may have been nulled by onDestroy, so they are recreated
                    // before the clears below.
                    if (data == null) data = new ArrayList<Map<String, Object>>();
                    if (keys == null) keys = new ArrayList<String>();
                    // Clearing first makes each load replace the earlier rows instead of adding to
                    // them.
                    data.clear();
                    keys.clear();
                    if (map != null) {
                        List<String> list = (List<String>) map.get("keys");
                        if (list != null && !list.isEmpty()) {
                            keys.addAll(list);
                        }
                        List<Map<String, Object>> maps = (List<Map<String, Object>>) map.get("data");
                        if (maps != null && !maps.isEmpty()) {
                            data.addAll(maps);
                        }
                        JSONArray accountArray = (JSONArray) map.get("jsonArray");
                        if (accountArray != null && accountArray.length() > 0) {
                        }
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 indexes data directly; a header row has no "phone" or "name" entry, so both values
        // read below are null for it.
        if (arg2 < 0 || data.size() <= 0) return;
        MobclickAgent.onEvent(getActivity(), "E169");
        final FragmentActivity activity = getActivity();
        Map<String, Object> map = data.get(arg2);
        String to = (String) map.get("phone");
        final String contactName = (String) map.get("name");
        // Asks the server for the dialogue id between the current user and the tapped phone
        // number; only OnSuccess is overridden, and it opens the chat and finishes the activity.
        ApiClient.getInstance().getDialogueId(activity, String.valueOf(PreferenceManager.getUserID()), to,  new ResultCallback(){
            @Override
            public void OnSuccess(Object object) {
                super.OnSuccess(object);
                DialogueIdBean dialogueIdBean = (DialogueIdBean) object;
                ChatHelper.startChat(activity, String.valueOf(dialogueIdBean.getDialogueId()), dialogueIdBean.getDialogueId(), contactName);
                getActivity().finish();
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Filters source by name or phone and shows the matches grouped under letter headers, saving
     * the term for later.
     */
    public void search(String keyWord) {
        // There is nothing to filter until findContactList has filled source.
        if (source == null || source.isEmpty()) return;
        if (this.keyWord.equals(keyWord)) {
            return;
        }
        result.clear();
        Set<String> indexSet = new HashSet<String>();
        for (Map<String, Object> map : source) {
            String name = (String) map.get("name");
            String phone = (String) map.get("phone");
            String formatPhone = "";
            if (phone != null) formatPhone = PhoneFormatter.format(phone);
            // Name matching is a case-insensitive substring test, so "an" matches "Daniel". Phone
            // matching is a substring test against PhoneFormatter's output rather than the raw
            // number.
            if (name != null && name.toLowerCase().indexOf(keyWord.toLowerCase()) >= 0) {
                // The contact's section letter is collected so that a header can be inserted for
                // it below.
                indexSet.add((String) map.get("index"));
                result.add(map);
            } else if (formatPhone != null && formatPhone.indexOf(keyWord) >= 0) {
                indexSet.add((String) map.get("index"));
                result.add(map);
            }
        }
        // All contacts are restored without headers only when nothing matched and the term is
        // blank. An empty term matches every named contact, so it takes the branch below instead.
        if (result.isEmpty() && keyWord.trim().equals("")) {
            data.clear();
            data.addAll(source);
        } else {
            // insert a letter header before the first result of each index group
            for (String index : indexSet) {
                // i counts positions in result as it stands now, so each header lands before the
                // first match of its group even after earlier insertions. For result [a1, a2, b1],
                // inserting B and then A gives [a1, a2, B, b1] and then [A, a1, a2, B, b1].
                int i = 0;
                for (Map<String, Object> map : result) {
                    if (map.get("index") != null && index.equals(String.valueOf(map.get("index")))) {
                        HashMap<String, Object> keymap = new HashMap<String, Object>();
                        keymap.put("key", index);
                        // The break is required because this insertion changes result while it is
                        // being iterated.
                        result.add(i, keymap);
                        break;
                    }
                    i++;
                }
            }

            data.clear();
            data.addAll(result);
            // The term is saved only when this filtered branch runs.
            PreferenceManager.setContactsSearchKeyWord(keyWord);
        }
        contactAdapter.notifyDataSetChanged();
        // Recorded last, so the next call with this same term returns early.
        this.keyWord = keyWord;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (data.isEmpty()) {
                getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_HIDE"), null);
            } else {
                getActivity().sendBroadcast(new Intent("Intent.BROADCAST_MANAGE_STATUS_SHOW"), null);
            }
            if (PreferenceManager.getCreditStatus()) {
                PreferenceManager.setCreditStatus(false);
                findContactList();
            }
        } else {
            keyWord = "";
            PreferenceManager.setContactsSearchKeyWord("");
        }
    }

    @OnClick(R.id.textview_search_synccontact)
    void loadcontact() {
        // The dialog stays up for the whole request; onFinish and onFailure both dismiss it.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "同步中...");
        dialog.show();
        final FragmentActivity activity = getActivity();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(PreferenceManager.getUserID()));
        // Posts the user id to the contact-list endpoint, keeping the handle so onDestroy can
        // cancel the request.
        requestHandle = ApiClient2.sendRequest("https://api.contacts-app.example/v3/contactsList", params, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dialog.dismiss();
                new TipView(activity).show(activity, R.string.message_server_error).show();
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.i("TEST", "result:" + jsonObject);
                try {
                    // A missing field makes getString, getInt or getJSONArray throw, and a status
                    // other than "success" throws with the server code as its message. All of
                    // these are caught below and reported through onFailure with 500.
                    if (jsonObject != null && jsonObject.getString("status") != null && jsonObject.getString("status").equals("success")) {
                        PreferenceManager.setUpdateTime("UPDATE_TIME_CONTACT_LIST");//记录更新时间
                        // The update time is already written before balance and account list are
                        // read, so a missing field after this point still leaves it set.
                        PreferenceManager.setUserBalance(jsonObject.getInt("balance"));
                        PreferenceManager.setCreditCategory(jsonObject.getString("accountList"));
                        final JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // A non-empty list replaces the whole local table off the main thread, and
                        // findContactList then redraws from the new rows; the insert result is not
                        // checked.
                        if (jsonArray != null && jsonArray.length() > 0) {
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
                                protected void onPostExecute(Boolean aBoolean) {
                                    super.onPostExecute(aBoolean);

                                    findContactList();
                                }
                            }.execute();
                        } else {
                            // With an empty list, the label shows the syncing text and syncContact
                            // starts the device sync, whose broadcast later calls loadcontact
                            // again.
                            textview_search.setText(SelectAnonymousFragment.this.getString(R.string.syncing));
                            syncContact();
                        }
                    } else {
                        throw new Exception(jsonObject.getInt("code") + "");
                    }
                } catch (Exception e) {
                    onFailure(500, null, e.getMessage(), e);
                }
            }
        });
    }

    public void syncContact() {
        Activity activity = getActivity();
        // Without a network connection, only an error tip is shown. When the contacts provider is
        // disabled, the method does nothing.
        if (!CommonsUtil.hasNetWork(activity)) {
            new TipView(activity).show(activity, R.string.message_server_error).show();
            return;
        }
        if (SyncService.isContactsProviderEnabled(activity)) {
            MobclickAgent.onEvent(activity, "E030");
            // The receiver is registered at most once; the receiver itself clears this field when
            // it unregisters.
            if (contactSyncActivityReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("Intent.BROADCAST_CONTACT_SYNC_FINISH");
                intentFilter.addAction("Intent.BROADCAST_CONTACT_SYNC_FAILED");
                contactSyncActivityReceiver = new ContactSyncActivityReceiver();
                activity.registerReceiver(contactSyncActivityReceiver, intentFilter);
            }
            // Setting the package restricts the intent to this app's sync service, and category 0
            // is passed in the extras.
            Intent intent = new Intent("com.weldevia.service.syncservice");
            intent.setPackage(activity.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putInt("category", 0);
            intent.putExtras(bundle);
            activity.startService(intent);
            CommonsUtil.showNotification(activity, R.string.contract_sync, false);
        }
    }

    class ContactSyncActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The label returns to the sync text on either broadcast. A finished sync fetches
            // again and then unregisters. A failed sync with local contacts fetches again and
            // stays registered by returning early. A failed sync with no local contacts only
            // unregisters.
            textview_search.setText(SelectAnonymousFragment.this.getString(R.string.sync_contact));
            if (intent.getAction().equals("Intent.BROADCAST_CONTACT_SYNC_FINISH")) {
                loadcontact();
            } else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_SYNC_FAILED") && DBUtils.findContactCount() > 0) {
                loadcontact();
                return;
            }
            if (contactSyncActivityReceiver != null) {
                try {
                    // Any exception from unregistering is swallowed, and the field is cleared
                    // either way.
                    getActivity().unregisterReceiver(contactSyncActivityReceiver);
                } catch (Exception e) {
                }
            }
            contactSyncActivityReceiver = null;
        }
    }

}
