/*
 * Shows loan requests (OrderDetaiBean) as rows and opens the order detail screen when a row is
 * tapped. getView inflates or reuses a borrowloan_item row, fills a LoanItemHolder via ViewHelper
 * and binds it with bindItem. It then attaches an ItemOnClickListner that remembers the row
 * position, and onClick looks the bean up again in the current list by that position. clear,
 * setBeans and addBeans change the backing list and call notifyDataSetChanged so the list view
 * redraws.
 */
package com.weldevia.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;

import java.util.ArrayList;

public class LoanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OrderDetaiBean> beans;
	private Activity activity;
	

	/**
	 * Follows the same rule as setBeans: the field never holds null, and a non-empty list is used
	 * directly rather than copied.
	 */
	public LoanAdapter(Activity context, ArrayList<OrderDetaiBean> beans) {
		super();  
        this.activity = context;  
		inflater = context.getLayoutInflater();
		if (beans == null || beans.isEmpty()) {
			beans = new ArrayList<OrderDetaiBean>();
		}
		this.beans = beans;
	}
	
	private void bindItem(int position, LoanItemHolder holder) {
		OrderDetaiBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        
        Resources resources = activity.getResources();
        
        int type = bean.getType();
        if (CommonsUtil.isChinese()) //中文环境
		{
			// With a borrower name flag of 1, a type 0 row reads borrowloan_myapply in black,
			// while any other type shows getBorrowerName() in blue.
			if (1 == bean.getBorrowerNameFlag()) //个人用户显示真实姓名
			{
				holder.applyView.setText((type == 0) ? resources.getString(R.string.borrowloan_myapply) : bean.getBorrowerName());
				
				holder.applyInfoView.setText((type == 0) ? resources.getString(R.string.loanlist_loaninfo_realname) : resources.getString(R.string.loanlist_loaninfo));
				
				holder.applyView.setTextColor((type == 0) ? resources.getColor(R.color.black) : resources.getColor(R.color.blue));
			} 
			else //机构 或者个人(选择不显示真实姓名)显示熟心好友
			{
				// Any other flag hides the name. Type 0 still reads borrowloan_myapply, other
				// types read borrowloan_friendapply, and both are shown in black.
				holder.applyView.setText((type == 0) ? resources.getString(R.string.borrowloan_myapply) : resources.getString(R.string.borrowloan_friendapply));
				
				holder.applyInfoView.setText((type == 0) ? resources.getString(R.string.loanlist_loaninfo_anonymoous) : resources.getString(R.string.loanlist_loaninfo));
				
				holder.applyView.setTextColor(resources.getColor(R.color.black));
			}
		} 
		else //英文环境
		{
			// The English branch puts everything into applyView and hides applyInfoView. It passes
			// the borrower name, or the literal "acquaintance" when the flag is not 1, as the
			// loanlist_loaninfo format argument.
			if (1 == bean.getBorrowerNameFlag()) //个人用户显示真实姓名
			{
				holder.applyView.setText((type == 0) ? resources.getString(R.string.loanlist_loaninfo_realname) : resources.getString(R.string.loanlist_loaninfo, bean.getBorrowerName()));
			} 
			else //机构 或者个人(选择不显示真实姓名)显示熟心好友
			{
				holder.applyView.setText((type == 0) ? resources.getString(R.string.loanlist_loaninfo_anonymoous) : resources.getString(R.string.loanlist_loaninfo, "acquaintance"));
			}
			
			holder.applyInfoView.setVisibility(View.GONE);
		}

        holder.timeView.setText(bean.getCreateTime(true));
        // The principal row and the principal-plus-interest row share the borrowloan_principal
        // format. They differ only in the boolean passed to getPrincipal and getCapitalSum.
        holder.principalView.setText(activity.getResources().getString(R.string.borrowloan_principal, bean.getPrincipal(false)));
        // A time limit type of 0 uses borrowloan_term, and any other value uses borrowloan_term2,
        // with the same getTimeLimit() argument.
        if (bean.getTimeLimitType() == 0) {
            holder.termView.setText(resources.getString(
                    R.string.borrowloan_term, bean.getTimeLimit()));
        } else {
            holder.termView.setText(resources.getString(
                    R.string.borrowloan_term2, bean.getTimeLimit()));
        }
        holder.rateView.setText(resources.getString(R.string.borrowloan_yearsofconversionrate, bean.getRateYear()));
        holder.principalAndInterestView.setText(resources.getString(R.string.borrowloan_principal, bean.getCapitalSum(true)));
        holder.readView.setText(resources.getString(R.string.borrowloan_read, bean.getViewSum()));
        // Flag values other than 0 and 1 leave the prepayment label's visibility as it was on the
        // reused row.
        if (bean.prepaymentFlag == 0) {
            holder.prepaymentView.setVisibility(View.GONE);
        } else if (1 == bean.prepaymentFlag) {
            holder.prepaymentView.setVisibility(View.VISIBLE);
        }

	}
	
	public void clear() {
		beans.clear();
		notifyDataSetChanged();
	}
	
	public void setBeans(ArrayList<OrderDetaiBean> beans) {
		if (beans == null || beans.isEmpty()) {
			beans = new ArrayList<OrderDetaiBean>();
		}
		this.beans = beans;
		notifyDataSetChanged();
	}
	
	public void addBeans(ArrayList<OrderDetaiBean> beans) {
		this.beans.addAll(beans);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return beans.size();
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
		LoanItemHolder holder = null;
		// A list header whose layout params were replaced can come back as a recycled view; only a
		// row this adapter inflated is reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.borrowloan_item, null);
			holder = new LoanItemHolder();
			ViewHelper.injectWithView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (LoanItemHolder) convertView.getTag();
		}
		bindItem(position, holder);
		// A new listener is bound on every getView call, so a recycled row always opens the entry
		// for its current position.
		ItemOnClickListner onClickListner = new ItemOnClickListner(position);
		convertView.setOnClickListener(onClickListner);
		return convertView;
	}
	
	class LoanItemHolder {
		@ID(id = R.id.textview_borrowloan_apply)
		private TextView applyView;
		@ID(id = R.id.textview_borrowloan_apply_info)
        private TextView applyInfoView;
		@ID(id = R.id.textview_borrowloan_time)
		private TextView timeView;
		@ID(id = R.id.textview_borrowloan_principal)
		private TextView principalView;
		@ID(id = R.id.textview_borrowloan_term)
		private TextView termView;
		@ID(id = R.id.textview_borrowloan_yearsofconversionrate)
		private TextView rateView;
		@ID(id = R.id.textview_borrowloan_principalandinterest)
		private TextView principalAndInterestView;
		@ID(id = R.id.textview_borrowloan_read)
		private TextView readView;
		@ID(id = R.id.textview_borrowloan_prepayment)
		private TextView prepaymentView;
	}

	private class ItemOnClickListner implements View.OnClickListener {
		private int position;

		public ItemOnClickListner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The bean is fetched at click time, not bind time, so it reflects the list as it is
			// then. The stored position must still be within the list.
			OrderDetaiBean bean = beans.get(position);
			int type = bean.getType();
			
			// The analytics event is logged before the repeat-click check, so a suppressed repeat
			// tap is still counted. Types other than 0 and 1 log nothing.
			if(1==type)
			{
				CommonsUtil.umengClickEvent(LoanAdapter.this.activity, "E0133", "E0133 借贷 -熟人发出的借贷申请");
			}
			else if(type==0)
			{
				CommonsUtil.umengClickEvent(LoanAdapter.this.activity, "", "借贷列表 -我发出的借贷申请");
			}
			
			if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {
				return;
			}
			Intent intent = new Intent(activity,
					OrderDetailActivity.class);

			// 根据借款类型和订单状态确定订单详情的类型
			if (bean.getType() == 0) {
				int orderType = bean.getOrderStatus() == 2 ? 5 : 2;
				intent.putExtra("orderType", orderType);
			} else {
				intent.putExtra("orderType", 3);
			}
			intent.putExtra("orderID", bean.getId());
			intent.putExtra("orderStatus", bean.getOrderStatus());
			activity.startActivity(intent);
		}

	}

}
