/*
 * Static helpers that check the overlay and notification-listener permissions, open the matching
 * system settings pages, and switch the device into car mode through UiModeManager.
 */
package com.dalderen.liaopaopao.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 悬浮窗权限、通知使用权与驾驶模式
 */
public class NotificationUtil {

    /**
     * 是否有悬浮窗权限
     */
    public static boolean checkFloatPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * 本应用是否已获得通知使用权
     */
    public static boolean notificationListenerEnable(Context context) {
        // Listener access is granted per package, so the check looks for this app's package name
        // in the enabled set.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 打开本应用的悬浮窗权限设置页，结果回到 activity 的 onActivityResult
     */
    public static void requestFloatPermission(Activity activity, int requestCode) {
        // The package: URI opens the overlay page for this app directly instead of the full app
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开通知使用权设置页
     */
    public static void startNotifyView(Activity activity) {
        // No result is delivered, so callers recheck later with notificationListenerEnable.
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * 开启驾驶模式，聊天应用在此模式下给通知附带可回复的会话（CarExtender）
     */
    public static void openDrivingModeOn(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Flag 0 turns car mode on without extra options.
        uiModeManager.enableCarMode(0);
    }
}
