/*
 * Truncates toward zero into a boxed Integer, so 2.9 gives 2 and -2.9 gives -2.
 */
package com.sydevia.xuesong.util;

public class NumberUtil {
    public static Integer toInteger(double value){
        return (int) value;
    }
}
