package com.dalderen.liaopaopao.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.yhao.floatwindow.FloatWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** What the shake tests share: a phone with an accelerometer, the service as the system starts it, WeChat posts, shakes. */
class ShakeRig {
    static final Sensor ACC = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Bubbles on (main switch), a keyboard installed; then the system starts the listener. */
    static NotificationServices startService() {
        SpUtils.setMainSwitch("1");
        shadowOf(sensors()).addSensor(ACC);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime");
        return Robolectric.buildService(NotificationServices.class).create().get();
    }

    /** WeChat posts a message from name, as the system hands it to the listener. */
    static void post(NotificationServices service, String name, String text) {
        Notification n = new Notification.Builder(service, "wx").setContentTitle(name).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n,
                UserHandle.of(0), null, System.currentTimeMillis()), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A jolt of 30 m/s² along y: past the default sensitivity 7 + 20. */
    static void shake() {
        shake(30);
    }

    static void shake(float y) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ACC).setValues(new float[]{0, y, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** True when the window under tag is on screen. */
    static boolean shown(String tag) {
        FloatWindow w = FloatWindow.get(tag);
        return w != null && w.getView().getParent() != null;
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
