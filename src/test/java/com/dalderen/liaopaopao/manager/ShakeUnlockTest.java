/*
 * Sends ACTION_USER_PRESENT broadcasts while both NotificationServices and MainActivity are
 * running. Each unlock must add one accelerometer listener per component, 2 in all. It must also
 * replace, not add to, any listeners already present. Once the activity is destroyed and the
 * service stopped, a further unlock must leave no listener registered.
 */
package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.manager.ShakeRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Looper;

import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeUnlockTest {

    private static void unlock() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockStartsAShakeListenerInTheScreenAndTheService() {
        // The accelerometer is added before either component starts, in the same order as
        // ShakeRig.startService.
        shadowOf(sensors()).addSensor(ACC);
        ServiceController<NotificationServices> service = Chats.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A snapshot taken before the unlock, so only the listeners the unlock adds are counted.
        List<SensorEventListener> before = shadowOf(sensors()).getListeners();

        unlock();
        List<SensorEventListener> added = new ArrayList<>(shadowOf(sensors()).getListeners());
        added.removeAll(before);
        assertEquals(2, added.size());
        for (SensorEventListener l : added) {
            assertTrue(shadowOf(sensors()).hasListener(l, ACC));
        }
        // each unlock's listeners take the place of the last ones
        unlock();
        // The total is 2, not just the new ones, so the listeners that existed before this unlock
        // have been unregistered.
        assertEquals(2, shadowOf(sensors()).getListeners().size());

        main.pause().stop().destroy();
        Chats.stop(service);
        unlock();
        // Teardown unregisters both listeners, and a later unlock registers nothing.
        assertEquals(0, shadowOf(sensors()).getListeners().size());
    }
}
