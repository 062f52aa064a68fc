/*
 * Shows one friend-search result, passed in the intent as the "addfriend_bean" extra, and lets the
 * user add that person. onCreate fills the cover and weldevia code into the bound views. Tapping
 * add opens an input dialog. On confirm, the acquaintance id, the chosen code and the device's
 * Android ID go to the server behind a loading dialog. A reply with a contact id opens the contact
 * detail screen, posts a ContactChangedEvent and finishes this screen a second later. From
 * onCreate to onDestroy the activity is on the event bus, so any ClearEvent also closes it.
 */
package com.weldevia.android.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.bean.AddFriendBean;
import com.weldevia.android.bean.SearchFriendBean;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.bus.ContactChangedEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.LoadingDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:查找返回详情页面
 */
public class AddFriend2Activity extends BaseActivity {
	@Bind(R.id.imageview_addfriend_cover)
	ImageView imageview_cover;
	@Bind(R.id.textview_addfriend_shuxincode)
	TextView shuxincode;
	@Bind(R.id.textview_title)
	TextView textview_title;

	@OnClick(R.id.textview_addfriend_add)
	void addFriend() {

		// On confirm, a blank entry (after trimming) keeps the searched person's weldevia code. Any
		// typed text is sent in its place.
		ConfirmationDialog confirmationDialog = new ConfirmationDialog(this, new ConfirmationDialog.InputConfirmListener() {

			@Override
			public void onSuccess(EditText msg) {
				final Activity activity = AddFriend2Activity.this;// 获取Activity对象
				// The bean is read again from the intent on each confirm; if it is absent, nothing
				// is sent.
				SearchFriendBean searchFriendBean = getIntent().getParcelableExtra("addfriend_bean");
				if (searchFriendBean == null) {
					return;
				}
				// 获取android设备号
				String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				String content = msg.getText().toString().trim();
				String weldeviaCode=searchFriendBean.getWeldeviaCode();
				if (!TextUtils.isEmpty(content)) {
					weldeviaCode=content;
				}
				searchFriendFromNet(weldeviaCode, activity, searchFriendBean, androidId);// 去查找好友相关接口
			}
		  },getResources().getString(R.string.addfriend_dialog_title),"");
		confirmationDialog.show();
	}
	/**
	 * @Description:添加好友相关的逻辑
	 * @param weldeviaCode
	 * @param activity
	 * @param viewbean
	 * @param androidId
	 */
	final void searchFriendFromNet(String weldeviaCode, final Activity activity, final SearchFriendBean viewbean,
			String androidId) {
		// Captured by the callback below and dismissed in its OnFinish.
		final LoadingDialog loading = new LoadingDialog(activity);
		loading.show();
		// 调用网络框架
		ApiClient.getInstance().addContactByAcquaintanceId(activity, String.valueOf(viewbean.getAcquaintanceId()), weldeviaCode, androidId,
				new ResultCallback() {
					@Override
					public void OnFinish() {
					super.OnFinish();
					if (loading != null) {
						loading.dismiss();
					}
				}
					@Override
					public void OnSuccess(Object result) {
					super.OnSuccess(result);
					AddFriendBean bean = (AddFriendBean) result;
					// An empty or missing contact id keeps this screen open with no navigation and
					// no bus event.
					if (!TextUtils.isEmpty(bean.getContactId())) {
						// ContactDetailActivity expects a one-element list of maps holding the
						// contact id under "id", plus the same flag ChatActivity passes when it
						// opens a contact.
						Map<String,Object> map=new HashMap<>();
						map.put("id", bean.getContactId());
						ArrayList<Map<String,Object>> list=new ArrayList<>();
						list.add(map);
						Intent intent = new Intent(activity, ContactDetailActivity.class);
						intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
						intent.putExtra("creditList", list);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.right_in, 0);
						BusProvider.getBus().post(new ContactChangedEvent(true, true));
						// The detail screen is started first, and this activity finishes 1000 ms
						// later rather than at once.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AddFriend2Activity.this.finish();
							}
						}, 1000);

					}
				}
			});
	}
	@OnClick(R.id.button_back)
	void back() {
		finish();
	}

	@Subscribe
	public void closeActivity(ClearEvent clearEvent) {
		// Any non-null ClearEvent finishes the screen; its contents are not read.
		if (clearEvent != null) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend2);
		ButterKnife.bind(this);
		// Paired with the unregister in onDestroy, so ClearEvent reaches this screen even while it
		// sits behind the detail screen.
		BusProvider.getBus().register(this);
		SearchFriendBean viewBean = getIntent().getParcelableExtra("addfriend_bean");
		if (viewBean != null) {
			// The loader gets the cover URL even when it is empty; the check below then sets the
			// default avatar directly.
			ImageLoader.getInstance().displayImage(viewBean.getCover(), imageview_cover, CommonsUtil.getDisplayImageOptions(R.drawable.default_contacts01));
			if(TextUtils.isEmpty(viewBean.getCover())){
				imageview_cover.setImageResource(R.drawable.default_contacts01);
			}
			shuxincode.setText(viewBean.getWeldeviaCode());
		}
		textview_title.setText(getString(R.string.addfriend_add_title));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getBus().unregister(this);
	}
}
