/*
 * Shows the user's contacts as a list split into sections and filters it by search text.
 * onCreateView binds the views, registers on the event bus and calls findContactList.
 * findContactList's background task reads contacts from the database for each index letter, then
 * on the main thread refills the shared data, keys and source lists. data backs the adapter and
 * mixes header maps, which hold only a "key" entry, with contact maps. source holds contacts
 * without headers, and search filters it back into data. onDestroy cancels pending work, nulls the
 * lists and unregisters from the bus.
 */
package com.weldevia.android.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.adapter.ContactSearchAdapter;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.bus.CountEvent;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.SlideBar;
import com.weldevia.format.PhoneFormatter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class SelectFriendFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener {
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.list_index_slideBar)
    SlideBar indexSlideBar;
    @Bind(R.id.linearLayout_search_emptyview)
    LinearLayout emptyview;
    ContactSearchAdapter contactAdapter;
    /**
     * Filled in place rather than replaced, so the adapter created in onCreateView keeps reading
     * this same list.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Index letters that have at least one contact, in AppConstants.indexLetters order.
     */
    List<String> keys = new ArrayList<String>();
    /**
     * Contacts without section headers; search scans this list.
     */
    List<Map<String, Object>> source = new ArrayList<Map<String, Object>>();
    /**
     * Working list for search matches plus the headers search inserts into it.
     */
    private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    private RequestHandle requestHandle;
    /**
     * Last key search applied; a repeat call with the same key returns early.
     */
    private String keyWord = "";
    private AsyncTask asyncTask;
    private InputMethodManager inputMethodManager;


    /**
     * Finishes the host activity whenever a ClearEvent is posted; delivery depends on the bus
     * registration made in onCreateView.
     */
    @Subscribe
    public void closeActivity(ClearEvent clearEvent) {
        if (clearEvent != null) {
            getActivity().finish();
        }
    }

    public void findContactList() {
        int count = DBUtils.findContactCount();
        // With no contacts in the database, the list and slide bar are hidden, the empty view is
        // shown and nothing is loaded.
        if (count <= 0) {
            indexSlideBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
        } else {
            indexSlideBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // Read before the task starts, so doInBackground only uses the captured string.
            final String newUserLabel = getResources().getString(R.string.new_user);
            asyncTask = new AsyncTask<Object, Void, Map<String, Object>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected Map<String, Object> doInBackground(Object... params) {
                    // Fresh local lists keep the fragment's shared lists untouched off the main
                    // thread; they are copied over in onPostExecute.
                    Map<String, Object> result = new HashMap<String, Object>();
                    List<String> keys = new ArrayList<String>();
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> source = new ArrayList<Map<String, Object>>();
                    Map<String, Object> headerMap = new HashMap<String, Object>();
                    List<Map<String, Object>> newContacts = DBUtils.findNewContactList();
                    // New contacts form a first section headed by the new-user label, but they go
                    // into data only, not into source or keys, so search never matches them.
                    if (newContacts != null && newContacts.size() > 0) {
                        headerMap.put("key", newUserLabel);
                        data.add(headerMap);
                        data.addAll(newContacts);
                    }
                    // For each letter with contacts, a header map and then its contacts are
                    // appended. Contacts under A and C give data [A header, A contacts…, C header,
                    // C contacts…] and keys [A, C].
                    for (int i = 0; i < AppConstants.indexLetters.length; i++) {
                        List<Map<String, Object>> dataTemp = DBUtils.findContactListByIndexWithoutNewContact(AppConstants.indexLetters[i]);
                        if (dataTemp != null && !dataTemp.isEmpty()) {
                            source.addAll(dataTemp);
                            keys.add(AppConstants.indexLetters[i]);
                            Map<String, Object> header = new HashMap<String, Object>();
                            header.put("key", AppConstants.indexLetters[i]);
                            data.add(header);
                            data.addAll(dataTemp);
                        }
                    }
                    result.put("data", data);
                    result.put("keys", keys);
                    result.put("source", source);
                    // The stored credit category string is parsed as a JSON array; a parse failure
                    // is only logged and leaves "jsonArray" out of the result.
                    try {
                        String credit = PreferenceManager.getCreditCategory();
                        if (credit != null && !"".equals(credit)) {
                            result.put("jsonArray", new JSONArray(credit));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Map<String, Object> result) {
                    super.onPostExecute(result);
                    // Recreates a list that onDestroy set to null, so the clear and addAll calls
                    // below have a list to work on.
                    if (data == null)
                        data = new ArrayList<Map<String, Object>>();
                    if (keys == null)
                        keys = new ArrayList<String>();
                    if (source == null)
                        source = new ArrayList<Map<String, Object>>();
                    // Clearing first makes a reload replace the previous contents instead of
                    // appending to them.
                    data.clear();
                    keys.clear();
                    source.clear();
                    if (result != null) {
                        List<String> keys_temp = (List<String>) result.get("keys");
                        if (keys_temp != null && !keys_temp.isEmpty()) {
                            keys.addAll(keys_temp);
                        }
                        List<Map<String, Object>> data_temp = (List<Map<String, Object>>) result.get("data");
                        if (data_temp != null && !data_temp.isEmpty()) {
                            data.addAll(data_temp);
                        }
                        List<Map<String, Object>> source_temp = (List<Map<String, Object>>) result.get("source");
                        if (source_temp != null && !source_temp.isEmpty()) {
                            source.addAll(source_temp);
                        }
                        JSONArray jsonArray = (JSONArray) result.get("jsonArray");
                        if (jsonArray != null && jsonArray.length() > 0) {
                        }
                        // The adapter holds data by reference, so this redraws the copied rows.
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Posts a CountEvent with 2 on the bus, then closes the host activity.
     */
    @OnClick(R.id.textview_search_synccontact)
    void synccontact() {
        BusProvider.getBus().post(new CountEvent(2));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.searchfriend_fragment, container, false);
        // Views must be bound before listView and indexSlideBar are used below.
        ButterKnife.bind(this, viewGroup);
        BusProvider.getBus().register(this);
        contactAdapter = new ContactSearchAdapter(getActivity(), data);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        indexSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            // Remembers the last letter handled, so repeated touch events over the same letter
            // don't move the list again.
            private String previousLetter;

            {
                previousLetter = "";
            }

            public void onTouchLetterChange(MotionEvent motionevent, String s) {
                // "*" jumps to the top. It is still looked up as a header below, which finds
                // nothing unless data holds a "*" header.
                if ("*".equals(s)) {
                    listView.setSelection(0);
                }
                if (!previousLetter.equals(s)) {
                    previousLetter = s;
                    // HashMap equality compares entries, so indexOf finds the header whose only
                    // entry is key = s; contact maps never equal it unless they hold just that
                    // entry.
                    Map<String, Object> nsMap = new HashMap<String, Object>();
                    nsMap.put("key", s);
                    int position = data.indexOf(nsMap);
                    if (position >= 0) {
                        // Scrolls to the row after the header, the section's first contact. A
                        // header at position 5 puts row 6 at the top.
                        listView.setSelectionFromTop(position + 1, 0);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem < totalItemCount) {
                    Map<String, Object> map = data.get(firstVisibleItem);
                    if (map != null && map.get("index") == null) {
                    }
                }
            }
        });

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Runs once the adapter and listeners are in place, so the loaded rows show at once.
        findContactList();

        return viewGroup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an unfinished AsyncTask stops onPostExecute from running for it, so it won't
        // write into the lists nulled below.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = null;
        listView = null;
        contactAdapter = null;
        indexSlideBar = null;
        data = null;
        keys = null;
        result = null;
        source = null;
        keyWord = null;
        // Stops the bus from delivering ClearEvent to this destroyed fragment.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data directly, so the clicked map, header or contact, is passed on as a
        // one-element creditList extra.
        if (position >= 0 && data.size() > 0) {
            MobclickAgent.onEvent(getActivity(), "E169");
            FragmentActivity activity = getActivity();
            Map<String, Object> map = data.get(position);
            ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
            creditList.add(map);
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("creditList", creditList);
            startActivity(intent);
            // Called right after startActivity, so the new screen slides in with right_in and the
            // current one has no exit animation.
            getActivity().overridePendingTransition(R.anim.right_in, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Keeps contacts whose name contains key, ignoring case, or whose formatted phone contains
     * key, then adds a header before each index's first match. Returns early when nothing is
     * loaded or when key equals the last applied keyWord.
     */
    public void search(String key) {
        if (source == null || source.isEmpty())
            return;
        if (keyWord.equals(key)) {
            return;
        }
        result.clear();
        Set<String> source_index = new HashSet<String>();
        for (Map<String, Object> map : source) {
            String name = (String) map.get("name");
            String pinyinName = (String) map.get("phone");
            String phone = "";
            if (pinyinName != null) {
                // key is compared against the formatted phone number, not the raw "phone" value.
                phone = PhoneFormatter.format(pinyinName);
            }
            // The else-if adds a contact once even when both its name and phone match.
            if (name != null && name.toLowerCase().indexOf(key.toLowerCase()) >= 0) {
                source_index.add((String) map.get("index"));
                result.add(map);
            } else if (phone != null && phone.indexOf(key) >= 0) {
                source_index.add((String) map.get("index"));
                result.add(map);
            }
        }
        // An empty key matches every non-null name, because indexOf("") is 0. So this branch runs
        // only when nothing matches a blank key, such as " " over names with no spaces, and then
        // it restores all contacts without headers.
        if (result.isEmpty() && key.trim().equals("")) {
            data.clear();
            data.addAll(source);
        } else {
            // Insert a section header before the first match of each index
            for (String index : source_index) {
                // source_index is iterated in HashSet order, and each scan starts from the front,
                // so a header lands right before its index's first match. For result [a1, b1, a2],
                // inserting A gives [A, a1, b1, a2], then B finds b1 at 2, giving [A, a1, B, b1,
                // a2].
                int position = 0;
                for (Map<String, Object> map : result) {
                    if (map.get("index") != null && index.equals(String.valueOf(map.get("index")))) {
                        // This local data shadows the field; the header goes into result, not the
                        // adapter's list.
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("key", index);
                        result.add(position, data);
                        // Breaking right after result.add keeps the for-each from going on over a
                        // changed list, which would throw ConcurrentModificationException.
                        break;
                    }
                    position++;
                }
            }
            data.clear();
            data.addAll(result);
            // Only a key that takes this branch is saved as the stored search keyword.
            PreferenceManager.setContactsSearchKeyWord(key);
        }
        contactAdapter.notifyDataSetChanged();
        // Set last, so the next call with the same key is skipped by the check at the top.
        keyWord = key;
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
                // The flag is cleared before reloading, so each time it is set triggers one
                // reload.
                PreferenceManager.setCreditStatus(false);
                findContactList();
            }
        } else {
            keyWord = "";
            PreferenceManager.setContactsSearchKeyWord("");
        }
    }
}
