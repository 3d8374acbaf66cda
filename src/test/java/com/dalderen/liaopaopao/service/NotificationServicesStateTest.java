/*
 * Checks how the running listener reacts to device state: the keyboard coming up, turning to
 * landscape in game mode, and a call notification with an answer action. @Before sets up overlay
 * permission, a keyboard and the main switch, and each test calls start(), which keeps the
 * controller that @After hands to Chats.stop. ShadowIme reports a keyboard height so the
 * listener's keyboard poll has something to measure. poll() lets real time pass for that poll, and
 * rotate() changes qualifiers and broadcasts a configuration change.
 */
package com.dalderen.liaopaopao.service;

import static android.os.Looper.getMainLooper;
import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.lastTag;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.inputmethod.InputMethodManager;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesStateTest {
    /** The device's input method: its window is 600 px tall while the keyboard is up. */
    @Implements(InputMethodManager.class)
    public static class ShadowIme extends ShadowInputMethodManager {
        @Implementation
        protected int getInputMethodWindowVisibleHeight() {
            // The height follows the shadow's soft-input state, so showSoftInput and
            // hideSoftInputFromWindow switch it between 600 and 0.
            return isSoftInputVisible() ? 600 : 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(), and every test here calls it; if it were left null, tearDown's destroy
     * call would fail.
     */
    private ServiceController<NotificationServices> controller;

    @Before
    public void setUp() {
        Chats.device();
    }

    @After
    public void tearDown() throws Exception {
        Chats.stop(controller);
    }

    private NotificationServices start() {
        controller = Chats.start();
        return controller.get();
    }

    /** Lets CheckSoftInputUtil's 200 ms poll see the keyboard. */
    private static void poll() throws InterruptedException {
        // Real time passes first, then main-looper work posted meanwhile is run.
        Thread.sleep(400);
        shadowOf(getMainLooper()).idle();
    }

    private void rotate(String qualifiers) {
        // The listener learns of the new orientation only through the broadcast, and the 600 ms
        // idle lets its reaction run.
        RuntimeEnvironment.setQualifiers(qualifiers);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    @Config(shadows = ShadowIme.class)
    public void keyboardUpMovesBubblesUpAndPausesTheHideTimer() throws Exception {
        // Setting 5 gives a hide time, so an alarm exists that can be paused and restored.
        SpUtils.setDisTime(5);
        NotificationServices s = start();
        FloatWindow w = post(s, chat(WX, "Ann", "Ann:hi"));
        // The hide timer's alarms are read from the service's own AlarmManager.
        ShadowAlarmManager hideTimer = shadowOf(s.getSystemService(AlarmManager.class));
        int y = w.getY();
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        imm.showSoftInput(w.getView(), 0);
        poll();
        // While the keyboard is up, the bubble sits higher and no hide alarm is scheduled.
        assertTrue(w.getY() < y);
        assertNull(hideTimer.peekNextScheduledAlarm());

        imm.hideSoftInputFromWindow(null, 0);
        poll();
        // With the keyboard down, the bubble returns to its old y and the hide alarm is scheduled
        // again.
        assertEquals(y, w.getY());
        assertNotNull(hideTimer.peekNextScheduledAlarm());
    }

    @Test
    public void landscapeInGameModeHidesBubblesAndPortraitShowsThem() {
        SpUtils.setGame(1);
        NotificationServices s = start();
        FloatWindow ann = post(s, chat(WX, "Ann", "Ann:hi"));
        // The tag is kept because later posts change what lastTag returns.
        String annTag = lastTag();
        rotate("+land");
        assertFalse(ann.getView().isAttachedToWindow());
        assertFalse(shown("shakeitShow"));
        // Posted without Chats.post, so nothing is idled; a new tag is registered, but no window
        // exists for it while in landscape.
        s.onNotificationPosted(chat(WX, "Bob", "Bob:yo"), null);
        String bobTag = lastTag();
        assertNull(FloatWindow.get(bobTag));

        rotate("+port");
        // Back in portrait, both the old bubble and the one that arrived in landscape are
        // attached, and the shake window shows again.
        assertTrue(FloatWindow.get(annTag).getView().isAttachedToWindow());
        assertTrue(FloatWindow.get(bobTag).getView().isAttachedToWindow());
        assertTrue(shown("shakeitShow"));
    }

    /** Fault: with the shake handles switched off, turning to landscape in game mode crashed. */
    @Test
    public void landscapeInGameModeWithoutShakeHandles() {
        SpUtils.setGame(1);
        // Turns the shake handles off, so the rotation runs with no shake windows to hide.
        SpUtils.setCallFriends(false);
        FloatWindow ann = post(start(), chat(WX, "Ann", "Ann:hi"));
        rotate("+land");
        assertFalse(ann.getView().isAttachedToWindow());
    }

    @Test
    public void answerActionFiresItsIntent() {
        // The request codes 1 and 2 keep the two broadcast intents apart.
        Notification call = new Notification.Builder(app, "call").setSmallIcon(R.mipmap.touxiang)
                .addAction(new Notification.Action.Builder(0, "Decline",
                        PendingIntent.getBroadcast(app, 1, new Intent("decline"), PendingIntent.FLAG_IMMUTABLE)).build())
                .addAction(new Notification.Action.Builder(0, "Answer",
                        PendingIntent.getBroadcast(app, 2, new Intent("answer"), PendingIntent.FLAG_IMMUTABLE)).build())
                .build();
        // The notification comes from the dialer package, and only broadcasts already sent by the
        // time the posting call returns are checked.
        start().onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null, 0, 0,
                call, Process.myUserHandle(), null, System.currentTimeMillis()), null);
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertTrue(sent.contains("answer"));
        assertFalse(sent.contains("decline"));
    }
}
