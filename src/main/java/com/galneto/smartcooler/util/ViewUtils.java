/*
 * Reports whether a View is hardware accelerated by calling the method through reflection, and
 * returns false below Honeycomb or when the lookup or the call fails.
 */
package com.galneto.smartcooler.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * View工具函数集合。
 */
public class ViewUtils {

    /**
     * 如果当前Android API可以支持hardware accelerated rendering,返回true。
     */
    public static boolean isHardwareAccelerated(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            final Method method;
            try {
                method = View.class.getMethod("isHardwareAccelerated");
                // The result is unboxed as Boolean. A null view makes invoke throw, and that is
                // caught, so the answer is false.
                return (Boolean)method.invoke(view);
            } catch (Exception e){
                return false;
            }
        }
        return false;
    }


}
