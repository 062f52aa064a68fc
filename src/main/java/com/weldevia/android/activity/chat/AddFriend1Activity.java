/*
 * Screen where the user types a code to look up another user and is routed on by the result.
 * onCreate binds the views, registers on the event bus and keeps the search button disabled and
 * dimmed while the input is empty. search sends the trimmed text to
 * ApiClient.findUserByWeldeviaCode behind a loading dialog and opens a follow-up screen chosen by
 * the returned contact type. Bus registration in onCreate is paired with unregistration in
 * onDestroy, and a posted ClearEvent closes this screen.
 */
package com.weldevia.android.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.bean.SearchFriendBean;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.view.LoadingDialog;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

public class AddFriend1Activity extends BaseActivity {

    @Bind(R.id.edittext_addfriend_search)
    EditText editText_search;
    @Bind(R.id.textview_title)
    TextView textview_title;
    @Bind(R.id.textview_addfriend_searche)
    Button textview_search;



    /**
     * Bound through the generated binder's debounced click listener on the back button.
     */
    @OnClick(R.id.button_back)        //返回
    void backAction(){
        finish();
    }
    /**
     * Closes this screen when a ClearEvent is posted.
     * @param event
     */
    @Subscribe
    public void closeActivity(ClearEvent event){
        // A null event is ignored; any non-null ClearEvent finishes the screen.
        if(event != null){
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addfriend1);
        // Must run before any bound field is touched; until then textview_title and the other
        // fields are null.
        ButterKnife.bind(this);
        // Registration lets closeActivity receive ClearEvent posts; onDestroy unregisters it so
        // the bus no longer calls this finished activity.
        BusProvider.getBus().register(this);
        textview_title.setText(getString(R.string.addfriend_add_title));
        // The text watcher only reacts to later edits, so the initial disabled, 60% alpha state is
        // set here for the empty field.
        textview_search.setClickable(false);
        textview_search.setEnabled(false);
        textview_search.setAlpha(0.6f);
        editText_search.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Whitespace-only text counts as non-empty here and enables the button; search
                // trims it and returns early in that case.
                if (TextUtils.isEmpty(s.toString())) {
                    textview_search.setClickable(false);
                    textview_search.setEnabled(false);
                    textview_search.setAlpha(0.6f);
                } else {
                    textview_search.setClickable(true);
                    textview_search.setEnabled(true);
                    textview_search.setAlpha(1.0f);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Records analytics event "E176" on every resume, not just the first creation.
        MobclickAgent.onEvent(this, "E176");
    }

    @OnClick(R.id.textview_addfriend_searche)
    void search(View view){
        // Uses the view id as the key, so quick repeated taps on the same button are dropped.
        if (ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
            return;
        }
        final String query_txt = editText_search.getText().toString().trim();
        if(TextUtils.isEmpty(query_txt)){
            return;
        }

        // Shown before the request and dismissed in OnFinish below.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ApiClient.getInstance().findUserByWeldeviaCode(
                this, query_txt, new ResultCallback() {
                    @Override
                    public void OnFinish() {
                        super.OnFinish();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void OnSuccess(Object entity) {
                        super.OnSuccess(entity);
                        SearchFriendBean bean = (SearchFriendBean)entity;
                        // Types 0 and 1 open the contact detail screen for the found contact, 3
                        // opens AddFriend2Activity with the whole bean, and any other type does
                        // nothing.
                        switch (Integer.valueOf(bean.getContactType())) {
                            case 0:
                            case 1:
                                // The detail screen receives a list holding one map whose only key
                                // "id" carries the contact id, plus a true
                                // CONTACTDETAIL_ISFROMORDERDETAIL flag.
                                ArrayList<Map<String,Object>> creditList = new ArrayList<Map<String,Object>>();
                                Map<String,Object> regionMap = new HashMap<>();
                                regionMap.put("id",bean.getContactId());
                                creditList.add(regionMap);
                                Intent intent = new Intent(AddFriend1Activity.this, ContactDetailActivity.class);
                                intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
                                intent.putExtra("creditList", creditList);
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in,0);
                                break;
                            case 3:
                                Intent intent1 = new Intent(AddFriend1Activity.this,AddFriend2Activity.class);
                                intent1.putExtra("addfriend_bean",bean);
                                startActivity(intent1);
                                break;
                             default:
                                 break;
                        }
                    }
                }



        );
    }

}
