/*
 * The service puts a left handle, "shakeitShow", and a right handle, "shakeitShow2", on screen as
 * it starts. A DOWN on the right handle opens the "shakeit" overlay at once, and the UP of the
 * same touch leaves that overlay in place. After the looper has idled 5000 ms, both handles'
 * ll_view are INVISIBLE; their windows remain.
 */
package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.manager.ShakeRig.*;
import static com.dalderen.liaopaopao.service.Chats.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalderen.liaopaopao.R;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakeHandlesTest {

    @Test
    public void sideHandlesOpenTheOverlayAndFadeAfterFiveSeconds() {
        startService();
        assertTrue(shown("shakeitShow"));
        assertTrue(shown("shakeitShow2"));
        View left = FloatWindow.get("shakeitShow").getView();
        View right = FloatWindow.get("shakeitShow2").getView();
        assertEquals(View.VISIBLE, left.findViewById(R.id.ll_view).getVisibility());

        long now = SystemClock.uptimeMillis();
        // The overlay opens on ACTION_DOWN itself, before any click or UP.
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shown("shakeit"));
        FloatWindow overlay = FloatWindow.get("shakeit");
        right.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(overlay, FloatWindow.get("shakeit")); // the rest of the touch leaves it be
        idle(5000);
        // INVISIBLE rather than GONE, so the handles keep their size while faded.
        assertEquals(View.INVISIBLE, left.findViewById(R.id.ll_view).getVisibility());
        assertEquals(View.INVISIBLE, right.findViewById(R.id.ll_view).getVisibility());
    }
}
