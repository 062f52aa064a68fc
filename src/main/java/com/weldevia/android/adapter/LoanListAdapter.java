/*
 * Renders a list of loan orders as rows of one shared item layout. Which fields a row shows, their
 * colours and its actions depend on the list kind fixed at construction and on each order's status
 * and type. getView reuses or inflates a row, then bindItem dispatches to one of sixteen bind
 * methods that fill the row's ViewHolder through setItemText. A tap on the row reports a click
 * event and opens the order detail screen. The bottom button, where shown, reports an event and
 * then either starts a pre-request through startRequest, opens the legal support screen, or opens
 * the ID card screen. All of these share the orders list, listType, the activity and its cached
 * resources.
 */
package com.weldevia.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.activity.user.LegalSupportActivity;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Rows are chosen by listType, read from code: 0 is the claims list, 1 the debts list, 2 all
 * orders, 3 awaiting payment, 4 awaiting cash-out and 5 overdue. The value -1 means no list kind,
 * and rows are then left unbound.
 */
public class LoanListAdapter extends BaseAdapter {

	/**
	 * Taken from the activity in the constructor; it is used only when getView is given no
	 * recycled row to reuse.
	 */
	private LayoutInflater inflater;
	/**
	 * Backs every position in getCount, getView and the click listeners. It is never null after
	 * construction, and addOrders appends to it.
	 */
	private ArrayList<OrderDetaiBean> orders;
	/**
	 * Fixed at construction. It selects both the binding branch and the click-event codes, and it
	 * is also sent to the detail screen.
	 */
	int listType = -1;
	Activity activity;
	/**
	 * Overwritten by every startRequest call, so it holds the handle of the most recent request
	 * only.
	 */
	RequestHandle requestHandle;

	/**
	 * A null or empty list is replaced with a fresh ArrayList, so addOrders then grows the
	 * adapter's own list. A non-empty list passed in is kept as the same instance, so later
	 * addOrders calls also change the caller's list.
	 */
	public LoanListAdapter(Activity context,
						   ArrayList<OrderDetaiBean> orders, int listType) {
		this.activity = context;
		inflater = activity.getLayoutInflater();
		if (orders == null || orders.isEmpty()) {
			orders = new ArrayList<OrderDetaiBean>();
		}
		this.orders = orders;
		this.listType = listType;
		// Cached for setItemText. It is assigned here, before any row can be bound.
		resources = activity.getResources();
	}

	/**
	 * Declared below the constructor, but the constructor assigns it, so it is set before getView
	 * can run.
	 */
	private Resources resources;

	/**
	 * Resolves string resource id with args as format arguments through getString(id, args), then
	 * applies the colour resource colorId. For example, with R.string.loanlist_principal and a
	 * principal value, the value is substituted into that string's format slot.
	 */
	private void setItemText(int colorId, TextView textView, int visibility,
							 int id, Object... args) {
		// Visibility is applied first. When it is GONE, the text and colour are skipped, so
		// callers can pass 0 as the id and it is never resolved. INVISIBLE still sets the text,
		// which keeps the row's layout space filled.
		textView.setVisibility(visibility);
		if (visibility != View.GONE) {
			textView.setText(resources.getString(id, args));
			textView.setTextColor(resources.getColor(colorId));
		}
	}

	/**
	 * The same as setItemText but with the black_light colour, used for most body lines.
	 */
	private void setBlackItemText(TextView textView, int visibility, int id,
								  Object... args) {
		setItemText(R.color.black_light, textView, visibility, id, args);
	}

	/**
	 * Reads the order at position, then picks a bind method from listType and the order's status
	 * or type. For example, in list 1 an order with status 8 goes to bindOverdueItem. In list 2,
	 * status 6 with type 0 goes through bindStatusItem to bindCheckingItem.
	 */
	private void bindItem(int position, ViewHolder holder, View view) {
		OrderDetaiBean order = orders.get(position);
		// A listType outside 0–5 matches no case, so the row's views keep whatever they were last
		// set to.
		switch (listType) {
			case 0:
				// In lists 0 and 1 only statuses 6 and 8 bind anything. Any other status leaves
				// the recycled row as it was.
				if (6 == order.getOrderStatus()) {
					bindRepayingItem(order, holder, view, position);
				} else if (8 == order.getOrderStatus()) {
					bindOverdueTitleItem(order, holder, view, position);
				}
				break;
			case 1:
				if (6 == order.getOrderStatus()) {
					bindCheckingItem(order, holder, view, position);
				} else if (8 == order.getOrderStatus()) {
					bindOverdueItem(order, holder, view, position);
				}
				break;
			case 2:
				// List 2 covers every order state, so the full status table lives in
				// bindStatusItem.
				bindStatusItem(order, holder, view, position);
				break;
			case 3:
				bindWaitingPaymentItem(holder, order, view, position);
				break;
			case 4:
				// Type 0 and type 1 choose the borrower-side and lender-side layouts. Any other
				// type binds nothing.
				if (order.getType() == 0) {
					//借给你的
					bindPendingCashLendItem(order, holder, view, position);
				} else if (1 == order.getType()) {
					//你借给的
					bindPendingCashItem(order, holder, view, position);
				}
				break;
			case 5:
				if (order.getType() == 0) {
					//本人逾期
					bindOverdueItem(order, holder, view, position);
				} else if (1 == order.getType()) {
					//他人逾期
					bindOverdueTitleItem(order, holder, view, position);
				}
				break;
		}
	}

	/**
	 * Created by each bind method for its row. It carries the row's order type code, its position
	 * and a withdraw status into the detail screen's extras.
	 */
	private class ItemOnClickListner implements OnClickListener {
		/**
		 * Each bind method passes its own code: 2 waiting, 4 and 5 awaiting payment, 6 and 7
		 * failed, 8 and 9 repaying, 10 and 11 awaiting cash-out, 12 and 13 completed, 14 and 15
		 * overdue, 16 and 17 overdue repaid, 18 cancelled.
		 */
		private int orderType;
		private int position;
		/**
		 * The two awaiting-cash-out bind methods pass 1 here; every other bind method passes 0.
		 */
		private int withdrawStatus;

		public ItemOnClickListner(int orderType, int position,
								  int withdrawStatus) {
			this.orderType = orderType;
			this.position = position;
			this.withdrawStatus = withdrawStatus;
		}

		/**
		 * Chooses an event code from listType, then from the order's status and type, and reports
		 * it with CommonsUtil.umengClickEvent. Combinations that are not listed report nothing.
		 */
		private void reportClickEvent() {

			// The order is read again at click time through the stored position, so it reflects
			// the list as it is when the tap happens.
			OrderDetaiBean order = orders.get(position);
			switch (listType) {
				case 0:
					//我的债权
					if (6 == order.getOrderStatus()) {
						CommonsUtil.umengClickEvent(activity, "E069",
								"E069 LendApp-\u6211\u7684\u503a\u6743\u5217\u8868-\u8fd8\u6b3e\u4e2d\u8ba2\u5355");
					} else if (8 == order.getOrderStatus()) {
						CommonsUtil.umengClickEvent(activity, "E068",
								"E068 LendApp-\u6211\u7684\u503a\u6743\u5217\u8868-\u903e\u671f\u672a\u8fd8\u8ba2\u5355");
					}
					break;
				case 1:
					//我的债务
					if (6 == order.getOrderStatus()) {
						CommonsUtil.umengClickEvent(activity, "E072",
								"E072 LendApp-\u6211\u7684\u503a\u52a1\u5217\u8868-\u8fd8\u6b3e\u4e2d\u8ba2\u5355");
					} else if (8 == order.getOrderStatus()) {
						CommonsUtil.umengClickEvent(activity, "E071",
								"E071 LendApp-\u6211\u7684\u503a\u52a1\u5217\u8868-\u903e\u671f\u672a\u8fd8\u8ba2\u5355");
					}
					break;
				// In list 2 the event depends on status and then on type 1 or 0. Statuses 4 and 5,
				// and type values other than 0 and 1, report no event.
				case 2:
					//全部订单
					switch (order.getOrderStatus()) {
						//待接单
						case 0:
							CommonsUtil.umengClickEvent(activity, "E090", "E090 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u5f85\u63a5\u5355\u8ba2\u5355");
							break;
						//已撤销
						case 1:
							CommonsUtil.umengClickEvent(activity, "E097", "E097 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u5df2\u64a4\u9500\u8ba2\u5355");
							break;
						//待支付
						case 2:
							if (1 == order.getType()) {
								//你借出的账单
								CommonsUtil.umengClickEvent(activity, "E078", "E078 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u5f85\u652f\u4ed8\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E094", "E094 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u5f85\u652f\u4ed8\u8ba2\u5355");
							}
							break;
						//借款失败
						case 3:
							if (1 == order.getType()) {
								//你借出的订单
								CommonsUtil.umengClickEvent(activity, "E083", "E083 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u51fa\u501f\u5931\u8d25\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E096", "E096 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u51fa\u501f\u5931\u8d25\u8ba2\u5355");
							}
							break;
						//还款中订单
						case 6:
							if (1 == order.getType()) {
								//你借出的
								CommonsUtil.umengClickEvent(activity, "E082", "E082 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u8fd8\u6b3e\u4e2d\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E091", "E091 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u8fd8\u6b3e\u4e2d\u8ba2\u5355");
							}
							break;
						//已完成
						case 7:
							if (1 == order.getType()) {
								//你借出的
								CommonsUtil.umengClickEvent(activity, "E084", "E084 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u5df2\u5b8c\u6210\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E095", "E095 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u5df2\u5b8c\u6210\u8ba2\u5355");
							}
							break;
						//已逾期
						case 8:
							if (1 == order.getType()) {
								//你借出的
								CommonsUtil.umengClickEvent(activity, "E075", "E075 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u903e\u671f\u672a\u8fd8\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E086", "E086 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u5df2\u903e\u671f\u8ba2\u5355");
							}
							break;
						//逾期已还
						case 9:
							if (1 == order.getType()) {
								//你借出的
								CommonsUtil.umengClickEvent(activity, "E081", "E081 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u903e\u671f\u5df2\u8fd8\u8ba2\u5355");
							} else if (order.getType() == 0) {
								//你借入的订单
								CommonsUtil.umengClickEvent(activity, "E089", "E089 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u903e\u671f\u5df2\u8fd8\u8ba2\u5355");
							}
							break;
					}
					break;
				// List 3 reports one fixed event whatever the order's status or type.
				case 3:
					//待支付列表
					CommonsUtil.umengClickEvent(activity, "E0100", "E0100 LendApp-\u5f85\u652f\u4ed8\u5217\u8868-\u5f85\u652f\u4ed8\u8ba2\u5355");
					break;
				// In list 4, type 0 and type 1 have separate codes. Any other type reports
				// nothing.
				case 4:
					//待取现列表
					if (order.getType() == 0) {
						// 熟人借给你
						CommonsUtil.umengClickEvent(activity, "E0110", "E0110 LendApp-\u5f85\u53d6\u73b0\u5217\u8868-\u719f\u4eba\u501f\u7ed9\u4f60\u7684\u8ba2\u5355");
					} else if (1 == order.getType()) {
						CommonsUtil.umengClickEvent(activity, "E0108", "E0108 LendApp-\u5f85\u53d6\u73b0\u5217\u8868-\u4f60\u501f\u7ed9\u719f\u4eba\u7684\u8ba2\u5355");
					}
					break;
				case 5:
					//逾期订单列表
					if (order.getType() == 0) {
						//本人逾期
						CommonsUtil.umengClickEvent(activity, "E0117", "E0117 LendApp-\u903e\u671f\u8ba2\u5355\u5217\u8868-\u672c\u4eba\u903e\u671f\u8ba2\u5355");
					} else if (1 == order.getType()) {
						//他人逾期
						CommonsUtil.umengClickEvent(activity, "E0168", "E0168 LendApp-\u903e\u671f\u8ba2\u5355\u5217\u8868-\u4ed6\u4eba\u903e\u671f\u8ba2\u5355");
					}
					break;
			}


		}

		/**
		 * Reports the click event before the navigation, so the event is sent even if the activity
		 * start is delayed.
		 */
		@Override
		public void onClick(View v) {
			// The repeat check is keyed on the tapped view's id as a string. When ButtonRepeatUtil
			// reports a repeat, neither the event nor the navigation happens.
			if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {
				reportClickEvent();
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("orderType", orderType);
				// The id and status sent come from the list at click time, not from the moment the
				// row was bound.
				OrderDetaiBean bean = orders.get(position);
				intent.putExtra("orderID", bean.getId());
				intent.putExtra("orderStatus", bean.getOrderStatus());
				intent.putExtra("order_withdrawstatus", withdrawStatus);
				// The extra keys here, including "orderID" and "order_listtpye" as spelled, must
				// match what OrderDetailActivity reads, or the values arrive missing.
				intent.putExtra("order_listtpye", listType);

				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Handles list 2, where every status can appear. Status 6 uses the same layouts as lists 0 and
	 * 1, and status 8 uses the same layouts as list 5. Statuses 4 and 5, and types other than 0
	 * and 1, bind nothing.
	 */
	private void bindStatusItem(OrderDetaiBean order, ViewHolder holder,
								View view, int position) {
		switch (order.getOrderStatus()) {
			//待接单
			case 0:
				bindWaitingItem(holder, order, view, position);
				break;
			//已撤销
			case 1:
				bindCancelledItem(holder, order, view, position);
				break;
			//待支付
			case 2:
				if (1 == order.getType()) {
					//你借出的订单
					bindWaitingPaymentItem(holder, order, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单
					bindWaitingPaymentLendItem(order, holder, view, position);
				}
				break;
			//借款失败
			case 3:
				if (1 == order.getType()) {
					//你借出的订单
					bindFailedBorrowItem(holder, order, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单
					bindFailedLendItem(holder, order, view, position);
				}
				break;
			case 6:
				if (1 == order.getType()) {
					//你借出的订单（还款中）
					bindRepayingItem(order, holder, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单（还款中）
					bindCheckingItem(order, holder, view, position);
				}
				break;
			//已完成
			case 7:
				if (1 == order.getType()) {
					//你借出的订单（已完成）
					bindCompletedItem(order, holder, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单（已完成）
					bindCompletedLendItem(order, holder, view, position);
				}
				break;
			case 8:
				if (1 == order.getType()) {
					//你借出的订单（已逾期）
					bindOverdueTitleItem(order, holder, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单（已逾期）
					bindOverdueItem(order, holder, view, position);
				}
				break;
			case 9:
				if (1 == order.getType()) {
					//你借出的订单（逾期已还）
					bindOverdueLenderItem(holder, order, view, position);
				} else if (order.getType() == 0) {
					//你借入的订单（逾期已还）
					bindRepaymentItem(order, holder, view, position);
				}
				break;
		}
	}

	/**
	 * Lender-side layout for status 9. The title is formatted with the borrower's user name, and
	 * item7 shows the actual repayment time.
	 */
	private void bindOverdueLenderItem(ViewHolder holder, OrderDetaiBean order,
									   View view, int position) {
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.overdue_borrower, order.getUserName());
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.overdue_repayment_status);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);

		// Views this layout doesn't use are hidden explicitly, because a recycled row may still
		// show them from an earlier order.
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.orderdetail_principalaggregate,
				order.getCapitalSum(true));
		setBlackItemText(holder.item1, View.VISIBLE, R.string.loanlist_contractno,
				order.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, order.getPaymentTime(true));
		// A time limit type of 0 selects loanlist_period and any other value selects
		// loanlist_period2. For example, type 1 with time limit 3 formats 3 into loanlist_period2.
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, order.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item7, View.VISIBLE,
				R.string.orderdetail_actualrepaymenttime2, order.getRepaymentTime(true));

		// Shown only when the prepayment flag is exactly 1. Any other value hides the line.
		setBlackItemText(holder.item8,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		view.setOnClickListener(new ItemOnClickListner(
				16, position, 0));
	}

	/**
	 * Lender-side failed order. The borrower's name appears in the title only when the name flag
	 * is 1; otherwise the generic title is used.
	 */
	private void bindFailedBorrowItem(ViewHolder holder, OrderDetaiBean order,
									  View view, int position) {
		if (order.getBorrowerNameFlag() == 1) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title_name, order.getBorrowerName());
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title);
		}
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.borrowingfailed_title);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.orderdetail_principalaggregate,
				order.getCapitalSum(true));
		// This layout shows the order id in item1, where the repaying and completed layouts show a
		// contract number.
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, order.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, order.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item6, 1 == order.getPrepaymentFlag()
						? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);
		// The failed-reason line is a plain string resource with no format arguments.
		setBlackItemText(holder.item7, View.VISIBLE,
				R.string.loanlistall_failedreason);
		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		view.setOnClickListener(new ItemOnClickListner(
				7, position, 0));
	}

	/**
	 * Borrower-side failed order. The total line uses the repayment amount rather than the capital
	 * sum used on the lender side.
	 */
	private void bindFailedLendItem(ViewHolder holder, OrderDetaiBean order,
									View view, int position) {
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.borrowingfailed_title);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		// Formats the repayment amount into the borrower's principal-and-interest string.
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				order.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, order.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, order.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		// A free flag of 0 hides both the counter fee line and the service fee line. Any non-zero
		// value shows both.
		setBlackItemText(holder.item6,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, order.getFeeRepayment(true));
		setBlackItemText(holder.item7,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, order.getServiceFee(true));
		setBlackItemText(holder.item8,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		setBlackItemText(holder.item9, View.VISIBLE,
				R.string.loanlistall_failedreason2);
		setBlackItemText(holder.item10, View.GONE, 0);
		view.setOnClickListener(new ItemOnClickListner(
				6, position, 0));

	}

	/**
	 * Cancelled order. Its title is formatted with the principal unformatted
	 * (getPrincipal(false)), and the name flag chooses between the real-name and anonymous
	 * strings.
	 */
	private void bindCancelledItem(ViewHolder holder, OrderDetaiBean order,
								   View view, int position) {

		// A name flag of 1 picks the real-name string. Any other value falls to the anonymous
		// string.
		if (order.getBorrowerNameFlag() == 1) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.borrowload_detailview_realname2,
					order.getPrincipal(false));
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.borrowload_detailview_anonymous2,
					order.getPrincipal(false));
		}
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.loanlistall_cancle);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				order.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, order.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, order.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item6,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, order.getFeeRepayment(true));
		setBlackItemText(holder.item7,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, order.getServiceFee(true));
		setBlackItemText(holder.item8,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		// The cancel-info line is set black first, then turned red below.
		setBlackItemText(holder.item9, View.VISIBLE,
				R.string.loanlistall_cancleinfo);
		// Must come after setBlackItemText, which would otherwise reset the colour back to
		// black_light.
		holder.item9.setTextColor(resources.getColor(R.color.red));
		setBlackItemText(holder.item10, View.GONE, 0);
		// For type 1 the bottom button is shown with fixed text and no click listener, so a tap on
		// it does nothing. For other types it stays GONE from the earlier call.
		if (order.getType() == 1) {
			holder.bottomLeftButton.setVisibility(View.VISIBLE);
			holder.bottomLeftButton.setText("撤销订单，显示不正确");
			holder.bottomLeftButton.setOnClickListener(null);
		}

		view.setOnClickListener(new ItemOnClickListner(
				18, position, 0));

	}

	/**
	 * 已完成（借出）
	 */
	private void bindCompletedItem(OrderDetaiBean order, ViewHolder holder,
								   View view, int position) {

		// Lender-side completed order, covering status 7 with type 1 in list 2. It shows the
		// capital sum, the contract number, the agreed repayment time and the actual repayment
		// time.
		if (1 == order.getBorrowerNameFlag()) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title_name, order.getBorrowerName());
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title);
		}
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.complete_status);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.loanlist_principalandinterest,
				order.getCapitalSum(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, order.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, order.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, order.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item7, View.VISIBLE,
				R.string.orderdetail_actualrepaymenttime2, order.getRepaymentTime(true));

		setBlackItemText(holder.item8,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		view.setOnClickListener(new ItemOnClickListner(
				13, position, 0));
	}

	/**
	 * 待接单
	 */
	private void bindWaitingItem(ViewHolder holder, OrderDetaiBean order,
								 View view, int position) {
		// A name flag of 1 or 0 selects the title string. Any other value leaves statusText as
		// last set.
		int borrowNameFlag = order.getBorrowerNameFlag();
		if (1 == borrowNameFlag) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlistall_waitingpayment,
					order.getPrincipal(false));
		} else if (borrowNameFlag == 0) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlistall_waitingpayment2,
					order.getPrincipal(false));
		}
		// Uses the same background as the repaying state, unlike the other non-active states,
		// which use the yuqiyihuan background.
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.waitinglist_text);
		holder.itemStatus
				.setBackgroundResource(R.drawable.huankuan_huankuanzhong);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				order.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, order.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, order.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item6,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, order.getFeeRepayment(true));
		setBlackItemText(holder.item7,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, order.getServiceFee(true));
		// The prepayment line is green here; most other layouts show it in black_light.
		setItemText(R.color.green, holder.item8,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		// Mirrors bindCancelledItem: type 1 shows the button with fixed text and a null listener.
		if (order.getType() == 1) {
			holder.bottomLeftButton.setVisibility(View.VISIBLE);
			holder.bottomLeftButton.setText("待接单，显示不正确");
			holder.bottomLeftButton.setOnClickListener(null);
		}

		view.setOnClickListener(new ItemOnClickListner(
				2, position, 0));
	}

	/**
	 * 待支付
	 */
	private void bindWaitingPaymentItem(ViewHolder holder, OrderDetaiBean order,
										View view, int position) {
		// Lender side awaiting payment, used in list 3 and for type 1 in list 2. The bottom button
		// starts payment, or sends an unregistered user to identity verification first.
		if (order.getBorrowerNameFlag() == 1) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title_name, order.getBorrowerName());
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title);
		}
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.waitingpayment_text);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		// The bottom button is visible here, and its listener is set at the end of this method.
		setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
				R.string.waitingpayment_apply);
		// The total shown is the principal alone, since this layout has no fee or interest sum.
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.waitingpayment_total, order.getPrincipal(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, order.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, order.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setItemText(R.color.green, holder.item6,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);

		// The label resource text followed by the remaining time formatted by
		// TimeUtils.formatDuration.
		String leftPaymentTime = activity.getResources().getString(
				R.string.waitingpayment_leftpaymenttime)
				+ TimeUtils.formatDuration(order.getRemainingTime());
		// A spannable lets one TextView show two colours, which setItemText cannot do.
		SpannableStringBuilder lStringBuilder = new SpannableStringBuilder(
				leftPaymentTime);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				activity.getResources().getColor(R.color.black_light));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(activity
				.getResources().getColor(R.color.red));
		activity.getResources().getConfiguration().locale
				.getCountry();
		// the label prefix is shown in black, the remaining time in red
		int bound = 7;
		// Bound is the number of leading characters coloured black: 7 when CommonsUtil.isChinese()
		// holds, else 10. For a 15-character Chinese string, characters 0–6 are black and 7–14
		// red. If the string were shorter than bound, setSpan would throw.
		if (!CommonsUtil.isChinese()) {
			bound = 10;
		}
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps each colour from spreading to text inserted at the span's
		// edges.
		lStringBuilder.setSpan(blackSpan, 0, bound,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lStringBuilder.setSpan(redSpan, bound, leftPaymentTime.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Set directly rather than through setItemText, because the text is built here instead of
		// coming from a format resource.
		holder.item7.setVisibility(View.VISIBLE);
		holder.item7.setText(lStringBuilder);

		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		// Row code 4 matches the order type that the payment request below sends.
		view.setOnClickListener(new ItemOnClickListner(
				4, position, 0));

		// 点击支付
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				// A registration status of 1 sends the payment pre-request. Any other value
				// reports an event and opens the ID card screen instead, passing the order id so
				// that flow can return to this order.
				if (1 == PreferenceManager.getUserYeePayRegisterStatus()) {
					// Only lists 2 and 3 report a payment event. Other list types go straight to
					// the request.
					switch (listType) {
						case 2:
							if (1 == order.getType()) {
								CommonsUtil.umengClickEvent(activity, "E080",
										"E080 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u51fa\u5217\u8868-\u652f\u4ed8");
							} else {
								CommonsUtil.umengClickEvent(activity, "",
										"LendApp-全部订单-借出列表-支付, 代码缺失");
							}
							break;
						case 3:
							//待支付列表
							CommonsUtil.umengClickEvent(activity, "E099", "E099 LendApp-\u5f85\u652f\u4ed8\u5217\u8868-\u652f\u4ed8");
							break;
					}

					// Request code 5 and order type 4 are passed to PrePayCallback. The formatted
					// principal is passed as the amount directly, without String.valueOf as in the
					// other calls.
					startRequest(order.getId(),
							"https://api.lendapp.example/v3/prePayment",
							5,
							4, order
									.getPrincipal(true));
				} else {
					CommonsUtil
							.umengClickEvent(
									activity,
									"E0160",
									"E0160 \uff08\u672a\u6ce8\u518c\u6613\u5b9d\uff09LendApp-\u5f85\u652f\u4ed8\u5217\u8868-\u70b9\u2018\u652f\u4ed8\u2019\u6309\u94ae-\u8eab\u4efd\u8bc1\u9a8c\u8bc1-\u9a8c\u8bc1");
					// The extras tell UserIDCardActivity that only binding is wanted, give it the
					// order id, and set open style 1.
					Intent s = new Intent(activity,
							UserIDCardActivity.class);
					s.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
					s.putExtra("orderID", order.getId());
					s.putExtra("openstyle", 1);
					activity.startActivity(s);
					// Must follow startActivity to apply the bottom slide-in animation to that
					// transition.
					activity.overridePendingTransition(
							R.anim.slide_in_bottom, 0);
				}

			}
		});
	}

	/**
	 * 逾期已还（借入）
	 */
	private void bindRepaymentItem(OrderDetaiBean order, ViewHolder holder,
								   View view, int position) {
		// Borrower-side overdue-repaid order, status 9 with type 0. It is the one layout that uses
		// all ten body lines, ending with the prepayment line in item10.
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.overdue_repayment_status);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				order.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, order.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, order.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				order.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, order.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, order.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, order.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest,
				order.getInterestAccurate(true));
		setBlackItemText(holder.item7,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, order.getFeeRepayment(true));
		setBlackItemText(holder.item8,
				(0 == order.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, order.getServiceFee(true));
		// The actual repayment time appears in item9 here, because item7 and item8 hold the fee
		// lines.
		setBlackItemText(holder.item9, View.VISIBLE,
				R.string.orderdetail_actualrepaymenttime2, order.getRepaymentTime(true));

		setBlackItemText(holder.item10,
				1 == order.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);

		view.setOnClickListener(new ItemOnClickListner(
				17, position, 0));

	}

	/**
	 * 还款中（借出）
	 */
	private void bindRepayingItem(OrderDetaiBean bean, ViewHolder holder,
								  View view, int position) {
		// 用于控制借款人是否显示真实姓名
		if (bean.getBorrowerNameFlag() == 1) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title_name, bean.getBorrowerName());
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title);
		}

		// The tender audit flag is read as a field. 1 shows the repaying status, 0 shows the
		// checking status with the awaiting-payment background, and any other value leaves
		// itemStatus as last set.
		if (1 == bean.tenderAuditFlag) {
			setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
					R.string.loanlist_status_payment);
			holder.itemStatus
					.setBackgroundResource(R.drawable.huankuan_huankuanzhong);
		} else if (bean.tenderAuditFlag == 0) {
			setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
					R.string.loanlist_status_checking);
			holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
		}
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.loanlist_principalandinterest,
				bean.getCapitalSum(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		// The prepayment line is green and sits in item7, since this lender layout has no fee
		// lines.
		setItemText(R.color.green, holder.item7,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);
		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);

		// Row code 9 is passed on to the detail screen. This layout has no bottom-button action.
		view.setOnClickListener(new ItemOnClickListner(
				9, position, 0));

	}

	/**
	 * 逾期(借入)
	 */
	private void bindOverdueItem(OrderDetaiBean bean, ViewHolder holder,
								 View view, int position) {
		// INVISIBLE hides the title and status badge but keeps their space. The text is still set,
		// because setItemText skips it only for GONE.
		setItemText(R.color.black, holder.statusText, View.INVISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.INVISIBLE,
				R.string.loanlist_status_payment);
		// The overdue time is converted to whole days by TimeUtils.toDays and passed as a string
		// format argument.
		int days = TimeUtils.toDays(bean.getOverdueTime());
		setItemText(R.color.red, holder.overdueStatus, View.VISIBLE,
				R.string.borrowlist_overdue_day, String.valueOf(days));
		setItemText(R.color.grey, holder.overdueInfo, View.VISIBLE,
				R.string.borrowlist_overdue_info);
		// The bottom button reads as repayment, and its listener is attached at the end of this
		// method.
		setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
				R.string.borrowlist_repayment);
		setItemText(R.color.red, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				bean.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item7,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, bean.getFeeRepayment(true));
		setBlackItemText(holder.item8,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, bean.getServiceFee(true));
		setBlackItemText(holder.item9,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		setBlackItemText(holder.item10, View.GONE, 0);

		view.setOnClickListener(new ItemOnClickListner(
				15, position, 0));

		// Reports an event for lists 0, 2 and 5, then sends the pre-repayment request with request
		// code 7 and order type 15, which matches this row's code. The amount is the formatted
		// repayment amount.
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lists other than 0, 2 and 5 report no event, but the request is still sent.
				switch (listType) {
					case 0:
						CommonsUtil.umengClickEvent(activity, "", "债务列表中的逾期还款点击事件没有");
						break;
					case 2:
						CommonsUtil.umengClickEvent(activity, "E088", "E088 LendApp-全部订单-借入列表-还款（已逾期）");
						break;
					case 5:
						CommonsUtil.umengClickEvent(activity, "E0115", "E0115 LendApp-逾期订单列表-还款（本人逾期）");
						break;
				}

				//还款栏目
				startRequest(bean.getId(),
						"https://api.lendapp.example/v3/preRepayment",
						7,
						15, String.valueOf(bean.getRepaymentAmount(true)));

			}
		});


	}

	/**
	 * The shared entry point for every bottom-button request. The orderType and amount are handed
	 * to PrePayCallback together with the request code, the order id and the loading dialog, so
	 * the callback can act on the result.
	 */
	private void startRequest(int orderId, String url, int requestCode, int orderType, String amount) {
		// The repeat check is keyed on the URL, so two fast taps on the same kind of request are
		// collapsed even when they come from different rows.
		if (!ButtonRepeatUtil.isRepeatClick(url)) {
			// A new dialog is made per request. It is given a cancel listener holding this
			// adapter, and it is passed into the callback.
			LoadingDialog loadingDialog = new LoadingDialog(activity, true, true);
			loadingDialog.setOnCancelListener(new LoanListCancelListener(this));
			loadingDialog.show();
			// The order id is sent as a string. The returned handle replaces any earlier one in
			// requestHandle.
			requestHandle = ApiClient.getInstance().requestWithOrderId(url, activity, String.valueOf(orderId),
					false, new PrePayCallback(this, orderId, requestCode, orderType, amount, loadingDialog));
		}

	}

	/**
	 * 还款中（借入）
	 */
	private void bindCheckingItem(OrderDetaiBean bean, ViewHolder holder,
								  View view, int position) {
		// Borrower-side repaying order, used for status 6 in lists 1 and 2. The repayment button
		// is shown only once the tender audit flag is 1.
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		if (1 == bean.tenderAuditFlag) {
			setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
					R.string.loanlist_status_payment);
			holder.itemStatus
					.setBackgroundResource(R.drawable.huankuan_huankuanzhong);
			// Only the audited state, flag 1, lets the borrower repay from the list.
			setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
					R.string.borrowlist_repayment);
		} else if (bean.tenderAuditFlag == 0) {
			setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
					R.string.loanlist_status_checking);
			holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
			// With GONE, the string id passed here is never resolved; it only hides the button.
			setBlackItemText(holder.bottomLeftButton, View.GONE,
					R.string.borrowlist_repayment);
		}
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				bean.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item7,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, bean.getFeeRepayment(true));
		setBlackItemText(holder.item8,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, bean.getServiceFee(true));
		setItemText(R.color.green, holder.item9,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		setBlackItemText(holder.item10, View.GONE, 0);

		// Sends the pre-repayment request with request code 7 and order type 8, matching this
		// row's code, and the formatted repayment amount.
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				switch (listType) {
					case 1:
						CommonsUtil.umengClickEvent(activity, "",
								"债务列表中的还款点击事件没有");
						break;
					case 2:
						CommonsUtil.umengClickEvent(activity, "E093",
								"E093 LendApp-\u5168\u90e8\u8ba2\u5355-\u501f\u5165\u5217\u8868-\u8fd8\u6b3e\uff08\u8fd8\u6b3e\u4e2d\uff09");
						break;
				}

				startRequest(bean.getId(),
						"https://api.lendapp.example/v3/preRepayment",
						7,
						8, String.valueOf(bean.getRepaymentAmount(true)));


			}
		});
		view.setOnClickListener(new ItemOnClickListner(
				8, position, 0));
	}

	/**
	 * 逾期未还（借出）
	 */
	private void bindOverdueTitleItem(OrderDetaiBean bean, ViewHolder holder,
									  View view, int position) {
		// Lender's view of an overdue borrower. The title is red and formatted with the user name,
		// and the bottom button leads to legal aid.
		setItemText(R.color.red, holder.statusText, View.VISIBLE,
				R.string.loanlist_overdue_title, bean.getUserName());
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.loanlist_status_overdue);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiweihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
				R.string.overdue_legalaid);
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item7,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment);
		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);
		// Set last here but before any return, so the red total replaces any earlier colour on the
		// recycled view.
		setItemText(R.color.red, holder.principalAndInterest, View.VISIBLE,
				R.string.loanlist_principalandinterest,
				bean.getCapitalSum(true));

		// Reports an event for lists 0, 2 and 5, then opens LegalSupportActivity for this order.
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (listType) {
					case 0:
						CommonsUtil.umengClickEvent(activity, "E0167", "E0167 LendApp-我的债权-我的债权列表-法律援助");
						break;
					case 2:
						CommonsUtil.umengClickEvent(activity, "E077", "E077  LendApp-全部订单-借出列表-法律援助");
						break;
					case 5:
						CommonsUtil.umengClickEvent(activity, "E0116", "E0116  LendApp-逾期订单列表-法律援助（他人逾期）");
						break;
				}
				// This intent uses the key "orderId", which differs in case from the "orderID" key
				// sent to the detail screen. Each receiver must read its own spelling.
				Intent intent = new Intent(activity, LegalSupportActivity.class);
				intent.putExtra("orderId", bean.getId());
				activity.startActivity(intent);
				// Applies the right slide-in animation to the activity just started.
				activity.overridePendingTransition(R.anim.right_in, 0);
			}
		});
		view.setOnClickListener(new ItemOnClickListner(
				14, position, 0));
	}

	/**
	 * 待取现（你借给的）
	 */
	private void bindPendingCashItem(final OrderDetaiBean bean,
									 ViewHolder holder, View view, final int position) {
		// Lender side awaiting cash-out: type 1 in list 4. The total shown is the capital sum, and
		// the bottom button takes the cash.
		if (bean.getBorrowerNameFlag() == 1) {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title_name, bean.getBorrowerName());
		} else {
			setItemText(R.color.black, holder.statusText, View.VISIBLE,
					R.string.loanlist_title);
		}
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.loanlisttitle_cash);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
				R.string.standbycurrent_button);
		// The cash-out amount shown is the capital sum, which is the same value sent with the
		// request below.
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.standbycurrent_money, bean.getCapitalSum(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item7, View.VISIBLE,
				R.string.orderdetail_actualrepaymenttime2, bean.getRepaymentTime(true));
		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);

		// Withdraw status 1 is passed only by this method and bindPendingCashLendItem.
		view.setOnClickListener(new ItemOnClickListner(
				11, position, 1));

		// Reports the cash-out event, then requests with request code 8 and order type 11, which
		// matches the row code, sending the capital sum as the amount.
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				CommonsUtil.umengClickEvent(activity, "E0106", "E0106 LendApp-\u5f85\u53d6\u73b0\u5217\u8868-\u53d6\u73b0\uff08\u4f60\u501f\u7ed9\u719f\u4eba\u7684\u8ba2\u5355\uff09");
				startRequest(bean.getId(),
						"https://api.lendapp.example/v3/preLenderTakeNow",
						8,
						11, String.valueOf(bean.getCapitalSum(true)));
			}
		});
	}

	/**
	 * 待取现(借入)
	 */
	private void bindPendingCashLendItem(final OrderDetaiBean bean,
										 ViewHolder holder, View view, final int position) {
		// Borrower side awaiting cash-out: type 0 in list 4. The shown and sent amount is the
		// actual amount rather than the capital sum.
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.loanlisttitle_cash);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.VISIBLE,
				R.string.standbycurrent_button);
		// Uses getActualAmount(true), the same value the request below sends.
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.standbycurrent_money, bean.getActualAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		// The fee line uses getFee() with no formatting argument, unlike getFeeRepayment(true)
		// elsewhere. A free flag of 0 hides it.
		setBlackItemText(holder.item6, 0 == bean.getFreeFlag() ? View.GONE
						: View.VISIBLE,
				R.string.borrowlist_counterfee, bean.getFee());
		setBlackItemText(holder.item7, View.GONE, 0);
		setBlackItemText(holder.item8, View.GONE, 0);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);

		view.setOnClickListener(new ItemOnClickListner(
				10, position, 1));

		// Reports the event, then requests with request code 6 and order type 10, matching the row
		// code.
		holder.bottomLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				CommonsUtil.umengClickEvent(activity, "E0107", "E0107 LendApp-\u5f85\u53d6\u73b0\u5217\u8868-\u53d6\u73b0\uff08\u719f\u4eba\u501f\u7ed9\u4f60\u7684\u8ba2\u5355\uff09");

				startRequest(bean.getId(),
						"https://api.lendapp.example/v3/preBorrowerTakeNow",
						6,
						10, String.valueOf(bean.getActualAmount(true)));
			}
		});
	}

	/**
	 * 待支付（借入）
	 */
	private void bindWaitingPaymentLendItem(OrderDetaiBean bean,
											ViewHolder holder, View view, int position) {
		// Borrower side awaiting payment: status 2 with type 0 in list 2. It has no bottom button,
		// so the lender's counterpart is the one that pays.
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.waitingpayment_text);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_daizhifu);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				bean.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.waitingpayment_orderno, bean.getId());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_creattime2, bean.getCreateTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item6,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, bean.getFeeRepayment(true));
		setBlackItemText(holder.item7,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, bean.getServiceFee(true));
		// Green prepayment line in item8, after the two fee lines.
		setItemText(R.color.green, holder.item8,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);
		setBlackItemText(holder.item9, View.GONE, 0);
		setBlackItemText(holder.item10, View.GONE, 0);

		view.setOnClickListener(new ItemOnClickListner(
				5, position,
				0));

	}

	/**
	 * 已完成（借入）
	 */
	private void bindCompletedLendItem(OrderDetaiBean bean, ViewHolder holder,
									   View view, int position) {
		// Borrower-side completed order: status 7 with type 0. The actual repayment time is in
		// item9 and the prepayment line in item10.
		setItemText(R.color.black, holder.statusText, View.VISIBLE,
				R.string.borrowlist_title);
		setItemText(R.color.white, holder.itemStatus, View.VISIBLE,
				R.string.complete_status);
		holder.itemStatus.setBackgroundResource(R.drawable.huankuan_yuqiyihuan);
		setBlackItemText(holder.overdueStatus, View.GONE, 0);
		setBlackItemText(holder.overdueInfo, View.GONE, 0);
		setBlackItemText(holder.bottomLeftButton, View.GONE, 0);
		setItemText(R.color.black, holder.principalAndInterest, View.VISIBLE,
				R.string.borrowlist_principalandinterest,
				bean.getRepaymentAmount(true));
		setBlackItemText(holder.item1, View.VISIBLE,
				R.string.loanlist_contractno, bean.getContractNo());
		setBlackItemText(holder.item2, View.VISIBLE,
				R.string.orderdetail_loantime2, bean.getPaymentTime(true));
		setBlackItemText(holder.item3, View.VISIBLE,
				bean.getTimeLimitType() == 0 ? R.string.loanlist_period
						: R.string.loanlist_period2, bean.getTimeLimit());
		setBlackItemText(holder.item4, View.VISIBLE,
				R.string.orderdetail_repaymenttime2, bean.getContractTime(true));
		setBlackItemText(holder.item5, View.VISIBLE,
				R.string.loanlist_principal, bean.getPrincipal(true));
		setBlackItemText(holder.item6, View.VISIBLE,
				R.string.loanlist_interest, bean.getInterestAccurate(true));
		setBlackItemText(holder.item7,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_counterfee, bean.getFeeRepayment(true));
		setBlackItemText(holder.item8,
				(0 == bean.getFreeFlag() ? View.GONE : View.VISIBLE),
				R.string.borrowlist_servicefee, bean.getServiceFee(true));
		// Placed in item9 because the fee lines take item7 and item8.
		setBlackItemText(holder.item9, View.VISIBLE,
				R.string.orderdetail_actualrepaymenttime2, bean.getRepaymentTime(true));
		setBlackItemText(holder.item10,
				1 == bean.getPrepaymentFlag() ? View.VISIBLE : View.GONE,
				R.string.loanlist_quickrepayment_me);

		view.setOnClickListener(new ItemOnClickListner(
				12, position, 0));

	}

	/**
	 * Appends to the adapter's list without calling notifyDataSetChanged, so the caller must call
	 * it before new rows appear. A null argument makes addAll throw.
	 */
	public void addOrders(ArrayList<OrderDetaiBean> orders) {
		this.orders.addAll(orders);
	}

	@Override
	public int getCount() {
		// One row per order, and 0 when the list is empty.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, so callers get an index rather than
		// the order bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change if orders are ever inserted before existing
		// ones.
		return position;
	}

	/**
	 * Recycles convertView when the list offers one, otherwise inflates loanlist_item and builds
	 * its holder. It then binds the row.
	 */
	@Override
	public View getView(int position, View reuseConvertView, ViewGroup viewGroup) {

		// The holder is taken from the view's tag on reuse, so the view lookups run once per
		// inflated row.
		ViewHolder holder = null;
		if (reuseConvertView == null) {
			// Inflated without a parent, so the view is not attached here; the list attaches the
			// returned view itself.
			reuseConvertView = inflater.inflate(R.layout.loanlist_item, null);
			holder = new ViewHolder();
			// ViewHelper fills the holder's fields from the new view, driven by the @ID
			// annotations on ViewHolder.
			ViewHelper.injectWithView(holder, reuseConvertView);
			// Stored as the tag so the reuse branch above can cast it back.
			reuseConvertView.setTag(holder);
		} else {
			holder = (ViewHolder) reuseConvertView.getTag();
		}
		// With listType -1 nothing is bound, so a new row shows layout defaults and a recycled one
		// keeps its old content and listeners.
		if (listType != -1) {
			bindItem(position, holder, reuseConvertView);
		}

		return reuseConvertView;
	}

	class ViewHolder {
		/**
		 * The row's title line. Every bind method sets it, in black, red, or as INVISIBLE.
		 */
		@ID(id = R.id.textview_loanlist_status)
		private TextView statusText;

		@ID(id = R.id.textview_loanlist_overduestatus)
		private TextView overdueStatus;

		@ID(id = R.id.textview_loanlist_overduestatus_info)
		private TextView overdueInfo;

		@ID(id = R.id.textview_loanlist_item_status)
		private TextView itemStatus;

		@ID(id = R.id.textview_loanlist_item1)
		private TextView item1;

		@ID(id = R.id.textview_loanlist_item2)
		private TextView item2;

		@ID(id = R.id.textview_loanlist_item3)
		private TextView item3;

		@ID(id = R.id.textview_loanlist_item4)
		private TextView item4;
		@ID(id = R.id.textview_loanlist_item5)
		private TextView item5;

		@ID(id = R.id.textview_loanlist_item6)
		private TextView item6;

		@ID(id = R.id.textview_loanlist_item7)
		private TextView item7;
		@ID(id = R.id.textview_loanlist_item8)
		private TextView item8;

		@ID(id = R.id.textview_loanlist_item9)
		private TextView item9;
		@ID(id = R.id.textview_loanlist_item10)
		private TextView item10;

		@ID(id = R.id.textview_loanlist_buttom_leftbutton)
		private TextView bottomLeftButton;

		@ID(id = R.id.textview_loanlist_principalandinterest)
		private TextView principalAndInterest;

	}

}
