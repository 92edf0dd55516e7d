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

		BigDecimal a1 = BigDecimal.valueOf(v1.doubleValue());
		BigDecimal b1 = BigDecimal.valueOf(v2.doubleValue());
		BigDecimal a2 = null;
		if(BIGDECIMAL_ADD.equals(type)) {
			a2 = a1.add(b1);
		}
		BigDecimal a3 = a2;
		if(BIGDECIMAL_SUBTRACT.equals(type)) {
			a3 = a1.subtract(b1);
		}
		BigDecimal a4 = a3;
		if(BIGDECIMAL_MULTIPLY.equals(type)) {
			a4 = a1.multiply(b1);
		}
		BigDecimal a5 = a4;
		if(BIGDECIMAL_DIVIDE.equals(type)) {
			a5 = a1.divide(b1,BIGDECIMAL_NEWINDEX, BigDecimal.ROUND_HALF_UP);
		}
		String valueOf = a5.setScale(BIGDECIMAL_NEWINDEX,BigDecimal.ROUND_HALF_UP).toString();
		return Double.parseDouble(valueOf);
	}
}
