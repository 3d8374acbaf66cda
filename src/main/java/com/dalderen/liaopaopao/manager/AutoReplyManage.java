/*
 * Singleton that sends automatic replies to notifications through the reply PendingIntent of their
 * car-extender unread conversation, in the same way as the reply dialog. atoReply sends when the
 * stored reply mode is 2, or when it is 3 and the current time lies within the stored start–end
 * window. setAtoReply sends unconditionally and shows a toast with the outcome. When the
 * manufacturer check or Util.isHarmonyOs() matches, atoReply does nothing and send returns false.
 * The fields, including key, persist across calls through the single instance.
 */
package com.dalderen.liaopaopao.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.dalderen.liaopaopao.utils.Util;

public class AutoReplyManage {
    private StatusBarNotification statusBarNotification;
    private PendingIntent pendingIntent;
    private String key = "";

    private AutoReplyManage() {
    }

    /**
     * volatile together with the double-checked lock in getInstance ensures only one instance is
     * created and fully published.
     */
    private static volatile AutoReplyManage instance;

    public static AutoReplyManage getInstance() {
        if (instance == null) {
            synchronized (AutoReplyManage.class) {
                if (instance == null) {
                    instance = new AutoReplyManage();
                }
            }
        }
        return instance;
    }

    /**
     * 发送自动回复内容并提示
     */
    public void setAtoReply(StatusBarNotification sbn, Context context) {
        // The toast says whether send got the reply out.
        Toast.makeText(context, send(sbn, context, SpUtils.getReplyConent()) ? "已自动回复！" : "自动回复失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 按自动回复设置决定是否回复
     */
    public void atoReply(StatusBarNotification sbn, Context context) {
        String manufacturer = Build.MANUFACTURER;
        // When this condition holds, the empty branch means no auto-reply is attempted at all.
        if (manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("HUAWEI") || manufacturer.toLowerCase().equals("HuaWei") || manufacturer.toLowerCase().equals("EMOTION") || Util.isHarmonyOs()) {
        } else {
            // Any reply mode other than 2 or 3 sends nothing.
            int reply = SpUtils.getReply();
            String replyContent = SpUtils.getReplyConent();
            int startHour = SpUtils.getStartHour();
            int startMinute = SpUtils.getStarMinute();
            int endHour = SpUtils.getendHour();
            int endMinute = SpUtils.getendMinute();
            //无论任何时候都自动回复
            if (reply == 2) {
                send(sbn, context, replyContent);
            }
            //是否在某一时间段自动回复
            else if (reply == 3) {
                // The hour and minute settings are passed to TimeUtils, and a reply is sent only
                // while it reports that the current time is in scope.
                if (TimeUtils.isCurrentInTimeScope(startHour, startMinute, endHour, endMinute)) {
                    send(sbn, context, replyContent);
                }
            }
        }
    }


    //发送
    public boolean send(StatusBarNotification sbn, Context context, String content) {
        String manufacturer = Build.MANUFACTURER;

        // On matching devices nothing is sent, and control falls through to return false.
        if (manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("HUAWEI") || manufacturer.toLowerCase().equals("HuaWei") || manufacturer.toLowerCase().equals("EMOTION") || Util.isHarmonyOs()) {
        } else {
            statusBarNotification = sbn;
            Notification wearableNotification;
            pendingIntent = statusBarNotification
                    .getNotification().contentIntent;

            CharSequence t = sbn
                    .getNotification().extras.getCharSequence(Notification.EXTRA_TEXT, "");
            t.toString();
            wearableNotification = sbn
                    .getNotification();
            NotificationCompat.CarExtender extender =
                    new NotificationCompat.CarExtender(wearableNotification);
            Bundle extras = sbn
                    .getNotification().extras;
            Icon largeIcon = null;
            NotificationCompat.CarExtender.UnreadConversation unreadConversation;
            NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender();
            String mName = extras.getString(Notification.EXTRA_TITLE, "");
//判断是否有bundle
            if (extras != null) {
                // Exceptions while reading icons or the car bundle are printed and swallowed, so
                // the method still reaches the unread-conversation check.
                try {
                    largeIcon = (Icon) extras.getParcelable("large_icon");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //获取bundle
                Bundle car = null;
                try {
                    car = extras.getBundle("android.car.EXTENSIONS");


//判断是否有会话
                    if (car != null) {
                        Bundle convBundle = car.getBundle("car_conversation");
                    }
//从bundle里面获取消息
                    if (car != null) {
                        car.getParcelableArrayList("messages");

                    }
                    if (car != null) {
                        Integer timestamp = car.getInt("timestamp");


                    }

                    try {
                        Bitmap largeIconBitmap = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                        carExtender.setLargeIcon(largeIconBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Stores the key left by the previous call, or "" on the first call.
            extras.putString("KEY_NOTIFICATION_KEY", key);
            unreadConversation =
                    extender.getUnreadConversation();
            // Without an unread conversation there is no reply intent. No toast is shown here;
            // setAtoReply reports the false result.
            if (unreadConversation == null) {
                return false;
            }
            PendingIntent replyPendingIntent = unreadConversation.getReplyPendingIntent();
            RemoteInput remoteInput = unreadConversation.getRemoteInput();
            if (key != remoteInput.getResultKey()) {
                //获取回复人的key值

                key = remoteInput.getResultKey();
            }
            // The text is stored under the conversation's result key and attached with
            // RemoteInput.addResultsToIntent, using a RemoteInput built on that same key, so the
            // receiving app can read it.
            Intent localIntent = new Intent();
            Bundle localBundle = new Bundle();
            //存入回复
            localBundle.putString(key, content);
            RemoteInput[] remoteInputs = new RemoteInput[1];
            remoteInputs[0] = new RemoteInput.Builder(key).build();
            RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);
            try {
                // The reply PendingIntent carries the auto-reply text as RemoteInput results.
                replyPendingIntent.send(context, 0, localIntent);
                return true;
            } catch (Exception e) {
                // A failed send is printed and falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }
}
