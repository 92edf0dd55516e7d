/*
 * Applies one of four arithmetic operations, selected by a string constant, to two Doubles through
 * BigDecimal and rounds the result half-up to two decimals.
 */
package com.ralnetor.compostion.utils;

import java.math.BigDecimal;

public class BigdecimalUtil {

	/**
	 * 加减乘除计算，结果保留两位小数（四舍五入）
	 */

	public static final int BIGDECIMAL_NEWINDEX = 2;
	public static final String BIGDECIMAL_ADD = "add";
	public static final String BIGDECIMAL_SUBTRACT = "subtract";
	public static final String BIGDECIMAL_MULTIPLY = "multiply";
	public static final String BIGDECIMAL_DIVIDE = "divide";


	public static Double bigdecimalAPI(Double v1, Double v2, String type){

		// BigDecimal.valueOf goes through Double.toString, so 0.1 enters as exactly 0.1; 0.1 add
		// 0.2 gives 0.3.
		BigDecimal a1 = BigDecimal.valueOf(v1.doubleValue());
		BigDecimal b1 = BigDecimal.valueOf(v2.doubleValue());
		BigDecimal result = null;
		if(BIGDECIMAL_ADD.equals(type)) {
			result = a1.add(b1);
		}
		if(BIGDECIMAL_SUBTRACT.equals(type)) {
			result = a1.subtract(b1);
		}
		if(BIGDECIMAL_MULTIPLY.equals(type)) {
			result = a1.multiply(b1);
		}
		if(BIGDECIMAL_DIVIDE.equals(type)) {
			// Division rounds to two places directly: 10 divide 3 gives 3.33. A zero divisor
			// throws ArithmeticException.
			result = a1.divide(b1,BIGDECIMAL_NEWINDEX, BigDecimal.ROUND_HALF_UP);
		}
		// Any type other than the four constants leaves result null, so setScale throws
		// NullPointerException.
		return Double.parseDouble(result.setScale(BIGDECIMAL_NEWINDEX,BigDecimal.ROUND_HALF_UP).toString());
	}
}
