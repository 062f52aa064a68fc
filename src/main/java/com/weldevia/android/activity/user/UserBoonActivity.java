/*
 * Shows the user's entries in a paged, pull-to-refresh XListView, with the user id taken from
 * PreferenceManager. initview first fills the shared data list from the JSON of the last
 * first-page response kept in PreferenceManager, then starts a refresh if checkUpdateTime calls
 * for one. onRefresh and onLoadMore set currentPage and call getBoonList, whose response handler
 * replaces or appends rows in data, updates the has-more flag and redraws the adapter, which reads
 * that same list. Tapping an entry whose couponId is 3 can open UserIDCardActivity with request
 * code 100, and its return triggers a refresh.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.bean.BoonBean;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserBoonActivity extends Activity implements View.OnClickListener,XListView.XListViewListener {

	@Bind(R.id.userboon_list)
	XListView listView;
	
	@Bind(R.id.empty_layou)
	RelativeLayout empty_layout;
	
	/**
	 * Holds the same ArrayList as data, because the constructor keeps a non-null list by
	 * reference, so clear and addAll on data show up after notifyDataSetChanged.
	 */
	UserBoonAdapter userBoonAdapter;
	/**
	 * The 1-based page last requested; onFailure steps it back so that a failed load-more retries
	 * the same page.
	 */
	int currentPage=1;
	private RequestHandle requestHandle;
	private int currentListTpye=-1;
	/**
	 * Mirrors the value last passed to listView.setHasMore; onLoadMore only advances the page
	 * while it is true.
	 */
	boolean more=false;
	private IntentFilter filter;
	ArrayList<BoonBean> data=new ArrayList<BoonBean>();
	
	
	/**
	 * 加载红包列表
	 */
	
	private void getBoonList()
	{
		// The page size of 10 must match the divisor used below to turn sum into a page count.
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("cur", String.valueOf(currentPage));
		map.put("userId", String.valueOf(PreferenceManager.getUser()));
		map.put("limit", String.valueOf(10));
		requestHandle=ApiClient2.sendRequest("https://api.coupon-service.example/v3/getUserCouponList", map, new JsonResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String res, Throwable e) {
				// Undoes the increment made by onLoadMore; page 1 never drops below 1.
				if(currentPage>1){
					currentPage--;
				}
				new TipView(UserBoonActivity.this).show(UserBoonActivity.this, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
				// listView is null after onDestroy, so a late response must not touch it. Both
				// indicators are stopped because this handler serves refresh and load-more alike.
				if(listView != null){
	                   listView.stopRefresh();
	                   listView.stopLoadMore();
	               }
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
				super.onSuccess(statusCode, headers, result);
				
				// A null result, a missing field or a non-success status all land in the catch
				// below, which reports them through onFailure with code 500.
				try {
					
					if(result == null||result.getString("status")==null||!result.getString("status").equals("success")){
	                       throw new Exception(String.valueOf(result.getInt("code")));
	                   }
					
				    ArrayList<BoonBean> list = JsonUtils.parseBoons(result.getJSONArray("list"));
				    int sum = result.getInt("sum");					
					// Rounds sum/10 upward: sum 25 gives 2.5+0.49999, which rounds to 3 pages; sum
					// 20 gives 2.49999, which rounds to 2; sum 0 gives 0.
					int pages = new Long(Math.round(sum/10.0+0.49999)).intValue();
					
					// Only the first page is cached along with its time, and initview shows that
					// cache before any network call.
					if(currentPage==1){
						PreferenceManager.setUpdateTime("UPDATE_TIME_BOONLIST");
						PreferenceManager.setBoonListJsonString(result.toString());
						listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_BOONLIST"));
						if(list==null||list.size()<=0){
							listView.setVisibility(View.INVISIBLE);
							empty_layout.setVisibility(View.VISIBLE);
							// Returning here leaves data and the has-more flag as they were.
							return;
						}
						else 
						{
							listView.setVisibility(View.VISIBLE);
							empty_layout.setVisibility(View.INVISIBLE);
						}
					
						// A refresh replaces the rows, while later pages append to them.
						data.clear();
						
						data.addAll(list);
						
					}else{
				
						ObjectMapper mapper = new ObjectMapper();
						
						data.addAll(list);
						
						
					}
					
					// Example: on page 2 of 3, load-more stays on; on page 3 of 3, it is turned
					// off.
					if (currentPage < pages) {
						listView.setHasMore(true);
						more = true;
					} else {
						more = false;
						listView.setHasMore(false);
					}
					
					
					userBoonAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					// Sends parse and status errors down the same path as network failures, so
					// they get the same page rollback and error tip.
					onFailure(500, null, e.getMessage(), e);;
				}
			}
		});
	}
	
	
	
	/**
	 * Needs the views bound by ButterKnife.bind, as onCreate does first. It draws the cached first
	 * page so the list is not blank while a refresh runs.
	 */
	private void initview()
	{
		listView.setPullLoadEnable(true);
		userBoonAdapter=new UserBoonAdapter(this, data);
		listView.setAdapter(userBoonAdapter);
		listView.setHasMore(true);
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_BOONLIST"));
		listView.setXListViewListener(this);
		String json=PreferenceManager.getBoonListJsonstring();
		if(json!=null)
		{
			try{
			    JSONObject result=new JSONObject(json);
			    ArrayList<BoonBean> list = JsonUtils.parseBoons(result.getJSONArray("list"));
			    if(list==null||list.size()<=0){
			    	listView.setVisibility(View.INVISIBLE);
					empty_layout.setVisibility(View.VISIBLE);
					return;
			    }
			    else
			    {
			    	listView.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.INVISIBLE);
					int sum = result.getInt("sum");					
					// Uses the same rounding as getBoonList. With currentPage at 1, load-more
					// stays on whenever sum is above 10; for example, sum 11 gives 1.59999, which
					// rounds to 2 pages.
					int pages = new Long(Math.round(sum/10.0+0.49999)).intValue();
					if (currentPage < pages) {
						listView.setHasMore(true);
						more = true;
					} else {
						more = false;
						listView.setHasMore(false);
					}
					data.clear();
					data.addAll(list);
					userBoonAdapter.notifyDataSetChanged();
			    }
			   
				if(empty_layout.getVisibility()==View.VISIBLE)
				{
					empty_layout.setVisibility(View.INVISIBLE);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	
		// Whether a network refresh starts at once is left to checkUpdateTime for the
		// UPDATE_TIME_BOONLIST key.
		if(PreferenceManager.checkUpdateTime("UPDATE_TIME_BOONLIST"))
		{
			listView.startRefresh();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code ItemOnClickListner uses for UserIDCardActivity. The result code
		// is not checked, so any return reloads the list.
		if(100==requestCode)
		{
			listView.startRefresh();
		}
	}
	
	
	@Override
	public void onClick(View v) {

	}

	
	@OnClick(R.id.button_back)
	void backAciton(){
		finish();
		// 0 gives no enter animation to the activity being revealed, while R.anim.right_out plays
		// on this one as it leaves.
		overridePendingTransition(0,R.anim.right_out);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.userboon);
    	// Must run before initview, which uses listView and empty_layout.
    	ButterKnife.bind(this);
    	initview();
    }

	class UserBoonAdapter extends BaseAdapter
	{
		
		class ViewHolder {
		    @ID(id=R.id.userboon_money)
			private TextView money_textview;
		    
		    @ID(id=R.id.userboon_title)
			private TextView title;
		    
		    @ID(id=R.id.userboon_detail)
		    private TextView content;
		    
		    @ID(id=R.id.userboon_unit)
		    private TextView money_unit_textivew;
		    
		    @ID(id=R.id.background_layout)
		    private LinearLayout background_layout;
		    
		}
		
		
		private Context context;
		private ArrayList<BoonBean> datalist;
		

		public UserBoonAdapter(Context ctx,ArrayList<BoonBean> datalist)
		{
			context=ctx;
			this.datalist=(datalist==null?new ArrayList<BoonBean>():datalist);
		}
		
		public void addListData(ArrayList<BoonBean> data)
		{
			datalist.addAll(data);
		}
		
		
		@Override
		public int getCount() {
			return datalist==null?0:datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private void setHolderData(int position,ViewHolder holder,View v)
		{
			BoonBean boon=datalist.get(position);
			if(boon!=null)
			{
				// Only entries with couponId 3 get a click listener. Status 1 draws them grey with
				// the done text; any other status draws them red with the registration text.
				if(boon.getCouponId()==3)
				{
					holder.money_textview.setText(String.valueOf(boon.getAmount()));
					if(boon.getStatus()==1)
					{
						holder.title.setText(getResources().getText(R.string.donereistrtion));
						holder.content.setText(String.format(getResources().getString(R.string.benefitdetail), boon.getAmount()));
						holder.background_layout.setBackgroundResource(R.drawable.ticket_gray);
						holder.money_unit_textivew.setTextColor(getResources().getColor(R.color.grey));
						holder.money_textview.setTextColor(getResources().getColor(R.color.grey));
						holder.title.setTextColor(getResources().getColor(R.color.grey));
					}else
					{
						holder.background_layout.setBackgroundResource(R.drawable.ticket_red);
						holder.money_unit_textivew.setTextColor(getResources().getColor(R.color.red));
						holder.money_textview.setTextColor(getResources().getColor(R.color.red));
						holder.title.setText(getResources().getText(R.string.benefitregistration));
						holder.content.setText(String.format(getResources().getString(R.string.benefitdetail), boon.getAmount()));		
					}
					// The position is captured at each bind, so a recycled row gets a listener for
					// its new entry.
					v.setOnClickListener(new ItemOnClickListner(position));
				}else
				{
					holder.money_textview.setText(String.valueOf(boon.getAmount()));
					holder.title.setText(boon.getTitle());
					holder.content.setText(boon.getContent());
					// Clearing the listener matters because convertView may come from a row that
					// had one.
					v.setOnClickListener(null);
					holder.background_layout.setBackgroundResource(R.drawable.ticket_gray);
					holder.money_unit_textivew.setTextColor(getResources().getColor(R.color.grey));
					holder.money_textview.setTextColor(getResources().getColor(R.color.grey));
					holder.title.setTextColor(getResources().getColor(R.color.grey));	
				}
				
			
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=null;
			ViewHolder holder=null;
			// A new row is inflated, its holder is filled from the @ID annotations and then stored
			// as the tag. Recycled rows reuse that holder, so the lookup is not repeated.
			if(convertView==null)
			{
				v=LayoutInflater.from(context).inflate(R.layout.userboon_item, null);
				holder = new ViewHolder();
				ViewHelper.injectWithView(holder, v);
				v.setTag(holder);
			}else
			{
				v=convertView;
				holder=(ViewHolder)v.getTag();
			}
			
			setHolderData(position, holder, v);
			
			return v;
		}
		
		
		private class ItemOnClickListner implements  View.OnClickListener{

			private int position;
			
			public ItemOnClickListner(int position)
			{
				this.position=position;
			}
			
			@Override
			public void onClick(View view) {
				BoonBean boon=datalist.get(position);
				// The click only leads anywhere when the stored registration status is 0;
				// openstyle 1 is passed on to UserIDCardActivity.
				if(PreferenceManager.getUserYeePayRegisterStatus()==0)
				{
					Intent intent=new Intent(context,UserIDCardActivity.class);
					intent.putExtra("openstyle", 1);
					startActivityForResult(intent, 100);
				}
				
			}
			
		}

	}



	@Override
	public void onRefresh() {
		if(!CommonsUtil.hasNetWork(this)){
			new TipView(this).show(this, R.string.message_server_error).show();
			// Lets the refresh indicator show briefly before it closes; the null check covers an
			// activity destroyed within the 1500 ms.
			new Handler().postDelayed(new Runnable(){
				  @Override
				   public void run() {
				    if(listView != null){
				     listView.stopRefresh();
				    }
				   }
			  }, 1500);
			return;
		}
		// A refresh always restarts from the first page, which getBoonList will then cache.
		currentPage=1;
		getBoonList();
	}



	@Override
	public void onLoadMore() {
		if(!CommonsUtil.hasNetWork(this)){
			   new TipView(this).show(this, R.string.message_server_error).show();
			   new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run() {
			     if(listView != null){
			      listView.stopLoadMore();
			     }
			    }
			   }, 1500);
			   return;
			  }
		
		// No request is sent once the last response said there were no more pages.
		if(more)
		{
			currentPage++;
			getBoonList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With listView set to null, a late onFinish call or a posted runnable skips its UI work.
		listView=null;
		requestHandle=null;
		currentPage=1;
		currentListTpye=0;
		filter=null;
		userBoonAdapter=null;
		data=null;
		
	}

}
