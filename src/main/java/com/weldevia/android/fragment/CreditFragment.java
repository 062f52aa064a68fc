/*
 * Hosts a three-page ViewPager of ContactFragment, CreditUserFragment and CreditRankFragment under
 * three tab labels, sliding a cursor image and restyling the labels whenever the page changes. A
 * batch button and progress bar serve the first page, and three things decide whether they show.
 * The showLoad and showBatch flags are set by two broadcast receivers registered in onCreateView,
 * and currIndex is kept by the page listener. Clicking the batch button parses a category list
 * from preferences with a zero entry prepended and shows the amounts in a popup menu; the chosen
 * row starts ContactBatchActivity. The fragment joins the Otto bus in onCreate and leaves it,
 * together with both receivers, in onDestroy.
 */
package com.weldevia.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactBatchActivity;
import com.weldevia.android.fragment.credit.ContactFragment;
import com.weldevia.android.fragment.credit.CreditRankFragment;
import com.weldevia.android.fragment.credit.CreditUserFragment;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.FlagEvent;
import com.weldevia.android.utils.bus.RefreshEvent;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ContactBatchMenu;
import com.weldevia.android.view.GuidePopupWindow;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditFragment extends Fragment implements View.OnClickListener {

	/**
	 * Slid sideways by onPageSelected; setFillAfter keeps it at the selected tab's offset.
	 */
	private ImageView cursor;// 动画图片
	private TextView contactMenu, userMenu, rankMenu;// 三个菜单
	/**
	 * Page selected last, 0 to 2; starts at 0 and is written at the end of onPageSelected, so code
	 * inside that method still sees the previous page.
	 */
	private int currIndex;// 当前页卡编号
	/**
	 * Display density read in onCreateView, used to turn the 20 dp gap between tabs into pixels.
	 */
	private float density;
	private RelativeLayout batchButton;
	private ProgressBar batchStatusProgressBar;
	/**
	 * Kept so showPopView can anchor the guide popup to this layout.
	 */
	ViewGroup rootView;

	/**
	 * True from a BATCH_STATUS_SHOW broadcast until a BATCH_STATUS_HIDE one; while set, page 0
	 * shows the progress bar in place of the batch button.
	 */
	private boolean showLoad;
	/**
	 * Set by MANAGE_STATUS_SHOW and cleared by MANAGE_STATUS_HIDE; onPageSelected re-shows the
	 * batch button on page 0 only while it is true.
	 */
	private boolean showBatch;

	/**
	 * Parsed on each batch-button click with the zero entry at index 0; forwardBatch indexes it by
	 * menu row, so rows and entries share one order.
	 */
	private JSONArray accountCategoryArray;
	/**
	 * Built on the first showPopView call and reused; each later call toggles it between shown and
	 * dismissed.
	 */
	GuidePopupWindow popupWindow;

	private BatchStatusReceiver batchStatusReceiver;
	private ManageStatusReceiver manageStatusReceiver;

	/**
	 * Swaps progress bar and batch button for the two batch-status actions; on HIDE the button
	 * returns only when page 0 is current, and any other action does nothing.
	 */
	class BatchStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Logger.get().info("action:" + arg1.getAction());
			if (arg1.getAction().equals("Intent.BROADCAST_BATCH_STATUS_SHOW")) {
				showLoad = true;
				batchStatusProgressBar.setVisibility(ProgressBar.VISIBLE);
				batchButton.setVisibility(RelativeLayout.INVISIBLE);
			} else if (arg1.getAction().equals("Intent.BROADCAST_BATCH_STATUS_HIDE")) {
				showLoad = false;
				batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
				if (currIndex == 0) {
					batchButton.setVisibility(RelativeLayout.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows or hides the batch button for the two manage-status actions and records the outcome in
	 * showBatch so onPageSelected can restore it.
	 */
	class ManageStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logger.get().info("action:" + arg1.getAction());
			if (arg1.getAction().equals("Intent.BROADCAST_MANAGE_STATUS_SHOW")) {
				showBatch = true;
				// An already visible button means only the flag changes; progress bar and guide
				// are left alone.
				if (batchButton.getVisibility() == RelativeLayout.VISIBLE)
					return;
				batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
				if (currIndex == 0) {
					batchButton.setVisibility(RelativeLayout.VISIBLE);
				}
				// Reached whenever the button was not visible, on any page; showGuide itself
				// checks for page 0.
				showGuide();
			} else if (arg1.getAction().equals("Intent.BROADCAST_MANAGE_STATUS_HIDE")) {
				showBatch = false;
				// On page 2 only the flag is cleared; on pages 0 and 1 both views are hidden
				// unless the button is already INVISIBLE.
				if (currIndex > 1)
					return;
				if (batchButton.getVisibility() == RelativeLayout.INVISIBLE)
					return;
				batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
				batchButton.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
	}

	ViewPager pager = null;
	/**
	 * Child pages are made lazily by the adapter and cached here; onRegister drops the user and
	 * rank references so a later getItem builds new ones.
	 */
	private ContactFragment contactFragment;
	private CreditUserFragment creditUserFragment;
	private CreditRankFragment creditRankFragment;
	/**
	 * The adapter reads only the length, giving three pages.
	 */
	private int[] menus = { 1, 2, 3 };

	/**
	 * Maps position 0 to the contact page, 1 to the user page and every other position to the rank
	 * page, creating each on first request.
	 */
	public class CreditFragmentPagerAdapter extends FragmentPagerAdapter {
		private int[] menus = {};

		public CreditFragmentPagerAdapter(FragmentManager fm, int[] menus) {
			super(fm);
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Logger.get().info("授信列表页index:" + position);
			if (position == 0) {
				if (contactFragment == null) {
					contactFragment = new ContactFragment();
				}
				fragment = contactFragment;
			} else if (position == 1) {
				if (creditUserFragment == null) {
					creditUserFragment = new CreditUserFragment();
				}
				fragment = creditUserFragment;
			} else {
				if (creditRankFragment == null) {
					creditRankFragment = new CreditRankFragment();
				}
				fragment = creditRankFragment;
			}

			return fragment;
		}

	}

	public class DestationOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			FragmentActivity activity = getActivity();

			// One tab step is dpToPx(60) plus 20 × density pixels (on a density-2 screen the
			// second term is 40 px); with step S, going from page 0 to 2 slides the cursor from x
			// 0 to 2S, starting from the old page because currIndex is not yet updated.
			Animation animation = new TranslateAnimation((DensityUtils.dpToPx(getActivity(), 60.0F) + density * 20) * currIndex, (DensityUtils.dpToPx(getActivity(), 60.0F) + density * 20) * position, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			if (position == 0) {
				contactMenu.setTextAppearance(activity, R.style.credit_menu_selected);
				userMenu.setTextAppearance(activity, R.style.credit_menu);
				rankMenu.setTextAppearance(activity, R.style.credit_menu);
				// Loading outranks the button; when neither flag is set the button's visibility is
				// left as it was.
				if (showLoad) {
					batchStatusProgressBar.setVisibility(ProgressBar.VISIBLE);
					batchButton.setVisibility(RelativeLayout.INVISIBLE);
				} else {
					batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
					if (showBatch) {
						batchButton.setVisibility(RelativeLayout.VISIBLE);
					}
				}

			} else if (position == 1) {
				userMenu.setTextAppearance(activity, R.style.credit_menu_selected);
				contactMenu.setTextAppearance(activity, R.style.credit_menu);
				rankMenu.setTextAppearance(activity, R.style.credit_menu);
				// Pages 1 and 2 show neither the button nor the progress bar.
				batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
				batchButton.setVisibility(RelativeLayout.INVISIBLE);
			} else if (position == 2) {

				rankMenu.setTextAppearance(activity, R.style.credit_menu_selected);
				userMenu.setTextAppearance(activity, R.style.credit_menu);
				contactMenu.setTextAppearance(activity, R.style.credit_menu);
				batchStatusProgressBar.setVisibility(ProgressBar.INVISIBLE);
				batchButton.setVisibility(RelativeLayout.INVISIBLE);
			}
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Factory that attaches args as the fragment's arguments.
	 */
	public static Fragment instance(Bundle args) {
		CreditFragment fragment = new CreditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Tab labels move the pager and are also restyled here, in addition to the restyling in
	 * onPageSelected.
	 */
	@Override
	public void onClick(View arg0) {

		FragmentActivity activity = getActivity();
		if (arg0.getId() == R.id.credit_menu_contact) {
			pager.setCurrentItem(0);
			contactMenu.setTextAppearance(activity, R.style.credit_menu_selected);
			userMenu.setTextAppearance(activity, R.style.credit_menu);
			rankMenu.setTextAppearance(activity, R.style.credit_menu);
		} else if (arg0.getId() == R.id.credit_menu_user) {
			pager.setCurrentItem(1);
			userMenu.setTextAppearance(activity, R.style.credit_menu_selected);
			contactMenu.setTextAppearance(activity, R.style.credit_menu);
			rankMenu.setTextAppearance(activity, R.style.credit_menu);
			batchButton.setVisibility(RelativeLayout.INVISIBLE);
		} else if (arg0.getId() == R.id.credit_menu_rank) {
			pager.setCurrentItem(2);
			rankMenu.setTextAppearance(activity, R.style.credit_menu_selected);
			userMenu.setTextAppearance(activity, R.style.credit_menu);
			contactMenu.setTextAppearance(activity, R.style.credit_menu);
			batchButton.setVisibility(RelativeLayout.INVISIBLE);
		} else if (arg0.getId() == R.id.relativelayout_batch) {
			// The tag is FragmentPagerAdapter's name for the page-0 fragment, so the menu opens
			// only after the contact page has been added to the child FragmentManager.
			if (getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.credit_viewpage + ":0") != null) {

				CommonsUtil.umengClickEvent(activity, "E052", "E052 授信-联系人列表-批量授信-选择金额");
				// The preference is parsed as a JSON array; replacing "[" inserts an entry with
				// account 0 and accountId 0 first. For example [{"account":100,...}] becomes
				// [{"account":0,...},{"account":100,...}], so menu row 1 picks the first stored
				// category.
				String catregory = PreferenceManager.getCreditCategory();
				try {
					// A null or blank preference shows no menu.
					if (catregory != null && !"".equals(catregory.trim())) {
						catregory = catregory.replace("[",
								"[{\"account\":0,\"description\":\"0" + getString(R.string.unit_money) + "\",\"accountId\":0},");
						accountCategoryArray = new JSONArray(catregory);

						List<String> accountCategoryList = new ArrayList<String>();
						for (int i = 0; i < accountCategoryArray.length(); i++) {
							JSONObject jsonObject = accountCategoryArray.getJSONObject(i);
							// Menu labels are the account values as strings, in array order.
							accountCategoryList.add(jsonObject.getString("account"));
						}
						final ContactBatchMenu batchMenu = new ContactBatchMenu(activity, accountCategoryList);
						batchMenu.show(batchButton);
						batchMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								batchMenu.dismiss();
								// The row position goes straight into forwardBatch as an index
								// into accountCategoryArray.
								forwardBatch(position);

							}
						});
					}

				} catch (Exception e) {
					// Any parse or missing-key error is printed and no menu appears.
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before onCreateView, so the @Subscribe methods can run before any view
		// exists.
		BusProvider.getBus().register(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.credit_fragment, viewGroup, false);
		contactMenu = (TextView) rootView.findViewById(R.id.credit_menu_contact);
		contactMenu.setOnClickListener(this);
		userMenu = (TextView) rootView.findViewById(R.id.credit_menu_user);
		userMenu.setOnClickListener(this);
		rankMenu = (TextView) rootView.findViewById(R.id.credit_menu_rank);
		rankMenu.setOnClickListener(this);
		pager = (ViewPager) rootView.findViewById(R.id.credit_viewpage);

		// The child FragmentManager nests the page fragments inside this fragment.
		pager.setAdapter(new CreditFragmentPagerAdapter(getChildFragmentManager(), menus));
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(0);
		pager.setOnPageChangeListener(new DestationOnPageChangeListener());
		cursor = (ImageView) rootView.findViewById(R.id.credit_menu_selected_image);
		density = getResources().getDisplayMetrics().density;

		batchButton = (RelativeLayout) rootView.findViewById(R.id.relativelayout_batch);
		batchButton.setOnClickListener(this);
		batchStatusProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_batch_status);

		// Each receiver is registered on the activity only while its field is null; onDestroy
		// unregisters it and nulls the field, so a recreated view does not register it a second
		// time.
		if (manageStatusReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("Intent.BROADCAST_MANAGE_STATUS_SHOW");
			filter.addAction("Intent.BROADCAST_MANAGE_STATUS_HIDE");
			manageStatusReceiver = new ManageStatusReceiver();
			getActivity().registerReceiver(manageStatusReceiver, filter);
		}

		if (batchStatusReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("Intent.BROADCAST_BATCH_STATUS_SHOW");
			filter.addAction("Intent.BROADCAST_BATCH_STATUS_HIDE");
			batchStatusReceiver = new BatchStatusReceiver();
			getActivity().registerReceiver(batchStatusReceiver, filter);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown clears the credit-status preference, then unregisters both receivers,
		// swallowing unregister errors so the remaining steps still run.
		PreferenceManager.setCreditStatus(false);

		if (manageStatusReceiver != null) {
			try {
				getActivity().unregisterReceiver(manageStatusReceiver);
			} catch (Exception e) {
			}
		}
		manageStatusReceiver = null;

		if (batchStatusReceiver != null) {
			try {
				getActivity().unregisterReceiver(batchStatusReceiver);
			} catch (Exception e) {
			}
		}
		batchStatusReceiver = null;
		pager = null;
		cursor = null;
		batchButton = null;
		contactFragment = null;
		creditRankFragment = null;
		contactMenu = null;
		userMenu = null;
		rankMenu = null;
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		this.isResume = false;
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(getActivity());
	}

	@Subscribe
	public void onRegister(RefreshEvent event) {
		if (contactFragment != null) {
			contactFragment.findContactList();
		}
		creditRankFragment = null;
		creditUserFragment = null;
	}

	/**
	 * True between onResume and onPause.
	 */
	private boolean isResume;

	@Override
	public void onResume() {
		super.onResume();
		Logger.get().info("onResume");
		MobclickAgent.onResume(getActivity());

		isResume = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Subscribe
	public void showBatchButton(FlagEvent event) {
		if (batchButton != null) {
			batchButton.setVisibility(event.getFlag() ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
		}
	}

	/**
	 * 根据当前菜单展示联系人引导
	 */
	public void showGuide() {
		// The popup shows only when the contact-guide flag is unset, page 0 is current and the
		// stored current menu equals 2.
		int currentMenu = PreferenceManager.getCurrentMenu();
		boolean showContactGuide = PreferenceManager.isShowContactGuide();
		if (!showContactGuide) {
			if (currIndex == 0) {
				if (currentMenu == 2) {
					showPopView();
				}
			}
		}
	}

	/**
	 * 展示联系人引导
	 */
	private void showPopView() {
		// Marked as shown before displaying, so later showGuide calls skip it.
		PreferenceManager.setShowContactGuide(true);
		FragmentActivity activity = getActivity();
		if (popupWindow == null) {
			@SuppressLint("InflateParams")
			View localView = LayoutInflater.from(activity).inflate(R.layout.guidepopupwindow_view, null);
			popupWindow = new GuidePopupWindow(activity, localView, DensityUtils.dpToPx(activity, 160.0F), DensityUtils.dpToPx(activity, 56.0F), getResources().getString(R.string.clickToChat));
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Placed top-right, 4 dp in from the right edge and the status-bar top plus 48 dp
			// down; the added 0 dp term contributes nothing.
			popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 4.0F), CommonsUtil.getStatusbarTop(activity) + DensityUtils.dpToPx(activity, 48.0F) + DensityUtils.dpToPx(activity, 0.0F));
		}
	}

	/**
	 * 新手上手引导
	 */
	public void guide() {
		// Shows a full-screen dialog at most once: skipped if the guide preference is set or the
		// batch button is INVISIBLE, and marked as shown before the dialog opens.
		if (PreferenceManager.getGuide()) {
			return;
		}

		if (batchButton.getVisibility() == View.INVISIBLE) {
			return;
		}

		PreferenceManager.setGuide(true);

		FragmentActivity activity = getActivity();
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		dialog.show();
		// Width and height are set to MATCH_PARENT after show() so the dialog fills the screen;
		// setCancelable(false) leaves the guide button as the only way to close it.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(layoutParams);
		@SuppressLint("InflateParams")
		View localView = LayoutInflater.from(activity).inflate(R.layout.guide, null);
		View button = localView.findViewById(R.id.button_guide);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setContentView(localView);
	}

	/**
	 * 跳转批量授信界面
	 *
	 * @param position
	 */
	final void forwardBatch(int position) {
		try {
			// Row 0 is the inserted zero entry, so it sends accountId 0 and account 0; any lookup
			// or number error is printed and nothing starts.
			JSONObject jsonObject = accountCategoryArray.getJSONObject(position);
			int accountId = jsonObject.getInt("accountId");
			int account = jsonObject.getInt("account");
			FragmentActivity activity = getActivity();
			Intent intent = new Intent(activity, ContactBatchActivity.class);
			intent.putExtra("accountId", accountId);
			intent.putExtra("account", account);
			startActivity(intent);
			// Enters with a slide from the bottom and no exit animation.
			getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
