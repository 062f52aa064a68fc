/*
 * Hosts a SubConversationListFragment in relatielayout_subconversationlist. The title comes from
 * the "type" query parameter of the launching Intent's data URI. onCreate binds the views before
 * setting the title, because getActionBarTitle writes to mTitle.
 */
package com.weldevia.android.activity.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseFragmentActivity;

import io.rong.imkit.fragment.SubConversationListFragment;

public class WeldeviaSubConversationListActivtiy extends BaseFragmentActivity {

	@Bind(R.id.textview_title)
	TextView mTitle;

	private String type;

	private void getActionBarTitle() {

		Uri uri = getIntent().getData();
		// The title depends on the Intent carrying a data URI with a "type" parameter.
		type = uri.getQueryParameter("type");
		// Each of "group", "private", "discussion" and "system" gets its own title; any other
		// value gets the generic one.
		if (type.equals("group")) {
			mTitle.setText("聚合群组");
		} else if (type.equals("private")) {
			mTitle.setText("聚合单聊");
		} else if (type.equals("discussion")) {
			mTitle.setText("聚合讨论组");
		} else if (type.equals("system")) {
			mTitle.setText("聚合系统会话");
		} else
			mTitle.setText("聚合");

	}

	private void iniSubConversationListtFragment() {
		SubConversationListFragment list = new SubConversationListFragment();
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		fm.add(R.id.relatielayout_subconversationlist, list);
		// commit is asynchronous, so the fragment attaches after onCreate returns.
		fm.commit();
	}

	@OnClick(R.id.button_back)
	void back() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuxinsubconversation);
		ButterKnife.bind(this);
		getActionBarTitle();
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, and adding again would put a second list in the container.
		if (savedInstanceState == null) {
			iniSubConversationListtFragment();
		}

	}
}
