/*
 * Shows one fragment chosen by the caller. The static toActivity methods put the fragment's class
 * name and any extras into the intent. onCreate styles the title bar from "listtype", then builds
 * that fragment by reflection and hands it all the intent extras as arguments. Fragments and the
 * activity share operations through OperateListener: onOperate forwards each one to every attached
 * listener, and a back press becomes operation 2 when the top fragment listens.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseFragmentActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.OperateListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ViewClick(ids = R.id.button_back)
public class LoanListActivity extends BaseFragmentActivity implements
		View.OnClickListener, OperateListener {

	@ID(id = R.id.relativelayout_backlyout)
	private RelativeLayout backLyout;

	@ID(id = R.id.textview_title)
	private TextView title;

	@ID(id = R.id.relativelayout_backlyout_rightimage, click = true)
	private RelativeLayout feelayout;

	/**
	 * Tags the fragment with its simple class name and, in the same transaction, removes any
	 * fragment already holding that tag, so only one instance per class remains.
	 * commitAllowingStateLoss avoids an exception if the activity state has already been saved.
	 */
	public static void addFragment(FragmentActivity activity,
			Fragment fragment, int contentId, boolean isAddToBackStack) {
		if (activity == null || activity.isFinishing() || fragment == null)
			return;
		String fragmentName = fragment.getClass().getSimpleName();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment fragment2 = fragmentManager.findFragmentByTag(fragmentName);

		if (fragment2 != null) {
			ft.remove(fragment2);
		}
		if (isAddToBackStack) {
			ft.addToBackStack(fragmentName);
		}
		ft.add(contentId, fragment, fragmentName).commitAllowingStateLoss();
	}

	/**
	 * 根据传入的参数不同 选择不同的标题和背景色
	 * */
	private void initTitle() {
		// Value 1 gives an orange bar and 0 the default title color. Values 2 to 5 pick the title
		// at index listType - 2, so 3 selects the payment title. The default -1, or any
		// out-of-range value, keeps the layout's title. Extras exist whenever a toActivity method
		// started the activity, since each always adds the class name.
		int listType = getIntent().getExtras().getInt("listtype", -1);

		if (listType == 1) {
			backLyout.setBackgroundResource(R.color.orange);
		} else if (listType == 0) {
			backLyout.setBackgroundResource(R.color.title_bkg);
		}

		if (listType - 2 < 0 || listType - 2 >= titleIDs.length) {
			return;
		}
		title.setText(getResources().getString(titleIDs[listType - 2]));
	}

	/**
	 * 选择合适的文字
	 * */
	private int[] titleIDs = { R.string.loanlisttitle_all,
			R.string.loanlisttitle_payment, R.string.loanlisttitle_cash,
			R.string.loanlisttitle_overdue };

	public static void toActivity(Activity context,
			Class<? extends Fragment> cls, Bundle bundle) {
		if (context == null)
			return;
		Intent intent = new Intent(context, LoanListActivity.class);
		intent.putExtra("loanlistactivity_class_tag", cls.getName());
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public static void toActivityforResult(Activity context,
			Class<? extends Fragment> cls, Bundle bundle) {
		if (context == null)
			return;
		Intent intent = new Intent(context, LoanListActivity.class);
		intent.putExtra("loanlistactivity_class_tag", cls.getName());
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivityForResult(intent, 0);
	}
	/**
	 * Started through the fragment, so the result with requestcode returns to that fragment's
	 * onActivityResult, while activity only serves to build the intent.
	 */
	public static void toActivityforResult(Fragment context,Activity activity,
			Class<? extends Fragment> cls, Bundle bundle,int requestcode) {
		if (activity == null||context==null)
			return;
		Intent intent = new Intent(activity, LoanListActivity.class);
		intent.putExtra("loanlistactivity_class_tag", cls.getName());
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivityForResult(intent, requestcode);
	}

	// 按传入的类名反射创建Fragment并显示，失败则关闭页面
	private void toFragment() {
		// newInstance needs a public no-argument constructor. A class that is not a Fragment, or
		// any reflection failure, finishes the activity. A missing intent or class name just
		// leaves the container empty.
		Intent intent = getIntent();
		if (intent == null)
			return;
		String cs = intent.getStringExtra("loanlistactivity_class_tag");
		if (TextUtils.isEmpty(cs))
			return;
		try {
			Class<?> cls = Class.forName(cs);
			Object tcls = cls.newInstance();
			if (tcls instanceof Fragment) {
				Fragment fragment = (Fragment) tcls;
				// All extras, including listtype and the class name entry, become the fragment's
				// arguments.
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					fragment.setArguments(bundle);
				}
				addFragment(this, fragment, R.id.fragment_loanlist, false);
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Back is swallowed when the newest fragment in the manager's list listens, and is sent as
	 * operation 2 to every listening fragment. Otherwise default handling pops the back stack or
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> list = getSupportFragmentManager().getFragments();

		if (list != null && !list.isEmpty()) {
			Fragment fragment = list.get(list.size() - 1);

			if (fragment != null && fragment instanceof OperateListener) {
				onOperate(2, null);
				return;
			}
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			// 返回
			case R.id.button_back :
				finish();
				break;
			case R.id.relativelayout_backlyout_rightimage :
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra(
						"url",
						"http://www.lender.example/cost.html");
				intent.putExtra(
						"title",
						getResources().getString(
								R.string.borrowingconfirmation_explanationofcost));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, 0);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: inject needs the inflated layout, initTitle needs the injected views, and
		// toFragment needs the fragment_loanlist container to exist.
		setContentView(R.layout.loanlist_activity);
		ViewHelper.inject(this);
		initTitle();
		toFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		title = null;
		backLyout = null;
		feelayout = null;
		titleIDs = null;
	}

	/**
	 * Calls listeners in list order, skipping nulls and fragments that do not implement
	 * OperateListener. An empty or missing list does nothing.
	 */
	@Override
	public void onOperate(int type, Bundle bundle) {
		List<Fragment> list = getSupportFragmentManager().getFragments();

		if (list == null || list.isEmpty())
			return;
		int count = list.size();

		for (int i = 0; i < count; i++) {
			Fragment fragment = list.get(i);

			if (fragment == null || !(fragment instanceof OperateListener))
				continue;
			((OperateListener) fragment).onOperate(type, bundle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 采用Activity对应的Session。
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 采用Activity对应的Session。
		MobclickAgent.onResume(this);
	}
	/**
	 * Expects a View visibility constant for the fee entry, whose clicks open the cost page in
	 * onClick. The fields are null after onDestroy, so this must not be called then.
	 */
	public void showFeeLayout(int visibility){
		
		feelayout.setVisibility(visibility);
	}
}
