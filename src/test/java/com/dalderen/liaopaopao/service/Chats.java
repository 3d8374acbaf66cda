package com.dalderen.liaopaopao.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the bubble tests share: the running listener, chat posts as the apps send them, and what
 * shows. One test a class: the listener starts a keyboard poll (CheckSoftInputUtil) that nothing
 * stops, and it would run into the next test.
 */
public class Chats {
    public static final String WX = "com.tencent.mm";
    private static final String REPLY = "wx.reply";
    private static final String REPLY_KEY = "reply_text";

    /** Overlay permission, a keyboard, the main switch on, then the listener as the system starts it. */
    public static NotificationServices start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "pkg/.Ime");
        SpUtils.setMainSwitch("1");
        return Robolectric.buildService(NotificationServices.class).create().get();
    }

    /** A chat notification; WeChat's carries the car-extender conversation it sends in car mode. */
    public static StatusBarNotification chat(String pkg, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationCompat.Builder b = new NotificationCompat.Builder(app, "chat")
                .setSmallIcon(R.mipmap.touxiang).setContentTitle(title).setContentText(text);
        if (WX.equals(pkg)) {
            PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent(REPLY), PendingIntent.FLAG_MUTABLE);
            b.extend(new NotificationCompat.CarExtender().setUnreadConversation(
                    new NotificationCompat.CarExtender.UnreadConversation.Builder(title).addMessage(text)
                            .setReplyAction(reply, new RemoteInput.Builder(REPLY_KEY).build()).build()));
        }
        return new StatusBarNotification(pkg, pkg, 1, null, 10000, 0, 0, b.build(), Process.myUserHandle(), 0);
    }

    /** Posts as the system does, then lets 600 ms pass. */
    public static void post(NotificationServices service, StatusBarNotification sbn) {
        service.onNotificationPosted(sbn, null);
        idle(600);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The windows on screen holding a view with this id, oldest first. */
    public static List<View> windows(int id) {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                out.add(v);
            }
        }
        return out;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The message text of each bubble on screen. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : windows(R.id.tv_news)) {
            out.add(text(v, R.id.tv_news));
        }
        return out;
    }

    /** A finger down and up, then past the double-tap wait. */
    public static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
    }

    /** The texts sent through the WeChat conversations' reply intents. */
    public static List<String> replies() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (REPLY.equals(i.getAction())) {
                out.add(RemoteInput.getResultsFromIntent(i).getCharSequence(REPLY_KEY).toString());
            }
        }
        return out;
    }
}
