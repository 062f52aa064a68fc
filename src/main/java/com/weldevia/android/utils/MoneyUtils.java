/*
 * Formats money with grouping and exactly two decimals, and floors a decimal string to a given
 * scale.
 */
package com.weldevia.android.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** 仅显示2位小数，前面数可无限 */
public class MoneyUtils {
	public static String formatMoney(double money){
		DecimalFormat format=new DecimalFormat("###,###,###,###.00");
		String formatMoney=format.format(money);
		// 0.5 formats as ".50", so a leading zero is added to give "0.50"; 1234.5 gives
		// "1,234.50".
		if(formatMoney.startsWith(".")){
			formatMoney=formatMoney.replace(".", "0.");
		}
		return formatMoney;
	}
	public static BigDecimal toScaledDecimal(String value,int numbers){
		// ROUND_FLOOR goes toward negative infinity: "2.349" at scale 2 gives 2.34.
		return new BigDecimal(value).setScale(numbers, BigDecimal.ROUND_FLOOR);
	}
}
