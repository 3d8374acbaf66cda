/*
 * Checks which shakes open the "shakeit" overlay. A jolt must exceed the sensitivity, the
 * CallFriends setting must be on, and 1.5 s of wall-clock time must pass since the last shake.
 * With no messages, the overlay shows tv_tips and the phone does not vibrate. With messages and
 * vibration on, it opens one contact window per sender, places the last one at the screen's centre
 * and vibrates with the pattern {200, 200}. The overlay is tapped closed between cases so the next
 * shake can open a new one.
 */
package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.manager.ShakeRig.*;
import static com.dalderen.liaopaopao.service.Chats.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.Util;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Test
    public void shakeOpensOneContactPerSender() throws InterruptedException {
        SpUtils.setVibrates(false);
        NotificationServices service = startService();
        shake(27); // not past 7 + 20
        assertNull(FloatWindow.get("shakeit"));
        SpUtils.setCallFriends(false);
        shake(30);
        // A strong shake does nothing while CallFriends is off.
        assertNull(FloatWindow.get("shakeit"));

        SpUtils.setCallFriends(true);
        shake(30); // within 1.5 s of the last
        assertNull(FloatWindow.get("shakeit"));
        Thread.sleep(1600); // ShakeUtils reads the wall clock
        shake(30);
        assertTrue(shown("shakeit"));
        View overlay = FloatWindow.get("shakeit").getView();
        // With no messages, the overlay shows its tips.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tv_tips).getVisibility());
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration off, no pattern was sent to the Vibrator.
        assertNull(shadowOf(vibrator).getPattern());
        tap(overlay.findViewById(R.id.ll_parent));

        SpUtils.setVibrates(true);
        post(service, chat(WX, "阿明", "在吗"));
        post(service, chat(WX, "小红", "晚上吃饭"));
        Thread.sleep(1600);
        shake(30);
        assertTrue(shown("shakeit"));
        assertEquals(View.GONE, FloatWindow.get("shakeit").getView().findViewById(R.id.tv_tips).getVisibility());
        assertTrue(shown("阿明"));
        FloatWindow last = FloatWindow.get("小红");
        int width = ((WindowManager.LayoutParams) last.getView().getLayoutParams()).width;
        // The last contact's centre, x + width / 2, is at half the screen width, within 1 px to
        // allow for integer division.
        assertEquals(Util.getScreenWidth(service) / 2, last.getX() + width / 2, 1);
        assertArrayEquals(new long[]{200, 200}, shadowOf(vibrator).getPattern());
    }
}
