package com.dalderen.liaopaopao.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** What the shake tests add to Chats: a phone with an accelerometer, and shakes. */
class ShakeRig {
    static final Sensor ACC = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** An accelerometer, then the listener as Chats starts it. */
    static NotificationServices startService() {
        shadowOf(sensors()).addSensor(ACC);
        return Chats.start().get();
    }

    /** A jolt of y m/s² along y; the default sensitivity takes more than 7 + 20. */
    static void shake(float y) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ACC).setValues(new float[]{0, y, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
