/*
 * Contact search screen. onCreate loads the contact list once and backs the list view with
 * resultContactList. It then attaches a text watcher, so every edit reruns search. search filters
 * the contacts by name, formatted phone or weldeviaCode and refills the adapter. Tapping a result
 * with a phone opens ContactDetailActivity for that contact. The activity registers on the event
 * bus in onCreate and unregisters in onDestroy. A ClearEvent closes it, and the sync link posts a
 * CountEvent and closes it.
 */
package com.weldevia.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.adapter.SearchAdapter;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.KeyboardUtils;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.bus.CountEvent;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.format.PhoneFormatter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.listview_search)
    ListView mListview;

    @Bind(R.id.edittext_search)
    EditText editText_search;

    @Bind(R.id.linearLayout_search_emptyview)
    LinearLayout search_emptyview;
    @Bind(R.id.textview_search_info)
    TextView search_info;
    @Bind(R.id.textview_search_synccontact)
    TextView search_synccontact;

    private SearchAdapter searchAdapter;

    /**
     * Full contact set. It is loaded in onCreate, and search loads it again if it is still null.
     */
    private List<Map<String, Object>> contactList;
    /**
     * Current matches, in contact-list order. The adapter is built over it, and onItemClick
     * indexes it by row position, so its order must match the adapter rows.
     */
    private List<Map<String, Object>> resultContactList;

    private void initEditListener() {

        // Each keystroke, paste or deletion triggers a full scan of contactList; there is no delay
        // or batching.
        editText_search.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                search(s.toString());
            }
        });

    }

    @OnClick(R.id.button_back)
    public void back() {
        finish();
    }

    /**
     * Only delivered while registered (from onCreate until onDestroy). Any non-null ClearEvent
     * closes the screen.
     */
    @Subscribe
    public void closeActivity(ClearEvent clearEvent) {
        if (clearEvent != null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Registration is paired with unregister in onDestroy, so the bus stops delivering to this
        // instance once it is destroyed.
        BusProvider.getBus().register(this);
        // Must run before mListview and the other bound views are used below; until then they are
        // null.
        ButterKnife.bind(this);

        contactList = DBUtils.findContactList();
        resultContactList = new ArrayList<Map<String, Object>>();

        searchAdapter = new SearchAdapter(this, resultContactList);
        mListview.setAdapter(searchAdapter);
        mListview.setOnItemClickListener(this);
        // While the adapter has no rows, the list is hidden and search_emptyview is shown in its
        // place.
        mListview.setEmptyView(search_emptyview);

        initEditListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps are filtered by a key built from the tapped view's ID, so a quick double
        // tap opens the detail screen once.
        if (ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId())))
            return;
        if (resultContactList.isEmpty()) return;
        Map<String, Object> map = resultContactList.get(position);

        String phone = (String) map.get("phone");
        String name = (String) map.get("name");

        // Contacts without a phone are not opened.
        if (TextUtils.isEmpty(phone)) return;

        // The single contact is wrapped in an ArrayList because that list is passed as a
        // Serializable extra; the map's values must therefore be serializable too.
        ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
        creditList.add(resultContactList.get(position));

        Intent intent = new Intent(SearchActivity.this, ContactDetailActivity.class);
        intent.putExtra("creditList", creditList);
        intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
        startActivity(intent);
        // Slides the detail screen in with right_in; 0 means no exit animation for this screen.
        overridePendingTransition(R.anim.right_in, 0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reopens the keyboard on the search box each time the window regains focus, including on
        // return from the detail screen.
        if (hasFocus) {
            KeyboardUtils.setKeyboardVisible(editText_search, true);
        }
    }

    /**
     * Rebuilds the result list for the given query and updates the info text, the sync link and
     * the adapter. Results are cleared for an empty query, and the method returns early when there
     * are no contacts at all.
     */
    public void search(String searchContent) {
        String searchPhone = "";

        if (contactList == null) {
            contactList = DBUtils.findContactList();
        }
        // With no contacts, the sync link is offered and the method returns before touching the
        // adapter, so earlier rows stay as they were.
        if (contactList == null || contactList.isEmpty()) {
            search_synccontact.setVisibility(View.VISIBLE);
            search_info.setText(getResources().getString(R.string.serarch_nulltext));
            return;
        }

        // An empty query, such as after deleting the last character, shows the prompt text and
        // empties the list.
        if (TextUtils.isEmpty(searchContent)) {
            search_info.setText(getResources().getString(R.string.serarch_text));
            search_info.setVisibility(View.VISIBLE);
            search_synccontact.setVisibility(View.GONE);
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();

        } else {
            search_synccontact.setVisibility(View.GONE);
            search_info.setVisibility(View.GONE);
            // Results are rebuilt from scratch on every call, not narrowed from the previous
            // query.
            resultContactList.clear();
            Set<String> indexSet = new HashSet<>();

            Iterator<Map<String, Object>> iterator = contactList.iterator();
            Map<String, Object> contact;
            while (iterator.hasNext()) {
                contact = iterator.next();

                String phone = (String) contact.get("phone");
                String name = (String) contact.get("name");
                String weldeviaCode = (String) contact.get("weldeviaCode");

                // A literal "null" string is treated the same as a missing phone.
                if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                    searchPhone = PhoneFormatter.format(phone);
                } else {
                    searchPhone = "";
                }
                // 依次按姓名、号码、weldeviaCode匹配
                if (!TextUtils.isEmpty(name) && name.toLowerCase().indexOf(searchContent.toLowerCase()) >= 0) {
                    // Name matching ignores case: the query "an" matches "Dan". The else-if chain
                    // adds each contact at most once, even when its name and phone both match.
                    indexSet.add((String) contact.get("index"));
                    resultContactList.add(contact);
                } else if (!TextUtils.isEmpty(searchPhone) && searchPhone.indexOf(searchContent) >= 0) {
                    // Phone matching is a case-sensitive substring test against PhoneFormatter's
                    // output, not the stored number, so the query must match the formatted form.
                    indexSet.add((String) contact.get("index"));
                    resultContactList.add(contact);
                } else if (!TextUtils.isEmpty(weldeviaCode) && weldeviaCode.indexOf(searchContent) >= 0){
                    indexSet.add((String) contact.get("index"));
                    resultContactList.add(contact);
                }

            }
            // The adapter is emptied and refilled from resultContactList, then told to redraw.
            searchAdapter.clear();
            searchAdapter.addAll(resultContactList);
            searchAdapter.notifyDataSetChanged();


        }
    }

    @OnClick(R.id.textview_search_synccontact)
    void synccontact() {
        // Posts a CountEvent carrying 2 on the bus, then closes the screen.
        BusProvider.getBus().post(new CountEvent(2));
        finish();
    }
}
