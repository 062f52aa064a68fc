/*
 * Shows a paged list of news articles backed by a local database cache. onCreateView first fills
 * the list from the cache, then starts a refresh if the cache is empty or
 * PreferenceManager.checkUpdateTime says so. Pull-to-refresh resets cur to 1 and load-more
 * increments it, and both go through load(). On page 1 the server list replaces the cached rows
 * and the in-memory rows are reread from the database, while later pages are only appended in
 * memory. The row list is shared with NewsAdapter, so each change is followed by
 * notifyDataSetChanged, and tapping a row opens NewsActivity with that row's id, title and cover.
 */
package com.weldevia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.news.NewsActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Rows shown by the list; the same List instance is handed to NewsAdapter, so it is changed in
	 * place with clear and addAll rather than replaced, which lets the adapter see each update.
	 */
	List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	
	View emptyView;
	XListView listView;
	NewsAdapter newsAdapter;
	
	/**
	 * 1-based number of the last page requested; load() sends it as the cur parameter.
	 */
	int cur = 1;
	/**
	 * Set when the server reported more pages than cur; onLoadMore requests the next page only
	 * while this is true.
	 */
	boolean more=false;
	
	/**
	 * Handle of the in-flight list request, cancelled in onDestroy.
	 */
	private RequestHandle requestHandle;
	
	private void load(){
		
		final FragmentActivity activity = getActivity();
		// Captures the page this request is for, so the failure handler can tell whether cur has
		// moved on since the request was sent.
		final int page = cur;
		
		Map<String, Object> params = new HashMap<String, Object>();	
		params.put("cur", String.valueOf(cur));
		
		requestHandle = ApiClient2.sendRequest("https://api.newsapp.example/v3/articleList", params, new JsonResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {			
				// Rolls cur back only if it still equals this request's page and that page is
				// beyond the first, so a failed load-more can be retried for the same page; e.g.
				// failing page 3 while cur is still 3 sets cur to 2.
				if (page>1 && cur==page) {
					cur=page-1;
				}
				TipView tip = new TipView(activity);
				tip.setText(activity, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure; listView is null once onDestroy
				// has run.
				if (listView!=null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
					// Any status other than success is turned into an exception carrying the
					// server code, so it reaches the catch below and is reported like a network
					// failure.
					if (result==null || result.getString("status")==null || !result.getString("status").equals("success")) {
						throw new Exception(String.valueOf(result.getInt("code")));
					}
										
					int sum=result.getInt("sum");
					
					// Rounds sum/20 up to whole pages of 20: sum 45 gives 2.25 + 0.49999 =
					// 2.74999, rounded to 3; sum 40 gives 2.49999, rounded to 2; sum 0 gives 0.
					int totalPage = new Long(Math.round(sum/20d+.49999)).intValue();	
					
					// Load-more stays enabled only while the current page is below the last page.
					if (cur<totalPage) {
						listView.setLoadMoreVisible(true);
						more = true;
					}else {
						more = false;
						listView.setLoadMoreVisible(false);
					}
					
					// The first page replaces the database cache, and the rows are then reread
					// from it, so the list and the cache agree after a refresh.
					if (cur==1) {									
						PreferenceManager.setUpdateTime("UPDATE_TIME_NEWS_LIST");						
						listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_NEWS_LIST"));
						
						DBUtils.deleteNewsList();
						DBUtils.insertNewsList(result.getJSONArray("list"));
						
						data.clear();
						data.addAll(DBUtils.findNewsList());
					
						// The empty view follows the server's total rather than the number of rows
						// returned.
						if (sum<=0) {
							emptyView.setVisibility(View.VISIBLE);
						}else {
							emptyView.setVisibility(View.INVISIBLE);
						}	
					}else {
						// Later pages are converted by Jackson into plain maps and appended in
						// memory only; they are not written to the database.
						ObjectMapper mapper=new ObjectMapper();
						List<Map<String, Object>> list = mapper.readValue(result.getJSONArray("list").toString(), List.class);	
						data.addAll(list);
					}
					
					newsAdapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
					// Status and parsing errors go through the same failure path, which also rolls
					// cur back.
					onFailure(500, null, e.getMessage(), e);
				}			
			}		
		});
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.news_fragment, container, false);
		
		emptyView = view.findViewById(R.id.news_empty_layou);
		listView = (XListView)view .findViewById(R.id.list_view);
		listView.setPullLoadEnable(true);
		newsAdapter = new NewsAdapter(getActivity(),data);
		listView.setAdapter(newsAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);		
		// Load-more stays hidden until the cached rows or a server response show that a next page
		// exists.
		listView.setLoadMoreVisible(false);
		
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_NEWS_LIST"));
		
		// Rows cached by the last page-1 refresh are shown at once, before any request.
		List<Map<String, Object>> dblist = DBUtils.findNewsList();
		
		if (dblist==null || dblist.isEmpty()) {			
			listView.startRefresh();
		}else {			
			data.clear();
			data.addAll(dblist);
			newsAdapter.notifyDataSetChanged();
			
			// Ten or more cached rows enable load-more before any server response arrives.
			if (dblist.size()>=10) {
				listView.setLoadMoreVisible(true);
				more = true;
			}

			// Even when cached rows exist, a refresh starts if PreferenceManager judges the stored
			// update time stale.
			if (PreferenceManager.checkUpdateTime("UPDATE_TIME_NEWS_LIST")) {
				listView.startRefresh();			
			}	
		}			
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels the outstanding request and then drops the view and list references.
		if (requestHandle!=null) {
			requestHandle.cancel(true);
		}		
		requestHandle=null;
		
		emptyView=null;
		listView = null;
		newsAdapter = null;
		data = null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
		
		// The adapter index is shifted down by one: index 0 becomes -1 and is ignored, and index 1
		// opens data[0].
		final int position = index-1;
		
		if (position>=0 && position<data.size() && data.size()>0) {
			FragmentActivity activity = getActivity();

			Intent intent = new Intent(activity, NewsActivity.class);			
			// The casts assume each row map holds id as an Integer and title and cover as Strings.
			intent.putExtra("newsId", (Integer)data.get(position).get("id"));
			intent.putExtra("title", (String)data.get(position).get("title"));
			intent.putExtra("cover", (String)data.get(position).get("cover"));
			startActivity(intent);	
			getActivity().overridePendingTransition(R.anim.push_left_in, 0);
		}
	}


	@Override
	public void onLoadMore() {
		
		FragmentActivity activity = getActivity();
		
		// Without a network connection, cur is left unchanged and the load-more indicator is
		// stopped after 1.5 s.
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tip = new TipView(activity);
			tip.setText(activity, R.string.message_server_error).show();			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (listView!=null) {
						listView.stopLoadMore();		
					}					
				}
			}, 1500);
		}else {
			// cur is advanced before the request is sent; load()'s failure handler steps it back.
			if (more) {
				cur=cur+1;
				load();
			}	
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}


	@Override
	public void onRefresh() {
		FragmentActivity activity = getActivity();
		
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tip = new TipView(activity);
			tip.setText(activity, R.string.message_server_error).show();			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (listView!=null) {
						listView.stopRefresh();		
					}					
				}
			}, 1500);
		}else {
			// A refresh always restarts from page 1, which also replaces the cache.
			cur=1;			
			load();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onEvent(getActivity(), "E044");
		
		getActivity();
		// Records 4 as the current menu in preferences.
		PreferenceManager.setCurrentMenu(4);
		
		// Coming back to this screen keeps paging where it was, so load-more continues after the shown items.
	}
	

	@SuppressWarnings("rawtypes")
	class NewsAdapter extends BaseAdapter{

		private Context context;
		private List<Map<String, Object>> data;
		
		public NewsAdapter(Context context,List<Map<String, Object>> data) {
			this.context=context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the row; onItemClick reads rows from data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// data is the fragment's own list passed to the constructor, so changes to it appear
			// after notifyDataSetChanged.
			Map map = (Map)data.get(position);			
			ViewHolder holder=null;       
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if(convertView == null){
				 convertView=LayoutInflater.from(context).inflate(R.layout.news_item, null);
				 holder=new ViewHolder();	
				 holder.title=(TextView)convertView.findViewById(R.id.news_title); 
				 holder.cover=(ImageView)convertView.findViewById(R.id.news_cover);
				 holder.time=(TextView)convertView.findViewById(R.id.news_time); 
				 
				 convertView.setTag(holder);   
			}else{                      
				holder=(ViewHolder)convertView.getTag();
			} 
			 
			holder.title.setText((String) map.get("title"));
			// TimeUtils formats the createTime string for display; the cover view is looked up but
			// is not set in this method.
			holder.time.setText(TimeUtils.formatTimeString(context, (String) map.get("createTime")));
			return convertView;       
		}
		
		class ViewHolder{
			TextView title;
			ImageView cover;
			TextView time;
		}
	}
}
