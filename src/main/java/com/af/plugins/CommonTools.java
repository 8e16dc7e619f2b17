/*
 * Does decimal arithmetic on arguments of any type by going through their text form, so a double
 * 0.1 becomes exactly 0.1; div returns a rounded double, while mul and add return BigDecimal.
 */
package com.af.plugins;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算，参数取 String.valueOf 后计算，四舍五入
 */
public class CommonTools {

    public static double div(Object a, Object b, int scale) {
        // A zero divisor throws ArithmeticException; div(1, 3, 2) gives 0.33.
        return decimal(a).divide(decimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static BigDecimal mul(Object a, Object b) {
        return decimal(a).multiply(decimal(b));
    }

    public static BigDecimal mul(Object a, Object b, int scale) {
        return mul(a, b).setScale(scale, RoundingMode.HALF_UP);
    }

    public static BigDecimal add(Object a, Object b) {
        return decimal(a).add(decimal(b));
    }

    private static BigDecimal decimal(Object value) {
        // A null argument becomes the text "null", which BigDecimal rejects with
        // NumberFormatException.
        return new BigDecimal(String.valueOf(value));
    }
}
