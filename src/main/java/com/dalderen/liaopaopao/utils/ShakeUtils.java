/*
 * Detects a shake or a tilt-and-twist gesture and, when the call-friends setting is on, opens the
 * "shakeit" float window if none exists, optionally vibrates, and notifies the OnShakeListener.
 * The accelerometer path uses this object as its listener, registered by onResume and removed by
 * onPause. Open2 adds a second path: an orientation listener sets tilted, a gyroscope listener
 * sets rotating and tests both, and screen events toggle isSensor, which decides whether the
 * 1.5-second repeat guard applies there. Both paths share newTime, so a trigger on one can
 * suppress the other.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

import com.dalderen.liaopaopao.manager.ShakeitWindowManage;
import com.yhao.floatwindow.FloatWindow;

public class ShakeUtils implements SensorEventListener {

    private static final int SENSOR_VALUE = 15;//取样值 a

    private SensorManager mSensorManager = null;

    private OnShakeListener mOnShakeListener = null;

    private Context context;
    /**
     * Starts at 0, so the first trigger on either path always passes the 1.5 s check.
     */
    private long newTime = 0;//上次震动时的时间
    /**
     * Read once when the class is initialized; a later change to the stored sensitivity is not
     * seen unless this field is assigned again.
     */
    public static int sensit = SpUtils.getSensitivity();


    public Sensor mSensor1 = null;
    // 定义方向传感器
    public Sensor mOrientationSensor = null;
    // 定义陀螺仪
    public Sensor mGyroscopeSensor = null;
    public SensorEventListener orientationListener;
    public SensorEventListener s1;
    public SensorEventListener gyroscopeListener;
    /**
     * tilted is written by the orientation listener and rotating by the gyroscope listener. The
     * gesture fires only while both latest readings are true.
     */
    boolean tilted = false,
            rotating = false;
    private Vibrator vibrator;
    /**
     * Starts true, so the gyroscope path has no repeat guard until a screen-on or screen-off event
     * clears it.
     */
    boolean isSensor = true;

    public ShakeUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;


        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // Threshold is sensit + 20 m/s² on any axis; with sensit 0, gravity alone (about 9.8
            // on one axis) stays below it while a jolt of 25 fires.
            if ((Math.abs(values[0]) > sensit + 20//a
                    || Math.abs(values[1]) > sensit + 20//a
                    || Math.abs(values[2]) > sensit + 20)//a
                    ) {
                long currentTime = System.currentTimeMillis();
                // E.g. a trigger at 10000 ms blocks others until after 11500 ms; newTime changes
                // only when a trigger passes, so continued shaking does not extend the window.
                if (currentTime - newTime <= 1500) { //1.5秒内不重复触发
                    return;
                }
                newTime = System.currentTimeMillis();
                Log.i("TAG", "onSensorChanged2:  X:" + values[0] + " Y:" + values[1] + " Z:" + values[2]);
                if (SpUtils.getCallFriends()) {
                    if (FloatWindow.get("shakeit") == null) {
                        ShakeitWindowManage.getInstance().createShakeWindow(context);
                        if (SpUtils.getVibrates()) {
                            long[] pattern = {200, 200}; // 停止 开启
                            // The pattern waits 200 ms, then vibrates 200 ms; -1 plays it once
                            // without repeating.
                            vibrator.vibrate(pattern, -1);
                        }
                    }
                    // The listener is notified even when the shakeit window already existed, but
                    // only with call-friends on.
                    if (mOnShakeListener != null) {
                        mOnShakeListener.onShake();
                    }
                }
            }

        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }


    /**
     * Delivers accelerometer events at SENSOR_DELAY_NORMAL to this object's onSensorChanged until
     * onPause.
     */
    public void onResume() {
        //参数三，采样频率
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }


    public void onPause() {
        // Unregisters only this object, so the orientation and gyroscope listeners from Open2 keep
        // running.
        mSensorManager.unregisterListener(this);//解除监听
    }


    public interface OnShakeListener {
        public void onShake();
    }


    private ScreenListener screenListener;

    /**
     * Each call registers new orientation, gyroscope and screen listeners in place of the ones an
     * earlier call registered.
     */
    public void Open2(final Context context) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        }
        // Non-null only after an earlier Open2, which is when old listeners exist to remove.
        if (screenListener != null) {
            mSensorManager.unregisterListener(orientationListener);
            mSensorManager.unregisterListener(gyroscopeListener);
            screenListener.unregisterListener();
        }
        // 直接传入Sensor.TYPE_ORIENTATION即可获取方向传感器
        mOrientationSensor = mSensorManager.
                getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mGyroscopeSensor = mSensorManager.
                getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        orientationListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {

                float[] values = event.values;
                if (values.length >= 120) {
                    values = null;
                }
                // 获取触发event的传感器类型
                int sensorType = event.sensor.getType();
                switch (sensorType) {
                    case Sensor.TYPE_ORIENTATION:
                        // Orientation values are degrees. tilted requires pitch between -60 and
                        // -12 and roll within ±38.
                        if (values[1] > -60 && values[1] < -12
                                && values[2] < 38 && values[2] > -38) {
                            tilted = true;
                            Log.e("jianvalues", "T1");
                        } else {
                            tilted = false;
                        }

                        // This band only logs; it does not change tilted.
                        if (values[1] > -12 && values[1] < -2
                                && values[2] < 60 && values[2] > -60) {
                            Log.e("jian", "T1");

                        }
                        break;
                    default:
                        break;
                }
            }
        };

        gyroscopeListener = new SensorEventListener() {

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                // 获取触发event的传感器类型
                int sensorType = event.sensor.getType();
                // 获取陀螺仪数值
                float[] values = event.values;
                switch (sensorType) {
                    case Sensor.TYPE_GYROSCOPE:
                        // Rotation about the x axis faster than 0.40 rad/s sets rotating. Each
                        // gyroscope event re-evaluates it.
                        if (values[0] > 0.40) {
                            rotating = true;

                            Log.e("jian", "T2");
                        } else {

                            rotating = false;
                        }
                        // The opposite direction only logs and leaves rotating as set above.
                        if (values[0] < -0.40) {

                            Log.e("jian", "T2");
                        }
                        break;
                    default:
                        break;
                }

                // Tested only in the gyroscope callback, so the gesture fires on a gyroscope event
                // that arrives while the last orientation reading left tilted true.
                if (tilted == true && rotating == true) {
                    long currentTime = System.currentTimeMillis();
                    // The guard applies only while isSensor is false, i.e. from a screen-on or
                    // screen-off event until the next unlock; while it is true, every gyroscope
                    // event meeting both conditions triggers again.
                    if (currentTime - newTime <= 1500 && !isSensor) { //未解锁时1.5秒内不重复触发
                        return;
                    }
                    newTime = System.currentTimeMillis();
                    if (SpUtils.getCallFriends()) {
                        if (FloatWindow.get("shakeit") == null) {
                            ShakeitWindowManage.getInstance().createShakeWindow(context);
                            if (SpUtils.getVibrates()) {
                                long[] pattern = {200, 200}; // 停止 开启
                                vibrator.vibrate(pattern, -1);
                            }
                        }
                        if (mOnShakeListener != null) {
                            mOnShakeListener.onShake();
                        }
                    }
                }
            }
        };
        // On a device without a gyroscope, rotating is never set, so this path never fires;
        // without an orientation sensor, tilted keeps its last value.
        if (mOrientationSensor != null) {

            mSensorManager.registerListener(orientationListener,
                    mOrientationSensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (mGyroscopeSensor != null) {

            mSensorManager.registerListener(gyroscopeListener,
                    mGyroscopeSensor, SensorManager.SENSOR_DELAY_UI);
        }
        // A new ScreenListener is created on each call; its callbacks only flip isSensor.
        screenListener = new ScreenListener(context);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {//亮屏
                isSensor = false;
            }

            @Override
            public void onScreenOff() {//锁屏
                isSensor = false;
            }

            @Override
            public void onUserPresent() {//解锁

                isSensor = true;
            }
        });
    }
}
