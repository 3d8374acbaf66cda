/*
 * Small static helpers for the current screen size and for detecting HarmonyOS.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 屏幕尺寸与系统判断
 */
public class Util {

    /**
     * 屏幕宽度（px，随横竖屏变化）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px，随横竖屏变化）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否鸿蒙系统：华为的 com.huawei.system.BuildEx 报告的系统品牌为 harmony
     */
    public static boolean isHarmonyOs() {
        // The class is looked up by reflection. Any failure, such as a missing class or method,
        // yields false.
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            return "harmony".equals(getOsBrand.invoke(buildEx));
        } catch (Throwable e) {
            return false;
        }
    }
}
