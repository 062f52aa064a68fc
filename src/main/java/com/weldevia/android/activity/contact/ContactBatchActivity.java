/*
 * Lets the user pick contacts to receive one batch credit amount, given as the "account" extra,
 * while tracking how much of the user's balance remains. Contacts are loaded off the main thread
 * into the shared data list, either grouped under index letters or filtered by a stored search
 * keyword. In that list, header rows hold only a "key" entry. Each toggle in the adapter goes
 * through checkChangeCredit, which moves lastBalance, and accepted contacts are kept in
 * changeData. batch() then totals the selection in the background and, when the total is not
 * negative and the selection is non-empty, starts the sync service and closes the screen.
 */
package com.weldevia.android.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.android.view.SlideBar;
import com.weldevia.format.PhoneFormatter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ViewClick(ids = {R.id.imageview_back, R.id.imageview_batch})
public class ContactBatchActivity extends BaseActivity implements View.OnClickListener {

	// Batch credit amount from the "account" intent extra. It is the target credit for every
	// selected contact.
	int account;
	// User balance from preferences. batch() overwrites it with its computed sum when that sum is
	// accepted.
	int balance;
	// Running remainder shown on screen, starting equal to balance and moved by each accepted
	// toggle. This value, not balance, is sent to the service as "balance".
	int lastBalance;
	int accountId;
	
	// These four views are filled by ViewHelper.inject from the @ID annotations, so they are null
	// until onCreate has run inject.
	@ID(id = R.id.list_view)
	ListView listView;
	@ID(id = R.id.list_index_slideBar)
	private SlideBar indexSlideBar;
	@ID(id = R.id.index_header_title)
	TextView indexTitleText;
	@ID(id = R.id.index_header)
	View indexHeader;
	
	private ContactAdapter contactAdapter;
	
	// Rows shown by the adapter, which holds this same list by reference, so it is refilled in
	// place rather than replaced.
	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	// Selected contact maps. HashSet uses the maps' content equality, so two contact maps with
	// identical entries count as one.
	Set<Map<String,Object>> changeData = new HashSet<Map<String,Object>>();
	List<String> keys = new ArrayList<String>();

	/**
	 * 批量授信
	 * */
	public void batch() {
		
		// Without a network connection, an error tip is shown and nothing else happens, not even
		// the loading dialog.
		if(!CommonsUtil.hasNetWork(this)) {
			new TipView(this).show(this, R.string.message_server_error).show();
			return;
		}
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		final int user = PreferenceManager.getUser();
		
		AsyncTask<Object, Void, ArrayList<Map<String,Object>>> creditTask = new AsyncTask<Object, Void, ArrayList<Map<String,Object>>>() {
			
			@Override
			protected ArrayList<Map<String, Object>> doInBackground(Object... params) {
				
				int sum = 0;
				ArrayList<Map<String,Object>> contactsList = new ArrayList<Map<String,Object>>();
				for(Iterator<Map<String,Object>> iterator = changeData.iterator();iterator.hasNext();) {
					Map<String,Object> map = iterator.next();
					Logger.get().info("contact:"+map);
					int newAccount = (Integer)map.get("account");
					// Only contacts whose current credit differs from the batch amount are sent.
					// With a single selected contact, balance 1000, account 500 and contact credit
					// 200, sum = 1000 - (500 - 200) = 700.
					if(account != newAccount) {
						Map<String,Object> contacts = new HashMap<String,Object>();
						contacts.put("contactsId", map.get("id"));
						contacts.put("phone", map.get("phone"));
						contacts.put("accountId", map.get("accountId"));
						contacts.put("account", map.get("account"));
						contactsList.add(contacts);
						if(account == 0) {
							sum = balance+newAccount;
						}else if(account >= newAccount) {
							sum+= balance - (account-newAccount);
						}else {
							sum+= balance+(newAccount-account);
						}
					}
				}
				Logger.get().info("balance:"+sum);
				// A negative sum turns the result into null, so onPostExecute shows the failure
				// tip and balance keeps its old value.
				if(sum < 0) {
					//用户可分配授信总金额累计大于用户余额，不能执行
					contactsList = null;
				}else if(contactsList != null && contactsList.size()>0) {
					balance = sum;
				}
				return contactsList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<Map<String,Object>> results) {
				loadingDialog.dismiss();
				// Both a null result and an empty result end in the contract_credit_failed tip,
				// and the screen stays open.
				if(results != null && !results.isEmpty()) {
					//后台同步，通知栏提醒
					CommonsUtil.showNotification(ContactBatchActivity.this, R.string.contract_credit_update, false);
					Intent intent = new Intent("com.weldevia.service.syncservice");
					// setPackage limits the intent to services in this app's own package.
					intent.setPackage(getPackageName());
					Bundle data = new Bundle();
					// The category goes in a Bundle merged by putExtras, so the service reads it
					// as an ordinary "category" extra next to the others.
					data.putInt("category", 3);
					intent.putExtra("userId", user);
					intent.putExtra("accountId", accountId);
					intent.putExtra("account", account);
					intent.putExtra("balance", lastBalance);
					// The ArrayList of HashMaps is passed as a Serializable extra.
					intent.putExtra("contactsList", results);
					intent.putExtras(data);
					startService(intent);
					finish();
					overridePendingTransition(0, R.anim.slide_out_bottom);
					super.onPostExecute(results);
				}else {
					new TipView(ContactBatchActivity.this).show(ContactBatchActivity.this, getString(R.string.contract_credit_failed)).show();
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		creditTask.execute();
	}
	
	// Adjusts the running remainder lastBalance for one toggle and shows it. It returns false when
	// the result would go below zero, and then leaves lastBalance as it was. Example: with lastBalance 1000, account 500 and the
	// contact's own 200, selecting gives 1000-(500-200)=700. Unselecting the same contact gives
	// 700+(500-200)=1000, so each branch undoes the other.
	public boolean checkChangeCredit(boolean isCredit,Map<String,Object> map) {
		
		int sum = 0;
		int newAccount = (Integer)map.get("account");
		if(isCredit) {
			// When the batch amount is 0, selecting a contact adds its current credit back, for
			// example 1000 + 200 = 1200.
			if(account == 0) {
				sum = sum+lastBalance+newAccount;
			}else if(account >= newAccount){
				sum = sum+lastBalance - (account-newAccount);
			}else {
				sum = sum+lastBalance+(newAccount-account);
			}
		}else {
			// Unselecting reverses the selecting branch. With account 500 and a contact at 0,
			// selecting gives 1000 - 500 = 500, and unselecting gives 500 + 500 = 1000.
			if(newAccount == 0) {
				sum = sum+lastBalance+account;
			}else if(newAccount >= account){
				sum = sum+lastBalance - (newAccount-account);
			}else {
				sum = sum+lastBalance+(account-newAccount);
			}
		}
		Logger.get().info("sum:"+sum+" lastBalance:"+lastBalance+" account:"+account+" lastAccount:"+newAccount);
		if(sum < 0) {
			Toast.makeText(this, R.string.check_user_account, Toast.LENGTH_LONG).show();
			return false;
		}else {
			lastBalance = sum;
			//并修改当前可用分配总金额
			TextView contactAccountText = ((TextView)findViewById(R.id.textview_contact_account));
			contactAccountText.setText(CommonsUtil.numberFormat.format(sum)+getString(R.string.unit_money));
			return true;
		}
	}
	
	/**
	 * 读取联系人列表信息
	 * */
	public void findContactList() {
		
		// The count is read on the calling thread. With no contacts nothing is loaded, showContact
		// never runs, and the list keeps its layout visibility.
		int count = DBUtils.findContactCount();
		if(count <= 0) {
			return;
		}
		AsyncTask<Object, Void, Map<String,Object>> findContactTask = new AsyncTask<Object, Void, Map<String,Object>>() {
			
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				
				Map<String,Object> response = new HashMap<String,Object>();
				// This local keys shadows the field. It is built in the background and copied into
				// the field in onPostExecute on the main thread.
				List<String> keys = new ArrayList<String>();
				List<Map<String,Object>> contactsList = new ArrayList<Map<String,Object>>();
				String searchKeyword = PreferenceManager.getContactsSearchKeyWord();
				if(searchKeyword == null) {
					searchKeyword = "";
				}
				List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
				Set<String> indexSet = new HashSet<String>();
				// A non-empty keyword switches to search mode. Names match case-insensitively, and
				// phone numbers match as a substring of their formatted form.
				if(!searchKeyword.equals("")) {
					//搜索模式 查全用户显示
					List<Map<String,Object>> cList = DBUtils.findContactList();
					if(cList != null && !cList.isEmpty()) {
						Iterator<Map<String,Object>> itor = cList.iterator();
						while (itor.hasNext()) {
							Map<String,Object> map = itor.next();
							String key = (String)map.get("name");
							//如果电话号码为空 则为空白
							String phone = (String)map.get("phone");
							if(phone != null) {
								phone = PhoneFormatter.format(phone);
							}else {
								// A missing phone becomes "", which cannot contain a non-empty
								// keyword.
								phone = "";
							}
							if(key != null && key.toLowerCase().indexOf(searchKeyword.toLowerCase()) >= 0) {
								String index = (String)map.get("index");
								indexSet.add(index);
								mList.add(map);
							}else if(phone != null && phone.indexOf(searchKeyword) >= 0) {
								String index = (String)map.get("index");
								indexSet.add(index);
								mList.add(map);
							}
						}
					}
					
					//将分组索引加入到ListView
					if(!mList.isEmpty()) {
						// Inserts one header row before the first contact carrying each found
						// index. Example: with [A1, B1, A2], A inserts at 0 giving [hA, A1, B1,
						// A2]. Then B skips hA and A1 (count 2) and inserts at 2, giving [hA, A1,
						// hB, B1, A2]. The break right after add ends the iteration over the list
						// just changed.
						Iterator<?> iterator = indexSet.iterator();
						while(iterator.hasNext()) {
							int count = 0;
							String key = (String)iterator.next();
							Iterator<Map<String,Object>> it = mList.iterator();
							while(it.hasNext()) {
								Map<String,Object> map = it.next();
								if(map.get("index") != null && key.equals(String.valueOf(map.get("index")))) {
									Map<String,Object> temp = new HashMap<String,Object>();
									temp.put("key", key);
									mList.add(count, temp);
									break;
								}else {
									count++;
								}
							}
						}
						// Letters come from a HashSet, so their order is not fixed.
						keys.addAll(indexSet);
						contactsList.addAll(mList);
					}
				}else {
					//普通模式 按分组显示
					for (int i = 0; i < AppConstants.indexLetters.length; i++) {
						List<Map<String,Object>> cList = DBUtils.findContactListByIndex(AppConstants.indexLetters[i]);
						if(cList != null && !cList.isEmpty()) {
							keys.add(AppConstants.indexLetters[i]);
							Map<String,Object> m = new HashMap<String,Object>();
							m.put("key", AppConstants.indexLetters[i]);
							contactsList.add(m);
							contactsList.addAll(cList);
						}
					}
				}
				response.put("data", contactsList);
				response.put("keys", keys);
				try {
					String jsonArray = PreferenceManager.getCreditCategory();
					if(jsonArray != null && !"".equals(jsonArray)) {
						JSONArray creditCategorys = new JSONArray(jsonArray);
						response.put("jsonArray", creditCategorys);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(Map<String,Object> response) {
				// onDestroy sets data and keys to null, so a task finishing after the screen is
				// gone stops here.
				if(data == null || keys == null) {
					return;
				}
				// Both lists are cleared and refilled in place because the adapter and the
				// slide-bar lookup use these same instances.
				data.clear();
				keys.clear();
				if(response != null) {
					@SuppressWarnings("unchecked")
					List<String> keys = (List<String>)response.get("keys");
					if(keys != null && !keys.isEmpty()) {
						ContactBatchActivity.this.keys.addAll(keys);
					}
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> data = (List<Map<String,Object>>)response.get("data");
					if(data != null && !data.isEmpty()) {
						ContactBatchActivity.this.data.addAll(data);
					}
				}
				showContact();
				super.onPostExecute(response);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		findContactTask.execute();
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId() == R.id.imageview_back) {
			CommonsUtil.umengClickEvent(this,"E054","E054 授信-联系人列表-批量授信-选择金额-勾选联系人-取消");
			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}else if(view.getId() == R.id.imageview_batch) {
			CommonsUtil.umengClickEvent(this,"E053","E053 授信-联系人列表-批量授信-选择金额-勾选联系人-确定");
			batch();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_batch_credit);
		//注入控件ID
		ViewHelper.inject(this);
		
		accountId = getIntent().getIntExtra("accountId", 0);
		account = getIntent().getIntExtra("account", 0);
		balance = PreferenceManager.getUserBalance();
		lastBalance = balance;
		
		TextView contactAccountText = ((TextView)findViewById(R.id.textview_contact_account));
		contactAccountText.setText(CommonsUtil.numberFormat.format(balance)+getString(R.string.unit_money));	
		((TextView)findViewById(R.id.textview_contact_credit_category)).setText(getResources().getString(R.string.batch_money,account));
		contactAdapter = new ContactAdapter(this, data);
		listView.setAdapter(contactAdapter);
		
		// Jumps to a letter's header row. A new map holding only "key" equals that header under
		// HashMap content equality, so indexOf finds it. last skips repeated events for the same
		// letter.
		indexSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
			private String last = "";
			@Override
			public void onTouchLetterChange(MotionEvent event, String index) {				
				if(!last.equals(index)) {
					last = index;
					Logger.get().info("Index:"+index);
					Map<String,Object> m = new HashMap<String,Object>();
					m.put("key", index);
					int position = data.indexOf(m);
					if(position >= 0) {
						Logger.get().info("position:"+position);
						indexTitleText.setText(index);
						listView.setSelectionFromTop(position, 0);
					}
					
				}
				
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The floating header is shown once the first visible row is past position 0. Its
				// title follows the "index" of the row after the first visible one. Rows without
				// "index", such as headers, leave the title as it is.
				if(totalItemCount > 0 && firstVisibleItem < totalItemCount) {
					if(firstVisibleItem >= 1) {
						indexHeader.setVisibility(View.VISIBLE);
						Map<String,Object> m = data.get(firstVisibleItem+1);
						if(m == null || m.get("index") == null) {
							//搜索模式默认隐藏
						}else if(!((String)m.get("index")).equals(indexTitleText.getText())) {
							indexTitleText.setText((String)m.get("index"));
						}
					}else {
						indexHeader.setVisibility(View.GONE);
					}
				}
			}
		});
		findContactList();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Nulling data and keys is what makes the early return in findContactList's onPostExecute
		// take effect.
		listView = null;
		indexSlideBar = null;
		indexHeader =null;
		indexTitleText = null;
		contactAdapter = null;
		if(data != null) {
			data.clear();
		}
		data = null;
		if(changeData != null) {
			changeData.clear();
		}
		changeData = null;
		if(keys != null) {
			keys.clear();
		}
		keys = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "E031");
	}
	
	public void showContact() {
		
		// The slide bar and the list are revealed only when rows exist.
		if(data.size() > 0) {
			contactAdapter.notifyDataSetChanged();
			indexSlideBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			contactAdapter.notifyDataSetChanged();
		}
	}
	
	// Reads the activity's data list and inflates a fresh view for every row without reusing
	// convertView. Rows with "key" become index headers, and the others become contact rows with a
	// toggle.
	class ContactAdapter extends BaseAdapter {
		
		private List<Map<String,Object>> data;
		private Context context;
		
		public ContactAdapter(Context context,List<Map<String,Object>> data) {
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data == null?0:data.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			final Map<String,Object> map = data.get(position);
			if(map.get("key") != null) {
				view = LayoutInflater.from(context).inflate(R.layout.contact_index, null);
				TextView indexText = (TextView)view.findViewById(R.id.contact_username);
				indexText.setText((String)map.get("key"));
			}else {
				view = LayoutInflater.from(context).inflate(R.layout.contact_batch_credit_item, null);
				final TextView usernameText = ((TextView)view.findViewById(R.id.contact_username));
				TextView creditText = ((TextView)view.findViewById(R.id.contact_credit));
				final ToggleButton button = (ToggleButton)view.findViewById(R.id.button_contact_batch);
				usernameText.setText((String)map.get("name"));
				//初始化默认授信
				final int account = (Integer)map.get("account");
				if(account > 0) {
					view.findViewById(R.id.unit_money).setVisibility(View.VISIBLE);
					view.findViewById(R.id.contact_credit_empty).setVisibility(View.INVISIBLE);
					creditText.setVisibility(View.VISIBLE);
					creditText.setText(CommonsUtil.numberFormat.format(account));
					if(map.get("sort") != null && (Integer)map.get("sort") == 1) {
						creditText.setTextAppearance(context, R.style.contact_credit_rise);
					}else if(map.get("sort") != null && (Integer)map.get("sort") == 2) {
						creditText.setTextAppearance(context, R.style.contact_credit_drop);
					}else {
						creditText.setTextAppearance(context, R.style.contact_username_credit);
					}
				}else {
					view.findViewById(R.id.unit_money).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.contact_credit_empty).setVisibility(View.VISIBLE);
					creditText.setVisibility(View.INVISIBLE);
				}
				button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// By the time onClick runs the toggle has already flipped, so isChecked is
						// the new state. A refused change flips it back.
						if(button.isChecked()) {
							if(ContactBatchActivity.this.checkChangeCredit(true, map)) {
								ContactBatchActivity.this.changeData.add(map);
							}else {
								button.setChecked(false);
							}
						}else {
							if(ContactBatchActivity.this.checkChangeCredit(false, map)) {
								ContactBatchActivity.this.changeData.remove(map);
							}else {
								button.setChecked(true);
							}
						}
					}
				});
				// Views are rebuilt on every call, so the checked state is restored from
				// changeData. setChecked does not fire the click listeners above.
				if(ContactBatchActivity.this.changeData.contains(map)) {
					button.setChecked(true);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on the row flips the toggle itself first, then runs the same
						// check as a direct button click, and reverts the toggle if the check is
						// refused.
						boolean isCredit = button.isChecked()?false:true;
						button.setChecked(isCredit); 
						if(isCredit) {
							if(ContactBatchActivity.this.checkChangeCredit(true, map)) {
								ContactBatchActivity.this.changeData.add(map);
							}else {
								button.setChecked(false);
							}
						}else {
							if(ContactBatchActivity.this.checkChangeCredit(false, map)) {
								ContactBatchActivity.this.changeData.remove(map);
							}else {
								button.setChecked(true);
							}
						}
					}
				});
			}
			return view;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled so they cannot be clicked or selected.
			return data.get(position).get("key") == null?super.isEnabled(position):false;
		}
		
	}
}
