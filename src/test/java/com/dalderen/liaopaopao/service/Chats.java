package com.dalderen.liaopaopao.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.dalderen.liaopaopao.manager.FloatWindowManager;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.yhao.floatwindow.FloatWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the bubble tests share: the running listener, chat posts as the apps send them, and what
 * shows. The listener starts a keyboard poll (CheckSoftInputUtil) that throws on the main looper
 * while no input method is set, so a class with more than one test calls device() or start() in
 * @Before and stop() in @After.
 */
public class Chats {
    public static final String WX = "com.tencent.mm";
    private static final String REPLY = "wx.reply";
    private static final String REPLY_KEY = "reply_text";

    /** Overlay permission, a keyboard, the main switch on. */
    public static void device() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "pkg/.Ime");
        SpUtils.setMainSwitch("1");
    }

    /** That device, then the listener as the system starts it. */
    public static ServiceController<NotificationServices> start() {
        device();
        return Robolectric.buildService(NotificationServices.class).create();
    }

    /**
     * Stops the listener (which ends its keyboard poll, or that could run into Robolectric's setup
     * of the next test) and takes its windows down.
     */
    public static void stop(ServiceController<NotificationServices> service) {
        service.destroy();
        FloatWindowManager.getInstance().destroyAllFloatWindow();
        FloatWindow.destroy("shakeitShow");
        FloatWindow.destroy("shakeitShow2");
    }

    /** A chat notification that opens the chat; WeChat's carries the car-mode reply conversation. */
    public static StatusBarNotification chat(String pkg, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationCompat.Builder b = new NotificationCompat.Builder(app, "chat")
                .setSmallIcon(R.mipmap.touxiang).setContentTitle(title).setContentText(text).setContentIntent(
                        PendingIntent.getActivity(app, 0, new Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE));
        if (WX.equals(pkg)) {
            PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent(REPLY), PendingIntent.FLAG_MUTABLE);
            b.extend(new NotificationCompat.CarExtender().setUnreadConversation(
                    new NotificationCompat.CarExtender.UnreadConversation.Builder(title).addMessage(text)
                            .setReplyAction(reply, new RemoteInput.Builder(REPLY_KEY).build()).build()));
        }
        return new StatusBarNotification(pkg, pkg, 1, null, 10000, 0, 0, b.build(), Process.myUserHandle(), 0);
    }

    /** Posts as the system does, lets 600 ms pass and returns the newest bubble. */
    public static FloatWindow post(NotificationServices service, StatusBarNotification sbn) {
        service.onNotificationPosted(sbn, null);
        idle(600);
        return FloatWindow.get(lastTag());
    }

    public static String lastTag() {
        List<String> tags = FloatWindowManager.getInstance().getsTags();
        return tags.get(tags.size() - 1);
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

    /** True when the window under tag is on screen. */
    public static boolean shown(String tag) {
        FloatWindow w = FloatWindow.get(tag);
        return w != null && w.getView().getParent() != null;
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
