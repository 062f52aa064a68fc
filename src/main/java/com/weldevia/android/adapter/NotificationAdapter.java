/*
 * Shows a list of notification beans, one row each, where the bean's type picks the cover image,
 * the title built from string resources, and whether the row is clickable. Types 3, 4 and 9 get a
 * click action: type 3 opens the order detail screen at once, while 4 and 9 first call
 * loadOrderDetail, which swaps the loading layout for the progress bar and sends an order detail
 * request. OrderDetailResponseHandler swaps those views back when the request ends and, on
 * success, hands control to OrderDetailCallback or RemoveItemCallback, which open the order screen
 * with order type 3 or 8.
 */
package com.weldevia.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.activity.news.NewsActivity;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知的adapter
 */
public class NotificationAdapter extends BaseAdapter {
	/**
	 * 上级activity
	 */
	Activity activity;

	private List<NotificationBean> notifications;

	/**
	 * 提示条的进度条
	 */
	ProgressBar progressBar;

	/**
	 * 提示标签的布局
	 */
	RelativeLayout loadingLayout;

	/**
	 * The progress bar and loading layout come from the hosting screen; the adapter toggles them
	 * around each order detail request.
	 */
	public NotificationAdapter(Activity activity, List<NotificationBean> notifications,
			ProgressBar progressBar, RelativeLayout loadingLayout) {
		this.activity = activity;
		this.notifications = notifications;
		this.progressBar = progressBar;
		this.loadingLayout = loadingLayout;
	}

	/**
	 * 请求定单
	 * 
	 * @param orderID
	 *            定单的ID
	 * @param orderStatus
	 * @param callback
	 */
	private void loadOrderDetail(int orderID, int orderStatus, ResultCallback callback) {
		// With no network nothing is sent and only a server error tip is shown, so the progress
		// views keep their state.
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).make(activity, R.string.message_server_error).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// -1 marks a missing order id or status; such a click only shows a debug toast.
			if (orderID != -1 && orderStatus != -1) {

				// Switched before sending and switched back in
				// OrderDetailResponseHandler.onFinish.
				loadingLayout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);

				params.put("withDrawStatus", "0");
				params.put("orderId", String.valueOf(orderID));
				params.put("orderStatus", String.valueOf(orderStatus));
				ApiClient2.sendRequest("https://api.lending.example/v3/orderDetail", params,
						new OrderDetailResponseHandler(this, callback));
			} else {
				ToastUtils.showDebugToast("orderID或者orderStatus为空");
			}
		}
	}

	/**
	 * 绑定布局
	 * 
	 * @param viewHolder
	 * @param bean
	 * @param view
	 */
	private void bindView(NotificationViewHolder viewHolder, final NotificationBean bean, View view) {
		// Rows are recycled, so a listener from an earlier bean is cleared first; only types 3, 4
		// and 9 set a new one.
		view.setOnClickListener(null);
		Resources resources = activity.getResources();
		viewHolder.title.setText(bean.getTitle());
		viewHolder.time.setText(TimeUtils.formatAltTimeString(activity, bean.getPushTime()));
		int orderFlag = bean.getOrderFlag();
		int type = bean.getType();
		// Hidden by default and shown again only by the clickable types.
		viewHolder.icon.setVisibility(View.INVISIBLE);

		String flag;
		// Direction word for types 1 and 2: news_up when orderFlag is 1, news_down for any other
		// value.
		if (bean.getOrderFlag() == 1) {
			flag = resources.getString(R.string.news_up);
		} else {
			flag = resources.getString(R.string.news_down);
		}

		BigDecimal oldAmount = MoneyUtils.toScaledDecimal(
				String.valueOf(bean.getOldCreditLimit()), 0);
		BigDecimal nowAmount = MoneyUtils.toScaledDecimal(
				String.valueOf(bean.getNewCreditLimit()), 0);
		BigDecimal timeLimit = MoneyUtils.toScaledDecimal(String.valueOf(bean.getTimeLimit()), 0);
		BigDecimal repaymentDays = MoneyUtils.toScaledDecimal(
				String.valueOf(bean.getRepaymentDays()), 0);
		BigDecimal overdueDays = MoneyUtils.toScaledDecimal(
				String.valueOf(bean.getOverdueDays()), 0);

		// Reset to white on every bind; types 3, 4 and 9 also set a selector on the inner layout.
		view.setBackgroundResource(R.color.white);

		// Annual rate rounded half up to two places, so 18 becomes 18.00.
		BigDecimal rateYear = new BigDecimal(bean.getRateYear()).setScale(2, RoundingMode.HALF_UP);

		// Every type but 3 replaces the title set above from getTitle; type 3 sets the same title
		// again, and unknown types keep it and change no image.
		switch (type) {
		case 1:
			viewHolder.cover.setImageResource(R.drawable.news_credit);
			viewHolder.title.setText(resources.getString(R.string.news_title1,
					oldAmount.toString(), flag, nowAmount.toString()));
			break;
		case 2:
			viewHolder.cover.setImageResource(R.drawable.news_credit);
			viewHolder.title.setText(resources.getString(R.string.news_title2,
					bean.getContactsName(), oldAmount.toString(), flag, nowAmount.toString()));
			break;
		case 3:
			viewHolder.layout.setBackgroundResource(R.drawable.mainitem_selector);
			viewHolder.cover.setImageResource(R.drawable.news_frilend);
			viewHolder.title.setText(bean.getTitle());
			viewHolder.icon.setVisibility(View.VISIBLE);
			// Type 3 opens the order screen at once with order type 1, with no request.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openOrderDetail(bean, 1);
				}
			});
			break;
		case 4:
			viewHolder.layout.setBackgroundResource(R.drawable.mainitem_selector);
			viewHolder.cover.setImageResource(R.drawable.news_dac);
			viewHolder.title.setText(resources.getString(
					bean.getTimeType() == 0 ? R.string.news_title4 : R.string.news_title4_day,
					bean.getPrincipal(false), timeLimit.toString(), rateYear.toString()));
			viewHolder.icon.setVisibility(View.VISIBLE);
			// Type 4 requests the order detail first; OrderDetailCallback then opens the screen
			// with order type 3.
			view.setOnClickListener(new DrawCashClickListener(this, bean));
			break;
		case 5:
			viewHolder.cover.setImageResource(R.drawable.news_dac);
			// Only user types 1 and 2 get a built title; any other value keeps the title from
			// getTitle.
			int userType = bean.getUserType();
			if (1 == userType) {
				viewHolder.title.setText(resources.getString(
						bean.getTimeType() == 0 ? R.string.news_title5 : R.string.news_title5_day,
						bean.getPrincipal(false), bean.getTimeLimit(), rateYear.toString()));
			} else if (2 == userType) {
				viewHolder.title.setText(resources.getString(bean.getTimeType() == 0 ? R.string.news_title5_2
						: R.string.news_title5_2_day,bean.getPrincipal(false), bean.getTimeLimit(), rateYear.toString()));
			}
			break;
		case 6:
			viewHolder.cover.setImageResource(R.drawable.news_overdue);
			viewHolder.title.setText(resources.getString(R.string.news_title6,
					bean.getContactsName(), bean.getCapitalSum(true)));
			break;
		case 7:
			viewHolder.cover.setImageResource(R.drawable.news_overdue);
			viewHolder.title.setText(resources.getString(R.string.news_title7,
					bean.getContactsName(), bean.getCapitalSum(true), overdueDays.toString()));
			break;
		case 8:
				viewHolder.cover.setImageResource(R.drawable.news_credit);
				// contactsSum times 10000, floored: 1.25 gives 12500, which is formatted by
				// CommonsUtil.numberFormat, while the next line floors the same 1.25 to 1 for the
				// first title argument.
				BigDecimal contactsCount = new BigDecimal(Double.toString(bean.getContactsSum()))
						.multiply(new BigDecimal("10000")).setScale(0, BigDecimal.ROUND_FLOOR);
				BigDecimal contactsSum = new BigDecimal(bean.getContactsSum()).setScale(0, BigDecimal.ROUND_FLOOR);
				viewHolder.title.setText(resources.getString(R.string.news_title8, contactsSum,
						CommonsUtil.numberFormat.format(Double.valueOf(contactsCount.toString())),
						bean.getBalance(false)));
			break;
		case 9:
			viewHolder.layout.setBackgroundResource(R.drawable.mainitem_selector);
			viewHolder.cover.setImageResource(R.drawable.news_maturity);
			viewHolder.title.setText(resources.getString(R.string.news_title9,
					repaymentDays.toString(), bean.getRepaymentAmount(true)));
			viewHolder.icon.setVisibility(View.VISIBLE);
			// Type 9 also requests the order detail first; RemoveItemCallback then opens the
			// screen with order type 8.
			view.setOnClickListener(new MaturityClickListener(this, bean));
			break;
		default:
			break;
		}
	}

	/**
	 * 打开定单
	 * 
	 * @param bean
	 * @param type
	 */
	final void openOrderDetail(NotificationBean bean, int type) {
		// Type 1 comes from type 3 rows and 8 from RemoveItemCallback; package access lets the
		// callbacks call it.
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("orderType", type);
		intent.putExtra("orderID", bean.getOrderId());
		intent.putExtra("orderStatus", bean.getOrderStatus());
		activity.startActivity(intent);

	}

	/**
	 * 获得notification的长度
	 */
	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return (notifications != null && !notifications.isEmpty()) ? notifications.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得view
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view;
		NotificationViewHolder notificationViewHolder;
		NotificationBean bean = notifications.get(position);
		// A new row has its holder fields filled by ViewHelper from the @ID annotations and stored
		// as the view's tag; a recycled row has its holder read back from that tag.
		if (contentView == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.notification_item, null);
			notificationViewHolder = new NotificationViewHolder();
			ViewHelper.injectWithView(notificationViewHolder, view);
			view.setTag(notificationViewHolder);
		} else {
			view = contentView;
			notificationViewHolder = (NotificationViewHolder) view.getTag();
		}
		bindView(notificationViewHolder, bean, view);
		return view;
	}

	/**
	 * Logs a click event, then, unless ButtonRepeatUtil reports a repeated click for this view's
	 * id, opens NewsActivity for the bean's article with an empty cover and a slide-in animation.
	 */
	static class NewsClickListener implements View.OnClickListener {
		final NotificationAdapter adapter;
		final NotificationBean bean;

		NewsClickListener(final NotificationAdapter adapter, final NotificationBean bean) {
			this.adapter = adapter;
			this.bean = bean;
		}

		@Override
		public void onClick(final View view) {
			CommonsUtil.umengClickEvent(this.adapter.activity, "E044", "E044  \u957f\u77e5\u8bc6");
			if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
				final Intent intent = new Intent(this.adapter.activity, NewsActivity.class);
				intent.putExtra("newsId", this.bean.getArticleId());
				intent.putExtra("title", this.bean.getTitle());
				intent.putExtra("cover", "");
				this.adapter.activity.startActivity(intent);
				this.adapter.activity.overridePendingTransition(R.anim.push_left_in, 0);
			}
		}
	}

	/**
	 * 提现通知的点击事件，先请求订单详情再打开
	 */
	static class DrawCashClickListener implements View.OnClickListener {
		final NotificationBean bean;
		final NotificationAdapter adapter;

		DrawCashClickListener(NotificationAdapter adapter, NotificationBean bean) {
			this.adapter = adapter;
			this.bean = bean;
		}

		@Override
		public void onClick(View view) {
			// The callback gets this listener so it can reach the adapter and bean when the
			// response arrives.
			adapter.loadOrderDetail(bean.getOrderId(), bean.getOrderStatus(), new OrderDetailCallback(this));
		}
	}

	/**
	 * 到期通知的点击事件，先请求订单详情再打开
	 */
	static class MaturityClickListener implements View.OnClickListener {
		final NotificationBean bean;
		final NotificationAdapter adapter;

		MaturityClickListener(NotificationAdapter adapter, NotificationBean bean) {
			this.adapter = adapter;
			this.bean = bean;
		}

		@Override
		public void onClick(View view) {
			// Same flow as DrawCashClickListener, but the success callback opens the screen with
			// order type 8.
			adapter.loadOrderDetail(bean.getOrderId(), bean.getOrderStatus(), new RemoveItemCallback(this));
		}
	}

	/**
	 * 通知的view对象
	 */
	static class NotificationViewHolder {

		@ID(id = R.id.linearlayout_notify_layout)
		View layout;
		/**
		 * 标题
		 */
		@ID(id = R.id.notification_title)
		TextView title;
		/**
		 * 时间
		 */
		@ID(id = R.id.notification_time)
		TextView time;
		/**
		 * 向后的icon
		 */
		@ID(id = R.id.notification_icon)
		ImageView icon;
		/**
		 * 封面标签
		 */
		@ID(id = R.id.notification_cover)
		ImageView cover;
	}

}
