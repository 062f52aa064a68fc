/*
 * Feeds a list of balance entries (BalanceBean) to an Android list view, one row per entry.
 * getView reuses a recycled row when it is given one. Otherwise it inflates userbanlacelist_item
 * and fills a BalanceItemHolder through ViewHelper's @ID injection. bindItem then writes the
 * entry's type label, creation time and formatted amount into that holder.
 */
package com.weldevia.android.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.bean.BalanceBean;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<BalanceBean> balances;
	private Activity activity;
	
	/**
	 * A null or empty list is replaced by a fresh ArrayList, so balances is never null. A
	 * non-empty list is kept as the same object, so addBalances later appends to the caller's own
	 * list.
	 */
	public BalanceAdapter(Activity context, ArrayList<BalanceBean> balances) {
		super();
		this.activity = context;
		inflater = context.getLayoutInflater();
		if (balances == null || balances.isEmpty()) {
			balances = new ArrayList<BalanceBean>();
		}
		this.balances = balances;
	}

	/**
	 * Maps the numeric type codes 1 to 9 to string resources. Any other code is shown as its
	 * digits, so type 12 displays "12".
	 */
	private String getTypeText(int type) {
		String typeTxt;
		Resources resources = activity.getResources();
		switch (type) {
		case 1:
			typeTxt = (String) resources.getText(R.string.topup);
			break;
		case 2:
			typeTxt = (String) resources.getText(R.string.lendingtransfer);
			break;
		case 3:
			typeTxt = (String) resources.getText(R.string.lendingreceipt);
			break;
		case 4:
			typeTxt = (String) resources.getText(R.string.repaymenttransfer);
			break;
		case 5:
			typeTxt = (String) resources.getText(R.string.repaymentreceipt);
			break;
		case 6:
			typeTxt = (String) resources.getText(R.string.Encash);
			break;
		case 7:
			typeTxt = (String) resources.getText(R.string.setting_refund);
			break;
		case 8:
			typeTxt = (String) resources.getText(R.string.verificationfailed);
			break;
		case 9:
			typeTxt = (String) resources.getText(R.string.bonus);
			break;
		default:
			typeTxt = String.valueOf(type);
		}
		return typeTxt;
	}
	
	private void bindItem(int position, BalanceItemHolder holder) {
		BalanceBean bean = balances.get(position);
		if (bean == null) {
			return;
		}
		holder.categoryView.setText(getTypeText(bean.getType()));
		holder.timeView.setText(String.valueOf(bean.getCreateTime()));

		float amount = bean.getAmount();
		// The "0.00" pattern always gives two decimals and rounds half-even by default, so 3.5
		// shows "3.50" and 0.125 shows "0.12".
		DecimalFormat df = new DecimalFormat("0.00");
		String amountstr = df.format(amount);
		holder.amountView.setText(amountstr);
	}

	public void addBalances(ArrayList<BalanceBean> balances) {
		this.balances.addAll(balances);
	}

	@Override
	public int getCount() {
		return balances.size();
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
		BalanceItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.userbanlacelist_item, null);
			holder = new BalanceItemHolder();
			// The holder's TextView fields are filled from the @ID ids on its fields. The holder
			// is then stored as the row's tag, so a recycled row skips this lookup.
			ViewHelper.injectWithView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (BalanceItemHolder) convertView.getTag();
		}
		bindItem(position, holder);
		return convertView;
	}
	
	class BalanceItemHolder {
		@ID(id = R.id.banlanceitem_categroy)
		private TextView categoryView;
		@ID(id = R.id.banlanceitem_time)
		private TextView timeView;
		@ID(id = R.id.banlanceitem_money)
		private TextView amountView;
	}

	
}
