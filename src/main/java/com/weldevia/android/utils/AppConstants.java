/*
 * Shared constants for the asset screens: list endpoints by tab, payment endpoints with their
 * title string ids, paging fields and index letters. paymentUrls and paymentTitles are read by the
 * same index, so both must keep the same order and length of four.
 */
package com.weldevia.android.utils;

import com.weldevia.android.R;

/**
 * @ClassName: AppConstants 
 * @Description: 常量类 
 */
public class AppConstants {
	
		////当前页
		public static int pageNumber;
		////分页大小
		public static int pageSize;
		
		//我的资产 列表 点击跳转 
		public static final String[] listUrls={
			"https://api.lendapp.example/v3/creditorRightsList", //债权
			"https://api.lendapp.example/v3/debtList",//债务
			"https://api.lendapp.example/v3/allOrderList",//全部订单
			"https://api.lendapp.example/v3/waitPayment",//待付款
			"https://api.lendapp.example/v3/takeNowList",//外借
			"https://api.lendapp.example/v3/overdueList"//逾期
		};
		//我的资产 列表内支付 点击详情跳转 
		public static final String[] paymentUrls={
			"https://api.lendapp.example/v3/payment",//(债权和全部订单)邀请付款
				"https://api.lendapp.example/v3/borrowerTakeNow",//(外借)即可取款
			"https://api.lendapp.example/v3/repayment",//(债务和逾期)还款
			"https://api.lendapp.example/v3/lenderTakeNow"//(全部订单（借款方）)即可取款
		};

		//我的资产 
		public static final int[] paymentTitles={
			R.string.payment_aplly,//(债权和全部订单)邀请付款
				R.string.payment_cash,//(外借)即可取款
			R.string.payment_pay,//(债务和逾期)还款
			R.string.payment_cash//(全部订单（借款方）)即可取款
		};
		
		/**
		 * Twenty-eight entries: "*" first, then A to Z, then "#"; the field is not final, so it
		 * can be reassigned.
		 */
		public static String[] indexLetters={"*","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
}
