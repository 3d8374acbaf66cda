/*
 * Drives bubble gestures by dispatching synthetic MotionEvents to FloatWindow views of a
 * NotificationServices started by Chats. Double taps toggle simple mode. A long press opens a
 * dialog whose rows hide, copy, switch bullet mode, move side, open VIP or clear. Drags close a
 * bubble, auto-reply, open the chat or clear everything, depending on direction. Bullet bubbles
 * move a fixed number of pixels per frame. Each test gets a new service in setUp and stops it in
 * tearDown. The helpers run the main looper after each gesture, so posted work and animations
 * finish before the asserts.
 */
package com.dalderen.liaopaopao.manager;

import static android.os.Looper.getMainLooper;
import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.lastTag;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.replies;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowGestureTest {
    /**
     * The Robolectric application, used for the clipboard, display metrics and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationServices> controller;

    @Before
    public void setUp() {
        // A new service for each test, so bubbles and tags from one test do not leak into the
        // next.
        controller = Chats.start();
    }

    @After
    public void tearDown() throws Exception {
        Chats.stop(controller);
    }

    private static void touch(View v, int action, float x, float y, long down, long at) {
        // Arguments are down time, event time, action, x, y and meta state. The event is recycled
        // after dispatch, so the view must not keep it.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Moves from (50, 50) in two MOVE steps over 60 ms. For dx = -120, x goes 50 → -10 → -70. The
     * 400 ms idle lets any exit animation and the closing of the window finish.
     */
    private static void drag(FloatWindow w, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(w.getView(), MotionEvent.ACTION_DOWN, 50, 50, t, t);
        touch(w.getView(), MotionEvent.ACTION_MOVE, 50 + dx / 2, 50 + dy / 2, t, t + 20);
        touch(w.getView(), MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, t, t + 40);
        touch(w.getView(), MotionEvent.ACTION_UP, 50 + dx, 50 + dy, t, t + 60);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void doubleTap(View v) {
        // Two 50 ms taps at the same spot; the second down comes 100 ms after the first up. That
        // is shorter than Android's default 300 ms double-tap timeout.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 20, 20, t, t);
        touch(v, MotionEvent.ACTION_UP, 20, 20, t, t + 50);
        touch(v, MotionEvent.ACTION_DOWN, 20, 20, t + 150, t + 150);
        touch(v, MotionEvent.ACTION_UP, 20, 20, t + 150, t + 200);
        shadowOf(getMainLooper()).idle();
    }

    /** Long-presses the bubble and returns the details dialog it opens. */
    private static Dialog longPress(FloatWindow w) {
        long t = SystemClock.uptimeMillis();
        // The finger stays down while the looper runs for 600 ms, so a posted long-press callback
        // fires before the UP arrives.
        touch(w.getView(), MotionEvent.ACTION_DOWN, 20, 20, t, t);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(w.getView(), MotionEvent.ACTION_UP, 20, 20, t, t + 600);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the window moves (each frame also advances the clock). */
    private static int nextX(FloatWindow w) {
        int x = w.getX();
        // The cap of 500 tasks stops the loop for a window that never moves. The unchanged x is
        // then returned, and the caller's assert fails.
        for (int k = 0; k < 500 && w.getX() == x; k++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        return w.getX();
    }

    private static void click(Dialog d, int id) {
        // The 600 ms idle lets the row's action and the dialog's dismissal complete.
        d.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void doubleTapTogglesSimpleMode() {
        NotificationServices s = controller.get();
        // Two messages from the same sender make one group of two bubbles.
        FloatWindow first = post(s, chat(WX, "Ann", "Ann:hi"));
        FloatWindow second = post(s, chat(WX, "Ann", "Ann:there"));
        doubleTap(second.getView());
        assertEquals(1, SpUtils.getSimple());
        // Simple mode detaches the older bubble of the group, and the newer one shows the group
        // size "2" in its badge.
        assertFalse(first.getView().isAttachedToWindow());
        TextView badge = second.getView().findViewById(R.id.tv_simple_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("已开启简洁模式！", ShadowToast.getTextOfLatestToast());

        doubleTap(second.getView());
        assertEquals(2, SpUtils.getSimple());
        // Turning simple mode off attaches the hidden bubble again and hides the badge.
        assertTrue(first.getView().isAttachedToWindow());
        assertEquals(View.GONE, badge.getVisibility());

        // closing the group's bubble in simple mode takes its hidden bubble too
        String firstTag = FloatWindowManager.getInstance().getsTags().get(0);
        doubleTap(second.getView());
        drag(second, -120, 0);
        assertNull(FloatWindow.get(firstTag));
    }

    @Test
    public void longPressDialogRowsDoWhatTheySay() {
        NotificationServices s = controller.get();
        FloatWindow w = post(s, chat(WX, "Ann", "Ann:hi"));
        Dialog d = longPress(w);
        assertTrue(d.isShowing());
        click(d, R.id.tv_gone);
        // INVISIBLE, not GONE, so the bubble keeps its size. The row's label then changes to
        // "显示消息".
        assertEquals(View.INVISIBLE, w.getView().findViewById(R.id.tv_news).getVisibility());
        assertEquals("显示消息", ((TextView) longPress(w).findViewById(R.id.tv_gone)).getText().toString());

        click(longPress(w), R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the message after "Ann:", without the sender.
        assertEquals("hi", cm.getText().toString());

        click(longPress(w), R.id.tv_bullet);
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A user who is not VIP is sent to VipActivity, and bullet mode is stored as "1".
        assertEquals("1", SpUtils.getBulletV());

        d = longPress(w);
        assertEquals("右边显示", ((TextView) d.findViewById(R.id.tv_left)).getText().toString());
        click(d, R.id.tv_left);
        // Moving the bubble to the other side recreates its window, so it is fetched again by tag.
        // Its x must then lie past half the screen width.
        String tag = FloatWindowManager.getInstance().getsTags().get(0);
        FloatWindow moved = FloatWindow.get(tag);
        assertTrue(moved.getX() > app.getResources().getDisplayMetrics().widthPixels / 2);

        click(longPress(moved), R.id.tv_vip);
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Marks the user as a logged-in VIP, so the long-press dialog hides its VIP row and the
        // bullet row switches the mode.
        SpUtils.setIsLogin(true);
        SpUtils.setIsVip(true);
        SpUtils.setUserInfo("{\"isVip\":\"4\",\"vipregisttime\":\"20240101\"}");
        d = longPress(moved);
        assertEquals(View.GONE, d.findViewById(R.id.tv_vip).getVisibility());
        click(d, R.id.tv_bullet);
        assertEquals("2", SpUtils.getBulletV());
        // Switching to bullet mode "2" removes the normal bubble window.
        assertNull(FloatWindow.get(tag));

        // Bullet mode is reset to "1" so the next post makes a normal bubble again.
        SpUtils.setBulletV("1");
        FloatWindow x = post(s, chat(WX, "Bob", "Bob:yo"));
        click(longPress(x), R.id.tv_clean);
        // The clear row removes every tag and detaches the bubble.
        assertTrue(FloatWindowManager.getInstance().getsTags().isEmpty());
        assertFalse(x.getView().isAttachedToWindow());
    }

    @Test
    public void dragsHideReplyOpenAndClear() {
        NotificationServices s = controller.get();
        SpUtils.setReplyConent("在忙");
        FloatWindow ann = post(s, chat(WX, "Ann", "Ann:hi"));
        FloatWindow bob = post(s, chat(WX, "Bob", "Bob:yo"));
        // A left drag closes only that bubble.
        drag(ann, -120, 0);
        assertFalse(ann.getView().isAttachedToWindow());
        assertTrue(bob.getView().isAttachedToWindow());

        // A right drag sends the stored reply "在忙" through the conversation, shows a toast and
        // closes the bubble.
        drag(bob, 120, 0);
        assertFalse(bob.getView().isAttachedToWindow());
        assertEquals("已自动回复！", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("在忙"), replies());

        FloatWindow cat = post(s, chat(WX, "Cat", "Cat:a"));
        // A downward drag opens the chat through the notification's content intent and clears the
        // other bubbles as well.
        drag(post(s, chat(WX, "Dan", "Dan:b")), 0, 120);
        assertEquals("open.chat", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(cat.getView().isAttachedToWindow());

        FloatWindow eve = post(s, chat(WX, "Eve", "Eve:c"));
        // An upward drag clears every bubble, so no tag is left.
        drag(post(s, chat(WX, "Fay", "Fay:d")), 0, -120);
        assertFalse(eve.getView().isAttachedToWindow());
        assertTrue(FloatWindowManager.getInstance().getsTags().isEmpty());

        StatusBarNotification noIntent = chat(WX, "Gus", "Gus:e");
        // With no content intent, a downward drag has nothing to open and the bubble stays
        // attached.
        noIntent.getNotification().contentIntent = null; // nothing to open
        FloatWindow gus = post(s, noIntent);
        drag(gus, 0, 120);
        assertTrue(gus.getView().isAttachedToWindow());
    }

    @Test
    public void bulletBubbleCrossesFromPastTheEdgeAtTheStoredSpeed() {
        SpUtils.setBulletV("2");
        SpUtils.setBulletSpeed(7);
        controller.get().onNotificationPosted(chat(WX, "Ann", "Ann:hi"), null);
        FloatWindow w = FloatWindow.get(lastTag());
        int start = w.getX();
        assertTrue(start < 0);
        assertEquals(start + 7, nextX(w));
        assertEquals(start + 14, nextX(w));
    }

    /** Faults: a right-side bullet never came in; 清空 left old messages in the simple-mode count. */
    @Test
    public void rightBulletComesInAndClearedMessagesLeaveTheCount() {
        // Cleared messages must not count in simple mode: after clearing, Ann's next message makes
        // the badge show "1", not "2".
        NotificationServices s = controller.get();
        SpUtils.setSimple(1);
        click(longPress(post(s, chat(WX, "Ann", "Ann:hi"))), R.id.tv_clean);
        TextView badge = post(s, chat(WX, "Ann", "Ann:yo")).getView().findViewById(R.id.tv_simple_count);
        assertEquals("1", badge.getText().toString());

        // Position "2" puts bullets on the right. They start past the screen width and move left.
        // With no speed stored, each frame moves 5 px.
        SharedPreferencesUtils.put(app, Configs.popoShowPosition, "2");
        SpUtils.setBulletV("2");
        s.onNotificationPosted(chat(WX, "Bob", "Bob:hey"), null);
        FloatWindow w = FloatWindow.get(lastTag());
        int start = w.getX();
        assertTrue(start > app.getResources().getDisplayMetrics().widthPixels);
        assertEquals(start - 5, nextX(w));
    }
}
