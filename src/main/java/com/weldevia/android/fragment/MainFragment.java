/*
 * Runs the signed-in user's home screen. It shows credit totals, rank, a verification badge, a
 * cover image and a notification banner with red-point badges, and it holds the entry points to
 * loan lists, settings and anonymous borrowing. load() fetches the userHome data and writes each
 * field into PreferenceManager. showUser() then reads the stored copy back, so preferences are the
 * state shared by fetching and display. Notification JSON kept in preferences is drawn by
 * showNotification() and edited by a hide broadcast. The receivers registered in onActivityCreated
 * are released in onDestroy, which also cancels the latest request.
 */
package com.weldevia.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.activity.contact.CreditRankActivity;
import com.weldevia.android.activity.loan.AnonymousBorrowActivity;
import com.weldevia.android.activity.loan.LoanListActivity;
import com.weldevia.android.activity.user.SettingActivity;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.activity.user.UserInfoActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.fragment.Loan.LoanListAllFragment;
import com.weldevia.android.fragment.Loan.LoanListFragment;
import com.weldevia.android.receiver.NetStatusReceiver;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.RoundImageView;
import com.weldevia.android.view.UserMainListView;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick switches on these same ids. user_rank_sum is handled there too, and it is marked
 * clickable on its own field rather than listed here.
 */
@ViewClick(ids = { R.id.user_logo_layout, R.id.relativelayout_main_setting,
	R.id.relativelayout_main_createorder, R.id.user_loan,R.id.user_debt,R.id.user_order,R.id.user_pay,R.id.user_cash,R.id.user_overdue})
public class MainFragment extends Fragment implements View.OnClickListener,NetStatusReceiver.NetWorkListener,UserMainListView.OnRefreshListener{
	private UserMainAdapter userMainAdapter;
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
	
	// This banner is hidden by showMessage whenever a notification sum is zero or less, and shown
	// only after the short animator in showMessage ends.
	@ID(id = R.id.layout_user_main_message)
	View  messageLayout;
	@ID(id = R.id.textview_user_main_message)
	private TextView messageTextView;
	@ID(id = R.id.user_home)
	UserMainListView listView;
	
	@ID(id = R.id.user_total_account)
	private TextView accountTextView;
	@ID(id = R.id.user_account_unit)
	private TextView accountUnit;
	@ID(id = R.id.user_total_sum)
	private TextView totalSumTextView;
	@ID(id = R.id.credit_empty_user)
	private TextView creditEmpty;
	// Clicks on the rank text arrive in onClick under user_rank_sum and open the credit rank
	// screen.
	@ID(click = true,id = R.id.user_rank_sum)
	private TextView rankTextView;
	@ID(id = R.id.imageview_user_verify)
	private ImageView verifyImageView;
	
	@ID(id = R.id.credit_rank)
	private RelativeLayout rankLayout;
	@ID(id = R.id.credit_rank_line)
	private View rankLayoutLine;
	
	
	@ID(id = R.id.user_cover)
	private RoundImageView coverImage;
	
	
	// showNotification sets these badges by notification type: type 5 drives redPoint_loan, type 4
	// redPoint_borrow, type 6 redPoint_pay, type 3 redPoint_cash and type 0 redPoint_overdue.
	@ID(id=R.id.imageview_mainred1)
	private ImageView redPoint_loan;
	@ID(id=R.id.imageview_mainred2)
	private ImageView redPoint_borrow;
	@ID(id=R.id.imageview_mainred3)
	private ImageView redPoint_all;
	@ID(id=R.id.imageview_mainred4)
	private ImageView redPoint_pay;
	@ID(id=R.id.imageview_mainred5)
	private ImageView redPoint_cash;
	@ID(id=R.id.imageview_mainred6)
	private ImageView redPoint_overdue;
	// This icon turns grey only when the type 0 sum is zero or less and the local database also
	// has no overdue orders.
	@ID(id=R.id.imageview_main_overdue)
	private ImageView image_overdue;
	
	// These values are read from the stored user JSON in showUser. totalSum is also written back
	// to preferences, where the create-order click checks it.
	private int totalAccount;
	private int totalSum;
	private int userRank;
	private MainNotificationReceiver mainNotificationReceiver;
	private NetStatusReceiver netStatusReceiver;
	// This holds the most recent request from load() or getPretreatmentData(). Each new request
	// overwrites it, so onDestroy can cancel only the latest one.
	private RequestHandle requestHandle;
	
	// Creates the fragment with the given bundle attached as its arguments.
	public static Fragment instance(Bundle args){
		MainFragment fragment=new MainFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must run here, before onActivityCreated touches listView and coverImage. The
		// root is inflated without attaching, because the fragment manager adds the returned view
		// itself.
		ViewGroup group = (ViewGroup) inflater.inflate(R.layout.user_main_fragment,container,false);
		ViewHelper.injectWithView(this,group);
		return group;    
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering this fragment as the list's listener routes pull-to-refresh into onRefresh,
		// which calls load().
		listView.setXListViewListener(this);
		userMainAdapter = new UserMainAdapter(getActivity(),data);
		listView.setAdapter(userMainAdapter);
		// The corner radius is 45 density-independent pixels converted to pixels. For example, a
		// density of 2.0 gives 90 px.
		coverImage.setRectAdius(45 * getActivity().getResources().getDisplayMetrics().density);
		// The null checks keep a second receiver from being registered while the field still holds
		// one. onDestroy clears the fields after unregistering.
		if(mainNotificationReceiver==null){
			IntentFilter filter = new IntentFilter();    
			// Both actions are plain strings, so senders must use exactly these strings for
			// MainNotificationReceiver to react.
			filter.addAction("Intent.BROADCAST_SHOW_MAIN_NOTIFICATION");
			filter.addAction("Intent.BROADCAST_HIDE_MAIN_NOTIFICATION");
			mainNotificationReceiver = new MainNotificationReceiver();
			getActivity().registerReceiver(mainNotificationReceiver, filter);
		}
		if(netStatusReceiver==null){
			netStatusReceiver=new NetStatusReceiver();
			netStatusReceiver.setNetListener(this);
			IntentFilter filter = new IntentFilter();    
			// NetStatusReceiver passes connectivity changes to netWorkChange through the listener
			// set above.
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getActivity().registerReceiver(netStatusReceiver, filter);
		}
		// homeDataReceiver is registered with LocalBroadcastManager, so only broadcasts sent
		// through that manager inside this app reach it.
		IntentFilter filter = new IntentFilter();    
		filter.addAction("Intent.USERHOME_DATE");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeDataReceiver, filter);
	}
	// This becomes true only after a successful userHome response. From then on, connectivity
	// changes stop triggering loads, while pull-to-refresh and the home-data broadcast still
	// reload.
	boolean isDataLoad=false;
	@Override
	public void netWorkChange(int type) {
		// Only network types 11 and 12 can start a load. Every other type is ignored.
		switch (type) {
		case 11:
		case 12:
			if(!isDataLoad){
				load();
			}
			break;
		}
	}
	// Requests the user home data for the stored user id. On success, each field is persisted and
	// the views are redrawn. On any failure, a server-error tip is shown. onFinish always stops
	// the list's refresh indicator.
	final void load(){
		final Activity activity = getActivity();
		// The user id is captured once, so the response is stored under the id that made the
		// request even if the preference changes meanwhile.
		final int user = PreferenceManager.getUser();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", String.valueOf(user));
		requestHandle=ApiClient2.sendRequest("https://api.lending-app.example/v3/userHome", param, new JsonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				Logger.get().info("result:" + result.toString());
				try {
					// A status other than "success" throws with the server code as its message,
					// which lands in the catch below and then onFailure. A null result also ends
					// there, because getInt on null throws.
					if (result == null || result.getString("status") == null		
							|| !result.getString("status").equals("success")) {
						throw new Exception(String.valueOf(result.getInt("code")));
					}
					isDataLoad=true;
					PreferenceManager.setUpdateTime("UPDATE_TIME_HOME");
					// showUser, called below, reads user data back from PreferenceManager rather
					// than from result, so these writes must come before that call.
					PreferenceManager.setUser(user, result.toString());
					PreferenceManager.setUserCover(result.getString("cover"));
					PreferenceManager.setUserContactSum(result.getInt("contactsSum"));
					PreferenceManager.setUserIDCardStatus(result.getInt("idFlag"));
					PreferenceManager.setUserBalance(result.getInt("balance"));
					// The phone field is decrypted with CryptoUtil before it is stored, so the
					// stored phone value is the decrypted form.
					PreferenceManager.setUserPhone(CryptoUtil.decrypt(result.getString("phone")));
					PreferenceManager.setUserBindPhoneSum(result.getInt("bindPhoneSum"));
					PreferenceManager.setUserNotificationConfig(result.getString("config"));
					PreferenceManager.setUserYeePayRegisterStatus(result.getInt("yeepayStatus"));
					PreferenceManager.setCreditCategory(result.getString("accountList"));
					showUser();
				} catch (Exception e) {
					onFailure(500, null, e.getMessage(), e);
				}
			}
			@Override
			public void onFinish() {
				// This runs after both success and failure, so the pull-to-refresh header never
				// stays open after a request ends.
				if(listView!=null){
					listView.stopRefresh();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The tip uses the activity captured when the request started, not whichever
				// activity is current when the response arrives.
				TipView  tipView = new TipView(activity);
				tipView.show(activity, R.string.message_server_error).show(true);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		PreferenceManager.setCurrentMenu(1);
		int userid = PreferenceManager.getUser();
		// A user id of 0 or less means no login, and the login screen opens.
		if(userid>0){
			showUser();
		}else{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		// Stored notifications are replayed on every resume, so the banner and badges match the
		// last saved list even if no broadcast arrived while the screen was away.
		String notifications = PreferenceManager.getUserNotificationList();
		if(notifications!=null && !"".equals(notifications)){
			showNotification(getActivity(), notifications);
		}
	}

	// Draws the header from the stored user JSON, not from a network response. With nothing
	// stored, it only starts the list's refresh. Any missing key or parse error is printed and
	// leaves the views partly updated.
	public void showUser(){
		try {
			String info = PreferenceManager.getUserInfo();
			if(info ==null){
				listView.startRefresh();
			}else{
				JSONObject object = new JSONObject(info);
				totalAccount = object.getInt("totalAccount");
				totalSum = object.getInt("totalSum");
				PreferenceManager.setUserCreditTotalSum(totalSum);
				// For example, a totalSum of 0 shows the credit_empty_user text, while 1500 fills
				// main_credit with 1500.
				if(totalSum<=0){
					totalSumTextView.setText(getResources().getString(R.string.credit_empty_user));
				}else{
					totalSumTextView.setText(getResources().getString(R.string.main_credit,totalSum));
				}
				accountUnit.setVisibility(View.VISIBLE);
				accountTextView.setVisibility(View.VISIBLE);
				// accountUnit and accountTextView are made visible here because logout() hides
				// them.
				accountTextView.setText(CommonsUtil.numberFormat.format(totalAccount));

				userRank = object.getInt("rank");
				// With no stored contacts, the rank is forced to 0. A server rank of 7 with a
				// contact sum of 0 therefore shows the credit_rank_number text with 0.
				if(PreferenceManager.getUserContactSum()<=0){
					userRank = 0;
				}
				// The same three views are shown either way. Only the string differs:
				// user_credit_rank for a positive rank and credit_rank_number otherwise.
				if(userRank>0){
					rankTextView.setVisibility(View.VISIBLE);
					rankLayout.setVisibility(View.VISIBLE);
					rankLayoutLine.setVisibility(View.VISIBLE);
					rankTextView.setText(getResources().getString(R.string.user_credit_rank,userRank));
				}else{
					rankTextView.setVisibility(View.VISIBLE);
					rankLayout.setVisibility(View.VISIBLE);
					rankLayoutLine.setVisibility(View.VISIBLE);
					rankTextView.setText(getResources().getString(R.string.credit_rank_number,userRank));
				}
				
				int idflag = PreferenceManager.getUserIDCardStatus();
				Logger.get().info("idflag:" + idflag);
				// Only an ID status of exactly 1 shows the verified icon. Any other stored value,
				// including an unset one, shows the unverified icon.
				if(idflag ==1){
					verifyImageView.setImageResource(R.drawable.icon_v_ren);
				}else{
					verifyImageView.setImageResource(R.drawable.icon_v_wei);
				}
				// "UPDATE_TIME_HOME" is the same key that load() stamps on success. When
				// checkUpdateTime returns true for it, a refresh starts right after the cached
				// data is drawn.
				if(PreferenceManager.checkUpdateTime("UPDATE_TIME_HOME")){
					listView.startRefresh();	
				}
				// This final local copy lets the anonymous listener below use the image view.
				final RoundImageView coverImage = this.coverImage;
				String coverURL = PreferenceManager.getUserCover();
				if(coverURL!=null && !"".equals(coverURL)){
					// The default picture is set when loading starts, fails or is cancelled, so
					// the bitmap appears only on completion. An empty or null URL skips the loader
					// entirely.
					ImageLoader.getInstance().displayImage(coverURL,coverImage, 
						CommonsUtil.getDisplayImageOptions(R.drawable.default_contacts01), new ImageLoadingListener() {
							@Override 
							public void onLoadingStarted(String imageUri, View view) {
								coverImage.setImageResource(R.drawable.default_contacts01);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								coverImage.setImageResource(R.drawable.default_contacts01);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								coverImage.setImageBitmap(loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								coverImage.setImageResource(R.drawable.default_contacts01);
							}
				        });
				}else{
					coverImage.setImageDrawable(getResources().getDrawable(R.drawable.default_contacts01));
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed here. Views already updated before the failing key keep
			// their new values.
			e.printStackTrace();
		}
	}
	
	// Clears and hides the account and rank texts, and resets the cover to the default picture.
	// showUser makes these views visible again when it next draws data.
	public void logout(){
		if(coverImage!=null){
			coverImage.setImageDrawable(getResources().getDrawable(R.drawable.default_contacts01));
		}
		accountTextView.setText("");
		accountTextView.setVisibility(View.INVISIBLE);
		rankTextView.setText("");
		rankTextView.setVisibility(View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the layout space, so the header does not shift on
		// logout.
		creditEmpty.setVisibility(View.INVISIBLE);
		accountUnit.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent and one Bundle are created per click, and each case fills only what it needs.
		final Activity activity = getActivity();
		Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.relativelayout_main_setting://设置
			MobclickAgent.onEvent(getActivity(), "E017");
			intent.setClass(activity, SettingActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,0);
			break;
		case R.id.relativelayout_main_createorder://发布
			// ButtonRepeatUtil is keyed on the view id as a string, so each button is guarded
			// separately against quick repeat taps.
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
				final Activity activity1=getActivity();
				// This reads the credit total that showUser stored. At zero or less, a dialog
				// appears: confirming opens the share screen with category 2, and cancelling still
				// goes on to toLoan. Otherwise toLoan runs directly.
				if(PreferenceManager.getUserCreditTotalSum() <= 0){
					new ConfirmationDialog(activity1,new ConfirmationDialog.ConfirmListener() {
						@Override
						public void onSuccess() {
							MobclickAgent.onEvent(getActivity(), "E013");
							Intent intent = new Intent(activity1,ShareActivity.class);
							intent.putExtra("category", 2);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_bottom,0);
						}
					},new ConfirmationDialog.CancelListener() {
						@Override
						public void onCancle() {
							toLoan(activity1);
						}
					},getResources().getString(R.string.dialog_alert), getResources().getString(R.string.borrowloan_noorder_dialog)).show();
				}else{
					toLoan(activity1);
				}
			} 
			break;
		case R.id.user_logo_layout://个人信息 
			CommonsUtil.umengClickEvent(activity, "E059","E059 示例-点击头像进授信详情");
			intent.setClass(activity,UserInfoActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,0);
			break;
		case R.id.user_rank_sum://信用排名
			CommonsUtil.umengClickEvent(activity, "E062","E062 示例-排名第X");
			Intent intent2=new Intent(activity, CreditRankActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.slide_in_bottom,0);
			break;
		// The listtype values passed to the list screen are 0 for loans, 1 for debts, 2 for all
		// orders (which uses LoanListAllFragment instead), 3 for pending payment, 4 for pending
		// cash and 5 for overdue. The banner clicks in showMessage reuse 1, 4 and 5.
		case R.id.user_loan:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
				CommonsUtil.umengClickEvent(activity, "E067","E067 示例-我的债权");
				bundle.putInt("listtype",0);
				LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
			}
			break;
		case R.id.user_debt:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
			CommonsUtil.umengClickEvent(activity, "E070","E070 示例-我的债务");
			bundle.putInt("listtype",1);
			LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
			}
			break;
		case R.id.user_order:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
			CommonsUtil.umengClickEvent(activity, "E073","E073 示例-全部订单");
			bundle.putInt("listtype",2);
			LoanListActivity.toActivity(getActivity(), LoanListAllFragment.class, bundle);
			}
			break;
		case R.id.user_pay:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
			CommonsUtil.umengClickEvent(activity, "E098","E098 示例-待支付");
			bundle.putInt("listtype",3);
			LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
			}
			break;
		case R.id.user_cash:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
			CommonsUtil.umengClickEvent(activity, "E0105","E0105 示例-待取现");
			bundle.putInt("listtype",4);
			LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
			}
			break;
		case R.id.user_overdue:
			if(!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))){
			CommonsUtil.umengClickEvent(activity, "E0114","E0114 示例-逾期订单");
			bundle.putInt("listtype",5);
			LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	// The pending request is cancelled with interruption, so its handler no longer runs against
	// this destroyed fragment.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(requestHandle!=null){
			requestHandle.cancel(true);
		}
		requestHandle=null;
		// Each unregister is wrapped in its own try, so a failure to unregister one receiver does
		// not stop the next from being unregistered.
		if(mainNotificationReceiver!=null){
			try{
			getActivity().unregisterReceiver(mainNotificationReceiver);
			}catch(Exception e){}
		}
		if(netStatusReceiver!=null){
			try{
			getActivity().unregisterReceiver(netStatusReceiver);
			}catch(Exception e){}
		}
		// The fields are cleared afterwards, so the null checks in onActivityCreated would
		// register fresh receivers.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeDataReceiver);
		netStatusReceiver=null;
		homeDataReceiver=null;
		mainNotificationReceiver = null;
	}
	
	// The row count follows the shared data list, and an empty or null list yields zero rows. Item
	// and id are both the position.
	class UserMainAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> data;

		public UserMainAdapter(Context context,List<Map<String, Object>> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}

	}
	// Without a network connection, this shows the error tip and stops the refresh indicator 1500
	// ms later, and no request is made. Otherwise load() runs, and its onFinish stops the
	// indicator.
	@Override
	public void onRefresh() {
		FragmentActivity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tipView = new TipView(activity);
			tipView.show(activity, R.string.message_server_error).show();
			// The Handler is created on the calling thread, which is the UI thread for list
			// callbacks, so stopRefresh runs on that thread after the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(listView!=null){
						listView.stopRefresh();
					}
				}
	           }, 1500);
			return;
		}
		load();
	}
	// Reacts to the two main-notification actions. "Show" redraws from the stored list. "Hide"
	// sets the sum to zero for one type, saves the list and redraws.
	class MainNotificationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.get().info("MainNotificationReceiver:" + intent.getAction());
			if(intent.getAction().equals("Intent.BROADCAST_SHOW_MAIN_NOTIFICATION")){
				String notifications = PreferenceManager.getUserNotificationList();
				if(notifications!=null && !"".equals(notifications)){
					FragmentActivity activity = getActivity();
					showNotification(activity, notifications);
				}
			}else if(intent.getAction().equals("Intent.BROADCAST_HIDE_MAIN_NOTIFICATION")){
				// A broadcast without hideType reads -1 and is ignored.
				int type = intent.getIntExtra("hideType", -1);
				if(type < 0){
					return ;
				}
				//将hideType对应通知的sum置为0
				String notifications = PreferenceManager.getUserNotificationList();
				if(notifications!=null && !"".equals(notifications)){
					FragmentActivity activity = getActivity();
					ObjectMapper mapper = new ObjectMapper();
					try {
						// Jackson produces maps whose small whole numbers are Integer, so the cast
						// below works for int-sized "type" values. Any other shape throws and is
						// only printed.
						List<Map<String, Object>> list = mapper.readValue(notifications, List.class);
						for (Map<String, Object> map : list) {
							int memuType = (Integer)map.get("type");
							// Only the first entry with the matching type changes. It is moved to
							// the end with sum 0, and the loop breaks before iterating the
							// modified list. Because showMessage hides the banner for a zero sum,
							// the zeroed entry being last hides it. For example, [{type 0, sum 2},
							// {type 3, sum 1}] with hideType 0 becomes [{type 3, sum 1}, {type 0,
							// sum 0}], and the banner ends hidden.
							if(type == memuType){
								list.remove(map);
								map.put("sum", 0);
								list.add(map);
								notifications = mapper.writeValueAsString(list);
								PreferenceManager.setUserNotificationList(notifications);
								showNotification(activity, notifications);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Walks the notification array in order. Types 0 to 3 each call showMessage, which either
	// hides the banner or sets its text, so the last such entry in the array decides the banner.
	// Types 4 to 6 only toggle badges. A missing type, sum or amount throws, and the remaining
	// entries are skipped.
	public void showNotification(Context context,String notifications2){
		try {
			JSONArray list = new JSONArray(notifications2);
			for (int j = 0; j < list.length(); j++) {
				JSONObject notification = list.getJSONObject(j);
				if(notification==null){
					continue;
				}
				// Every entry must carry an amount, even for the badge-only types 4 to 6, because
				// it is read before the switch.
				int type=notification.getInt("type");
				int sum=notification.getInt("sum");
				String amount = MoneyUtils.formatMoney(notification.getDouble("amount"));
				switch (type) {
				case 0:
					showMessage(type, sum, amount);
					redPoint_overdue.setVisibility(sum > 0 ? View.VISIBLE:View.INVISIBLE);
					// The overdue icon stays coloured when the local database still holds overdue
					// orders, even if the server sum is zero.
					ArrayList<OrderDetaiBean> orderDetaiBeans = DBUtils.findOverdueOrderList();
					if (sum<=0&&(orderDetaiBeans==null||orderDetaiBeans.isEmpty())) {
						image_overdue.setImageResource(R.drawable.icon_sx06_grey);
					}else{
						image_overdue.setImageResource(R.drawable.icon_sx06);
					}
					break;
				case 1:
					showMessage(type, sum,amount);
					break;
				case 2://新订单
					showMessage(type, sum,amount);
					// For type 2, the host activity must be a MenuActivity, which shows the
					// new-order dot on its menu. Any other host throws and ends the loop.
					MenuActivity activity2=(MenuActivity) getActivity();
					activity2.setNewNewOrderRedPoint(sum > 0 ? View.VISIBLE:View.GONE);
					break;
				case 3:
					showMessage(type, sum, amount);
					redPoint_cash.setVisibility(sum > 0 ? View.VISIBLE:View.INVISIBLE);
					break;
				case 4://待借款
					redPoint_borrow.setVisibility(sum > 0 ? View.VISIBLE:View.INVISIBLE);
					break;
				case 5://待收款
					redPoint_loan.setVisibility(sum > 0 ? View.VISIBLE:View.INVISIBLE);
					break;
				case 6:
					redPoint_pay.setVisibility(sum > 0 ? View.VISIBLE:View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		}
		
	// Sets the banner text and its click target for types 0 to 3, filling the format string with
	// the count and the formatted amount. A sum of zero or less hides the banner immediately. Any
	// other type leaves the text and listener unchanged but still runs the show animation.
	public void showMessage(int type,int sum,String amount){
		Logger.get().info("type:" + type + " sum" + sum);
		
		if(sum <=0){
			 messageLayout.setVisibility(View.GONE);
			 return ;
		}
		final FragmentActivity activity = getActivity();
		switch (type) {
		case 0://有逾期订单
			messageTextView.setText(getResources().getString(R.string.main_notify_overdue,sum,amount));
			messageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonsUtil.umengClickEvent(activity, "E064","E064 示例-x笔债务已逾期，合计x元");
					Bundle bundle = new Bundle();
					bundle.putInt("listtype",5);
					LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
				}
			});
			break;
		case 1://债务将到期
			messageTextView.setText(getResources().getString(R.string.main_notify_expire,sum,amount));
			messageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonsUtil.umengClickEvent(activity, "E063","E063 示例-x笔债务将到期，合计x元");
					Bundle bundle = new Bundle();
					bundle.putInt("listtype",1);
					LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
				}
			});
			break;
		case 2://新订单
			messageTextView.setText(getResources().getString(R.string.main_notify_neworder,sum,amount));
			messageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click switches the host to fragment index 3. The refresh broadcast is
					// sent 1500 ms later through LocalBroadcastManager.
					MenuActivity menuActivity =  (MenuActivity)getActivity();
					menuActivity.showFragment(3);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CommonsUtil.umengClickEvent(activity, "E066","E066 示例-熟人发起x笔借款，合计x元");
							Intent intent = new Intent();
							intent.setAction("Intent.BROADCAST_LOAN_REFRESH");     
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						}
					}, 1500);
				}
			});
			break;
		case 3://有待取现的订单
			messageTextView.setText(getResources().getString(R.string.main_notify_cash,sum,amount));
			messageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonsUtil.umengClickEvent(activity, "E065","E065 示例-x笔订单待取现，合计x元");
					Bundle bundle = new Bundle();
					bundle.putInt("listtype",4);
					LoanListActivity.toActivity(getActivity(), LoanListFragment.class, bundle);
				}
			});
			break;
		default:
			break;
		}
		// The animator has no update listener, so it acts only as a 500 ms delay. Its end callback
		// is what makes the banner visible.
		ValueAnimator animator=ValueAnimator.ofInt(0,messageLayout.getHeight());
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animator) {
	        	messageLayout.setVisibility(View.VISIBLE);
	        }
		});
		animator.start();
	}
	// Every local "Intent.USERHOME_DATE" broadcast reloads the home data, whatever isDataLoad
	// holds.
	private BroadcastReceiver homeDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};
	// Asks for confirmation, then opens the ID card screen with openstyle 1. Cancelling the dialog
	// does nothing.
	private void toIDCardActivity(){
		new ConfirmationDialog(getActivity(),new ConfirmationDialog.ConfirmListener() {
			@Override
			public void onSuccess() {
				Intent intent = new Intent (getActivity(), UserIDCardActivity.class);
				intent.putExtra("openstyle", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in,0);
			}
		},getResources().getString(R.string.dialog_alert),getResources().getString(R.string.bindphone_bing_dialoginfo)).show();
	}
	// Only a stored ID status of 1 goes on to the anonymous-borrow precheck. Any other status
	// opens the ID card prompt instead.
	final void toLoan(Activity activity){
		if (1 == PreferenceManager.getUserIDCardStatus()) {
			CommonsUtil.umengClickEvent(activity, "E0124","E0124 借贷-匿名借款");
			getPretreatmentData();
		}else {
			toIDCardActivity();
		}
	}
	
	//匿名借款
	private void getPretreatmentData() {
		// This path has no pull-to-refresh to stop, so the offline branch only shows the tip and
		// returns.
		final FragmentActivity activity=getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tipView = new TipView(activity);
			tipView.show(activity, R.string.message_server_error).show();
			return;
		}
		int userid =  PreferenceManager.getUser();
		Map<String,Object> param=new HashMap<String,Object>();
		param.put("userId", String.valueOf(userid));
		// timeType is always sent as "1", with the user id as a string.
		param.put("timeType", String.valueOf(1));
		requestHandle=ApiClient2.sendRequest("https://api.lending-app.example/v3/preReleaseOrder", param, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response == null || response.getString("status") == null		
							|| !response.getString("status").equals("success")) {
						throw new Exception(String.valueOf(response.getInt("code")));
					}
					toAnonymousBorrowActivity(response);
				} catch (Exception e) {
					onFailure(500, null, e.getMessage(), e);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String str,
					Throwable throwable) {
				FragmentActivity current = getActivity();
				TipView  tipView = new TipView(current);
				tipView.show(current, R.string.message_server_error).show();
			}
			@Override
			public void onFinish() {
			}
		});
	}
	// Chooses what to do from allowFlag. 0 opens the borrow screen, 1 shows the penalty time, and
	// 2 and 4 show the same notice. Any other value does nothing visible. A missing allowFlag ends
	// in the JSONException catch and a server-error tip.
	private void toAnonymousBorrowActivity(JSONObject response){
		try {
			FragmentActivity activity=getActivity();
			final int allowFlag = response.getInt("allowFlag");
			// The penalty deadline is reset to -1 for every flag except 1. For example, a flag of
			// 3 resets it and shows no dialog.
			if(allowFlag!=1){
				PreferenceManager.setPenaltyDeadlineTime(-1L);
			}
			switch (allowFlag) {
			case 0:
				anonymousBorrowing(response);
				break;
			case 1:
				CommonsUtil.umengClickEvent(activity, "E0126","E0126 借贷-匿名借款-24小时内撤销过订单");
				long ptime = response.getLong("penaltyTime");
				String timestr = TimeUtils.formatDuration(ptime);
				new ConfirmationDialog(activity,new ConfirmationDialog.ConfirmListener() {
					@Override
					public void onSuccess() {
						
					}
				},getResources().getString(R.string.dialog_alert), getResources().getString(R.string.anonymousborrow_released,timestr)).show();
				break;
			case 2:
				CommonsUtil.umengClickEvent(activity, "E0125","E0125 借贷-匿名借款-你有未被接单的订单-确定或取消");
				new ConfirmationDialog(activity,new ConfirmationDialog.ConfirmListener() {
					
					@Override
					public void onSuccess() {
						
					}
				},getResources().getString(R.string.dialog_alert), getResources().getString(R.string.anonymousborrow_released4)).show();
				break;
			case 4:		
				
				new ConfirmationDialog(activity,new ConfirmationDialog.ConfirmListener() {
					
					@Override
					public void onSuccess() {
						
					}
				},getResources().getString(R.string.dialog_alert), getResources().getString(R.string.anonymousborrow_released4)).show();
				break;		
			}

		} catch (JSONException e) {
			// Only JSONException is caught here. Other exceptions propagate to the caller's
			// onSuccess catch, which also ends in a server-error tip.
			e.printStackTrace();
			FragmentActivity current = getActivity();
			TipView tipView = new TipView(current);
			tipView.show(current, R.string.message_server_error).show();
		}
	}
	// Copies the server limits into the borrow screen's extras. Any missing key throws
	// JSONException, which reaches the catch in toAnonymousBorrowActivity.
	private void anonymousBorrowing(JSONObject response) throws JSONException {
		Intent intent = new Intent(getActivity(), AnonymousBorrowActivity.class);
		// Each value is read as a double. org.json reads 100 as Integer and 100.5 as Double, and
		// getDouble accepts both.
		intent.putExtra("minAmount", response.getDouble("minAmount"));
		intent.putExtra("maxAmount", response.getDouble("maxAmount"));
		intent.putExtra("maxRate", response.getDouble("maxRate"));
		intent.putExtra("minRate", response.getDouble("minRate"));
		intent.putExtra("yeepayFee", response.getDouble("yeepayFee"));
		intent.putExtra("feeRate", response.getDouble("feeRate"));
		intent.putExtra("serviceFeeRate", response.getDouble("serviceFeeRate"));
		// avgRateYear is cast rather than converted, so a numeric value throws ClassCastException.
		// That exception skips the JSONException catch and reaches onFailure through onSuccess.
		intent.putExtra("avgRateYear",(String) response.get("avgRateYear"));
		// The list is passed as its JSON text, so the receiving screen must parse it again.
		intent.putExtra("list", response.getJSONArray("list").toString());
		startActivity(intent);
	}
	
}
