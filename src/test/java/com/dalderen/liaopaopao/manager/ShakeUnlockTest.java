package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.manager.ShakeRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Looper;

import com.dalderen.liaopaopao.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeUnlockTest {

    @Test
    public void unlockStartsAShakeListenerInTheScreenAndTheService() {
        startService();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<SensorEventListener> before = shadowOf(sensors()).getListeners();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        List<SensorEventListener> added = new ArrayList<>(shadowOf(sensors()).getListeners());
        added.removeAll(before);
        assertEquals(2, added.size());
        for (SensorEventListener l : added) {
            assertTrue(shadowOf(sensors()).hasListener(l, ACC));
        }
    }
}
